/*
 * Supplies the values the REST layer reads for this service: the endpoint, the prefixes of its own
 * headers and metadata, the word that starts the Authorization header, and the HTTP and HTTPS
 * ports.
 */
package com.jd.jss.sdk.service.impl.rest.httpclient;

import com.jd.jss.sdk.security.JCSCredentials;
import com.jd.jss.sdk.service.JCSService;
import com.jd.jss.sdk.service.config.ConfigManager;

/**
 * The JCS storage service: host from {@link ConfigManager}, headers prefixed x-jss-,
 * requests signed "jingdong accessKey:signature".
 */
public class JCSRestService extends JCSService {

	public JCSRestService(JCSCredentials credentials) {
		super(credentials);
	}

	@Override
	public String getEndpoint() {
		// Looked up on every call, so the endpoint stays null until ConfigManager.init has run.
		return ConfigManager.getInstance().getHostName();
	}

	@Override
	public String getRestHeaderPrefix() {
		return "x-jss-";
	}

	@Override
	public String getRestMetadataPrefix() {
		return "x-jss-meta-";
	}

	@Override
	protected String getSignatureIdentifier() {
		return "jingdong";
	}

	@Override
	protected int getHttpPort() {
		return 80;
	}

	@Override
	protected int getHttpsPort() {
		return 443;
	}
}
