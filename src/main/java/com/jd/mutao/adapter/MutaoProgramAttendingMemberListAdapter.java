/*
 * Shows the members signed up for an event, with avatar, name line and signature, plus an invite
 * button on each row. Tapping invite opens a message dialog with only a commit button and a 100
 * limit. Committing sends an add-friend request with that member's pin and the entered text.
 */
package com.jd.mutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.custome_component.RoundImageView;
import com.jd.mutao.custome_component.SendMessageDialog;
import com.jd.mutao.http.RequestHandler;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.myinterface.DialogClickListener;
import com.jd.mutao.protocaldata.JoinMemberData;
import com.jd.mutao.utils.AddressListUtil;

import java.util.List;

/**
 * 活动报名名单：点“邀请”写一句话发出邀请（43）
 */
public class MutaoProgramAttendingMemberListAdapter extends MutaoBaseAdapter implements View.OnClickListener {

	public MutaoProgramAttendingMemberListAdapter(Context context, List<Object> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.layout_mutao_program_attending_member_listview_item, parent, false);
		}
		bindView(position, v);
		return v;
	}

	@Override
	protected void bindView(int position, View v) {
		JoinMemberData.JoinMember.MemberList data = (JoinMemberData.JoinMember.MemberList) getData().get(position);

		// 头像
		RoundImageView image = (RoundImageView) v.findViewById(R.id.activity_mutao_program_attending_member_listview_item_image);
		image.setRectAdius(5);
		Message msg = new Message();
		msg.what = 5;
		msg.obj = image;
		Bundle bundle = new Bundle();
		bundle.putString("URL", data.getImgUrl());
		msg.setData(bundle);
		RequestHandler.SendMessage(msg);

		String name = data.getNickname() + "  " + data.getAge() + "岁    "
				+ AddressListUtil.getInstance().getAddressById(data.getAddress());
		((TextView) v.findViewById(R.id.activity_mutao_program_attending_member_listview_item_name)).setText(name);
		((TextView) v.findViewById(R.id.activity_mutao_program_attending_member_listview_item_description)).setText(data.getSign());

		View invite = v.findViewById(R.id.activity_mutao_program_attending_member_listview_item_button);
		// The position is re-stored on every bind, so a recycled button always points at its
		// current row.
		invite.setTag(Integer.valueOf(position));
		invite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The pin is read when the button is tapped, before the dialog opens. The request
		// therefore goes to the member shown at that moment, even if the row is rebound later.
		final String pin = ((JoinMemberData.JoinMember.MemberList) getData().get((Integer) v.getTag())).getPin();
		SendMessageDialog dialog = new SendMessageDialog(mContext);
		dialog.setTitleText("邀请TA");
		dialog.setOnlyRightBtn(true);
		dialog.setMaxCount(100);
		dialog.setOnClickListener(new DialogClickListener() {
			// Close and cancel add nothing to the dialog's own handling; only commit sends a
			// request.
			@Override
			public void onCloseClick() {
			}

			@Override
			public void onCancleClick() {
			}

			@Override
			public void onCommitClick(String content) {
				RequestUitl.getInstance().RequestAddFrient(pin, content);
			}
		});
		dialog.show();
	}
}
