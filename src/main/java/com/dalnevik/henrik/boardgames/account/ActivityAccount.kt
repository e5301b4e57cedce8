/*
 * Shows the signed-in user's account screen, where they can change their password, log out or
 * delete the account, using Firebase Authentication and the database reference from the base
 * class. onCreate fills the name and email fields and hides the account buttons for anonymous
 * users. It wires each button to a dialog and then creates the loading dialog that both password
 * flows share. The change and delete flows first check the typed passwords locally, then
 * re-authenticate with an email credential before updating the password or removing records and
 * the user. Every completion branch hides the loading dialog and reports the outcome with a toast.
 */
package com.dalnevik.henrik.boardgames.account

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.dalnevik.henrik.boardgames.ActivityBaseNew
import com.dalnevik.henrik.boardgames.Helpclasses.GameResultDialog
import com.dalnevik.henrik.boardgames.Helpclasses.ProgressDialogView
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.boardgames.isValidPassword
import com.dalnevik.henrik.boardgames.setVisibleOrGone
import com.dalnevik.henrik.fourinarow.R
import java.util.Locale

class ActivityAccount : ActivityBaseNew() {

    /**
     * Null until the end of onCreate, so any ?. call on it before then does nothing; after that
     * both password flows show and hide this one instance.
     */
    private var loadingDialog : ProgressDialogView? = null

    // Re-authenticates, removes the user's database records and then deletes the account
    private fun deleteAccount(password: String) {
        val auth = FirebaseAuth.getInstance()
        // Throws if no user is signed in or the account has no email; the delete button is only
        // shown when !isAnonymousUser().
        val user = auth.currentUser!!
        val userId = user.uid
        val email = user.email!!
        // The credential pairs the account's stored email with the typed password, so only the
        // current user's own password can pass the reauthenticate step.
        val credential = EmailAuthProvider.getCredential(email, password)

        user.reauthenticate(credential)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    // Records are removed while the user is still authenticated, since deleting
                    // the account first would end that session. The account is deleted once both
                    // removals have finished.
                    removeUserRecords(userId, myName).addOnCompleteListener {
                        user.delete()
                                .addOnCompleteListener {
                                    getLoadingDialog()?.hide()
                                    // The loading dialog is hidden before this branch, so it
                                    // closes whether deletion succeeds or fails.
                                    if (it.isSuccessful) {
                                        signOut()
                                    } else {
                                        // The account stays, so its records are written back.
                                        saveAccount(userId, createAccount())
                                        showToast("Account could not be deleted")
                                    }
                                }
                    }
                } else {
                    // Any failed reauthentication lands here and hides the loading dialog that
                    // showDeleteAccountDialog showed before calling deleteAccount.
                    getLoadingDialog()?.hide()
                    showToast("Wrong password")
                }
            }
    }

    private fun showDeleteAccountDialog() {
        // An exception while the dialog is being built or shown ends the method with no dialog on
        // screen.
        try {
            val dialog = Dialog(this)
            val view = layoutInflater.inflate(R.layout.dialog_delete_account, null)
            dialog.setContentView(view)
            // The transparent window background lets the layout's own background show, and the
            // dialog spans the full screen width.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // The keyboard opens with the dialog, so the password field focused below can be typed
            // into at once.
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

            val edtDeletePassword = view.findViewById<EditText>(R.id.edt_delete_password)

            view.findViewById<Button>(R.id.btn_password_ok_delete)!!.setOnClickListener {
                val oldPass = edtDeletePassword.text.toString()

                // Invalid input only shows a toast and keeps the dialog open, so the user can
                // correct the password without reopening it.
                if (oldPass.isValidPassword()) {
                    // The dialog is dismissed and the loading dialog shown before the async delete
                    // starts; deleteAccount's listeners are what hide it again.
                    dialog.dismiss()
                    getLoadingDialog()?.show()
                    deleteAccount(oldPass)
                } else {
                    showToast("Password 6-19 characters")
                }

            }
            edtDeletePassword?.requestFocus()
            dialog.show()

        } catch (e: Exception) {
        }
    }

    private fun showChangePasswordDialog() {
        try {
            val dialog = Dialog(this)
            val view = layoutInflater.inflate(R.layout.dialog_change_password, null)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

            val edtOldPassWord = view.findViewById<EditText>(R.id.edt_current_password)
            val edtNewPassWord = view.findViewById<EditText>(R.id.edt_new_password)

            view.findViewById<Button>(R.id.btn_password_ok)!!.setOnClickListener {
                val oldPass = edtOldPassWord.text.toString()
                val newPass = edtNewPassWord.text.toString()

                // The format check comes first and equality second, so two valid passwords that
                // are the same, such as "secret1" and "secret1", reach the "equal" toast rather
                // than the format toast.
                if (oldPass.isValidPassword() && newPass.isValidPassword()) {
                    if (oldPass != newPass) {
                        dialog.dismiss()
                        // The dialog is closed before the async work starts;
                        // reauthenticateAndChangePassword shows and hides the loading dialog on
                        // its own.
                        reauthenticateAndChangePassword(oldPass, newPass)
                    } else {
                        showToast("Old and new password are equal")
                    }
                } else {
                    showToast("Old and new password 6-19 characters")
                }

            }
            edtOldPassWord?.requestFocus()
            dialog.show()

        } catch (e: Exception) {
        }

    }

    private fun reauthenticateAndChangePassword(oldPass: String, newPass: String) {
        // This path shows the loading dialog itself; the delete path shows it in
        // showDeleteAccountDialog before calling deleteAccount.
        loadingDialog?.show()
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser!!
        val email = user.email!!
        val credential = EmailAuthProvider.getCredential(email, oldPass)

        user.reauthenticate(credential)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    // updatePassword runs only after a successful reauthentication, so the new
                    // password is never sent when the old one is wrong.
                    val updateTask = user.updatePassword(newPass)
                    updateTask.addOnCompleteListener {
                        if (it.isSuccessful) {
                            getLoadingDialog()?.hide()
                            showToast("Password successfully changed")
                        } else {
                            getLoadingDialog()?.hide()
                            showToast("Error changing password")
                        }
                    }
                } else {
                    getLoadingDialog()?.hide()
                    showToast("Wrong password")
                }
            }
    }


    private fun removeUserRecords(userId: String, userName: String): Task<Void> {
        // Each removeValue call starts its write at once, so the record removal and the username
        // removal run side by side.
        val userRemoval = rootRef
            .child("usersNew")
            .child(userId)
            .removeValue()
        val rootUsernames = rootRef.child("usernames")


        // The username key is lowercased with the root locale, so "Henrik" removes the "henrik"
        // entry.
        val nameRemoval = rootUsernames
            .child(userName.lowercase(Locale.ROOT))
            .removeValue()
        // The combined task completes once both removals finish, and it fails if either one fails.
        return Tasks.whenAll(userRemoval, nameRemoval)
    }

    fun confirmLogOut() {
        // A new confirm dialog is built on each call, and its confirm action signs the user out.
        val gameResultDialog = GameResultDialog(this)
        gameResultDialog.showConfirm(
            getString(R.string.log_out_question),
            null,
            getString(R.string.log_out_are_you_sure),
            getString(R.string.cancel),
            getString(R.string.log_out),
            {
                signOut()
            }
        )
        // The title color is set after showConfirm and before showDialog, so it applies to the
        // dialog that is then shown.
        gameResultDialog.setTitleColor(Color.parseColor("#ff1919"))

        gameResultDialog.showDialog()
    }

    /**
     * Nullable because loadingDialog is only assigned near the end of onCreate.
     */
    fun getLoadingDialog() : ProgressDialogView? {
        return loadingDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        initRootRef()
        // The username field is filled from myName, the same name deleteAccount later passes to
        // removeUserRecords.
        findViewById<EditText>(ViewIds.edt_username).setText(myName)
        // Anonymous users see placeholder text; otherwise the !! relies on a signed-in user being
        // present whenever isAnonymousUser() is false.
        findViewById<EditText>(ViewIds.edt_account_email).setText(
            if (!isAnonymousUser()) FirebaseAuth.getInstance().currentUser!!.email
            else "ACCOUNT NOT REGISTERED")
        // This same condition hides the change-password, logout and delete buttons for anonymous
        // users, so the password dialogs can only be opened from a registered account.
        findViewById<Button>(ViewIds.btn_change_password).setVisibleOrGone(!isAnonymousUser())
        findViewById<Button>(ViewIds.btn_logout).setVisibleOrGone(!isAnonymousUser())
        findViewById<Button>(ViewIds.btn_delete_account1).setVisibleOrGone(!isAnonymousUser())
        findViewById<ImageButton>(ViewIds.btn_back_account)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(ViewIds.btn_logout)?.setOnClickListener {
            confirmLogOut()
        }
        findViewById<Button>(ViewIds.btn_change_password).setOnClickListener {
            showChangePasswordDialog()
        }
        findViewById<Button>(ViewIds.btn_delete_account1).setOnClickListener {
            showDeleteAccountDialog()
        }
        // This must come before the three calls below, which use !! on getLoadingDialog().
        loadingDialog = ProgressDialogView(this)
        // The title, cancelable flag and hidden buttons are set once here and kept for every later
        // show() in both flows.
        getLoadingDialog()!!.setTitle(getString(R.string.loading))
        getLoadingDialog()!!.setCancelable(false)
        getLoadingDialog()!!.hideButtons()
    }
}
