/*
 * Checks the e-mail login screen under Robolectric against the in-memory Firebase stubs.
 * registered builds an account the way the app does and then signs out. open reaches the screen
 * from the main activity's button, and logIn fills both fields, clicks login and idles so stub
 * task listeners run. The tests expect a good login to restore the same user, name and country and
 * to start ActivityBackground with menuItem 1. They expect bad input to mark both labels without
 * signing in, and five wrong passwords to lock out even the right one.
 */
package com.dalnevik.henrik.boardgames.signup;

import static com.dalnevik.henrik.boardgames.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.MainActivity;
import com.dalnevik.henrik.boardgames.MainActivityTest;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.boardgames.account.DalnevikAccountNew;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginEmailTest {

    /** An e-mail user with its usersNew record, made as the app makes one (anonymous, then linked); signed out. */
    public static FirebaseUser registered(String email, String password, String name) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInAnonymously();
        FirebaseUser user = auth.getCurrentUser();
        // Linking puts the address in the stub's usersByEmail map, where
        // signInWithEmailAndPassword later finds it; the returned tasks are ignored because the
        // stub completes them at once.
        user.linkWithCredential(EmailAuthProvider.getCredential(email, password));
        // The record is keyed by the anonymous uid, and its second argument is what the login test
        // reads back as the country.
        FirebaseDatabase.getInstance().getReference().child("usersNew").child(user.getUid())
                .setValue(new DalnevikAccountNew(name, "NO", null, null, null, "test"));
        auth.signOut();
        return user;
    }

    public static ActivityLoginEmail open() throws Exception {
        MainActivity main = MainActivityTest.launch();
        main.findViewById(ViewIds.btn_i_have_account).performClick();
        return MainActivityTest.follow(main, ActivityLoginEmail.class);
    }

    private static void logIn(ActivityLoginEmail screen, String email, String password) {
        ((EditText) screen.findViewById(ViewIds.edt_email)).setText(email);
        ((EditText) screen.findViewById(ViewIds.edt_password)).setText(password);
        screen.findViewById(ViewIds.btn_login).performClick();
        idle();
    }

    @Test
    public void loginRestoresTheAccountAndOpensTheMenu() throws Exception {
        FirebaseUser kari = registered("kari@example.com", "secret1", "Kari");
        ActivityLoginEmail screen = open();
        logIn(screen, "kari@example.com", "secret1");

        // The stub's sign-in hands back the very object kept in usersByEmail, so this equality is
        // identity with the user made by registered.
        assertEquals(kari, FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Kari", screen.getMyName());
        assertEquals("NO", screen.getCountry());
        Intent menu = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.dalnevik.henrik.boardgames.ActivityBackground", menu.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra also fails this check.
        assertEquals(1, menu.getIntExtra("menuItem", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badEmailAndShortPasswordAreMarked() throws Exception {
        ActivityLoginEmail screen = open();
        logIn(screen, "kari@", "123");

        assertEquals("E-mail - Please enter a valid e-mail address", ((TextView) screen.findViewById(ViewIds.txt_email_label)).getText().toString());
        assertEquals("App Password 6-19 characters", ((TextView) screen.findViewById(ViewIds.txt_password_label)).getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void fifthWrongPasswordLocksLoginForFiveMinutes() throws Exception {
        registered("lars@example.com", "secret1", "Lars");
        ActivityLoginEmail screen = open();
        // Four wrong tries (wrong0 to wrong3) leave the preference empty; the fifth sets it.
        for (int i = 0; i < 4; i++) logIn(screen, "lars@example.com", "wrong" + i);
        assertEquals("", screen.getStringPref("password_tempban"));
        logIn(screen, "lars@example.com", "wrong5");

        long until = Long.parseLong(screen.getStringPref("password_tempban"));
        // The lock is stored as epoch milliseconds: about now plus 300000 ms (five minutes),
        // allowing 5000 ms of slack.
        assertTrue(Math.abs(until - System.currentTimeMillis() - 300000) < 5000);
        logIn(screen, "lars@example.com", "secret1");
        assertEquals("You have entered wrong password too many times, please wait 5 minutes", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
