/*
 * Checks the registration-completion screen under Robolectric against the in-memory Firebase
 * stubs. open signs in an anonymous user, builds the screen and stores the player's name. register
 * types an e-mail and the password secret1, clicks continue and idles the main thread so the stub
 * tasks' listeners can run. One test expects the anonymous user itself to gain the e-mail and a
 * usersNew username, and the screen to finish. The other expects six in-use failures to show an
 * error, the seventh to store a lock, and the lock then to block a free address.
 */
package com.dalnevik.henrik.boardgames.signup;

import static com.dalnevik.henrik.boardgames.MainActivityTest.idle;
import static com.dalnevik.henrik.boardgames.MainActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityCompleteRegistrationTest {

    /** An anonymous player named name on the registration screen. */
    private static ActivityCompleteRegistration open(String name) {
        FirebaseAuth.getInstance().signInAnonymously();
        ActivityCompleteRegistration screen = Robolectric.buildActivity(ActivityCompleteRegistration.class).setup().get();
        screen.putStringPref("myName", name);
        return screen;
    }

    private static void register(ActivityCompleteRegistration screen, String email) {
        ((EditText) screen.findViewById(ViewIds.edt_signup_email)).setText(email);
        ((EditText) screen.findViewById(ViewIds.edt_signup_password)).setText("secret1");
        screen.findViewById(ViewIds.btn_signup_continue).performClick();
        idle();
    }

    @Test
    public void emailIsLinkedToTheAnonymousUser() {
        ActivityCompleteRegistration screen = open("Ola");
        // Taken before registering: the stub links by changing this same object, and FirebaseUser
        // does not override equals, so the checks below prove no new user replaced it.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        register(screen, "ola@example.com");

        assertEquals(user, FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(user.isAnonymous());
        assertEquals("ola@example.com", user.getEmail());
        assertEquals("Ola", read("usersNew/" + user.getUid() + "/username").getValue());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailInUseIsRefusedAndTheSeventhFailureLocks() {
        ActivityLoginEmailTest.registered("used@example.com", "secret1", "Used");
        ActivityCompleteRegistration screen = open("Pia");
        for (int i = 0; i < 6; i++) register(screen, "used@example.com");
        assertEquals("E-mail already in use", ((TextView) screen.findViewById(ViewIds.txt_email_label)).getText().toString());
        assertEquals("", screen.getStringPref("complete_tempban"));
        register(screen, "used@example.com");
        assertNotEquals("", screen.getStringPref("complete_tempban"));

        // Once locked, even an unused address leaves the user anonymous, so the lock is checked
        // before any linking.
        register(screen, "pia@example.com");
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }
}
