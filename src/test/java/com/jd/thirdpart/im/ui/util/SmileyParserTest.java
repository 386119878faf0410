/*
 * Checks SmileyParser, the singleton that init sets up and getInstance returns. addSmileySpans
 * lays ImageSpans over known "#E-" codes and leaves the text as it is. getSmileyLastMacher finds a
 * code only when it ends the text. getData lists the panel items, which SmilyPageAdapter splits
 * into grid pages that each end in the delete key.
 */
package com.jd.thirdpart.im.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.mutao.R;
import com.jd.thirdpart.im.ui.adapter.SmilyPageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmileyParserTest {
	private SmileyParser sp;

	@Before
	public void setUp() {
		SmileyParser.init(RuntimeEnvironment.getApplication());
		sp = SmileyParser.getInstance();
	}

	@Test
	public void codesBecomeImagesAndTheTextStays() {
		String msg = "你好#E-微笑再见#E-握手#E-没有";
		Spanned spanned = (Spanned) sp.addSmileySpans(msg);
		assertEquals(msg, spanned.toString()); // what is sent is the text with its codes
		ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
		// Unknown codes keep their text and get no span, and the spans come in text order.
		assertEquals(2, spans.length); // "#E-没有" is no smiley
		assertEquals("#E-微笑", msg.substring(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])));
		assertEquals("#E-握手", msg.substring(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])));
	}

	@Test
	public void deleteKeyRemovesTheWholeSmileyBeforeTheCursor() {
		assertEquals("#E-握手", sp.getSmileyLastMacher("你好#E-握手").toString());
		// A code followed by other text does not match, and neither does the empty string.
		assertNull(sp.getSmileyLastMacher("#E-握手好"));
		assertNull(sp.getSmileyLastMacher(""));
	}

	@Test
	public void panelOffersEverySmileyWithItsCodeAndTheDeleteKey() {
		List<Map<String, ?>> data = sp.getData();
		assertEquals(60, data.size());
		for (Map<String, ?> item : data) {
			String text = (String) item.get("text");
			Spanned spanned = (Spanned) sp.addSmileySpans(text);
			assertEquals(1, spanned.getSpans(0, text.length(), ImageSpan.class).length);
			// Each panel item's text is "#E-" plus its name, and each parses to exactly one span.
			assertEquals("#E-" + item.get("name"), text);
		}
		Application app = RuntimeEnvironment.getApplication();
		SmilyPageAdapter pages = new SmilyPageAdapter(app, data, new LinearLayout(app), new ArrayList<ImageView>());
		ViewPager pager = new ViewPager(app);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < pages.getCount(); i++) {
			GridView grid = (GridView) ((android.view.View) pages.instantiateItem(pager, i)).findViewById(R.id.jd_dongdong_sdk_gv_smiley);
			int cells = grid.getAdapter().getCount();
			// The last cell of each page is the delete key; only the cells before it are collected
			// as smileys.
			assertEquals("#E-删除", ((Map<?, ?>) grid.getAdapter().getItem(cells - 1)).get("text"));
			for (int c = 0; c < cells - 1; c++) {
				shown.add(((Map<?, ?>) grid.getAdapter().getItem(c)).get("text"));
			}
		}
		// All pages together show 60 smileys. Together with the check on index 59, this shows that
		// the final page still holds the last one.
		assertEquals(60, shown.size()); // the last smiley too
		assertEquals(data.get(59).get("text"), shown.get(59));
	}
}
