/*
 * Screen where a user asks for a password reset e-mail. onCreate builds a non-cancellable loading
 * dialog and wires two buttons: back, and send, which checks the typed address with isValidEmail
 * and then hands it to sendResetEmail. That method shows the dialog and asks FirebaseAuth to send
 * the reset e-mail. When the task completes it hides the dialog and either closes the screen or
 * shows a toast.
 */
package com.dalnevik.henrik.boardgames.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.dalnevik.henrik.boardgames.ActivityBaseNew;
import com.dalnevik.henrik.boardgames.Helpclasses.ProgressDialogView;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityForgotPassword extends ActivityBaseNew
{
    /**
     * Null until onCreate runs, which is why every use checks it first.
     */
    private ProgressDialogView progressDialog;
    /**
     * Maps a view id to its View; created on first use.
     */
    private HashMap viewCache;

    private final void sendResetEmail(String email)
    {
        ProgressDialogView dialog = this.progressDialog;
        if (dialog != null) {
            dialog.show();
        }
        // The request runs asynchronously; the listener runs once it completes, whether it
        // succeeded or failed.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public final void onComplete(Task<Void> task)
            {
                Intrinsics.checkParameterIsNotNull(task, "task");
                ProgressDialogView dialog = ActivityForgotPassword.this.getProgressDialog();
                if (dialog != null) {
                    dialog.hide();
                }
                if (task.isSuccessful())
                {
                    // The calling screen receives RESULT_OK as this one closes.
                    ActivityForgotPassword.this.setResult(RESULT_OK);
                    ActivityForgotPassword.this.finish();
                    return;
                }
                // Any unsuccessful task, whatever the cause, ends here and the screen stays open
                // for another try.
                ActivityForgotPassword.this.showToast("Could not send e-mail. Check your spelling and your internet connection.");
            }
        });
    }

    /**
     * Static entry point the click listener uses to reach the private sendResetEmail.
     */
    public static final void resetPassword(ActivityForgotPassword activityForgotPassword, String email) {
        activityForgotPassword.sendResetEmail(email);
    }

    public final ProgressDialogView getProgressDialog() {
        return this.progressDialog;
    }

    /**
     * Calls findViewById only when the map has no entry for the id; a null result is stored but
     * reads back as null, so that id is looked up again next time.
     */
    public View findCachedViewById(int viewId)
    {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View result = (View)this.viewCache.get(Integer.valueOf(viewId));
        if (result == null)
        {
            result = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), result);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initRootRef();
        // Built and stored before the listeners are set, so sendResetEmail finds it when a click
        // arrives.
        ProgressDialogView dialog = new ProgressDialogView(this, null, 0);
        String loadingTitle = getString(R.string.loading);
        Intrinsics.checkExpressionValueIsNotNull(loadingTitle, "getString(R.string.loading)");
        dialog.setTitle(loadingTitle);
        dialog.setCancelable(false);
        dialog.hideButtons();
        this.progressDialog = dialog;
        ((ImageButton)findCachedViewById(ViewIds.btn_back)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                ActivityForgotPassword.this.onBackPressed();
            }
        });
        ((Button)findCachedViewById(ViewIds.btn_send_email)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                EditText emailField = (EditText)ActivityForgotPassword.this.findCachedViewById(ViewIds.edt_email);
                Intrinsics.checkExpressionValueIsNotNull(emailField, "edt_email");
                // An invalid address never reaches Firebase; only the toast below is shown.
                if (ViewHelpersKt.isValidEmail(emailField.getText().toString()))
                {
                    ActivityForgotPassword activity = ActivityForgotPassword.this;
                    // This second lookup of the same field is served from the view cache.
                    EditText emailInput = (EditText)activity.findCachedViewById(ViewIds.edt_email);
                    Intrinsics.checkExpressionValueIsNotNull(emailInput, "edt_email");
                    ActivityForgotPassword.resetPassword(activity, emailInput.getText().toString());
                    return;
                }
                ActivityForgotPassword.this.showToast("Invalid e-mail");
            }
        });
    }
}
