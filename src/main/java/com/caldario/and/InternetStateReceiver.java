/*
 * Turns each connectivity broadcast into a type name for InternetState.onComplete: MOBILE or WIFI
 * for an available network of that type, and an empty string when there is no service, no
 * available network, or any other network type.
 */
package com.caldario.and;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class InternetStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
		{
			updateNetworkState("");
			return;
		}
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isAvailable())
		{
			updateNetworkState("");
			return;
		}
		final int netType = activeNetwork.getType();
		if (netType == ConnectivityManager.TYPE_MOBILE)
		{
			updateNetworkState("MOBILE");
		}
		else if (netType == ConnectivityManager.TYPE_WIFI)
		{
			updateNetworkState("WIFI");
		}
		else
		{
			updateNetworkState("");
		}
	}
	private void updateNetworkState(String typeName)
	{
		InternetState.onComplete(typeName);

	}

}
