/*
 * Models a waiter answer message whose body has the shape of TcpUpMessageWaiterConsult.Body, and
 * converts it to and from other message types. parse fills the body from JSON, including the
 * nested "ctt" content object. copy and copyTcpUpAsk take over another message's header and body
 * reference. The four chang methods each build a new message, copy the header through
 * copyBaseField, and map body fields. For the chat targets, kind is translated from the constants
 * below into "text", "voice" or "image".
 */
package com.jd.platform.sdk.message.receive;

import android.text.TextUtils;
import android.util.Log;

import com.jd.platform.sdk.json.JSONObjectProxy;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.request.TcpUpMessageGroupFile;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;

public class TcpDownMessageWaiterAnswer extends BaseMessage {

	/**
	 * These are the values of body.kind. Only NORMAL, SOUND and IMAGE are translated by the chat
	 * converters. A body with FILE, or any other value, leaves the target kind unset.
	 */
	public final static String IMAGE = "image";
	public final static String NORMAL = "normal";
	public final static String SOUND = "sound";
	public final static String FILE = "file";

	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownMessageWaiterAnswer.class
			.getSimpleName();

	public TcpUpMessageWaiterConsult.Body body;

	public TcpDownMessageWaiterAnswer() {
	}

	/**
	 * The base constructor receives the literal type string "message_waiter_anwser", spelled
	 * exactly as here. Any edit changes the type value it is given.
	 */
	public TcpDownMessageWaiterAnswer(String aid, String fromPin, String fromAppid, String toPin,
			String toAppid, TcpUpMessageWaiterConsult.Body body) {
		super(aid, fromPin, fromAppid, toPin, toAppid, "message_waiter_anwser");
		this.body = body;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void copy(TcpDownMessageWaiterAnswer msg) {
		super.copyBaseField(this, msg);
		this.body = msg.body;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void copyTcpUpAsk(TcpUpMessageWaiterConsult msg) {
		super.copyBaseField(this, msg);
		this.body = msg.body;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TcpDownMessageWaiterAnswer [body=").append(body)
				.append(", id=").append(id).append(", aid=").append(aid)
				.append(", from=").append(from).append(", to=").append(to)
				.append(", type=").append(type).append(", ver=").append(ver)
				.append(", mid=").append(mid).append(", gid=").append(gid)
				.append(", verForDBorUi=").append(verForDBorUi).append("]");
		return builder.toString();
	}

	/**
	 * body, body.ctt and body.kind must be non-null. The method maps ctt.D to content and ctt.R, G
	 * and B to r, g and b, and copies the formatting and time fields. For example, kind "sound"
	 * becomes "voice", while kind "file" leaves msg.body.kind untouched.
	 */
	public BaseMessage changToMessageChat() {
		TcpDownMessageChat msg = new TcpDownMessageChat();
		copyBaseField(msg, this);
		msg.body.content = body.ctt.D;
		msg.body.r = body.ctt.R;
		msg.body.g = body.ctt.G;
		msg.body.b = body.ctt.B;
		msg.body.font = body.font;
		msg.body.fontsize = body.fontsize;
		msg.body.color = body.color;
		msg.body.mode = body.mode;
		msg.body.style = body.style;
		msg.body.datetime = body.datetime;
		msg.body.duration = body.duration;
		if (body.kind.equals(NORMAL)) {
			msg.body.kind = "text";
		} else if (body.kind.equals(SOUND)) {
			msg.body.kind = "voice";
		} else if (body.kind.equals(IMAGE)) {
			msg.body.kind = "image";
		}
		return msg;
	}

	/**
	 * The same mapping as changToMessageChat, plus gid, so group chats keep their group id. The
	 * same non-null requirements on body, ctt and kind apply.
	 */
	public BaseMessage changToMessageGroupChat() {
		TcpDownMessageGroupChat msg = new TcpDownMessageGroupChat();
		copyBaseField(msg, this);
		msg.body.content = body.ctt.D;
		msg.body.r = body.ctt.R;
		msg.body.g = body.ctt.G;
		msg.body.b = body.ctt.B;
		msg.body.gid = body.gid;
		msg.body.font = body.font;
		msg.body.fontsize = body.fontsize;
		msg.body.color = body.color;
		msg.body.mode = body.mode;
		msg.body.style = body.style;
		msg.body.datetime = body.datetime;
		msg.body.duration = body.duration;
		if (body.kind.equals(NORMAL)) {
			msg.body.kind = "text";
		} else if (body.kind.equals(SOUND)) {
			msg.body.kind = "voice";
		} else if (body.kind.equals(IMAGE)) {
			msg.body.kind = "image";
		}
		return msg;
	}

	/**
	 * The file fields are copied one to one and no kind translation is done. body and body.ctt
	 * must be non-null.
	 */
	public BaseMessage changToMessageFile() {
		TcpDownMessageFile msg = new TcpDownMessageFile();
		copyBaseField(msg, this);
		msg.body.name = body.ctt.D;
		msg.body.name = body.name;
		msg.body.size = body.size;
		msg.body.type = body.type;
		msg.body.url = body.url;
		msg.body.desc = body.desc;
		msg.body.elapse = body.elapse;
		msg.body.datetime = body.datetime;
		return msg;
	}

	/**
	 * A fresh Body is created here. A group file message turned into an answer by
	 * changToDBCanSaveMsg and then back keeps gid, name, size, type, url, desc, elapse and
	 * datetime.
	 */
	public BaseMessage changToMessageGroupFile() {
		TcpDownMessageGroupFile msg = new TcpDownMessageGroupFile();
		copyBaseField(msg, this);
		msg.body = new TcpUpMessageGroupFile.Body();
		msg.body.name = body.ctt.D;
		msg.body.gid = body.gid;
		msg.body.name = body.name;
		msg.body.size = body.size;
		msg.body.type = body.type;
		msg.body.url = body.url;
		msg.body.desc = body.desc;
		msg.body.elapse = body.elapse;
		msg.body.datetime = body.datetime;
		return msg;
	}

	@Override
	public BaseMessage parse(String rsStr) {
		super.parse(rsStr);
		try {
			JSONObjectProxy jo = new JSONObjectProxy(rsStr);
			JSONObjectProxy t = null;
			try {
				// The fallback accepts "body" sent as a JSON string. If that string is missing or
				// empty, t stays null and no body is built.
				t = jo.getJSONObject("body");
			} catch (Exception e) {
				String s = jo.getStringOrNull("body");
				if (!TextUtils.isEmpty(s)) {
					t = new JSONObjectProxy(s);
				}
			}
			if (t != null) {
				this.body = new TcpUpMessageWaiterConsult.Body();
				this.body.kind = t.getStringOrNull("kind");
				this.body.duration = t.getIntOrNull("duration");
				this.body.datetime = t.getStringOrNull("datetime");
				// Only the presence of a "context" object is recorded: an empty Context is
				// created, and none of o's fields are read.
				JSONObjectProxy o = t.getJSONObjectOrNull("context");
                if (o != null) {
                    this.body.context = new TcpUpMessageWaiterConsult.Context();
                }

				JSONObjectProxy j = null;
				try {
					// Unlike the body fallback, this one has no emptiness check. If the "ctt"
					// string cannot be parsed, the outer catch logs the error, and body keeps
					// kind, duration and datetime but has no ctt.
					j = t.getJSONObject("ctt");
				} catch (Exception e) {
					String s = t.getStringOrNull("ctt");
					j = new JSONObjectProxy(s);
				}
				if (j != null) {
					this.body.ctt = new TcpUpMessageWaiterConsult.Ctt();
					// Each of the six ctt keys is read as a string and becomes null when absent.
					this.body.ctt.D = j.getStringOrNull("D");
					this.body.ctt.R = j.getStringOrNull("R");
					this.body.ctt.G = j.getStringOrNull("G");
					this.body.ctt.B = j.getStringOrNull("B");
					this.body.ctt.F = j.getStringOrNull("F");
					this.body.ctt.S = j.getStringOrNull("S");
				}
			}
		} catch (Exception e) {
			// Errors are logged only; the returned message may be partly filled.
			Log.e(TAG, e.getMessage());
		}

		return this;
	}
}
