package com.raltanor.xperialedmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	// Registered on the first broadcast; it then hears every later call state change itself.
	static LedCallListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (listener == null) {
			listener = new LedCallListener(context);
			tMgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		
	}

}
