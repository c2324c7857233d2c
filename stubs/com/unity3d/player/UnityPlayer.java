/*
 * Stand-in for the Unity engine's player view, outside code that can't be had here: a plain black
 * frame that the activity adds views to. No engine runs behind it.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
