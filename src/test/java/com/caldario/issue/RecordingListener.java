/*
 * Stores every WGChannelListener callback in events in arrival order, so tests compare the whole
 * sequence as one list string.
 */
package com.caldario.issue;

import java.util.ArrayList;
import java.util.List;

/** Records each channel callback as "name" or "name:argument". */
public class RecordingListener implements WGChannelListener {
    /**
     * The list is public so tests can compare events.toString() with strings such as
     * "[onInitialized:true]".
     */
    public final List<String> events = new ArrayList<>();

    public void onInitialized(boolean bSuc) { events.add("onInitialized:" + bSuc); }
    public void onLogin(String strSession) { events.add("onLogin:" + strSession); }
    public void onLogout() { events.add("onLogout"); }
    public void onPayCallback(boolean bSuc, String strSession) { events.add("onPayCallback:" + bSuc + ":" + strSession); }
    public void onReserve(String strParam) { events.add("onReserve:" + strParam); }
    public void onExit() { events.add("onExit"); }
}
