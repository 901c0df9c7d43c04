/*
 * Stand-in for a ShareSDK platform; see ShareSDK. It plays the phone's app of that platform: the
 * account signed in there is none until a test's own call sets one. Listeners are called at once,
 * on the caller's thread.
 */
package cn.sharesdk.framework;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private String accountName, accountIcon;
	private boolean userCancels;
	private ShareParams shared;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** The phone's app of every platform is taken as installed. */
	public boolean isValid() {
		return true;
	}

	public boolean isAuthValid() {
		return db.getUserId() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no web page to authorize on instead of the app, so this changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * Signs the phone's account in under the AppId registered now: one account has a different
	 * user id under each app, as with the real service. Success is reported to the listener;
	 * failure shows in showUser.
	 */
	public void authorize() {
		if (accountName != null && !userCancels) {
			String appId = String.valueOf(ShareSDK.getDevInfo(name, "AppId"));
			byte[] key = (appId + "/" + accountName).getBytes(StandardCharsets.UTF_8);
			db.set(UUID.nameUUIDFromBytes(key).toString(), accountName, accountIcon);
			if (listener != null) {
				listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
			}
		}
	}

	/** Reports the authorized account (or why there is none) to the listener. */
	public void showUser(String account) {
		if (listener == null) {
			return;
		}
		if (userCancels) {
			listener.onCancel(this, ACTION_USER_INFOR);
		} else if (isAuthValid()) {
			HashMap<String, Object> res = new HashMap<>();
			res.put("nickname", db.getUserName());
			res.put("icon", db.getUserIcon());
			listener.onComplete(this, ACTION_USER_INFOR, res);
		} else {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + ": no account signed in"));
		}
	}

	public void removeAccount(boolean removeCookie) {
		db.set(null, null, null);
	}

	public void share(ShareParams params) {
		shared = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** For tests: the account signed in in the phone's app; a null name signs it out. */
	public void setPhoneAccount(String userName, String userIcon) {
		accountName = userName;
		accountIcon = userIcon;
	}

	/** For tests: whether the user cancels in the phone's app when asked to authorize. */
	public void setUserCancels(boolean cancels) {
		userCancels = cancels;
	}

	/** For tests: what the last share() sent. */
	public ShareParams getSharedParams() {
		return shared;
	}

	/** What is shared, keyed by the setters' names. */
	public static class ShareParams extends HashMap<String, Object> {

		public void setTitle(String title) {
			put("title", title);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setSiteUrl(String siteUrl) {
			put("siteUrl", siteUrl);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}
	}
}
