package com.belnonor.hungerzones;

import android.content.Context;

/**
 * Takes a push (title, message, action code and order id) as it arrives.
 */
public interface SaveData {

    public void pushparser(String title, String message, String actioncode, String orderid, Context context);
}
