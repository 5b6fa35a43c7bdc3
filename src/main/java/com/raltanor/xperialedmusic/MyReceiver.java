/*
 * Starts the ReceiveStateAudio service on any broadcast it gets, but only when the "userdetails"
 * preferences hold 1 for both "backGround" and "ledOn"; a missing key reads as -1 and leaves the
 * service stopped.
 */
package com.raltanor.xperialedmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences userDetails = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
		int backgroundService = userDetails.getInt("backGround", -1);
		int ledOn = userDetails.getInt("ledOn", -1);
		
		Intent service = new Intent(context, ReceiveStateAudio.class);
		if(backgroundService == 1 && ledOn == 1){
			context.startService(service);
		}
	}

}
