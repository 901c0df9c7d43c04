/*
 * Stores share content through setters, then show offers a dialog of three platforms. Picking one
 * builds a webpage ShareParams from the stored fields, lets the optional callback change it for
 * that platform, and passes it to that platform's share. The fields are read only when the user
 * picks an item, so every setter must run before then.
 */
package com.selvolio.zhuyun.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 一键分享：弹出平台列表，选中的平台分享设置好的网页
 */
public class OnekeyShare {
	/**
	 * PLATFORMS and LABELS are parallel arrays: the dialog index selects the entry at the same
	 * place in both, e.g. item 1, "微信朋友圈", shares to WechatMoments.NAME; keep them the same length
	 * and order.
	 */
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, QQ.NAME };
	private static final String[] LABELS = { "微信", "微信朋友圈", "QQ" };
	private String title, text, url, imageUrl, titleUrl, siteUrl;
	private boolean disableSSO = false;
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	/**
	 * 弹出平台列表；关闭对话框则不分享
	 */
	public void show(Context context) {
		new AlertDialog.Builder(context).setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(ShareSDK.getPlatform(PLATFORMS[which]));
			}
		}).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		sp.setImageUrl(imageUrl);
		sp.setTitleUrl(titleUrl);
		sp.setSiteUrl(siteUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// The callback runs after every default is put into sp, so anything it sets replaces those
		// values for this platform only.
		if (callback != null) {
			callback.onShare(platform, sp);
		}
		if (disableSSO) {
			// true不使用SSO授权
			platform.SSOSetting(true);
		}
		platform.share(sp);
	}
}
