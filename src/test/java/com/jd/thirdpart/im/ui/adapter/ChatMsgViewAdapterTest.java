package com.jd.thirdpart.im.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mutao.R;
import com.jd.mutao.database.data.Friend;
import com.jd.platform.sdk.message.BaseMessage;
import com.jd.platform.sdk.message.receive.TcpDownMessageChat;
import com.jd.platform.sdk.message.receive.TcpDownMessageFile;
import com.jd.platform.sdk.message.receive.TcpDownMessageWaiterAnswer;
import com.jd.platform.sdk.message.request.TcpUpMessageChat;
import com.jd.platform.sdk.message.request.TcpUpMessageFile;
import com.jd.platform.sdk.message.request.TcpUpMessageWaiterConsult;
import com.jd.thirdpart.im.ui.foreground.view.PullDownListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMsgViewAdapterTest {
	private Activity activity;
	private ListView parent;
	private ChatMsgViewAdapter adapter;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new ListView(activity);
		adapter = new ChatMsgViewAdapter(activity, new PullDownListView(activity), new ArrayList<Object>(), null, "fromGroup", "g1");
		adapter.putFriendInData("me", new Friend(null, "我", "", "me"));
		adapter.putFriendInData("you", new Friend(null, "小红", "", "you"));
	}

	@Test
	public void sentAndReceivedTextImageAndVoiceRows() throws Exception {
		File image = new File(activity.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File voice = new File(activity.getCacheDir(), "voice.amr");
		new FileOutputStream(voice).close();

		// as the chat fragments add what they send
		TcpUpMessageChat text = new TcpUpMessageChat(null, "me", "app", "you", "app", new TcpUpMessageChat.Body("你好#E-微笑", "text", 0));
		TcpUpMessageFile file = new TcpUpMessageFile(null, "me", "app", "you", "app", new TcpUpMessageFile.Body(image.getPath(), "1", null, null, null, null));
		file.verForDBorUi.localFilePath = image.getPath();
		TcpUpMessageChat sound = new TcpUpMessageChat(null, "me", "app", "you", "app", new TcpUpMessageChat.Body(voice.getPath(), "voice", 5));
		sound.verForDBorUi.localFilePath = voice.getPath();
		adapter.addEntity(text.changToDBCanSaveMsg());
		adapter.addEntity(file.changToDBCanSaveMsg());
		adapter.addEntity(sound.changToDBCanSaveMsg());
		// as they arrive from the IM server
		adapter.addEntity(received(new TcpDownMessageChat(), "{\"content\":\"好的#E-握手\",\"kind\":\"text\"}"));
		adapter.addEntity(received(new TcpDownMessageFile(), "{\"name\":\"a.png\",\"url\":\"http://127.0.0.1:9/a.png\"}"));
		adapter.addEntity(received(new TcpDownMessageChat(), "{\"content\":\"http://127.0.0.1:9/v.amr\",\"kind\":\"voice\",\"duration\":3}"));

		View row = adapter.getView(0, null, parent);
		TextView content = (TextView) row.findViewById(R.id.jd_dongdong_sdk_tv_chatcontent);
		assertEquals("你好#E-微笑", content.getText().toString());
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals(View.GONE, row.findViewById(R.id.jd_dongdong_sdk_content_img_ll).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.jd_dongdong_sdk_pb_msg_send_state).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.jd_dongdong_sdk_iv_username).getVisibility());
		adapter.setMsgState(((BaseMessage) adapter.getItem(0)).id, 1, 1);
		row = adapter.getView(0, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.jd_dongdong_sdk_pb_msg_send_state).getVisibility());

		row = adapter.getView(1, null, parent);
		assertImage(row);
		assertTrue(((ImageView) row.findViewById(R.id.jd_dongdong_sdk_iv_chatimage)).getDrawable() instanceof BitmapDrawable);

		row = adapter.getView(2, null, parent);
		assertVoice(row, "5\"");

		row = adapter.getView(3, null, parent);
		assertNull(row.findViewById(R.id.jd_dongdong_sdk_pb_msg_send_state));
		content = (TextView) row.findViewById(R.id.jd_dongdong_sdk_tv_chatcontent);
		assertEquals("好的#E-握手", content.getText().toString());
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals("小红", ((TextView) row.findViewById(R.id.jd_dongdong_sdk_iv_username)).getText().toString());

		assertImage(adapter.getView(4, null, parent));
		assertVoice(adapter.getView(5, null, parent), "3\"");
		assertEquals(Arrays.asList(1, 1, 1, 0, 0, 0), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
				adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4), adapter.getItemViewType(5)));
	}

	@Test
	public void systemTipHasItsOwnRow() {
		TcpDownMessageWaiterAnswer tip = (TcpDownMessageWaiterAnswer) received(new TcpDownMessageChat(), "{\"content\":\"客服离线，请留言\",\"kind\":\"text\"}");
		tip.verForDBorUi.chatMsgType = 4;
		adapter.addEntity(tip);
		View row = adapter.getView(0, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.jd_dongdong_sdk_chat_left_msg_ll).getVisibility());
		assertEquals("客服离线，请留言", ((TextView) row.findViewById(R.id.jd_dongdong_sdk_system_msg_tv)).getText().toString());
	}

	@Test
	public void olderHistoryGoesIntoTheListTheFragmentHolds() {
		List<Object> history = new ArrayList<Object>();
		history.add(received(new TcpDownMessageChat(), "{\"content\":\"3\",\"kind\":\"text\"}"));
		adapter.notifyDataSetChanged(history);
		history.addAll(0, Arrays.asList(received(new TcpDownMessageChat(), "{\"content\":\"1\",\"kind\":\"text\"}"),
				received(new TcpDownMessageChat(), "{\"content\":\"2\",\"kind\":\"text\"}")));
		adapter.addEntity(received(new TcpDownMessageChat(), "{\"content\":\"4\",\"kind\":\"text\"}"));
		assertEquals(4, adapter.getCount());
		assertEquals(4, history.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(String.valueOf(i + 1), ((TcpDownMessageWaiterAnswer) adapter.getItem(i)).body.ctt.D);
		}
	}

	private static BaseMessage received(BaseMessage msg, String body) {
		msg.parse("{\"id\":\"m" + body.hashCode() + "\",\"from\":{\"pin\":\"you\",\"app\":\"app\"},\"to\":{\"pin\":\"me\",\"app\":\"app\"},\"body\":" + body + "}");
		return msg instanceof TcpDownMessageChat ? ((TcpDownMessageChat) msg).changToDBCanSaveMsg() : ((TcpDownMessageFile) msg).changToDBCanSaveMsg();
	}

	private static void assertImage(View row) {
		assertEquals(View.GONE, row.findViewById(R.id.jd_dongdong_sdk_tv_chatcontent).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.jd_dongdong_sdk_content_img_ll).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.jd_dongdong_sdk_audio_play_time).getVisibility());
	}

	private static void assertVoice(View row, String duration) {
		assertEquals(View.GONE, row.findViewById(R.id.jd_dongdong_sdk_tv_chatcontent).getVisibility());
		assertEquals(duration, ((TextView) row.findViewById(R.id.jd_dongdong_sdk_audio_play_time)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.jd_dongdong_sdk_iv_chatimage)).getDrawable() instanceof AnimationDrawable);
	}
}
