/*
 * Hold-to-record button: a press starts an AudioRecordController, a release stops it 5 ms later,
 * and releasing 200 px or more above the view's top marks the recording as cancelled. Callbacks
 * from the recording thread go through a Handler to the view's thread, where a one-second Timer is
 * started, too-short recordings are deleted and the listener receives the result. The timer shows
 * a countdown over the last ten seconds and stops recording by itself at 60.
 */
package com.jd.platform.sdk.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.jd.platform.sdk.utils.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioButton extends Button {
	// 上次录音时间
	private static long lastStartTime = 0;

	// 最短录制时间(秒)
	private final int MIN_TIME_INTERVAL = 1;

	// 最长录制时间(秒)
	private final int MAX_TIME_INTERVAL = 60;

	// 抬起手指到停止录音的延时(毫秒)
	private final long STOP_DELAY_TIME = 5;

	// 上次触点Y值
	private float lastY = 0;

	// 取消的触发值
	private boolean isCancel = false;

	// 是否显示取消提示
	private boolean isCancelTipShow = false;

	// 录制Button上下移动的距离(向上为负数)
	private final float DISTANCE = -200;

	// 录制时长计数 和 录制时间定时器
	private Timer timer = null;

	// 记录点击时长是否超时
	private boolean isOutTime = false;

	// 记录录制总时长
	private int sumTime = 0;

	// 记录录制总时长
	private int recordTime = 0;

	// 此按钮的语境
	private Context context = null;

	// 录制控制器
	private AudioRecordController audioRecordController = null;

	/**
	 * Message codes sent to recordThreadMsgHandler; SHOW_COUNTDOWN carries the seconds left in
	 * arg1.
	 */
	private final int IS_RECORD_THREAD_START = 1;
	private final int IS_RECORD_THREAD_STOP = 0;
	private final int IS_RECORD_THREAD_ERROR = -1;
	private final int SHOW_COUNTDOWN = 5;

	public AudioButton(Context context) {
		super(context);

		this.context = context;
	}

	public AudioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public AudioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	/**
	 * Resets per-gesture state on each press; isCancelTipShow and the timer counters are left
	 * untouched.
	 */
	public void init() {
		lastY = 0;
		isCancel = false;
		isOutTime = false;
	}

	private final Handler recordThreadMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_RECORD_THREAD_START:
				startTimer();
				break;
			case IS_RECORD_THREAD_STOP:
				String outputPath = (String) msg.obj;

				// 当录制时间小于预期长度时,删除录制文件
				if (msg.arg1 < MIN_TIME_INTERVAL) {
					// The short-recording toast is skipped when the gesture was cancelled, but the
					// file is deleted either way.
					if (!isCancel)
						Toast.makeText(context, "时间太短！", Toast.LENGTH_SHORT)
								.show();
					File f = new File(outputPath);
					if (f.exists()) {
						f.delete();
					}
				}
				// Ending the timer here also resets sumTime for the next recording.
				cancelTimner();

				if (isOutTime) {
					msg.arg1 = MAX_TIME_INTERVAL;
					Toast.makeText(context, "录音超过了1分钟", Toast.LENGTH_SHORT)
							.show();
				}

				// 回调
				if (onAudioButtonTouchedListener != null) {
					// The duration passed on is recordTime, counted by the timer in whole seconds,
					// not arg1 from the recording thread.
					onAudioButtonTouchedListener.onEnded(AudioButton.this.recordTime,
							outputPath, isCancel);
				}
				break;
			case IS_RECORD_THREAD_ERROR:
				break;
			case SHOW_COUNTDOWN:
				int countdown = msg.arg1;

				// Countdown updates are suppressed while the cancel tip is shown.
				if (onAudioButtonTouchedListener != null
						&& !isCancelTipShow) {
					onAudioButtonTouchedListener.onShowCountDown(countdown);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Called on the recording thread; each callback only posts a message, so the UI work happens
	 * on the handler's thread.
	 */
	private final AudioRecordController.OnRecordThreadListener recordThreadListener = new AudioRecordController.OnRecordThreadListener() {
		@Override
		public void onRecordThreadStart() {
			recordThreadMsgHandler.sendEmptyMessage(IS_RECORD_THREAD_START);
		}

		@Override
		public void onRecordThreadStop(int aRecordTime, String path) {
			Message msg = Message.obtain();
			msg.what = IS_RECORD_THREAD_STOP;
			msg.arg1 = aRecordTime;
			msg.obj = path;
			recordThreadMsgHandler.sendMessage(msg);
		}

		@Override
		public void onRecordThreadError(Exception ex) {
			Log.e("hh-onRecordThreadError", ex.getMessage());
			recordThreadMsgHandler.sendEmptyMessage(IS_RECORD_THREAD_ERROR);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 根据动作来执行代码
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			init();
			// 回调
			if (onAudioButtonTouchedListener != null) {
				onAudioButtonTouchedListener.onStarted();
			}
			// lastStartTime is static and shared by all instances: a press within 10 ms of the
			// last recording start only refreshes that time and starts nothing.
			if (System.currentTimeMillis() < lastStartTime + 10) {
				// 连击开始录制按钮,只记录录制开始时间,不开启新的录制线程
				lastStartTime = System.currentTimeMillis();
				break;
			}
			
			AudioTrackController.stop();
			startRecord();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 回调
			if (onAudioButtonTouchedListener != null) {
				onAudioButtonTouchedListener.onChangeUi();
			}

			// After the 60-second limit, the timer has already stopped recording, so a release
			// schedules nothing.
			if (!isOutTime) {
				// getY is relative to the view's top, so DISTANCE means 200 px above the button.
				// Example: releasing at y = -250 cancels; releasing at y = -150 does not.
				if (event.getY() <= DISTANCE) {
					isCancel = true;
				} else {
					isCancel = false;
				}
				lastY = event.getY();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						stopRecord();
					}
				}, STOP_DELAY_TIME);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// onTouchChange fires only when the -200 line is crossed, compared with the previous
			// Y: moving from -150 to -210 reports true, and staying at -210 reports nothing.
			if (event.getY() <= DISTANCE) {
				// 向上滑入取消区域时
				if (lastY > DISTANCE) {
					isCancelTipShow = true;
					// 回调
					if (onAudioButtonTouchedListener != null) {
						onAudioButtonTouchedListener.onTouchChange(true);
					}
				}
			} else {
				// 从取消区域滑下来时
				if (lastY <= DISTANCE) {
					isCancelTipShow = false;
					// 回调
					if (onAudioButtonTouchedListener != null) {
						onAudioButtonTouchedListener.onTouchChange(false);
					}
				}
			}
			lastY = event.getY();
			break;
		}
		// Passing the event on keeps the Button's own pressed state and click handling.
		return super.onTouchEvent(event);
	}

	private void startRecord() {
		// Only one controller exists at a time, so a press while one is active starts nothing new.
		if (audioRecordController == null) {
			audioRecordController = new AudioRecordController();
			audioRecordController.setOnRecordThreadListener(recordThreadListener);
			audioRecordController.record();
			lastStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Runs on the view's thread after a release and on the timer thread at the limit; nulling the
	 * controller lets the next press start afresh.
	 */
	private void stopRecord() {
		if (audioRecordController != null) {
			audioRecordController.end();
			audioRecordController = null;
		}
	}

	// 开始计时
	private void startTimer() {
		cancelTimner();
		AudioButton.this.recordTime = 0;
		timer = new Timer();
		// The first tick comes after one second, then one every second. Example: sumTime 50 sends
		// countdown 10, and 59 sends 1; at 60, isOutTime is set, sumTime is reset and recording
		// stops.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				sumTime++;
				AudioButton.this.recordTime = sumTime;
				if (sumTime == MAX_TIME_INTERVAL) {
					isOutTime = true;
					sumTime = 0;
					stopRecord();
				} else if (sumTime >= MAX_TIME_INTERVAL - 10) {
					// 开始计时,给进度条及提示用户
					Message msg = Message.obtain();
					msg.what = SHOW_COUNTDOWN;
					msg.arg1 = MAX_TIME_INTERVAL - sumTime;
					recordThreadMsgHandler.sendMessage(msg);
				}
			}
		}, 1000, 1000);
	}

	// 取消计时
	private void cancelTimner() {
		if (timer != null) {
			timer.cancel();
			sumTime = 0;
			timer = null;
		}
	}
	
	/**
	 * 释放录音资源
	 */
	public static void realeseAudioRecordSrc() {
		AudioRecordController.stop();
	}
	
	/**
	 * 录音按钮状态回调接口
	 */
	public interface OnAudioButtonTouchedListener {
		/**
		 * 开始录制
		 */
		void onStarted();
		
		/**
		 * 对录制的UI变化
		 */
		void onChangeUi();

		/**
		 * 滑入或滑出取消区域时,回调本方法
		 * @param aCancelTipShow
		 */
		void onTouchChange(boolean aCancelTipShow);

		/**
		 * 录制结束后,回调本方法
		 * @param recordDur	录制时长
		 * @param filePath	录制文件路径
		 * @param aCancel	是否被取消,true: 被取消; false: 没被取消
		 */
		void onEnded(int recordDur, String filePath, boolean aCancel);
		
		/**
		 * 显示还可以再说多少秒
		 * @param aLeftTime
		 */
		void onShowCountDown(int aLeftTime);
	}
	
	private OnAudioButtonTouchedListener onAudioButtonTouchedListener = null;

	public void setOnAudioButtonTouchedListener(OnAudioButtonTouchedListener aListener) {
		onAudioButtonTouchedListener = aListener;
	}
}
