/*
 * A title-less dialog that shows one bitmap in a square window. Both constructors run
 * customeDialog(), so the layout and the image view exist before setImage() is called.
 */
package com.jd.mutao.custome_component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jd.mutao.R;
import com.jd.mutao.app.ApplicationImpl;

public class PhotoPreviewDialog  extends Dialog{

	private Context mContext;
	private ImageView mImageView;
	public PhotoPreviewDialog(Context context) {
		super(context);
		mContext = context;
		customeDialog();
	}

	public PhotoPreviewDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		customeDialog();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void customeDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_photo_preview_dialog);
		mImageView = (ImageView) findViewById(R.id.layout_photo_preview_dialog_imageview);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The width is the screen width minus 50 density-scaled units, e.g. 1080 - 50 × 3 = 930 px
		// at density 3. The height copies the width, which makes the window square.
		lp.width = (int)(ApplicationImpl.getScreenWidth() - 50 * ApplicationImpl.getDensity());
		lp.height = lp.width;
		getWindow().setAttributes(lp);
	}
	
	public void setImage(Bitmap bitmap){
		mImageView.setImageBitmap(bitmap);
	}
}
