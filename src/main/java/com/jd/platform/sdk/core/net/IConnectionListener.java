/*
 * Callbacks for connection lifecycle events: success, close, error close, reconnect countdown,
 * failure.
 */
package com.jd.platform.sdk.core.net;

public interface IConnectionListener {
	public void connectionSuccessful();
	public void connectionClosed();
	public void connectionClosedOnError(Exception e);
	public void reconnectingIn(int seconds);
	public void connectionFailed(Exception e);
}
