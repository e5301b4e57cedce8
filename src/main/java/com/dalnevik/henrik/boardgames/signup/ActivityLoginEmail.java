/*
 * Signs a user in with e-mail and password through Firebase Authentication, then reads their
 * account record once from the Realtime Database and opens ActivityBackground in a fresh task. A
 * login starts from the button or the keyboard's done action. It passes the stored-ban check in
 * removeListener, then validateInput, then signIn, whose success leads to loadAccount and then
 * onAccountLoaded. A non-cancellable loading dialog covers the asynchronous steps. Failed sign-ins
 * are counted, and the fifth one stores a ban deadline in the password_tempban preference, which
 * later attempts check.
 */
package com.dalnevik.henrik.boardgames.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.dalnevik.henrik.boardgames.ActivityBackground;
import com.dalnevik.henrik.boardgames.ActivityBaseNew;
import com.dalnevik.henrik.boardgames.Helpclasses.ProgressDialogView;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.boardgames.account.ActivityForgotPassword;
import com.dalnevik.henrik.boardgames.account.DalnevikAccountNew;
import com.dalnevik.henrik.fourinarow.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

public final class ActivityLoginEmail extends ActivityBaseNew {

    private ProgressDialogView loadingDialog;
    /**
     * Starts at 0 and lives only in memory; it counts failed sign-ins since the last ban.
     */
    private int wrongPasswordCount;
    private FirebaseAuth auth;
    /**
     * Created lazily by findCachedViewById; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);

        ProgressDialogView dialog = new ProgressDialogView(this, null, 0);
        String loadingTitle = this.getString(R.string.loading);
        dialog.setTitle(loadingTitle);
        // The dialog cannot be cancelled, so it stays up until a callback hides it. Every outcome
        // of signIn and loadAccount calls hide.
        dialog.setCancelable(false);
        dialog.hideButtons();
        this.loadingDialog = dialog;
        TextView forgotPassword = (TextView)this.findCachedViewById(ViewIds.txt_forgot_password);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ActivityLoginEmail activity = ActivityLoginEmail.this;
                // 987 is the request code checked in onActivityResult
                activity.startActivityForResult(new Intent(activity, ActivityForgotPassword.class), 987);
            }
        });
        ImageButton backButton = (ImageButton)this.findCachedViewById(ViewIds.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onBackPressed();
            }
        });
        Button loginButton = (Button)this.findCachedViewById(ViewIds.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                attemptLogin();
            }
        });
        EditText passwordText = (EditText)this.findCachedViewById(ViewIds.edt_password);
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    handled = true;
                } else {
                    handled = false;
                }

                return handled;
            }
        });
        // Set here, before onCreate returns. Click and editor callbacks cannot run until after
        // that, so attemptLogin never sees a null auth.
        this.auth = com.google.firebase.auth.ktx.AuthKt.getAuth(com.google.firebase.ktx.Firebase.INSTANCE);
        this.initListeners();
    }

    public final ProgressDialogView getLoadingDialog() {
        return this.loadingDialog;
    }

    /**
     * Trace from 0: failures one to four raise the count to 4. The fifth failure finds 4, stores a
     * deadline 300000 ms (five minutes) ahead and resets the count to 0. The deadline is saved as
     * a decimal string, which removeListener parses back.
     */
    private final void handleWrongPassword() {
        this.showToast("E-mail and password do not match");
        if (this.wrongPasswordCount == 4) {
            this.showToast("You have entered wrong password too many times, please wait 5 minutes");
            long tempBanTime = System.currentTimeMillis() + (long)300000;
            this.putStringPref("password_tempban", String.valueOf(tempBanTime));
            this.wrongPasswordCount = 0;
        } else {
            ++this.wrongPasswordCount;
        }
    }

    /**
     * Restores the default label texts and colours that validateInput turns red. initListeners
     * calls it on every text change in either field.
     */
    private final void resetLabels() {
        TextView emailLabel = (TextView)this.findCachedViewById(ViewIds.txt_email_label);
        emailLabel.setText("E-mail");
        ((TextView)this.findCachedViewById(ViewIds.txt_email_label)).setTextColor(ContextCompat.getColor(this, R.color.darkBlack));
        TextView passwordLabel = (TextView)this.findCachedViewById(ViewIds.txt_password_label);
        passwordLabel.setText("App Password");
        ((TextView)this.findCachedViewById(ViewIds.txt_password_label)).setTextColor(ContextCompat.getColor(this, R.color.darkBlack));
    }

    /**
     * A stored ban that is still running blocks the attempt before the fields are even read.
     */
    private final void attemptLogin() {
        if (this.removeListener()) {
            this.showToast("You have entered wrong password too many times, please wait 5 minutes");
        } else {
            EditText emailText = (EditText)this.findCachedViewById(ViewIds.edt_email);
            String email = emailText.getText().toString();
            EditText passwordText = (EditText)this.findCachedViewById(ViewIds.edt_password);
            String password = passwordText.getText().toString();
            this.validateInput(email, password);
        }
    }

    /**
     * Both checks run before either label is set, so both labels can turn red at once. signIn runs
     * only when both pass.
     */
    private final void validateInput(String email, String password) {
        boolean emailValid = ViewHelpersKt.isValidEmail(email);
        boolean pwdValid = ViewHelpersKt.isValidPassword(password);
        if (!emailValid) {
            TextView emailLabel = (TextView)this.findCachedViewById(ViewIds.txt_email_label);
            emailLabel.setText("E-mail - Please enter a valid e-mail address");
            ((TextView)this.findCachedViewById(ViewIds.txt_email_label)).setTextColor(ContextCompat.getColor(this, R.color.red));
        }

        if (!pwdValid) {
            TextView passwordLabel = (TextView)this.findCachedViewById(ViewIds.txt_password_label);
            passwordLabel.setText("App Password 6-19 characters");
            ((TextView)this.findCachedViewById(ViewIds.txt_password_label)).setTextColor(ContextCompat.getColor(this, R.color.red));
        }

        if (emailValid && pwdValid) {
            this.signIn(email, password);
        }

    }

    /**
     * The completion listener is registered with this activity, so the Play services task drops it
     * when the activity stops.
     */
    private final void signIn(String email, String password) {
        ProgressDialogView dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.show();
        }

        this.auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public final void onComplete(Task<AuthResult> task) {
                // When task.isSuccessful() is false, the dialog is hidden and the attempt counts toward the
                // lockout.
                if (task.isSuccessful()) {
                    FirebaseUser user = ActivityLoginEmail.this.auth.getCurrentUser();
                    String uid = user.getUid();
                    // getCurrentUser is read only after a successful task, when the signed-in user
                    // is set.
                    loadAccount(uid);
                } else {
                    ProgressDialogView progress = getLoadingDialog();
                    if (progress != null) {
                        progress.hide();
                    }

                    handleWrongPassword();
                }

            }
        });
    }

    /**
     * Reads the record at usersNew/<uid> once. Both callbacks hide the loading dialog shown in
     * signIn.
     */
    private final void loadAccount(String userId) {
        DatabaseReference userRef = this.getRootRef().child("usersNew").child(userId);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ProgressDialogView progress = getLoadingDialog();
                if (progress != null) {
                    progress.hide();
                }

                DalnevikAccountNew account = dataSnapshot.getValue(DalnevikAccountNew.class);
                // When no record is found, the dialog is still hidden and the user stays on this
                // screen.
                if (account != null) {
                    ActivityLoginEmail.this.onAccountLoaded(account);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ProgressDialogView progress = getLoadingDialog();
                if (progress != null) {
                    progress.hide();
                }

                ActivityLoginEmail.this.showToast("Error occured. Check your internet connection.");
            }
        });
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes this screen and everything beneath it from the
     * back stack, and finish ends this activity as well. The extra menuItem 1 goes to
     * ActivityBackground.
     */
    private final void onAccountLoaded(DalnevikAccountNew account) {
        this.putStringPref("myName", "");
        this.restoreAccount(account);
        Intent mainActivityIntent = new Intent(this, ActivityBackground.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainActivityIntent.putExtra("menuItem", 1);
        this.startActivity(mainActivityIntent);
        this.finish();
    }

    /**
     * Editing either field clears any error label left by validateInput.
     */
    public final void initListeners() {
        EditText emailText = (EditText)this.findCachedViewById(ViewIds.edt_email);
        ViewHelpersKt.addAfterTextChangedListener(emailText, new Function0<Unit>() {
            @Override
            public final Unit invoke() {
                this.clearLabelErrors();
                return Unit.INSTANCE;
            }

            public final void clearLabelErrors() {
                resetLabels();
            }
        });
        EditText passwordText = (EditText)this.findCachedViewById(ViewIds.edt_password);
        ViewHelpersKt.addAfterTextChangedListener(passwordText, new Function0<Unit>() {
            @Override
            public final Unit invoke() {
                this.clearLabelErrors();
                return Unit.INSTANCE;
            }

            public final void clearLabelErrors() {
                resetLabels();
            }
        });
    }

    // True while the temporary ban after too many wrong passwords is still running
    private final boolean removeListener() {
        boolean returnVal = false;
        long timeNow = System.currentTimeMillis();
        String tempBanUntil = this.getStringPref("password_tempban");
        // When the stored value is empty, the comparison is skipped and the result stays false.
        // Otherwise a deadline 300000 ms after the fifth failure keeps this true for five minutes.
        if (!"".equals(tempBanUntil)) {
            returnVal = timeNow < Long.parseLong(tempBanUntil);
        }

        return returnVal;
    }

    /**
     * Views are keyed by boxed id. A null result from findViewById is stored too, but because a
     * null entry looks like a miss, that id is searched again on each call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast appears only for request 987 with RESULT_OK.
        if (requestCode == 987 && resultCode == RESULT_OK) {
            this.showToast("An e-mail has been sent");
        }

    }

}
