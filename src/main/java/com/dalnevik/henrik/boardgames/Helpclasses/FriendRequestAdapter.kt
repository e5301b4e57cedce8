/*
 * Lists pending friend-request names, one row each, with accept and decline buttons. Both buttons
 * call into the hosting ActivityFriends, remove the name from the list this adapter holds, and
 * pass that same shortened list to showFriendRequests. The adapter works on the caller's list
 * directly, so the caller sees every removal.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnevik.henrik.boardgames.ActivityFriends
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.fourinarow.R

import java.util.ArrayList

class FriendRequestAdapter(val players: ArrayList<String>) : RecyclerView.Adapter<FriendRequestAdapter.FriendRequestHolder>() {


    /**
     * Keeps the row's context so click handlers can cast it to ActivityFriends; rows inflated
     * under any other context make that cast throw ClassCastException.
     */
    class FriendRequestHolder(v: View) : RecyclerView.ViewHolder(v) {
        val context: Context = v.getContext()
    }


    override fun getItemCount(): Int {
        return players.size
    }

    override fun onBindViewHolder(holder: FriendRequestHolder, position: Int) {
        // Accepting notifies the activity, stores 1 under the acceptedRequests preference, then
        // removes the name before the list is redrawn.
        holder.itemView.findViewById<ImageButton>(ViewIds.img_request_accept).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (holder.context as ActivityFriends).acceptFriendRequest(players[position])
                (holder.context as ActivityFriends).putIntPref("acceptedRequests", 1)
                // Removal is by value, so the first entry equal to the name is the one removed.
                players.remove(players[position])
                (holder.context as ActivityFriends).showFriendRequests(players)
            }
        })

        holder.itemView.findViewById<ImageButton>(ViewIds.img_request_decline).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (holder.context as ActivityFriends).declineRequest(players[position])
                players.remove(players[position])
                (holder.context as ActivityFriends).showFriendRequests(players)
            }
        })

        holder.itemView.findViewById<TextView>(ViewIds.txt_request_name).text = players[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendRequestHolder {
        var v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friend_request, parent, false)

        return FriendRequestHolder(v)
    }


}
