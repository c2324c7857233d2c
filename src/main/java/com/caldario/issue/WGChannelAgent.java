/*
 * Base class and process-wide single instance of a channel adapter, chosen at run time from
 * configuration. getInstance loads the class named by the "cname" setting through reflection,
 * falls back to a default agent, and registers the result for activity callbacks. Subclasses do
 * the channel work in initialize, login, logout and pay, then report back through the protected
 * trigger methods, which forward to the one WGChannelListener set by setEventListener. Until a
 * listener is set, every trigger is dropped. reserve sends JSON commands keyed by "y_type" to
 * built-in hooks, and anything it does not recognise goes to reserveCallback.
 */
package com.caldario.issue;

import android.util.Log;
import android.view.KeyEvent;

import com.caldario.and.ActManager;
import com.caldario.and.DefaultActListener;
import com.caldario.and.WebViewerOnGame;
import com.caldario.u3d.Spatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class of channel agent interface.
 *
 * In this class, we had provided the follow interface for call:
 *  {@link WGChannelAgent#initialize()}, {@link WGChannelAgent#login(String)},
 *  {@link WGChannelAgent#logout(String)},
 *  {@link WGChannelAgent#pay(String,String,String,double)},
 *  {@link WGChannelAgent#reportCreateRole(String)},
 *  {@link WGChannelAgent#reportEnterZone(String)},
 *  {@link WGChannelAgent#reportLevelUp(String)}
 *
 * And the agent need provider the follow interface for callback to SDK-Core:
 *  {@link WGChannelAgent#triggerInitializedEvent(boolean)} : For trigger the callback event of {@link WGChannelListener#onInitialized(boolean)}
 *  {@link WGChannelAgent#triggerLoginEvent(String)}        : For trigger the callback event of {@link WGChannelListener#onLogin(String)}
 *  {@link WGChannelAgent#triggerLogoutEvent()}             : For trigger the callback event of {@link WGChannelListener#onLogout()}
 *  {@link WGChannelAgent#triggerPayEvent(boolean,String,String,JSONObject)}  : For trigger the callback event of {@link WGChannelListener#onPayCallback(boolean, String)}
 */
public abstract class WGChannelAgent extends DefaultActListener {
	/**
	 * Created lazily and never replaced afterwards, so the first getInstance call fixes which
	 * agent the process uses.
	 */
	private static WGChannelAgent instance = null;
	/**
	 * Set from outside through setEventListener. Every trigger method checks it for null.
	 */
	private WGChannelListener eventListener = null;
	/**
	 * The configured class must be a subclass with a public no-argument constructor for
	 * newInstance and the cast to work. A reflection or cast failure is logged and leads to the
	 * default agent.
	 */
	public static WGChannelAgent getInstance(){
		if ( instance == null ) {
			try{
				String classname = CfgHelper.getConfig("cname");
				// An empty name skips reflection and goes straight to the default agent.
				if ( classname.length() > 0 ) {
					Class<?> agentclass = Class.forName( classname );
					if ( agentclass != null ) {
						Log.i("WGChannelAgent", "Create the WGChannelAgent:"+classname );
						instance = (WGChannelAgent)agentclass.newInstance();
					}
				}
			} catch(Exception e){
				Log.e("WGChannelAgent",e.getMessage());
			}
			
			if ( instance == null ) {
				Log.i("WGChannelAgent", "Can not find the agent_class, create the default." );
				instance = new DefaultWGChannelAgent();
			}
			// Runs only when the instance is first built, so the agent is registered once and then
			// receives activity events such as onKeyDown.
			ActManager.registerListener(instance);
		}
		return instance;
	}
	
	/**
	 * Set the channel event listener, to initial the object of
	 * private member eventListener, that will use for callback when channel
	 * trigger the event like logout, pay callback and so on.
	 * @param listener The listener object that implements of
	 * {@link WGChannelListener}
	 */
	public void setEventListener(WGChannelListener listener) {
		eventListener = listener;
	}
	
	/**
	 * Initialize the SDK-proxy, implement the initialization flow of channel
	 * SDK with the Activity from {@link ActManager#getActivity()}.\n
	 * Following with function list that your might need execute when SDK initializing:
	 * <ul>
	 * 	<li>{@link #getInitUrl()}</li>
	 * 	<li>{@link #getInitData()}</li>
	 * 	<li>{@link #getChannelID()}</li>
	 * 	<li>{@link #getAgentID()}</li>
	 * 	<li>{@link #triggerInitializedEvent(boolean)}</li>
	 * </ul>
	 * When the initialize action complete/failed,
	 * must call the trigger function of
	 * {@link #triggerInitializedEvent(boolean)}.
	 */
	public abstract void initialize();
	
	/**
	 * Display the splash screen on the UI thread of the current Activity.
	 */
	public final void ShowSplash(){
		// The splash is shown through the UI thread. DeleteSplash below runs on whatever thread
		// calls it.
		ActManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Spatter.getInstance().ShowSplash(null);
			}
		});
	}
	public final void DeleteSplash(){
		Spatter.getInstance().DeleteSplash();
	}

	/**
	 * Get generated Channel ID.
	 * @return   String object for channel ID
	 */
	public final String getChannelID() {
		return CfgHelper.getChannelID();
	}
	
	/**
	 * Get generated Agent ID.
	 * @return   String object for Agent ID
	 */
	public final String getAgentID() {
		return CfgHelper.getAgentID();
	}
	
	/**
	 * Get the channel init url from configuration.
	 * @return   String of the url that can get the default data.
	 */
	public String getInitUrl() {
		return CfgHelper.getChannelInitUrl();
	}
	
	public String getInitData() {
		return CfgHelper.getInitData();
	}

	/**
	 * Get the content of the field "lg" from configuration.
	 * @return   The configured value, or "0" if it is missing or empty.
	 */
	public String getOutLog() {
		String log = CfgHelper.getConfig("lg");
		// Both null and "" become "0", so callers always get a non-empty string.
		return ( ((log == null)||log.equals(""))?"0":log);
	}
	

	/**
	 * Trigger the callback function {@link WGChannelListener#onInitialized(boolean)}
	 * if initial succeed or failed, then remove the splash screen.\n
	 * Remember to call it in {@link #initialize()} when initialized called means complete.
	 * @param bSuc   When initialize complete, bSuc should be true,
	 * 				 else bSuc is false.
	 */
	protected final void triggerInitializedEvent(boolean bSuc) {
		if ( eventListener != null ) eventListener.onInitialized(bSuc);
		
		// Runs after the listener callback, whether the result was success or failure and whether
		// or not a listener is set.
		DeleteSplash();		//在initialized回调之后，删除闪屏。
	}
	
	/**
	 * Input the parameter string and do some action.\n
	 * Known "y_type" values are handled here, the others are passed
	 * to {@link #reserveCallback(String)}.
	 *
	 * @param strParam JSON style String as parameter.
	 */
	public final void reserve(String strParam) {
		// Invalid JSON, or a handled case whose "data" key is missing, throws JSONException. That
		// exception sends the raw string to reserveCallback.
		try {
			JSONObject param = new JSONObject(strParam);

			// Valid JSON without "y_type" is dropped without a word: neither a handler nor
			// reserveCallback runs.
			if(param.has("y_type")) {
				switch (param.getString("y_type")) {
					case "y_initCallback":
						// Only stores the data in CfgHelper. No event is sent back.
						CfgHelper.setInitData(param.getString("data"));
						break;
					case "y_loginCallback":
						loginCallback(param.getString("data"));
						break;
					case "y_onKef":
						// The no-argument variant always runs. The one-argument variant runs as
						// well only when "data" is present.
						customerService();
						if (param.has("data")) {
							customerService(param.getString("data"));
						}
						break;
					case "y_onBindPhone":
						bindPhone();
						break;
					case "y_isBindPhone":
						String result = isBindPhone();
						// Only the exact answers "true" and "false" produce a reply. Anything
						// else, such as "notSupport", sends nothing. The base isBindPhone returns
						// "false", so a reply with false is sent.
						if (result.equals("false") || result.equals("true")) {
							triggerReserveIsBindPhone(!result.equals("false"));
						}
						break;
					default:
						// Any unknown "y_type" value passes the whole original string, not just
						// one field, to the subclass hook.
						reserveCallback(strParam);
						break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reserveCallback(strParam);
		}
	}

	/**
	 * Sends {"y_type":"y_isBindPhone","y_status":true} (or false) back through onReserve, the same
	 * channel reserve was called from.
	 */
	public void triggerReserveIsBindPhone(boolean result) {
		JSONObject param = new JSONObject();
		try {
			param.put("y_type", "y_isBindPhone");
			param.put("y_status", result);

			triggerReserveEvent(param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the same shape as the bind-phone query reply but is tagged "y_onBindPhone". A subclass
	 * calls it when the bind screen finishes.
	 */
	public void triggerReserveBindPhoneResult(boolean result) {
		JSONObject param = new JSONObject();
		try {
			param.put("y_type", "y_onBindPhone");
			param.put("y_status", result);

			triggerReserveEvent(param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected final void triggerReserveEvent(String param) {
		// A null string or a missing listener means nothing is delivered.
		if ( (param != null) && (eventListener != null) ) eventListener.onReserve(param);
	}

	/**
	 * Function to call after {@link #initialize()}
	 * Trigger the callback function {@link WGChannelListener#onLogin(String)}
	 * when login succeed.\n
	 *
	 * @param strJSON   JSON style String, means the detail information
	 *                  of the channel login session.\n
	 * The agent need format as following:\n
	 * {@code {"userId":"{$Channel_AccountID}","sessionId":"{$Channel_SessionID}","extraParam":"$Extra_CustomString"}}\n
	 * "userId": Channel_AccountID.\n
	 * "sessionId": Channel_SessionID.\n
	 * "extraParam": Extra_CustomString.\n
	 * A null value is ignored.
	 */
	protected final void triggerLoginEvent(String strJSON) {
		// Passes the channel session JSON through unchanged. A null string or no listener means
		// nothing is sent.
		if ( (strJSON != null) && (eventListener != null) ) eventListener.onLogin(strJSON);
	}

	/**
	 * Game character login to account.
	 * Only one character could login to account.
	 *
	 * @param strJSON JSON style String, means the detail information
	 *                of the game character, need format as following:\n
	 *                {@code {"roleID":"$UserID","roleName":"$RoleName","roleLevel":"$RoleLevel","zoneID":"$Zone_ID","zoneName":"$Zone_Name"}}\n
	 *                "roleID": Role_ID.\n
	 *                "roleName": Role_Name.\n
	 *                "roleLevel": Role_Level.\n
	 *                "zoneID": Zone_ID.\n
	 *                "zoneName": Zone_Name."\n
	 */
	public abstract void login(String strJSON);

	/**
	 * Additional function to do work after login
	 * @param param 角色登录回调时返回的参数
	 */
	public void loginCallback(String param) {

	}

	/**
	 * Trigger the callback function {@link WGChannelListener#onLogout()}
	 * when logout completed.\n
	 * 
	 * Remember to call void parameter function of {@link #triggerLogoutEvent()}
	 * on {@link #logout(String)} function.
	 */
	protected final void triggerLogoutEvent() {
		if ( eventListener != null ) eventListener.onLogout();
	}
	
	/**
	 * Game account logout to channel.
	 * This function execute logout action of SDK-framework.\n
	 * Third-Party need define what they can do within this function,
	 * like hide float bar or other more.
	 * @param strJSON JSON style String, means the detail information
	 *                of the game character, need format as following:\n
	 *                {@code {"roleID":"$UserID","roleName":"$RoleName","roleLevel":"$RoleLevel","zoneID":"$Zone_ID","zoneName":"$Zone_Name"}}\n
	 *                "roleID": Role_ID.\n
	 *                "roleName": Role_Name.\n
	 *                "roleLevel": Role_Level.\n
	 *                "zoneID": Zone_ID.\n
	 *                "zoneName": Zone_Name."\n
	 */
	public abstract void logout(String strJSON);

	/**
	 * 判断是否绑定手机
	 * @return true或false，表示已绑定或没有绑定，返回"notSupport"表示渠道不支持
     */
	public String isBindPhone() {
		// The base class reports "not bound". A channel that cannot answer overrides this with
		// another value, and reserve then sends no reply.
		return "false";
	}

	/**
	 * 打开绑定手机界面
	 */
	public void bindPhone() {

	}

	/**
	 * 打开客服界面
	 */
	public void customerService() {

	}

	/**
	 * Called after the no-argument customerService when the "y_onKef" command carries "data".
	 */
	public void customerService(String param) {

	}

	/**
	 * 打开社区界面
	 * @param param 一些相关参数
	 */
	public void gameCommunity(String param) {

	}

	/**
	 * These reporting hooks do nothing by default. A channel overrides only the ones it supports.
	 */
	public void reportCreateRole(String strJSON) {}
	public void reportEnterZone(String strJSON) {}
	public void reportLevelUp(String strJSON) {}

	/**
	 * 上报角色登录
	 * @param strJSON
	 */
	public void reportLoginRole(String strJSON) {
	}

	/**
	 * 上报角色登出
	 * @param strJSON
	 */
	public void reportLogoutRole(String strJSON) {

	}

	/**
	 * 上报自定义事件
	 * @param evtname
	 * @param value
     */
	public void reportCustomEvent(String evtname, int value) {

	}

	/**
	 * Trigger the callback function {@link WGChannelListener#onPayCallback(boolean, String)}
	 * when payment completed either succeed or failed.\n
	 * Remember to call it in {@link #pay(String, String, String, double)} when paid called
	 * means complete.
	 * @param bSuc       When pay complete, bSuc should be true,
	 * 					 else bSuc is false.
	 * @param extras     Extra data; "y_sOID" and "y_productID" are added to it,
	 *                   a new object is used when it is null.
	 */
	protected final void triggerPayEvent(boolean bSuc,String strOID,String strProduct,JSONObject extras) {
		if ( eventListener != null ) {
			// The extras are left untouched and nothing is sent when there is no listener.
			if ( extras == null ) {
				extras = new JSONObject();
			}
			try {
				// These keys go into the caller's own object and overwrite any keys of the same
				// name. For example, {"a":1} with "O1" and "P1" becomes
				// {"a":1,"y_sOID":"O1","y_productID":"P1"}.
				extras.put("y_sOID", strOID);
				extras.put("y_productID", strProduct);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			eventListener.onPayCallback(bSuc, extras.toString() );
		}
	}
	public abstract void pay(String strOID, String strProduct, String strName,
			double dPayPrice);
	
	/**
	 * Function to call when you want to show exit dialog.
	 */
	public void onExit() {
		// By default this forwards straight to the listener. A subclass can override it to show
		// the channel's own exit dialog first.
		triggerExitEvent();
	}
	protected final void triggerExitEvent() {
		if ( eventListener != null ) {
			eventListener.onExit();
		}
	}

	/**
	 * 返回判断，退出功能
	 * @param keyCode
	 * @param event
     * @return
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back means exit only while the in-game web viewer is closed. Otherwise the key is left
		// to the viewer.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (!WebViewerOnGame.isopen) {
				onExit();
			}
		}
		// Always returns false, including after an exit is triggered.
		return false;
	}

	/**
	 * Receives the full original JSON string for commands reserve does not handle, and for strings
	 * that fail to parse.
	 */
	public void reserveCallback(String strParam) {}

}
