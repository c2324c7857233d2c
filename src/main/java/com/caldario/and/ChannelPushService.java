/*
 * Receives the alarms that LocalReporter sets and posts their notification: the intent's id,
 * title, message and ticker, with the app's icon. Tapping it opens the app named by "bundle".
 */
package com.caldario.and;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ChannelPushService extends BroadcastReceiver {

	private static final String CHANNEL_ID = "local_notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id reads as 0. The id is both the notification id and the PendingIntent
		// request code, so a later alarm with the same id replaces the shown notification and its
		// launch intent.
		final int id = intent.getIntExtra("id", 0);
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
			// From Android 8 a notification needs a channel; the app's label names it in the
			// system settings, and creating an existing channel again keeps the settings the user
			// gave it.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("bundle"));
		final PendingIntent content;
		// Apps targeting Android 12 or later must state a PendingIntent's mutability, hence
		// FLAG_IMMUTABLE there; FLAG_UPDATE_CURRENT writes this launch intent into an earlier one
		// with the same request code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			content = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		else
			content = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT);
		// setAutoCancel removes the notification once it is tapped.
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setTicker(intent.getStringExtra("ticker"))
				.setContentIntent(content)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
