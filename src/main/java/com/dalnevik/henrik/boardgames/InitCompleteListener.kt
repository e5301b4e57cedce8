/*
 * Single shared listener for the ads SDK's initialization-complete callback; its handler does
 * nothing with the status.
 */
package com.dalnevik.henrik.boardgames

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object InitCompleteListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
