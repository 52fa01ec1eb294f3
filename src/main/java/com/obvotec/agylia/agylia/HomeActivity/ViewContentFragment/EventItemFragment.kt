/*
 * Shows one catalogue event, loaded from Realm by the "catalogueItemId" argument, with its title,
 * image, markdown description, a list of upcoming sessions, attachments, like and bookmark toggles
 * and a register-interest button. A Realm change listener on itemQuery refreshes item and calls
 * bindItem, which redraws every view from item and the pendingRequest flag. Register-interest and
 * enrol or withdraw requests set pendingRequest, rebind to disable the button, and on success ask
 * the sync service to sync instead of rebinding themselves. Like and bookmark states are read from
 * and written to PreferencesController lists keyed "likes" and "bookmarks".
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.AppColors
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.AttachmentBottomSheet
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueSession
import com.obvotec.agylia.agylia.DrawableIds
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PreferencesController
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import com.squareup.picasso.Picasso

import io.noties.markwon.Markwon

import io.realm.RealmResults
import io.realm.Sort

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements EnrolActionDialogListener so the enrol or withdraw dialog opened in tapSession can
 * call back onPerformEnrolAction.
 */
class EventItemFragment : Fragment(), EnrolActionDialogFragment.EnrolActionDialogListener {

    private lateinit var preferencesController : PreferencesController

    var bookmarkBtn: ImageView? = null
    var likeBtn: ImageView? = null
    // isLiked holds the state of likeBtn ("likes"), isBookMarked the state of bookmarkBtn ("bookmarks")
    var isBookMarked = false
    var isLiked = false
    var attachmentBottomSheet: AttachmentBottomSheet? = null

    /**
     * Kept as a field so its change listener stays registered while the view exists and can be
     * removed in onDestroyView.
     */
    private lateinit var itemQuery: RealmResults<CatalogueItem>

    /**
     * Null until onViewCreated reads it from Realm; after that it is replaced on each change of
     * itemQuery.
     */
    private var item : CatalogueItem? = null
    /**
     * True while a register-interest or enrol request is in flight; bindItem disables the register
     * button while it is set.
     */
    private var pendingRequest = false

    private lateinit var titleTextView: TextView
    private lateinit var headingImageView: ImageView
    private lateinit var descriptionTextView: TextView
    private lateinit var registerInterestButton: Button
    private lateinit var itemsRecyclerView: RecyclerView
    private lateinit var sessionsAdapter: EventSessionsAdapter
    private lateinit var downloadBtn: View
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragment_event_item, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the listener from calling bindItem after the views are gone; itemQuery is always
        // set by then, because onViewCreated assigns it.
        itemQuery.removeAllChangeListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        preferencesController = (activity as HomeActivity).getPreferencesController()!!
        attachmentBottomSheet = AttachmentBottomSheet()

        titleTextView = view.findViewById(ViewIds.title_txt)
        headingImageView = view.findViewById(ViewIds.expandedImage)
        descriptionTextView = view.findViewById(ViewIds.description_txt)
        registerInterestButton = view.findViewById(ViewIds.register_interest_btn)
        itemsRecyclerView = view.findViewById(ViewIds.sessions_list)
        downloadBtn = view.findViewById(ViewIds.download_btn)
        // Hidden here and never shown again in this code.
        downloadBtn.setVisibility(View.INVISIBLE)

        likeBtn= view.findViewById(ViewIds.like_btn)
        // Posted so the runnable runs after onViewCreated returns, when item has been assigned
        // further down; reading item!! directly here would find it null. If no stored entry
        // matches item.id, isLiked stays false and the layout's icon stays as it is; if several
        // match, the last one wins.
        likeBtn!!.post {
            var prefsList = preferencesController.getFromLocalPrefs("likes")!!
            for (i in 0 until prefsList.size){
                if(prefsList[i].item == item!!.id){
                    // Stored entries record a deletion flag, so a liked item is one whose entry is
                    // not deleted.
                    isLiked = !prefsList[i].isDeleted
                    if(isLiked){
                        likeBtn!!.setImageResource(DrawableIds.ic_liked)
                    } else {
                        likeBtn!!.setImageResource(DrawableIds.ic_like)
                    }
                }
            }
        }

        bookmarkBtn= view.findViewById(ViewIds.bookmark_btn)
        // Same deferred read as for likes, against the "bookmarks" list.
        bookmarkBtn!!.post {
            var prefsList = preferencesController.getFromLocalPrefs("bookmarks")!!
            for (i in 0 until prefsList.size){
                if(prefsList[i].item == item!!.id){
                    isBookMarked = !prefsList[i].isDeleted
                    if(isBookMarked){
                        bookmarkBtn!!.setImageResource(DrawableIds.ic_bookmarked)
                    } else {
                        bookmarkBtn!!.setImageResource(DrawableIds.ic_bookmark)
                    }
                }
            }
        }

        // Flips isLiked, swaps the icon and stores a timestamped entry for item.id, with the
        // deletion flag set to !isLiked after the flip. Unliking, for example, sets isLiked to
        // false and stores deleted = true, which the posted reader above turns back into isLiked =
        // false.
        likeBtn!!.setOnClickListener {
            val zone = TimeZone.getTimeZone("UTC")
            // The literal 'Z' is only correct because the formatter's zone is set to UTC on the
            // next line.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            sdf.timeZone = zone

            val currentDate = sdf.format(Date())
            if(isLiked){
                likeBtn!!.setImageResource(DrawableIds.ic_like)
                this.isLiked = false;
                preferencesController.addSinglePref("likes", PreferencesController.PreferencesValue(item!!.id,currentDate , !isLiked))

            } else {
                likeBtn!!.setImageResource(DrawableIds.ic_liked)
                this.isLiked = true;
                preferencesController.addSinglePref("likes", PreferencesController.PreferencesValue(item!!.id,currentDate , !isLiked))
            }
        }

        // Same toggle as likeBtn, writing to the "bookmarks" list; the last argument is again the
        // deletion flag, so adding a bookmark stores false.
        bookmarkBtn!!.setOnClickListener {
            val zone = TimeZone.getTimeZone("UTC")
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            sdf.timeZone = zone

            val currentDate = sdf.format(Date())
            if(isBookMarked){
                bookmarkBtn!!.setImageResource(DrawableIds.ic_bookmark)
                this.isBookMarked = false;
                preferencesController.addSinglePref("bookmarks", PreferencesController.PreferencesValue(item!!.id,currentDate , !isBookMarked))
            } else {
                bookmarkBtn!!.setImageResource(DrawableIds.ic_bookmarked)
                this.isBookMarked = true;
                preferencesController.addSinglePref("bookmarks", PreferencesController.PreferencesValue(item!!.id,currentDate , !isBookMarked))
            }
        }

        itemsRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        itemsRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { activity!!.onBackPressed() }

        val activity = activity as BaseActivity
        val realm = activity.realmDB
        // The caller must supply this argument as a String; a missing argument or one of another
        // type throws here.
        val catalogueItemId = arguments!!.getSerializable("catalogueItemId") as String
        itemQuery = realm!!.catalogueItemsById(catalogueItemId)
        // Indexes the first match straight away so the posted like and bookmark readers and
        // lookForAttachment have an item; a query with no match would throw at [0].
        item = realm.catalogueItemsById(catalogueItemId)[0]
        // This listener is the only place in onViewCreated that leads to bindItem, so the screen
        // is drawn when Realm reports the results and again on each later change.
        itemQuery.addChangeListener { items, _ ->
            item = items.first()
            bindItem()
        }
        lookForAttachment()
    }

    /**
     * Fetches the item's attachments and updates the attachment count label. A failed call or an
     * unsuccessful response hides the label; a successful empty list leaves it as it is; a
     * non-empty list shows it and hands the list to the bottom sheet.
     */
    public fun lookForAttachment(){

        val activity = activity as HomeActivity
        val app = activity.agyliaApplication

        val restService = ApiClient(app)

        restService.getAttachments(item!!.id,object: Callback<List<AttachmentsResponse>>{

            override fun onFailure(call: Call<List<AttachmentsResponse>>, t:Throwable){
                view?.findViewById<TextView>(ViewIds.attachment_count_txt)?.setVisibility(View.INVISIBLE)
            }

            override fun onResponse(call: Call<List<AttachmentsResponse>>, response: Response<List<AttachmentsResponse>>){
                // Nothing to show once the screen's view has gone.
                if (view == null) return

                if (response.isSuccessful){


                    if (response.body()!!.isNotEmpty()){

                        // requireView is reached only after the null check above, so it does not
                        // throw here.
                        val attachmentCount = requireView().findViewById<TextView>(ViewIds.attachment_count_txt)
                        attachmentCount.setVisibility(View.VISIBLE)
                        val attachments = response.body()!!

                        // Uses the plural only for more than one, giving for example "1
                        // attachment" or "3 attachments".
                        attachmentCount.setText(attachments.size.toString() + if (attachments.size > 1) " attachments" else " attachment")
                        // The bottom sheet receives the list and item.id before any tap can open
                        // it.
                        attachmentBottomSheet!!.setAttachments(response.body()!!, item!!.id);

                        val attachmentCountView = requireView().findViewById<TextView>(ViewIds.attachment_count_txt)

                        attachmentCountView.setOnClickListener{
                            attachmentBottomSheet!!.show((this@EventItemFragment.activity as BaseActivity).getSupportFragmentManager(), "ModalBottomSheet");
                        }
                    }


                }

                else{
                    requireView().findViewById<TextView>(ViewIds.attachment_count_txt).setVisibility(View.INVISIBLE)
                }


            }


        })


    }

    /**
     * Sets pendingRequest and rebinds first, so the button is disabled before the request goes
     * out.
     */
    private fun registerInterest() {
        pendingRequest = true
        bindItem()
        val activity = activity as BaseActivity
        val app = activity.agyliaApplication
        val userUID = app.getUserSession().getUsername()
        val eventID = item!!.id
        val restService = ApiClient(app)
        restService.registerInterest(userUID, eventID,object: Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // Only the failure path rebinds; the success path resets the flag but leaves the
                // button disabled until the next bindItem call, such as one from the itemQuery
                // change listener.
                pendingRequest = false
                bindItem()
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                pendingRequest = false
                app.getSyncService().sync(null)
            }
        })
    }

    /**
     * Rebuilds every view from item on each call, including a new sessions adapter, so it can run
     * any number of times.
     */
    private fun bindItem() {
        // Returns early if bindItem is called before any item is loaded, or after the screen's view has gone.
        if (item == null || view == null) return
        titleTextView.text = item?.name
        Picasso.get().load(item?.imageUrl).fit().centerCrop().into(headingImageView)
        val markwon = Markwon.create(context!!)
        if (item?.description != null) { markwon.setMarkdown(descriptionTextView, item!!.description!!) }
        // Keeps sessions that end after now and are neither cancelled nor provisional, with the
        // latest start first; each not() negates only the equalTo after it.
        val sessionsQuery = item?.sessions
            ?.where()
            ?.greaterThan("endDate", Date())
            ?.not()
            ?.equalTo("status", CatalogueSession.STATUS_CANCELLED)
            ?.not()
            ?.equalTo("status", CatalogueSession.STATUS_PROVISIONAL)
            ?.sort("startDate", Sort.DESCENDING)

        val sessions = sessionsQuery?.findAll()
        // An empty list is used when the item has no sessions or the query is null.
        sessionsAdapter = EventSessionsAdapter(this, sessions?.toList() ?: ArrayList())
        itemsRecyclerView.adapter = sessionsAdapter

        // A registered item gets a fixed, disabled button with its click listener removed.
        if(item?.interestStatus == CatalogueItem.INTEREST_REGISTERED){
            registerInterestButton.isEnabled = false
            registerInterestButton.setText(StringIds.interest_registered)
            registerInterestButton.setBackgroundColor(((activity as HomeActivity).resources.getColor(AppColors.registered_button)))
            registerInterestButton.setTextColor(Color.BLACK)
            registerInterestButton.setOnClickListener(null)
        } else {
            val app = activity?.getApplication() as AgyliaApplication
            // For other items, the button is enabled only for a signed-in user.
            registerInterestButton.isEnabled = app.getUserSession().isSignedIn()
            registerInterestButton.setText(StringIds.register_interest)
            registerInterestButton.setOnClickListener { registerInterest() }
        }
        val activity = activity as BaseActivity
        // Applied after either branch, so a pending request always disables the button, whatever
        // the branches set.
        registerInterestButton.isEnabled = registerInterestButton.isEnabled && !pendingRequest
        activity.applyTextStyle(registerInterestButton)
    }

    /**
     * Called by the sessions adapter when a session row is tapped. It opens the confirm dialog
     * only if every guard passes: an unknown session id, a signed-out user, closed enrolment, a
     * cancelled or closed session, zero places, a past start or enrolment close date, or a
     * provisional session past its provisional close date all return silently.
     */
    fun tapSession(sessionId: String) {
        val session = item?.sessions?.where()?.equalTo("id", sessionId)?.findFirst() ?: return
        val app = activity?.getApplication() as AgyliaApplication
        if (!app.getUserSession().isSignedIn()) return
        if (item?.enrolmentMode == CatalogueItem.ENROLMENT_CLOSED) return
        if (session.status == CatalogueSession.STATUS_CANCELLED) return
        if (session.status == CatalogueSession.STATUS_CLOSED) return
        if (session.availablePlaces == 0) return
        if (session.startDate!!.before(Date())) return
        if (session.enrolmentCloseDate!!.before(Date())) return
        if (session.status == CatalogueSession.STATUS_PROVISIONAL && session.provisionalCloseDate!!.before(Date())) return
        // Toggles between the two actions: a session whose enrolmentStatus is ENROL offers
        // WITHDRAW, and any other status offers ENROL.
        val action = if (session.enrolmentStatus == CatalogueItem.ENROL) CatalogueItem.WITHDRAW else CatalogueItem.ENROL
        val dialog = EnrolActionDialogFragment()

        val args = Bundle()
        args.putString("sessionId", sessionId)
        args.putString("actionKey", action)
        if (action == CatalogueItem.WITHDRAW) {
            args.putString("message", context?.getString(StringIds.withdraw_message))
            args.putString("positiveAction", context?.getString(StringIds.withdraw))
        } else {
            args.putString("message", context?.getString(StringIds.enrol_message))
            args.putString("positiveAction", context?.getString(StringIds.enrol))
        }
        dialog.arguments = args
        // Makes this fragment the dialog's target, so the dialog can reach onPerformEnrolAction.
        dialog.setTargetFragment(this, 0)
        dialog.show(fragmentManager!!, "EnrolActionDialogFragment")
    }

    override fun onPerformEnrolAction(sessionId: String, action: String) {

        // Ignores the callback if the session is no longer among item's sessions.
        item?.sessions?.where()?.equalTo("id", sessionId)?.findFirst() ?: return
        pendingRequest = true
        bindItem()

        val activity = activity as BaseActivity
        val app = activity.agyliaApplication
        val restService = ApiClient(app)
        // Follows the same pattern as registerInterest: the button is disabled while the request
        // runs, a failure rebinds, and a success asks for a sync.
        restService.performEnrolAction(app.getUserSession().username, sessionId, action,object: Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                pendingRequest = false
                bindItem()
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                pendingRequest = false
                app.getSyncService().sync(null)
            }
        })
    }

}
