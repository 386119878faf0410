/*
 * Guesses a content type from a file name through the JDK's name table, returning
 * application/octet-stream when nothing matches, e.g. for a name without an extension.
 */
package com.jd.jss.sdk.service.utils;

import java.io.File;
import java.net.URLConnection;

/**
 * Content type of a file, from its name.
 */
public class Mimetypes {
	public static final String MIMETYPE_OCTET_STREAM = "application/octet-stream";

	private static final Mimetypes instance = new Mimetypes();

	public static Mimetypes getInstance() {
		return instance;
	}

	public String getMimetype(File file) {
		String mimetype = URLConnection.guessContentTypeFromName(file.getName());
		return mimetype != null ? mimetype : MIMETYPE_OCTET_STREAM;
	}
}
