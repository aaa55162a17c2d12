package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging: the type alone, as GCM is off (TrainCrasher.isAllowGCM).
 */
public class GoogleCloudMessaging {
}
