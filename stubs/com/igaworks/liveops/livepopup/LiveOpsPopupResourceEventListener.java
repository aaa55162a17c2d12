package com.igaworks.liveops.livepopup;

/**
 * Stand-in for IGAWorks LiveOps' listener of the popup resource request.
 */
public interface LiveOpsPopupResourceEventListener {
	void onReceiveResource(boolean isReceive);
}
