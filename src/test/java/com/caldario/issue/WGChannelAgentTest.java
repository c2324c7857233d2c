/*
 * Exercises the channel agent that WGChannelAgent.getInstance returns here, a
 * DefaultWGChannelAgent singleton, through a RecordingListener set before each test. Each agent
 * call is checked by the exact callback sequence it produces. The settings getters are checked
 * against the channel configuration that CfgHelper keeps in a static Properties field.
 */
package com.caldario.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.caldario.RunningGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class WGChannelAgentTest extends RunningGame {

    private WGChannelAgent agent;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setListener() {
        // getInstance returns the same object each time, so the listener set here replaces the one
        // from any previous test.
        agent = WGChannelAgent.getInstance();
        agent.setEventListener(listener);
    }

    @Test
    public void withNoChannelNamedTheDefaultAgentInitialises() {
        assertTrue(agent instanceof DefaultWGChannelAgent);
        assertSame(agent, WGChannelAgent.getInstance());
        agent.initialize();
        assertEquals("[onInitialized:true]", listener.events.toString());
    }

    @Test
    public void loginGivesTheDeviceSessionAndLogoutLogsOut() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // login answers with the device ANDROID_ID as userId and empty sessionId and extraParam
        // fields, and logout then sends onLogout.
        agent.login("{}");
        agent.logout("{}");
        assertEquals("[onLogin:{\"userId\":\"a1b2c3d4\",\"sessionId\":\"\",\"extraParam\":\"\"}, onLogout]",
                listener.events.toString());
    }

    @Test
    public void payAnswersUnpaid() {
        // pay reports failure and echoes the order and product ids back as y_sOID and y_productID.
        agent.pay("O1", "P1", "Gems", 6.0);
        assertEquals("[onPayCallback:false:{\"y_sOID\":\"O1\",\"y_productID\":\"P1\"}]", listener.events.toString());
    }

    @Test
    public void reserveRunsKnownCommandsAndPassesTheRestOn() {
        final List<String> passed = new ArrayList<>();
        // Overriding reserveCallback captures whatever reserve passes on instead of handling it
        // itself.
        WGChannelAgent own = new DefaultWGChannelAgent() {
            @Override
            public void reserveCallback(String strParam) {
                passed.add(strParam);
            }
        };
        own.setEventListener(listener);
        // y_initCallback stores its data field for getInitData, and y_isBindPhone answers through
        // onReserve with y_status false. y_share, text that is not JSON and y_loginCallback all go
        // to reserveCallback unchanged.
        own.reserve("{\"y_type\":\"y_initCallback\",\"data\":\"init-42\"}");
        assertEquals("init-42", own.getInitData());
        own.reserve("{\"y_type\":\"y_isBindPhone\"}");
        assertEquals("[onReserve:{\"y_type\":\"y_isBindPhone\",\"y_status\":false}]", listener.events.toString());
        own.reserve("{\"y_type\":\"y_share\"}");
        own.reserve("not json");
        own.reserve("{\"y_type\":\"y_loginCallback\"}");
        assertEquals("[{\"y_type\":\"y_share\"}, not json, {\"y_type\":\"y_loginCallback\"}]", passed.toString());
    }

    @Test
    public void exitReachesTheListener() {
        agent.onExit();
        assertEquals("[onExit]", listener.events.toString());
    }

    @Test
    public void settingsComeFromTheChannelFile() {
        assertEquals("1001", agent.getChannelID());
        assertEquals("1", agent.getAgentID());
        assertEquals("http://localhost:8080/init", agent.getInitUrl());
        assertEquals("1", agent.getOutLog());
        // A key that is not in the file gives "" rather than null.
        assertEquals("", CfgHelper.getConfig("missing"));

        // The static config is swapped for an empty Properties and put back in finally, so later
        // tests still see the file's values. With no entry present, getOutLog gives "0".
        Properties file = ReflectionHelpers.getStaticField(CfgHelper.class, "config");
        ReflectionHelpers.setStaticField(CfgHelper.class, "config", new Properties());
        try {
            assertEquals("0", agent.getOutLog());
        } finally {
            ReflectionHelpers.setStaticField(CfgHelper.class, "config", file);
        }
    }
}
