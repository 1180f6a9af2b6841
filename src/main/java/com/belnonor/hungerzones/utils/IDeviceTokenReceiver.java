package com.belnonor.hungerzones.utils;

/**
 * Receives the push registration token; called off the main thread.
 */
public interface IDeviceTokenReceiver {
    void deviceTokenReceived(String regId);
}
