/*
 * Shows the missions in a RecyclerView, one row_mission row each, and lets the player claim
 * finished ones. onBindViewHolder asks the hosting ActivityBackground for each mission's stored
 * status, works out whether it is claimed and complete, and passes both flags to
 * MissionViewHolder.bind, which fills the texts, the progress bar and the reward button. The claim
 * callback lives in the companion object, so every holder calls whatever the most recently built
 * adapter stored there.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.ActivityBackground
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.boardgames.setVisibleOrGone
import com.dalnevik.henrik.fourinarow.R

// The views of row_mission, looked up by id.
private val View.txt_ach_title get() = findViewById<TextView>(ViewIds.txt_ach_title)
private val View.txt_ach_desc get() = findViewById<TextView>(ViewIds.txt_ach_desc)
private val View.txt_reward_amount get() = findViewById<TextView>(ViewIds.txt_reward_amount)
private val View.txt_ach_reward get() = findViewById<TextView>(ViewIds.txt_ach_reward)
private val View.percent_mission get() = findViewById<PercentView>(ViewIds.percent_mission)

class MissionsAdapter(
    private val missionsList: ArrayList<Achievement>,
    onCompleteClick: (Achievement) -> Unit
) : RecyclerView.Adapter<MissionsAdapter.MissionViewHolder>() {

    init {
        // Stored in the companion object so the nested holder class, which has no adapter
        // reference, can reach it; building another adapter overwrites it for all rows.
        onCompleteClicked = onCompleteClick
    }


    companion object MissionsCompanion{
        lateinit var onCompleteClicked : (Achievement) -> Unit //Callback to the activity
    }

    override fun getItemCount(): Int {
        return missionsList.size
    }

    override fun onBindViewHolder(holder: MissionViewHolder, i: Int) {
        // The context must be an ActivityBackground or this cast throws. The claimed state is
        // looked up by the mission's key, under which the claim is stored.
        val currentStatus = (holder.context as ActivityBackground).getMissionStatus(missionsList[i].key)
        // A mission counts as claimed only when its stored status equals the missions_claimed
        // string exactly.
        val claimed = currentStatus == holder.context.getString(R.string.missions_claimed)
        // Complete once progress reaches the target: 5 of 5 or 6 of 5 is complete, 4 of 5 is not.
        val isComplete = missionsList[i].progress >= missionsList[i].target
        holder.bind(claimed, isComplete, missionsList[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MissionViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_mission, parent, false)

        return MissionViewHolder(itemView)
    }

    class MissionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Kept as a field so bind can reach the row's views through the extension getters above.
         */
        private val v = v
        /**
         * onBindViewHolder casts this to ActivityBackground.
         */
        val context = v.context

        //Resources
        private val selectedBackground = ContextCompat.getDrawable(context,
            R.drawable.background_button_select
        )


            //Initializes
        fun bind(claimed: Boolean, isComplete: Boolean, mission: Achievement) {


            v.txt_ach_title.text = mission.title
            v.txt_ach_desc.text = mission.description

            //Removes reward texts if claimed
            setVisibleOrGone(v.txt_reward_amount, !claimed)


            //Sets onClick action (claims the reward through onCompleteClicked)
            v.txt_ach_reward.setOnClickListener{
                // The listener is replaced on every bind and captures that bind's flags, so a
                // recycled row acts on its current mission; the tap does nothing until the mission
                // is complete and unclaimed.
                if (!claimed && isComplete) {
                    onCompleteClicked(mission)
                }
            }

            //If claimed
            if (claimed) {
                // Claimed rows clear the button text and background so it shows nothing to press.
                v.txt_ach_reward.text = ""
                v.txt_ach_reward.background = null
                // Claimed rows show a full bar; unclaimed ones use progress / target × 100, so 3
                // of 5 gives 60.
                v.percent_mission.setPercentage(100f)}
            else {
                //Sets percents, background and texts
                v.percent_mission.setPercentage(mission.progress.toFloat() / mission.target * 100)
                // For example, 50 points and 20 experience show as "50 p | 20 EXP".
                v.txt_reward_amount.text = "${mission.rewardPoints} p | ${mission.rewardExp} EXP"
                v.txt_ach_reward.background = if (isComplete) selectedBackground else null
                // A complete, unclaimed row shows the highlighted missions_reward button; an
                // unfinished one shows its count, such as "3 / 5", with no background.
                v.txt_ach_reward.text = if (isComplete) v.context.getString(R.string.missions_reward) else "${mission.progress} / ${mission.target}"
            }
        }






    }
}
