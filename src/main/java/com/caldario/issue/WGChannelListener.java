/*
 * Callback contract through which WGChannelAgent reports channel results to the game layer. Each
 * method matches one protected trigger on the agent, and the agent calls it only after checking
 * that a listener is set. Results come as a boolean flag or as JSON strings: session data on
 * login, order and product IDs added to extras on payment, and tagged reserve replies. The agent
 * holds one listener at a time, so setting a new one replaces the old.
 */
package com.caldario.issue;

/**
 * Callback interface for channel SDK-proxy interaction.
 *
 * There will be function callback be triggered when channel trigger
 * some action, such as initialization complete, login session return,
 * logout info return, payment complete, and so on.
 */
public interface WGChannelListener {
	/**
	 * Callback function for triggering initialization event.
	 * 
	 * There will be calling function <code>triggerInitializedEvent()</code>
	 * from <code>WGChannelAgent</code> when 3rd Party channel trigger
	 * initialization complete with return value which mean success or failed.
	 * 
	 * @param bSuc    Flag of initialization result,
	 *                <em>true</em> means success,
	 *                and <em>false</em> means failed.
	 */
	public void onInitialized(boolean bSuc);
	
	/**
	 * Callback function for triggering login event.
	 * 
	 * There will be calling function <code>triggerLoginEvent()</code>
	 * from <code>WGChannelAgent</code> having return result
	 * of channel login session information.\n
	 * 
	 * @param strSession  JSON style String.\n
	 * The agent need format as following:\n
	 * {@code {"userId":"{$Channel_AccountID}","sessionId":"{$Channel_SessionID}","extraParam":"$Extra_CustomString"\}}\n
	 * "userId": Channel_AccountID.\n
	 * "sessionId": Channel_SessionID.\n
	 * "extraParam": Extra_CustomString.
	 */
	public void onLogin(String strSession);
	
	/**
	 * Callback function for triggering logout event.
	 * 
	 * There will be calling function <code>triggerLogoutEvent()</code>
	 * from <code>WGChannelAgent</code> when user logout current session.
	 */
	public void onLogout();
	
	/**
	 * Event to trigger when pay complete(success or failed).
	 * 
	 * There will be calling function <code>triggerPayEvent()</code>
	 * from <code>WGChannelAgent</code> when user pay complete with the result success or failed.\n
	 * 
	 * @param bSuc   Pay completion, true means success, and false means failed.
	 * @param strSession   JSON style String with the order ID and product ID.
	 */
	public void onPayCallback(boolean bSuc, String strSession);

	/**
	 * Receives JSON strings built by the agent, such as
	 * {"y_type":"y_isBindPhone","y_status":false}. Each carries a "y_type" tag that tells the
	 * replies apart.
	 */
	public void onReserve(String strParam);
	/**
	 * Event to trigger when the channel exits.
	 */
	public void onExit();
}
