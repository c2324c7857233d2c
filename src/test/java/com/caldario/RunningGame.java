package com.caldario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldario.u3d.CaldaRioPlayerActivity;
import com.caldario.u3d.Spatter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each test runs on the game activity as the launch leaves it: created, started and resumed. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningGame {

    protected ActivityController<CaldaRioPlayerActivity> controller;
    protected CaldaRioPlayerActivity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(CaldaRioPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** The game's statics outlive the test: the splash is run out and removed, the activity destroyed. */
    @After
    public void endGame() {
        idle(6000);
        Spatter.getInstance().DeleteSplash();
        controller.pause().stop().destroy();
        idle(0);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
