/*
 * Carries only the base message fields of an agent evaluation reply: parse passes the string to
 * the base parse and adds no body. toString labels it TcpDownIqEvaluationResult and prints gid as
 * mgid.
 */
package com.jd.platform.sdk.message.receive;

import com.jd.platform.sdk.message.BaseMessage;

public class TcpDownIqWaiterEvaluationResult extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private static final String TAG = TcpDownIqWaiterEvaluationResult.class.getSimpleName();

	@Override
	public String toString() {
		return "TcpDownIqEvaluationResult [id=" + id + ", aid=" + aid + ", from=" + from + ", to=" + to + ", type="
				+ type + ", ver=" + ver + ", mid=" + mid + ", mgid=" + gid + "]";
	}

	@Override
	public BaseMessage parse(String jsonString) {
		super.parse(jsonString);
		return this;
	}
}
