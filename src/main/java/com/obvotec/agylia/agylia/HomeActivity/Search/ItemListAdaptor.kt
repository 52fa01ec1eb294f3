/*
 * Each position binds one item's name and display type, and the click handler captures that item,
 * so a tap opens exactly the row that was bound.
 */
package com.obvotec.agylia.agylia.HomeActivity.Search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.R

/**
 * A list of catalogue items (search results, see-all) by name and display type; a tap opens the
 * item through the home controller. kind is what the list was selected by.
 */
class ItemListAdaptor(
    private val items: ArrayList<CatalogueItem>,
    private val context: Context,
    val kind: ListKind
) : RecyclerView.Adapter<ItemListAdaptor.ViewHolder>() {

    /**
     * Finds both text views once per holder instead of on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_name)
        val type: TextView = view.findViewById(R.id.item_type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The list_item_row layout must contain item_name and item_type, which the holder looks
        // up.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.type.text = item.displayType
        // The context passed in must be the HomeActivity, since a tap casts it to reach the
        // controller.
        holder.itemView.setOnClickListener { (context as HomeActivity).controller.viewContent(item, true) }
    }
}
