/*
 * Schedules and cancels local notifications by setting alarms that target ChannelPushService, with
 * the notification text carried in intent extras. Each notification is keyed by its integer id,
 * which is also the PendingIntent request code, so different ids do not overwrite each other.
 * Every method first resolves a context and does nothing when none is available.
 */
package com.caldario.and;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public final class LocalReporter {

	public static Context getContext()
	{
		// Prefers the activity's base context and falls back to ActManager's stored context; null
		// means neither is set.
		if(ActManager.getActivity() != null)
			return ActManager.getActivity().getBaseContext();
		 if(ActManager.getContext() != null)
			 return ActManager.getContext();
		 return null;
	}

	public static void SetNotification(final int id, final long time, final String title, final String message, final String ticker) {
		final Context context = getContext();
		if(context == null)
			return;
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(context, ChannelPushService.class);
		intent.setAction(context.getPackageName()+".ChannelPushService");
		intent.putExtra("bundle", context.getPackageName());
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("ticker", ticker);
		PendingIntent sender = null;
		// From Android 12 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
		// added there. FLAG_CANCEL_CURRENT replaces an existing intent with the same id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
		else
			sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// setExact asks for delivery at exactly the given time instead of an inexact, batched
		// time. time is in wall-clock milliseconds, and RTC_WAKEUP wakes the device.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, sender);
		else 
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);
	}
	
	public static void SetRepeatingNotification(final int id, final long time, final long intervalMillis, final String title, final String message, final String ticker) {
		Log.i("Push","id "+ id +"title "+ title + "mes "+message + "ticker "+ticker+"time "+time+"intervalMillis "+intervalMillis);
		final Context context = getContext();
		if(context == null)
			return;
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(context, ChannelPushService.class);
		intent.setAction(context.getPackageName()+".ChannelPushService");
		intent.putExtra("bundle", context.getPackageName());
		intent.putExtra("id", id);
		intent.putExtra("ticker", ticker);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		PendingIntent sender = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
		else
			sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, intervalMillis, sender);
	}
	
	public static void CancelNotification(final int id) {
		final Context context = getContext();
		if(context == null)
			return;

		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(context, ChannelPushService.class);
		intent.setAction(context.getPackageName()+".ChannelPushService");
		PendingIntent sender = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
		else
			sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
		// A null sender means no matching pending intent exists, so there is nothing to cancel.
		if(sender != null)
		{
			alarmManager.cancel(sender);
			sender.cancel();
		}
	}
	
	public static void CancelAllNotifications(int count) {
		// Cancels ids from count down to 0 inclusive, e.g. count 3 cancels 3, 2, 1 and 0. A
		// negative count cancels nothing.
		while(count >=0)
			CancelNotification(count--);
	}

}
