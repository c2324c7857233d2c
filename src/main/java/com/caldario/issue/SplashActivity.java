/*
 * Splash screen that hands off to DialogActivity when the splash ends and paints a white
 * background.
 */
package com.caldario.issue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashStop() {
        //启动闪屏结束后，进入DialogActivity
        Intent intent = new Intent(this, DialogActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back cannot return to it.
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
