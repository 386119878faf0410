/*
 * Demo screen whose three buttons exercise JdImSdkWrapper. One initializes and launches the SDK
 * with the saved user pin and Constant.mAppId, then opens a chat through MainFragment with fixed
 * vendor extras. The others request waiter info for hard-coded names and product info for a fixed
 * id. Each click handler catches its own exceptions and shows them in a toast or logs them, so the
 * activity keeps running.
 */
package com.jd.thirdpart.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jd.mutao.R;
import com.jd.platform.sdk.JdImSdkWrapper;
import com.jd.platform.sdk.iq.task.IqTask;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownIqWaiterAssignResult;
import com.jd.platform.sdk.utils.Log;
import com.jd.thirdpart.im.ui.Fragment.MainFragment;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SellerActivity extends Activity {
	private final static String TAG = SellerActivity.class.getSimpleName();

	public ExecutorService executorService = Executors.newSingleThreadExecutor();
	private int unReadMsgNum = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "MainActivity->onCreate()");
		int pid = android.os.Process.myPid();
		Log.e("TAG", "MainActivity->:" + pid);

		setContentView(R.layout.activity_pop);

		View btnAcceptByShop = findViewById(R.id.assignwaiter);
		btnAcceptByShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// init is called before launcer on every click, both with the application
					// context.
					JdImSdkWrapper.init(getApplicationContext());
					JdImSdkWrapper.launcer(AppPreference.getUserPin(getApplicationContext()), null, Constant.mAppId);
					// An empty Body is sent as the product extra, along with empty pid and skuid
					// strings and an empty seller Bundle.
					TcpDownIqWaiterAssignResult.Body body = new TcpDownIqWaiterAssignResult.Body();
					// The intent names MainFragment as its component class, with from set to the
					// assign-waiter action and action set to frgChat.
					Intent intent = new Intent(SellerActivity.this,
							MainFragment.class);
					intent.putExtra("from",
							Constant.ACTION_BROADCAST_ASSIGNWAITER_ASK);
					intent.putExtra("pid", "");
					intent.putExtra("skuid", "");
					// Fixed vendor id, passed under the venderId key.
					Long venderId = 27188L;
					intent.putExtra("venderId", venderId);
					intent.putExtra("product", body);
					Bundle seller = new Bundle();
					intent.putExtra("seller", seller);
					intent.putExtra("action", "frgChat");
					startActivity(intent);
				} catch (Exception e) {
					Log.e("TAG", "Exception: onReceive->startAsk:"
							+ e.toString());
				}
			}
		});

		View button = findViewById(R.id.btnWaiterInfor);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Both waiter requests use empty callbacks, so their results are discarded and
					// only an exception thrown during the call reaches the toast.
					JdImSdkWrapper.getAWaiterInfor("demo_waiter_01",
							new IqTask.OnIqTaskFinishListener() {
								@Override
								public void onIqTaskFinish(int result,
										BaseMessage msg) {

								}
							});

					ArrayList<String> waiterNames = new ArrayList<String>();
					waiterNames.add("demo_waiter_01");
					waiterNames.add("demo_waiter_02");
					JdImSdkWrapper.getWaitersInfor(waiterNames,
							new IqTask.OnIqTaskFinishListener() {
								@Override
								public void onIqTaskFinish(int result,
										BaseMessage msg) {

								}
							});
				} catch (Exception e) {
					Toast.makeText(SellerActivity.this, e.toString(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		button = findViewById(R.id.btnProduct);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The callback shows the success toast whatever result code it receives.
					JdImSdkWrapper.getProductInfor("297497",
							new IqTask.OnIqTaskFinishListener() {
								@Override
								public void onIqTaskFinish(int result,
										BaseMessage msg) {
									Toast.makeText(SellerActivity.this,
											"getProductInfor:获取商品信息成功",
											Toast.LENGTH_LONG).show();
								}
							});
				} catch (Exception e) {
					Toast.makeText(SellerActivity.this, e.toString(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
