/*
 * Checks that the Login activity builds, with the backend endpoint set, and that its email,
 * password, sign-in and Facebook sign-in views exist with the expected widget types.
 */
package com.belnonor.hungerzones;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void launcherScreenStartsWithItsViews() {
        // Runs first so the endpoint property is already set when Login is created.
        AppTestSupport.server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(login.findViewById(R.id.emailEt));
        assertTrue(login.findViewById(R.id.passwordEt) instanceof EditText);
        assertTrue(login.findViewById(R.id.signInBtn) instanceof Button);
        assertTrue(login.findViewById(R.id.facebookSignInBtn) instanceof Button);
    }
}
