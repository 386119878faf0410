/*
 * Shows a set of images in a swipeable ViewFlow, with a page counter such as 3/5 below. The images
 * come as a string list under "imageUrl" in the launching intent, and the view starts at the
 * "position" extra. onSwitched keeps mPosition on the shown image, so the counter and saving
 * follow swipes. Saving copies the visible ImageView's drawing cache into a bitmap and writes it
 * as PNG into the app's external Pictures directory, named after the last path segment of the
 * current image's string.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.adapter.ViewFlowPhotoAdapter;
import com.jd.mutao.app.ApplicationImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.taptwo.android.widget.ViewFlow;

/**
 * @类名：PhotoPreviewActivity
 * @描述：图片预览页面 
 *
 */

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener, ViewFlow.ViewSwitchListener{
	
	private ImageView mBack;
	private ViewFlow mViewFlow;//图片扫描器
	private ImageView mSave;//保存图片
	private TextView mPage;//底部栏主体部分
	
	private ArrayList<String> mArrayList;
	private int mPosition;//当前显示图片的位置
	
	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.activity_photo_preview_back);
		mBack.setOnClickListener(this);
		
		mViewFlow = (ViewFlow) findViewById(R.id.activity_photo_preview_viewflow);
		ViewGroup.LayoutParams layoutParams = mViewFlow.getLayoutParams();
		// Width and height both take the screen width, so the pager is a square as wide as the
		// screen.
		layoutParams.width = ApplicationImpl.getScreenWidth();
		layoutParams.height = ApplicationImpl.getScreenWidth();
		mViewFlow.setLayoutParams(layoutParams);
		mSave = (ImageView) findViewById(R.id.activity_photo_preview_bottom_bar_save);
		mSave.setOnClickListener(this);
		mPage = (TextView) findViewById(R.id.activity_photo_preview_bottom_bar_page);
	}
	
	private void initData()
	{
		Intent intent = getIntent();
		mArrayList = intent.getStringArrayListExtra("imageUrl"); //图片链接数组
		mPosition = intent.getIntExtra("position", 0); //获取原始显示图片的位置
		
		// The adapter takes a list of Object, so the strings are copied over in order.
		List<Object> list = new ArrayList<Object>();
		int size = mArrayList.size();
		for(int i =0;i<size;i++)
		{
			list.add(mArrayList.get(i));
		}
		
		mViewFlow.setAdapter(new ViewFlowPhotoAdapter(this, list), mPosition);
		mViewFlow.setOnViewSwitchListener(this);
		
		// The counter is 1-based: a start position of 0 with 4 images reads 1/4.
		mPage.setText(((mPosition+1)+"/"+size));
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo_preview);
		super.onCreate(savedInstanceState);
		initData();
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
		switch (v.getId()) 
		{
			//退出该Actvity
			case R.id.activity_photo_preview_back:
			{
				onBackPressed();
				break;
			}
			//保存图片
			case R.id.activity_photo_preview_bottom_bar_save:
			{
				// The selected view is cast to ImageView, so the adapter's page views must be
				// ImageViews.
				ImageView imageView = (ImageView) mViewFlow.getSelectedView();
				imageView.setDrawingCacheEnabled(true);//允许cache
				imageView.buildDrawingCache();//建立cache
				Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());//通过imageview获取当前的bitmap
				String string = mArrayList.get(mPosition);
				int index = string.lastIndexOf("/"); //获取最后一个/标识的位置
				Random random = new Random(); //生成随机数
				String.valueOf(random.nextInt(Integer.MAX_VALUE));
				// The name is the text after the last slash of the current entry, so img/cat.jpg
				// gives cat.jpg; with no slash, lastIndexOf gives -1 and the whole string is used.
				String name = string.substring(index + 1);
				
				try {
					saveMyBitmap(name, bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				bitmap.recycle();//释放图片
				break;
			}
		}
		
	}
	/**
	 * Creates the file if it is absent, otherwise reuses it, and the output stream truncates it
	 * before the PNG data is written; the quality value 100 does not change the result, since PNG
	 * is lossless.
	 */
	public void saveMyBitmap(String bitName, Bitmap bitmap) throws IOException 
	{
		//创建默认图片路径
	    String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	    
	    //创建文件
	    File f = new File(path, bitName);
	    f.createNewFile();
	    
	    //打开文件流
	    FileOutputStream fOut = null;
	    try {
	      fOut = new FileOutputStream(f);
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    }
	    
	    //将图片存入文件
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	    try {
	      fOut.flush();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    
	    //关闭文件流
	    try {
	      fOut.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }

	@Override
	public void onSwitched(View view, int position) {
		// Keeps mPosition on the shown image, so saving picks the matching entry in mArrayList.
		mPosition = position;
		mPage.setText(((position+1)+"/"+mArrayList.size()));
	}

}
