/*
 * Hook that OnekeyShare calls with the chosen platform and its prepared params just before
 * sharing.
 */
package com.selvolio.zhuyun.share;

import cn.sharesdk.framework.Platform;

/**
 * 分享前的回调，可为各平台修改要分享的内容
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
