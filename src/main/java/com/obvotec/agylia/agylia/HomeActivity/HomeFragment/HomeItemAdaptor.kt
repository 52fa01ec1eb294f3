/*
 * Lays one scrolling list out as three segments placed end to end. Position 0 is the header, the
 * next tiles.size positions are tiles, and the remaining positions are rows, so getItemCount,
 * getItemViewType and onBindViewHolder all share the same offsets. setRows is the only place that
 * sorts and filters rows and fills tiles, and it ends with a full refresh. Until it runs, tiles is
 * empty and the list shows the header and the constructor's rows as they were given.
 */
package com.obvotec.agylia.agylia.HomeActivity.HomeFragment

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.HomeActivity.Search.ListKind
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.ViewIds

/**
 * The home screen's list: a header (the user's sign-in or profile, and search), the tiles of the
 * user's tile set (opening their detail), then the home rows that have entries, each sorted by its
 * sort rules, with the items in a strip; a tap opens the entry's action through the home
 * controller, and "see all" lists the row's items.
 */
class HomeItemAdaptor(
    private var rows: List<HomeItemRow>,
    private val context: Context,
    private val fragment: HomeViewFragment,
    private val signedIn: Boolean,
    private val primaryColor: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The fragment must already be attached to a HomeActivity when the adapter is built; the cast
     * throws otherwise.
     */
    private val homeActivity = fragment.activity as HomeActivity
    private val model = ViewModelProviders.of(homeActivity).get(HomeViewModel::class.java)
    // Tile positions in the tile set, as TileDetailFragment reads its tile by "tilePosition".
    private var tiles: List<Int> = ArrayList()

    companion object {
        const val HEADER = 0
        const val TILE = 1
        const val ROW = 2
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Every row is sorted first, even the rows then dropped for having no entries. Given three
     * rows where one is empty, rows ends up holding the other two in their given order.
     */
    fun setRows(rows: List<HomeItemRow>) {
        rows.forEach { it.doSort() }
        this.rows = rows.filter { it.entries.isNotEmpty() }
        /**
         * tiles holds indices into model.getTiles(), not the tiles themselves, so each index stays
         * valid as the tilePosition argument. With four tiles where only tile 1 has no items and
         * showEmptyTiles is off, tiles is [0, 2, 3]. The config must be loaded, or the !! throws.
         */
        val showEmpty = homeActivity.agyliaApplication.getApplicationConfig()!!.showEmptyTiles
        // hasNoItems is true when the tile has no items.
        tiles = model.getTiles().indices.filter { showEmpty || !model.getTiles()[it].hasNoItems(model) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = 1 + tiles.size + rows.size

    /**
     * With 3 tiles, position 0 is the header, 1 to 3 are tiles and 4 onward are rows.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> HEADER
        position <= tiles.size -> TILE
        else -> ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            HEADER -> R.layout.home_header
            TILE -> R.layout.home_tile
            else -> R.layout.home_row
        }
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            HEADER -> {
                val user = view.findViewById<Button>(R.id.user_button)
                user.text = if (signedIn) homeActivity.agyliaApplication.getUserSession().getUsername() else homeActivity.translate(context.getString(R.string.sign_in))
                user.setOnClickListener { fragment.onClickUser() }
                val search = view.findViewById<Button>(R.id.search_button)
                search.text = homeActivity.translate(context.getString(R.string.search))
                search.setOnClickListener { fragment.findNavController().navigate(ViewIds.search_fragment) }
            }
            TILE -> {
                // Subtracting 1 skips the header; the result is an index into the model's full
                // tile list, which is what the detail screen receives.
                val index = tiles[position - 1]
                val tile = model.getTiles()[index]
                view.setBackgroundColor(primaryColor)
                view.findViewById<TextView>(R.id.tile_area).text = tile.area
                view.findViewById<TextView>(R.id.tile_title).text = tile.title
                view.findViewById<TextView>(R.id.tile_detail).text = tile.detail
                view.setOnClickListener {
                    fragment.findNavController().navigate(ViewIds.tile_detail_fragment, bundleOf("tilePosition" to index))
                }
            }
            // Skips the header and the tile segment: with 3 tiles, position 4 binds rows[0].
            ROW -> bindRow(view, rows[position - 1 - tiles.size])
        }
    }

    private fun bindRow(view: View, row: HomeItemRow) {
        view.findViewById<TextView>(R.id.row_title).text = homeActivity.translate(row.title ?: "")
        val items = view.findViewById<LinearLayout>(R.id.row_items)
        // Holders are recycled, so the cards of the row bound before must be cleared, or they
        // would stay in the strip.
        items.removeAllViews()
        val ids = ArrayList<String>()
        // Every entry gets a card, named by its ref when no stored item matches. Only matched
        // items add their id, so see all lists only stored items, in entry order.
        for (entry in row.entries) {
            val item = item(entry)
            item?.let { ids.add(it.id) }
            val card = LayoutInflater.from(context).inflate(R.layout.home_item, items, false)
            card.findViewById<TextView>(R.id.item_name).text = item?.name ?: entry.ref
            card.findViewById<TextView>(R.id.item_type).text = item?.displayType
            card.setOnClickListener { homeActivity.controller.performAction(entry.action) }
            items.addView(card)
        }
        val seeAll = view.findViewById<TextView>(R.id.see_all)
        seeAll.setTextColor(primaryColor)
        seeAll.text = homeActivity.translate(context.getString(R.string.see_all))
        seeAll.setOnClickListener {
            homeActivity.controller.goToSeeAllSelected(row.title ?: "", ids.toTypedArray(), ListKind.ROW.ordinal)
        }
    }

    // The catalogue item that an entry's "ce://<id>" action opens, if it is stored.
    private fun item(entry: HomeItemEntry): CatalogueItem? {
        val action = Uri.parse(entry.action)
        // Only a ce URI is looked up, using its host as the item id. Other schemes give null, and
        // a ce URI without a host makes the !! throw.
        return if (action.scheme == "ce") homeActivity.realmDB.getCatalogItemViaIdOrNull(action.host!!) else null
    }
}
