/*
 * The channel settings: channel.properties in the app's assets, read once through ActManager's
 * context. A missing key reads as "". The init data that the y_initCallback reserve command
 * brings replaces the file's initdata.
 */
package com.caldario.issue;

import com.caldario.and.ActManager;
import com.caldario.sys.WGLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class CfgHelper {
	private static final String CONFIG_FILE = "channel.properties";
	private static Properties config = null;
	private static String initData = null;

	public static synchronized String getConfig(String key) {
		if ( config == null ) {
			config = new Properties();
			try (InputStream is = ActManager.getContext().getAssets().open(CONFIG_FILE)) {
				config.load(new InputStreamReader(is, StandardCharsets.UTF_8));
			} catch (IOException e) {
				WGLog.error("CfgHelper", "Can not read " + CONFIG_FILE + ": " + e.getMessage());
			}
		}
		return config.getProperty(key, "");
	}

	public static String getChannelID() {
		return getConfig("channelid");
	}

	public static String getAgentID() {
		return getConfig("agentid");
	}

	public static String getChannelInitUrl() {
		return getConfig("initurl");
	}

	public static void setInitData(String data) {
		initData = data;
	}

	public static String getInitData() {
		return ( initData != null ) ? initData : getConfig("initdata");
	}
}
