package jp.sybenex.traincrasherq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives GCM messages and logs their text. GCM is off (TrainCrasher.isAllowGCM), so nothing
 * registers it.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DLog.d(TrainCrasher.TAG, "GCM message: " + intent.getStringExtra(TrainCrasher.EXTRA_MESSAGE));
	}
}
