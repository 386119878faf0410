/*
 * Shows a four-page carousel of full-screen images with a dot indicator. The start button appears
 * only on the last page. Tapping it opens the login screen and closes this one. The ViewFlow takes
 * its pages from an inline adapter over GUIDANCE_IMAGES and reports each page change to
 * onSwitched.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jd.mutao.R;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/** 第一次启动时的引导页，最后一页点“开始”进入登录界面 */
public class GuidanceActivity extends BaseActivity implements View.OnClickListener, ViewFlow.ViewSwitchListener {
	/**
	 * Sets the page order. The array length is both the adapter's page count and the test for the
	 * last page in onSwitched.
	 */
	private static final int[] GUIDANCE_IMAGES = { R.drawable.mt_guidance_1, R.drawable.mt_guidance_2,
			R.drawable.mt_guidance_3, R.drawable.mt_guidance_4 };

	private View mStartButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guidance);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.activity_guidance_viewflow);
		mStartButton = findViewById(R.id.activity_guidance_start);
		mStartButton.setOnClickListener(this);
		viewFlow.setOnViewSwitchListener(this);
		viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.activity_guidance_viewflowindic));
		// The 0 passed with the adapter makes the carousel start on the first image.
		viewFlow.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return GUIDANCE_IMAGES.length;
			}

			@Override
			public Object getItem(int position) {
				return GUIDANCE_IMAGES[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Builds a new ImageView on every call and ignores convertView. FIT_XY stretches
				// each image to fill the page whatever its aspect ratio.
				ImageView imageView = new ImageView(GuidanceActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(GUIDANCE_IMAGES[position]);
				return imageView;
			}
		}, 0);
	}

	@Override
	public void onSwitched(View view, int position) {
		// With four images only position 3 shows the button. Every other position hides it with
		// GONE, so it takes no space.
		mStartButton.setVisibility(position == GUIDANCE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		// Calling finish keeps the guide out of the back stack, so Back from the login screen does
		// not return here.
		finish();
	}
}
