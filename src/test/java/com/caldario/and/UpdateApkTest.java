/*
 * Drives ConverUtil.UpdateApk end to end against a local HTTP server that serves a fixed byte
 * payload at /game.apk on a loopback port chosen by the system. The JSON built by json() points
 * ApkUrl at that server and supplies the expected checksum. UpdateApk shows a prompt, and update()
 * presses its positive button, then polls until an install intent is started or a toast appears. A
 * matching checksum leads to a saved file and a view intent for a package archive; a mismatch
 * leads to a toast and no file.
 */
package com.caldario.and;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.caldario.RunningGame;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateApkTest extends RunningGame {

    /**
     * These bytes are what the server returns, and both the saved file and the install URI must
     * contain them byte for byte.
     */
    private static final byte[] APK = "not really an apk".getBytes(StandardCharsets.UTF_8);
    /**
     * Passed as ApkMD5 in the success case. The mismatch test uses a different 32-character hex
     * value instead.
     */
    private static final String APK_MD5 = "441F18C45D9C1AF892034542FBADD0B7";
    private HttpServer server;

    @Before
    public void serveTheApk() throws Exception {
        // Port 0 lets the system pick a free port, and json() reads the actual port back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private String json(String md5) {
        // ApkVersion here becomes the prompt title "New version 1.0.2" that update() checks, and
        // ApkName becomes the saved file's name.
        return "{\"ApkUrl\":\"http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
                + "/game.apk\",\"ApkMD5\":\"" + md5 + "\",\"ApkVersion\":\"1.0.2\",\"ApkName\":\"game.apk\",\"Msg\":\"Bug fixes\"}";
    }

    /** Presses Update and lets the download run until the app answers on the UI thread. */
    private Intent update() throws InterruptedException {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version 1.0.2", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download finishes outside the main looper, so each round sleeps 25 ms and then
        // drains the looper. There are at most 400 rounds, about 10 seconds, and the loop stops
        // early once any toast has been shown.
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == 0; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(25);
            idle(0);
        }
        // A null result means no install intent was started: either a toast appeared or the
        // polling ran out.
        return null;
    }

    @Test
    public void matchingFileIsSavedAndInstalled() throws Exception {
        assertTrue(ConverUtil.UpdateApk(json(APK_MD5)));
        Intent install = update();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is saved in the external cache directory under ApkName, and the install
        // intent's content URI reads back the same bytes.
        File saved = new File(FileTool.externalCacheDir() + "game.apk");
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
        assertArrayEquals(APK, activity.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void wrongMd5InstallsNothingAndLeavesNoFile() throws Exception {
        ConverUtil.UpdateApk(json("0123456789abcdef0123456789abcdef"));
        assertNull(update());
        assertEquals("The update could not be downloaded.", ShadowToast.getTextOfLatestToast());
        // After a checksum mismatch, nothing is left at the save path.
        assertFalse(new File(FileTool.externalCacheDir() + "game.apk").exists());
    }

    @Test
    public void withoutApkUrlNothingShows() {
        // Without ApkUrl, UpdateApk still returns true but shows no dialog.
        assertTrue(ConverUtil.UpdateApk("{\"ApkMD5\":\"x\",\"ApkVersion\":\"1.0.2\"}"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
