/*
 * Parses a JSON string of player and order data once, then reads it through typed getters with
 * fallback values. Every accessor goes through getString or getInt, which turn a missing key, a
 * type error or a failed parse into a default instead of throwing. A few getters try a capitalised
 * key first and then a lowercase one. A parse failure is only logged, so the object is still built
 * and answers every query with its defaults.
 */
package com.caldario.issue;

import com.caldario.sys.WGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of user information.
 * 
 */
public final class UserInfo {
	/**
	 * Stays null when the constructor's parse fails. Every read checks for that first.
	 */
	private JSONObject json;

	/**
	 * Initial UserInfo with JSON-format String.
	 * @param strJSON
	 */
	public UserInfo(String strJSON) {
		try {
			json = new JSONObject(strJSON);
		} catch (JSONException e) {
			WGLog.error("UserInfo", e.getMessage());
		}
	}

	/**
	 * Get String value whose key matching <code>key</code> inside user information.
	 * @param key   Key of the JSON property.
	 * @return      Value of the JSON property matching <code>key</code>, return
	 *              <code>""</code> if parse exception or could not find key <code>key</code>.
	 */
	public String getString(String key) {
		return getString(key, "");
	}

	/**
	 * Get String value whose key matching <code>key</code> inside user information.
	 * @param key      Key of the JSON property.
	 * @param dftVal   Default value to return if parse exception or could not find
	 *                 key <code>key</code>.
	 * @return         Value of the JSON property matching <code>key</code>, or
	 *                 <code>dftVal</code> if parse exception or could not find key
	 *                 <code>key</code>.
	 */
	public String getString(String key, String dftVal) {
		// A null json means the input never parsed, so the caller's default comes back for every
		// key.
		if (json == null)
			return dftVal;
		try {
			return json.getString(key);
		} catch (JSONException e) {
			return dftVal;
		}
	}

	/**
	 * Get int value whose key matching <code>key</code> inside user information.
	 * @param key   Key of the JSON property.
	 * @return      Value of the JSON property matching <code>key</code>, return
	 *              <code>0</code> if parse exception or could not find key
	 *              <code>key</code>.
	 */
	public int getInt(String key) {
		if (json == null)
			return 0;
		try {
			// Zero is returned both for a missing key and for a real value of 0, so callers cannot
			// tell the two apart.
			return json.getInt(key);
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * Get user game account ID of current user.
	 * @return  User game account ID, return <code>""</code> if parse exception.
	 */
	public String getUserID() {
		return getString("UserID");
	}

	/**
	 * Get user game character ID of current user.
	 * @return  User game character ID, return <code>""</code> if parse exception.
	 */
	public String getRoleID() {
		return getString("RoleID");
	}

	/**
	 * Get user game character name of current user.
	 * @return  User game character name, return <code>""</code> if parse exception.
	 */
	public String getRoleName() {
		return getString("RoleName");
	}


	/**
	 * Get user game character level of current user.
	 * @return  User game character level, return <code>""</code> if parse exception.
	 */
	public String getRoleLevel() {
		return getString("RoleLevel");
	}

	/**
	 * Get the vip level of current user.
	 * @return  VIP level, return <code>"0"</code> if parse exception.
	 */
	public String getVIP() {
		// Defaults to "0", not "", so a missing VIP field still reads as a number-like string.
		return getString("VIP", "0");
	}

	/**
	 * Falls back to the lowercase key when "RoleCapability" is missing or holds "". For example,
	 * {"roleCapability":"900"} gives "900", and if both keys are missing the result is "".
	 */
	public String getRoleCapability(){
		String ability = getString("RoleCapability");
		if(ability.equals("")){
			ability = getString("roleCapability");
		}
		return ability;
	}

	public String getGuildName(){
		return getString("GuildName");
	}


	/**
	 * Get the currency count of current user's game character.
	 * @return  Currency count, return <code>"0"</code> if parse exception.
	 */
	public String getRoleCurrency() {
		// Reads the "Currency" key, despite the method name, and defaults to "0".
		return getString("Currency", "0");
	}

	public String getRoleDiamond(){
		return getString("Diamond", "0");
	}

	/**
	 * Get user game character create time of current user.
	 * @return  User game character create time, return
	 *          <code>"0"</code> if parse exception.
	 */
	public String getCreateTime() {
		return getString("CreateTime", "0");
	}

	/**
	 * Tries the same two key spellings as getRoleCapability, in the same order. For
	 * {"RoleRechargeAmount":"","roleRechargeAmount":"30"} the result is "30".
	 */
	public String getRechargeAmount(){
		String rechargeAmount = getString("RoleRechargeAmount");
		if(rechargeAmount.equals("")){
			rechargeAmount = getString("roleRechargeAmount");
		}
		return rechargeAmount;
	}

	/**
	 * Get the server(channel) ID of user selected.
	 * @return  Server(channel) ID, return <code>""</code> if parse exception.
	 */
	public String getZoneID() {
		return getString("ZoneID");
	}


	/**
	 * Get the server(channel) name of user selected.
	 * @return  Server(channel) name, return <code>""</code> if parse exception.
	 */
	public String getZoneName() {
		return getString("ZoneName");
	}

	public String getProductName() {
		return getString("ProductName");
	}


	public String getProductDesc() {
		return getString("ProductDesc");
	}


	public String getRechargeType() {
		return getString("RechargeType");
	}

	public String getExtrasParams(){
		return getString("ExtrasParams");
	}

	public String getRatio(){
		return getString("Ratio");
	}

}
