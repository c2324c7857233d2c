/*
 * Static bridge that reads device, screen, network and build facts from the activity held by
 * ActManager and performs whole-app actions such as exiting, restarting and opening an update
 * prompt. Its static initializer hooks AlienScreenTools into the activity's resume and pause
 * callbacks, so this class must be loaded before those callbacks fire for the hook to take effect.
 * Methods that change the window or end the process post their work to the UI thread. The getters
 * run on the caller's thread and expect ActManager.getActivity() to return a live activity.
 */
package com.caldario.and;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.pribezo.screen.AlienScreenTools;
import com.pribezo.screen.DeviceInfo;
import com.caldario.sys.WGEmulatorCheckUtil;
import com.caldario.sys.WGLog;
import com.caldario.sys.WGSystem;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConverUtil
{
	static
	{
		// Registered once, when the class is first initialised; every later resume or pause of the
		// activity is then forwarded to the AlienScreenTools singleton.
		ActManager.registerListener(new DefaultActListener()
		{

			@Override
			public void onResume()
			{
				AlienScreenTools.getInstance().onResume();
			}

			@Override
			public void onPause()
			{
				AlienScreenTools.getInstance().onPause();
			}
		});
	}

	
	public static String getDeviceID()
	{
		return DeviceInfo.getInstance().getDeviceID(ActManager.getActivity());
	}
	
	public static String getDeviceType()
	{
		return DeviceInfo.getInstance().getDeviceType(ActManager.getActivity());
	}
	
	public static String getVersion()
	{
		return String.valueOf(WGSystem.getInstance().appVersionCode);
	}
	
	private final static String tag = "ConverUtil";
	
	public static void finish()
	{
		ActManager.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ActManager.getActivity().finish();
				// Ends the VM right after finish() is requested, and finish() only schedules the
				// teardown, so onPause and onDestroy work that it would trigger may never run.
				System.exit(0);
			}
		});
	}
	public static void setScreenBrightness(final float brightness)
	{
		ActManager.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Window window = ActManager.getActivity().getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// Window brightness override in the range 0 to 1, where a negative value means no
				// override. It is applied on the UI thread because window attributes may only be
				// changed there.
				lp.screenBrightness = brightness;
				window.setAttributes(lp);
			}
		});
	}
	
	public static float getScreenBrightness()
	{
		// Reads the window override, not the system setting, so it returns the default negative
		// value until setScreenBrightness has set one.
		return ActManager.getActivity().getWindow().getAttributes().screenBrightness;
	}
	
	public static float getUserScreenBrightness()
	{
		ContentResolver resolver = ActManager.getActivity().getContentResolver();    
		float nowBrightnessValue = 0;  
		try {  
			nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);    
			// Scales the system setting from 0–255 to the 0–1 range used by setScreenBrightness,
			// e.g. 128 gives about 0.502. If the setting is missing, the result stays 0.
			nowBrightnessValue /= 255;
		} catch (Settings.SettingNotFoundException e) {  
			e.printStackTrace();  
		}  
		return nowBrightnessValue;
	}
	
	public static String getNotchScreenInfo()
	{
		if(AlienScreenTools.getInstance().hasAlienScreen(ActManager.getActivity().getWindow())){
			List<Rect> list = AlienScreenTools.getInstance().getDisplayCutoutSize(ActManager.getActivity().getWindow());
			// An empty cutout list is treated like no notch at all, so this branch returns an
			// empty string instead of a description.
			if(list.size()<1){
				return "";
			}
			return AlienScreenTools.getInstance().getAlien(ActManager.getActivity().getWindow());
		} else {
			return "";
		}
	}
	
	public static float getNotchScreenHeight()
	{
		float notchHeight = 0.f;
		if(AlienScreenTools.getInstance().hasAlienScreen(ActManager.getActivity().getWindow())){
			List<Rect> list = AlienScreenTools.getInstance().getDisplayCutoutSize(ActManager.getActivity().getWindow());
			if(list.size()<1){
				return 0.f;
			}
			// Takes only the first cutout rectangle and its depth from the screen's edge: the
			// horizontal extent in landscape, where the notch is on a side, else the vertical one
			// of a notch at the top. abs keeps the result positive if the rectangle is inverted.
			notchHeight = ActManager.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? Math.abs(list.get(0).right - list.get(0).left) : Math.abs(list.get(0).bottom - list.get(0).top);
	
		}
		return notchHeight;
	}

	public static boolean isEmulator()
	{
		return DeviceInfo.getInstance().isEmulator(ActManager.getActivity());
	}
	
	public static String isEmulator2(String property)
	{
		return WGEmulatorCheckUtil.getSingleInstance().readSysProperty(ActManager.getActivity(), property);
	}

	public static boolean isART64()
	{
		// Compares against the literal "64", so any other architecture string, including "32",
		// yields false.
		return DeviceInfo.getInstance().getArchType(ActManager.getActivity()).equals("64");
	}
	
	public static String getObbFilePath()
	{
		// Builds <obbDir>/main.<versionCode>.<bundleId>.obb, e.g. version 12 and bundle
		// com.example.game give .../main.12.com.example.game.obb.
		return String.format(
			"%s%smain.%s.%s.obb",
			ActManager.getActivity().getObbDir().getPath(),
			File.separator,
			WGSystem.getInstance().appVersionCode,
			WGSystem.getInstance().bundleId
		);
	}

	public static void restartApplication()
	{
		ActManager.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final Intent intent = ActManager.getActivity().getPackageManager().getLaunchIntentForPackage(ActManager.getActivity().getPackageName());
				// FLAG_CANCEL_CURRENT replaces any earlier pending restart intent, so repeated
				// calls schedule only one relaunch.
				final PendingIntent restartIntent = PendingIntent.getActivity(ActManager.getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				final AlarmManager mgr = (AlarmManager) ActManager.getActivity().getSystemService(Context.ALARM_SERVICE);
				// The alarm relaunches the launcher activity 100 ms from now. It must be set
				// before killProcess, because nothing in this process runs after that call.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
				ActManager.getActivity().finish();
				Process.killProcess(Process.myPid());
			}
		});
	}

	public static boolean getNetworkAccessibility()
	{
		// Returns false when there is no activity, when there is no active network, or when the
		// lookup throws; otherwise it reports whether the active network is available.
		final Activity act = ActManager.getActivity();
		if (act != null)
		{
			try
			{
				ConnectivityManager manager = (ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null)
				{
					return info.isAvailable();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static boolean UpdateApk(final String jsonStr)
	{
		WGLog.info(ConverUtil.tag, "UpdateApk " + jsonStr);
		final Activity act = ActManager.getActivity();
		try
		{
			try
			{
				final JSONObject json = new JSONObject(jsonStr);
				// A payload missing ApkUrl, ApkMD5 or ApkVersion is ignored but still returns
				// true, so the return value never shows whether an update was offered.
				if(!json.has("ApkUrl") || !json.has("ApkMD5") || !json.has("ApkVersion"))
					return true;
				// Optional keys are copied only when present, so UpdateMgr keeps its own defaults
				// for a missing ApkName, ApkDesc, Msg, forceUpdate or ClearCache.
				final UpdateMgr updateMgr = new UpdateMgr(act);
				
				updateMgr.ApkUrl = json.getString("ApkUrl");
				updateMgr.ApkMD5 = json.getString("ApkMD5");
				if(json.has("ApkName")) updateMgr.ApkName = json.getString("ApkName");
				if(json.has("ApkDesc")) updateMgr.updateDescription = json.getString("ApkDesc");
				if(json.has("Msg")) updateMgr.ApkMsg = json.getString("Msg");
				if(json.has("forceUpdate")) updateMgr.forceUpdate = json.getBoolean("forceUpdate");
				if(json.has("ClearCache")) updateMgr.clearCache = json.getBoolean("ClearCache");
				
				// Parsing runs on the caller's thread while the dialog is shown on the UI thread;
				// ApkVersion is read again from the same JSON object inside the runnable.
				ActManager.getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						try {
							updateMgr.showNoticeDialog(json.getString("ApkVersion"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			catch (JSONException e)
			{
				WGLog.error(ConverUtil.tag, "UpdateApk :" + e.getMessage());
			}
		}
		catch(Throwable e){
			WGLog.error(ConverUtil.tag, "UpdateApk :" + e.getMessage());
			return false;
		}
		return true;
	}


}
