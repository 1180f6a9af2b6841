/*
 * Fetches this install's push registration token on a fresh background thread and hands it to the
 * given IDeviceTokenReceiver, using the gcm_defaultSenderId resource as sender id. If the request
 * throws, the error is logged and the receiver is never called.
 */
package com.belnonor.hungerzones.utils;

import android.content.Context;
import android.util.Log;

import com.belnonor.hungerzones.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Obtains this install's push registration token from the push service, off the main thread.
 */
public class DeviceTokenGenerator {

    private final Context context;

    public DeviceTokenGenerator(Context context) {
        // Only the application context is kept, so the background thread does not hold on to a
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    public void generateDeviceToken(Context context, final IDeviceTokenReceiver receiver) {
        final String senderId = context.getString(R.string.gcm_defaultSenderId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = InstanceID.getInstance(DeviceTokenGenerator.this.context)
                            .getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    receiver.deviceTokenReceived(token);
                } catch (Exception e) {
                    Log.e("DeviceTokenGenerator", "no push token", e);
                }
            }
        }).start();
    }
}
