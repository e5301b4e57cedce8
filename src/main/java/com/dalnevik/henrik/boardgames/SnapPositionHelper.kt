package com.dalnevik.henrik.boardgames

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

class SnapPositionHelper: androidx.recyclerview.widget.i_2() {
    /**
     * Returns -1 when c() finds no view; otherwise always a clamped index.
     */
    override fun a(manager: RecyclerView.o, velocityX: Int, velocityY: Int): Int {
        val snapView = c(manager) ?: return -1
        val position = manager.l(snapView)
        val target: Int
        if (manager.a()) {
            // A negative velocityX steps back one position, any other value forward, e.g. 3
            // becomes 2 or 4.
            target = if (velocityX < 0) position - 1 else position + 1
        } else {
            target = -1
        }
        // Clamps to 0..j()-1; if j() is 0 the result is -1.
        return min(manager.j() - 1, max(target, 0))
    }
}
