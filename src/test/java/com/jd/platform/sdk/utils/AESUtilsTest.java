package com.jd.platform.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jd.platform.sdk.message.MessageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat login token and stored storage keys: AES with the key of the native JDToolkit (stubs/native). */
@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {

	@Test
	public void loginTokenDecryptsWithJDToolkitKey() throws Exception {
		// Chinese and a space check that non-ASCII text survives.
		String password = "密码 pw-123";

		String token = MessageFactory.createToken(password);

		assertFalse(token.contains(password));
		// Decrypting with JDToolkit's key must give the password back, so createToken encrypts
		// with that key.
		assertEquals(password, AESUtils.decrypt(token, JDToolkit.getKey()));
	}
}
