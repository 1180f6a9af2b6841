package com.belnonor.hungerzones.facebook;

/**
 * Callback for a finished social login; the type tells which login event occurred.
 */
public interface OnSocialLoginListener {
    /**
     * @param type : type of login event
     *  @param data : facebook login data
     */
    void onSocialLogin(int type, SocialLoginData data);
}
