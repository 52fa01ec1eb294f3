/*
 * Draws a ring out of coloured arcs that are stacked in one RelativeLayout. Each addBorderPortion
 * call inflates a ProgressBar, rotates it to the start angle, and sets its progress to the span
 * between the start and end angles. It then tints the bar and centres it in the parent before
 * adding it.
 */
package com.obvotec.agylia.agylia.CustomUi

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.obvotec.agylia.agylia.LayoutIds

class DifferentColorCircularBorder(private val parentLayout: RelativeLayout) {

    private fun getBorderPortion(context: Context, color: Int, startDegree: Int, endDegree: Int): ProgressBar {
        val layoutInflater = LayoutInflater.from(context)
        // Passing parentLayout as root with attachToRoot false gives the view RelativeLayout
        // params without attaching it, so the cast below works and addBorderPortion does the
        // adding.
        val item = layoutInflater.inflate(LayoutIds.circular_border_portion, parentLayout, false) as ProgressBar
        item.rotation = startDegree.toFloat()
        // For example, start 90 and end 180 give a rotation of 90 and a progress of 90.
        item.progress = endDegree - startDegree
        item.progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        val lp = item.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        item.layoutParams = lp
        return item
    }

    fun addBorderPortion(context: Context, color: Int, startDegree: Int, endDegree: Int) {
        parentLayout.addView(getBorderPortion(context, color, startDegree, endDegree))
    }
}
