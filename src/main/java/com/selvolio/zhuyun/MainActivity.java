/*
 * Hosts the configured site in a WebView and lets its pages start Wechat or QQ login through
 * ShareSDK via a JavaScript bridge named yjkj, passing the user's ids, name and icon back by
 * calling the page function yjkj_wx_login_success. Login can take two rounds. The first round's
 * listener posts MSG_AUTH_COMPLETE, which stores open_id, clears the account and starts a second
 * round that reports to the activity's own callbacks. Those callbacks post the AGAIN codes to the
 * main-thread handler, which injects the result. A toolbar popup shares, copies or reloads the
 * current page, and the back key walks history or asks for a double press to exit.
 */
package com.selvolio.zhuyun;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selvolio.zhuyun.adapter.SpinnerAdapter;
import com.selvolio.zhuyun.login.ProperTies;
import com.selvolio.zhuyun.share.OnekeyShare;
import com.selvolio.zhuyun.share.ShareContentCustomizeCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity's own PlatformActionListener methods are used only for the second authorization
 * round started by againAuthorize.
 */
public class MainActivity extends AppCompatActivity implements PlatformActionListener {
	private WebView wv_zy_show;
	private TextView tv_yz_title;
	private ProgressBar progressBar;
	private ImageView iv_yz_more;
	/**
	 * url and title are refreshed from the WebView on page finish and again just before sharing or
	 * copying, so they follow the page actually shown.
	 */
	private String url, title;
	private Context mContext;
	private View view;
	private ListView lv_chooses;
	private List<String> strings;
	/**
	 * Holds one icon per popup menu position handled in showWindow (0 to 4); it is handed to
	 * SpinnerAdapter together with the spinner_more strings.
	 */
	private int[] images = { R.drawable.share_icon01,
			R.drawable.share_icon02, R.drawable.share_icon03,
			R.drawable.share_icon04, R.drawable.share_icon05, };
	private boolean selected = false;
	private PopupWindow popupWindow;
	private ClipboardManager myClipboard;
	private ClipData myClip;
	/**
	 * Codes 1 to 3 come from the listener set in authorize (first round), codes 4 to 6 from this
	 * activity's callbacks (second round).
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;
	private static final int MSG_AUTH_CANCEL_AGAIN = 4;
	private static final int MSG_AUTH_ERROR_AGAIN = 5;
	private static final int MSG_AUTH_COMPLETE_AGAIN = 6;
	private Handler handler;
	/**
	 * open_id comes from the first round, or is set to an empty string when no zhuyun id is
	 * configured; the other three come from the second round.
	 */
	private String nickname, open_id, userId, userIcon;
	private Platform platform;
	private String zhuyun_app_id,zhuyun_app_secret,customer_app_id,customer_app_secret,siteUrl;


	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadUrl and the branch below, which read siteUrl and the app ids it
		// loads; a missing property leaves the field null.
		readParam();
		setContentView(R.layout.activity_main);
		mContext = MainActivity.this;
		init();
		loadUrl(); //加载网址

		// With a zhuyun id, Wechat is registered with it so the first round uses that app;
		// otherwise the customer app is registered directly and the page later receives an empty
		// open_id.
		if(!TextUtils.isEmpty(zhuyun_app_id)){
			loginWechat(zhuyun_app_id,zhuyun_app_secret);
		}else {
			open_id = "";
			loginWechat(customer_app_id,customer_app_secret);
		}

		// Created on the main thread, so messages are handled there and toasts and WebView calls
		// are allowed; the listeners send to this field, so it must be set before any
		// authorization callback arrives.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_AUTH_CANCEL: {
					Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_LONG).show();
				}
				break;
				case MSG_AUTH_ERROR: {
					Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_LONG).show();
				}
				break;
				case MSG_AUTH_COMPLETE: {
					// msg.obj carries the platform name set by the listener that posted the
					// message.
					platform = ShareSDK.getPlatform(msg.obj.toString());
					if (platform != null) {
						open_id = platform.getDb().getUserId();
						// Called only after open_id has been read, because it clears the account
						// data stored for this platform.
						platform.removeAccount(true);

						// Both authorize a second time so that the user reaches the page; Wechat
						// does so with the customer app id, QQ with its own.
						if(platform == ShareSDK.getPlatform(Wechat.NAME)) {
							loginWechat(customer_app_id,customer_app_secret);
						}
						againAuthorize(platform);
					}
				}
				break;
				case MSG_AUTH_CANCEL_AGAIN: {
					Toast.makeText(MainActivity.this, "授权取消", Toast.LENGTH_LONG)
							.show();
				}
				break;
				case MSG_AUTH_ERROR_AGAIN: {
					Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
				case MSG_AUTH_COMPLETE_AGAIN: {
					platform = ShareSDK.getPlatform(msg.obj.toString());
					if (platform != null) {
						// All three values are read before removeAccount below clears the stored
						// account.
						nickname = platform.getDb().getUserName();
						userId = platform.getDb().getUserId();
						userIcon = platform.getDb().getUserIcon();
						/**
						 * 向网页中传递参数
						 */
						wv_zy_show.post(new Runnable(){
							@Override
							public void run() {
								// Only a page whose host matches the host of site_url receives the
								// user data; the comparison ignores case, so A.example matches
								// a.example.
								if (!isSitePage(wv_zy_show.getUrl())) {
									return;
								}
								// Every value is escaped because it is placed inside single-quoted
								// JavaScript literals of a javascript: URL, which the WebView
								// percent-decodes first; a null value becomes the text null inside
								// the quotes.
								wv_zy_show.loadUrl("javascript:yjkj_wx_login_success('"+escapeJs(open_id)+"','"+escapeJs(userId)+"','"+escapeJs(nickname)+"','"+escapeJs(userIcon)+"')");
							}});
						platform.removeAccount(true);

					}
				}
				break;
				}
			}
		};

	}

	/**
	 * 转义字符串，使其可安全放入javascript:网址的单引号JS字符串中
	 */
	private static String escapeJs(String value) {
		// Null stays null, so the caller's concatenation places the text null inside the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added later are not doubled again; for
		// example it's becomes it\'s. Percent becomes \x25, so the WebView's URL decoding cannot
		// turn %27 into a quote, while JavaScript still reads it as a percent sign.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * 判断网址是否属于配置的站点
	 */
	private boolean isSitePage(String pageUrl) {
		// If either URL is null the answer is false, so nothing is injected.
		if (pageUrl == null || siteUrl == null) {
			return false;
		}
		String siteHost = Uri.parse(siteUrl).getHost();
		// A site_url without a host, such as a relative path, gives a null host and therefore
		// false.
		return siteHost != null && siteHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	/**
	 * Re-registers the Wechat app settings each time it is called, which is how the code switches
	 * between the zhuyun and customer app ids between login rounds.
	 */
	void loginWechat(String zyapp_id,String zyapp_secret){
		ShareSDK.initSDK(this);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Id", "1");
		map.put("SortId", "4");
		map.put("AppId", zyapp_id);
		map.put("AppSecret", zyapp_secret);
		map.put("BypassApproval", "false");
		map.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
	}

	private void readParam() {
		Properties p = ProperTies.getProperties(getApplicationContext());
		zhuyun_app_id = p.getProperty("zhuyun_app_id");
		zhuyun_app_secret = p.getProperty("zhuyun_app_secret");
		customer_app_id = p.getProperty("customer_app_id");
		customer_app_secret = p.getProperty("customer_app_secret");
		siteUrl = p.getProperty("site_url");
	}

	/**
	 * Uses the activity itself as listener, so results arrive as the AGAIN message codes and the
	 * user's name and icon are taken from this round's ACTION_USER_INFOR completion.
	 */
	private void againAuthorize(Platform plat) {
		if (plat != null) {
			if (plat.isValid()) {
			}

			// Both rounds call authorize and then showUser, but only the ACTION_USER_INFOR
			// completion posts a message, so a success is reported once per round.
			plat.setPlatformActionListener(this);
			plat.authorize();
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}
	}

	private void authorize(Platform plat) {
		if (plat != null) {
			if (plat.isValid()) {
			}

			// First-round listener: only the user-info completion is forwarded, with the platform
			// name; an error or cancel from any action posts the plain error or cancel code.
			plat.setPlatformActionListener(new PlatformActionListener() {
				public void onComplete(Platform plat, int action,
									   HashMap<String, Object> res) {

					if (action == Platform.ACTION_USER_INFOR) {
						Message msg = new Message();
						msg.what = MSG_AUTH_COMPLETE;
						msg.obj = plat.getName();
						handler.sendMessage(msg);
					}

				}

				public void onError(Platform plat, int action, Throwable t) {
					Message msg = new Message();
					msg.what = MSG_AUTH_ERROR;
					handler.sendMessage(msg);
				}

				public void onCancel(Platform plat, int action) {
					Message msg = new Message();
					msg.what = MSG_AUTH_CANCEL;
					handler.sendMessage(msg);
				}
			});
			plat.authorize();
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}
	}

	/**
	 * 初始化控件
	 */
	void init() {
		// Looks up the views of activity_main, so it must run after setContentView.
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		tv_yz_title = (TextView) findViewById(R.id.tv_yz_title);
		iv_yz_more = (ImageView) findViewById(R.id.iv_yz_more);
		wv_zy_show = (WebView) findViewById(R.id.wv_zy_show);
		progressBar = (ProgressBar) findViewById(R.id.activity_main_progressbar);
	}

	/**
	 * 加载网址
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	void loadUrl() {
		WebSettings ws = wv_zy_show.getSettings();
		// 设置字符编码
		ws.setDefaultTextEncodingName("utf-8");
		// 支持javascript
		ws.setJavaScriptEnabled(true);
		// 不保存密码和表单数据
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		// 设置可以访问文件系统
		ws.setAllowFileAccess(true);
		// 设置支持DOMStorage
		ws.setDomStorageEnabled(true);
		// 设置WebView加载的网页内容宽是否适应WebView的显示屏幕
		ws.setUseWideViewPort(true);
		// 设置加载网页图片
		ws.setLoadsImagesAutomatically(true);
		ws.setSupportZoom(false);

		wv_zy_show.setBackgroundColor(Color.argb(0, 0, 0, 0));//将wv_zy_show背景颜色透明
		// 设置修改UA
		String ua = wv_zy_show.getSettings().getUserAgentString();
		// Appends "; yjkj" to the default user agent, so every request from this WebView carries
		// that marker.
		wv_zy_show.getSettings().setUserAgentString(ua + "; yjkj");


		// Exposes JavaScriptObject to page scripts as window.yjkj; only its @JavascriptInterface
		// methods are callable from the page.
		wv_zy_show.addJavascriptInterface(new JavaScriptObject(mContext), "yjkj");

		// 加载网页过程中，打开的网页任然在自己应用程序中打开
		wv_zy_show.setWebViewClient(new WebViewClient() {

			// 点击网页链接时，加载新网页任然在该webview中打开

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Updates the stored url and title and the header text after each page load.
				MainActivity.this.url = wv_zy_show.getUrl();
				title = wv_zy_show.getTitle();
				tv_yz_title.setText(title);
			}
		});
		
		wv_zy_show.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden only at 100 percent and shown for every lower value, so each
				// new load shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// 传入网址
		wv_zy_show.loadUrl(siteUrl);

		iv_yz_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});

		// Queued on the view so it runs after the rest of this setup, filling the header from
		// whatever the WebView reports at that moment.
		wv_zy_show.post(new Runnable() {
			@Override
			public void run() {
				url = wv_zy_show.getUrl();
				title = wv_zy_show.getTitle();
				tv_yz_title.setText(title);
			}
		});
	}

	/**
	 * 完成授权的回调
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// Second-round result; as in the first round, only the user-info completion is forwarded.
		if (i == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE_AGAIN;
			msg.obj = platform.getName();
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Message msg = new Message();
		msg.what = MSG_AUTH_ERROR_AGAIN;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Message msg = new Message();
		msg.what = MSG_AUTH_CANCEL_AGAIN;
		handler.sendMessage(msg);
	}

	/**
	 * Its methods are called from page scripts on a WebView background thread, not on the main
	 * thread.
	 */
	class JavaScriptObject {

		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		/**
		 * 微信授权登录
		 */
		@JavascriptInterface
		public void yjkj_wx_login(){
			// With a zhuyun id, Wechat is registered with it again, since an earlier login
			// switched it to the customer app, and two rounds follow. Without one, login goes
			// straight to the second round, so open_id stays empty.
			if(!TextUtils.isEmpty(zhuyun_app_id)){
				//1.使用zhuyun的appid微信授权
				loginWechat(zhuyun_app_id,zhuyun_app_secret);
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				authorize(weixin);
			}else {
				//2.使用customer的appid微信授权
				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				againAuthorize(weixin);
			}
		}


		/**
		 * QQ授权登录
		 */
		@JavascriptInterface
		public void yjkj_qq_login(){
			// QQ always takes both rounds, and the second round uses the same QQ settings as the
			// first.
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
		}

	}

	/**
	 * ShareSDK第三方平台快速分享，区别于一键分享的是，快速分享不会弹出自带的对话
	 * 框界面，而是直接分享相关信息到第三方平台中。
	 */
	void SharePlatform(String platform) {
		// The title and url used below are read from the page now, before the share is built.
		new Runnable() {
			@Override
			public void run() {
				url = wv_zy_show.getUrl();
				title = wv_zy_show.getTitle();
				tv_yz_title.setText(title);
			}
		}.run();
		// The title is fixed, the body is the page title, and the current URL fills all three URL
		// fields; for example, a page titled Cart shares Cart as its text.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("筑云");
		sp.setText(title);
		sp.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");

		sp.setUrl(url);
		sp.setSiteUrl(url);
		sp.setTitleUrl(url);

		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// Share failures are only printed, and success or cancel gives no feedback.
				arg2.printStackTrace();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});
		// 数据设置完成后，调用分享
		plat.share(sp);
	}

	public void Share() {
		// Builds ShareSDK's share dialog with fixed content rather than the current page; the
		// callback replaces the title only for WechatMoments.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("Mob");
		// text是分享文本
		oks.setText("Mob 测试");
		oks.setUrl("www.sample-site.example");
		// 网络图片的url
		oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("www.sample-site.example");

		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("www.sample-site.example");

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setTitle("Mob 测试");
				}
			}
		});

		// 启动分享GUI
		oks.show(this);

	}

	/**
	 * 弹窗PopWindow
	 */
	@SuppressWarnings("deprecation")
	private void showWindow(View parent) {
		// The popup and its list are built once and reused on later clicks.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.pupwindow_layout, null);

			lv_chooses=(ListView) view.findViewById(R.id.lv_chooses);

			String[] choices = getResources().getStringArray(R.array.spinner_more);
			strings = Arrays.asList(choices);
			SpinnerAdapter adapter = new SpinnerAdapter(mContext,strings, images);
			lv_chooses.setAdapter(adapter);
			// Size is in pixels: 450 wide and 680 tall.
			popupWindow = new PopupWindow(view, 450, 680);

		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Centers the popup horizontally: on a screen 1080 wide, xPos = 540 - 225 = 315, an offset
		// from the anchor's left edge.
		int xPos = manager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;

		popupWindow.showAsDropDown(parent, xPos, 0);
		// Set again on every show; positions 0 to 4 match the menu order used for the icons.
		lv_chooses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				switch (position){
					case 0:
						//微信
						SharePlatform(Wechat.NAME);
						break;
					case 1:
						//微信朋友圈
						SharePlatform(WechatMoments.NAME);
						break;
					case 2:
						//QQ
						SharePlatform(QQ.NAME);
						break;
					case 3:
						//复制链接
						new Runnable() {
							@Override
							public void run() {
								 // The URL is read again from the WebView at click time, so the
								 // copy matches the page shown.
								 url=wv_zy_show.getUrl();
								Log.i("DevLog", "----url-----" + url);
							}}.run();
						myClip = ClipData.newPlainText("text", url);
						myClipboard.setPrimaryClip(myClip);
						Toast.makeText(mContext, "链接复制成功！", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						//刷新
						wv_zy_show.reload();
						Toast.makeText(mContext, "正在刷新", Toast.LENGTH_SHORT).show();
						break;
				}
				// The popup closes after any item, including positions with no case.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * 第三方登录取消登录
	 *
	 * @param platName 第三方名称
	 */
	void RemoveThirdLogin(String platName) {
		// Sets SSO off and a listener that ignores every result, then clears the account only when
		// its authorization is still valid.
		Platform plat = ShareSDK.getPlatform(platName);
		plat.SSOSetting(false);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		});

		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}

	}

	/**
	 * 实现二次退出
	 */
	private static boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press with WebView history is handled: on one of the five fixed top-level
		// pages it starts the double-press exit, otherwise the WebView goes back one page.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& this.wv_zy_show.canGoBack()) {

			String cUrl = wv_zy_show.getUrl();
			String firstUrl = "http://shop.example/";
			String secondUrl = "http://shop.example/Home/AllClass";
			String thirdUrl = "http://shop.example/Account/Logon?url=http%3A%2F%2Fshop.example%2FAccount%2FAccountIndex";
			String fourthUrl = "http://shop.example/Home/Cart";
			String fifthUrl = "http://shop.example/Account/AccountIndex";

			if (cUrl.equals(firstUrl)||cUrl.equals(secondUrl)
					||cUrl.equals(thirdUrl)||cUrl.equals(fourthUrl)||cUrl.equals(fifthUrl)){
				exit();
			}else {
				wv_zy_show.goBack();
			}

		}
		// Returns false in every case, including the ones handled above.
		return false;
	}

	private void exit() {
		// The first press sets the static flag and shows a toast, and a Timer clears the flag
		// after 2000 ms; a second press within that window finishes the activity.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "在按一次退出程序", Toast.LENGTH_SHORT).show();
			// 两秒后重置退出标记
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					// Cancels the one-shot Timer once the flag is reset, ending its thread.
					timer.cancel();
				}
			}, 2000);
		} else {
			finish();
		}
	}

}
