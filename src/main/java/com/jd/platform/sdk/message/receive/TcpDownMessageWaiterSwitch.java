/*
 * Models a notice that the serving waiter has changed. parse lets the base class read the header,
 * then fills Body with the from, to and datetime strings taken from the JSON "body". parse also
 * records whether a "sup" object is present by creating an empty Sup.
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;

import java.io.Serializable;

/**
 * 转接/更换/重新分配客服
 * 
 */
public class TcpDownMessageWaiterSwitch extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownMessageWaiterSwitch.class
			.getSimpleName();
	/**
	 * Set by every parse call that gets past the JSON parsing of rsStr, even before any field is
	 * read.
	 */
	public Body body;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TcpDownMessageWaiterSwitch [body=").append(body)
				.append(", id=").append(id).append(", aid=").append(aid)
				.append(", from=").append(from).append(", to=").append(to)
				.append(", type=").append(type).append(", ver=").append(ver)
				.append(", mid=").append(mid).append(", mgid=").append(gid)
				.append(", verForDBorUi=").append(verForDBorUi).append("]");
		return builder.toString();
	}

	@Override
	public BaseMessage parse(String rsStr) {
		super.parse(rsStr);
		try {
			JSONObjectProxy jo = new JSONObjectProxy(rsStr);
			JSONObjectProxy t = null;
			try {
				t = jo.getJSONObject("body");
			} catch (Exception e) {
				String s = jo.getStringOrNull("body");
				if (!TextUtils.isEmpty(s)) {
					t = new JSONObjectProxy(s);
				}
			}
			// Body is created before any field is read, so an error partway through leaves a
			// partly filled body rather than the previous one.
			this.body = new Body();
			this.body.from = t.getStringOrNull("from");
			this.body.to = t.getStringOrNull("to");
			this.body.datetime = t.getStringOrNull("datetime");

			// getJSONObject throws when "sup" is absent or not an object. That is caught here, so
			// sup stays null while from, to and datetime are kept. No field of "sup" is read.
			try {
				t.getJSONObject("sup");
				this.body.sup = new Sup();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return this;
	}

	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		public String from;
		public String to;
		public String datetime;
		public Sup sup;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Body [datetime=").append(datetime)
					.append(", from=").append(from).append(", to=").append(to)
					.append(", sup=").append(sup).append("]");
			return builder.toString();
		}
	}

	/**
	 * Has no fields: a non-null sup only means the payload had a "sup" object.
	 */
	public static class Sup implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
