/*
 * Reads the system properties that tell an emulator from a device, by name.
 */
package com.caldario.sys;

import android.content.Context;

import com.pribezo.screen.SystemPropertyReader;

public final class WGEmulatorCheckUtil {

	private static WGEmulatorCheckUtil instance;

	public static synchronized WGEmulatorCheckUtil getSingleInstance() {
		if (instance == null) {
			instance = new WGEmulatorCheckUtil();
		}
		return instance;
	}

	/**
	 * The property's value, trimmed; "" when it is not set.
	 */
	public String readSysProperty(Context context, String property) {
		return SystemPropertyReader.getInstance().getProperty(property);
	}
}
