/*
 * Binds each catalogue item to a row showing its name, and then either its formatted folder size,
 * once downloaded, or its last known percentage. updateProgress only records the percentage under
 * the item id; a row shows it the next time it is bound. Taps and deletes report the holder's
 * current adapter position. removeAt reuses the delete listener with the row's view, which needs
 * the RecyclerView kept from onAttachedToRecyclerView.
 */
package com.obvotec.agylia.agylia.ManageStorage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.download.DownloadState
import com.obvotec.agylia.agylia.download.IRecyclerViewClickListener
import io.realm.RealmResults

/**
 * The storage screen's rows: each item's name and the size of its folder, or its progress while it
 * downloads. A tap on a row goes to openListener, its delete button and a swipe (removeAt) to
 * deleteListener.
 */
class ManageStoreListAdapter(
    val context: BaseActivity,
    private val items: RealmResults<CatalogueItem>,
    private val openListener: IRecyclerViewClickListener,
    private val deleteListener: IRecyclerViewClickListener
) : RecyclerView.Adapter<ManageStoreListAdapter.ViewHolder>() {
    private val progress = HashMap<String, Int>()
    private var recyclerView: RecyclerView? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_name)
        val size: TextView = view.findViewById(R.id.item_size)
        val delete: View = view.findViewById(R.id.delete_btn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.manage_storage_item, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]!!
        holder.name.text = item.name
        // A downloaded item shows its size via humanReadableByteCount with false. Otherwise an
        // item whose id maps to 40 shows "40%", and one never updated shows "0%".
        holder.size.text = if (item.downloadState == DownloadState.DOWNLOADED) {
            ManageStorageActivity.humanReadableByteCount(item.getFileSize(context), false)
        } else {
            "${progress[item.id] ?: 0}%"
        }
        // adapterPosition is read at tap time, not bind time, so it follows any moves made since
        // the bind.
        holder.itemView.setOnClickListener { openListener.onItemClick(it, holder.adapterPosition) }
        holder.delete.setOnClickListener { deleteListener.onItemClick(it, holder.adapterPosition) }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /** The download progress of the item with this id, for its row. */
    fun updateProgress(id: String, percent: Int) {
        progress[id] = percent
    }

    /** A swiped row: deleted as by its delete button. */
    fun removeAt(position: Int) {
        // The row at position must currently be laid out, as a swiped row is, or
        // findViewHolderForAdapterPosition gives null.
        deleteListener.onItemClick(recyclerView!!.findViewHolderForAdapterPosition(position)!!.itemView, position)
    }
}
