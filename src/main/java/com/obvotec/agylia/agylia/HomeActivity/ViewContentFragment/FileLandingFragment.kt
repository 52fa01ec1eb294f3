/*
 * Shows the landing screen for one catalogue item, found by an id passed in the fragment's
 * arguments. The screen has a title, an image, a markdown description and a status line, plus
 * open/enrol, like, bookmark, attachment and download controls. onCreateView loads the item from
 * the Realm database, and onViewCreated binds the views, wires the listeners, sets the enrolment
 * and download state and starts the attachment and licence lookups. Between onStart and onStop, a
 * Realm change listener updates the status text and a local broadcast receiver passes download
 * progress to updateDownloadState. Like and bookmark state lives in preference lists keyed by item
 * id. Enrolment calls the API and then changes the open button's label and click handler.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.AttachmentBottomSheet
import com.obvotec.agylia.agylia.CustomUi.UiUpdateCallback
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope
import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme
import com.obvotec.agylia.agylia.Data.Catalogue.Attachment
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Vimeo
import com.obvotec.agylia.agylia.Data.VimeoFile
import com.obvotec.agylia.agylia.DrawableIds
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PreferencesController
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.gson.GsonRequest
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import com.obvotec.agylia.agylia.download.DeleteFileTask
import com.obvotec.agylia.agylia.download.DownloadManager
import com.obvotec.agylia.agylia.download.DownloadState
import com.obvotec.agylia.agylia.download.DownloadTask
import com.obvotec.agylia.agylia.download.DownloadTaskListener

import com.squareup.picasso.Picasso

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley

import io.realm.RealmChangeListener
import io.realm.RealmResults

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

/**
 * Implements UiUpdateCallback and DownloadTaskListener, and passes itself to item.checkLicence and
 * to DownloadTask, so those can call updateAccessUi and the download callbacks back on this
 * instance.
 */
class FileLandingFragment : Fragment(), UiUpdateCallback, DownloadTaskListener {
    private lateinit var titleText: TextView
    private lateinit var openBtn: TextView
    private lateinit var bookmarkBtn: ImageView
    private lateinit var likeBtn: ImageView
    /**
     * Set by lookForAttachment through setHasAttachments. updateAccessUi reads it to decide
     * whether granting access should show the attachment button again.
     */
    private var hasAttachments = false
    private var attachmentBottomSheet: AttachmentBottomSheet? = null

    private lateinit var downloadIcon: ImageView
    private lateinit var attachmentBtn: View

    private lateinit var downloadBar: ProgressBar
    /**
     * Stays null until onCreateView loads it, so every method that dereferences it with !! must
     * run after onCreateView.
     */
    private var item: CatalogueItem? = null

    private lateinit var catalogueItemQuery: RealmResults<CatalogueItem>
    /**
     * Added to catalogueItemQuery in onStart and removed in onStop, so status-text updates only
     * arrive while the fragment is started.
     */
    private val catalogueItemChangeListener: RealmChangeListener<RealmResults<CatalogueItem>> =
        RealmChangeListener<RealmResults<CatalogueItem>> { catalogueItems: RealmResults<CatalogueItem> ->
            onCatalogueItemChanged(
                this, catalogueItems
            )
        }

    /**
     * Stays true unless enrollmentState finds the item NotEnrolled in a mode that doesn't allow
     * downloads. When it is false, updateDownloadState skips its progress and done states and only
     * decides whether the icon is visible.
     */
    private var btnCanShow: Boolean = true

    /**
     * Both flags mirror the icons. The sync methods set them from stored preferences, and the
     * click handlers flip them.
     */
    private var isLiked: Boolean = false
    private var isBookMarked: Boolean = false

    /**
     * onStart creates a new receiver each time and onStop unregisters it, so a receiver is only
     * registered while the fragment is started.
     */
    private lateinit var progressUpdateReceiver: BroadcastReceiver
    private lateinit var preferencesController: PreferencesController

    /**
     * Sets the like icon from the locally stored likes.
     */
    private fun syncLikeState() {
        // Scans the whole list without breaking, so when several entries match the id, the last
        // one wins. For example, entries for the item with isDeleted true and then false end
        // liked. With no matching entry, isLiked stays false and the icon keeps its layout image.
        val likesList = preferencesController.getFromLocalPrefs("likes")!!
        val itemIdTag = item!!.id
        for (element in likesList) {
            if (element.item == itemIdTag) {
                isLiked = !element.isDeleted
                if (isLiked) {
                    likeBtn.setImageResource(DrawableIds.like_on)
                } else {
                    likeBtn.setImageResource(DrawableIds.like_off)
                }
            }
        }
    }

    /**
     * Works the same way as syncLikeState over the "bookmarks" list: the last matching entry sets
     * the flag and the icon, and no match leaves both untouched.
     */
    private fun syncBookmarkState() {
        val bookmarksList = preferencesController.getFromLocalPrefs("bookmarks")!!
        val itemIdTag = item!!.id
        for (element in bookmarksList) {
            if (element.item == itemIdTag) {
                isBookMarked = !element.isDeleted
                if (isBookMarked) {
                    bookmarkBtn.setImageResource(DrawableIds.bookmark_on)
                } else {
                    bookmarkBtn.setImageResource(DrawableIds.bookmark_off)
                }
            }
        }
    }

    /**
     * Flips the like state and icon, then stores a timestamped record for this item. The time is
     * formatted in UTC with a literal 'Z', for example hour 14 UTC gives "T14:00:00Z".
     */
    private fun onLikeClicked(view: View) {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        df.timeZone = tz
        val nowAsISO = df.format(Date())
        val likeItem : PreferencesController.PreferencesValue
        if (isLiked) {
            likeBtn.setImageResource(DrawableIds.like_off)
            isLiked = false
            // The third argument is !isLiked after the flip: true when unliking and false when
            // liking. That is the same sense syncLikeState reads from isDeleted.
            likeItem = PreferencesController.PreferencesValue(item!!.id, nowAsISO, !isLiked)

        } else {
            likeBtn.setImageResource(DrawableIds.like_on)
            isLiked = true
            likeItem = PreferencesController.PreferencesValue(item!!.id, nowAsISO, !isLiked)
        }
        // Stored under "likes", the same key syncLikeState reads, so the next sync reflects this
        // click.
        preferencesController.addSinglePref("likes", likeItem)
    }

    /**
     * Mirrors onLikeClicked for bookmarks. It flips the flag and icon and stores the inverse of
     * the new state with a UTC timestamp under "bookmarks".
     */
    private fun onBookmarkClicked(view: View) {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        df.timeZone = tz
        val nowAsISO = df.format(Date())
        val bookmarkItem : PreferencesController.PreferencesValue
        if (isBookMarked) {
            bookmarkBtn.setImageResource(DrawableIds.bookmark_off)
            isBookMarked = false
            bookmarkItem = PreferencesController.PreferencesValue(item!!.id, nowAsISO, !isBookMarked)

        } else {
            bookmarkBtn.setImageResource(DrawableIds.bookmark_on)
            isBookMarked = true
            bookmarkItem = PreferencesController.PreferencesValue(item!!.id, nowAsISO, !isBookMarked)
        }
        preferencesController.addSinglePref("bookmarks", bookmarkItem)
    }

    /**
     * The toolbar's navigation button calls this. It hands the press to the activity's back
     * handling.
     */
    private fun onBackClicked(view: View) {
        (activity as ComponentActivity).onBackPressed()
    }

    /**
     * Hides the download icon first. Later progress or state updates show it again; a locked item
     * returns early and leaves it hidden. Downloads only proceed when the item is Enrolled or
     * canDownload allows its enrolment mode.
     */
    private fun onDownloadClicked(downloadDirectory: String, view: View) {
        downloadIcon.visibility = View.INVISIBLE
        val item = item!!

        if (item.isLocked((activity as HomeActivity).getAgyliaApplication())) {
            return
        }

        // The application's shared DownloadManager holds the queue, so tasks added here outlive
        // this fragment.
        val downloadManager: DownloadManager = (activity as BaseActivity).getAgyliaApplication().getDownloadManager()

        Log.v("DOWNLOAD SEARCH", item.getDownloadUrl())
        // Only enrolled items, or ones whose enrolment mode allows it, can be downloaded
        if (item.getEnrolmentStatus() == "Enrolled" || canDownload()) {
            val headers = HashMap<String, String>()

            val applicationScope: ApplicationScope =
                (activity as HomeActivity).getAgyliaApplication().getApplicationScope()!!
            // The header goes only on the Vimeo metadata request below. Its value has the form
            // "bearer <token>".
            val accessToken = applicationScope.vimeoToken
            val vimeoAccessToken = "bearer $accessToken"
            headers["Authorization"] = vimeoAccessToken
            // The Vimeo metadata lookup only happens for a non-empty URL whose item is still in
            // the DEFAULT download state.
            if (item.getUrl().isNotEmpty() && item.getDownloadState()!! == DownloadState.DEFAULT) {
                // This keeps the text after the last "video/": the video's id. A URL without
                // "video/" is kept whole.
                val path = item.getUrl().split("video/").lastOrNull()
                if (item.type == "link" && item.getUrl().contains("vimeo")) {

                    // A URL ending in "video/123" gives path "123", so the request goes to
                    // VIMEO_API_URL followed by "videos/123".
                    val url = getString(StringIds.VIMEO_API_URL) + "videos/$path"

                    val request = GsonRequest(
                        url, Vimeo::class.java, headers,
                        Response.Listener<Vimeo> { response ->
                            startDownloadTask(downloadManager, this, path, response)
                        },
                        Response.ErrorListener { error -> onVimeoError(error) }
                    )
                    // The request is only queued here and its response arrives later. The state
                    // checks below therefore see the item as it was before this request.
                    Volley.newRequestQueue(this.context).add(request)
                }
            }

            when {
                // DEFAULT queues the item with the download manager and redraws the icon at 0%.
                item.getDownloadState()!! == DownloadState.DEFAULT -> {
                    downloadManager.addDownloadTask(item, false)
                    updateDownloadState(0)
                }
                // A downloaded item is deleted through DeleteFileTask with the directory computed
                // in onViewCreated. Queued, processing or downloading states fall through and do
                // nothing.
                item.getDownloadStatus()!!.equals(DownloadState.DOWNLOADED) -> {
                    DeleteFileTask(context!!).execute(downloadDirectory, item)
                }
            }
        }
    }

    /**
     * Sorts the Vimeo files by size in ascending order and downloads the first one, so the
     * smallest file is chosen. For example, sizes 900, 300 and 600 pick the 300 one. The file is
     * saved as "<path>.mp4", for example "123.mp4", and the task reports back to listener.
     */
    private fun startDownloadTask(
        downloadManager: DownloadManager,
        listener: FileLandingFragment,
        path: String?,
        response: Vimeo?,
    ) {
        Collections.sort(
            response!!.file,
            Comparator<VimeoFile> { o1, o2 -> compareVimeoFilesBySize(o1, o2) })

        DownloadTask(
            downloadManager,
            this.context!!,
            item!!,
            "$path.mp4",
            response.file!![0].link.toString(),
            path,
            listener
        ).execute(item!!.getDownloadPath(this.context!!))
    }

    /**
     * Ascending by size: a negative result puts o1 first.
     */
    private fun compareVimeoFilesBySize(o1: VimeoFile?, o2: VimeoFile?): Int {
        return o1!!.getSize().compareTo(o2!!.getSize())
    }

    private fun onVimeoError(error: VolleyError) {
    }

    /**
     * The query is limited to one result, so first() is the only match. An empty result, when no
     * item with that key exists, leaves the status text unchanged.
     */
    private fun onCatalogueItemChanged(fragment: FileLandingFragment, catalogueItems: RealmResults<CatalogueItem>) {
        if (catalogueItems.size > 0) {
            val item = catalogueItems.first()

            // The new status text is translated through the activity each time the item changes.
            titleText.text = item!!.getStatusText()
            (activity as BaseActivity).translateView(titleText)
        }
    }

    private fun onEnrolButtonClicked(enrolmentMode: String, fragment: FileLandingFragment, view: View) {
        // Only these two modes enrol directly. Every mode then opens the item, in its newest
        // version.
        if (enrolmentMode == "RequiredWithoutSelfEnrolment" || enrolmentMode == "RequiredWithNoApproval") {
            enrol()
        }
        (activity as HomeActivity).controller.openContent(this.item!!, true)
    }
    /**
     * Installed by enrollmentState for NotEnrolled items and by stopenrol after a successful
     * unenrol.
     */
    private fun onEnrolClicked(fragment: FileLandingFragment, view: View) {
        enrol()
    }

    /**
     * Installed by enrollmentState and by enrol after a successful enrol. It leads to stopenrol.
     */
    private fun onCancelEnrolClicked(fragment: FileLandingFragment, view: View) {
        stopenrol()
    }

    /**
     * Fetches the item's attachments asynchronously and updates the attachment button. A non-empty
     * list shows the button, labels it with the count ("1 attachment", "3 attachments"), loads the
     * list into the bottom sheet and opens the sheet on click. An empty list changes nothing, an
     * unsuccessful response hides the button, and a network failure hides it and clears
     * hasAttachments.
     */
    fun lookForAttachment() {

        val apiClient = ApiClient((activity as HomeActivity).getAgyliaApplication())
        apiClient.getAttachments(
            item!!.id, object :
                retrofit2.Callback<List<Attachment?>?> {

                override fun onResponse(
                    call: retrofit2.Call<List<Attachment?>?>,
                    response: retrofit2.Response<List<Attachment?>?>
                ) {
                    // Nothing to show once the screen's view has gone.
                    if (view == null) return
                    if (response.isSuccessful()) {
                        if (response.body()!!.isNotEmpty()) {
                            // Only this visibility change checks attachmentBtn; the lines after
                            // look the button up again through requireView.
                            if (this@FileLandingFragment::attachmentBtn.isInitialized) {
                                requireView().findViewById<TextView>(ViewIds.attachment_btn).setVisibility(View.VISIBLE)
                            }

                            setHasAttachments(true)
                            // A count of 1 takes the singular label; any larger count takes the
                            // plural.
                            if (response.body()!!.size > 1) {
                                requireView().findViewById<TextView>(ViewIds.attachment_btn).setText(response.body()!!.size.toString() + " attachments")
                            } else {
                                requireView().findViewById<TextView>(ViewIds.attachment_btn).setText(response.body()!!.size.toString() + " attachment")
                            }
                            getAttachmentBottomSheet()!!.setAttachments(
                                response.body()!!,
                                item!!.id
                            )
                            // Every click shows the same bottom-sheet instance created in
                            // onCreateView, with the tag "ModalBottomSheet".
                            requireView().findViewById<TextView>(ViewIds.attachment_btn).setOnClickListener(
                                View.OnClickListener { v ->
                                    getAttachmentBottomSheet()!!
                                        .show(
                                            (activity as BaseActivity).getSupportFragmentManager(),
                                            "ModalBottomSheet"
                                        )
                                }
                            )
                        }
                    } else {
                        requireView().findViewById<TextView>(ViewIds.attachment_btn).setVisibility(View.INVISIBLE)
                    }
                }

                override fun onFailure(call: retrofit2.Call<List<Attachment?>?>, t: Throwable) {
                    // Uses view?. so a failure that arrives after the view is destroyed changes
                    // nothing.
                    view?.findViewById<TextView>(ViewIds.attachment_btn)?.setVisibility(View.INVISIBLE)
                    setHasAttachments(false)
                }
            }
        )
    }

    fun setHasAttachments(hasAttachments: Boolean) {
        this.hasAttachments = hasAttachments
    }

    fun setProgressUpdateReceiver(progressUpdateReceiver: BroadcastReceiver) {
        this.progressUpdateReceiver = progressUpdateReceiver
    }

/**
 * Unenrols the signed-in user from this item. The licence key has the form host:itemId:userRef,
 * for example "h:42:u7", built the same way as in enrol. On success the open button reads "Enrol",
 * calls onEnrolClicked, and the activity is asked to refresh.
 */
fun stopenrol() {

    val apiClient = ApiClient((activity as HomeActivity).getAgyliaApplication())

    val licenceKey = ((activity as HomeActivity).getAgyliaApplication().getApplicationScope()!!.host) +
            ":" +
            item!!.id +
            ":" +
            ((activity as HomeActivity).getAgyliaApplication().getUserSession().getUserProfileFromRealm()!!.ref)

    apiClient.unenrol(
        (activity as HomeActivity).getAgyliaApplication().getUserSession().getUserProfileFromRealm()!!.username,
        licenceKey,
        object : retrofit2.Callback<Void?> {

            override fun onResponse(
                call: retrofit2.Call<Void?>,
                response: retrofit2.Response<Void?>
            ) {
                if (response.isSuccessful()) {
                    openBtn!!.text = "Enrol"
                    openBtn.setOnClickListener { onEnrolClicked(this@FileLandingFragment, it) }
                    (activity as HomeActivity?)?.refreshContent()
                }
            }

            override fun onFailure(call: retrofit2.Call<Void?>, t: Throwable) {
                // A failed request leaves the button as it was.
            }
        }
    )
}

    /**
     * Looks up the lowercased text in the application's translation map. For example, "Not
     * Enrolled" is looked up as "not enrolled". A hit replaces the text; a miss is logged and the
     * text stays.
     */
    public fun translate(view: TextView) {
        val translations = (this.getContext()!!.applicationContext as AgyliaApplication).getTranslations()
        if (translations.containsKey(view.text.toString().lowercase())) {
            view.text = (context!!.applicationContext as AgyliaApplication).getTranslations().getValue(
                view.text.toString().lowercase()
            )
        } else {
            Log.v("TRANSLATION_MISSING", view.text.toString())
        }
    }

    /**
     * Sets the download icon and progress bar from the item's download state and percent. Outside
     * the link and btnCanShow cases, a downloaded item or percent of 100 or more shows the done
     * icon. QUEUED shows the queued icon, PROCESSING or DOWNLOADING shows the bar at percent (40
     * gives a bar at 40 of 100), and anything else shows the plain download icon. Enrolment can
     * then hide the icon, and the link block at the end overrides everything above it.
     */
    fun updateDownloadState(percent: Int) {
        if (btnCanShow) {
            // Links that are not player.vimeo links skip the state drawing and just hide the icon.
            if (!(item!!.type!! == CatalogueItem.linkType && !item!!.getUrl().contains("player.vimeo"))) {
                // downloadFinished passes 100, so the done branch is reached even before the
                // stored state reads DOWNLOADED.
                if (item!!.getDownloadState()!! !== DownloadState.DOWNLOADED && percent < 100) {
                    when {
                        item!!.getDownloadState()!! === DownloadState.QUEUED -> {
                            downloadIcon.background =
                                context!!.resources.getDrawable(DrawableIds.ic_download_queued)
                            downloadBar.visibility = View.INVISIBLE
                            downloadIcon.visibility = View.VISIBLE
                        }
                        item!!.getDownloadState()!! === DownloadState.PROCESSING ||
                        item!!.getDownloadState()!! === DownloadState.DOWNLOADING -> {
                            downloadIcon.visibility = View.INVISIBLE
                            downloadBar.visibility = View.VISIBLE
                            downloadBar.progress = percent
                            downloadBar.max = 100
                        }
                        else -> {
                            downloadIcon.background =
                                context!!.resources.getDrawable(DrawableIds.ic_download)
                            downloadBar.visibility = View.INVISIBLE
                            downloadIcon.visibility = View.VISIBLE
                        }
                    }
                } else {
                    downloadBar.visibility = View.INVISIBLE
                    downloadIcon.background =
                        context!!.resources.getDrawable(DrawableIds.ic_download_done)
                    downloadIcon.visibility = View.VISIBLE
                    downloadBar.visibility = View.INVISIBLE

                }

                // Even Enrolled or NotRequired items keep the icon only if canDownload accepts
                // their mode. For example, Enrolled in RequiredWithAdminApprover mode hides the
                // icon.
                if ((item!!.getEnrolmentStatus() == "Enrolled") || (item!!.getEnrolmentStatus() == "NotRequired")) {
                    if (!canDownload()) {
                        downloadIcon.visibility = View.INVISIBLE
                    }
                } else {
                    downloadIcon.visibility = View.INVISIBLE
                }
            } else {
                downloadIcon.visibility = View.INVISIBLE
            }
        } else {
            // With btnCanShow false, only visibility is set: the icon shows only when the item is
            // Enrolled or canDownload is true.
            downloadIcon.visibility = View.INVISIBLE
            if (item!!.getEnrolmentStatus() == "Enrolled" || canDownload()) {
                downloadIcon.visibility = View.VISIBLE
            }
        }
        // For links this runs last and wins: a Vimeo link not in the DOWNLOADING state shows the
        // icon, and any other link hides it.
        if (item!!.type == "link") {
            if (item!!.getUrl().contains("vimeo") && item!!.getDownloadState()!! !== DownloadState.DOWNLOADING) {
                downloadIcon.visibility = View.VISIBLE
                return
            }
            downloadIcon.visibility = View.INVISIBLE
        }
    }

    override fun downloadFail() {
    }

    /**
     * Does nothing when the fragment has no context. Without access, the open button is disabled
     * and greyed and the download and attachment controls are hidden. With access, the button is
     * enabled and the download icon shown, but the attachment button is shown only if
     * hasAttachments is set. mutate() gives each drawable its own state, so changing one doesn't
     * change other users of the resource.
     */
    override fun updateAccessUi(hasAccess: Boolean) {
        if (context != null) {
            openBtn.isEnabled = hasAccess

            if (!hasAccess) {
                downloadIcon.visibility = View.INVISIBLE
                attachmentBtn.visibility = View.INVISIBLE

                openBtn.background =
                    resources.getDrawable(DrawableIds.disabled_rounded_button).mutate()
            } else {
                if (hasAttachments) {
                    attachmentBtn.visibility = View.VISIBLE
                }
                openBtn.background =
                    resources.getDrawable(DrawableIds.rounded_button).mutate()
                downloadIcon.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Progress from the download task takes the same path as broadcast progress.
     */
    override fun downloadProgress(total: Int) {
        updateDownloadState(total)
    }

    override fun downloadFinished() {
        // updateDownloadState(100) sets the done icon. The lines after set it again and hide the
        // bar with GONE.
        updateDownloadState(100)
        // Sets the done icon again and hides the bar with GONE. GONE removes the bar from layout,
        // unlike the INVISIBLE used in updateDownloadState.
        downloadIcon.background = context!!.resources.getDrawable(DrawableIds.ic_download_done)
        downloadBar.visibility = View.GONE
        downloadIcon.visibility = View.VISIBLE
    }


    /**
     * Returns true for three enrolment modes. Every other mode, including
     * RequiredWithAdminApprover, returns false.
     */
    fun canDownload(): Boolean {
        when (item!!.getEnrolmentMode()) {
            "NotRequired", "RequiredWithoutSelfEnrolment", "RequiredWithNoApproval" -> {
                return true
            }
        }
        return false
    }

    fun checkHasLicence() {
        // The fragment passes itself as the UiUpdateCallback for the licence check.
        item!!.checkLicence((activity as BaseActivity), this)
    }

    /**
     * Enrols the signed-in user and does nothing if no one is signed in. The licence key is
     * host:itemId:userRef. On success the open button reads "Cancel", its click calls
     * onCancelEnrolClicked and then stopenrol, and the activity is asked to refresh.
     */
    fun enrol() {
        if ((activity as HomeActivity).getAgyliaApplication().getUserSession().isSignedIn) {
            val apiClient = ApiClient((activity as HomeActivity).getAgyliaApplication())

            val licenceKey = ((activity as HomeActivity).getAgyliaApplication().getApplicationScope()!!.host) +
                    ":" + item!!.id +
                    ":" + ((activity as HomeActivity).getAgyliaApplication().getUserSession().getUserProfileFromRealm()!!.ref)

            apiClient.enrol(
                (activity as HomeActivity).getAgyliaApplication().getUserSession().getUserProfileFromRealm()!!.username,
                licenceKey,
                object : retrofit2.Callback<Void?> {

                    override fun onResponse(
                        call: retrofit2.Call<Void?>,
                        response: retrofit2.Response<Void?>
                    ) {
                        if (response.isSuccessful()) {

                            openBtn.text = "Cancel"
                            openBtn.setOnClickListener { onCancelEnrolClicked(this@FileLandingFragment,it) }

                            (activity as HomeActivity?)?.refreshContent()
                        }
                    }

                    override fun onFailure(call: retrofit2.Call<Void?>, t: Throwable) {
                        // A failed request leaves the button as it was.
                    }
                })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(LayoutIds.fragment_file_landing, container, false)

        // The arguments must hold a String under CATALOGUE_ITEM_KEY; the cast fails for any other
        // type.
        val catalogueItemId: String = arguments!!.getSerializable(CATALOGUE_ITEM_KEY) as String

        item = (activity as BaseActivity).getRealmDB()!!.getCatalogueItem(catalogueItemId)
        // A new bottom sheet is created with each view, and lookForAttachment fills it.
        attachmentBottomSheet = AttachmentBottomSheet()

        (activity as HomeActivity).getAgyliaApplication().getUserSession().getUserProfileFromRealm()


        // Every preference read and write in this class goes through this controller, so it must
        // be set before onViewCreated posts the sync calls.
        preferencesController = (activity as HomeActivity).getPreferencesController()!!
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any image load still running for this screen; onViewCreated starts it under the
        // same tag.
        Picasso.get().cancelTag("LANDING_IMAGE")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // When the activity flags changed content, the flag is cleared first so the next resume
        // doesn't repeat this. The item is then refreshed and reopened through the controller.
        if ((activity as HomeActivity).isContentChanged()) {
            (activity as HomeActivity).setContentChanged(false)
            item!!.refresh((activity as BaseActivity).getAgyliaApplication())
            (activity as HomeActivity).controller.openContent(item!!, true)
        }
        titleText.text = item!!.getStatusText()
        if (::titleText.isInitialized && item != null) {
            translate(titleText)
        }
    }

    /**
     * Each start runs a fresh query by primary key, limited to one row, and a fresh progress
     * receiver. onStop undoes both.
     */
    override fun onStart() {
        super.onStart()
        val catalogueItemId: String = arguments!!.getSerializable(CATALOGUE_ITEM_KEY) as String
        catalogueItemQuery =
            (activity as BaseActivity).getRealmDB()!!.getRealm().where(CatalogueItem::class.java)
                .equalTo("primaryKey", catalogueItemId)
                .limit(1)
                .findAll()
        catalogueItemQuery.addChangeListener(catalogueItemChangeListener)

        progressUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i(TAG, "onReceive: Received content update notification")
                // The comparison ignores case. A broadcast without an "id" extra has a null id,
                // which never matches, so it is ignored.
                if (intent.getStringExtra("id").equals(item!!.id!!, true)){
                    // A missing "progress" extra counts as 0.
                    val progress = intent.getIntExtra("progress", 0)
                    updateDownloadState(progress)
                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(DownloadManager.getItemStatusAction())
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(progressUpdateReceiver,
            intentFilter
        )
    }

    override fun onStop() {
        super.onStop()
        // Removes every listener on this query, which only this fragment's listener uses, since
        // the query is created in onStart.
        catalogueItemQuery.removeAllChangeListeners()

        LocalBroadcastManager.getInstance(context!!)
            .unregisterReceiver(progressUpdateReceiver)
    }

    /**
     * Binds and wires the views, then sets the initial enrolment, download, attachment and licence
     * state in that order. enrollmentState must run before updateDownloadState because it sets
     * btnCanShow, which updateDownloadState reads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i(TAG, "onViewCreated: creating view for item ${item!!.id} of type: ${item!!.type}")

        (activity as HomeActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        openBtn = view.findViewById<TextView>(ViewIds.open_btn)
        attachmentBtn = view.findViewById<View>(ViewIds.attachment_btn)
        downloadIcon = view.findViewById<ImageView>(ViewIds.download_icon)
        downloadBar = view.findViewById<ProgressBar>(ViewIds.download_bar)
        likeBtn = view.findViewById<ImageView>(ViewIds.like_btn)
        // post defers the sync until the view's message queue runs it, after onViewCreated has
        // returned.
        likeBtn.post(::syncLikeState)
        bookmarkBtn = view.findViewById<ImageView>(ViewIds.bookmark_btn)
        bookmarkBtn.post(::syncBookmarkState)

        titleText = view.findViewById<TextView>(ViewIds.status_text)
        likeBtn.setOnClickListener(::onLikeClicked)
        bookmarkBtn.setOnClickListener { onBookmarkClicked(view) }

        // This first path is only used by the file check below. It is reassigned to
        // getDownloadPath before the download listener reads it.
        var downloadDirectory: String = "${requireActivity().filesDir.absolutePath}/${item!!.getFileName()}"

        // Vimeo player links keep the download icon. Other links set it to GONE, which takes no
        // layout space.
        if (item!!.type == "link" && item!!.getUrl().contains("player.vimeo")) {
            val vimeoFilePath = downloadDirectory + "content/" + item!!.getContentId() + "/" +
                    item!!.getUrl().split("video/").lastOrNull() + ".mp4"
        } else if (item!!.type == "link" && !item!!.getUrl().contains("player.vimeo")) {
            downloadIcon.visibility = View.GONE

        } else {
            val fileOrDir = File(downloadDirectory)
            if (item!!.type == "link" && fileOrDir.exists()) {
                downloadIcon.background =
                    resources.getDrawable(DrawableIds.ic_download_done)
            }
        }
        var catalogueItemTitle = view.findViewById<TextView>(ViewIds.item_name)
        catalogueItemTitle.text = item!!.name

        val applicationDefaultTheme: ApplicationTheme? =
            (activity as HomeActivity).getAgyliaApplication().getApplicationTheme()
        // getSixtyCharPerLineString cuts the text into 60-character slices and joins them back with
        // nothing in between, so 130 characters become 60 + 60 + 10 and the characters are
        // unchanged.
        val primaryColor = applicationDefaultTheme?.primaryColorInt
        val shape =
            resources.getDrawable(DrawableIds.rounded_button).mutate()
        val drawable =
            resources.getDrawable(DrawableIds.rounded_button).mutate()
        // SRC_IN keeps the button's shape and alpha but replaces its colour with the theme's
        // primary colour. This needs a theme with a primary colour.
        shape.setColorFilter(PorterDuffColorFilter(primaryColor!!, PorterDuff.Mode.SRC_IN))
        drawable.setColorFilter(PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN))
        openBtn.background = shape
        // The title the layout gives the button is passed in and is kept whenever no enrolment
        // case replaces it.
        openBtn.text = enrollmentState(openBtn.text.toString())


        // fit() and centerCrop() scale the image to fill the ImageView and crop the overflow. The
        // tag lets onDestroy cancel the load.
        Picasso.get()
            .load(item!!.getImageUrl())
            .noPlaceholder()
            .tag("LANDING_IMAGE")
            .fit()
            .centerCrop()
            .into(view.findViewById<ImageView>(ViewIds.item_logo))

        val descriptionTextView = view.findViewById<TextView>(ViewIds.item_description)
        // Markwon renders the description as markdown. A null description leaves the view's layout
        // text.
        val descriptionRenderer = io.noties.markwon.Markwon.create(this.context!!)
        if (item?.getDescription() != null) {
            descriptionRenderer.setMarkdown(descriptionTextView, getSixtyCharPerLineString(item!!.getDescription()!!))
        }

        titleText.text = item!!.getStatusText()
        // Draws the download icon at 0% from the item's stored download state.
        updateDownloadState(0)

        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationOnClickListener { v -> onBackClicked(v) }


        downloadDirectory = item!!.getDownloadPath(requireActivity())


        // Video content shows the icon regardless of what updateDownloadState decided just above.
        if (item!!.getContentType() == "Video") {
            downloadIcon.visibility = View.VISIBLE
        }

        // The lambda reads downloadDirectory after the reassignment above, so clicks use
        // getDownloadPath's value.
        downloadIcon.setOnClickListener { view -> onDownloadClicked(downloadDirectory, view) }

        lookForAttachment()
        val ecommerce = (activity as HomeActivity).getAgyliaApplication().getApplicationScope()!!.ecommerce

        // The licence check only runs with a stored user profile and ecommerce enabled. The UI
        // starts locked until updateAccessUi is called again.
        if ((activity as HomeActivity).getAgyliaApplication().getUserSession().getUserProfileFromRealm() !== null) {
            if (ecommerce) {
                updateAccessUi(false)
                checkHasLicence()
            }
        }
    }

    /**
     * Sets the open button's label and click handler, the download icon and btnCanShow from the
     * enrolment mode and status. Open modes or Enrolled show the icon and keep the title.
     * NotEnrolled with admin approval hides the icon and clears btnCanShow. NotEnrolled in any
     * other mode also sets "Enrol", the "Not enrolled" status and onEnrolClicked. Any other status
     * shows " Cancel enrolment", with its leading space, and onCancelEnrolClicked.
     */
    fun enrollmentState(buttonTitle: String): String {
        val mode: String = item!!.getEnrolmentMode()
        var buttonTitle = buttonTitle
        val enrolmentStatus = item!!.getEnrolmentStatus()
        // This default handler stays only in the cases that don't install another one below.
        openBtn.setOnClickListener{ onEnrolButtonClicked(mode, this, it)}
        downloadIcon.visibility = View.INVISIBLE
        if ((mode == "RequiredWithoutSelfEnrolment" ||
                    mode == "RequiredWithNoApproval" ||
                    mode == "NotRequired") ||
            enrolmentStatus == "Enrolled") {
            downloadIcon.visibility = View.VISIBLE
        } else {
            if (enrolmentStatus == "NotEnrolled") {
                if (mode ==
                    "RequiredWithAdminApprover"
                ) {
                    downloadIcon.visibility = View.INVISIBLE
                    // btnCanShow is never set back to true here, so it stays false for this
                    // fragment instance.
                    btnCanShow = false
                } else {
                    downloadIcon.visibility = View.INVISIBLE
                    btnCanShow = false
                    buttonTitle = "Enrol"
                    titleText.text = "Not enrolled"
                    openBtn.setOnClickListener { onEnrolClicked(this,it) }
                }
            }
            else {
                    downloadIcon.visibility = View.VISIBLE
                    buttonTitle = " Cancel enrolment"
                    openBtn.setOnClickListener { onCancelEnrolClicked(this,it) }
            }
            }
        return buttonTitle
    }

    companion object {
        private const val TAG = "FileLandingFragment"
        /**
         * The arguments must store the item id as a String under this key.
         */
        private const val CATALOGUE_ITEM_KEY = "catalogueItemId"
    }

    fun getAttachmentBottomSheet() = attachmentBottomSheet

    fun getOpenBtn() = openBtn

    fun getProgressUpdateReceiver() = progressUpdateReceiver

    /**
     * Strings of 60 characters or fewer skip the loop, and an empty description returns an empty
     * string.
     */
    fun getSixtyCharPerLineString(description: String): String {
        val maxLength = 60
        var newDescription = ""
        var sentence = description
        // The test is strictly greater, so exactly 60 characters stay as one slice.
        while (sentence.length > maxLength) {
            newDescription += sentence.substring(0, maxLength)
            sentence = sentence.substring(maxLength)
        }
        newDescription += sentence.substring(0)

        return newDescription
    }

    /**
     * Resets the stored status to DEFAULT and redraws the icon as not downloaded, so the next
     * click on the icon queues a new download.
     */
    fun handleItemDeleted() {
        item!!.setDownloadStatus(DownloadState.DEFAULT.toString())
        updateDownloadState(0)
    }


}
