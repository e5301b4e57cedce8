/*
 * A LinearLayout inflates its own layout and wraps itself in a Dialog. It serves as a plain
 * message box, a two-button confirmation, or an end-of-game reward screen. Callers fill it through
 * setTexts, showConfirm or showReward, then call showDialog. showReward stores progress values in
 * fields that showDialog passes on to animateProgress, so it must run before showDialog for the
 * bar to move. Optional views such as the sub-message are only ever switched on. No call here
 * hides them again.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.plattysoft.leonids.ParticleSystem
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.fourinarow.R

/**
 * The context is cast to Activity in showReward and showDialog, so it must be an Activity.
 */
class GameResultDialog(
    internal var context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * These are written by showReward and read when showDialog starts the bar animation. from and
     * to are bar positions, not EXP totals.
     */
    internal var from: Int=0
    internal var to: Int=0
    internal var extraExp: Int=0
    internal var bonus: Int=0
    /**
     * Shown in the level label, and on a level up it picks the avatar in setReward.
     */
    internal var nextLevel: Int=0
    private val dialog: Dialog


    /**
     * Inflating into this before setContentView lets every findViewById call work before the
     * dialog is shown.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_new, this)
        dialog = Dialog(context,R.style.DialogStyle)
        dialog.setContentView(this)

        // Set transparent background
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun dismissDialog() {
        dialog.dismiss()
    }

    fun setOnCloseAction(action: () -> Unit) {
        // The listener replaces itself with an empty one after running. So the action fires on the
        // first dismissal only, and a later dismiss of the same dialog runs nothing.
        dialog.setOnDismissListener {
            action()
            resetDismissListener()
        }
    }

    fun resetDismissListener() {
        dialog.setOnDismissListener { }
    }

    /**
     * This is a single-button message. OK dismisses, and the negative button is hidden. A null
     * subMessage leaves that view as it was.
     */
    fun setTexts(title: String, message: String, subMessage: String?){
        findViewById<TextView>(ViewIds.txtTitle).text=title
        findViewById<TextView>(ViewIds.txtMessage).text=message
        if(subMessage!=null){
            findViewById<TextView>(ViewIds.txtSubMessage).visibility=View.VISIBLE
            findViewById<TextView>(ViewIds.txtSubMessage).text=subMessage
        }

        findViewById<Button>(ViewIds.btnNegative).visibility=View.GONE

        val positiveButton=findViewById<Button>(ViewIds.btnPositive)
        positiveButton.text=positiveButton.context.getString(R.string.ok)
        positiveButton.setOnClickListener {
            dialog.dismiss()
        }
        findViewById<TextView>(ViewIds.txtTitle).setShadowLayer(15F, 0F,0F, ContextCompat.getColor(context, R.color.light_orange))
    }
    /**
     * This is a two-button confirmation. A null message hides the message view. Null button labels
     * give empty button text.
     */
    fun showConfirm(
        title: String,
        message: String?,
        subMessage: String?,
        neg: String?,
        pos: String?,
        action: (() -> Unit)?
    ) {

        if(subMessage!=null){
            findViewById<TextView>(ViewIds.txtSubMessage).visibility=View.VISIBLE
            findViewById<TextView>(ViewIds.txtSubMessage).text=subMessage
        }
        if(message!=null){
            findViewById<TextView>(ViewIds.txtMessage).visibility=View.VISIBLE
            findViewById<TextView>(ViewIds.txtMessage).text=message
        }else{
            findViewById<TextView>(ViewIds.txtMessage).visibility=View.GONE
        }
        findViewById<Button>(ViewIds.btnNegative).text=neg
        findViewById<Button>(ViewIds.btnNegative).setOnClickListener {
            dialog.dismiss()
        }

        findViewById<Button>(ViewIds.btnPositive).text=pos
        // Unlike the negative button, this one does not dismiss. The action must call
        // dismissDialog itself, and with a null action a tap does nothing.
        findViewById<Button>(ViewIds.btnPositive).setOnClickListener {
            action?.invoke()
        }

        findViewById<TextView>(ViewIds.txtTitle).text=title
        findViewById<TextView>(ViewIds.txtTitle).setShadowLayer(15F, 0F,0F, ContextCompat.getColor(context, R.color.light_orange))
    }



    /**
     * This sets up the reward screen and stores the progress fields for showDialog. message is
     * assigned even when null, which clears the text. The game reward line appears only for a
     * non-null gameReward.
     */
    fun showReward(title:String, subMessage:String?=null, message:String?=null,frontMessage:String, color:Int,crownRes:Int?=null, from:Int,to: Int,extraExp:Int, bonus:Int, nextLevel:Int,showStar:Boolean,gameReward:Int?=null){
        this.from=from
        this.to=to
        this.extraExp=extraExp
        this.bonus=bonus
        this.nextLevel=nextLevel
        if(gameReward!=null) {
            findViewById<TextView>(ViewIds.txt_reward).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.txt_reward).text = "Game reward: +$gameReward EXP"
        }
        findViewById<LinearLayout>(ViewIds.llButtons).visibility=View.VISIBLE
        findViewById<TextView>(ViewIds.txtMessage).text=message
        if(subMessage!=null){
            findViewById<TextView>(ViewIds.txtSubMessage).visibility=View.VISIBLE
            findViewById<TextView>(ViewIds.txtSubMessage).text=subMessage
        }
        findViewById<ImageView>(ViewIds.imgLeftCrown).visibility=View.VISIBLE
        findViewById<ImageView>(ViewIds.imgRightCrown).visibility=View.VISIBLE
        // With no crownRes the crowns are shown with whatever image the layout already holds.
        if(crownRes!=null){
            findViewById<ImageView>(ViewIds.imgLeftCrown).setImageResource(crownRes)
            findViewById<ImageView>(ViewIds.imgRightCrown).setImageResource(crownRes)
        }

        val positiveButton=findViewById<Button>(ViewIds.btnPositive)
        findViewById<Button>(ViewIds.btnNegative).visibility=View.GONE
        findViewById<Button>(ViewIds.btnPositive).text=positiveButton.context.getString(R.string.ok)
        findViewById<Button>(ViewIds.btnPositive).visibility=View.VISIBLE
        findViewById<Button>(ViewIds.btnPositive).setOnClickListener {
            dialog.dismiss()
        }
        findViewById<ConstraintLayout>(ViewIds.ll_rewards).visibility=View.VISIBLE
        // The text pulses between 10% and full opacity, 400 ms each way after a 200 ms delay,
        // reversing forever.
        val anim=AlphaAnimation(0.1F, 1f)
        anim.duration=400
        anim.startOffset=200
        anim.repeatMode= Animation.REVERSE
        anim.repeatCount= Animation.INFINITE
        findViewById<TextView>(ViewIds.txtFrontMsg).visibility=View.VISIBLE
        findViewById<TextView>(ViewIds.txtFrontMsg).text=frontMessage
        findViewById<TextView>(ViewIds.txtFrontMsg).setTextColor(color)
        findViewById<TextView>(ViewIds.txtFrontMsg).startAnimation(anim)

        findViewById<TextView>(ViewIds.txtTitle).text=title
        findViewById<TextView>(ViewIds.txtTitle).setShadowLayer(15F, 0F,0F, ContextCompat.getColor(context, R.color.light_orange))
        if(showStar){
            // Stars burst from the title shortly after the dialog appears
            Handler().postDelayed({
                // The emitter holds at most 50 star particles, each living 2500 ms. oneShot emits
                // 45 of them from the title view once. The 350 ms delay lets the dialog appear
                // first.
                val animator = ParticleSystem(context as Activity, 50, R.drawable.ic_star_small, 2500)
                animator.setSpeedRange(0.2F, 0.5F)
                animator.oneShot(findViewById<TextView>(ViewIds.txtTitle), 45)
            },350)
        }

    }


    /**
     * If the Activity is finishing, the dialog is not shown but the bar animation still starts.
     * Only showReward makes the rewards panel visible, so only reward dialogs animate.
     */
    fun showDialog(){
        if(!(context as Activity).isFinishing) {
            dialog.show()
        }
        if(findViewById<ConstraintLayout>(ViewIds.ll_rewards).visibility==View.VISIBLE){
            animateProgress(from, to,bonus)
        }

    }

    fun showGameSummary(){
        // The safe calls let layouts without a summary row skip this silently.
        val gs=findViewById<LinearLayout>(ViewIds.ll_game_summary)
        gs?.visibility=View.VISIBLE

        // Tapping anywhere on the summary row flips the checkbox, not just tapping the box itself.
        gs?.setOnClickListener {
            findViewById<AppCompatCheckBox>(ViewIds.checkbox_save_game).isChecked=!findViewById<AppCompatCheckBox>(ViewIds.checkbox_save_game).isChecked
        }
    }

    fun isSaveGameChecked(): Boolean {
        // This returns false when the layout has no save checkbox.
        return (findViewById<AppCompatCheckBox>(ViewIds.checkbox_save_game)?.isChecked ?: false)
    }

    /**
     * setTexts, showConfirm and showReward reset the title shadow to light orange. Call this after
     * them, or the glow colour is overwritten.
     */
    fun setTitleColor(color: Int) {
        findViewById<TextView>(ViewIds.txtTitle).setTextColor(color)
        findViewById<TextView>(ViewIds.txtTitle).setShadowLayer(15F, 0F,0F, color)
    }


    /**
     * The bar runs on a 0–1000 scale. When `to` is below `from`, the player has passed a level
     * boundary, so the label becomes "level up" and the bar is filled to 1000 instead of going
     * backwards. For example, from=800 and to=150 animates 800→1000, while from=200 and to=450
     * animates 200→450 under "Level N".
     */
    private fun animateProgress(from: Int, to: Int, bonus: Int) {
        var to=to
        if(bonus>0){
            findViewById<TextView>(ViewIds.txt_dailybonus).visibility=View.VISIBLE
            findViewById<TextView>(ViewIds.txt_dailybonus).text=context.getString(R.string.daily_game_bonus)+bonus+" EXP"
        }
        // Reaching exactly 1000 also counts as a level up. For example, from=600 and to=1000 shows
        // "level up", while from=600 and to=999 shows "Level N".
        if(to>=from && to!=1000 ){
            findViewById<TextView>(ViewIds.txt_nextLevel).text=context.getString(R.string.level)+" "+nextLevel.toString()
        }
        else{
            findViewById<TextView>(ViewIds.txt_nextLevel).text=context.getString(R.string.level_up)

            // This may reveal an unlocked avatar for the level just reached.
            setReward(nextLevel)
            val anim=AlphaAnimation(0.1F, 1f)
            anim.duration=400
            anim.startOffset=200
            anim.repeatMode= Animation.REVERSE
            anim.repeatCount= Animation.INFINITE
            findViewById<TextView>(ViewIds.txt_nextLevel).startAnimation(anim)
            // Clamping to the bar's end makes the fill stop at 1000 rather than run backwards to
            // the new level's progress.
            to=1000

        }
        // With no progress at all, the rewards panel is hidden rather than animating 0→0. After a
        // level up `to` is 1000, so this branch cannot hide it.
        if(from==0 && to==0){
            findViewById<ConstraintLayout>(ViewIds.ll_rewards).visibility=View.GONE
        }
        else {
            // ObjectAnimator drives ProgressBar.setProgress from from to to over 3 s, easing out
            // toward the end.
            val animation = ObjectAnimator.ofInt(findViewById<ProgressBar>(ViewIds.pb_reward), "progress", from, to)
            animation.interpolator= FastOutSlowInInterpolator()
            animation.duration = 3000
            animation.start()
        }

    }

    /**
     * The unlock text is set before the level check, but its panel stays hidden on every early
     * return.
     */
    private fun setReward(level: Int) {
        findViewById<TextView>(ViewIds.txtNewSkin).text="You have unlocked a new avatar"
        // Only levels 2, 4–8, 10, 12, 14, 16 and 20 carry an avatar. For example, level 9 returns
        // with nothing shown, while level 10 shows the pirate. Levels above 30 fall to else and
        // also return.
        val avatarRes=when (level){
            1->return
            2->R.drawable.ic_avatar_avatar
            3->return
            4->R.drawable.ic_avatar_redhead
            5->R.drawable.ic_avatar_india
            6->R.drawable.ic_avatar_clown
            7->R.drawable.ic_avatar_old
            8->R.drawable.ic_avatar_santa
            9->return
            10->R.drawable.ic_avatar_pirate
            11->return
            12->R.drawable.ic_avatar_pumpkin
            13->return
            14-> R.drawable.ic_avatar_alien
            15->return
            16-> R.drawable.ic_avatar_ninja
            17->return
            18->return
            19->return
            20-> R.drawable.ic_avatar_robot
            21->return
            22->return
            23->return
            24->return
            25->return
            26->return
            27->return
            28->return
            29->return
            30->return
            else -> return
        }

        // The reward panel is revealed only when the level matched an avatar.
        findViewById<LinearLayout>(ViewIds.llReward).visibility=View.VISIBLE
        findViewById<ImageView>(ViewIds.imgReward).setImageResource(avatarRes)
    }


}
