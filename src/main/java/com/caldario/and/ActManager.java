/*
 * Holds the game activity and its context for the static bridges, and hands each call that the
 * activity forwards to every registered listener, in the order they were registered. A listener
 * registered while the activity is resumed gets onResume at once, so its onResume and onPause
 * calls stay paired.
 */
package com.caldario.and;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Everything here is static, so one activity, one context and one listener list serve the whole
 * process; both getters return null until setActivity and setContext have run.
 */
public final class ActManager {

	private static Activity activity;
	private static Context context;
	/**
	 * True between onResume and onPause and false at first, so a listener registered before the
	 * first onResume waits for that call.
	 */
	private static boolean resumed;
	/**
	 * CopyOnWriteArrayList makes each loop below walk a snapshot: a listener added during a
	 * dispatch is not called for that dispatch, and adding never disturbs a loop in progress.
	 * Adding the same listener twice makes it get every call twice.
	 */
	private static final List<DefaultActListener> listeners = new CopyOnWriteArrayList<>();

	public static void setActivity(Activity act) {
		activity = act;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	public static void registerListener(DefaultActListener listener) {
		listeners.add(listener);
		if (resumed) {
			listener.onResume();
		}
	}

	public static void onCreate(Bundle savedInstanceState) {
		for (DefaultActListener listener : listeners) listener.onCreate(savedInstanceState);
	}

	public static void onStart() {
		for (DefaultActListener listener : listeners) listener.onStart();
	}

	public static void onRestart() {
		for (DefaultActListener listener : listeners) listener.onRestart();
	}

	public static void onResume() {
		// Set before the loop, so a listener that another listener registers inside its own
		// onResume is missed by the snapshot but still gets onResume from registerListener.
		resumed = true;
		for (DefaultActListener listener : listeners) listener.onResume();
	}

	public static void onPause() {
		// Cleared first, so a listener registered during the pause dispatch is not sent onResume.
		resumed = false;
		for (DefaultActListener listener : listeners) listener.onPause();
	}

	public static void onStop() {
		for (DefaultActListener listener : listeners) listener.onStop();
	}

	public static void onDestroy() {
		for (DefaultActListener listener : listeners) listener.onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		for (DefaultActListener listener : listeners) listener.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (DefaultActListener listener : listeners) listener.onActivityResult(requestCode, resultCode, data);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		for (DefaultActListener listener : listeners) listener.onConfigurationChanged(newConfig);
	}

	public static void onSaveInstanceState(Bundle outState) {
		for (DefaultActListener listener : listeners) listener.onSaveInstanceState(outState);
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		for (DefaultActListener listener : listeners) listener.onRestoreInstanceState(savedInstanceState);
	}

	public static void onBackPressed() {
		for (DefaultActListener listener : listeners) listener.onBackPressed();
	}

	/**
	 * Every listener sees the key; the answer is true when any of them consumed it.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		for (DefaultActListener listener : listeners) {
			// Example: listeners answering false, true and false are all called, and the method
			// returns true; with no listeners it returns false.
			if (listener.onKeyDown(keyCode, event)) {
				consumed = true;
			}
		}
		return consumed;
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (DefaultActListener listener : listeners) listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		for (DefaultActListener listener : listeners) listener.onWindowFocusChanged(hasFocus);
	}
}
