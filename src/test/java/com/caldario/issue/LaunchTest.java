/*
 * Follows the launch path from the package's launcher intent, which names SplashActivity. After
 * three seconds of main-looper time the splash starts DialogActivity and finishes. DialogActivity
 * shows an AlertDialog titled "CaldaRio": its positive button starts CaldaRioPlayerActivity and
 * finishes the dialog activity, while cancelling the dialog finishes it without starting anything.
 * Each check follows a drain of the main looper, so work posted by the lifecycle calls or clicks
 * has run before the assertions.
 */
package com.caldario.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.caldario.u3d.CaldaRioPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherSplashOpensDialogWhoseConfirmOpensTheGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Three seconds of looper time is advanced before the splash is checked for a started
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class, next).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("CaldaRio", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CaldaRioPlayerActivity.class.getName(),
                shadowOf(dialogActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialogActivity.isFinishing());

        // A fresh DialogActivity is built from the same intent for the back-out path, because the
        // first instance is already finishing.
        DialogActivity backedOut = Robolectric.buildActivity(DialogActivity.class, next).setup().get();
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backedOut.isFinishing());
        assertNull(shadowOf(backedOut).getNextStartedActivity());
    }
}
