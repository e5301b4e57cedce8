/*
 * Static helpers for activities and views: restarting an activity without a transition, building
 * rounded backgrounds, watching text edits, validating input and animating ImageViews. The
 * $default variants take a bitmask of omitted arguments, fill in the defaults for the set bits and
 * delegate to the full method. The two animations are timed: a 500 ms fade that clears the image,
 * and a 1000 ms flip that swaps the image at its midpoint and runs an optional callback at the
 * end.
 */
package com.dalnevik.henrik.boardgames;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnevik.henrik.boardgames.Reversi.Flip3DAnimation;
import com.dalnevik.henrik.fourinarow.R;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ViewHelpersKt {
    public static final void restartActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "receiver$0");
        // The same intent starts a new instance before this one finishes, and
        // overridePendingTransition(0, 0) suppresses both animations so the restart looks instant.
        activity.startActivity(activity.getIntent());
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Bit 1 resets strokeWidth to 0, bit 2 sets strokeColor to transparent, bit 4 resets
     * cornerRadius to 0 and bit 8 sets fillColor to null. For example, mask 10 keeps the given
     * width and radius but uses a transparent stroke and no fill.
     */
    public static void applyRoundedBackground$default(View view, int i, int i2, int i3, Integer num, int i4, Object obj) {
        if ((i4 & 1) != 0) {
            i = 0;
        }
        if ((i4 & 2) != 0) {
            i2 = R.color.transparent;
        }
        if ((i4 & 4) != 0) {
            i3 = 0;
        }
        if ((i4 & 8) != 0) {
            num = null;
        }
        applyRoundedBackground(view, i, i2, i3, num);
    }

    /**
     * Only bit 2 is tested, and it clears onAnimationEnd; imageRes has no default.
     */
    public static void flipImage$default(ImageView imageView, int imageRes, Function0<Unit> onAnimationEnd, int mask, Object unused) {
        if ((mask & 2) != 0) {
            onAnimationEnd = null;
        }
        flipImage(imageView, imageRes, onAnimationEnd);
    }

    public static final boolean isValidEmail(CharSequence email) {
        Intrinsics.checkParameterIsNotNull(email, "email");
        // Empty input is rejected before the pattern runs, and matches requires the whole sequence
        // to fit EMAIL_ADDRESS, not just part of it.
        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true;
        }
        return false;
    }

    public static final boolean isValidPassword(String password) {
        Intrinsics.checkParameterIsNotNull(password, "password");
        // Accepts lengths 6 through 19 inclusive: 6 and 19 characters pass, 5 and 20 fail.
        return 6 <= password.length() && 19 >= password.length();
    }

    public static final boolean containsProfanity(String text) {
        Intrinsics.checkParameterIsNotNull(text, "receiver$0");
        String strLower = text.toLowerCase();
        Intrinsics.checkExpressionValueIsNotNull(strLower, "(this as java.lang.String).toLowerCase()");
        // Each term is matched as a substring anywhere in the lower-cased text, so a word that
        // contains one also counts; "whatever" contains "hate" and returns true.
        if (StringsKt.contains(strLower, "fuck", false) || StringsKt.contains(strLower, "cunt", false) || StringsKt.contains(strLower, "nigger", false) || StringsKt.contains(strLower, "anal", false) || StringsKt.contains(strLower, "kuk", false) || StringsKt.contains(strLower, "pussy", false) || StringsKt.contains(strLower, "penis", false) || StringsKt.contains(strLower, "whore", false) || StringsKt.contains(strLower, "hitler", false) || StringsKt.contains(strLower, "nazi", false) || StringsKt.contains(strLower, "porn", false) || StringsKt.contains(strLower, "cock", false) || StringsKt.contains(strLower, "n1gger", false) || StringsKt.contains(strLower, "hate", false) || StringsKt.contains(strLower, "bitch", false)) {
            return true;
        }
        return false;
    }

    /**
     * The extra gap in pixels after a Sudoku box edge: 4 when the column is 2 or 5, otherwise 0.
     * The row is ignored.
     */
    public static final int boxGapAfterColumn(int row, int col) {
        return (col == 2 || col == 5) ? 4 : 0;
    }

    /**
     * Same rule as above, but it tests the row and ignores the column.
     */
    public static final int boxGapAfterRow(int row, int col) {
        return (row == 2 || row == 5) ? 4 : 0;
    }

    /**
     * strokeColor and fillColor are colour resource ids resolved through the view's context. If
     * the context is null, the drawable is still set but with no stroke, radius or fill.
     */
    public static final void applyRoundedBackground(View $receiver, int strokeWidth, int strokeColor, int cornerRadius, Integer fillColor) {
        GradientDrawable grad = new GradientDrawable();
        Context context = $receiver.getContext();
        if (context != null) {
            grad.setStroke(strokeWidth, ContextCompat.getColor(context, strokeColor));
            grad.setCornerRadius((float) cornerRadius);
            // A null fillColor leaves the fill unset; only the stroke and corners are applied.
            if (fillColor != null) {
                grad.setColor(ContextCompat.getColor($receiver.getContext(), fillColor.intValue()));
            }
        }
        $receiver.setBackground(grad);
    }

    public static final void setVisibleOrGone(View view, boolean visible) {
        Intrinsics.checkParameterIsNotNull(view, "receiver$0");
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static final void addAfterTextChangedListener(EditText $receiver, final Function0<Unit> action) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Each call adds another watcher that is never removed, so two calls run action twice per
        // edit. The watcher fires after every change, including setText from code.
        $receiver.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                action.invoke();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public static final void fadeOutAndClear(ImageView receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // Fades to alpha 0. At the end the image is cleared and alpha reset to 1, so the view is
        // blank but fully opaque for the next setImageResource.
        ViewPropertyAnimator animate = receiver$0.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                receiver$0.setImageResource(android.R.color.transparent);
                receiver$0.setAlpha(1.0f);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(animate, "animate().alpha(0f)\n    …         }\n            })");
        // Setting the duration after the listener still takes effect, because a
        // ViewPropertyAnimator starts on the next frame.
        animate.setDuration(500);
    }

    public static final void flipImage(ImageView receiver$0, int imageRes, Function0<Unit> onAnimationEnd) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, normally the UI thread.
        Handler handler = new Handler();
        // swap the image halfway through the flip
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Fires at 500 ms, half of the 1000 ms rotation. scaleX -1 mirrors the view for
                // the rest of the turn and onAnimationEnd sets it back to 1.
                receiver$0.setScaleX(-1.0f);
                receiver$0.setImageResource(imageRes);
            }
        }, 500);
        // Turns from 0 to 180 degrees about half the current width at y 0; getWidth returns 0
        // before layout, which would put the pivot at the left edge.
        final Flip3DAnimation rotation = new Flip3DAnimation(0.0f, 180.0f, ((float) receiver$0.getWidth()) / 2.0f, 0.0f);
        rotation.setDuration(1000);
        // fillAfter holds the final rotated state until clearAnimation runs in the listener.
        rotation.setFillAfter(true);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback runs before the scale reset and clearAnimation, so it still sees
                // the view mirrored and rotated.
                if (onAnimationEnd != null) {
                    onAnimationEnd.invoke();
                }
                receiver$0.setScaleX(1.0f);
                receiver$0.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        receiver$0.startAnimation(rotation);
    }
}
