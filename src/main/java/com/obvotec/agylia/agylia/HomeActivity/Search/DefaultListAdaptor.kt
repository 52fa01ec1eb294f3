/*
 * Binds each string translated, with the first row as a bold heading and every later row a link to
 * see-all. All rows share the same set and kind and differ only in the tapped string.
 */
package com.obvotec.agylia.agylia.HomeActivity.Search

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.R

/**
 * The search screen's list of item types or categories: its first string is the heading, and a
 * tap on any other opens see-all for it (set: the ids SearchFragment gathered).
 */
class DefaultListAdaptor(
    private val strings: ArrayList<String>,
    private val set: Array<String>,
    private val activity: BaseActivity,
    private val kind: ListKind
) : RecyclerView.Adapter<DefaultListAdaptor.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_text_row, parent, false) as TextView)
    }

    override fun getItemCount(): Int = strings.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = activity.translate(strings[position])
        // Both branches reset the typeface and the listener, because a recycled holder would
        // otherwise keep the heading's bold style or a row's click.
        if (position == 0) {
            holder.text.setTypeface(null, Typeface.BOLD)
            holder.text.setOnClickListener(null)
        } else {
            holder.text.setTypeface(null, Typeface.NORMAL)
            // Hands on the untranslated string, which the see-all screen uses as its query and
            // translates only for its title. The activity must be a HomeActivity.
            holder.text.setOnClickListener { (activity as HomeActivity).controller.goToSeeAllSelected(strings[position], set, kind.ordinal) }
        }
    }
}
