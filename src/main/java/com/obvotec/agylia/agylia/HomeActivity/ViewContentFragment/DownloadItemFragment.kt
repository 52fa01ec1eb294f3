/*
 * Shows the download progress of one catalogue item and closes the screen when the download
 * finishes or is cancelled. onCreateView loads the item by the id in the arguments. onViewCreated
 * shows its title, tints the bar with the theme's primary color and makes the cancel button stop
 * the download. Between onStart and onStop a local broadcast receiver listens for the download
 * manager's item status action and passes progress for this item to updateProgress.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.download.ColorParsing
import com.obvotec.agylia.agylia.download.DownloadManager

class DownloadItemFragment: Fragment() {
    /**
     * This is reset in onStart and set once the finishing step has run, so later broadcasts at or
     * above 100 do not navigate back again.
     */
    internal var completed: Boolean = false
    internal var item: CatalogueItem? = null
    internal lateinit var progressBar: ProgressBar
    /**
     * A new receiver is made in each onStart and unregistered in onStop, so each registration is
     * paired with the receiver it created.
     */
    internal lateinit var progressUpdateReceiver: BroadcastReceiver

    companion object {
        val ITEM_KEY = "catalogueItemId"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.viewcontent_download_item, container, false)
        val catalogueItemId = arguments!!.getSerializable(ITEM_KEY) as String
        val localDatabase = (activity as BaseActivity).realmDB
        item = localDatabase!!.getBaseCatalogueItemViaKey(catalogueItemId)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Forwards download progress broadcasts that belong to this item
        progressUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val receivedCatalogueItemId = intent.getStringExtra("id")
                // Ids are compared without regard to case; a broadcast with no id gives null,
                // which never matches, and other items' broadcasts are ignored.
                if (receivedCatalogueItemId.equals(item!!.id!!, true)) {
                    // A broadcast with no progress extra counts as 0 percent.
                    val progress = intent.getIntExtra("progress", 0)
                    updateProgress(progress)
                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(DownloadManager.getItemStatusAction())
        LocalBroadcastManager.getInstance(context!!).registerReceiver(progressUpdateReceiver, intentFilter)

        completed = false
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(progressUpdateReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val cancelButton: TextView = view.findViewById(R.id.cancelButton)
        val titleTextView: TextView = view.findViewById(R.id.itemTitle)
        progressBar = view.findViewById(R.id.progressBar)

        val applicationThemeData = (activity as BaseActivity).agyliaApplication.getApplicationTheme()
        val primaryColor = applicationThemeData?.primaryColor

        titleTextView.text = item!!.name

        // The theme must supply a primary color, or this line throws; the parsed RGBA value tints
        // the progress drawable.
        progressBar.progressDrawable.setColorFilter(ColorParsing.INSTANCE.parseRgba(primaryColor!!), PorterDuff.Mode.SRC_IN)

        cancelButton.setOnClickListener {
            val downloadManager = (activity as BaseActivity).agyliaApplication.getDownloadManager()
            // The item's download is stopped before the screen is closed with a back press.
            downloadManager.stopDownload(item!!)
            (activity as BaseActivity).onBackPressed()
        }
    }

    fun updateProgress(percent: Int) {
        progressBar.progress = percent
        // For example, a broadcast of 100 turns on the loading state, goes back and sets
        // completed; a second 100 then finds completed true and does nothing.
        if (percent >= 100 && !completed) {
            (activity as BaseActivity).setLoading(true)
            (activity as BaseActivity).onBackPressed()
            completed = true
        }
    }
}
