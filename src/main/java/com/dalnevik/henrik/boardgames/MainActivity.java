/*
 * Entry screen that sets the layout and stops with an ArithmeticException when the package name
 * lacks the R.string.pname text. Otherwise it initialises ads, calls initRootRef, wires the two
 * account buttons and chooses the header image. It then finishes if it is not the task root, stays
 * put when the user is not signed in, or opens ActivityBackground and finishes.
 */
package com.dalnevik.henrik.boardgames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.dalnevik.henrik.boardgames.signup.ActivityLoginEmail;
import com.dalnevik.henrik.fourinarow.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MainActivity extends ActivityBaseNew {
    /**
     * View-id cache filled by findCachedViewById on first lookup of each id.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String pname = getApplicationContext().getPackageName();
        Intrinsics.checkExpressionValueIsNotNull((Object) pname, "applicationContext.packageName");
        String string = getString(R.string.pname);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.pname)");
        if (!StringsKt.contains(pname, string, false)) {
            // The division throws ArithmeticException, so onCreate ends before ads or listeners
            // are set up and the return is never reached.
            int i = 1 / 0;
            return;
        }
        // The completion callback is empty, so nothing here waits for ads to finish initialising.
        MobileAds.initialize(this, initializationStatus -> {
        });
        initRootRef();
        // These lookups are not null-checked, so an id missing from activity_main throws here or
        // at the button casts below.
        TextView textView = (TextView) findCachedViewById(ViewIds.txt_app_name);
        Intrinsics.checkExpressionValueIsNotNull(textView, "txt_app_name");
        textView.setText(getString(R.string.app_name_label));
        ((Button) findCachedViewById(ViewIds.btn_i_have_account)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.this.openEmailLogin();
            }
        });
        ((Button) findCachedViewById(ViewIds.btn_new_account)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.this.openNameChooser();
            }
        });
        if (!isMainApp()) {
            String string2 = getString(R.string.app_start_id);
            Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.app_start_id)");
            // This write comes before the getCurrentGame call that picks the header image.
            putStringPref("currentGame", string2);
            ((ImageView) findCachedViewById(ViewIds.img_header)).setImageResource(getCurrentGame().getHeaderImageRes());
        } else {
            ((ImageView) findCachedViewById(ViewIds.img_header)).setImageResource(R.drawable.ic_header_boardgames);
        }
        // isTaskRoot is false when another activity sits below this one in its task, and then this
        // instance just closes.
        if (!isTaskRoot()) {
            finish();
        } else if (!hasUsername() || !isLoggedIn()) {
            // not signed in yet: stay on this screen
        } else {
            Intent intent = new Intent(this, ActivityBackground.class);
            // Passes menuItem 1; the finish that follows removes this screen from the back stack.
            intent.putExtra("menuItem", 1);
            startActivity(intent);
            finish();
        }
    }

    public final void openEmailLogin() {
        startActivity(new Intent(this, ActivityLoginEmail.class));
    }

    public final void openNameChooser() {
        startActivity(new Intent(this, ActivityChooseName.class));
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
