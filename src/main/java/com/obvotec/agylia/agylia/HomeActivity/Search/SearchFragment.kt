/*
 * Shows a search screen with three lists: items matching the typed text, the catalogue's item
 * types and its categories. onStart rebuilds the type and category labels from the Realm database,
 * gathers catalogue item ids into set by running buildRow over the configured tiles, and wires the
 * SearchView before binding the lists. The listeners only fire after onStart returns, so they can
 * use the RecyclerViews that are looked up later in it. Typing text runs a delayed Realm query
 * whose results replace the type and category lists through populateResults, while clearing,
 * closing or leaving the field puts those lists back.
 */
package com.obvotec.agylia.agylia.HomeActivity.Search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.HomeActivity.HomeFragment.HomeItemRow
import com.obvotec.agylia.agylia.HomeActivity.Tiles.TileEmptyAdapter
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItem
import com.obvotec.agylia.agylia.R
import io.realm.Case
import io.realm.RealmResults

class SearchFragment() : Fragment() {
   lateinit var itemSearchList: RecyclerView
   lateinit var typeListView: RecyclerView
   lateinit var categorielistview: RecyclerView
   private var searchView: SearchView? = null
   lateinit var typeAdaptor: DefaultListAdaptor
   lateinit var categorieAdaptor: DefaultListAdaptor
   lateinit var itemListAdaptor: ItemListAdaptor
   /**
    * Ids gathered by buildRow for "catalogue" rows. onStart never clears it, so repeated starts
    * re-add the same ids, which the set keeps once. Each DefaultListAdaptor receives a fresh array
    * built from it.
    */
   val set: MutableSet<String> = mutableSetOf()
   /**
    * Sorted type names with the label "Types" at index 0, refilled on every onStart;
    * categoryStrings follows the same layout with "Categories".
    */
   var typesStrings = ArrayList<String>()
   var categoryStrings = ArrayList<String>()

    /**
     * In onStart the returned row is not kept; what persists is the ids added to set. Static rows
     * get entries only for a signed-in user, and then defaultItems must be non-null.
     */
    fun buildRow(homeItem: HomeItem) : HomeItemRow {
        val activity = activity as BaseActivity
        val application = activity.agyliaApplication
        val homeItemRow = HomeItemRow()
        homeItemRow.title = homeItem.title
        homeItemRow.sortType = homeItem.sort
        // A source matching none of these branches leaves entries empty and set unchanged.
        when (homeItem.source){
            "static" -> {
                //pull in static items
                if (application.getUserSession().isSignedIn()){
                    homeItem.defaultItems!!.forEach {
                        homeItemRow.entries.add(it)
                    }
                }
            }
            "dynamic" -> {
                //pull in dynamic collection of items
                val candidates = application.getCatalogue().findItems("dynamic", homeItem.filter)
                // Each dynamic match becomes an entry through toHomeItemEntry.
                candidates.forEach {
                    homeItemRow.entries.add(it.toHomeItemEntry())
                }
            }
            "catalogue" -> {
                //collect the ids of the catalogue items
                val candidates = application.getCatalogue().findItems(homeItem.filter, homeItem.params)
                // Catalogue rows add nothing to entries; only the ids reach set, so this is the
                // branch whose effect outlives the call.
                candidates.forEach {
                   set.add(it.id)
                }

            }
        }

        return homeItemRow
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onDestroyView(){
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // New lists on each start keep labels from a previous start from being added twice.
        typesStrings = ArrayList<String>()
        categoryStrings = ArrayList<String>()
        val realmDB = (activity as BaseActivity).realmDB
        val application = (activity as BaseActivity).agyliaApplication
        val tiles = application.getApplicationConfig()!!.tiles
        if (tiles != null) {
            // A null tiles list skips id gathering, leaving set as it was.
            for (i in tiles.indices) {
                val tileSet = tiles[i]!!

                for (j in tileSet.tiles.indices) {

                    val tile = tileSet.tiles[j]

                    // find returns the first config item whose title equals the tile's title;
                    // tiles with no match are skipped.
                    val candidate = application.getApplicationConfig()!!.items!!.find {
                        it.title == tile!!.title
                    }
                    if (candidate != null) {
                        buildRow(candidate)

                    }

                }
            }
        }
        val list = ArrayList<CatalogueItem>()
            // distinct("type") returns one item per type value; the contains check below also
            // skips any repeat.
            list.addAll(realmDB!!.realm.where(CatalogueItem::class.java).findAll().distinct(
                "type"
            ))
            list.forEach {

                val type = it.type
                if (!typesStrings.contains(type))
                    typesStrings.add(type!!)
            }
        // The label is inserted after sorting so it stays first, e.g. video, pdf, audio becomes
        // Types, audio, pdf, video.
        typesStrings.sort()
        typesStrings.add(0, "Types")

            val categories = realmDB.categories
            // Unlike types, category names are not checked for repeats before sorting.
            categories.forEach {
                categoryStrings.add(it.name!!)
            }
        categoryStrings.sort()
        categoryStrings.add(0, "Categories")

        searchView = view!!.findViewById(R.id.search_view)
        searchView!!.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to the SearchView; results come only from
            // text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                Log.i("onQueryTextChange", newText)
                if (newText.length > 0) {

                    // Each non-empty change posts its own query to run 100 ms later with the text
                    // it received.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        val realmDB = (activity as BaseActivity).realmDB
                        // Matches the text anywhere in the xAll field, ignoring case, and caps the
                        // result at 40 items.
                        val results =  realmDB!!.realm.where(CatalogueItem::class.java)
                            .contains(
                            "xAll",
                            newText,
                            Case.INSENSITIVE
                        ).limit(40).findAll()
                        // With zero matches the list shows the config's no-results text.
                        populateResults(results, results.size)
                    }, 100)


                }else{
                    // Empty text clears the item list and rebuilds both label lists from
                    // typesStrings and categoryStrings, undoing what populateResults emptied.
                    itemListAdaptor = ItemListAdaptor(ArrayList<CatalogueItem>(), this@SearchFragment.context as BaseActivity, ListKind.TYPE)
                    itemSearchList.adapter = itemListAdaptor
                    itemListAdaptor.notifyDataSetChanged()
                    categorieAdaptor = DefaultListAdaptor(categoryStrings, set.toTypedArray(), activity as BaseActivity, ListKind.CATEGORY)
                    typeAdaptor = DefaultListAdaptor(typesStrings, set.toTypedArray(), activity as BaseActivity, ListKind.TYPE)
                    typeListView.adapter = typeAdaptor
                    categorielistview.adapter = categorieAdaptor
                }
                // Returning true marks the change as handled.
                return true
            }
        })
        // Same reset as for empty text; returning false lets the SearchView also carry out its
        // usual close behaviour.
        searchView!!.setOnCloseListener{
            this@SearchFragment.itemListAdaptor = ItemListAdaptor(ArrayList<CatalogueItem>(), this@SearchFragment.context!!, ListKind.TYPE)
            itemSearchList.adapter = itemListAdaptor
            itemListAdaptor.notifyDataSetChanged()
            categorieAdaptor = DefaultListAdaptor(categoryStrings, set.toTypedArray(), activity as BaseActivity, ListKind.CATEGORY)
            typeAdaptor = DefaultListAdaptor(typesStrings, set.toTypedArray(), activity as BaseActivity, ListKind.TYPE)
            typeListView.adapter = typeAdaptor
            categorielistview.adapter = categorieAdaptor
            false
        }
        // Losing focus restores only the type and category lists; the item list keeps its last
        // results.
        searchView!!.setOnFocusChangeListener{ view, hasFocus ->
            if (!hasFocus) {
                categorieAdaptor = DefaultListAdaptor(categoryStrings, set.toTypedArray(), activity as BaseActivity, ListKind.CATEGORY)
                typeAdaptor = DefaultListAdaptor(typesStrings, set.toTypedArray(), activity as BaseActivity, ListKind.TYPE)
                typeListView.adapter = typeAdaptor
                categorielistview.adapter = categorieAdaptor
            }
        }
        val cataListLayoutManager = LinearLayoutManager(this.context)
        val catListLayoutManager = LinearLayoutManager(this.context)
        val typListLayoutManager = LinearLayoutManager(this.context)

        itemSearchList = view!!.findViewById(R.id.item_search_list)
        itemSearchList.isNestedScrollingEnabled  = false

        typeListView = view!!.findViewById(R.id.type_search_list)
        typeListView.isNestedScrollingEnabled  = false

        categorielistview = view!!.findViewById(R.id.categorie_search_list)
        categorielistview.isNestedScrollingEnabled  = false

        itemSearchList.layoutManager = cataListLayoutManager
        categorielistview.layoutManager = catListLayoutManager
        typeListView.layoutManager = typListLayoutManager


        // The initial binding shows the full label lists; the item list gets no adapter until the
        // text changes or the search view closes.
        typeAdaptor = DefaultListAdaptor( typesStrings, set.toTypedArray(), activity as BaseActivity, ListKind.TYPE)
        categorieAdaptor = DefaultListAdaptor( categoryStrings, set.toTypedArray(), activity as BaseActivity, ListKind.CATEGORY)

        typeListView.adapter = typeAdaptor
        categorielistview.adapter = categorieAdaptor
        typeAdaptor.notifyDataSetChanged()
        categorieAdaptor.notifyDataSetChanged()

        // A tap expands the SearchView.
        searchView!!.setOnClickListener{
            searchView!!.onActionViewExpanded()
        }
        // The header's text from the layout is the key passed to translate.
        val headerTitle = view!!.findViewById(R.id.header_title) as TextView
        headerTitle.text = (activity as BaseActivity).translate(headerTitle.text.toString())
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }
    /**
     * This empties the type and category lists so that only the matching items show, or the
     * config's no-results text when none match.
     */
    private fun populateResults(results: RealmResults<CatalogueItem>, size: Int) {
        // Results are copied into a plain list for ItemListAdaptor.
        val list = ArrayList<CatalogueItem>()
        list.addAll(results)
        categorieAdaptor = DefaultListAdaptor(ArrayList<String>(), set.toTypedArray(), activity as BaseActivity, ListKind.CATEGORY)
        typeAdaptor = DefaultListAdaptor(ArrayList<String>(), set.toTypedArray(), activity as BaseActivity, ListKind.TYPE)
        typeListView.adapter = typeAdaptor
        categorielistview.adapter = categorieAdaptor
        // The adapter is built and stored even when size is zero, so itemListAdaptor always holds
        // the latest results whether or not it is shown.
        itemListAdaptor = ItemListAdaptor(list, context as BaseActivity, ListKind.TYPE)
        itemSearchList.adapter = if (size > 0) itemListAdaptor else TileEmptyAdapter(context!!,
            (activity as BaseActivity).let { it.translate(it.agyliaApplication.getApplicationConfig()!!.searchResultText) })


    }






}
