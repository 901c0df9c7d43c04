/*
 * Loads config.properties from the app's assets into a new Properties. If opening or reading
 * throws IOException, it prints the trace and returns whatever was loaded, possibly nothing.
 */
package com.selvolio.zhuyun.login;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets/config.properties中的站点和应用配置；文件缺失时返回空的Properties
 */
public class ProperTies {

	public static Properties getProperties(Context context) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open("config.properties");
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}
}
