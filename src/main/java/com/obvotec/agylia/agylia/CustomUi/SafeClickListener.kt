/*
 * Drops clicks that come less than a second after the last click it let through.
 */
package com.obvotec.agylia.agylia.CustomUi

import android.os.SystemClock
import android.view.View

/** A click listener that passes a click on only when a second has gone since the last one it passed. */
class SafeClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        // Example: clicks at 5000 ms and 5400 ms pass only the first; a third click at 6100 ms
        // passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1_000) return
        lastClickTime = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
