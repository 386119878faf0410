/*
 * Keeps a message on screen longer than one short toast lasts by showing it again and again on the
 * main looper. show() posts one toast at once, then starts a runnable that makes a fresh toast and
 * reposts itself every 1500 ms. It also schedules hide(), which cancels the current toast and
 * stops the repeats.
 */
package com.jd.mutao.custome_component;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.jd.mutao.debug.Debug;

public class MyToast {
    private Context mContext;
    private Toast mToast;
    private Handler mHandler;
    private String mText;
    private Runnable mRunnable;
    private final long MILLIS = 1500;
    private long mMillis;
    public MyToast(Context context,String txtString,long millis){
        if(context.getMainLooper() == null){
            Debug.d("main looper is null");
        }
        mHandler = new Handler(context.getMainLooper());
        mText = txtString;
        mContext = context;
        mMillis = millis;
    }
    
    public static MyToast makeText(Context context,String txtString,long millis){
        MyToast myToast = new MyToast(context,txtString,millis);
        
        return myToast;
    }
    
    public void show(){
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            
            @Override
            public void run() {
                mToast = Toast.makeText(mContext, mText, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
        if(mRunnable == null){
            mRunnable = new Runnable() {
                
                @Override
                public void run() {
                    mToast = Toast.makeText(mContext, mText, Toast.LENGTH_SHORT);
                    mToast.show();
                    mHandler.postDelayed(mRunnable, MILLIS);
                }
            };
        }
        // The loop reposts itself from inside run(), so it keeps going until hide() removes
        // mRunnable.
        mHandler.postDelayed(mRunnable, MILLIS);
        
        // hide() fires after mMillis - 1500 - 500 ms. For TOAST_TIMER_SHORT (5000) that is 3000
        // ms, after toasts at 0 and 1500 ms.
        new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
            
            @Override
            public void run() {
                hide();
            }
        }, mMillis - MILLIS - 500);
    }
    public static final int TOAST_TIMER_LONG = 9000; 
    public static final int TOAST_TIMER_MIDDLE = 7000; 
    public static final int TOAST_TIMER_SHORT = 5000; 
    /**
     * Needs at least one toast to exist already, because it cancels mToast directly.
     */
    public void hide(){
    	mToast.cancel();
        mHandler.removeCallbacks(mRunnable);
    }
}
