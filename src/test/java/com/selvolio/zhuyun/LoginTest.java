/*
 * Drives the page's sign-in bridge, the JavaScript interface named "yjkj", against ShareSDK's
 * Platform objects, which take the account set by setPhoneAccount and authorize at once. Each test
 * sets the phone account, starts MainActivity, calls a bridge method and drains the looper. It
 * then checks the javascript: URL loaded into the WebView or the toast shown. Expected user ids
 * are rebuilt with userIdUnder, because an account gets a different id under each AppId.
 */
package com.selvolio.zhuyun;

import static com.selvolio.zhuyun.MainActivityTest.SITE;
import static com.selvolio.zhuyun.MainActivityTest.browse;
import static com.selvolio.zhuyun.MainActivityTest.idle;
import static com.selvolio.zhuyun.MainActivityTest.start;
import static com.selvolio.zhuyun.MainActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import com.selvolio.zhuyun.login.ProperTies;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String ICON = "http://img.example/li.png";
	private final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
	private final Platform qq = ShareSDK.getPlatform(QQ.NAME);

	/**
	 * ShareSDK keeps one Platform object per name for the whole run, so each test starts with no
	 * phone account and no cancelling; otherwise an earlier test's account would carry over.
	 */
	@Before
	public void signOutPhoneApps() {
		for (Platform platform : new Platform[] { wechat, qq }) {
			platform.setPhoneAccount(null, null);
			platform.setUserCancels(false);
		}
	}

	/**
	 * Fetches the object MainActivity registered under "yjkj", so tests call its methods as the
	 * page's script would.
	 */
	private static MainActivity.JavaScriptObject yjkj(MainActivity activity) {
		return (MainActivity.JavaScriptObject) shadowOf(webView(activity)).getJavascriptInterface("yjkj");
	}

	/** The id that the signed-in phone account gets under appId. */
	private static String userIdUnder(Platform platform, String appId) {
		// Registers appId as the AppId, authorizes with no listener so no activity callback fires,
		// reads the id, then signs out so isAuthValid is false again. It replaces the platform's
		// dev info and listener, so call it only after the activity's login has finished. A null
		// appId gives the same id as no AppId registration at all, since both turn into "null".
		HashMap<String, Object> devInfo = new HashMap<String, Object>();
		devInfo.put("AppId", appId);
		ShareSDK.setPlatformDevInfo(platform.getName(), devInfo);
		platform.setPlatformActionListener(null);
		platform.authorize();
		String userId = platform.getDb().getUserId();
		platform.removeAccount(true);
		return userId;
	}

	/**
	 * Goes through ProperTies, so under the NoZhuyunApp shadow it sees the altered settings as
	 * well.
	 */
	private static String config(Context context, String key) {
		return ProperTies.getProperties(context).getProperty(key);
	}

	@Test
	public void wechatLoginTakesOpenIdFromZhuyunAppAndUserFromCustomerApp() {
		wechat.setPhoneAccount("O'Neil%27s \\ Li\u2028", ICON);
		MainActivity activity = start();
		yjkj(activity).yjkj_wx_login();
		idle();
		String url = webView(activity).getUrl();
		// The login round leaves no account authorized, so the second round starts from the same
		// state.
		assertFalse(wechat.isAuthValid());
		browse(activity, SITE);
		yjkj(activity).yjkj_wx_login(); // again: the same accounts
		idle();
		assertEquals(url, webView(activity).getUrl());

		// The page gets the id under the zhuyun app first and under the customer app second; the
		// two differ because the id depends on AppId as well as the account.
		String openId = userIdUnder(wechat, config(activity, "zhuyun_app_id"));
		String userId = userIdUnder(wechat, config(activity, "customer_app_id"));
		assertNotEquals(openId, userId);
		// as run by the WebView, which percent-decodes javascript: URLs
		assertEquals("javascript:yjkj_wx_login_success('" + openId + "','" + userId + "','O\\'Neil\\x2527s \\\\ Li\\u2028','" + ICON + "')", Uri.decode(url));
	}

	@Test
	public void wechatLoginSendsNothingToAnotherSite() {
		wechat.setPhoneAccount("Li", ICON);
		MainActivity activity = start();
		browse(activity, "http://other.example/");
		yjkj(activity).yjkj_wx_login();
		idle();
		assertEquals("http://other.example/", webView(activity).getUrl());
	}

	/** The shipped settings with an empty zhuyun_app_id. */
	@Implements(ProperTies.class)
	public static class NoZhuyunApp {
		/**
		 * Shadows ProperTies.getProperties: loads the real asset, then blanks zhuyun_app_id. The
		 * instrumentedPackages setting on the test is what lets Robolectric apply a shadow to an
		 * app class.
		 */
		@Implementation
		protected static Properties getProperties(Context context) throws IOException {
			Properties properties = new Properties();
			properties.load(context.getAssets().open("config.properties"));
			properties.setProperty("zhuyun_app_id", "");
			return properties;
		}
	}

	@Test
	@Config(instrumentedPackages = "com.selvolio.zhuyun.login", shadows = NoZhuyunApp.class)
	public void wechatLoginWithoutZhuyunAppUsesCustomerAppOnly() {
		wechat.setPhoneAccount("Li", ICON);
		MainActivity activity = start();
		yjkj(activity).yjkj_wx_login();
		idle();
		String userId = userIdUnder(wechat, config(activity, "customer_app_id"));
		// With an empty zhuyun app id, the first argument is '' and only the customer-app id is
		// sent.
		assertEquals("javascript:yjkj_wx_login_success('','" + userId + "','Li','" + ICON + "')", webView(activity).getUrl());
	}

	@Test
	public void failedOrCancelledLoginToastsAndSendsNothing() {
		// With no phone account, authorize reports nothing and showUser reports an error, which
		// the activity toasts as 授权失败 while the page URL stays SITE.
		MainActivity activity = start();
		yjkj(activity).yjkj_wx_login();
		idle();
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertEquals(SITE, webView(activity).getUrl());

		wechat.setPhoneAccount("Li", ICON);
		yjkj(activity).yjkj_wx_login();
		wechat.setUserCancels(true); // in the second round
		idle();
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		assertEquals(SITE, webView(activity).getUrl());
	}

	@Test
	public void qqLoginSendsQqUserToPage() {
		qq.setPhoneAccount("Li", ICON);
		MainActivity activity = start();
		yjkj(activity).yjkj_qq_login();
		idle();
		assertFalse(qq.isAuthValid());
		String userId = userIdUnder(qq, null);
		assertEquals("javascript:yjkj_wx_login_success('" + userId + "','" + userId + "','Li','" + ICON + "')", webView(activity).getUrl());
	}

	@Test
	public void removeThirdLoginSignsOut() {
		// Signing out with nobody signed in must not fail; after a direct authorize it must clear
		// the account.
		MainActivity activity = start();
		activity.RemoveThirdLogin(Wechat.NAME);
		assertFalse(wechat.isAuthValid());

		wechat.setPhoneAccount("Li", ICON);
		wechat.authorize();
		assertTrue(wechat.isAuthValid());
		activity.RemoveThirdLogin(Wechat.NAME);
		assertFalse(wechat.isAuthValid());
	}
}
