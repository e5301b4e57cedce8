/*
 * Robolectric tests of the username screen. Each test reaches it from the main screen's
 * new-account button, types a name and presses continue, then checks the label text, the signed-in
 * Firebase user, the database nodes and the next started activity. The country picker is checked
 * through its list dialog, the shown country name and the flag image.
 */
package com.dalnevik.henrik.boardgames;

import static com.dalnevik.henrik.boardgames.MainActivityTest.idle;
import static com.dalnevik.henrik.boardgames.MainActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalnevik.henrik.boardgames.account.UsernameNode;
import com.dalnevik.henrik.fourinarow.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseNameTest {

    /**
     * Reuses the MainActivityTest helpers to launch the main screen, click new-account and follow
     * the started intent to a live ActivityChooseName, which every later view lookup needs.
     */
    private static ActivityChooseName open() throws Exception {
        MainActivity main = MainActivityTest.launch();
        main.findViewById(ViewIds.btn_new_account).performClick();
        return MainActivityTest.follow(main, ActivityChooseName.class);
    }

    /**
     * Returns the label text after the click, because a refused name is reported there rather than
     * by an exception. idle() must run first so the queued main-looper work, including database
     * callbacks, has finished.
     */
    private static String tryName(ActivityChooseName screen, String name) {
        ((EditText) screen.findViewById(ViewIds.edt_username)).setText(name);
        screen.findViewById(ViewIds.btn_continue).performClick();
        idle();
        return ((TextView) screen.findViewById(ViewIds.txt_username_label)).getText().toString();
    }

    @Test
    public void newAccountIsSavedAndOpensTheMenu() throws Exception {
        ActivityChooseName screen = open();
        tryName(screen, "Henrik");

        // A valid name signs in an anonymous user and stores the name with the country under
        // usersNew/<uid>. The usernames index is keyed by the lowercased name ("Henrik" becomes
        // henrik) and points back to the uid.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertTrue(user.isAnonymous());
        assertEquals("Henrik", screen.getMyName());
        assertEquals("Henrik", read("usersNew/" + user.getUid() + "/username").getValue());
        assertEquals(screen.getCountry(), read("usersNew/" + user.getUid() + "/countryISO").getValue());
        assertEquals(user.getUid(), read("usernames/henrik/uid").getValue());
        // The default of 0 passed to getIntExtra means a missing "menuItem" extra would fail this
        // check rather than pass.
        Intent menu = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.dalnevik.henrik.boardgames.ActivityBackground", menu.getComponent().getClassName());
        assertEquals(1, menu.getIntExtra("menuItem", 0));
    }

    @Test
    public void shortAndTakenNamesAreRefused() throws Exception {
        // The name is seeded before the screen opens. Typing "TAKEN" later collides with the key
        // "taken", so the check ignores case.
        FirebaseDatabase.getInstance().getReference().child("usernames/taken").setValue(new UsernameNode("someone", "Taken"));
        ActivityChooseName screen = open();

        // "ab" has two letters and fails the three-letter minimum.
        assertEquals(screen.getString(R.string.minimum_3_letters), tryName(screen, "ab"));
        assertEquals("Username already in use", tryName(screen, "TAKEN"));
        assertEquals(ContextCompat.getColor(screen, R.color.red), ((TextView) screen.findViewById(ViewIds.txt_username_label)).getCurrentTextColor());
        // Neither refusal signs a user in or starts an activity.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pickedCountryIsShownAndStored() throws Exception {
        ActivityChooseName screen = open();
        screen.findViewById(ViewIds.txt_country).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter countries = picker.getListView().getAdapter();
        // The loop has no bound, so the adapter must contain "Norway" or getItem runs off the end.
        int i = 0;
        while (!"Norway".equals(countries.getItem(i))) i++;
        shadowOf(picker).clickOnItem(i);

        assertEquals("NO", screen.getCountry());
        assertEquals("Norway", ((TextView) screen.findViewById(ViewIds.txt_country)).getText().toString());
        ImageView flag = screen.findViewById(ViewIds.img_country);
        // The flag must be drawn from the same resource id that the screen's own getFlagResId maps
        // "NO" to.
        assertEquals(screen.getFlagResId("NO"), shadowOf(flag.getDrawable()).getCreatedFromResId());
    }
}
