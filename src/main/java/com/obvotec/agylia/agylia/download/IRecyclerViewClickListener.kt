/*
 * Lets a list pass row taps to its owner, which looks the item up by position.
 */
package com.obvotec.agylia.agylia.download

import android.view.View

/** A tap on a list's row, or on a control in it, with the row's position. */
interface IRecyclerViewClickListener {
    fun onItemClick(view: View, position: Int)
}
