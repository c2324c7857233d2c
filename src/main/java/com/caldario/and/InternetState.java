/*
 * Keeps the last network type reported by InternetStateReceiver and passes it to a single listener
 * as a numeric code plus the type name. The receiver is registered on every activity resume and
 * removed on pause, so updates arrive only while the activity is in the foreground.
 */
package com.caldario.and;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

public class InternetState
{
	private static String netWorkMsg;
	private static InternetStateReceiverListener netWorkListener;
	private static InternetStateReceiver netWorkStateReceiver;
	
	static{

		ActManager.registerListener(new DefaultActListener(){
			@Override
			public void onResume()
			{
				if(netWorkStateReceiver == null)
				{
					netWorkStateReceiver = new InternetStateReceiver();
				}

				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				ActManager.getActivity().registerReceiver(netWorkStateReceiver, filter);
			}

			@Override
			public void onPause()
			{
				ActManager.getActivity().unregisterReceiver(netWorkStateReceiver);

			}

		});

	}
	public static void setListener(InternetStateReceiverListener listener)
	{
		netWorkListener = listener;
		// Replays the last known state to a newly set listener, so it does not have to wait for
		// the next broadcast.
		if(netWorkMsg != null)
		{
			onComplete(netWorkMsg);
		}

	}
	public static void onComplete(String typeName)
	{
		netWorkMsg = typeName;
		if(netWorkListener!= null)
		{
			// Codes: WIFI gives 2, MOBILE gives 1, an empty string gives 0, and any other name
			// gives 3.
			switch (typeName) {
				case "WIFI":
					netWorkListener.onComplete(2,typeName);
					break;
				case "MOBILE":
					netWorkListener.onComplete(1,typeName);
					break;
				case "":
					netWorkListener.onComplete(0,typeName);
					break;
				default:
					netWorkListener.onComplete(3,typeName);
					break;
			}

		}
		Log.i("NetWorkStateReceiver", typeName);

	}
}
