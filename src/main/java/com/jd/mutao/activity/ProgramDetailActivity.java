/*
 * Shows the details of the item whose id arrives in the launching intent: onCreate registers the
 * screen with RequestProtocal and asks RequestUitl for the detail, and results come back through
 * Response or ErrorResponse. A successful detail result goes through mHandler, which stores it in
 * mDetailData, hides the error view, starts the image carousel and fills the text views. The tab
 * bar buttons then send join, exit, focus and unfocus requests. Their results update mDetailData,
 * the sign-up count and the button labels, and the flags mIsCanSignUp and mIsCanFouse decide which
 * request the next tap sends. UI changes made in responses are posted to the main looper, and a
 * background thread moves the carousel every three seconds until onDestroy interrupts it.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.adapter.ViewFlowImageAdapter;
import com.jd.mutao.custome_component.MobileDialDialog;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.ProgramDetailData;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.utils.IMChatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 活动详情
 */
public class ProgramDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * 详情的隐藏布局
     */
    private View mErrView;
    /**
     * 详情错误图片
     */
    private ImageView mErrImageView;
    /**
     * 详情错误文字
     */
    private TextView mErrTextView;
    /**
     * 旋转图片
     */
    private ViewFlow mViewFlow;
    /**
     * 展示图片的指示器
     */
    private CircleFlowIndicator mIndic;
    /**
     * 自动轮播图片的线程
     */
    private Thread mThread;
    /**
     * 活动描述
     */
    private TextView mDescription;
    /**
     * 活动时间
     */
    private TextView mProgramTime;
    /**
     * 活动地址
     */
    private TextView mAddress;
    /**
     * 活动介绍
     */
    private TextView mIntroduce;
    /**
     * 活动人数
     */
    private TextView mPersonCount;
    /**
     * Team name, leader nickname and leader hotline are filled from the detail data. The hotline
     * text is what the dial dialog receives when mMobileLayout is tapped.
     */
    private TextView mTeamName;
    private TextView mLeaderName;
    private TextView mLeaderPhone;
    private LinearLayout mMobileLayout;
    /**
     * 集合时间
     */
    private TextView mMeetTime;
    /**
     * 集合地点
     */
    private TextView mMeetAddress;
    /**
     * 截止时间
     */
    private TextView mMeetStopTime;
    /**
     * 行程类型
     */
    private TextView mTripType;
    /**
     * 行程时间
     */
    private TextView mTripDate;
    /**
     * 行程路线
     */
    private TextView mTripDescription;
    /**
     * 报名文字
     */
    private TextView mJoinTextView;
    /**
     * 群聊文字
     */
    private TextView mChatTextView;
    /**
     * 关注文字
     */
    private TextView mFouseTextView;

    /**
     * These are the four tab bar buttons for join or exit, team photos, group chat and focus, and
     * all of them route taps to onClick.
     */
    private RelativeLayout mJoinRel;
    private RelativeLayout mPhontoRel;
    private RelativeLayout mChatRel;
    private RelativeLayout mAttentionRel;

    /**
     * Null until the first successful detail result. Every tab bar case tests for null, directly
     * or through isCanClick, so taps before loading do nothing. Join, exit and focus results
     * update its flags and sign count in place.
     */
    private ProgramDetailData.DetailData mDetailData;

    /**
     * Read from the launching intent's activityId extra, and 0 when the extra is absent. The
     * detail, join, exit and focus requests and the member list all use it.
     */
    private int mActivityId;

    /**
     * When true the join button sends a join request; when false it sends an exit request.
     * InitViewData, isCanClick and ChangeJoinTextState rewrite it from the seat count and the join
     * flag.
     */
    private boolean mIsCanSignUp = true;
    /**
     * When true the focus button requests focus; when false it cancels focus. Only
     * ChangeFouseTextState changes it.
     */
    private boolean mIsCanFouse = true;

    /**
     * Finds the views and attaches this activity as their click listener. No data is shown until
     * the detail response arrives through mHandler.
     */
    @Override
    protected void initView() {
        setTitleBar();
        setErrView();
        InitControl();
        setTabBar();
        setContent();
    }

    /**
     * The error view stays visible until a detail result succeeds. Tapping its image sends the
     * detail request again.
     */
    private void setErrView() {
        mErrView = findViewById(R.id.activity_program_detail_err);
        mErrImageView = (ImageView) mErrView.findViewById(R.id.layout_err_imageview);
        mErrTextView = (TextView) mErrView.findViewById(R.id.layout_err_text);

        mErrImageView.setOnClickListener(this);
    }

    /**
     * Caches every text view that InitViewData, ChangeJoinTextState, ChangeChatTestState and
     * ChangeFouseTextState write, and routes the phone row and the four tab buttons to onClick.
     */
    private void InitControl() {
        mDescription = (TextView) findViewById(R.id.activity_program_detail_content_description);
        mProgramTime = (TextView) findViewById(R.id.activity_program_detail_content_time);
        mAddress = (TextView) findViewById(R.id.activity_program_detail_content_address);
        mIntroduce = (TextView) findViewById(R.id.activity_program_detail_introduce_layout);
        mPersonCount = (TextView) findViewById(R.id.activity_program_detail_program_regist_text);
        mTeamName = (TextView) findViewById(R.id.activity_program_detail_program_detail_table_team_name);
        mLeaderName = (TextView) findViewById(R.id.activity_program_detail_program_detail_table_header_name);
        mLeaderPhone = (TextView) findViewById(R.id.activity_program_detail_program_detail_table_cell_phone);
        mMeetTime = (TextView) findViewById(R.id.activity_program_detail_program_detail_table_meet_time);
        mMeetAddress = (TextView) findViewById(R.id.activity_program_detail_program_detail_table_meet_address);
        mMeetStopTime = (TextView) findViewById(R.id.activity_program_detail_program_detail_table_meet_stop);
        mTripType = (TextView) findViewById(R.id.activity_program_detail_program_detail_table_trip_mode);
        mTripDate = (TextView) findViewById(R.id.activity_program_detail_program_detail_table_period_name);
        mTripDescription = (TextView) findViewById(R.id.activity_program_detail_description);
        mJoinTextView = (TextView) findViewById(R.id.activity_program_detail_tabbar_button_join_textview);
        mChatTextView = (TextView) findViewById(R.id.activity_program_detail_tabbar_button_chat_textview);
        mFouseTextView = (TextView) findViewById(R.id.activity_program_detail_tabbar_button_fouse_textview);

        mJoinRel = (RelativeLayout) findViewById(R.id.activity_program_detail_tabbar_button_baoming);
        mPhontoRel = (RelativeLayout) findViewById(R.id.activity_program_detail_tabbar_button_wqzp);
        mChatRel = (RelativeLayout) findViewById(R.id.activity_program_detail_tabbar_button_xiaoduiqunliao);
        mAttentionRel = (RelativeLayout) findViewById(R.id.activity_program_detail_tabbar_button_guanzhuhuodong);

        mMobileLayout = (LinearLayout) findViewById(R.id.activity_program_detail_program_detail_table_cell_phone_layout);
        mMobileLayout.setOnClickListener(this);

        mJoinRel.setOnClickListener(this);
        mPhontoRel.setOnClickListener(this);
        mChatRel.setOnClickListener(this);
        mAttentionRel.setOnClickListener(this);
    }

    /**
     * Shows the back button, which both onClick and dispatchTouchEvent react to, and hides the
     * menu icon.
     */
    private void setTitleBar() {
        View titleBar = findViewById(R.id.activity_program_detail_titlebar);
        TextView titleTextView = (TextView) titleBar.findViewById(R.id.layout_title_text);
        titleTextView.setText("活动详情");

        ImageButton back = (ImageButton) titleBar.findViewById(R.id.layout_main_title_bar_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        ImageView search = (ImageView) titleBar.findViewById(R.id.layout_main_title_bar_pop_menu);
        search.setVisibility(View.GONE);
    }

    /**
     * 设置旋转图片
     *
     * @param picList 图片地址列表
     */
    private void setViewFlow(List<String> picList) {
        // The adapter takes a list of Object, so the picture addresses are copied one by one into
        // a new list. The carousel thread below also reads this list's size.
        List<Object> objects = new ArrayList<Object>();

        for (int i = 0; i < picList.size(); i++) {
            objects.add(picList.get(i));
        }

        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        mViewFlow.setAdapter(new ViewFlowImageAdapter(this, objects), 0);// 初始化图片

        mIndic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        mViewFlow.setFlowIndicator(mIndic);

        int width = ((View) mIndic.getParent()).getWidth();
        int measureWidth = mIndic.getWidth();
        int measureHeight = mIndic.getHeight();

        // Remeasures the indicator with AT_MOST specs capped at its current size, so it is not
        // measured larger than it was laid out.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.AT_MOST);
        mIndic.measure(widthMeasureSpec, heightMeasureSpec);

        // Every three seconds this thread posts a move to the UI thread. An interrupt from
        // onDestroy ends it at the current or next sleep.
        mThread = new Thread() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                    final int position = mViewFlow.getSelectedItemPosition();

                    // A single image needs no rotation, so the loop stops after its first wait.
                    if (objects.size() == 1) {
                        break;
                    }

                    // Past the last image the carousel wraps to the first. With 3 images, position
                    // 2 gives 2 + 1 >= 3, so setSelection(0) is posted; otherwise it snaps one
                    // screen forward.
                    if ((position + 1) >= objects.size()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mViewFlow.setSelection(0);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mViewFlow.snapToScreen(mViewFlow.getCurrentScreen() + 1);
                            }
                        });
                    }
                }
            }
        };

        mThread.start();

    }

    /**
     * The lookups here are scoped to the tab bar view and attach the same listener to the four tab
     * buttons.
     */
    private void setTabBar() {
        View view = findViewById(R.id.activity_program_detail_tabbar);
        RelativeLayout button = (RelativeLayout) view.findViewById(R.id.activity_program_detail_tabbar_button_baoming);
        button.setOnClickListener(this);
        RelativeLayout button1 = (RelativeLayout) view.findViewById(R.id.activity_program_detail_tabbar_button_wqzp);
        button1.setOnClickListener(this);
        RelativeLayout button2 = (RelativeLayout) view
                .findViewById(R.id.activity_program_detail_tabbar_button_xiaoduiqunliao);
        button2.setOnClickListener(this);
        RelativeLayout button3 = (RelativeLayout) view
                .findViewById(R.id.activity_program_detail_tabbar_button_guanzhuhuodong);
        button3.setOnClickListener(this);
    }

    /**
     * Tapping the sign-up count row opens the member list for mActivityId.
     */
    private void setContent() {
        RelativeLayout registLayout = (RelativeLayout) findViewById(R.id.activity_program_detail_program_regist_layout);
        registLayout.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist if the base class
        // looks them up while it is being created.
        setContentView(R.layout.activity_program_detail);

        super.onCreate(savedInstanceState);
        // Registering before the first request is sent lets its result reach Response.
        RequestProtocal.registerListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            mActivityId = intent.getIntExtra("activityId", 0);
        }

        RequestDetail();
    }

    /**
     * The carousel is built before the text fields, and both read the same DetailData.
     */
    private void InitData(ProgramDetailData data) {
        setViewFlow(data.getData().getPictureShow());

        InitViewData(data.getData());
    }

    /**
     * Fills the text fields from one DetailData and sets mIsCanSignUp to false when no seats
     * remain.
     */
    private void InitViewData(ProgramDetailData.DetailData data) {
        mDescription.setText(data.getName());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data.getBeginTime());
        // Calendar.MONTH is zero-based, hence the + 1, so a value of 4 prints as 5月. The weekday
        // name comes from getWeekByIndex.
        String beginTime = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + "    "
                + getWeekByIndex(calendar.get(Calendar.DAY_OF_WEEK)) + "    ";
        // Only hours 13 to 23 give 下午, and hour 12 and earlier give 上午. For example, 14:00 gives
        // 下午 and 09:00 gives 上午.
        if (calendar.get(Calendar.HOUR_OF_DAY) > 12) {
            beginTime = beginTime + "下午";
        } else {
            beginTime = beginTime + "上午";
        }

        mProgramTime.setText(beginTime);
        mAddress.setText(data.getAddress());
        mIntroduce.setText(data.getFeature());

        // Remaining seats are clamped at zero. With planNum 30 and signNum 32 the difference is
        // -2, so 0 is shown and sign up is switched off.
        int surplus_count = data.getPlanNum() - data.getSignNum();
        if (surplus_count <= 0) {
            surplus_count = 0;
            mIsCanSignUp = false;
        }

        String countString = "报名" + data.getSignNum() + "人，    剩余" + surplus_count + "人";
        mPersonCount.setText(countString);
        // String concatenation lets any value type be shown, and it turns null into the text null.
        mTeamName.setText("" + data.getTeamName());
        mLeaderName.setText(data.getLeaderNickName());
        mLeaderPhone.setText(data.getHotline());

        // The meet time is built from the same begin time, with the hour in 24-hour form after the
        // half-day word, so hour 14 shows as 下午14点.
        calendar.setTimeInMillis(data.getBeginTime());
        String am_pm;
        if (calendar.get(Calendar.HOUR_OF_DAY) > 12) {
            am_pm = "下午";
        } else {
            am_pm = "上午";
        }
        String time_assembly = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日(" +
                getWeekByIndex(calendar.get(Calendar.DAY_OF_WEEK)) + ")" + am_pm + calendar.get(Calendar.HOUR_OF_DAY)
                + "点";
        mMeetTime.setText(time_assembly);
        mMeetAddress.setText(data.getAssemblyAddress());

        Calendar calendar_stop = Calendar.getInstance();
        calendar_stop.setTimeInMillis(data.getJoinEndTime());
        // The sign-up deadline comes from joinEndTime with a zero-padded hour and minute, so 9:05
        // prints as 09:05.
        String time_stop = (calendar_stop.get(Calendar.MONTH) + 1) + "月" + calendar_stop.get(Calendar.DATE) + "日  "
                + String.format("%02d", calendar_stop.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", calendar_stop.get(Calendar.MINUTE));
        mMeetStopTime.setText(time_stop);
        mTripType.setText(data.getTripModeName());
        mTripDate.setText(data.getDuration() + "天");
        mTripDescription.setText(data.getDescription());
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index - 1 selects entries 0 to
     * 6 of week_detail. That array therefore needs seven names, starting with Sunday.
     */
    private String getWeekByIndex(int index) {
        String[] week_array = getResources().getStringArray(R.array.week_detail);
        return week_array[index - 1];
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers again here because onStop unregisters, so results that arrive once the screen is
     * back still reach Response.
     */
    @Override
    protected void onResume() {
        RequestProtocal.registerListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregistering here detaches this screen from RequestProtocal while it is stopped.
     */
    @Override
    protected void onStop() {
        RequestProtocal.unRegisterListener(this);
        super.onStop();
    }

    /**
     * Interrupting the carousel thread ends its loop at its sleep, so it stops posting selection
     * changes once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (mThread != null) {
            mThread.interrupt();
        }
        RequestProtocal.unRegisterListener(this);
        super.onDestroy();
    }

    /**
     * Dispatches by view id. A fresh Intent is built for each tap but is used only by the cases
     * that open another screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_program_detail_program_regist_layout:
                intent.setClass(this, MutaoProgramAttendingMemberListActivity.class);
                intent.putExtra("acitvityId", mActivityId);
                startActivity(intent);
                break;
            case R.id.activity_program_detail_program_detail_table_cell_phone_layout:
                MobileDialDialog dialog = new MobileDialDialog(this);
                // The dialog gets the hotline as currently shown, with surrounding spaces trimmed.
                dialog.setNumber(mLeaderPhone.getText().toString().trim());
                dialog.show();
                break;
            case R.id.activity_program_detail_tabbar_button_baoming:
                // isCanClick checks the time and seat count and may show its own toast.
                // mIsCanSignUp then picks join or exit, and a join is refused again here if the
                // seats have run out.
                if (isCanClick()) {
                    if (mIsCanSignUp) {
                        if ((mDetailData.getPlanNum() - mDetailData.getSignNum()) <= 0) {
                            MyToast.makeText(this, "活动人数已满，看看其他活动吧！", 5000L).show();
                        } else {
                            RequestJoin();
                        }
                    } else {
                        RequestExit();
                    }
                }
                break;
            case R.id.activity_program_detail_tabbar_button_wqzp:
                if (mDetailData == null) {
                    break;
                }
                intent.setClass(this, MutaoProgramTeamPhotoActivity.class);
                // getTeamId returns a boxed number, which intValue unwraps for the extra.
                intent.putExtra("teamId", mDetailData.getTeamId().intValue());
                startActivity(intent);
                break;
            case R.id.activity_program_detail_tabbar_button_xiaoduiqunliao:
                if (mDetailData == null) {
                    break;
                }
                // Group chat opens only when joinFlag is 1, the value a successful join sets.
                if (1 == mDetailData.getJoinFlag()) {
                    IMChatUtil.StartGroupChat(this, mDetailData.getGroupId(), mDetailData.getName());
                } else {
                    MyToast.makeText(this, "您还没有报名，请先报名！", 5000L).show();
                }
                break;
            case R.id.activity_program_detail_tabbar_button_guanzhuhuodong:
                if (mDetailData == null) {
                    break;
                }
                // mIsCanFouse chooses between focusing and cancelling, and the result comes back
                // to Response as code 20 or 21.
                if (mIsCanFouse) {
                    RequestUitl.getInstance().RequestFocusActivity(mActivityId);
                } else {
                    RequestUitl.getInstance().RequestQuitFocus(mActivityId);
                }
                break;
            case R.id.layout_err_imageview:
                // Retry from the error view, which shows the progress dialog again.
                RequestDetail();
                break;
            case R.id.layout_main_title_bar_back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * 请求活动详情
     */
    private void RequestDetail() {
        // The progress dialog stays up until Response or ErrorResponse dismisses it. RequestJoin
        // and RequestExit follow the same pattern.
        showProgressDialog("正在获取数据，请稍后……");
        RequestUitl.getInstance().RequestDetail(mActivityId);
    }

    /**
     * 请求报名
     */
    private void RequestJoin() {
        showProgressDialog("正在报名，请稍后……");
        RequestUitl.getInstance().RequestJoin(mActivityId);
    }

    /**
     * 请求退出报名
     */
    private void RequestExit() {
        showProgressDialog("正在退出报名，请稍后……");
        RequestUitl.getInstance().RequestExit(mActivityId);
    }

    /**
     * Dismisses the progress dialog first, whatever the code. Status 0 counts as success. For
     * codes 18 to 21, any other status shows getFailedReason as a toast.
     */
    @Override
    public <T> void Response(int Value, T value2) {
        dismissProgressDialog();
        switch (Value) {
            // Codes 4 and 56 only write an error text into the error view through setErrdata.
            case 4:
            case 56:
                RequestUitl.getInstance().setErrdata(mErrTextView, Value);
                break;
            case 17:
                // The detail result passes through mHandler so that storing and showing it happen
                // on the main thread. A non-zero status leaves the error view as it is.
                ProgramDetailData data = (ProgramDetailData) value2;
                if (data.getStatus() == 0) {

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                }
                break;
            case 18:
                ProtocalBodyBase body = (ProtocalBodyBase) value2;
                if (body.getStatus() == 0) {
                    // A successful join also marks the item as focused, so the focus button
                    // switches to cancel along with the join button.
                    mDetailData.setJoinFlag(1);
                    mDetailData.setFocusFlag(1);

                    // 人数改变
                    ChangeJoinNum(true);

                    MyToast.makeText(this, "报名成功！", 5000L).show();
                    ChangeJoinTextState(1);
                    ChangeChatTestState(1);
                    ChangeFouseTextState(1);
                } else {
                    MyToast.makeText(this, body.getFailedReason(), 5000L).show();
                }
                break;
            case 19:
                ProtocalBodyBase body_quit = (ProtocalBodyBase) value2;
                if (body_quit.getStatus() == 0) {
                    // Leaving sets joinFlag to 2, which greys the chat button and makes the chat
                    // tab show the sign-up toast. The focus state is kept.
                    mDetailData.setJoinFlag(2);
                    // 人数改变
                    ChangeJoinNum(false);

                    MyToast.makeText(this, "亲，您已经退出了本次活动！", 5000L).show();
                    ChangeJoinTextState(2);
                    ChangeChatTestState(2);
                } else {
                    MyToast.makeText(this, body_quit.getFailedReason(), 5000L).show();
                }
                break;
            case 20:
                ProtocalBodyBase body_fouse = (ProtocalBodyBase) value2;
                if (body_fouse.getStatus() == 0) {
                    mDetailData.setFocusFlag(1);
                    ChangeFouseTextState(1);
                    MyToast.makeText(this, "亲，您已经关注了本活动哦！", 5000L).show();
                } else {
                    MyToast.makeText(this, body_fouse.getFailedReason(), 5000L).show();
                }
                break;
            case 21:
                ProtocalBodyBase body_fouse_quit = (ProtocalBodyBase) value2;
                if (body_fouse_quit.getStatus() == 0) {
                    mDetailData.setFocusFlag(2);
                    ChangeFouseTextState(2);
                    MyToast.makeText(this, "亲，您已经取消了对本活动的关注哦！", 5000L).show();
                } else {
                    MyToast.makeText(this, body_fouse_quit.getFailedReason(), 5000L)
                            .show();
                }
                break;
        }
    }

    @Override
    public void ErrorResponse(int Value, VolleyError error) {
        dismissProgressDialog();
        RequestUitl.getInstance().setErrdata(mErrTextView, Value);
    }

    /**
     * 报名人数加一或减一，并刷新显示
     *
     * @param add true 为加一，false 为减一
     */
    private void ChangeJoinNum(final boolean add) {
        // Changes the count on the main thread without clamping. With planNum 30 and signNum 29, a
        // join gives 30 and 剩余0, and an exit gives 29 and 剩余1.
        new Handler(getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (add) {
                    mDetailData.setSignNum(mDetailData.getSignNum() + 1);
                    int surplus_count = mDetailData.getPlanNum() - mDetailData.getSignNum();
                    String countString = "报名" + mDetailData.getSignNum() + "人，    剩余" + surplus_count + "人";
                    mPersonCount.setText(countString);
                } else {
                    mDetailData.setSignNum(mDetailData.getSignNum() - 1);
                    int surplus_count = mDetailData.getPlanNum() - mDetailData.getSignNum();
                    String countString = "报名" + mDetailData.getSignNum() + "人，    剩余" + surplus_count + "人";
                    mPersonCount.setText(countString);
                }
            }
        });
    }

    /**
     * 判断当前能否报名或退出报名，活动已开始则不能退出
     *
     * @return boolean 是否可以操作
     */
    private boolean isCanClick() {
        // Returns false before the detail has loaded, so the join tab does nothing.
        if (mDetailData == null) {
            return false;
        }
        // Despite its name, calendar_begin holds the sign-up deadline (joinEndTime), not the start
        // time.
        Calendar calendar_begin = Calendar.getInstance();
        calendar_begin.setTimeInMillis(mDetailData.getJoinEndTime());

        Calendar calendar_current = Calendar.getInstance();
        calendar_current.setTimeInMillis(System.currentTimeMillis());

        // A joined user may exit only before beginTime. Tapping one minute after the start shows
        // the toast and returns false.
        if (1 == mDetailData.getJoinFlag()) {
            Calendar calendar_start = Calendar.getInstance();
            calendar_start.setTimeInMillis(mDetailData.getBeginTime());
            if (calendar_current.before(calendar_start)) {
                return true;
            } else {
                MyToast.makeText(this, "活动已经开始，不能退出报名！", 5000L).show();
                return false;
            }
        } else {
            // A user who has not joined needs at least one free seat and a time before the
            // deadline. The seat check also sets mIsCanSignUp to true, so onClick sends a join
            // request.
            if ((mDetailData.getPlanNum() - mDetailData.getSignNum()) > 0) {
                mIsCanSignUp = true;
                if (calendar_current.before(calendar_begin)) {
                    return true;
                } else {
                    MyToast.makeText(this, "活动已经开始，无法报名!", 5000L).show();
                    return false;
                }
            } else {
                MyToast.makeText(this, "活动人数已满，看看其他活动吧!", 5000L).show();
                return false;
            }
        }
    }

    /**
     * 切换报名按钮的显示文字
     *
     * @param value 报名状态
     * <p>
     * 1：显示取消报名
     * 其他：名额未满且未截止时显示我要报名
     * </p>
     */
    private void ChangeJoinTextState(final int value) {
        // The label work runs later on the main looper, so mIsCanSignUp changes only when the
        // posted runnable runs.
        new Handler(getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Calendar calendar_begin = Calendar.getInstance();
                calendar_begin.setTimeInMillis(mDetailData.getJoinEndTime());

                Calendar calendar_current = Calendar.getInstance();
                calendar_current.setTimeInMillis(System.currentTimeMillis());

                if (1 == value) {
                    mIsCanSignUp = false;
                    Calendar calendar_start = Calendar.getInstance();
                    calendar_start.setTimeInMillis(mDetailData.getBeginTime());
                    if (calendar_current.before(calendar_start)) {
                        // setCompoundDrawables draws each drawable inside its own bounds, which is
                        // why every icon is given its minimum size before use.
                        Drawable drawable = getResources().getDrawable(R.drawable.mt_qxbm);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mJoinTextView.setText("取消 \n报名");
                        mJoinTextView.setTextColor(getResources().getColor(R.color.activity_program_detail_tabbar_text_color));
                        mJoinTextView.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.mt_qxbm);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mJoinTextView.setText("取消 \n报名");
                        mJoinTextView.setTextColor(getResources().getColor(R.color.activity_program_detail_tabbar_text_color));
                        mJoinTextView.setCompoundDrawables(drawable, null, null, null);
                    }
                } else {
                    // Without a join, the label switches to 我要报名 only when seats remain and the
                    // deadline has not passed. Otherwise the label is left as it was and only
                    // mIsCanSignUp is updated.
                    if ((mDetailData.getPlanNum() - mDetailData.getSignNum()) > 0) {
                        mIsCanSignUp = true;
                        if (calendar_current.before(calendar_begin)) {
                            // 这一步必须要做,否则不会显示.
                            Drawable drawable = getResources().getDrawable(R.drawable.mt_baoming);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mJoinTextView.setText("我要 \n报名");
                            mJoinTextView.setTextColor(getResources().getColor(R.color.activity_program_detail_tabbar_text_color));
                            mJoinTextView.setCompoundDrawables(drawable, null, null, null);
                        }
                    } else {
                        mIsCanSignUp = false;
                    }
                }
            }
        });
    }

    /**
     * 切换群聊按钮的显示
     *
     * @param value 报名状态
     * <p>
     * 1：显示群聊（可操作）
     * 其他：显示群聊（灰色）
     * </p>
     */
    private void ChangeChatTestState(final int value) {
        new Handler(getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // Joined users get the normal chat icon and text color. Anyone else gets the
                // alternate icon and gray text, matching the toast the chat tab shows.
                if (1 == value) {
                    Drawable drawable = getResources().getDrawable(R.drawable.mt_xiaoduiqunliao);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mChatTextView.setTextColor(getResources().getColor(R.color.activity_program_detail_tabbar_text_color));
                    mChatTextView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.mt_qunliaos);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mChatTextView.setTextColor(getResources().getColor(R.color.gray));
                    mChatTextView.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    /**
     * 切换关注按钮的显示文字
     *
     * @param value 关注状态
     * <p>
     * 1：显示取消关注
     * 其他：显示关注活动
     * </p>
     */
    private void ChangeFouseTextState(final int value) {
        new Handler(getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // Focus flag 1 shows 取消关注 and makes the next tap cancel. Any other value shows
                // 关注活动 and makes the next tap focus.
                if (1 == value) {
                    mIsCanFouse = false;
                    // 这一步必须要做,否则不会显示.
                    Drawable drawable = getResources().getDrawable(R.drawable.mt_qxgz);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mFouseTextView.setText("取消 \n关注");
                    mFouseTextView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    mIsCanFouse = true;
                    // 这一步必须要做,否则不会显示.
                    Drawable drawable = getResources().getDrawable(R.drawable.mt_guanzhuhuodong);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mFouseTextView.setText("关注 \n活动");
                    mFouseTextView.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean value = false;
        // Every touch event is checked against the back button's on-screen rectangle. Any event
        // strictly inside it, whatever its action, calls onBackPressed before dispatch goes on.
        ImageButton back = (ImageButton) findViewById(R.id.activity_program_detail_titlebar).findViewById(R.id.layout_main_title_bar_back_btn);
        int[] backButtonLocation = new int[2];
        back.getLocationOnScreen(backButtonLocation);
        int backStartX = backButtonLocation[0];
        int backStartY = backButtonLocation[1];
        int backEndX = backStartX + back.getWidth();
        int backEndY = backStartY + back.getHeight();

        int[] location = new int[2];
        if (backStartX < ev.getRawX() && ev.getRawX() < backEndX && backStartY < ev.getRawY()
                && ev.getRawY() < backEndY) {
            onBackPressed();
        }

        // Until the carousel exists, events go straight to normal dispatch.
        if (mViewFlow == null) {
            return super.dispatchTouchEvent(ev);
        }

        mViewFlow.getLocationOnScreen(location);
        int startY = location[1];
        int endY = startY + mViewFlow.getHeight();

        // Events inside the carousel's vertical band, at any x, go to the ViewFlow first. Normal
        // dispatch runs only if the ViewFlow did not consume the event.
        if (startY < ev.getRawY() && ev.getRawY() < endY) {
            value = mViewFlow.onTouchEvent(ev);
        }

        if (!value) {
            value = super.dispatchTouchEvent(ev);
        }

        return value;
    }

    /**
     * Created without a looper argument, so it is bound to the thread that builds the activity,
     * the main thread. Response sends detail results here as message 0.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ProgramDetailData data = (ProgramDetailData) msg.obj;

                    // These calls only post runnables, and those run after this message finishes.
                    // By then mDetailData below has been set, so their reads of it see the new
                    // data.
                    ChangeJoinTextState(data.getData().getJoinFlag());
                    ChangeChatTestState(data.getData().getJoinFlag());
                    ChangeFouseTextState(data.getData().getFocusFlag());

                    mDetailData = data.getData();
                    mErrView.setVisibility(View.GONE);

                    InitData(data);
                    break;
                default:
                    break;
            }
        }
    };
}
