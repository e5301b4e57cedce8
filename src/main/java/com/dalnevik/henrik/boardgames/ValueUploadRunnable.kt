/*
 * Removes the value at path under ActivityBaseNew's database reference when run.
 */
package com.dalnevik.henrik.boardgames

class ValueUploadRunnable(private val path: String) : Runnable {
    override fun run() {
        ActivityBaseNew.getDatabaseReference().child(path).removeValue()
    }
}
