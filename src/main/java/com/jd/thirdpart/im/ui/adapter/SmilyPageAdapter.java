/*
 * Pages an emoticon list across a ViewPager. The constructor sizes a page from the screen width
 * and a fixed grid height, pre-inflates one grid view per page, and adds one indicator dot per
 * page to the caller's layout and tag list. instantiateItem fills a page's GridView with its slice
 * plus a trailing delete entry, and passes taps, with that slice, to the listener set through
 * setOnGridViewItemSelectedListener. Pages live in pageList for the adapter's lifetime and are
 * only attached and detached.
 */
package com.jd.thirdpart.im.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.mutao.R;
import com.jd.platform.sdk.utils.Log;
import com.jd.platform.sdk.utils.TelephoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmilyPageAdapter extends PagerAdapter {
    private int pageCount;
    private int PAGE_SIZE = 44;//每页显示44个
    private List<Map<String, ?>> smilylList;
    private ArrayList<View> pageList = new ArrayList<View>();
    private GridView mSmileyGridView;
    private GridViewItemSelected listener;
    private LinearLayout smilyTagLl;
    private ArrayList<ImageView> tagList;
    private Context context;

    public SmilyPageAdapter(Context context, List<Map<String, ?>> smilylList, LinearLayout smilyTagLl, ArrayList<ImageView> tagList) {
        super();
        this.context = context;
        this.smilylList = smilylList;
        this.tagList = tagList;
        this.smilyTagLl = smilyTagLl;

        int screenWidth = TelephoneUtils.getScreenWidth(context);
        int smileyGridViewHeight = dip2px(context, 240);
        int itemWidth = dip2px(context, 49.5f);
        int itemHeight = dip2px(context, 49.5f);

        int hDivH = itemWidth * itemHeight;
        // Counts the cells that fit in a screen-wide grid 240dp high. At density 2 a cell is 99px,
        // so a 720px-wide screen gives 720*480/9801 = 35.
        PAGE_SIZE = screenWidth * smileyGridViewHeight / hDivH;

        // One cell per page is kept for the delete entry, so 35 becomes 34 emoticons, and 100
        // emoticons then need ceil(100/34) = 3 pages.
        PAGE_SIZE = PAGE_SIZE - 1;

        // 一共多少页
        pageCount = (int) Math.ceil((double) smilylList.size() / PAGE_SIZE);
        Log.e("hh", "pageCount:" + pageCount);

        // Old dots leave the layout, but tagList is only appended to here, never cleared.
        smilyTagLl.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            View vi = LayoutInflater.from(context).inflate(R.layout.jd_dongdong_sdk_chat_smiley_gridview, null);
            pageList.add(vi);

            //添加page 指示标记
            ImageView mImageView = new ImageView(context);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mImageView.setPadding(0, 0, 5, 0);
            // The first dot starts pressed to mark the page shown first.
            if (i == 0) {
                mImageView.setImageResource(R.drawable.jd_dongdong_sdk_page_tag_pressed);
            } else {
                mImageView.setImageResource(R.drawable.jd_dongdong_sdk_page_tag_normol);
            }

            tagList.add(mImageView);
            smilyTagLl.addView(mImageView);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Only detaches the view; it stays in pageList and is attached again by instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pageList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = pageList.get(position);
        ((ViewPager) container).addView(view);
        // 每页的GridView填充内容
        mSmileyGridView = (GridView) view.findViewById(R.id.jd_dongdong_sdk_gv_smiley);
        mSmileyGridView.setFocusable(false);
        // 设置显示数据
        int begin_index = position * (int) PAGE_SIZE;
        // With 34 per page and 100 emoticons, page 2 spans 68 to 102, clamped to 100, so it holds
        // 32 emoticons.
        int end_index = (position + 1) * (int) PAGE_SIZE;

        if (end_index > smilylList.size()) {
            end_index = smilylList.size();
        }

        final List<Map<String, ?>> subList = new ArrayList<Map<String, ?>>();
        subList.addAll(smilylList.subList(begin_index, end_index));

        // The delete entry goes last, so a tap at an index equal to the slice length hits it; the
        // listener gets subList to resolve any tapped index.
        Map<String, Object> deleteMap = new HashMap<String, Object>();
        deleteMap.put("icon", R.drawable.jd_dongdong_sdk_smily_delete_btn_seletor);
        deleteMap.put("name", "删除");
        deleteMap.put("text", "#E-删除");
        subList.add(deleteMap);

        // A new SmileyAdapter is set each time a page is instantiated, and mSmileyGridView ends up
        // pointing at the most recently instantiated page.
        SmileyAdapter mSmileyAdapter = new SmileyAdapter(context, subList);
        mSmileyGridView.setAdapter(mSmileyAdapter);
        mSmileyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (listener != null) {
                    listener.onGridViewItemSelected(arg0, arg1, arg2, arg3, subList);
                }

            }

        });

        return view;
    }

    public void setOnGridViewItemSelectedListener(GridViewItemSelected lis) {
        listener = lis;
    }

    public interface GridViewItemSelected {
        public void onGridViewItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3, List<Map<String, ?>> subList);
    }

    /**
     * Rounds to the nearest pixel: 49.5dp at density 3 is 148.5 plus 0.5, truncated to 149.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rounds the dp value the same way, then subtracts a fixed 15.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f) - 15;
    }
}
