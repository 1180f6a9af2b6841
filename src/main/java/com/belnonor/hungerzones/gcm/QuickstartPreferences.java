/*
 * Holds three static string constants that name registration states, such as token completion and
 * sending.
 */
package com.belnonor.hungerzones.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_TOKEN = "registrationToken";
}
