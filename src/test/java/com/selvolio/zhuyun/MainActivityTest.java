/*
 * Checks MainActivity's WebView shell under Robolectric. It covers the start page and script
 * bridge, in-place link loading with title and progress bar, the "more" popup and its copy-link
 * and refresh entries, and back-key handling. Its static helpers start the activity, drain the
 * main looper and move between pages through the activity's own WebViewClient. LoginTest and
 * ShareTest import these helpers, so changing them changes those classes too.
 */
package com.selvolio.zhuyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The start page MainActivity is expected to load; other page URLs here are built on it.
	 */
	static final String SITE = "http://shop.example/";

	static MainActivity start() {
		// setup() runs create, start and resume; idle then runs work posted to the main looper, so
		// the first load is done before a test looks.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static WebView webView(MainActivity activity) {
		return (WebView) activity.findViewById(R.id.wv_zy_show);
	}

	/** Follows a link of the page to url; the page is still loading. */
	static WebViewClient follow(MainActivity activity, String url) {
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The client must claim the link by returning true, so that the activity loads it in its
		// own WebView; the assertion fails if the link is left to the system.
		assertTrue(client.shouldOverrideUrlLoading(webView, url));
		return client;
	}

	/** Follows a link of the page to url and lets the page finish loading. */
	static void browse(MainActivity activity, String url) {
		// onPageFinished is invoked directly, as a real load would end, so work the activity does
		// on finish, such as updating the title, takes effect.
		follow(activity, url).onPageFinished(webView(activity), url);
	}

	/** Opens the "more" popup and, from 0 on, taps one of its entries. */
	static PopupWindow more(MainActivity activity, int... entries) {
		// Entries follow the order checked in moreMenuListsEntriesWithIcons, e.g. 3 copies the
		// link and 4 refreshes; with no entries it only opens the popup. performItemClick gets no
		// view and uses the entry as both position and id.
		activity.findViewById(R.id.iv_yz_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_chooses);
		for (int entry : entries) {
			list.performItemClick(null, entry, entry);
		}
		return popup;
	}

	@Test
	public void startLoadsSiteWithScriptBridge() {
		WebView webView = webView(start());
		assertEquals(SITE, webView.getUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// The user agent is the default one with "; yjkj" appended.
		assertTrue(webView.getSettings().getUserAgentString().endsWith("; yjkj"));
		assertNotNull(shadowOf(webView).getJavascriptInterface("yjkj"));
	}

	@Test
	public void linksLoadInPlaceAndShowTitleAndProgress() {
		MainActivity activity = start();
		WebView webView = webView(activity);
		browse(activity, SITE + "Goods/7");
		assertEquals(SITE + "Goods/7", webView.getUrl());
		// After a finished load, the title bar shows the WebView's title.
		assertEquals(webView.getTitle(), ((TextView) activity.findViewById(R.id.tv_yz_title)).getText().toString());

		View progress = activity.findViewById(R.id.activity_main_progressbar);
		// Any progress below 100 shows the bar; 100 hides it as GONE, not INVISIBLE.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void moreMenuListsEntriesWithIcons() {
		MainActivity activity = start();
		PopupWindow popup = more(activity);
		assertTrue(popup.isShowing());
		ListAdapter adapter = ((ListView) popup.getContentView().findViewById(R.id.lv_chooses)).getAdapter();
		String[] names = { "微信", "微信朋友圈", "QQ", "复制链接", "刷新" };
		int[] icons = { R.drawable.share_icon01, R.drawable.share_icon02, R.drawable.share_icon03,
				R.drawable.share_icon04, R.drawable.share_icon05 };
		assertEquals(names.length, adapter.getCount());
		for (int i = 0; i < names.length; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_spinner_title)).getText().toString());
			Drawable icon = ((ImageView) row.findViewById(R.id.iv_spinner_logo)).getDrawable();
			// Icons are compared by the resource id each drawable was created from.
			assertEquals(icons[i], shadowOf(icon).getCreatedFromResId());
		}
	}

	@Test
	public void copyLinkPutsPageUrlOnClipboard() {
		MainActivity activity = start();
		// Only follow, not browse: the link must already be copyable while the page is still
		// loading.
		follow(activity, SITE + "Goods/7");
		PopupWindow popup = more(activity, 3);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(SITE + "Goods/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接复制成功！", ShadowToast.getTextOfLatestToast());
		// Choosing an entry closes the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void refreshReloadsCurrentPage() {
		MainActivity activity = start();
		browse(activity, SITE + "Goods/7");
		more(activity, 4);
		WebView webView = webView(activity);
		assertEquals(SITE + "Goods/7", webView.getUrl());
		// Exactly one reload, and the agent must not end with the marker twice, so refresh must
		// not append it again.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		assertFalse(webView.getSettings().getUserAgentString().endsWith("; yjkj; yjkj"));
		assertEquals("正在刷新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backGoesBackOrAsksTwiceOnTopPages() {
		MainActivity activity = start();
		ShadowWebView history = shadowOf(webView(activity));
		// Three history entries, with Goods/7 the current page.
		history.pushEntryToHistory(SITE);
		history.pushEntryToHistory(SITE + "Home/Cart");
		history.pushEntryToHistory(SITE + "Goods/7");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(SITE + "Home/Cart", webView(activity).getUrl());

		// Home/Cart counts as a top page: the second press shows a toast and stays, even though
		// SITE is earlier in the history.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("在按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(SITE + "Home/Cart", webView(activity).getUrl());
		assertFalse(activity.isFinishing());

		// A further press on the top page finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
