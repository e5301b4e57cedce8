/*
 * Deletes the value at the given database reference whenever it is run.
 */
package com.dalnevik.henrik.boardgames

import com.google.firebase.database.DatabaseReference

class DatabaseRunnable(private val reference: DatabaseReference) : Runnable {
    override fun run() {
        reference.removeValue()
    }
}
