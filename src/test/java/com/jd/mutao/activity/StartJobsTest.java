package com.jd.mutao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.myinterface.HttpsLoginListener;
import com.jd.mutao.preferences.SharedPreferencesWraper;
import com.jd.mutao.utils.AddressListUtil;
import com.jd.mutao.utils.ImageFileCache;
import com.jd.mutao.utils.LoginAndRegistUtil;
import com.jd.platform.sdk.utils.AESUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import replacement.BackendServer;
import replacement.BackendState;

/** Start, guide, log in, register, choose a city, complete the profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private BackendServer mBackend;

	@Before
	public void setUp() throws Exception {
		mBackend = TestApp.start();
	}

	// a signed-in user starts the app: areas (14), splash image (10), state (11), then the main screen
	@Test
	public void startSignedInGoesThroughSplashToMain() throws Exception {
		signIn("xiaotao");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		Activity main = next(splash, MainActivity.class);

		assertEquals("北京", AddressListUtil.getInstance().getAddressLists().get(0).getProvinceName());
		assertEquals(main, MainActivity.sMainActivity);
		// the splash picture (10) is kept, and the next start shows it while its time lasts
		TestApp.runUntil(() -> new ImageFileCache(main).getImage("splash_bg") != null);
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(((ImageView) again.findViewById(R.id.activity_splash_logo_image)).getDrawable() instanceof BitmapDrawable);
		next(again, MainActivity.class);
	}

	// the first start shows the guide; its last page leads to the login screen
	@Test
	public void firstStartShowsGuideThenLogin() throws Exception {
		Activity guide = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), GuidanceActivity.class);
		((ViewFlow) guide.findViewById(R.id.activity_guidance_viewflow)).snapToScreen(3);
		guide.findViewById(R.id.activity_guidance_start).performClick();

		next(guide, LoginActivity.class);
		assertFalse(SharedPreferencesWraper.getDefaultSharedPreferences().getBoolean("first_login", true));
	}

	// account and password, then areas and state as at the start, to the main screen
	@Test
	public void loginWithPasswordGoesToMain() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.activity_login_account, "dalin");
		type(login, R.id.activity_login_password, "shanshang");
		login.findViewById(R.id.activity_login_loginbtn).performClick();

		next(login, MainActivity.class);
		assertEquals("dalin", SharedPreferencesWraper.getDefaultSharedPreferences().getString("pin_mutao", null));
		// the password is kept for the chat login, encrypted
		String kept = SharedPreferencesWraper.getDefaultSharedPreferences().getString("password_mutao", null);
		assertNotEquals("shanshang", kept);
		assertEquals("shanshang", AESUtils.decryptPassword(kept));
	}

	// the sign-in refuses an empty password: the login screen stays, with the reason
	@Test
	public void loginWithEmptyPasswordStaysWithItsMessage() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.activity_login_account, "dalin");
		login.findViewById(R.id.activity_login_loginbtn).performClick();

		TestApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误，请重新尝试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	// register a mobile number with the SMS code, nick, city and sex (15), then the main screen
	@Test
	public void registerByPhoneGoesToMain() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activity_login_registbtn).performClick();
		Activity regist = next(login, RegistActivity.class);
		type(regist, R.id.activity_regist_phone_edt, "13900000009");
		regist.findViewById(R.id.activity_regist_getsms).performClick();
		TestApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码已经成功下发", ShadowToast.getTextOfLatestToast());

		type(regist, R.id.activity_regist_code_edt, "4321");
		type(regist, R.id.activity_regist_nick_edt, "小明");
		regist.findViewById(R.id.activity_regist_address_rl).performClick();
		chooseCity(regist, 2, 1);
		regist.findViewById(R.id.activity_regist_male_radio).performClick();
		regist.findViewById(R.id.activoty_regist_registbtn).performClick();

		next(regist, MainActivity.class);
		BackendState.User user = mBackend.state().user("13900000009");
		assertEquals("小明", user.nickname);
		assertEquals(1, user.sex.intValue());
		assertEquals(302, user.address.intValue());
	}

	// province, then city; the result carries both names and ids (the area tables are fetched when empty)
	@Test
	public void chooseCityGivesProvinceAndCity() throws Exception {
		Activity address = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		TestApp.runUntil(() -> ((ListView) address.findViewById(R.id.activity_address_list_listview)).getCount() > 0);

		Intent result = pick(address, 2, 1);

		assertEquals(AddressListActivity.RESULT_ADDRESS, shadowOf(address).getResultCode());
		assertEquals("广东", result.getStringExtra("province"));
		assertEquals(3, result.getIntExtra("provinceId", 0));
		assertEquals("深圳", result.getStringExtra("city"));
		assertEquals(302, result.getIntExtra("cityId", 0));
	}

	// a user whose profile is incomplete is sent from the start to complete it (15), then to the main screen
	@Test
	public void completeProfileFromStartGoesToMain() throws Exception {
		signIn("newbie");
		Activity info = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ConsummateInfoActivity.class);
		assertEquals("13800000004", ((EditText) info.findViewById(R.id.activity_consummate_info_phone_edt)).getText().toString());

		type(info, R.id.activity_consummate_info_nick_edt, "新来的");
		info.findViewById(R.id.activity_consummate_info_address_rl).performClick();
		chooseCity(info, 0, 0);
		info.findViewById(R.id.activity_consummate_info_female_radio).performClick();
		info.findViewById(R.id.activity_consummate_info_confirmbtn).performClick();

		next(info, MainActivity.class);
		BackendState.User user = mBackend.state().user("newbie");
		assertEquals("新来的", user.nickname);
		assertEquals(2, user.sex.intValue());
		assertEquals(101, user.address.intValue());
	}

	// log out from my territory: preferences and sign-in are gone, the login screen follows
	@Test
	public void logoutFromMyTerritoryGoesToLogin() throws Exception {
		signIn("xiaotao");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApp.runUntil(() -> main.findViewById(R.id.fragment_myterritory_setting_logout) != null);
		main.findViewById(R.id.layout_tab_bar_tab_3_rl).performClick();
		main.findViewById(R.id.fragment_myterritory_setting_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(SharedPreferencesWraper.getDefaultSharedPreferences().getString("pin_mutao", null));
		assertEquals(LoginAndRegistUtil.STATE_NEED_LOGIN, LoginAndRegistUtil.getInstance().CheckLogin("xiaotao"));
	}

	/** Signed in by an earlier run of the app: the sign-in SDK and the preferences keep it. */
	private static void signIn(String account) throws InterruptedException {
		final Bundle[] signedIn = new Bundle[1];
		LoginAndRegistUtil.getInstance().setLoginListener(new HttpsLoginListener() {
			@Override
			public void LoginResult(Bundle data) {
				signedIn[0] = data;
			}

			@Override
			public void LoginErr(String e, Object o) {
			}
		});
		LoginAndRegistUtil.getInstance().Login(account, "mutao");
		TestApp.runUntil(() -> signedIn[0] != null);
		assertEquals(account, signedIn[0].getString("pin"));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The app runs until `from` starts the next screen, which is then created and shown. */
	private static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
		final Intent[] started = new Intent[1];
		TestApp.runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("no screen after " + from.getClass().getSimpleName(), started[0]);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** The city screen the caller started: pick a row of provinces and of cities, and hand the result back. */
	private static void chooseCity(Activity caller, int province, int city) throws InterruptedException {
		Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
		Activity address = next(caller, AddressListActivity.class);
		TestApp.runUntil(() -> ((ListView) address.findViewById(R.id.activity_address_list_listview)).getCount() > 0);
		Intent result = pick(address, province, city);
		shadowOf(caller).receiveResult(request, shadowOf(address).getResultCode(), result);
	}

	private static Intent pick(Activity address, int province, int city) {
		ListView list = (ListView) address.findViewById(R.id.activity_address_list_listview);
		list.performItemClick(null, province, province);
		address.findViewById(R.id.activity_address_list_nextbtn).performClick();
		list.performItemClick(null, city, city);
		address.findViewById(R.id.activity_address_list_nextbtn).performClick();
		assertTrue(address.isFinishing());
		return shadowOf(address).getResultIntent();
	}
}
