package com.jd.mutao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.TestApp;
import com.jd.mutao.data.base.DBHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.BackendServer;
import replacement.BackendState;

/** Jobs J27–J32: my territory (tab 3). */
@RunWith(RobolectricTestRunner.class)
public class TerritoryJobsTest {
	private BackendServer mBackend;
	private BackendState.User mUser;

	@Before
	public void setUp() throws Exception {
		mBackend = TestApp.start();
		TestApp.signIn("xiaotao");
		mUser = mBackend.state().user("xiaotao");
	}

	// J27: the portrait: camera, then the crop the app asks for; the cropped picture is uploaded and becomes the avatar
	@Test
	public void changeAvatarWithCameraAndCrop() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MainActivity main = territory();
		main.findViewById(R.id.fragment_myterritory_profile_layout_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);

		Intent camera = device(main, MediaStore.ACTION_IMAGE_CAPTURE);
		Intent crop = device(main, "com.android.camera.action.CROP");
		assertEquals(500, crop.getIntExtra("outputX", 0));

		TestApp.runUntil(() -> mUser.imgUrl.startsWith("upload"));
		assertEquals(mBackend.img(mUser.imgUrl), DBHelper.getUserHeadImg("xiaotao"));
		assertEquals(500, served(mUser.imgUrl).getWidth());
	}

	// J28: own profile from tab 3: change the nickname and save (33), what the next getMyInfo (28) shows; the birthday stays
	@Test
	public void editOwnProfileFieldsAndPhotos() throws Exception {
		long birth = mUser.birth;
		Activity detail = personalDetail();
		assertEquals("小桃", text(detail, R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname_content));
		String birthText = text(detail, R.id.activity_my_territory_personal_detail_basic_introduce_layout_birth_content);
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birth);
		assertEquals(born.get(Calendar.YEAR) + "/" + (born.get(Calendar.MONTH) + 1) + "/" + born.get(Calendar.DAY_OF_MONTH), birthText);

		detail.findViewById(R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname).performClick();
		input("桃子");
		detail.findViewById(R.id.layout_main_title_bar_save).performClick();
		TestApp.runUntil(() -> "设置保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("桃子", mUser.nickname);

		Activity again = personalDetail();
		assertEquals("桃子", text(again, R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname_content));
		assertEquals(birthText, text(again, R.id.activity_my_territory_personal_detail_basic_introduce_layout_birth_content));

		// photos: add one from the gallery, make it the portrait (50), delete the old one (49)
		GridView grid = (GridView) again.findViewById(R.id.activity_my_territory_personal_detail_scrollview_photo_wall);
		assertEquals(2, grid.getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		device(again, Intent.ACTION_GET_CONTENT);
		TestApp.runUntil(() -> grid.getCount() == 3 && grid.getChildCount() == 3);
		assertEquals(2, mUser.pictures.size());
		BackendState.Picture added = mUser.pictures.get(1);
		assertEquals(500, served(added.imgUrl).getHeight());

		longPress(grid, 1);
		choose(1);
		TestApp.runUntil(() -> mBackend.img(added.imgUrl).equals(DBHelper.getUserHeadImg("xiaotao")));
		assertEquals(added.imgUrl, mUser.imgUrl);

		longPress(grid, 0);
		choose(0);
		TestApp.runUntil(() -> grid.getCount() == 2);
		assertEquals(1, mUser.pictures.size());
		assertEquals(added.picId, mUser.pictures.get(0).picId);
	}

	/** The main screen on tab 3. */
	private static MainActivity territory() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApp.runUntil(() -> main.findViewById(R.id.fragment_myterritory_profile_layout_image) != null);
		main.findViewById(R.id.layout_tab_bar_tab_3_rl).performClick();
		return main;
	}

	/** Tab 3's "个人信息", with the profile (28) loaded. */
	private static Activity personalDetail() throws InterruptedException {
		MainActivity main = territory();
		main.findViewById(R.id.fragment_myterritory_profile_layout_personal).performClick();
		Activity detail = next(main, MyTerritoryPersonalDetailActivity.class);
		TestApp.runUntil(() -> text(detail, R.id.activity_my_territory_personal_detail_basic_introduce_layout_nickname_content).length() > 0);
		return detail;
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
		final Intent[] started = new Intent[1];
		TestApp.runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/**
	 * The camera, gallery or crop screen the activity started: it writes its picture where the intent asks
	 * (EXTRA_OUTPUT) and hands back RESULT_OK.
	 */
	private static Intent device(Activity activity, String action) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		BufferedImage image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xE5416B);
		assertTrue(ImageIO.write(image, "jpg", new File(output.getPath())));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		return started.intent;
	}

	/** Types into the app's input dialog and confirms. */
	private static void input(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.layout_edit_dialog_editor)).setText(text);
		dialog.findViewById(R.id.layout_edit_dialog_button_right).performClick();
	}

	/** Picks an entry of the app's choose dialog. */
	private static void choose(int item) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_alert_choose_dialog_choose_layout);
		items.getChildAt(item).performClick();
	}

	private static void longPress(GridView grid, int position) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The device's media scanner, which Android asks for the camera's output file (MediaStore.scanFile). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** An image as the backend serves it. */
	private BufferedImage served(String name) throws Exception {
		return ImageIO.read(new URL(mBackend.img(name)));
	}
}
