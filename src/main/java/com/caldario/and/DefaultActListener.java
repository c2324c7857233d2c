/*
 * Listener for the game activity's calls that ActManager hands on. Every method does nothing, so a
 * subclass overrides only the calls it needs; onKeyDown returns false, leaving the key unconsumed.
 */
package com.caldario.and;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public class DefaultActListener {

	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onConfigurationChanged(Configuration newConfig) {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onRestoreInstanceState(Bundle savedInstanceState) {}
	public void onBackPressed() {}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
	public void onWindowFocusChanged(boolean hasFocus) {}
}
