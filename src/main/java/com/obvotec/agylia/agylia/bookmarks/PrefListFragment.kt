/*
 * Shows a list of catalogue items whose ids are stored in local preferences under a key given by
 * the "pref" argument. onCreateView takes the preferences controller from the hosting HomeActivity
 * and inflates the layout, and onViewCreated then reads the key, keeps the ids of entries not
 * marked deleted, and loads the matching CatalogueItems from Realm into a PrefListAdapter. Tapping
 * a row hands that item to the HomeActivity controller, and the close button goes back. The
 * controller and key live at file level, so one instance's values carry over to the next.
 */
package com.obvotec.agylia.agylia.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.PreferencesController
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.download.IRecyclerViewClickListener

import java.util.ArrayList

// shared by all instances of the fragment
private lateinit var preferencesController: PreferencesController

/**
 * Starts empty. It keeps the last key read from any instance's arguments, so a fragment created
 * without arguments reuses it.
 */
private var prefsNeeded = ""

class PrefListFragment : Fragment() {
    private fun onBackClick(fragment: PrefListFragment, view: View) {
        fragment.activity?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host must be a HomeActivity with a controller, or the cast or !! throws. This must
        // run before onViewCreated, which reads the controller.
        preferencesController = ( activity as HomeActivity).getPreferencesController()!!
        return inflater.inflate(R.layout.list_for_prefs_items, container, false)
    }



    override fun onDestroyView() {
        super.onDestroyView()

    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            val args = arguments
            if (args != null) {
                // If "pref" is missing, get returns null and toString makes the key the text
                // "null".
                prefsNeeded= args.get("pref").toString()
            }
            val header = view.findViewById<TextView>(R.id.list_for_prefs_items_textView)
            // For example, a key of "bookmarks" gives the header "Bookmarks".
            header.text = prefsNeeded.capitalize()
        }
        val savedBookMarks = preferencesController.getFromLocalPrefs(prefsNeeded )
        val bookmarksAsIdsArrayList : ArrayList<String> = arrayListOf()
        // Nothing stored under the key gives no entries. Entries marked deleted are left out, so only
        // live ids reach the query.
        repeat(savedBookMarks!!.size) {
            if (!savedBookMarks[it].isDeleted) {
                bookmarksAsIdsArrayList.add(savedBookMarks[it].item)
            }//might have deleted
        }
        val baseActivity =  (activity as BaseActivity)
        val realmDB = baseActivity.getRealmDB()
        val dataSet = arrayListOf<CatalogueItem>()
        val realm = realmDB!!.getRealm()
        // Keeps only items whose id is in the live list and sorts them by type. An empty id list
        // gives an empty screen.
        dataSet.addAll(realm.where(CatalogueItem::class.java).`in`("id", bookmarksAsIdsArrayList.toTypedArray())
            .findAll().sort("type")
        )
        val dataToShow = dataSet.toArray()

        val cont = context!!
        val that = this


        val closeView : TextView = view.findViewById(R.id.list_for_prefs_items_close)
        closeView.setOnClickListener{onBackClick(that, it)}

        val recyclerView = view.findViewById<RecyclerView>(R.id.list_for_prefs_items_recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        //adapter
        val adapter = PrefListAdapter(cont, dataSet, that, object : IRecyclerViewClickListener {
            override fun onItemClick(view: View, position: Int) {
                val itemToDealWith = dataSet[position]
                // A host that is not a HomeActivity makes the cast throw, and a null host makes
                // the !! throw.
                val parent = activity as HomeActivity?
                parent!!.controller.viewContent(itemToDealWith, true)
            }
        })
        recyclerView.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(cont, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)

    }
}
