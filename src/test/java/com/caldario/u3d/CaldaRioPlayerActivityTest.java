/*
 * Drives the player activity through the controller, activity and idle helpers inherited from
 * RunningGame. It checks that lifecycle and key callbacks reach a listener registered with
 * ActManager, that a back press becomes one onExit event on the WGChannelAgent listener, that the
 * splash images cycle until the agent deletes the splash, and that asset bytes are read back by
 * name.
 */
package com.caldario.u3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldario.RunningGame;
import com.caldario.and.ActManager;
import com.caldario.and.DefaultActListener;
import com.caldario.issue.RecordingListener;
import com.caldario.issue.WGChannelAgent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class CaldaRioPlayerActivityTest extends RunningGame {

    @Test
    public void listenersGetEachCallAndBackAsksTheAgentToExit() {
        final List<String> calls = new ArrayList<>();
        ActManager.registerListener(new DefaultActListener() {
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onStop() { calls.add("stop"); }
            @Override public void onRestart() { calls.add("restart"); }
            @Override public void onStart() { calls.add("start"); }
            @Override public void onNewIntent(Intent intent) { calls.add("newIntent"); }
            @Override public boolean onKeyDown(int keyCode, KeyEvent event) { calls.add("key" + keyCode); return false; }
        });
        // Robolectric's restart runs onRestart and then onStart, so the expected list has start
        // between restart and resume; it also expects a resume recorded before the pause.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        assertEquals("[resume, pause, stop, restart, start, resume, newIntent]", calls.toString());
        assertEquals(activity, ActManager.getActivity());

        RecordingListener channel = new RecordingListener();
        WGChannelAgent.getInstance().setEventListener(channel);
        // Cleared so that only the callback from the key dispatch below is checked.
        calls.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Key code 4 is KEYCODE_BACK; the listener returns false, and the test expects the press
        // still to reach the channel as one onExit.
        assertEquals("[key4]", calls.toString());
        assertEquals("[onExit]", channel.events.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashShowsTheImagesInTurnUntilDeleted() {
        // The content view's first child is taken as the player, and the player's first child as
        // the splash image.
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) player.getChildAt(0);
        int[] colours = {0xFFC0392B, 0xFF27AE60, 0xFF2980B9};
        for (int colour : colours) {
            assertEquals(colour, ((BitmapDrawable) splash.getDrawable()).getBitmap().getPixel(0, 0));
            // Each 1750 ms wait is expected to bring the next image, so three checks span 5250 ms.
            idle(1750);
        }
        WGChannelAgent.getInstance().DeleteSplash();
        // idle(0) lets any work queued by DeleteSplash run before the child count is checked.
        idle(0);
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void loadAssetBundleBytesGivesTheAssetsBytesOrNull() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/splash_image_1.png")),
                activity.LoadAssetBundleBytes("splash_image_1.png"));
        // A name missing from the assets must yield null, not an exception.
        assertNull(activity.LoadAssetBundleBytes("no_such.ab"));
    }
}
