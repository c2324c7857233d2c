/*
 * Checks that InternetState reports each connectivity broadcast to its listener as a type code
 * plus a network name, and only while the game activity is running. connect() swaps the shadow's
 * active network, sends the connectivity broadcast and drains the main looper, so the receiver has
 * run before the next step.
 */
package com.caldario.and;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldario.RunningGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class InternetStateTest extends RunningGame {

    /**
     * Each callback is recorded as its int type followed by its name, so 2 and "WIFI" become
     * "2WIFI".
     */
    private final List<String> codes = new ArrayList<>();

    private void connect(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void eachConnectivityChangeGivesItsCode() {
        InternetState.setListener(new InternetStateReceiverListener() {
            @Override
            public void onComplete(int type, String strNetWorkType) {
                codes.add(type + strNetWorkType);
            }
        });
        codes.clear();
        connect(network(ConnectivityManager.TYPE_WIFI));
        connect(network(ConnectivityManager.TYPE_MOBILE));
        // No network and an ethernet network both give code 0 with an empty name.
        connect(null);
        connect(network(ConnectivityManager.TYPE_ETHERNET));
        assertEquals("[2WIFI, 1MOBILE, 0, 0]", codes.toString());

        // The Wi-Fi change sent while the activity is stopped never reaches the listener. After
        // restart and resume, changes are reported again, which adds the single "1MOBILE".
        controller.pause().stop();
        connect(network(ConnectivityManager.TYPE_WIFI));
        controller.restart().resume();
        connect(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals("[2WIFI, 1MOBILE, 0, 0, 1MOBILE]", codes.toString());
    }
}
