/*
 * Stand-in for Google's push service (play-services-gcm), which cannot be had here: only the
 * members that the app calls.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
