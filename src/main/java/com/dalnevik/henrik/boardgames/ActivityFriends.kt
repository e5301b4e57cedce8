/*
 * Runs the friends screen on top of the "usernames" node of Firebase Realtime Database, where each
 * user's node is keyed by the lowercase name. After setup, onResume attaches one listener to the
 * user's own friend-node and onPause detaches it. Each change goes through processFriendsObject,
 * which consumes the requests, accepts, removes and challenges sections, deletes what it has
 * handled and rebuilds the friends list. Local friend, request and removal lists from the base
 * class are kept in step with the database. Challenge state passes through static ActivityBaseNew
 * fields, and list rows pass through static FriendsAdapter fields.
 */
package com.dalnevik.henrik.boardgames

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dalnevik.henrik.boardgames.Helpclasses.FriendRequestAdapter
import com.dalnevik.henrik.boardgames.Helpclasses.FriendsAdapter
import com.dalnevik.henrik.boardgames.Helpclasses.FriendsObject
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerStatus
import com.dalnevik.henrik.boardgames.Helpclasses.ProgressDialogView
import com.dalnevik.henrik.fourinarow.R
import java.util.Locale

/**
 * Friends activity; methods such as acceptFriendRequest, declineRequest and updateChallengeStatus
 * are public so that the list adapters can call them.
 */
class ActivityFriends : ActivityBaseNew() {

    /**
     * When true, the friends list shows rows as removable; the value is passed to every new
     * FriendsAdapter.
     */
    var isSettingsMode = false
    private var loadingDialog: ProgressDialogView? = null
    /**
     * One listener instance is kept so the same object can be attached in onResume and removed in
     * onPause.
     */
    private var friendsListener: ValueEventListener? = null
    private lateinit var usersRef: DatabaseReference
    /**
     * Key of the user's own node, because username nodes are stored under lowercase names.
     */
    private var myNameLower = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views, references and listeners are set up only when isFreshStart returns true.
        if (super.isFreshStart(savedInstanceState)) {
            setContentView(R.layout.activity_friends)

            loadingDialog = ProgressDialogView(this).apply {
                setTitle("Loading..")
                hideButtons()
            }

            // usersRef and myNameLower must be set before setupListeners and the later database
            // calls, since usernamesNode() returns this lateinit reference.
            usersRef = FirebaseDatabase.getInstance().reference.child("usernames")
            myNameLower = myName.lowercase(Locale.ROOT)

            setupListeners()
            createFriendsListener()
            setupFriendsUpdateInfo()

            val llAdFriends = findViewById<LinearLayout>(R.id.adview_friends)
            loadAdBanner(llAdFriends)
        }
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.imgSettings).setOnClickListener {
            isSettingsMode = !isSettingsMode
            // The static removable flag is read by the existing adapter, so notifying it is enough
            // to redraw the rows without rebuilding the list.
            FriendsAdapter.removable = isSettingsMode
            findViewById<RecyclerView>(R.id.rvFriends)?.adapter?.notifyDataSetChanged()
            if (isSettingsMode) {
                findViewById<ImageView>(R.id.imgSettings).setImageResource(R.drawable.ic_checked_white)
            } else {
                findViewById<ImageView>(R.id.imgSettings).setImageResource(R.drawable.ic_settings)
            }
        }

        findViewById<TextView>(R.id.txtUsername).text = myName

        findViewById<TextView>(R.id.btnAddFriend).setOnClickListener {
            val etSearch = findViewById<EditText>(R.id.search_edit_text)
            val searchName = etSearch.text.toString()
            val searchKey = searchName.lowercase(Locale.ROOT)
            // Checks run in order and the first match wins. With 20 friends any search gives the
            // limit message; "ab" passes the character check but fails the length check; typing
            // one's own name in any casing just clears the field with no toast. The lookup branch
            // returns early, so showToast below runs only with an error string.
            val errorMsg = when {
                getFriendList().size >= 20 -> "You can add maximum 20 friends"
                !isValidUsernameChars(searchName) -> "Name cannot contain / . # [ ] $"
                searchName.length <= 2 -> getString(R.string.minimum_3_letters)
                searchKey == myLowercaseName() -> {
                    etSearch.setText("")
                    return@setOnClickListener
                }
                else -> {
                    loadingDialog?.show()
                    // The lookup uses the lowercase key, but the request goes to the "username"
                    // child, so the stored casing is used rather than the typed one.
                    usernamesNode().child(searchKey).addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(snapshot: DataSnapshot) {
                            loadingDialog?.hide()
                            if (snapshot.exists()) {
                                val username = snapshot.child("username").value as String
                                requestFriend(username)
                                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                // toggleSoftInput flips the keyboard's current state; it is used
                                // here to close the keyboard after a successful search.
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                                findViewById<EditText>(R.id.search_edit_text).setText("")
                            } else {
                                showToast(getString(R.string.username_does_not_exist))
                            }
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            loadingDialog?.hide()
                            showToast("Error occured. Please check your internet connection")
                        }
                    })
                    return@setOnClickListener
                }
            }
            showToast(errorMsg)
        }

        versionCode?.let {
            findViewById<TextView>(R.id.txt_app_version).text = "App version: $it"
        }

        // Returning true consumes the Done action, so the keyboard is only toggled and nothing
        // else handles it.
        findViewById<EditText>(R.id.search_edit_text).setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                true
            } else {
                false
            }
        }

        findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.btnMail).setOnClickListener {
            createShareAction().send()
        }
    }

    private fun setupFriendsUpdateInfo() {
        val llFriendsUpdate = findViewById<LinearLayout>(R.id.ll_friends_update)
        // The info panel shows only if the pref myFriendGames is above 0 and hasSeenFriendsInfo4
        // is not set; pressing OK sets the flag, so the panel stays hidden on later visits.
        setVisibleOrGone(llFriendsUpdate, getIntPref("myFriendGames") > 0 && !getBoolPref("hasSeenFriendsInfo4"))
        findViewById<TextView>(R.id.txt_friends_ok).setOnClickListener {
            putBooleanPref("hasSeenFriendsInfo4", true)
            setVisibleOrGone(llFriendsUpdate, false)
        }
    }

    private fun createFriendsListener() {
        // Both callbacks hide the loading dialog that setFriendsListening(true) shows.
        friendsListener = object: ValueEventListener {
            override fun onCancelled(p0: DatabaseError) {
                loadingDialog?.hide()
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                loadingDialog?.hide()
                // If the friend-node is missing, fb is null and every section is skipped, so only
                // the local pending and removed entries are shown.
                processFriendsObject(dataSnapshot.getValue(FriendsObject::class.java))
            }
        }
    }

    private fun processFriendsObject(fb: FriendsObject?) {
        // Each request value is the requester's name. An old local removal for that name is
        // cleared, but the request stays online until acceptFriendRequest or declineRequest
        // deletes it.
        fb?.requests?.entries?.let { requestList ->
            val requests = ArrayList<String>()
            for (entry in requestList) {
                val opponent = entry.value
                requests.add(opponent)
                removeFriendRemoval(opponent)
            }
            showFriendRequests(requests)
        }

        // Accepts are deleted online as they are read, so each acceptance is applied only once.
        val friendsReady = ArrayList<String>()
        fb?.accepts?.entries?.let { accepts ->
            for (entry in accepts) {
                val opponent = entry.value
                friendsReady.add(opponent)
                usernamesNode().child(myNameLower)
                    .child("friend-node").child("accepts").child(opponent).removeValue()
            }
        }

        fb?.removes?.entries?.let { removes ->
            for (entry in removes) {
                val opponent = entry.value
                // A remove in the same snapshot cancels an accept for that name, so a friend who
                // accepted and then removed is not added.
                friendsReady.remove(opponent)
                removeFriendLocal(opponent)
                removeFriendOnline(opponent)
                // The removal is kept locally so pendingAndRemovedStatuses can list this name as "Removed you
                // from friends".
                addFriendRemoval(opponent)
                usernamesNode().child(myNameLower)
                    .child("friend-node").child("removes").child(opponent).removeValue()
                onFriendRemoved(opponent)
            }
        }

        // For each acceptance, the user is written as "Online" in the accepter's friends map and
        // the name moves from pending request to friend.
        for (opponent in friendsReady) {
            val opponentC = opponent.lowercase(Locale.ROOT)
            usernamesNode().child(opponentC).child("friend-node").child("friends").child(myName).setValue("Online")

            addFriendLocal(opponent)
            addFriendOnline(opponent)
            removeFriendRemoval(opponent)
            removeFriendRequest(opponent)
            onFriendAdded(opponent)
        }

        // Challenges map a challenger's name to a game id. Entries marked "inactive" by the
        // challenger's onPause are deleted and left out.
        val gameChallengeInfo = HashMap<String, String>()
        fb?.challenges?.entries?.let { challenges ->
            for (entry in challenges) {
                if (entry.value == "inactive") {
                    usernamesNode().child(myNameLower)
                        .child("friend-node").child("challenges").child(entry.key).removeValue()
                    continue
                } else {
                    gameChallengeInfo[entry.key] = entry.value
                }
            }
        }

        // Friends online but missing from the local list are skipped. An open challenge replaces
        // the stored status text. The return keeps the fallback below from replacing this list.
        fb?.friends?.entries?.let { friendList ->
            val playerList = ArrayList<PlayerStatus>()
            val friends = super.getFriendList()
            for (entry in friendList) {
                if (!friends.contains(entry.key)) { continue }

                if (gameChallengeInfo.containsKey(entry.key)) {
                    playerList.add(PlayerStatus(entry.key, getFriendStatusText(entry.value, gameChallengeInfo[entry.key]), gameChallengeInfo[entry.key]))
                } else {
                    playerList.add(PlayerStatus(entry.key, entry.value))
                }
            }

            playerList.addAll(pendingAndRemovedStatuses())
            showFriendList(playerList)
            return
        }

        // With no friends map, only pending and removed entries are listed.
        val playerList = pendingAndRemovedStatuses()
        showFriendList(playerList)
    }

    private fun setFriendsListening(listen: Boolean) {
        friendsListener?.let {
            if (listen) {
                loadingDialog?.show()
                // The listener is attached with orderByKey and detached on the plain friend-node
                // reference; each attach shows the loading dialog until the first callback.
                usernamesNode().child(myNameLower).child("friend-node").orderByKey().addValueEventListener(it)
            } else {
                usernamesNode().child(myNameLower).child("friend-node").removeEventListener(it)
            }
        }
    }

    /**
     * Leaving the screen marks any challenge this user sent as "inactive" under the opponent's
     * node, so the opponent's listener deletes it and stops showing it.
     */
    override fun onPause() {
        cancelSearch()
        ActivityBaseNew.challengedFriend?.let {
            val oppoLow = it.lowercase(Locale.ROOT)
            usernamesNode().child(oppoLow).child("friend-node").child("challenges").child(myName).setValue("inactive")
            ActivityBaseNew.challengedFriend = null
        }
        setFriendsListening(false)
        super.onPause()
    }

    override fun onResume() {
        // The static challenge flags are reset before listening, so a snapshot does not see a
        // leftover challenge from an earlier visit.
        ActivityBaseNew.friendGameStarted = false
        ActivityBaseNew.challengedFriend = null
        setFriendsListening(true)
        super.onResume()
    }

    fun getLoadingDialog(): ProgressDialogView? {
        return loadingDialog
    }

    fun usernamesNode(): DatabaseReference {
        return usersRef
    }

    fun myLowercaseName(): String {
        return myNameLower
    }

    /**
     * Runs only when canOpenGame() allows it. A status starting with "Wants to play" means the
     * opponent already challenged, so the challenge is accepted; any other status sends a new
     * challenge with currentGame.id. Both paths open the friend game.
     */
    fun updateChallengeStatus(opponent: String, status: String, gameClass: String?) {
        if (canOpenGame()) {
            ActivityBaseNew.friendGamePlayer = myName
            ActivityBaseNew.friendGameOpponent = opponent
            ActivityBaseNew.challengedFriend = opponent

            if (!status.startsWith("Wants to play")) {
                // Set myself to challenger
                val opponentLower = opponent.lowercase(Locale.ROOT)
                usersRef.child(opponentLower).child("friend-node")
                    .child("challenges").child(myName).setValue(currentGame.id)
            } else {
                // Remove the challenge info
                usernamesNode().child(myNameLower).child("friend-node")
                    .child("challenges").child(opponent).removeValue()

                // Checks if there is a different game class associated with the challenge
                if (super.isMainApp() && gameClass != null && gameClass != currentGame.id) {
                    // Stores the challenger's game id so that game is used; this happens only in
                    // the main app and only when the id differs from the current one.
                    putStringPref("currentGame", gameClass)
                }
            }

            openFriendGame(opponent)
        }
    }

    /**
     * At 10 pending requests nothing is sent. Otherwise the request goes under the target's
     * lowercase node, keyed and valued by the user's own name.
     */
    private fun sendFriendRequest(name: String) {
        if (getFriendRequests().size >= 10) {
            showToast("You can't have more than 10 pending friend requests")
        } else {
            val lowerCase = name.lowercase(Locale.ROOT)
            addFriendRequest(name)
            usernamesNode().child(lowerCase).child("friend-node")
                .child("requests").child(myName).setValue(myName)
            showToast("Request sent to $name")
            // Rebuilds the list from the adapter's current rows, so the new pending request shows
            // without waiting for a snapshot.
            refreshFriendsList()
        }
    }

    /**
     * The four paths go out in one updateChildren call; null values delete the path. The accepts
     * entry lets the requester's listener add this user.
     */
    fun acceptFriendRequest(name: String) {
        if (getFriendList().size >= 20) {
            showToast("You can have maximum 20 friends. Delete some if you want to add new ones.")
        } else {
            addFriendLocal(name)
            addFriendOnline(name)
            removeFriendRequest(name)

            val updates = HashMap<String, String?>()
            updates["${name.lowercase(Locale.ROOT)}/friend-node/accepts/$myName"] = myName
            updates["${name.lowercase(Locale.ROOT)}/friend-node/friends/$myName"] = "Online"
            updates["$myNameLower/friend-node/friends/$name"] = "Away"
            // Clearing the request here removes it from the next snapshot's requests section.
            updates["$myNameLower/friend-node/requests/$name"] = null
            usersRef.updateChildren(updates)

            showToast(getString(R.string.was_added_to_friends, name))

            setVisibleOrGone(findViewById<TextView>(R.id.txtFriends), true)
            findViewById<RecyclerView>(R.id.rvFriendRequests)?.adapter?.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.rvFriends)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the online request is deleted; the listener's next snapshot refreshes the request list.
     */
    fun declineRequest(name: String) {
        usernamesNode().child(myNameLower).child("friend-node")
            .child("requests").child(name).removeValue()
        findViewById<RecyclerView>(R.id.rvFriendRequests)?.adapter?.notifyDataSetChanged()
    }

    fun dropFriendPlayer(name: String) {
        // Drops the name from the local pending-request list, which is where "Pending request"
        // rows come from.
        removeFriendRequest(name)
        findViewById<RecyclerView>(R.id.rvFriends)?.adapter?.notifyDataSetChanged()
    }

    fun requestFriend(name: String) {
        sendFriendRequest(name)
    }

    /**
     * The removes entry is handled by the other user's processFriendsObject, which deletes it and
     * lists this user as "Removed you from friends". Both sides' friends entries are deleted in
     * the same update.
     */
    fun removeFriend(name: String) {
        removeFriendOnline(name)
        removeFriendLocal(name)

        val updates = HashMap<String, String?>()
        updates["${name.lowercase(Locale.ROOT)}/friend-node/removes/$myName"] = myName
        updates["${name.lowercase(Locale.ROOT)}/friend-node/friends/$myName"] = null
        updates["$myNameLower/friend-node/friends/$name"] = null
        usersRef.updateChildren(updates)
        onFriendRemoved(name)

        showToast(getString(R.string.was_removed_from_friends, name))
        findViewById<RecyclerView>(R.id.rvFriends)?.adapter?.notifyDataSetChanged()
        if (getFriendList().size == 0) {
            findViewById<TextView>(R.id.txtFriends).text = "No friends added yet!"
        }
    }

    fun removeFriendLocally(name: String) {
        // Clears both the friend and the removal note, so a "Removed you from friends" row
        // disappears for good.
        super.removeFriendLocal(name)
        super.removeFriendRemoval(name)
        findViewById<RecyclerView>(R.id.rvFriends)?.adapter?.notifyDataSetChanged()
    }

    fun showFriendList(players: ArrayList<PlayerStatus>) {
        // A new adapter is set on each call rather than notifying the old one.
        findViewById<RecyclerView>(R.id.rvFriends)?.adapter = FriendsAdapter(players, isSettingsMode)
        findViewById<TextView>(R.id.txtFriends).text = if (players.size > 0) {
            "Friends"
        } else {
            "No friends added yet!"
        }
    }

    fun showFriendRequests(players: ArrayList<String>) {
        findViewById<RecyclerView>(R.id.rvFriendRequests)?.adapter = FriendRequestAdapter(players)
        findViewById<LinearLayout>(R.id.rlFriendRequests)?.let { setVisibleOrGone(it, players.size != 0) }
    }

    // Status text shown for a friend, taking an open challenge into account
    fun getFriendStatusText(status: String, challengeGame: String?): String {
        // With no challenge the text is always "Wants to play now!". In the main app, any active
        // game id gives the game's own name. Elsewhere, "Wants to play now!" appears only when the
        // id matches currentGame.id; otherwise the stored status is kept.
        if (challengeGame != null) {
            if (isMainApp() && challengeGame != "inactive") {
                return "Wants to play " + getGame(challengeGame).name + " now!"
            }
            if (currentGame.id == challengeGame) {
                return "Wants to play now!"
            }
            return status
        }
        return "Wants to play now!"
    }

    fun pendingAndRemovedStatuses(): ArrayList<PlayerStatus> {
        // Pending requests are listed first and removals after them, both taken from the local
        // lists.
        val playerList = ArrayList<PlayerStatus>()

        for (request in super.getFriendRequests()) {
            playerList.add(PlayerStatus(request, "Pending request"))
        }

        for (remove in super.getFriendRemoves()) {
            playerList.add(PlayerStatus(remove, "Removed you from friends"))
        }

        return playerList
    }

    fun refreshFriendsList() {
        // Keeps the friend rows from FriendsAdapter.sharedPlayers and drops the old pending and
        // removed rows. It then re-adds those from the local lists, so no row appears twice.
        val playerList = ArrayList<PlayerStatus>()

        FriendsAdapter.sharedPlayers.forEach {
            if (it.status != "Removed you from friends" && it.status != "Pending request") {
                playerList.add(it)
            }
        }

        for (request in super.getFriendRequests()) {
            playerList.add(PlayerStatus(request, "Pending request"))
        }

        for (remove in super.getFriendRemoves()) {
            playerList.add(PlayerStatus(remove, "Removed you from friends"))
        }

        findViewById<RecyclerView>(R.id.rvFriends)?.adapter =
            FriendsAdapter(playerList, isSettingsMode)
    }
}
