/*
 * Shows selectable skins in a dialog's RecyclerView, one row_skin row each, and reports the chosen
 * one. A row is unlocked when the hosting ActivityBaseNew's experience level reaches the skin's
 * level and its name is not "placeholder"; locked rows are dimmed, disabled and labelled with the
 * level they need. Tapping a row passes its name to the reload callback and dismisses the dialog.
 * Both are kept in the companion object, so the latest adapter's values serve every holder.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.ActivityBaseNew
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.fourinarow.R

// The views of row_skin, looked up by id.
private val View.img_skin get() = findViewById<ImageView>(ViewIds.img_skin)
private val View.txt_skin get() = findViewById<TextView>(ViewIds.txt_skin)

class SkinsAdapter(
    private val skinsList: ArrayList<Skin>,
    action: (String) -> Unit,
    listDialog: Dialog)
    : RecyclerView.Adapter<SkinsAdapter.SkinViewHolder>() {

    companion object SkinsCompanion{
        lateinit var reload: (String) -> Unit
        lateinit var dialog : Dialog
    }

    init {
        // Set from the constructor because the nested holder class has no adapter reference.
        reload = action
        dialog = listDialog
    }

    override fun getItemCount(): Int {
        return skinsList.size
    }

    override fun onBindViewHolder(holder: SkinViewHolder, i: Int) {
        holder.bind(skinsList[i].name, skinsList[i].imageRes, skinsList[i].level)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_skin, parent, false)
        return SkinViewHolder(itemView)
    }

    class SkinViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val context = v.context
        fun bind(name: String, imageRes: Int, levelRequired: Int) {
            val itemView = this.itemView

            itemView.img_skin.setImageResource(imageRes)
            itemView.txt_skin.text = name

            // At level 4, a level 5 skin is locked and a level 4 skin unlocked; a "placeholder"
            // entry is never unlocked.
            val isUnlocked = (context as ActivityBaseNew).getExpLevel() >= levelRequired && name != "placeholder"

            if (isUnlocked) {
                itemView.img_skin.alpha = 1.0f
                // Unlocked rows hide the name and show only the image at full opacity.
                itemView.txt_skin.text = ""
                itemView.isClickable = true
                itemView.isFocusable = true
                itemView.isEnabled = true
            } else {
                itemView.img_skin.alpha = 0.4f
                // Locked real skins show a hint such as "Level 5+"; placeholders show nothing.
                if (name != "placeholder"){itemView.txt_skin.text = "Level $levelRequired+"}
                else itemView.txt_skin.text = ""


                itemView.isClickable = false
                itemView.isFocusable = false
                // The listener below is set on every row and turns clickable back on, so it is
                // isEnabled = false that keeps taps on locked rows from firing it.
                itemView.isEnabled = false
            }

            // The callback gets the name before the dialog closes.
            itemView.setOnClickListener {
                reload(name)
                dialog.dismiss()
            }
        }
    }
}
