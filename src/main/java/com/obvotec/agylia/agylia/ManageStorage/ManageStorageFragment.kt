/*
 * Lists every catalogue item whose download state is not DEFAULT, sorted by name, in a
 * RecyclerView, with a bar showing how storage splits between courses, media and documents.
 * onViewCreated builds the live Realm query, the adapter with its open and delete listeners, swipe
 * handling, and a change listener on the results. Each change recomputes the per-category totals
 * and posts drawBar, which swaps in a fresh view that paints three proportional segments. Between
 * onStart and onStop a local broadcast receiver forwards download progress to the adapter. The
 * lateinit fields are set in onViewCreated, so the storage-bar methods must not run before it.
 */
package com.obvotec.agylia.agylia.ManageStorage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.download.ColorParsing
import com.obvotec.agylia.agylia.download.DeleteFileTask
import com.obvotec.agylia.agylia.download.DownloadManager
import com.obvotec.agylia.agylia.download.DownloadState
import com.obvotec.agylia.agylia.download.IRecyclerViewClickListener

import io.realm.Realm
import io.realm.RealmResults

class ManageStorageFragment : Fragment() {

    internal lateinit var realm: Realm

    /**
     * Live results shared by the adapter, both click listeners and the size totals, so positions
     * from the adapter index straight into it.
     */
    internal lateinit var items: RealmResults<CatalogueItem>
    private var manageStoreListAdapter: ManageStoreListAdapter? = null
    private var itemsView: RecyclerView? = null

    internal lateinit var layout: RelativeLayout
    internal lateinit var view: View

    /**
     * Running totals in kilobytes, reset at the start of every updateStorageBar; drawBar turns
     * them into widths as fractions of total.
     */
    private var total = 0f
    private var documentSize = 0f
    private var mediaSize = 0f
    private var courseSize = 0f


    internal lateinit var progressUpdateReceiver: BroadcastReceiver


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_manage_storage, container, false)



        return view
    }

    /**
     * The adapter is set only in onViewCreated, so this check also keeps the lateinit items from
     * being read when the view was never created.
     */
    override fun onDestroy() {
        super.onDestroy()
        itemsView?.let {
            if (it.adapter != null) {
                it.adapter = null
                items.removeAllChangeListeners()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // A new receiver is made on each start and unregistered in onStop, so progress reaches the
        // list only while the fragment is started.
        progressUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                val id = intent.getStringExtra("id")
                val progress = intent.getIntExtra("progress", 0)
                // The broadcast must carry an "id" extra or the !! throws; a missing progress
                // reads as 0, and the whole list is then redrawn.
                manageStoreListAdapter!!.updateProgress(id!!, progress)
                itemsView!!.adapter!!.notifyDataSetChanged()
            }
        }

        val filter = IntentFilter()
        filter.addAction(DownloadManager.getItemStatusAction())
        LocalBroadcastManager.getInstance(context!!).registerReceiver(progressUpdateReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(progressUpdateReceiver)
    }

    /**
     * Called immediately after onCreateView() has returned, but before any
     * saved state has been restored in to the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        val header = view.findViewById<TextView>(R.id.manage_storage_title)
        header.text = (activity as BaseActivity).translate(header.text.toString())

        // The host activity must be a BaseActivity with a Realm available; the query and all later
        // reads use this instance.
        realm = (activity as BaseActivity).realmDB!!.realm
        items = realm.where(CatalogueItem::class.java)
                .notEqualTo("downloadState", "DEFAULT")
                .sort("name")
                .findAll()

        manageStoreListAdapter = ManageStoreListAdapter((activity as BaseActivity), items,
            object : IRecyclerViewClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Only items already DOWNLOADED open through the HomeActivity controller; taps
                    // on items in any other state do nothing.
                    val knowledgeArticle = items[position]
                    val homeActivity: BaseActivity? = activity as HomeActivity?
                    if (knowledgeArticle != null && knowledgeArticle.downloadState == DownloadState.DOWNLOADED) {
                        (homeActivity as HomeActivity).controller.viewContent(
                            knowledgeArticle,
                            false
                        )
                    }
                }
            }, object : IRecyclerViewClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val knowledgeArticle = items[position]
                    // Second listener: hands the item's local file path and the item itself to a
                    // DeleteFileTask, which runs the deletion.
                    DeleteFileTask(activity!!.applicationContext).execute(knowledgeArticle!!.getLocalPath(activity!!.applicationContext), knowledgeArticle)

                }
            })




        itemsView = view.findViewById<View>(R.id.items_list) as RecyclerView
        itemsView!!.setHasFixedSize(true)
        itemsView!!.adapter = manageStoreListAdapter
        itemsView!!.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        itemsView!!.layoutManager = layoutManager

        // Storage Bar
        this.view = view
        layout = view.findViewById<View>(R.id.storage_bar_holder) as RelativeLayout
        // Fires whenever the result set changes, keeping the bar in step with downloads and
        // deletions without any manual refresh.
        items.addChangeListener { _, _ ->
            updateStorageBar()
        }

        // Swipe gestures on rows are routed through SwipeDeleteCallback, which is given the same
        // adapter.
        val myHelper = SwipeDeleteCallback(manageStoreListAdapter)
        val itemTouchHelper = ItemTouchHelper(myHelper)
        itemTouchHelper.attachToRecyclerView(itemsView)

        // Draws the bar once for the current results, since the change listener only fires on
        // later changes.
        updateStorageBar()
    }

    fun updateStorageBar() {

        // Calculate total size
        documentSize = 0f
        mediaSize = 0f
        courseSize = 0f
        total = 0f
        // Display types Course, Audio and Video are matched exactly; anything else counts as a
        // document. Example: a 2048-size course and a 1024-size video give courseSize 2, mediaSize
        // 1, total 3.
        for (item in items) {
            val size = item.getFileSize(context!!)
            if (item.displayType == "Course") {
                courseSize += size /1024
            } else if (item.displayType == "Audio" || item.displayType == "Video") {
                mediaSize += size /1024
            } else {
                documentSize += size /1024
            }
            total += size /1024 // Convert to KB
        }

        // Posting defers drawBar until the holder has been laid out, so its measured width and
        // height are known.
        layout.post { drawBar() }
    }

    fun drawBar() {
        val course_name = view.findViewById<TextView>(R.id.course_label)
        val media_name = view.findViewById<TextView>(R.id.media_label)
        val docs_name = view.findViewById<TextView>(R.id.documents_label)
        course_name.text = (activity as BaseActivity).translate(course_name.text.toString())
        media_name.text = (activity as BaseActivity).translate(media_name.text.toString())
        docs_name.text = (activity as BaseActivity).translate(docs_name.text.toString())

        val theme = (activity as BaseActivity).agyliaApplication.getApplicationTheme()
        // A primary colour set in the application theme wins; otherwise the activity theme's
        // colorPrimary attribute is resolved.
        val primaryColor = if (theme?.hasPrimaryColor() == true) {
            ColorParsing.INSTANCE.parseRgba(theme.primaryColor!!)
        } else {
            val typedValue = TypedValue()
            activity!!.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
            typedValue.data
        }
        // All three colours share the primary RGB and differ only in alpha; an opaque primary
        // (255) gives media 185 and documents 160.
        val courseColor = Color.argb(Color.alpha(primaryColor), Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor))
        val mediaColor = Color.argb(Color.alpha(primaryColor) - 70, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor))
        val documentsColor = Color.argb(Color.alpha(primaryColor) - 95, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor))

        val drawable = view.findViewById<View>(R.id.course_indicator).background
        // The same colours tint the legend indicators by multiplying into their existing
        // backgrounds.
        drawable.setColorFilter(courseColor, PorterDuff.Mode.MULTIPLY)

        val media_drawable = view.findViewById<View>(R.id.media_indicator).background
        media_drawable.setColorFilter(mediaColor, PorterDuff.Mode.MULTIPLY)

        val docs_drawable = view.findViewById<View>(R.id.documents_indicator).background
        docs_drawable.setColorFilter(documentsColor, PorterDuff.Mode.MULTIPLY)



        val pixel = layout.measuredHeight
        val totalWidth =layout.measuredWidth

        val paint = Paint()
        paint.color = Color.BLUE

        // Each segment's width is its share of total times the holder width. Example: sizes 2, 1,
        // 1 with total 4 and width 400 give 200, 100 and 100 pixels.
        val courseWidth = (courseSize/total)*totalWidth

        val mediaWidth = (mediaSize/ total)*totalWidth

        val documentWidth = (documentSize/total)*totalWidth

        // Horizontal bar split into course, media and document segments
        val storageBar = object : View(activity) {
            // Segments are drawn left to right and touch end to end, each spanning the holder's
            // full measured height.
            override fun onDraw(canvas: Canvas) {

                paint.color = courseColor
                canvas.drawRect(0f, 0f, courseWidth, pixel.toFloat(), paint)

                paint.color = mediaColor
                canvas.drawRect(courseWidth, 0f, courseWidth + mediaWidth, pixel.toFloat(), paint)

                paint.color = documentsColor
                canvas.drawRect(courseWidth + mediaWidth, 0f, courseWidth + mediaWidth + documentWidth, pixel.toFloat(), paint)
            }
        }
        // The new bar takes the place of the one drawn before.
        layout.removeAllViews()
        // The new view takes no explicit size here, so it relies on the holder's default layout
        // parameters to fill the bar.
        layout.addView(storageBar)
    }

    companion object {
        private val TAG = "ManageStorageFrag"
    }
}
