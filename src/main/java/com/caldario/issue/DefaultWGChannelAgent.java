/*
 * The agent used when no channel class is configured: no channel SDK stands behind it.
 * Initialisation always succeeds, login reports a session keyed by the device id, and pay has no
 * billing behind it, so every payment answers unpaid.
 */
package com.caldario.issue;

import com.caldario.and.ConverUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultWGChannelAgent extends WGChannelAgent {

	public DefaultWGChannelAgent() {
	}

	@Override
	public void initialize() {
		triggerInitializedEvent(true);
	}

	@Override
	public void login(String strJSON) {
		JSONObject session = new JSONObject();
		try {
			session.put("userId", ConverUtil.getDeviceID());
			session.put("sessionId", "");
			session.put("extraParam", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		triggerLoginEvent(session.toString());
	}

	@Override
	public void logout(String strJSON) {
		triggerLogoutEvent();
	}

	@Override
	public void pay(String strOID, String strProduct, String strName, double dPayPrice) {
		triggerPayEvent(false, strOID, strProduct, null);
	}
}
