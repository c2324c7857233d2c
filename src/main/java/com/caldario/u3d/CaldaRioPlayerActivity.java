/*
 * Hosts the Unity player in a window that keeps the screen on and draws edge to edge, and relays
 * its lifecycle, intent, activity-result, permission, key and focus callbacks to the static
 * ActManager hub. onCreate registers the activity, its base context and a shared asset manager,
 * then starts the splash images through the Spatter singleton, so the other methods and
 * LoadAssetBundleBytes rely on onCreate having run first. LoadAssetBundleBytes opens an asset by
 * name and reads all of it into memory through readAllBytes.
 */
package com.caldario.u3d;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;
import com.caldario.and.ActManager;
import com.caldario.sys.WGLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaldaRioPlayerActivity extends UnityPlayerActivity   {

    private static final String          tag          = "UnityPlayerActivity";
    /**
     * Static and set only in onCreate; LoadAssetBundleBytes reads through it, so it needs onCreate
     * to have run.
     */
    private static AssetManager          assetManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These layout flags let content extend under the navigation and status bars while keeping
        // the layout stable; they do not hide either bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The display cutout mode exists only from API 28, and short-edges lets the content draw
        // into a notch along the short edges of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        assetManager = this.getAssets();
        // Spatter reaches the activity through ActManager.getActivity(), so these registrations
        // must come before the splash call below.
        ActManager.setActivity(this);
        ActManager.setContext(this.getBaseContext());
        ActManager.onCreate(savedInstanceState);
        Spatter.getInstance().ShowSplash(mUnityPlayer);
    }

    /**
     * Unlike onCreate, this ORs onto the current visibility flags and also hides the status and
     * navigation bars rather than only laying out beneath them.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int old = getWindow().getDecorView().getSystemUiVisibility();
        int flag = old | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onResume() {
        WGLog.debug(tag, "onResume");
        super.onResume();
        ActManager.onResume();
    }

    @Override
    protected void onPause() {
        WGLog.debug(tag, "onPause");
        super.onPause();
        ActManager.onPause();
    }

    @Override
    protected void onStop() {
        WGLog.debug(tag, "onStop");
        super.onStop();
        ActManager.onStop();
    }

    @Override
    protected void onStart() {
        WGLog.debug(tag, "onStart");
        super.onStart();
        ActManager.onStart();
        // Besides forwarding, starting explicitly resumes the Unity player and tells it the window
        // has focus.
        mUnityPlayer.resume();
        mUnityPlayer.windowFocusChanged(true);
    }

    @Override
    protected void onRestart() {
        WGLog.debug(tag, "onRestart");
        super.onRestart();
        ActManager.onRestart();
    }

    @Override
    protected void onDestroy() {
        WGLog.debug(tag, "onDestroy");
        // ActManager is notified before the platform teardown, so its hooks run while the activity
        // is not yet destroyed.
        ActManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        ActManager.onRestoreInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActManager.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from ActManager consumes the key; otherwise the player activity's default
        // key handling applies.
        if (ActManager.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        WGLog.debug(tag, "onWindowFocusChanged : " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        ActManager.onWindowFocusChanged(hasFocus);
    }


    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte asset arrives as
     * 1024, 1024 and 452 bytes. On an IOException it returns whatever was copied before the error.
     */
    private byte[] readAllBytes(InputStream is) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = -1;
        try {
            while ((length = is.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            bos.close();
            is.close();
        } catch (IOException ex) {
        }
        return bos.toByteArray();
    }

    /**
     * Returns the full contents of the named asset file as a byte array, or null when it cannot be
     * opened.
     */
    public byte[] LoadAssetBundleBytes(String abName) {
        InputStream is = null;
        try {
            is = assetManager.open(abName);
        } catch (IOException e) {
            // A missing or unreadable asset is logged and reported to the caller as null rather
            // than as an empty array.
            WGLog.debug("LoadAB Error,", e.getMessage());
            return null;
        }
        return readAllBytes(is);
    }
}
