/*
 * Shows a fixed list of CatalogueItems as rows of list_item_row with name and display type. Each
 * bound row reports a tap to the listener with its current adapter position, and the listener
 * finds the item by that position.
 */
package com.obvotec.agylia.agylia.bookmarks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.download.IRecyclerViewClickListener

/** The liked or bookmarked items by name and display type; a tap on a row goes to listener. */
@Suppress("UNUSED_PARAMETER")
class PrefListAdapter(
    private val context: Context,
    private val items: List<CatalogueItem>,
    fragment: PrefListFragment,
    private val listener: IRecyclerViewClickListener
) : RecyclerView.Adapter<PrefListAdapter.ViewHolder>() {

    /**
     * Looks the two TextViews up once per inflated row, so binding a recycled row only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_name)
        val type: TextView = view.findViewById(R.id.item_type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // row's layout params apply.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = items[position].name
        holder.type.text = items[position].displayType
        // adapterPosition is read when the tap happens, not when the row is bound, so it stays
        // right after rows move; it is RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.adapterPosition) }
    }
}
