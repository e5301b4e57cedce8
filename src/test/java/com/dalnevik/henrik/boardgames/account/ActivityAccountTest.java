/*
 * Tests the account screen with Robolectric, Firebase Auth and the Firebase database. The helper
 * registers an e-mail user and signs in, claims the name under usernames keyed by its lower-case
 * form, and stores it as myName before opening the screen. Tests cover an anonymous user seeing no
 * account controls, a password change after which the new password signs in, and a confirmed
 * logout back to the main screen. Deleting the account removes the user record, the name claim and
 * the sign-in.
 */
package com.dalnevik.henrik.boardgames.account;

import static com.dalnevik.henrik.boardgames.MainActivityTest.idle;
import static com.dalnevik.henrik.boardgames.MainActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dalnevik.henrik.boardgames.MainActivity;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.boardgames.signup.ActivityLoginEmailTest;
import com.dalnevik.henrik.fourinarow.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ActivityAccountTest {

    /** The account screen of a signed-in e-mail user whose name is claimed in the database. */
    private static ActivityAccount open(String email, String name) {
        // The registration helper returns the new user so its uid can own the name.
        FirebaseUser user = ActivityLoginEmailTest.registered(email, "secret1", name);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        // The key is the lower-case name; the value holds the uid and the name as shown.
        FirebaseDatabase.getInstance().getReference().child("usernames").child(name.toLowerCase()).setValue(new UsernameNode(user.getUid(), name));
        RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", 0).edit().putString("myName", name).apply();
        return Robolectric.buildActivity(ActivityAccount.class).setup().get();
    }

    private static String text(ActivityAccount screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anonymousAccountIsNotRegistered() {
        FirebaseAuth.getInstance().signInAnonymously();
        ActivityAccount screen = Robolectric.buildActivity(ActivityAccount.class).setup().get();

        // Anonymous users get this text in place of an e-mail and lose the password, logout and
        // delete buttons.
        assertEquals("ACCOUNT NOT REGISTERED", text(screen, ViewIds.edt_account_email));
        assertEquals(View.GONE, screen.findViewById(ViewIds.btn_change_password).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIds.btn_logout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIds.btn_delete_account1).getVisibility());
    }

    @Test
    public void passwordIsChanged() {
        ActivityAccount screen = open("eva@example.com", "Eva");
        assertEquals("Eva", text(screen, ViewIds.edt_username));
        assertEquals("eva@example.com", text(screen, ViewIds.edt_account_email));

        screen.findViewById(ViewIds.btn_change_password).performClick();
        // The dialog takes the current and the new password.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_current_password)).setText("secret1");
        ((EditText) dialog.findViewById(R.id.edt_new_password)).setText("secret2");
        dialog.findViewById(R.id.btn_password_ok).performClick();
        // Lets the password change finish before the toast is read.
        idle();

        assertEquals("Password successfully changed", ShadowToast.getTextOfLatestToast());
        FirebaseAuth.getInstance().signOut();
        // Signs out first, then the new password must sign in.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("eva@example.com", "secret2").isSuccessful());
    }

    @Test
    public void logOutReturnsToTheEntryScreen() {
        ActivityAccount screen = open("tor@example.com", "Tor");
        screen.findViewById(ViewIds.btn_logout).performClick();
        // Logout asks for confirmation; the positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnPositive).performClick();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAccountRemovesUserAndRecords() {
        ActivityAccount screen = open("siv@example.com", "Siv");
        // Read now, since deleting leaves no current user.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        screen.findViewById(ViewIds.btn_delete_account1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_delete_password)).setText("secret1");
        // Deletion needs the current password.
        dialog.findViewById(R.id.btn_password_ok_delete).performClick();
        idle();

        // Both the user's record and the name claim under its lower-case key are gone.
        assertFalse(read("usersNew/" + uid).exists());
        assertFalse(read("usernames/siv").exists());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The old credentials no longer sign in.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("siv@example.com", "secret1").isSuccessful());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
