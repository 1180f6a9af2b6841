package com.belnonor.hungerzones;

import android.content.Context;

/**
 * Single-method callback taking four strings and a Context.
 */
public interface SaveData {

    public void pushparser(String mob, String email, String password,String phoneNoEt, Context context);
}
