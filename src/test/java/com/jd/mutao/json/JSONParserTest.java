/*
 * Sends the user-state and profile-completion requests through RequestUitl against the test
 * backend and checks the parsed replies. TestApp.Answers gathers each reply under its request
 * type, and await returns the one for the given type. The first test walks a new user from status
 * 2 to status 0 by completing the profile. The second checks the replies for a request with no
 * sign-in, for a rejected request and for a body that is not JSON.
 */
package com.jd.mutao.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.jd.mutao.TestApp;
import com.jd.mutao.http.RequestType;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.protocaldata.GetUserState;
import com.jd.mutao.protocaldata.ProtocalBodyBase;
import com.jd.mutao.protocaldata.ProtocalDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	@Test
	public void incompleteProfileIsCompletedThroughRegister() throws Exception {
		TestApp.start();
		TestApp.signIn("newbie");
		TestApp.Answers answers = new TestApp.Answers();
		RequestUitl.getInstance().RequestUserState();
		GetUserState state = answers.await(RequestType.REQUEST_USER_STATE);
		// A signed-in user whose profile is not complete gets status 2, with the mobile number
		// already filled in.
		assertEquals(2, state.getStatus().intValue());
		assertEquals("13800000004", state.getData().getMobile());

		// City id 302 comes back below as the address "广东深圳", and the false flag comes back as sex
		// 2. The nickname's "&" checks that it survives the round trip unchanged.
		RequestUitl.getInstance().RequestConsummateInfo("桃子 & 李子", 302, false, "13800000004");
		ProtocalBodyBase registered = answers.await(RequestType.REQUEST_CONSUMMATE_INFO);
		assertEquals(0, registered.getStatus().intValue());
		RequestUitl.getInstance().RequestUserState();
		state = answers.await(RequestType.REQUEST_USER_STATE);
		assertEquals(0, state.getStatus().intValue());
		assertEquals("桃子 & 李子", state.getData().getNickname());
		assertEquals("广东深圳", state.getData().getAddress());
		assertEquals(2, state.getData().getSex().intValue());
		assertTrue(answers.errors.isEmpty());
	}

	@Test
	public void rejectedRequestArrivesAs4AndLostSessionAs56() throws Exception {
		// No signIn here, so the state request is answered under REQUEST_RELOGIN with status 100
		// and a reason.
		TestApp.start();
		TestApp.Answers answers = new TestApp.Answers();
		RequestUitl.getInstance().RequestUserState();
		ProtocalBodyBase relogin = answers.await(RequestType.REQUEST_RELOGIN);
		assertEquals(100, relogin.getStatus().intValue());
		assertFalse(relogin.getFailedReason().isEmpty());

		TestApp.signIn("newbie");
		// The null city is rejected, so the reply arrives under REQUEST_DATA_ERR with code 1. No
		// entry is recorded under the two request types themselves.
		RequestUitl.getInstance().RequestConsummateInfo("桃子", null, true, "13800000004");
		ProtocalDataBase rejected = answers.await(RequestType.REQUEST_DATA_ERR);
		assertEquals(1, rejected.getCode().intValue());
		assertFalse(rejected.getFailedReason().isEmpty());
		assertFalse(answers.got.containsKey(RequestType.REQUEST_USER_STATE));
		assertFalse(answers.got.containsKey(RequestType.REQUEST_CONSUMMATE_INFO));
		assertTrue(answers.errors.isEmpty());

		// a reply that is not the envelope arrives as 4 too
		JSONParser.parseMuTao(RequestType.REQUEST_USER_STATE, "<html>busy</html>");
		assertNull(((ProtocalDataBase) answers.await(RequestType.REQUEST_DATA_ERR)).getCode());
	}
}
