/*
 * Tests the forgot-password screen started from the e-mail login screen. A registered address gets
 * its reset mail, the screen finishes with RESULT_OK and the login screen shows a toast on that
 * result. An unknown address keeps the screen open with a failure toast.
 */
package com.dalnevik.henrik.boardgames.account;

import static com.dalnevik.henrik.boardgames.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.boardgames.signup.ActivityLoginEmail;
import com.dalnevik.henrik.boardgames.signup.ActivityLoginEmailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityForgotPasswordTest {

    /**
     * Opens the reset screen from the very intent the login screen started for a result, types the
     * address, sends and idles so the reply arrives.
     */
    private static ActivityForgotPassword send(ActivityLoginEmail login, String email) {
        login.findViewById(ViewIds.txt_forgot_password).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // 987 is the request code the login screen uses for this screen.
        assertEquals(987, request.requestCode);
        ActivityForgotPassword screen = Robolectric.buildActivity(ActivityForgotPassword.class, request.intent).setup().get();
        ((EditText) screen.findViewById(ViewIds.edt_email)).setText(email);
        screen.findViewById(ViewIds.btn_send_email).performClick();
        idle();
        return screen;
    }

    @Test
    public void resetMailIsSentAndTheLoginScreenSaysSo() throws Exception {
        ActivityLoginEmailTest.registered("nina@example.com", "secret1", "Nina");
        ActivityLoginEmail login = ActivityLoginEmailTest.open();
        ActivityForgotPassword screen = send(login, "nina@example.com");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the result back to the login screen, matched by the intent it started; the login
        // screen is what shows the toast.
        shadowOf(login).receiveResult(screen.getIntent(), Activity.RESULT_OK, null);
        assertEquals("An e-mail has been sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownEmailGetsTheFailureToast() throws Exception {
        ActivityForgotPassword screen = send(ActivityLoginEmailTest.open(), "nobody@example.com");

        // A failed send keeps the screen open.
        assertFalse(screen.isFinishing());
        assertEquals("Could not send e-mail. Check your spelling and your internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
