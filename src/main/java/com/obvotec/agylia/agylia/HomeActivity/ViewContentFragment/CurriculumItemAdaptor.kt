/*
 * Keeps two pieces of state beside the items: an access flag, and download percentages keyed by
 * item id. setHasAccess and unlockContent change only that state, not the display, so the caller
 * must refresh the list for them to show. updateDownloadProgress refreshes the one row it changes.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.Entire
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds

/**
 * A curriculum's items, one row each in the curriculum's order: name, status and download progress.
 * A row opens its item while the user has access and the item is not locked by its prerequisites.
 */
@Suppress("UNUSED_PARAMETER")
class CurriculumItemAdaptor(
    private val items: ArrayList<CatalogueItem>,
    entries: ArrayList<Entire>,
    private val activity: BaseActivity
) : RecyclerView.Adapter<CurriculumItemAdaptor.Holder>() {
    private var hasAccess = true
    private val progress = HashMap<String, Int>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(ViewIds.item_name)
        val status: TextView = view.findViewById(ViewIds.status_text)
        val bar: ProgressBar = view.findViewById(ViewIds.download_bar)
    }

    fun setHasAccess(hasAccess: Boolean) {
        this.hasAccess = hasAccess
    }

    /** Clears the prerequisites' locks. */
    fun unlockContent() {
        // Changes the locked field on the items themselves, which are the same objects held in the
        // list passed in.
        items.forEach { it.locked = false }
    }

    /** Shows an item's download progress (a DownloadManager broadcast); -1 when its download is deleted. */
    fun updateDownloadProgress(id: String, percent: Int) {
        // Ids match ignoring case, the first match wins, and an unknown id is ignored. The percent
        // is stored under the item's own id, so onBindViewHolder finds it.
        val index = items.indexOfFirst { it.id.equals(id, true) }
        if (index >= 0) {
            progress[items[index].id] = percent
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(LayoutIds.curriculum_item, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val percent = progress[item.id] ?: -1
        holder.name.text = item.name
        holder.status.text = activity.translate(item.statusText)
        holder.bar.progress = percent
        // The bar shows only for 0 to 99. No entry (-1), a deleted download (-1) or 100 hide it,
        // while 45 shows it at 45.
        holder.bar.visibility = if (percent in 0..99) View.VISIBLE else View.GONE
        val open = hasAccess && !item.locked
        // A row is open only with access and no lock. Otherwise it is disabled and faded to 40
        // percent opacity, and a disabled view does not take taps.
        holder.itemView.isEnabled = open
        holder.itemView.alpha = if (open) 1f else 0.4f
        holder.itemView.setOnClickListener { (activity as HomeActivity).controller.viewContent(item, true) }
    }

    override fun getItemCount(): Int = items.size
}
