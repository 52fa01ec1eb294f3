/*
 * Each bind resolves its entry to a stored catalogue item afresh and fills the row from it. A tap
 * goes to the detail fragment, which receives the entry and the row's image view.
 */
package com.obvotec.agylia.agylia.HomeActivity.Tiles

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Application.HomeTile
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry
import com.obvotec.agylia.agylia.R

/**
 * A tile's entries on its detail screen, by the name and display type of the item each opens
 * (ce://<id>), else by its ref; a tap goes to TileDetailFragment.tapItem.
 */
class TileItemsAdapter(
    private val fragment: TileDetailFragment,
    val tile: HomeTile,
    private val entries: List<HomeItemEntry>
) : RecyclerView.Adapter<TileItemsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_image)
        val name: TextView = view.findViewById(R.id.item_name)
        val type: TextView = view.findViewById(R.id.item_type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the parent's context, so the adapter needs no context of its own.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_row, parent, false))
    }

    override fun getItemCount(): Int = entries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[position]
        val action = Uri.parse(entry.action)
        val item = if (action.scheme == "ce") (fragment.activity as BaseActivity).realmDB.getCatalogItemViaIdOrNull(action.host!!) else null
        holder.name.text = item?.name ?: entry.ref
        holder.type.text = item?.displayType
        holder.itemView.setOnClickListener { fragment.tapItem(entry, holder.image) }
    }
}
