/*
 * Lets the signed-in Firebase user add an e-mail and password to their existing account. A click
 * on continue first checks a stored temporary ban, then validates both fields, then links the
 * credential while a progress dialog is shown. On success it writes a new account record and
 * closes; on failure it counts the attempt toward a five-minute ban. The ban end time is kept in a
 * string preference and the attempt count in a field, and onCreate must set up the views, root
 * reference and auth before any click is handled.
 */
package com.dalnevik.henrik.boardgames.signup;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.dalnevik.henrik.boardgames.ActivityBaseNew;
import com.dalnevik.henrik.boardgames.Helpclasses.ProgressDialogView;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import kotlin.Unit;

import java.util.HashMap;

public final class ActivityCompleteRegistration extends ActivityBaseNew {
    /**
     * Null until onCreate runs on a fresh start, which is why each use checks it first.
     */
    private ProgressDialogView progressDialog;
    private FirebaseAuth auth;
    /**
     * False means the password is masked; each toggle flips it.
     */
    private boolean passwordVisible;
    /**
     * Lives only in this instance; only the ban end time is written to preferences.
     */
    private int tempBanAttempts;
    /**
     * Raw map from boxed view id to view, created on first lookup.
     */
    private HashMap viewCache;

    // Counts failed attempts and starts a five-minute ban once the limit is reached.
    private final void removeListener() {
        // Trace: the count starts at 0, and six failures raise it to 6 without a ban. The seventh
        // failure sees 6, stores the ban and resets the count to 0.
        int attempts = this.tempBanAttempts;
        if (attempts == 6) {
            this.showToast("You have tried too many times, please wait 5 minutes");
            StringBuilder banUntil = new StringBuilder();
            // 300000 ms is five minutes; the stored value is the absolute end time in epoch
            // milliseconds, written as a decimal string.
            banUntil.append(System.currentTimeMillis() + 300000L);
            this.putStringPref("complete_tempban", banUntil.toString());
            attempts = 0;
        } else {
            attempts++;
        }

        this.tempBanAttempts = attempts;
    }

    // Returns true while a stored temporary ban has not yet expired.
    private final boolean launchGame() {
        long now = System.currentTimeMillis();
        // A stored "" means no ban. The preference is never cleared, so a ban ends simply when the
        // current time passes the stored value.
        String til_date = this.getStringPref("complete_tempban");
        return !"".equals(til_date) ? now < Long.parseLong(til_date) : false;
    }

    private final void resetLabels() {
        // Restores the default texts and colours that validation and link failures replace.
        TextView label = (TextView) this.findCachedViewById(ViewIds.txt_email_label);
        label.setText("E-mail");
        ((TextView) this.findCachedViewById(ViewIds.txt_email_label)).setTextColor(ContextCompat.getColor(this, R.color.darkBlack));
        label = (TextView) this.findCachedViewById(ViewIds.txt_password_label);
        label.setText("App Password");
        ((TextView) this.findCachedViewById(ViewIds.txt_password_label)).setTextColor(ContextCompat.getColor(this, R.color.darkBlack));
    }

    private final void togglePasswordVisibility() {
        EditText passwordField;
        // Visible now, so mask again; otherwise a null transformation shows plain text.
        if (this.passwordVisible) {
            ((ImageView) this.findCachedViewById(ViewIds.img_password_visible)).setImageResource(R.drawable.ic_not_visible);
            passwordField = (EditText) this.findCachedViewById(ViewIds.edt_signup_password);
            passwordField.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            ((ImageView) this.findCachedViewById(ViewIds.img_password_visible)).setImageResource(R.drawable.ic_visible);
            passwordField = (EditText) this.findCachedViewById(ViewIds.edt_signup_password);
            passwordField.setTransformationMethod(null);
        }

        // Puts the cursor back at the end of the text after the transformation change.
        passwordField = (EditText) this.findCachedViewById(ViewIds.edt_signup_password);
        passwordField.setSelection(passwordField.getText().length());

        this.passwordVisible ^= true;
    }

    private final void linkEmailCredential(String email, String password) {
        // Shown before the asynchronous link and hidden in its callback, whatever the result.
        ProgressDialogView dialog = this.progressDialog;
        if (dialog != null) {
            dialog.show();
        }

        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        // Needs a signed-in user; linking adds the e-mail credential to that account rather than
        // creating a new one.
        FirebaseUser user = this.auth.getCurrentUser();

        // Because the listener is registered with this activity, it is dropped when the activity
        // stops.
        user.linkWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public final void onComplete(Task<AuthResult> task) {
                ProgressDialogView dialog = ActivityCompleteRegistration.this.getProgressDialog();
                if (dialog != null) {
                    dialog.hide();
                }

                if (task.isSuccessful()) {
                    DatabaseReference usersRef = ActivityCompleteRegistration.this.getRootRef().child("usersNew");
                    FirebaseUser currentUser = ActivityCompleteRegistration.this.auth.getCurrentUser();
                    // The record is written under usersNew with the uid of the current user
                    // as its key, and then the screen closes.
                    usersRef.child(currentUser.getUid()).setValue(ActivityCompleteRegistration.this.createAccount());
                    ActivityCompleteRegistration.this.finish();
                } else {
                    // Every failed link, whatever its cause, counts toward the ban and shows the
                    // same label text.
                    ActivityCompleteRegistration.this.removeListener();
                    TextView emailLabel = (TextView) ActivityCompleteRegistration.this.findCachedViewById(ViewIds.txt_email_label);
                    emailLabel.setText("E-mail already in use");
                    ((TextView) ActivityCompleteRegistration.this.findCachedViewById(ViewIds.txt_email_label)).setTextColor(ContextCompat.getColor(ActivityCompleteRegistration.this, R.color.red));
                }

            }
        });
    }

    private final void validateCredentials(String email, String password) {
        int labelId;
        // The e-mail is checked first, so only one label turns red. If both fields are bad, only
        // the e-mail label changes.
        if (ViewHelpersKt.isValidEmail(email)) {
            if (ViewHelpersKt.isValidPassword(password)) {
                this.linkEmailCredential(email, password);
                return;
            }

            TextView passwordLabel = (TextView) this.findCachedViewById(ViewIds.txt_password_label);
            // Any password the helper rejects gets this text; the length rule itself lives in the
            // helper.
            passwordLabel.setText("Password 6-19 characters");
            labelId = ViewIds.txt_password_label;
        } else {
            TextView emailLabel = (TextView) this.findCachedViewById(ViewIds.txt_email_label);
            emailLabel.setText("E-mail - Invalid e-mail address");
            labelId = ViewIds.txt_email_label;
        }

        ((TextView) this.findCachedViewById(labelId)).setTextColor(ContextCompat.getColor(this, R.color.red));
    }

    public final ProgressDialogView getProgressDialog() {
        return this.progressDialog;
    }

    public final void initListeners() {
        EditText passwordField = (EditText) this.findCachedViewById(ViewIds.edt_signup_password);
        // Any edit to the password resets both labels.
        ViewHelpersKt.addAfterTextChangedListener(passwordField, () -> {
            resetLabels();
            return Unit.INSTANCE;
        });
        EditText emailField = (EditText) this.findCachedViewById(ViewIds.edt_signup_email);
        // Labels are only reset once the e-mail field holds some text.
        ViewHelpersKt.addAfterTextChangedListener(emailField, () -> {
            EditText emailText = (EditText) findCachedViewById(ViewIds.edt_signup_email);
            if (!"".equals(emailText.getText().toString())) {
                resetLabels();
            }
            return Unit.INSTANCE;
        });
    }

    // Looks a view up by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null result is cached as null, so an id with no view is looked up again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup depends on this check; when it fails, no listeners, dialog or auth are set.
        if (this.isFreshStart(savedInstanceState)) {
            this.setContentView(R.layout.activity_complete_registration);
            // Must run before any link, because the success callback writes through getRootRef().
            this.initRootRef();
            this.initListeners();
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.getReference().child("usernames");
            // Not cancelable and shown without buttons, so the user waits for the link to finish.
            ProgressDialogView dialog = new ProgressDialogView(this, null, 0);
            String loadingTitle = this.getString(R.string.loading);
            dialog.setTitle(loadingTitle);
            dialog.setCancelable(false);
            dialog.hideButtons();
            this.progressDialog = dialog;
            // Must be set before a link, since linkEmailCredential reads the current user from it.
            this.auth = com.google.firebase.auth.ktx.AuthKt.getAuth(com.google.firebase.ktx.Firebase.INSTANCE);
            ((ImageView) this.findCachedViewById(ViewIds.img_password_visible)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActivityCompleteRegistration.this.togglePasswordVisibility();
                }
            });
            ((Button) this.findCachedViewById(ViewIds.btn_signup_continue)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // While a ban is active the click does nothing, not even show a message.
                    if (!ActivityCompleteRegistration.this.launchGame()) {
                        ActivityCompleteRegistration registration = ActivityCompleteRegistration.this;
                        EditText emailField = (EditText) registration.findCachedViewById(ViewIds.edt_signup_email);
                        String email = emailField.getText().toString();
                        EditText passwordField = (EditText) ActivityCompleteRegistration.this.findCachedViewById(ViewIds.edt_signup_password);
                        // The raw field text goes to validation with no trimming.
                        registration.validateCredentials(email, passwordField.getText().toString());
                    }

                }
            });
        }

    }
}
