/*
 * Runs the REST storage client against a local StorageServer that is started with fixed
 * credentials. One test uploads a file, builds an out-link for it and reads the same bytes back
 * through a plain URL. The other signs with a wrong secret and expects the upload to be refused
 * with the error code AccessDenied.
 */
package com.jd.jss.sdk.service.impl.rest.httpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jd.jss.sdk.exceptions.ServiceException;
import com.jd.jss.sdk.security.JCSCredentials;
import com.jd.jss.sdk.service.JCSService;
import com.jd.jss.sdk.service.config.ConfigManager;
import com.jd.jss.sdk.service.model.StorageObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import replacement.StorageServer;

/** Chat uploads: put a file, make its out-link, download it; requests are signed. */
public class JCSRestServiceTest {
	/**
	 * The content includes non-ASCII text and is compared as raw bytes after the round trip.
	 */
	private static final byte[] DATA = "语音 voice data".getBytes(StandardCharsets.UTF_8);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StorageServer server;
	private File file;

	@Before
	public void setUp() throws Exception {
		server = StorageServer.start("access", "secret");
		// This runs before each test builds its service, so the client talks to the server started
		// for that test.
		ConfigManager.getInstance().init(server.getHost(), "60000");
		// The file name has a space and non-ASCII characters; the test reads the object back under
		// object.getName().
		file = folder.newFile("语音 1.amr");
		Files.write(file.toPath(), DATA);
	}

	@After
	public void tearDown() {
		// Stopping the server after each test leaves every test with a server of its own.
		server.stop();
	}

	@Test
	public void putFileThenItsOutLinkGivesTheSameBytes() throws Exception {
		JCSService service = new JCSRestService(new JCSCredentials("access", "secret"));
		StorageObject object = new StorageObject(file);
		service.putObject("file-bucket", object);
		String outLink = service.createOutLink("file-bucket", object.getName(), 0);
		try (InputStream in = new URL(outLink).openStream()) {
			assertArrayEquals(DATA, in.readAllBytes());
		}
	}

	@Test
	public void wrongSecretKeyIsRefused() {
		JCSService service = new JCSRestService(new JCSCredentials("access", "wrong"));
		try {
			service.putObject("file-bucket", new StorageObject(file));
			fail("upload signed with a wrong key was accepted");
		} catch (ServiceException e) {
			assertEquals("AccessDenied", e.getErrorCode());
		}
	}
}
