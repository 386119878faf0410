/*
 * Passes a Volley string response to JSONParser, choosing parseMuTao or parse by the flag set at
 * construction; the one-argument constructor leaves it false, which selects parse.
 */
package com.jd.mutao.http;

import com.jd.mutao.json.JSONParser;

public class ListenerImpl implements RequestListener.Listener<String> {
	private int mRequestType;
	private boolean mIsMutaoProtocal = false;
	public ListenerImpl(int requestType) {
		this.mRequestType = requestType;
	}
	
	public ListenerImpl(int requestType, boolean isMutaoProtocal) {
		this.mIsMutaoProtocal = isMutaoProtocal;
		this.mRequestType = requestType;
	}

	@Override
	public void onResponse(String response) {
		if(mIsMutaoProtocal)
			JSONParser.parseMuTao(mRequestType, response);
		else
			JSONParser.parse(mRequestType, response);
	}

}
