/*
 * Loads its item by the catalogueItemId argument when the view is created. It then binds the name,
 * description, open button, and like and bookmark buttons, and asks the server for attachments. A
 * local broadcast receiver, registered only between onStart and onStop, follows the item's
 * download progress and rebinds the open button, which turns from download to play once the item
 * is downloaded. Every step dereferences catalogueItem with !!, so it relies on onCreateView
 * having run first, and the activity must be a HomeActivity.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.AttachmentBottomSheet
import com.obvotec.agylia.agylia.Data.Catalogue.Attachment
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.DrawableIds
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PreferencesController
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.download.DownloadManager
import com.obvotec.agylia.agylia.download.DownloadState
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import io.noties.markwon.Markwon
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The landing screen of a video item, and through AudioLandingFragment of an audio item: name,
 * status and description, likes and bookmarks, attachments, and a button that downloads the item
 * (with its progress) and then plays it.
 */
open class VideoLandingFragment : Fragment() {
    /**
     * Null until onCreateView loads it from the store.
     */
    var catalogueItem: CatalogueItem? = null
    var displayColor = 0
    /**
     * Made anew with each view; it receives attachments only once the server replies with some.
     */
    var bottomSheet: AttachmentBottomSheet? = null
    /**
     * Set in onCreateView, which always runs before bindPreference reads it.
     */
    lateinit var preferencesController: PreferencesController
    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Acts only on broadcasts whose id extra exactly equals this item's id, and only while
            // a view exists; a missing progress extra counts as 0.
            if (intent.getStringExtra("id") == catalogueItem!!.id && view != null) {
                val bar = requireView().findViewById<ProgressBar>(ViewIds.download_bar)
                bar.visibility = View.VISIBLE
                bar.progress = intent.getIntExtra("progress", 0)
                // Rebinding lets the button switch to play as soon as the item's download state
                // becomes downloaded.
                bindOpenButton()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        catalogueItem = (activity as BaseActivity).realmDB.getBaseCatalogueItemViaKey(requireArguments().getString("catalogueItemId")!!)
        displayColor = catalogueItem!!.getDisplayColor(requireActivity())
        bottomSheet = AttachmentBottomSheet()
        preferencesController = (activity as HomeActivity).getPreferencesController()!!
        return inflater.inflate(LayoutIds.fragment_file_landing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val item = catalogueItem!!
        view.findViewById<TextView>(ViewIds.item_name).text = item.name
        item.description?.let { Markwon.create(requireContext()).setMarkdown(view.findViewById(ViewIds.item_description), it) }
        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<View>(ViewIds.download_icon).visibility = View.GONE
        // mutate gives this view its own drawable, so the tint does not spread to other views
        // sharing the same background resource.
        view.findViewById<View>(ViewIds.open_btn).background.mutate().colorFilter = PorterDuffColorFilter(displayColor, PorterDuff.Mode.SRC_IN)
        bindOpenButton()
        bindPreference(view.findViewById(ViewIds.like_btn), "likes", DrawableIds.like_on, DrawableIds.like_off)
        bindPreference(view.findViewById(ViewIds.bookmark_btn), "bookmarks", DrawableIds.bookmark_on, DrawableIds.bookmark_off)
        ApiClient((activity as BaseActivity).agyliaApplication).getAttachments(item.id, object : Callback<List<Attachment>> {
            override fun onResponse(call: Call<List<Attachment>>, response: Response<List<Attachment>>) {
                val attachments = response.body()
                // The view must still be attached, since the reply can arrive after the user has
                // left. Failed, empty or missing replies leave the attachment button as the layout
                // has it.
                if (response.isSuccessful && !attachments.isNullOrEmpty() && view.isAttachedToWindow) {
                    bottomSheet!!.setAttachments(attachments, item.id)
                    val button = view.findViewById<TextView>(ViewIds.attachment_btn)
                    button.visibility = View.VISIBLE
                    // 1 gives "1 attachment" and 3 gives "3 attachments"; this text is not
                    // translated.
                    button.text = attachments.size.toString() + if (attachments.size > 1) " attachments" else " attachment"
                    button.setOnClickListener { bottomSheet!!.show(parentFragmentManager, "ModalBottomSheet") }
                }
            }

            override fun onFailure(call: Call<List<Attachment>>, t: Throwable) {
            }
        })
    }

    /** The item's status as it stands whenever the screen shows, as after the player marked it complete. */
    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated and on every return to the screen, so the status is reread each
        // time.
        requireView().findViewById<TextView>(ViewIds.status_text).text = (activity as BaseActivity).translate(catalogueItem!!.statusText)
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(progressReceiver, IntentFilter(DownloadManager.getItemStatusAction()))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(progressReceiver)
    }

    /** Plays the item once it is downloaded, else downloads it. */
    private fun bindOpenButton() {
        val item = catalogueItem!!
        val button = requireView().findViewById<TextView>(ViewIds.open_btn)
        if (item.downloadState == DownloadState.DOWNLOADED) {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            requireView().findViewById<View>(ViewIds.download_bar).visibility = View.INVISIBLE
            button.setText(StringIds.play)
            // Starts playback at position 0 from the item's local file.
            button.setOnClickListener { (activity as HomeActivity).controller.openFullScreenVideo(item, item.filePath(requireContext()), 0) }
        } else {
            button.setText(StringIds.download)
            button.setOnClickListener { (activity as BaseActivity).agyliaApplication.downloadManager.addDownloadTask(item, false) }
        }
    }

    /** A like or bookmark button: shows the stored state and stores each change. */
    private fun bindPreference(button: ImageView, key: String, on: Int, off: Int) {
        // Only the latest stored entry for this item counts. The button is on when that entry is
        // not deleted, and off when it is deleted or no entry exists.
        var set = preferencesController.getFromLocalPrefs(key).lastOrNull { it.item == catalogueItem!!.id }?.isDeleted == false
        button.setImageResource(if (set) on else off)
        button.setOnClickListener {
            set = !set
            button.setImageResource(if (set) on else off)
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            format.timeZone = TimeZone.getTimeZone("UTC")
            // Stores each change with a UTC timestamp in the fixed yyyy-MM-dd'T'HH:mm:ss'Z'
            // pattern, passing !set as the last value, so turning the button off passes true.
            preferencesController.addSinglePref(key, PreferencesController.PreferencesValue(catalogueItem!!.id, format.format(Date()), !set))
        }
    }
}
