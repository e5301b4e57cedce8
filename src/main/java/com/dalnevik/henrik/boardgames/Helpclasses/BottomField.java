/*
 * Inflates the bottom bar layout into itself and exposes setupButtons, which shows each button
 * that has a callback, wires its click to that callback, and then gives every child of the button
 * row the shared press-dimming touch listener. All view lookups go through findCachedView, which
 * remembers findViewById results by id. Clicks on notes, chat and helper also update state kept
 * here: the notes flag with its label and tint, and the "new" badges. The notes and chat-sound
 * flags can also be read and set directly by other code.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Bottom bar whose buttons are shown and wired up by setupButtons(); a button whose
 * callback is null is left untouched.
 */

public final class BottomField extends LinearLayout {
    /**
     * Starts false and is flipped by toggleNotes, which keeps the notes label text and tint in
     * step with it.
     */
    private boolean notesActive;
    /**
     * Starts true; in this class it is only stored and exposed through its getter and setter.
     */
    private boolean shouldPlayChatSound = true;


    /**
     * The bottomfield layout is inflated with this view as root, so every id used below is found
     * among this view's own descendants.
     */
    public BottomField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.bottomfield, this);
    }

    // Bits 2 and 4 of the mask leave attrs and defStyle at their defaults.
    public BottomField(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public BottomField(Context context, AttributeSet attrs) {
        // Mask 4 forces defStyle to 0 while attrs is passed through, matching the usual XML
        // inflation path.
        this(context, attrs,0, 4, null);
    }

    public BottomField(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyle becomes 0.
        this(context, null, 0, 6, null);
    }

    // Each set bit of the mask replaces the matching argument with null.
    @SuppressLint({"ClickableViewAccessibility"})
    public static void setupButtons(BottomField bottomField, Function0 onBack, Function0 onNew, Function0 onRematch, Function0 onSettings, Function0 onUndo, Function0 onNote, Function0 onChat, Function0 onHelper, Integer color, int mask, Object unused) {
        // For example, mask 0x1FF nulls every callback and the color, so the call only installs
        // the touch listeners on the button row.
        bottomField.setupButtons((mask & 1) != 0 ? null : onBack, (mask & 2) != 0 ? null : onNew,
                (mask & 4) != 0 ? null : onRematch, (mask & 8) != 0 ? null : onSettings,
                (mask & 16) != 0 ? null : onUndo, (mask & 32) != 0 ? null : onNote,
                (mask & 64) != 0 ? null : onChat, (mask & 128) != 0 ? null : onHelper,
                (mask & 256) != 0 ? null : color);
    }

    /**
     * Maps each boxed view id to the view it resolved to; it is created on the first lookup.
     */
    private HashMap viewCache;
    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        // A cached null also fails this check, so an id that matches no view is looked up again on
        // every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    public final boolean getNotesActive() {
        return this.notesActive;
    }

    public final boolean getShouldPlayChatSound() {
        return this.shouldPlayChatSound;
    }

    /**
     * This only sets the button to GONE; a later setupButtons call with an onSettings callback
     * makes it visible again.
     */
    public final void hideSettings() {
        LinearLayout btn_settings = (LinearLayout)this.findCachedView(ViewIds.btn_settings);
        btn_settings.setVisibility(View.GONE);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public final void setupButtons(Function0<Unit> onBack, Function0<Unit> onNew, Function0<Unit> onRematch, Function0<Unit> onSettings, Function0<Unit> onUndo, Function0<Unit> onNote, Function0<Unit> onChat, Function0<Unit> onHelper, Integer color) {
        int childCount;
        TextView txt_notes;
        // A button whose callback is null keeps its current visibility and gets no new click
        // listener.
        if (onBack != null) {
            LinearLayout btn_back = (LinearLayout)this.findCachedView(ViewIds.btn_back);
            btn_back.setVisibility(View.VISIBLE);
            ((LinearLayout)this.findCachedView(ViewIds.btn_back)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onBack.invoke();
                }
            });
        }

        if (onNew != null) {
            LinearLayout btn_new = (LinearLayout)this.findCachedView(ViewIds.btn_new);
            btn_new.setVisibility(View.VISIBLE);
            ((LinearLayout)this.findCachedView(ViewIds.btn_new)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onNew.invoke();
                }
            });
        }

        if (onRematch != null) {
            LinearLayout btn_rematch = (LinearLayout)this.findCachedView(ViewIds.btn_rematch);
            btn_rematch.setVisibility(View.VISIBLE);
            ((LinearLayout)this.findCachedView(ViewIds.btn_rematch)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onRematch.invoke();
                }
            });
        }

        if (onSettings != null) {
            LinearLayout btn_settings = (LinearLayout)this.findCachedView(ViewIds.btn_settings);
            btn_settings.setVisibility(View.VISIBLE);
            ((LinearLayout)this.findCachedView(ViewIds.btn_settings)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onSettings.invoke();
                }
            });
        }

        if (onUndo != null) {
            LinearLayout btn_undo = (LinearLayout)this.findCachedView(ViewIds.btn_undo);
            btn_undo.setVisibility(View.VISIBLE);
            ((LinearLayout)this.findCachedView(ViewIds.btn_undo)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onUndo.invoke();
                }
            });
        }

        if (onNote != null) {
            LinearLayout btn_note = (LinearLayout)this.findCachedView(ViewIds.btn_note);
            btn_note.setVisibility(View.VISIBLE);
            ((LinearLayout)this.findCachedView(ViewIds.btn_note)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onNote.invoke();
                    // The callback runs before the toggle, so it still sees the old notesActive
                    // value.
                    BottomField.this.toggleNotes();
                }
            });
            // The label is reset to "Note OFF" here without changing notesActive or the icon tint.
            txt_notes = (TextView)this.findCachedView(ViewIds.txt_notes);
            txt_notes.setText("Note OFF");
        }

        if (onChat != null) {
            ConstraintLayout cl_chat = (ConstraintLayout)this.findCachedView(ViewIds.cl_chat);
            cl_chat.setVisibility(View.VISIBLE);
            ((ConstraintLayout)this.findCachedView(ViewIds.cl_chat)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onChat.invoke();
                    // After the chat callback has run, the "new" badge is hidden.
                    BottomField.this.setChatNewVisible(false);
                }
            });
        }

        if (onHelper != null) {
            ConstraintLayout cl_helper = (ConstraintLayout)this.findCachedView(ViewIds.cl_helper);
            cl_helper.setVisibility(View.VISIBLE);
            ((ConstraintLayout)this.findCachedView(ViewIds.cl_helper)).setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    onHelper.invoke();
                    // After the helper callback has run, its "new" badge is hidden.
                    BottomField.this.setHelperNewVisible(false);
                }
            });
        }

        // The value is a resolved ARGB color, not a resource id, because it goes straight to
        // setBackgroundColor.
        if (color != null) {
            ((LinearLayout)this.findCachedView(ViewIds.ll_buttons)).setBackgroundColor(color);
        }

        // The child count is read once. Every direct child of the row then gets the same listener,
        // whether or not it was made visible above.
        LinearLayout ll_buttons = (LinearLayout)this.findCachedView(ViewIds.ll_buttons);
        childCount = ll_buttons.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            ((LinearLayout)this.findCachedView(ViewIds.ll_buttons)).getChildAt(i).setOnTouchListener(TouchAlphaListener.INSTANCE);
        }

    }

    /**
     * Chat and helper clicks pass false to this and to setChatNewVisible, so other code only needs
     * to call them with true when something new arrives.
     */
    public final void setHelperNewVisible(boolean visible) {
        TextView txt_helper_new = (TextView)this.findCachedView(ViewIds.txt_helper_new);
        ViewHelpersKt.setVisibleOrGone(txt_helper_new, visible);
    }

    public final void hideUndo (){
        LinearLayout btn_undo = (LinearLayout)this.findCachedView(ViewIds.btn_undo);
        btn_undo.setVisibility(View.GONE);
    }

    public final void setChatNewVisible(boolean visible) {
        TextView txt_chat_new = (TextView)this.findCachedView(ViewIds.txt_chat_new);
        ViewHelpersKt.setVisibleOrGone(txt_chat_new, visible);
    }

    /**
     * Only the flag changes; the label and icon keep their look until the next toggleNotes, which
     * flips from this new value.
     */
    public final void setNotesActive(boolean notesActive) {
        this.notesActive = notesActive;
    }

    public final void setShouldPlayChatSound(boolean shouldPlayChatSound) {
        this.shouldPlayChatSound = shouldPlayChatSound;
    }

    /**
     * Flips the flag and restyles to match. For example, going from false to true shows "Note ON"
     * and tints both the icon and the label text lightBlue; the reverse shows "Note OFF" in white.
     */
    public final void toggleNotes() {
        ImageView notesIcon;
        Context context;
        int colorRes;
        this.notesActive ^= true;
        boolean active = this.notesActive;
        if (active) {
            TextView txt_notes = (TextView)this.findCachedView(ViewIds.txt_notes);
            txt_notes.setText("Note ON");
            notesIcon = (ImageView)this.findCachedView(ViewIds.img_notes);
            context = this.getContext();
            colorRes = R.color.lightBlue;
        } else {
            TextView txt_notes = (TextView)this.findCachedView(ViewIds.txt_notes);
            txt_notes.setText("Note OFF");
            notesIcon = (ImageView)this.findCachedView(ViewIds.img_notes);
            context = this.getContext();
            colorRes = R.color.white;
        }

        // The icon and the text resolve the same color resource through two different lookups, so
        // both always get the same tint.
        notesIcon.setColorFilter(ContextCompat.getColor(context, colorRes));
        ((TextView)this.findCachedView(ViewIds.txt_notes)).setTextColor(this.getResources().getColor(colorRes));
    }

}
