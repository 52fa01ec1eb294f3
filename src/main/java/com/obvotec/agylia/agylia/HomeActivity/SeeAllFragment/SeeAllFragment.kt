/*
 * Reads its arguments once the view exists, picks the data source by kind, and hands the result to
 * an ItemListAdaptor. A type is matched in the store, a category is found through the catalogue,
 * and a row is built by looking up each id it was given.
 */
package com.obvotec.agylia.agylia.HomeActivity.SeeAllFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.HomeActivity.Search.ItemListAdaptor
import com.obvotec.agylia.agylia.HomeActivity.Search.ListKind
import com.obvotec.agylia.agylia.R

/**
 * Every item of a selection, as HomeActivityController.goToSeeAllSelected hands it on: under
 * positionKey the ListKind ordinal, under searchKey the type or category name (or the row's
 * title), under setKey the ids of a home row's items, in the row's order.
 */
class SeeAllFragment : Fragment() {
    companion object {
        const val positionKey = "position"
        const val searchKey = "search"
        const val setKey = "set"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_see_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity as BaseActivity
        // Missing arguments or a missing search string make the !! throw, and an ordinal outside
        // ListKind's range throws in the index below.
        val search = arguments!!.getString(searchKey)!!
        val kind = ListKind.values()[arguments!!.getInt(positionKey)]
        view.findViewById<TextView>(R.id.see_all_title).text = activity.translate(search)

        val items = when (kind) {
            ListKind.TYPE -> activity.realmDB.realm.where(CatalogueItem::class.java).equalTo("type", search).findAll()
            ListKind.CATEGORY -> activity.agyliaApplication.getCatalogue().findItems("category", search)
            // Ids with no stored item are dropped and the rest keep their order: ids a, b, c with
            // b missing list a then c.
            ListKind.ROW -> arguments!!.getStringArray(setKey)!!.mapNotNull { activity.realmDB.getCatalogItemViaIdOrNull(it) }
        }
        val list = view.findViewById<RecyclerView>(R.id.see_all_list)
        list.layoutManager = LinearLayoutManager(context)
        // Copies the results into an ArrayList; taps in the list cast this activity to
        // HomeActivity.
        list.adapter = ItemListAdaptor(ArrayList(items), activity, kind)
    }
}
