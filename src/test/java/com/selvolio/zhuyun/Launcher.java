/*
 * Builds MainActivity under Robolectric through create, start and resume, then drains the main
 * looper so posted work runs. It then prints the URL the WebView last loaded and the title bar
 * text. Nothing is asserted, so it passes whatever appears.
 */
package com.selvolio.zhuyun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts MainActivity as Android's launcher would and prints what it shows; not a test. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView webView = (WebView) activity.findViewById(R.id.wv_zy_show);
		TextView title = (TextView) activity.findViewById(R.id.tv_yz_title);
		System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("Title bar: " + title.getText());
	}
}
