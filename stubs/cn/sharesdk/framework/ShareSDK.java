/*
 * Stand-in for ShareSDK, the share and sign-in service that no registry serves. It keeps the dev
 * info that the app registers and one Platform per name, and talks to no server; see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<>();
	private static final HashMap<String, Platform> platforms = new HashMap<>();

	static {
		for (Platform platform : new Platform[] { new Wechat(), new WechatMoments(), new QQ() }) {
			platforms.put(platform.getName(), platform);
		}
	}

	/** The stand-in has nothing to start. */
	public static void initSDK(Context context) {
	}

	/** Replaces the earlier registration of that platform. */
	public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
		devInfos.put(name, devInfo);
	}

	static synchronized Object getDevInfo(String name, String key) {
		HashMap<String, Object> devInfo = devInfos.get(name);
		return devInfo == null ? null : devInfo.get(key);
	}

	/** Always the same object for a name; null for a platform the stand-in doesn't know. */
	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
