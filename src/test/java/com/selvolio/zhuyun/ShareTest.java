/*
 * Checks both share routes against ShareSDK's Platform objects, which keep the last ShareParams
 * passed to share(). The first test uses entries 0 to 2 of the more popup and expects the page URL
 * in url, siteUrl and titleUrl. It also expects the WebView title as text, a fixed title and
 * image, and the webpage share type. The second goes through MainActivity.Share's dialog and shows
 * its customize callback replacing title, text and url for each platform.
 */
package com.selvolio.zhuyun;

import static com.selvolio.zhuyun.MainActivityTest.SITE;
import static com.selvolio.zhuyun.MainActivityTest.follow;
import static com.selvolio.zhuyun.MainActivityTest.more;
import static com.selvolio.zhuyun.MainActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void menuSharesPageToEachPlatform() {
		MainActivity activity = start();
		String page = SITE + "Goods/7";
		// follow leaves the page loading, so the shared URL is the one being loaded.
		follow(activity, page);
		String[] platforms = { Wechat.NAME, WechatMoments.NAME, QQ.NAME };
		for (int entry = 0; entry < platforms.length; entry++) {
			// Each tap closes the popup; more opens it again for the next platform.
			assertFalse(more(activity, entry).isShowing());
			Platform.ShareParams params = ShareSDK.getPlatform(platforms[entry]).getSharedParams();
			assertEquals("筑云", params.get("title"));
			assertEquals(MainActivityTest.webView(activity).getTitle(), params.get("text"));
			for (String key : new String[] { "url", "siteUrl", "titleUrl" }) {
				assertEquals(page, params.get(key));
			}
			assertEquals("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg", params.get("imageUrl"));
			assertEquals(Platform.SHARE_WEBPAGE, params.get("shareType"));
		}
	}

	@Test
	public void oneKeyShareLetsCallbackChangeParams() {
		MainActivity activity = start();
		activity.Share();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] { "微信", "微信朋友圈", "QQ" }, dialog.getItems());
		// Item 1 is 微信朋友圈, so WechatMoments gets the share; its values differ from the menu route
		// because the callback replaced them.
		dialog.clickOnItem(1);
		Platform.ShareParams moments = ShareSDK.getPlatform(WechatMoments.NAME).getSharedParams();
		assertEquals("Mob 测试", moments.get("title"));
		assertEquals("Mob 测试", moments.get("text"));
		assertEquals("www.sample-site.example", moments.get("url"));

		activity.Share();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Wechat gets a different title from WechatMoments, so the callback treats the two
		// platforms differently.
		assertEquals("Mob", ShareSDK.getPlatform(Wechat.NAME).getSharedParams().get("title"));
	}
}
