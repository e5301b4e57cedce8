package com.dalnevik.henrik.boardgames

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

class SnapPositionHelper: androidx.recyclerview.widget.LinearSnapHelper() {
    /**
     * Returns -1 when findSnapView() finds no view; otherwise always a clamped index.
     */
    override fun findTargetSnapPosition(manager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val snapView = findSnapView(manager) ?: return -1
        val position = manager.getPosition(snapView)
        val target: Int
        if (manager.canScrollHorizontally()) {
            // A negative velocityX steps back one position, any other value forward, e.g. 3
            // becomes 2 or 4.
            target = if (velocityX < 0) position - 1 else position + 1
        } else {
            target = -1
        }
        // Clamps to 0..itemCount-1; if itemCount is 0 the result is -1.
        return min(manager.itemCount - 1, max(target, 0))
    }
}
