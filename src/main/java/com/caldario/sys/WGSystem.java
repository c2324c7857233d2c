/*
 * The app's own facts, read once from the package manager of ActManager's context: its version
 * code and its package name.
 */
package com.caldario.sys;

import android.content.Context;
import android.content.pm.PackageManager;

import com.caldario.and.ActManager;

public final class WGSystem {

	private static WGSystem instance;

	public int appVersionCode;
	public String bundleId;

	private WGSystem(Context context) {
		bundleId = context.getPackageName();
		try {
			appVersionCode = context.getPackageManager().getPackageInfo(bundleId, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			WGLog.error("WGSystem", e.getMessage());
		}
	}

	public static synchronized WGSystem getInstance() {
		if (instance == null) {
			instance = new WGSystem(ActManager.getContext());
		}
		return instance;
	}
}
