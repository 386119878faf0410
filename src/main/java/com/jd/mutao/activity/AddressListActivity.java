/*
 * A two-step picker: the list shows provinces until the right button moves to the chosen
 * province's cities. One adapter reads mIsCityStep, mProvinceIndex and mCityIndex to decide which
 * names to draw and which radio button is checked. The region table lives in AddressListUtil; when
 * it is empty and the database holds none, the activity requests it, saves a good reply and
 * redraws. A province without cities ends the picker from the first step.
 */
package com.jd.mutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jd.mutao.R;
import com.jd.mutao.custome_component.MyToast;
import com.jd.mutao.http.RequestProtocal;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.http.ResponseListener;
import com.jd.mutao.protocaldata.AddressListData;
import com.jd.mutao.utils.AddressListUtil;

import java.util.List;

/**
 * 选择所在地：先选省，再选市。结果码 1001，带 province、provinceId、city、cityId；
 * mode 为 search 时可以只选省（cityId 为省的ID）。取消时没有结果。
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ResponseListener {
	public static final int RESULT_ADDRESS = 1001;

	private TextView mTitleTextView;
	private ListView mListView;
	private Button mPreButton;
	private Button mNextButton;
	private AddressAdapter mAdapter = new AddressAdapter();

	private boolean mIsSearch;
	/** 当前是否在选市 */
	private boolean mIsCityStep = false;
	/**
	 * -1 means nothing chosen; otherwise these are positions in AddressListUtil's province list
	 * and in that province's city list.
	 */
	private int mProvinceIndex = -1;
	private int mCityIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because BaseActivity.onCreate calls initView,
		// which looks views up in it; mTitleTextView is non-null only after that call.
		setContentView(R.layout.activity_address_list);
		super.onCreate(savedInstanceState);
		// Any mode other than search, including none, requires a city whenever the chosen province
		// has cities.
		mIsSearch = "search".equals(getIntent().getStringExtra("mode"));
		String title = getIntent().getStringExtra("title");
		mTitleTextView.setText(title != null ? title : "选择所在地");
		// 地区表由闪屏的请求14填写，还没有时从数据库读，数据库也没有就重新请求
		if (getAddressLists().isEmpty() && !AddressListUtil.getInstance().LoadAddressFromDataBase()) {
			// The listener is registered only on this path, and before the request is sent, so the
			// reply cannot arrive while no listener is set.
			RequestProtocal.registerListener(this);
			showProgressDialog("正在获取数据，请稍后……");
			RequestUitl.getInstance().RequestAddressList();
		}
		// Draws the first step even when the list is still empty; the reply handler redraws it
		// later.
		showStep();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the base class dismisses the dialog, so no further replies reach a
		// destroyed activity.
		RequestProtocal.unRegisterListener(this);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		mTitleTextView = (TextView) findViewById(R.id.activity_address_list_title);
		mListView = (ListView) findViewById(R.id.activity_address_list_listview);
		mPreButton = (Button) findViewById(R.id.activity_address_list_prebtn);
		mNextButton = (Button) findViewById(R.id.activity_address_list_nextbtn);
		// The adapter is attached here, inside BaseActivity.onCreate, so the list is ready before
		// onCreate calls showStep.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mPreButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
	}

	private List<AddressListData.AddressList> getAddressLists() {
		return AddressListUtil.getInstance().getAddressLists();
	}

	private void showStep() {
		// Left button is Cancel on the province step and Back on the city step; the right button
		// is Next, then OK.
		mPreButton.setText(mIsCityStep ? "上一步" : "取消");
		mNextButton.setText(mIsCityStep ? "确定" : "下一步");
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap only records the position for the current step and redraws to move the checked
		// radio; nothing advances until the right button is pressed.
		if (mIsCityStep) {
			mCityIndex = position;
		} else {
			mProvinceIndex = position;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_address_list_prebtn:
			if (mIsCityStep) {
				mIsCityStep = false;
				// Going back clears the city choice but keeps the province, so its radio stays
				// checked.
				mCityIndex = -1;
				showStep();
			} else {
				finish();
			}
			break;
		case R.id.activity_address_list_nextbtn:
			// The checks run in order: no province chosen; then a province with cities on the
			// first step moves on; then a missing city outside search mode; otherwise the result
			// is sent. For example, in search mode on the city step with no city tapped, the third
			// check is false, so the result holds only the province.
			if (mProvinceIndex < 0) {
				MyToast.makeText(this, "请选择省份", 3000).show();
			} else if (!mIsCityStep && !getAddressLists().get(mProvinceIndex).getCityList().isEmpty()) {
				mIsCityStep = true;
				showStep();
			} else if (mCityIndex < 0 && !mIsSearch && mIsCityStep) {
				MyToast.makeText(this, "请选择城市", 3000).show();
			} else {
				finishWithAddress();
			}
			break;
		}
	}

	private void finishWithAddress() {
		AddressListData.AddressList province = getAddressLists().get(mProvinceIndex);
		Intent data = new Intent();
		data.putExtra("province", province.getProvinceName());
		// Both ids are put as int extras through intValue.
		data.putExtra("provinceId", province.getProvinceId().intValue());
		// With no city chosen, in search mode or for a province without cities, the city name is
		// empty and cityId repeats the province id; e.g. province 5 gives cityId 5.
		if (mCityIndex >= 0) {
			AddressListData.AddressList.CityList city = province.getCityList().get(mCityIndex);
			data.putExtra("city", city.getCityName());
			data.putExtra("cityId", city.getCityId().intValue());
		} else {
			data.putExtra("city", "");
			data.putExtra("cityId", province.getProvinceId().intValue());
		}
		// The result code is 1001, not RESULT_OK; the cancel path calls finish without setting any
		// result.
		setResult(RESULT_ADDRESS, data);
		finish();
	}

	@Override
	public <T> void Response(int type, T data) {
		// Only reply type 14, the region list, is handled; any other reply type is ignored here.
		if (type == 14) {
			dismissProgressDialog();
			AddressListData addressData = (AddressListData) data;
			// A non-zero status saves nothing and shows no error; the list then stays as it was.
			if (addressData.getStatus() == 0) {
				AddressListUtil.getInstance().SaveListToDataBase(addressData.getData());
			}
			// The redraw is posted to the UI thread, so this handler works whatever thread calls
			// it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void ErrorResponse(int type, VolleyError error) {
		// An error of any type closes the dialog and shows the network error with duration 5000.
		dismissProgressDialog();
		MyToast.makeText(this, getResources().getString(R.string.network_err), 5000).show();
	}

	/** 省或者市的列表 */
	private class AddressAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// In the city step mProvinceIndex is a valid position, because the right button enters
			// that step only after a province is chosen.
			if (!mIsCityStep) {
				return getAddressLists().size();
			}
			return getAddressLists().get(mProvinceIndex).getCityList().size();
		}

		@Override
		public Object getItem(int position) {
			// An item is just its position; names are read straight from AddressListUtil in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both the text and the checked state are set on every call;
			// otherwise a reused row would keep an old radio state.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_address_list_item, parent, false);
			}
			String name = mIsCityStep ? getAddressLists().get(mProvinceIndex).getCityList().get(position).getCityName()
					: getAddressLists().get(position).getProvinceName();
			((TextView) convertView.findViewById(R.id.layout_address_list_item_text)).setText(name);
			((RadioButton) convertView.findViewById(R.id.layout_address_list_item_radio))
					.setChecked(position == (mIsCityStep ? mCityIndex : mProvinceIndex));
			return convertView;
		}
	}
}
