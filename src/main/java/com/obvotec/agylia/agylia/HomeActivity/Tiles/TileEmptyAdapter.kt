/*
 * Shows a single fixed text row. The secondary constructor chooses and translates that text once,
 * so it never changes for the adapter's life.
 */
package com.obvotec.agylia.agylia.HomeActivity.Tiles

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Application.HomeTile
import com.obvotec.agylia.agylia.R

/** The one row of a list without items: its text (a tile's: the tile's empty text, else the config's). */
class TileEmptyAdapter(
    private val context: Context,
    private val text: String
) : RecyclerView.Adapter<TileEmptyAdapter.ViewHolder>() {

    constructor(context: Context, fragment: TileDetailFragment, tile: HomeTile) : this(context, (fragment.activity as BaseActivity).let {
        // The tile's own empty text wins when it is set; otherwise the configured one is used, and
        // the !! throws if no config is loaded. The fragment must be attached for its activity
        // cast.
        it.translate(tile.empty ?: it.agyliaApplication.getApplicationConfig()!!.empty)
    })

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.empty_row, parent, false) as TextView)
    }

    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = text
    }
}
