/*
 * Starts the app the way the launcher does and provides helpers that other test classes share.
 * launch signs out of FirebaseAuth, resolves the launcher intent through the PackageManager and
 * builds that activity. follow checks which activity a screen asked to start and builds it from
 * that same intent. idle drains the main looper. read fetches a DataSnapshot synchronously by
 * attaching a one-shot listener and then idling. The test checks the entry screen's header and
 * title, then checks that each of its two buttons starts the expected next screen.
 */
package com.dalnevik.henrik.boardgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.signup.ActivityLoginEmail;
import com.dalnevik.henrik.fourinarow.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as Android starts it: the manifest's MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Resolves the launcher intent through the PackageManager and starts that activity. */
    public static MainActivity launch() throws Exception {
        // Signing out first means each launch begins without a user left signed in by an earlier
        // test in the same process.
        FirebaseAuth.getInstance().signOut();
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest declared no launcher activity, this returns null and the next line
        // throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the resolved component rather than a fixed name, so the test
        // follows the manifest. The cast to MainActivity fails if the launcher is some other
        // activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Checks that {@code from} started {@code screen} and starts it with that intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // The shadow hands out started intents in order and removes each one it returns. That is
        // why each click is followed directly by its own follow call. If nothing was started, next
        // is null and the assertion line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Reusing the captured intent passes along any extras the first screen set.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the database stand-in holds at path. */
    public static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand its snapshot back, since it can
        // only capture effectively final locals.
        DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { got[0] = snapshot; }
            @Override public void onCancelled(DatabaseError error) { }
        });
        // Idling lets the listener's callback run before returning. got[0] stays null if the
        // callback never ran or onCancelled fired instead.
        idle();
        return got[0];
    }

    @Test
    public void entryScreenOpensLoginAndNewAccount() throws Exception {
        // findViewById here goes through ViewIds rather than R.id, so the ids must match the
        // layout the entry screen inflates.
        MainActivity main = launch();
        assertNotNull(((ImageView) main.findViewById(ViewIds.img_header)).getDrawable());
        assertEquals(main.getString(R.string.app_name_label), ((TextView) main.findViewById(ViewIds.txt_app_name)).getText().toString());

        ((Button) main.findViewById(ViewIds.btn_i_have_account)).performClick();
        follow(main, ActivityLoginEmail.class);
        ((Button) main.findViewById(ViewIds.btn_new_account)).performClick();
        follow(main, ActivityChooseName.class);
    }
}
