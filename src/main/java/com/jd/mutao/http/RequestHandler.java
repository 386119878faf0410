/*
 * Runs network requests on one Android Handler thread. create binds a single shared instance to a
 * Looper, and every static wrapper forwards to that instance, so create must be called first.
 * Before that, each wrapper throws NullPointerException. handleMessage picks the request by
 * msg.what and fills a string map from the message's Bundle, in most cases adding base info via
 * RequestUitl. It then encodes the map with Parameters and hands the request code, map and Bundle
 * to RequestProtocal. Image requests skip the map and pass msg.obj straight to RequestProtocal.
 */
package com.jd.mutao.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class RequestHandler extends Handler{

	/**
	 * The one shared instance. It stays null until create runs, and every static wrapper below
	 * dereferences it without a check.
	 */
	private static RequestHandler sRequestHandler = null;
	
	/**
	 * Private, so create is the only way to build one. super(looper) makes handleMessage and
	 * posted runnables run on that looper's thread.
	 */
	private RequestHandler(Looper looper) {
		super(looper);
	}
	
	/**
	 * Only the first call builds the handler. Later calls return the stored instance and ignore
	 * their looper argument, so all messages stay on the first looper's thread.
	 */
	public static RequestHandler create(Looper looper) {
		if (sRequestHandler == null) {
			sRequestHandler = new RequestHandler(looper);
		}
		return sRequestHandler;
	}
	
	/**
	 * Returns null until create has been called; unlike the wrappers, it does not throw.
	 */
	public static RequestHandler instance() {
		return sRequestHandler;
	}
	
	/**
	 * Each static wrapper calls the Handler method with the lowercase name on the shared instance
	 * and returns its result. For the send and post methods, true means the item was placed in the
	 * queue.
	 */
	public static boolean SendEmptyMessage(int what) throws NullPointerException{
		return sRequestHandler.sendEmptyMessage(what);
	}
	
	/**
	 * uptimeMillis is an absolute time in the SystemClock.uptimeMillis time base, not a delay.
	 */
	public static boolean SendEmptyMessageAtTime(int what, long uptimeMillis) throws NullPointerException{
		return sRequestHandler.sendEmptyMessageAtTime(what, uptimeMillis);
	}
	
	/**
	 * delayMillis counts from now. For example, 500 queues the message half a second after the
	 * call.
	 */
	public static boolean SendEmptyMessageDelayed(int what, long delayMillis) throws NullPointerException{
		return sRequestHandler.sendEmptyMessageDelayed(what, delayMillis);
	}
	
	public static boolean SendMessage(Message msg) throws NullPointerException{
		return sRequestHandler.sendMessage(msg);
	}
	
	/**
	 * Puts the message ahead of everything already queued, so it is handled next whatever the
	 * other messages' times.
	 */
	public static boolean SendMessageAtFrontOfQueue(Message msg) throws NullPointerException{
		return sRequestHandler.sendMessageAtFrontOfQueue(msg);
	}
	
	public static boolean SendMessageAtTime(Message msg, long uptimeMillis) throws NullPointerException{
		return sRequestHandler.sendMessageAtTime(msg, uptimeMillis);
	}
	
	public static boolean SendMessageDelayed(Message msg, long delayMillis) throws NullPointerException{
		return sRequestHandler.sendMessageDelayed(msg, delayMillis);
	}
	
	/**
	 * Checks for a pending message with this what code, for example to avoid queueing the same
	 * request twice.
	 */
	public static boolean HasMessages(int what) throws NullPointerException{
		return sRequestHandler.hasMessages(what);
	}
	
	public static boolean HasMessages(int what, Object object) throws NullPointerException{
		return sRequestHandler.hasMessages(what, object);
	}
	
	/**
	 * The returned Message has this handler as its target, so sendToTarget on it ends up in
	 * handleMessage.
	 */
	public static Message ObtainMessage() throws NullPointerException{
		return sRequestHandler.obtainMessage();
	}
	
	public static Message ObtainMessage(int what) throws NullPointerException{
		return sRequestHandler.obtainMessage(what);
	}
	
	public static Message ObtainMessage(int what, Object obj) throws NullPointerException{
		return sRequestHandler.obtainMessage(what, obj);
	}
	
	public static Message ObtainMessage(int what, int arg1, int arg2) throws NullPointerException{
		return sRequestHandler.obtainMessage(what, arg1, arg2);
	}
	
	public static Message ObtainMessage(int what, int arg1, int arg2, Object obj) throws NullPointerException{
		return sRequestHandler.obtainMessage(what, arg1, arg2, obj);
	}
	
	/**
	 * A posted Runnable runs on the looper thread as it is; it never reaches the switch in
	 * handleMessage.
	 */
	public static boolean Post(Runnable r) throws NullPointerException{
		return sRequestHandler.post(r);
	}

	public static boolean PostAtFrontOfQueue(Runnable r) throws NullPointerException{
		return sRequestHandler.postAtFrontOfQueue(r);
	}
	
	public static boolean PostAtTime(Runnable r, long uptimeMillis) throws NullPointerException{
		return sRequestHandler.postAtTime(r, uptimeMillis);
	}
	
	/**
	 * The token lets RemoveCallbacks(r, token) or RemoveCallbacksAndMessages(token) cancel just
	 * this posting.
	 */
	public static boolean PostAtTime(Runnable r, Object token, long uptimeMillis) throws NullPointerException {
		return sRequestHandler.postAtTime(r, token, uptimeMillis);
	}

	public static boolean PostDelayed(Runnable r, long delayMillis) throws NullPointerException{
		return sRequestHandler.postDelayed(r, delayMillis);
	}

	public static void PostDelayed(Runnable r) throws NullPointerException{
		sRequestHandler.removeCallbacks(r);
	}
	
	/**
	 * Drops every pending posting of r that has not run yet; a runnable that is already running is
	 * not stopped.
	 */
	public static void RemoveCallbacks(Runnable r) throws NullPointerException{
		sRequestHandler.removeCallbacks(r);
	}
	
	public static void RemoveCallbacks(Runnable r, Object token) throws NullPointerException{
		sRequestHandler.removeCallbacks(r, token);
	}
	
	/**
	 * With a null token, Handler removes every pending callback and message on this handler.
	 */
	public static void RemoveCallbacksAndMessages(Object token) throws NullPointerException{
		sRequestHandler.removeCallbacksAndMessages(token);
	}
	
	public static void RemoveMessages(int what) throws NullPointerException{
		sRequestHandler.removeMessages(what); 
	}
	
	public static void RemoveMessages(int what, Object object) throws NullPointerException{
		sRequestHandler.removeMessages(what, object); 
	}
	
	/**
	 * Uses the same naming that Handler applies to messages it sends or posts.
	 */
	public static String GetMessageName(Message message) throws NullPointerException{
		return sRequestHandler.getMessageName(message);
	}

	/**
	 * Called on the looper thread for each queued message. Every case except 5 and 6 follows the
	 * same order. First it puts the request-specific keys, then (in all but 7 and 14) lets
	 * getBaseInfo add to the same map, then encodes the map, and last sends it with a code equal
	 * to msg.what.
	 */
	@Override
	public void handleMessage(Message msg) {
		// getData creates an empty Bundle when the message has none, so bundle is not null. A
		// missing key still yields null from getString and 0 from getInt.
		Bundle bundle = msg.getData();
		// A new map for each message, so no values carry over from one request to the next.
		Map<String, String> params = new HashMap<String, String>();
		// msg.what selects the request; each case fills the request parameters from the bundle
		switch (msg.what) {
		// The object in msg.obj is passed on as it is, with the Bundle, and no parameter map is
		// built.
		case 5:
			RequestProtocal.getImage(5, msg.obj, bundle);
			break;
		case 6:
			// Here msg.obj must be a Context, or the cast throws ClassCastException on the looper
			// thread.
			RequestProtocal.saveImageToCache(6, (Context)msg.obj, bundle);
			break;
		case 7:
			// Copies ten string fields one to one from the Bundle; any key not set becomes a null
			// value in the map.
			params.put("body", bundle.getString("body"));
			params.put("clientVersion", bundle.getString("clientVersion"));
			params.put("uuid", bundle.getString("uuid"));
			params.put("client", bundle.getString("client"));
			params.put("networkType", bundle.getString("networkType"));
			params.put("osVersion", bundle.getString("osVersion"));
			params.put("d_brand", bundle.getString("d_brand"));
			params.put("partner", bundle.getString("partner"));
			params.put("screen", bundle.getString("screen"));
			params.put("area", bundle.getString("area"));
			// Unlike the other encoded requests, this one skips getBaseInfo and passes null
			// instead of the Bundle to getData.
			Parameters.encodeParameters(params);
			RequestProtocal.getData(7, params, null);
			break;
		case 10:
			// getBaseInfo gets the map before encoding, so whatever it adds is encoded along with
			// the request keys.
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(10, params, bundle);
			break;
		case 11:
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(11, params, bundle);
			break;
		case 14:
			// Sends the map with no request keys and no base info, so only what encodeParameters
			// does to an empty map goes out.
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(14, params, bundle);
			break;
		case 15:
			params.put("nickname", bundle.getString("nickname"));
			params.put("address", bundle.getString("address"));
			// Int fields become decimal strings with +"". A stored sex of 1 gives "1", and a
			// missing key gives "0" because getInt defaults to 0.
			params.put("sex", bundle.getInt("sex")+"");
			params.put("mobile", bundle.getString("mobile"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(15, params, bundle);
			break;
		case 16:
			// Paging values come from getInt, so the sender must store them as ints. A missing
			// pageNo is sent as "0".
			params.put("pageNo",bundle.getInt("pageNo")+"");
			params.put("maxId",bundle.getInt("maxId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(16, params, bundle);
			break;
		case 17:
			params.put("activityId",bundle.getInt("activityId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(17, params, bundle);
			break;
		case 18:
			params.put("activityId",bundle.getInt("activityId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(18, params, bundle);
			break;
		case 19:
			params.put("activityId",bundle.getInt("activityId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(19, params, bundle);
			break;
		case 20:
			params.put("activityId",bundle.getInt("activityId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(20, params, bundle);
			break;
		case 21:
			params.put("activityId",bundle.getInt("activityId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(21, params, bundle);
			break;
		case 22:
			params.put("activityId",bundle.getInt("activityId")+"");
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(22, params, bundle);
			break;
		case 23:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(23, params, bundle);
			break;
		case 24:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(24, params, bundle);
			break;
		case 25:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			params.put("teamId",bundle.getInt("teamId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(25, params, bundle);
			break;
		case 26:
			params.put("teamId",bundle.getInt("teamId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(26, params, bundle);
			break;
		case 27:
			params.put("teamId",bundle.getInt("teamId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(27, params, bundle);
			break;
		case 28:
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(28, params, bundle);
			break;
		case 29:
			params.put("impressId", bundle.getInt("impressId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(29, params, bundle);
			break;
		case 30:
			// String.valueOf turns a missing entry into the text "null"; otherwise it uses the
			// stored object's toString.
			params.put("imgFile", String.valueOf(bundle.getSerializable("imgFile")));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(30, params, bundle);
			break;
		case 31:
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(31, params, bundle);
			break;
		case 32:
			params.put("sex",bundle.getInt("sex")+"");
			params.put("startAge",bundle.getInt("startAge")+"");
			params.put("endAge",bundle.getInt("endAge")+"");
			params.put("startHeight",bundle.getInt("startHeight")+"");
			params.put("endHeigh",bundle.getInt("endHeigh")+"");
			params.put("education",bundle.getInt("education")+"");
			// In this request and in 33, address is read with getInt, but request 15 reads it with
			// getString. The sender has to store the type each request reads, or the value comes
			// out as 0 or null.
			params.put("address",bundle.getInt("address")+"");
			params.put("hometown",bundle.getInt("hometown")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(32, params, bundle);
			break;
		case 33:
			params.put("nickname",bundle.getString("nickname"));
			params.put("address", bundle.getInt("address")+"");
			params.put("sex", bundle.getInt("sex")+"");
			params.put("mobile", bundle.getString("mobile"));
			params.put("friendStatus", bundle.getInt("friendStatus")+"");
			// birth is read as a long, so a value past the int range, such as a time in
			// milliseconds, is kept whole in the string.
			params.put("birth", bundle.getLong("birth")+"");
			params.put("height", bundle.getInt("height")+"");
			params.put("education", bundle.getInt("education")+"");
			params.put("occupation", bundle.getString("occupation"));
			params.put("industry", bundle.getInt("industry")+"");
			params.put("hometown", bundle.getInt("hometown")+"");
			params.put("sign", bundle.getString("sign"));
			params.put("heartMonologue", bundle.getString("heartMonologue"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(33, params, bundle);
			break;
		case 34:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(34, params, bundle);
			break;
		case 35:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(35, params, bundle);
			break;
		case 36:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(36, params, bundle);
			break;
		case 37:
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(37, params, bundle);
			break;
		case 38:
			params.put("friendPin", bundle.getString("friendPin"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(38, params, bundle);
			break;
		case 39:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(39, params, bundle);
			break;
		case 40:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(40, params, bundle);
			break;
		case 41:
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(41, params, bundle);
			break;
		case 42:
			params.put("friendPin",bundle.getString("friendPin"));
			// In requests 42, 44, 45 and 46, msgId is read with getInt, while request 61 reads it
			// as a string.
			params.put("msgId",bundle.getInt("msgId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(42, params, bundle);
			break;
		case 43:
			params.put("friendPin",bundle.getString("friendPin"));
			params.put("msg",bundle.getString("msg"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(43, params, bundle);
			break;
		case 44:
			params.put("friendPin",bundle.getString("friendPin"));
			params.put("msgId",bundle.getInt("msgId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(44, params, bundle);
			break;
		case 45:
			params.put("friendPin",bundle.getString("friendPin"));
			params.put("msgId",bundle.getInt("msgId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(45, params, bundle);
			break;
		case 46:
			params.put("friendPin",bundle.getString("friendPin"));
			params.put("msgId",bundle.getInt("msgId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(46, params, bundle);
			break;
		case 47:
			params.put("friendPin", bundle.getString("friendPin"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(47, params, bundle);
			break;
		case 49:
			params.put("picId",bundle.getInt("picId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(49, params, bundle);
			break;
		case 50:
			params.put("picId",bundle.getInt("picId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(50, params, bundle);
			break;
		case 51:
			params.put("friendPin", bundle.getString("friendPin"));
			params.put("impress", bundle.getString("impress"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(51, params, bundle);
			break;
		case 52:
			params.put("teamId",bundle.getInt("teamId")+"");
			params.put("pageNo",bundle.getInt("pageNo")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(52, params, bundle);
			break;
		case 53:
			params.put("activityId",bundle.getInt("activityId")+"");
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(53, params, bundle);
			break;
		case 55:
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(55, params, bundle);
			break;
		case 57:
			params.put("log", bundle.getString("log"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(57, params, bundle);
			break;
		case 58:
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(58, params, bundle);
			break;
		case 59:
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(59, params, bundle);
			break;
		case 60:
			params.put("friendPin", bundle.getString("friendPin"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(60, params, bundle);
			break;
		case 61:
			params.put("friendPin", bundle.getString("friendPin"));
			// msgId is read with getString here, so a sender that stored it as an int gets a null
			// value in the map.
			params.put("msgId", bundle.getString("msgId"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(61, params, bundle);
			break;
		case 62:
			// pins is passed through as one string; any list of several values has to be joined by
			// the sender.
			params.put("pins", bundle.getString("pins"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(62, params, bundle);
			break;
		case 63:
			params.put("groupIds", bundle.getString("groupIds"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(63, params, bundle);
			break;
		case 64:
			params.put("friendPin", bundle.getString("friendPin"));
			RequestUitl.getInstance().getBaseInfo(params);
			Parameters.encodeParameters(params);
			RequestProtocal.getMutaoData(64, params, bundle);
			break;
		// Codes without a case, for example 48, 54 and 56, reach this branch, are dropped and send
		// nothing.
		default:
			break;
		}
	}
}
