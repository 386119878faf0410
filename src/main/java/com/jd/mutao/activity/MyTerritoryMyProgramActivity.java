/*
 * Hosts two tab fragments stacked in one container, IAttendedProgramFragment on the left and
 * MyAttentionProgramFragment on the right, and shows one at a time. Tab clicks recolour the two
 * indicator views and swap the fragments with hide and show transactions, calling BaseFragment's
 * onShow and onHide by hand. The fragments are tagged "left" and "right", so when the activity is
 * recreated the restored instances take the place of the fresh field ones. Activity results are
 * passed to whichever fragment is visible before the base class sees them.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.fragment.BaseFragment;
import com.jd.mutao.fragment.IAttendedProgramFragment;
import com.jd.mutao.fragment.MyAttentionProgramFragment;

public class MyTerritoryMyProgramActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLeftTab;
    private LinearLayout mRightTab;
    private ImageView mLeftIndicator;
    private ImageView mRightIndicator;
    private RelativeLayout mContainer;
    private ImageView mPopMenuButton;


    /**
     * Assigned before super.onCreate, so it is already set during that call.
     */
    private FragmentManager mFragmentManager;
    /**
     * Fresh instances are made with every activity object; addFragment swaps in the restored ones
     * when both tags are found.
     */
    Fragment fragment01 = new IAttendedProgramFragment();
    Fragment fragment02 = new MyAttentionProgramFragment();

    @Override
    protected void initView() {
        setTitle();
        setTab();
        setIndicator();
        setContainer();
        addFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_territory_my_program);
        mFragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }

    private void setTitle() {
        View title = findViewById(R.id.activity_my_territory_my_program_title);
        TextView titleText = (TextView) title.findViewById(R.id.layout_title_text);
        titleText.setText("我的活动");
        ImageButton back = (ImageButton) title.findViewById(R.id.layout_main_title_bar_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mPopMenuButton = (ImageView) title.findViewById(R.id.layout_main_title_bar_pop_menu);
        mPopMenuButton.setVisibility(View.GONE);
    }

    private void setTab() {
        mLeftTab = (LinearLayout) findViewById(R.id.activity_my_territory_my_program_tab_layout_tab_left);
        mLeftTab.setOnClickListener(this);
        mRightTab = (LinearLayout) findViewById(R.id.activity_my_territory_my_program_tab_layout_tab_right);
        mRightTab.setOnClickListener(this);
    }

    private void setIndicator() {
        mLeftIndicator = (ImageView) findViewById(R.id.activity_my_territory_my_program_tab_layout_tab_indicator_left);
        mRightIndicator = (ImageView) findViewById(R.id.activity_my_territory_my_program_tab_layout_tab_indicator_right);
    }

    private void setContainer() {
        mContainer = (RelativeLayout) findViewById(R.id.activity_my_territory_my_program_container);
    }

    /**
     * The left tab is shown first, with the right one added but hidden.
     */
    private void addFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment restoredLeft = mFragmentManager.findFragmentByTag("left");
        Fragment restoredRight = mFragmentManager.findFragmentByTag("right");
        // Only when both tagged fragments exist are they reused; otherwise the field instances are
        // added under the tags, which is how a later recreation finds them.
        if (restoredLeft != null && restoredRight != null) {
            fragment01 = restoredLeft;
            fragment02 = restoredRight;
        } else {
            transaction.add(R.id.activity_my_territory_my_program_container, fragment01, "left");
            transaction.add(R.id.activity_my_territory_my_program_container, fragment02, "right");
        }
        // Showing through a transaction does not call onShow, so the first visible fragment is
        // told directly.
        transaction.show(fragment01);
        ((BaseFragment) fragment01).onShow();
        transaction.hide(fragment02);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the left fragment is not visible the result goes to the right one, without checking
        // it.
        if (fragment01.isVisible()) {
            fragment01.onActivityResult(requestCode, resultCode, data);
        } else {
            fragment02.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_territory_my_program_tab_layout_tab_left:
                // The indicator is recoloured before the swap; both come from the same tab id.
                setIndicator(v.getId());
                switchFragment(v.getId());
                break;
            case R.id.activity_my_territory_my_program_tab_layout_tab_right:
                setIndicator(v.getId());
                switchFragment(v.getId());
                break;
            case R.id.layout_main_title_bar_back_btn:
                this.onBackPressed();
                break;
        }
    }

    /**
     * The chosen tab's indicator gets the indicator colour and the other gets the tab background
     * colour; any other id changes nothing.
     */
    public void setIndicator(int id) {
        switch (id) {
            case R.id.activity_my_territory_my_program_tab_layout_tab_left:
                mLeftIndicator.setBackgroundResource(R.color.activity_my_territory_my_program_tab_layout_tab_indicator_color);
                mRightIndicator.setBackgroundResource(R.color.activity_my_territory_my_program_tab_layout_tab_shape_background_color);
                break;
            case R.id.activity_my_territory_my_program_tab_layout_tab_right:
                mRightIndicator.setBackgroundResource(R.color.activity_my_territory_my_program_tab_layout_tab_indicator_color);
                mLeftIndicator.setBackgroundResource(R.color.activity_my_territory_my_program_tab_layout_tab_shape_background_color);
                break;
        }
    }

    /**
     * Swaps only when the target fragment is hidden, so tapping the open tab again does not repeat
     * onShow and onHide; the transaction is committed even when empty.
     */
    public void switchFragment(int id) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (id) {
            case R.id.activity_my_territory_my_program_tab_layout_tab_left:
                if (fragment01.isHidden()) {
                    transaction.hide(fragment02);
                    transaction.show(fragment01);
                    ((BaseFragment) fragment01).onShow();
                    ((BaseFragment) fragment02).onHide();
                }
                break;
            case R.id.activity_my_territory_my_program_tab_layout_tab_right:
                if (fragment02.isHidden()) {
                    transaction.hide(fragment01);
                    transaction.show(fragment02);
                    ((BaseFragment) fragment02).onShow();
                    ((BaseFragment) fragment01).onHide();
                }
                break;
        }
        transaction.commit();
    }
}
