/*
 * Shows the landing screen for one task catalogue item, which is looked up in Realm by the key
 * passed in the fragment arguments. onCreateView resolves the item, onViewCreated fills the title,
 * image and status, restores the like and bookmark state from local preferences, and starts a
 * network task lookup whose result fills a tabbed pager. onStart and onStop pair up to attach and
 * detach a Realm change listener and a local broadcast receiver. onResume reopens the content when
 * the hosting HomeActivity flags a change. Like and bookmark taps flip a flag and an icon, then
 * store a UTC-timestamped preference entry.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.AccessCallback
import com.obvotec.agylia.agylia.CustomUi.AttachmentBottomSheet
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.TaskItem
import com.obvotec.agylia.agylia.DrawableIds
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.TaskAttachments.TaskPagerAdapter
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PreferencesController
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.download.DownloadManager
import com.obvotec.agylia.agylia.services.PAPIEndpoint.APIBody.Task.GetTaskBody
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import io.realm.RealmChangeListener
import io.realm.RealmResults
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The host activity is cast to BaseActivity or HomeActivity throughout, so this fragment only
 * works inside a HomeActivity.
 */
class TaskLandingFragment : Fragment(), AccessCallback {
    private lateinit var preferencesController: PreferencesController
    private var catalogueItem: CatalogueItem? = null
    private var catalogueItemQuery: RealmResults<CatalogueItem>? = null
    private var status: TextView? = null
    private var likeBtn: ImageView? = null
    private var bookmarkBtn: ImageView? = null
    private var isLiked = false
    private var isBookMarked = false
    private lateinit var taskPagerAdaptor : TaskPagerAdapter
    private lateinit var viewPager : ViewPager
    /**
     * Runs on every change to the single-row query built in onStart; when a row exists it asks the
     * activity to translate the status view, which onViewCreated has already set because the view
     * is created before onStart.
     */
    private var catalogueItemChangeListener =
        RealmChangeListener { catalogueItems: RealmResults<CatalogueItem> ->
            if (catalogueItems.size > 0) {
                catalogueItems.first()
                (activity as BaseActivity).translateView(status!!)

            }
        }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(LayoutIds.fragment_task_landing, container, false)
        // The arguments must carry a String under CATALOGUE_ITEM_KEY; a missing bundle, a missing
        // key or a non-String value throws here.
        catalogueItem = (activity as BaseActivity).getRealmDB()!!
            .getBaseCatalogueItemViaKey(arguments!!.getSerializable(CATALOGUE_ITEM_KEY) as String)

        rootView.findViewById<View>(ViewIds.hidden_section).visibility = View.GONE
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending Picasso loads carrying the same tag that onViewCreated sets on the
        // thumbnail request.
        Picasso.get().cancelTag("LANDING_IMAGE")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reopening, so a later resume does not reopen the same content
        // again.
        if ((activity as HomeActivity).isContentChanged()) {
            (activity as HomeActivity).setContentChanged(false)
            catalogueItem!!.refresh(
                (activity as BaseActivity).agyliaApplication
            )
            (activity as HomeActivity).controller.openContent(catalogueItem!!,true)
        }
        // The status is re-read on each resume and passed through translate, so a label that
        // changed while paused is shown in the current language.
        if (status != null && catalogueItem != null) {
            status!!.text = catalogueItem!!.getStatusLabel()
            translate(status!!)

        }
    }

    override fun onStart() {
        super.onStart()
        // Uses the same argument key as onCreateView; the results are kept in a field so onStop
        // can remove the listener from the same query.
        catalogueItemQuery = (activity as BaseActivity).getRealmDB()!!.getRealm()
            .where(CatalogueItem::class.java)
            .equalTo(
                "primaryKey",
                arguments!!.getSerializable(CATALOGUE_ITEM_KEY) as String
            ).limit(1).findAll()
        catalogueItemQuery!!.addChangeListener(catalogueItemChangeListener)

        // A new receiver is built on each onStart and matched to this item by id, ignoring case;
        // progress falls back to 0 when the extra is absent.
        progressUpdateReceiver  = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i(TAG, "onReceive: Received content update notification")

                val contentIdReceived = intent.getStringExtra(
                    "id")
                if(contentIdReceived.equals(catalogueItem!!.id!!,ignoreCase = true)){
                    val progress = intent.getIntExtra("progress", 0)
                }
            }
        }
        val filter = IntentFilter()

        // Only the download manager's item-status action is delivered to the receiver.
        filter.addAction(DownloadManager.getItemStatusAction())
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(progressUpdateReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        // Undoes both registrations from onStart; onStop before onStart would fail on the unset
        // query and receiver.
        catalogueItemQuery!!.removeAllChangeListeners()
        LocalBroadcastManager.getInstance(context!!)
            .unregisterReceiver(progressUpdateReceiver)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        Log.i(TAG,"onViewCreated: creating view for item "+catalogueItem!!.id +" of type: "+catalogueItem!!.type)
        preferencesController = (activity as HomeActivity).getPreferencesController()!!
        (activity as HomeActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        status = view.findViewById(ViewIds.status)
        var name = view.findViewById<TextView>(ViewIds.title)
        name.text = catalogueItem!!.name
        var imageView = view.findViewById<ImageView>(ViewIds.landing_image)

        Picasso.get().load(catalogueItem!!.getThumbnailUrl()).noPlaceholder().tag("LANDING_IMAGE")
            .fit().centerCrop().into(imageView)
        status!!.text = catalogueItem!!.getStatusLabel()

        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { onBackClicked() }

        // The item is marked as viewed before the task request is sent, so it counts as viewed
        // even if the lookup fails.
        catalogueItem!!.markAsViewed(activity!!)
        lookUpTask()
        (view.findViewById<View>(ViewIds.scroll_view) as NestedScrollView).setFillViewport(true)
        likeBtn = view.findViewById(ViewIds.like_btn)
        // Posted so the scan runs after the view is attached. Every matching entry is visited and
        // the last one wins, so for entries [A, deleted=false] then [A, deleted=true], item A ends
        // up not liked. With no match, isLiked stays false and the layout's icon is kept.
        likeBtn!!.post {
            val likes = preferencesController.getFromLocalPrefs("likes")!!
            for (i in likes.indices) {
                if (likes[i].item == catalogueItem!!.id) {
                    isLiked = !likes[i].isDeleted
                    if (isLiked) {
                        likeBtn!!.setImageResource(DrawableIds.ic_liked)
                    } else {
                        likeBtn!!.setImageResource(DrawableIds.ic_like)
                    }
                }
            }
        }

        bookmarkBtn = view.findViewById(ViewIds.bookmark_btn)
        // Same rule as likes: the last entry for this id decides, and isDeleted=true means not
        // bookmarked.
        bookmarkBtn!!.post {
            val bookmarks = preferencesController.getFromLocalPrefs("bookmarks")!!
            for (i in bookmarks.indices) {
                if (bookmarks[i].item == catalogueItem!!.id) {
                    isBookMarked = !bookmarks[i].isDeleted
                    if (isBookMarked) {
                        bookmarkBtn!!.setImageResource(DrawableIds.ic_bookmarked)
                    } else {
                        bookmarkBtn!!.setImageResource(DrawableIds.ic_bookmark)
                    }
                }
            }
        }

        likeBtn!!.setOnClickListener { onLikeClicked() }
        bookmarkBtn!!.setOnClickListener { onBookmarkClicked() }

    }


    private fun onBookmarkClicked() {
        // Formats the current instant in UTC as yyyy-MM-dd'T'HH:mm:ss with a literal Z, so the
        // stored time does not depend on the device zone.
        var sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val state: PreferencesController.PreferencesValue
        val time = sdf.format(Date())
        // The third argument is the negation of the new state, matching the read side where
        // isBookMarked = !isDeleted. Unbookmarking stores deleted=true; bookmarking stores
        // deleted=false.
        if (isBookMarked) {
            bookmarkBtn!!.setImageResource(DrawableIds.ic_bookmark)
            isBookMarked = false
            state = PreferencesController.PreferencesValue(
                catalogueItem!!.id,
                time,
                !isBookMarked
            )
        } else {
            bookmarkBtn!!.setImageResource(DrawableIds.ic_bookmarked)
            isBookMarked = true
            state = PreferencesController.PreferencesValue(
                catalogueItem!!.id,
                time,
                !isBookMarked
            )
        }

        // Written under "bookmarks", the same key onViewCreated reads back.
        preferencesController.addSinglePref("bookmarks", state)
    }

    private fun onLikeClicked() {
        var sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val time = sdf.format(Date())
        val state: PreferencesController.PreferencesValue
        // Mirrors onBookmarkClicked: a like is stored with deleted=false and an unlike with
        // deleted=true.
        if (isLiked) {
            likeBtn!!.setImageResource(DrawableIds.ic_like)
            isLiked = false
            state = PreferencesController.PreferencesValue(
                catalogueItem!!.id,
                time,
                !isLiked
            )
        } else {
            likeBtn!!.setImageResource(DrawableIds.ic_liked)
            isLiked = true
            state = PreferencesController.PreferencesValue(
                catalogueItem!!.id,
                time,
                !isLiked
            )
        }
        // Stored under "likes", the key read in onViewCreated.
        preferencesController.addSinglePref(
            "likes",
            state
        )
    }

    /**
     * Used by the task callback; the text is set as given and is not passed through translate.
     */
    fun setStatusText(text:String){
        status!!.text = text
    }

    fun translate(view: TextView) {
        val app           = context!!.applicationContext as AgyliaApplication
        val translationHashMap = app.getTranslations()

        // The lowercased text is the lookup key, so "In Progress" matches an entry "in progress".
        // When no entry matches, the text is left as is and logged at verbose level.
        if (translationHashMap.containsKey(view.text.toString().lowercase()))
            view.text = translationHashMap.getValue(view.text.toString().lowercase())
        else Log.v("TRANSLATION_MISSING", view.text.toString())
    }

    private fun onBackClicked() {
        activity!!.onBackPressed()
    }

    fun lookUpTask() {


        // The request pairs this item's id with the ref of the user profile stored in Realm; a
        // missing profile throws before any call is made.
        val getTaskBody = GetTaskBody(catalogueItem!!.id, (activity as BaseActivity).getAgyliaApplication().getUserSession().getUserProfileFromRealm()!!.ref)
        val application = activity!!.application as AgyliaApplication

        // The callback runs asynchronously after the call returns. Only a successful response with
        // a body fills the pager and then sets the status to the task's completionState. Error
        // responses and failures are only logged.
        ApiClient(application).getTask(
            getTaskBody,
            object : Callback<TaskItem> {

                override fun onResponse(call: Call<TaskItem>, response: Response<TaskItem>) {
                    if (response.isSuccessful) {

                        Log.v("TASK","GOT TASK")

                        if (response.body() != null) {
                            response.body()?.let { populatePager(it) }

                            setStatusText(response.body()!!.task!!.completionState)
                        }


                    }
                }

                override fun onFailure(call: Call<TaskItem>, t: Throwable) {
                    Log.v("TASK",t.message ?: t.toString())

                    t.toString()
                }
            }
        )

    }

    /**
     * Builds a new adapter on every call, using the child fragment manager, the item, the task and
     * this fragment as its callback. If the view is already gone when the response arrives, the
     * exception is caught and logged.
     */
    fun populatePager(taskItem: TaskItem ){
        try {
            taskPagerAdaptor = TaskPagerAdapter(childFragmentManager, catalogueItem!!,taskItem,this)
            viewPager = view!!.findViewById(ViewIds.pager)
            val tabLayout = view!!.findViewById<TabLayout>(ViewIds.tabs)
            // The tabs are linked to the pager before the adapter is set; TabLayout listens for
            // adapter changes on the pager, so the tabs are still built from the adapter set next.
            tabLayout.setupWithViewPager(viewPager)
            viewPager.setAdapter(taskPagerAdaptor)
        }catch(e:Exception) {
            Log.e("TASK LANDING", "Pager can not be populated: "+e.message)
        }

    }

    /**
     * Stores the sheet in the public attachmentBottomSheet field for later access.
     */
    fun setBottomSheet(bottomSheet: AttachmentBottomSheet) {
        attachmentBottomSheet = bottomSheet
    }


    companion object {
        /**
         * The TAG value is used for the logs in onViewCreated and in the broadcast receiver.
         */
        private val TAG = "FileLandingFragment"
        private val CATALOGUE_ITEM_KEY = "catalogueItemId"
    }

    override fun onAccessChanged(canBeAccessed: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Assigned in onStart; it must be set before onStop unregisters it.
     */
    lateinit var progressUpdateReceiver : BroadcastReceiver
    var attachmentBottomSheet: AttachmentBottomSheet? = null
}
