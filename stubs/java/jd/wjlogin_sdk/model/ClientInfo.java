/*
 * Stand-in for jd.wjlogin_sdk.model.ClientInfo of JD's sign-in SDK (see WJLoginHelper): what the app tells
 * the sign-in service about itself. The stand-in has no service to tell, so it keeps none of it.
 */
package jd.wjlogin_sdk.model;

public class ClientInfo {
	public void setDwAppID(short dwAppID) {
	}

	public void setClientType(String clientType) {
	}

	public void setOsVer(String osVer) {
	}

	public void setDwAppClientVer(String dwAppClientVer) {
	}

	public void setScreen(String screen) {
	}

	public void setAppName(String appName) {
	}

	public void setArea(String area) {
	}

	public void setUuid(String uuid) {
	}

	public void setDwGetSig(int dwGetSig) {
	}
}
