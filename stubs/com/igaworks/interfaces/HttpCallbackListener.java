package com.igaworks.interfaces;

/**
 * Stand-in for IGAWorks' HTTP result listener.
 */
public interface HttpCallbackListener {
	void callback(String result);
}
