package com.raltanor.xperialedmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// A new listener is registered on each broadcast, so several phone state broadcasts
		// register several listeners.
		tMgr.listen(new LedCallListener(context), PhoneStateListener.LISTEN_CALL_STATE);
		
	}

}
