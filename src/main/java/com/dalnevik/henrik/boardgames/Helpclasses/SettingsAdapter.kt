/*
 * Shows the settings in a RecyclerView, one row_settings row per SettingsItem, each with a name,
 * an icon, its current value and previous/next buttons. The holder reads the value through
 * ActivityGame.getSettingLabel using the item's prefName. Each arrow runs the item's own left or
 * right action and then asks the adapter to rebind every row, which is how the changed value label
 * is refreshed.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.ActivityGame
import com.dalnevik.henrik.fourinarow.R
import android.widget.ImageView
import android.widget.TextView
import com.dalnevik.henrik.boardgames.ViewIds

class SettingsAdapter(private val settingsList : List<SettingsItem>) : RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>() {

    override fun getItemCount(): Int {
        return settingsList.size
    }

    override fun onBindViewHolder(holder: SettingsViewHolder, i: Int) {
        holder.bind(
            settingsList[i].name,
            settingsList[i].prefName,
            settingsList[i].iconRes,
            settingsList[i].leftAction,
            settingsList[i].rightAction
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_settings, parent, false)

        // The holder gets the adapter itself so its click handlers can trigger a full rebind.
        return SettingsViewHolder(itemView, this)
    }



    class SettingsViewHolder(v: View, private val adapter: SettingsAdapter) : RecyclerView.ViewHolder(v) {
        private val v = v

        //Initializes
        fun bind(name: String, prefName: String, iconRes: Int, leftAction: () -> Unit, rightAction: () -> Unit) {

                //Initializes
                v.findViewById<TextView>(ViewIds.txt_settings_name).text = name
                // The row's context must be an ActivityGame or this cast throws; the label is read
                // again on every bind rather than stored.
                v.findViewById<TextView>(ViewIds.txt_settings_property).text = (v.context as ActivityGame).getSettingLabel(prefName)
                v.findViewById<ImageView>(ViewIds.img_settings_icon).setImageResource(iconRes)

                //Button Prev
                v.findViewById<View>(ViewIds.img_settings_prev).setOnClickListener {
                    // The action runs before the rebind so the label read afterwards shows the new
                    // value.
                    leftAction()
                    // Rebinds all rows, not just this one, so every label is read again through
                    // getSettingLabel.
                    adapter.notifyDataSetChanged()
                }

                //Button Next
                v.findViewById<View>(ViewIds.img_settings_next).setOnClickListener {
                    rightAction()
                    adapter.notifyDataSetChanged()
                }
            }



        }


    }
