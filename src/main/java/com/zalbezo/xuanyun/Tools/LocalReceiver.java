/*
 * Forwards each received broadcast Intent to the callback; while callBack is null, broadcasts are
 * dropped silently.
 */
package com.zalbezo.xuanyun.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalReceiver extends BroadcastReceiver {

	public ReceiverLocalCallBack callBack;

	public void onReceive(Context context, Intent intent) {

		if (callBack != null) {
			callBack.receiveLocal(intent);
		}
	}

	public interface ReceiverLocalCallBack {
		void receiveLocal(Intent intent);
	}

}
