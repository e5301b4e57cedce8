/*
 * Lets a new player pick a username and a country, then creates an anonymous account for them. The
 * Done key and the continue button both call submitUsername. It checks the name locally, then
 * checkUsernameFree reads the "usernames" node once. Only a missing key leads to
 * signUpAnonymously, which signs in, builds the account, stores it with restoreAccount and
 * saveAccount, and opens ActivityBackground in a new task. The progress dialog is shown before the
 * lookup and hidden on each failure or success path. The "myCountry" pref is preset from the SIM,
 * or to US, and the picker can change it.
 */
package com.dalnevik.henrik.boardgames

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.listeners.OnCountryPickerListener
import com.dalnevik.henrik.boardgames.Helpclasses.ProgressDialogView
import com.dalnevik.henrik.boardgames.account.DalnevikAccountNew
import com.dalnevik.henrik.fourinarow.R
import java.util.Locale

class ActivityChooseName : ActivityBaseNew() {

    /**
     * Points at the "usernames" child once onCreate has run; it is lateinit, so checkUsernameFree
     * must not run before onCreate.
     */
    lateinit var database: DatabaseReference
    /**
     * Created in onCreate, so callers use null-safe calls; the private setter means only this
     * class can replace it.
     */
    var progressDialog: ProgressDialogView? = null
        private set
    /**
     * Assigned in onCreate from Firebase.auth; signUpAnonymously needs it set first.
     */
    private lateinit var auth: FirebaseAuth

    private fun checkUsernameFree(username: String) {
        // When offline, no query is made and the progress dialog is never shown; only a toast
        // appears.
        if (isOnline()) {
            val inputName = username
            progressDialog?.show()
            // The key is lowercased with the root locale, so names differing only in case share
            // one entry on every device.
            database.child(inputName.lowercase(Locale.ROOT)).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Only a false exists() goes on to signUpAnonymously; otherwise the name is rejected and
                    // the spinner hidden.
                    if (!dataSnapshot.exists()) {
                        signUpAnonymously(username)
                    } else {
                        showNameError("Username already in use")
                        val dialog = progressDialog
                        // Guarded so hide is called only while the activity is not finishing and
                        // the dialog is actually visible.
                        if (dialog != null && !this@ActivityChooseName.isFinishing && dialog.isShowing()) {
                            dialog.hide()
                        }
                    }
                }

                // On a failed or denied read the spinner is hidden without checks and no name
                // error is shown.
                override fun onCancelled(databaseError: DatabaseError) {
                    progressDialog?.hide()
                    showToast("Error occured. Please check your internet connection")
                }
            })

        } else showToast("You need an internet connection")
    }

    /**
     * Writes the message into the username label in red; resetUsernameLabel restores the default
     * text and colour on the next edit.
     */
    private fun showNameError(message: String) {
        findViewById<TextView>(ViewIds.txt_username_label).setText(message)
        findViewById<TextView>(ViewIds.txt_username_label).setTextColor(ContextCompat.getColor(this,
            R.color.red))
    }

    private fun signUpAnonymously(username: String) {
        // Passing the activity ties the completion listener to this activity's lifecycle.
        auth.signInAnonymously().addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                val dialog = progressDialog
                if (dialog != null && !isFinishing && dialog.isShowing()) {
                    dialog.hide()
                }
                //save all
                val country = getCountry()
                val packageName = applicationContext.packageName
                // Stores the name as typed, not lowercased, even though the uniqueness lookup used
                // the lowercased key.
                val han = DalnevikAccountNew(username, country, null, null, null, packageName)
                restoreAccount(han)

                // Non-null assertion; this relies on the successful sign-in having set a current
                // user.
                val user = auth.currentUser!!
                val uid = user.uid
                // The account is saved under the new anonymous uid.
                saveAccount(uid, han)
                val intent = Intent(this, ActivityBackground::class.java)
                // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to this
                // name screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("menuItem", 1)
                startActivity(intent)
            } else {
                val dialog = progressDialog
                // On failure the dialog is hidden without the isFinishing check used on the
                // success path.
                if (dialog != null)
                    dialog.hide()
                showToast("Error occured. Please check your internet connection")
            }
        }
    }

    /**
     * Builds a picker dialog; each selection updates the flag image, the country name and the
     * "myCountry" pref together.
     */
    private fun showCountryPicker() {
        val cd = CountryPicker.Builder()
        cd.with(this)
        cd.listener(OnCountryPickerListener {
            findViewById<ImageView>(ViewIds.img_country).setImageResource(getFlagResId(it.code))
            findViewById<TextView>(ViewIds.txt_country).setText(it.name)
            putStringPref("myCountry", it.code)
        })
        cd.build().showDialog(this)
    }

    private fun resetUsernameLabel() {
        findViewById<TextView>(ViewIds.txt_username_label).setText("Username")
        findViewById<TextView>(ViewIds.txt_username_label).setTextColor(ContextCompat.getColor(this,
            R.color.darkBlack))
    }

    /**
     * validateUsername returns null for an acceptable name and an error message otherwise; only a
     * null result triggers the network check.
     */
    private fun submitUsername() {
        val inputName = findViewById<EditText>(ViewIds.edt_username).text.toString()
        val validateResult = validateUsername(inputName)
        if (validateResult != null)
            showNameError(validateResult)
        else
            checkUsernameFree(inputName)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_choose_name_new)
        findViewById<EditText>(ViewIds.edt_username).setOnEditorActionListener(object  : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only IME_ACTION_DONE is consumed; other actions return false, so the editor's
                // default handling still runs.
                return when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        submitUsername()
                        true
                    }
                    else -> false
                }
            }
        })
        // Not cancelable and without buttons, so the user cannot dismiss it while the lookup or
        // sign-in is pending.
        progressDialog = ProgressDialogView(this)
        progressDialog?.setTitle(getString(R.string.loading))
        progressDialog?.setCancelable(false)
        progressDialog?.hideButtons()
        // [START initialize_auth]
            // Initialize Firebase Auth
            auth = Firebase.auth
            // [END initialize_auth]
        findViewById<Button>(ViewIds.btn_continue).setOnClickListener {
            submitUsername()
        }
        findViewById<TextView>(ViewIds.txt_country).setOnClickListener {
            showCountryPicker()
        }
        findViewById<ImageView>(ViewIds.img_country).setOnClickListener {
            showCountryPicker()
        }
        // Click handlers set above cannot fire before onCreate returns, since both run on the main
        // thread, so this late assignment is reached first.
        database = FirebaseDatabase.getInstance().reference.child("usernames")
        val cd = CountryPicker.Builder()
        cd.with(this)
        val picker = cd.build()
        // When the SIM yields no country, the else branch falls back to the United States.
        val user = picker.countryFromSIM
        if (user != null) {
            findViewById<ImageView>(ViewIds.img_country)
                .setImageResource(getFlagResId(user.code))
            findViewById<TextView>(ViewIds.txt_country).setText(user.name)
            putStringPref("myCountry", user.code)
        } else {
            findViewById<ImageView>(ViewIds.img_country).setImageResource(
                getFlagResId("US"))
            findViewById<TextView>(ViewIds.txt_country).setText("United States")
            putStringPref("myCountry", "US")
        }
        // Any edit clears a shown name error by resetting the label.
        findViewById<EditText>(ViewIds.edt_username)
            .addAfterTextChangedListener { resetUsernameLabel() }
    }

}
