/*
 * Runs the given action on its own thread; only an InterruptedException is caught and printed.
 */
package com.dalnevik.henrik.boardgames

class BackgroundRunThread(private val action: () -> Unit) : Thread() {
    override fun run() {
        try {
            action.invoke()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

}
