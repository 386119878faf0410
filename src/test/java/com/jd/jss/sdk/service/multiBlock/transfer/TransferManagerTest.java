/*
 * Uploads a file just over 2 MB through TransferManager to a local StorageServer, then downloads
 * it by out-link and checks that every byte matches, so the blocks must be stored and joined in
 * order.
 */
package com.jd.jss.sdk.service.multiBlock.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.jd.jss.sdk.security.JCSCredentials;
import com.jd.jss.sdk.service.config.ConfigManager;
import com.jd.jss.sdk.service.impl.rest.httpclient.JCSRestService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import replacement.StorageServer;

public class TransferManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Test tmconfig.property: threshold and block size 1 MB, so this file goes up in 3 blocks. */
	@Test
	public void fileAboveThresholdGoesUpInBlocksAndMerges() throws Exception {
		StorageServer server = StorageServer.start("access", "secret");
		try {
			ConfigManager.getInstance().init(server.getHost(), "60000");
			// 2 * 1024 * 1024 + 1000 = 2,098,152 bytes, which makes two full 1 MB blocks and a
			// last block of 1000 bytes.
			byte[] data = new byte[2 * 1024 * 1024 + 1000];
			// The fixed seed gives the same bytes on every run.
			new Random(7).nextBytes(data);
			File file = folder.newFile("big.zip");
			Files.write(file.toPath(), data);
			JCSCredentials credentials = new JCSCredentials("access", "secret");

			assertTrue(new TransferManager(credentials).multiBlockUpload("file-bucket", "big.zip", file));

			String outLink = new JCSRestService(credentials).createOutLink("file-bucket", "big.zip", 0);
			try (InputStream in = new URL(outLink).openStream()) {
				assertArrayEquals(data, in.readAllBytes());
			}
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}
}
