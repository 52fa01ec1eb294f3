/*
 * Shows a landing screen for one catalogue item that holds an ordered list of entries, using the
 * item key stored in the fragment arguments. onViewCreated copies and sorts the entries, resolves
 * each one to a catalogue item with a lock flag and gives both lists to CurriculumItemAdaptor. It
 * also wires the enrol button, the like and bookmark toggles and the access check. enrol and
 * stopEnrol call ApiClient and, on success, swap the button's text and click action between each
 * other. onStart registers an async Realm query that refreshes the status text and a local
 * broadcast receiver that forwards download progress to the adaptor, and onStop removes both, so
 * the two calls must stay paired.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.AccessCallback
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.Entire
import com.obvotec.agylia.agylia.DrawableIds
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PreferencesController
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.download.DownloadManager
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import com.squareup.picasso.Picasso
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements AccessCallback so that requestLicence can be given this fragment as its callback.
 */
class CurriculumLandingFragment : Fragment(),AccessCallback  {
    private var catalogueItem : CatalogueItem? = null
    private var statusView : TextView? = null
    private lateinit var preferencesController: PreferencesController
    private var  curriculumItemAdaptor: CurriculumItemAdaptor? = null
    private var catalogueItemQuery: RealmResults<CatalogueItem>? = null
    private var itemList: RecyclerView? = null
    var openBtn: TextView? = null
    private var likeBtn: ImageView? = null
    private var bookmarkBtn: ImageView? = null
    private var isLiked = false
    private var isBookMarked = false
    private var curriculumItems: ArrayList<Entire>? = null
    lateinit var catalogueItems: ArrayList<CatalogueItem>
    lateinit var  progressUpdateReceiver:BroadcastReceiver
    /**
     * The query in onStart is limited to one row, so the first element is the watched item; its
     * status text is rewritten and restyled on every change Realm reports.
     */
    private val catalogueItemChangeListener = RealmChangeListener<RealmResults<CatalogueItem>> { catalogueItems ->
        if (catalogueItems.size > 0) {
            val catalogueItem = catalogueItems.first()!!
            statusView!!.text = catalogueItem.status
            (activity as BaseActivity).applyTextStyle(statusView!!)
        }
    }


    /**
     * curriculumItemAdaptor and catalogueItems must already exist, because both branches
     * dereference the adaptor before the null check below; onViewCreated creates them before its
     * own first call here.
     */
    override   fun onAccessChanged( hasAccess: Boolean){
        if(!hasAccess){
            curriculumItemAdaptor!!.setHasAccess(false)
            curriculumItemAdaptor!!.unlockContent()
        }else{
            curriculumItemAdaptor!!.setHasAccess(true)
            checkLock()

        }
        // Notifies rows 0 through itemCount so the adaptor rebinds them with the new access flag.
        if(curriculumItemAdaptor != null){
            val count = curriculumItemAdaptor!!.itemCount

            if(count >= 0){
                (0..count).forEach {
                    curriculumItemAdaptor!!.notifyItemChanged(it)
                }
            }
        }

    }

    fun checkHasLicence(){

        // Passes this fragment as the AccessCallback for the licence request.
        catalogueItem!!.requestLicence(activity as BaseActivity,this)
    }

    /**
     * Rebuilds catalogueItems in place; it is the same list instance handed to the adaptor in
     * onViewCreated, so clearing and refilling it changes the adaptor's data without creating a
     * new adaptor.
     */
    fun checkLock(){
        catalogueItems.clear()
        val realmDb = (activity as BaseActivity).realmDB
        curriculumItems!!.forEach {
            val catalogueItem = realmDb!!.getBaseCatalogueItemViaKey(it.key)
            // An entry with prerequisites stays locked until one of them is completed or passed
            var isLocked= true
            // Starts as false, so an entry with no prerequisites is never locked. For
            // prerequisites [A, B] with A "Passed" and B not started, isLocked becomes false and
            // the entry is unlocked; with neither done it stays locked.
            var locked = false
            if(it.prerequisiteIds.size > 0){

                it.prerequisiteIds.forEach {
                    // The !! means a prerequisite key with no stored catalogue item throws here.
                    var preReq = realmDb.getBaseCatalogueItemViaKey(it)!!
                    if(preReq.status == "Completed" || preReq.completionStatus == "Completed" || preReq.completionStatus == "Passed"){
                        isLocked = false
                    }
                }
                locked = isLocked
            }
            catalogueItem!!.locked = locked
            this.catalogueItems.add(catalogueItem)
        }
    }

    /**
     * The request id joins host, item id and profile ref with colons, e.g. host "hostA", id "42",
     * ref "u1" give "hostA:42:u1". Only a successful response changes anything; a non-successful
     * response leaves the button and the loading state untouched.
     */
    fun enrol(){
        val apiClient = ApiClient((activity as HomeActivity).agyliaApplication)
        val id = (activity as HomeActivity).agyliaApplication.applicationScope!!.host+":"+catalogueItem!!.id + ":"+ (activity as HomeActivity).agyliaApplication.getUserSession().getUserProfileFromRealm()!!.ref
        apiClient.enrol((activity as HomeActivity).agyliaApplication.getUserSession().getUserProfileFromRealm()!!.username,id, object :
            Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // A failed request leaves the button as it was.
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if(response.isSuccessful){
                    openBtn!!.text = "Cancel"
                    openBtn!!.setOnClickListener {
                        stopEnrol()
                    }

                    (activity as HomeActivity?)?.setLoading(false)
                }
            }
        })
    }

    /**
     * Mirrors enrol with the same id format; success turns the button back into "Enrol", wired to
     * enrol().
     */
    fun stopEnrol(){

        val apiClient = ApiClient((activity as HomeActivity).agyliaApplication)
        val id = (activity as HomeActivity).agyliaApplication.applicationScope!!.host+":"+catalogueItem!!.id +":" +(activity as HomeActivity).agyliaApplication.getUserSession().getUserProfileFromRealm()!!.ref
        apiClient.unenrol((activity as HomeActivity).agyliaApplication.getUserSession().getUserProfileFromRealm()!!.username,id, object :
            Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // A failed request leaves the button as it was.
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if(response.isSuccessful){
                    openBtn!!.text = "Enrol"
                    openBtn!!.setOnClickListener {
                        enrol()
                    }

                    (activity as HomeActivity?)?.setLoading(false)
                }
            }
        })

    }

    /**
     * Returns the button title and sets the button's click action, which defaults to opening the
     * content. For "NotRequired" the button is hidden and nothing is sent.
     * "RequiredWithoutSelfEnrolment" and "RequiredWithNoApproval" also hide it, but fire enrol()
     * at once. Any other type depends on enrolmentState: "Enrolled" keeps the title and the open
     * action, "NotEnrolled" gives "Enrol", and any other state gives " Cancel enrolment".
     */
    fun updateEnrolButton(title: String): String {
        var buttonTitle  = title
        val enrolmentType =  catalogueItem!!.enrolmentType
        val enrolmentState =  catalogueItem!!.enrolmentState

        openBtn!!.setOnClickListener {
            (activity as HomeActivity).controller.openContent(catalogueItem!!, true)
        }

        if(enrolmentType == "NotRequired" ||
            enrolmentType == "RequiredWithoutSelfEnrolment" ||
            enrolmentType == "RequiredWithNoApproval"
        ){

            openBtn!!.visibility = View.GONE
            if(enrolmentType == "RequiredWithoutSelfEnrolment" ||
                enrolmentType == "RequiredWithNoApproval"
            ){
                enrol()
            }
        }else{
            if(enrolmentState == "Enrolled"){
                // INVISIBLE keeps the button's layout space, unlike the GONE used above.
                openBtn!!.visibility = View.INVISIBLE
            }
            else if(enrolmentState == "NotEnrolled" ) {
                // Needs the adaptor, so this method may only run after onViewCreated has created
                // it.
                curriculumItemAdaptor!!.unlockContent()


                openBtn!!.setOnClickListener {
                    enrol()
                }
                buttonTitle = "Enrol"
            }

            else{
                curriculumItemAdaptor!!.unlockContent()

                openBtn!!.setOnClickListener {
                    stopEnrol()
                }
                buttonTitle = " Cancel enrolment"
            }

        }

        return buttonTitle
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutIds.q, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onStart() {
        super.onStart()
        // A new receiver is built on every start, and onStop unregisters that same instance.
        progressUpdateReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i(TAG, "onReceive: Received content update notification")
                val catalogueItemId = intent.getStringExtra("id")
                catalogueItems.forEachIndexed { index, item ->
                    if (item.id.equals(catalogueItemId, ignoreCase = true)) {
                        return@forEachIndexed
                    }
                }

                val id = intent.getStringExtra("id")
                val progress = intent.getIntExtra("progress", 0)

                // An intent without an "id" extra throws here; a missing "progress" extra is
                // treated as 0.
                curriculumItemAdaptor!!.updateDownloadProgress(id!!,progress)
            }
        }
        val filter = IntentFilter()
        filter.addAction(DownloadManager.getItemStatusAction())

        val catalogueItemID = arguments!!.getSerializable(CATALOGUE_ITEM_KEY) as String
        val realmDb = (activity as BaseActivity).realmDB
        // Async query by primary key, capped at one row; the change listener fires once the result
        // loads and again on each later change to that item.
        catalogueItemQuery = realmDb!!.getRealm().where(CatalogueItem::class.java)
                .equalTo("primaryKey", catalogueItemID)
                .limit(1)
                .findAllAsync()
        catalogueItemQuery!!.addChangeListener(catalogueItemChangeListener)

        // Registered on the application context; onStop must unregister through the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(activity!!.applicationContext)
            .registerReceiver(progressUpdateReceiver, filter)

    }

    override fun onStop() {
        super.onStop()
        // Removing the Realm listener and the receiver here stops status and progress callbacks
        // from reaching a stopped fragment.
        catalogueItemQuery!!.removeAllChangeListeners()
        LocalBroadcastManager.getInstance(activity!!.applicationContext)
            .unregisterReceiver(progressUpdateReceiver)
    }



    /**
     * The order of steps matters: the item and its entries are loaded first, the adaptor is built
     * from them, and only then are updateEnrolButton and onAccessChanged called, since both use
     * the adaptor.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        preferencesController = (activity as HomeActivity).getPreferencesController()!!
        val realmDB = (activity as BaseActivity).realmDB
        val catalogueItemId = arguments!!.getSerializable(CATALOGUE_ITEM_KEY) as String

        openBtn = view.findViewById(ViewIds.viewR1)

        view.findViewById<View>(ViewIds.viewLowerX0).visibility = View.GONE
        catalogueItem = realmDB!!.getBaseCatalogueItemViaKey(catalogueItemId)
        curriculumItems = ArrayList()
        // entries is copied, so later sorting does not reorder the item's own list.
        curriculumItems!!.addAll(catalogueItem!!.entries)
        // Sorts ascending by order, e.g. entries with orders 3, 1, 2 end up as 1, 2, 3.
        curriculumItems!!.sortWith(Comparator{c1,c2 ->  c1.order - c2.order})
        catalogueItems = ArrayList()

            // Uses the same lock rule as checkLock and adds one catalogue item per sorted entry,
            // so catalogueItems and curriculumItems line up by position.
            curriculumItems!!.forEach {
                val catalogueItem = realmDB.getBaseCatalogueItemViaKey(it.key)
                var isLocked= true
                var locked = false
                if(it.prerequisiteIds.size > 0){

                    it.prerequisiteIds.forEach {
                        var preReq = realmDB.getBaseCatalogueItemViaKey(it)!!
                        if(preReq.status == "Completed" || preReq.completionStatus == "Completed" || preReq.completionStatus == "Passed"){
                            isLocked = false
                        }
                    }
                    locked = isLocked
                }
                catalogueItem!!.locked = locked
                this.catalogueItems.add(catalogueItem)
        }

        itemList = view.findViewById(ViewIds.viewLowerP0)
        val name = view.findViewById<TextView>(ViewIds.viewLowerC3)
        name.text = catalogueItem!!.name

        statusView = view.findViewById(ViewIds.viewN2)
        statusView!!.text = catalogueItem!!.status
        (activity as BaseActivity).applyTextStyle(statusView!!)



        val thumbnail = view.findViewById<ImageView>(ViewIds.viewH0)
        Picasso.get()
            .load(catalogueItem!!.imageUrl)
            .fit()
            .centerCrop()
            .into(thumbnail)

        val description = view.findViewById<TextView>(ViewIds.viewLowerS0)
        val descriptionFormatter = io.noties.markwon.Markwon.create(context!!)
        if (catalogueItem?.description != null) {
            // The description is passed through getTenCharPerLineString before Markwon renders it
            // as Markdown into the TextView.
            descriptionFormatter.setMarkdown(description, getTenCharPerLineString(catalogueItem!!.description!!))
        }
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        itemList!!.layoutManager = layoutManager
        curriculumItemAdaptor = CurriculumItemAdaptor(catalogueItems, curriculumItems!!,(activity as BaseActivity))
        itemList!!.adapter = curriculumItemAdaptor


        // Handler() binds to the calling thread's looper, here the main thread, so the scroll to
        // position 4 runs on the UI thread two seconds later.
        Handler().postDelayed(
            {
                itemList!!.scrollToPosition(4)
            },
            2000
        )

        val toolbar = view.findViewById<Toolbar>(ViewIds.viewLowerD3)
        toolbar.setNavigationOnClickListener { activity!!.onBackPressed() }

        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // users of the same resource.
        val drawable = resources.getDrawable(DrawableIds.s).mutate()
        drawable.setColorFilter(PorterDuffColorFilter(
            (activity as HomeActivity).agyliaApplication.applicationTheme?.primaryColorInt!!,
            PorterDuff.Mode.SRC_IN)
        )
        openBtn!!.setBackground(drawable)

        // The button's current layout text is passed in as the default title, and
        // updateEnrolButton keeps it unless the enrolment rules replace it.
        openBtn!!.text = updateEnrolButton(openBtn!!.text.toString())

        likeBtn = view.findViewById(ViewIds.viewLowerN1)
        // Posted so the saved state is read after the view is laid out. If several stored records
        // match the item, the last one decides isLiked; with no match isLiked stays false and the
        // icon keeps its layout default.
        likeBtn!!.post {
            var likes = preferencesController.getFromLocalPrefs("likes")!!
            likes.forEach {
                if(it.item == catalogueItem!!.id){
                    isLiked = !it.isDeleted
                    if(isLiked){
                        likeBtn!!.setImageResource(DrawableIds.b)
                    }else{
                        likeBtn!!.setImageResource(DrawableIds.a)
                    }
                }
            }
        }

        bookmarkBtn = view.findViewById(ViewIds.viewO)
        bookmarkBtn!!.post {
            var bookmarks = preferencesController.getFromLocalPrefs("bookmarks")!!
            bookmarks.forEach {
                if(it.item == catalogueItem!!.id){
                    isBookMarked = !it.isDeleted
                    if(isBookMarked){
                        bookmarkBtn!!.setImageResource(DrawableIds.m)
                    }else{
                        bookmarkBtn!!.setImageResource(DrawableIds.n)
                    }
                }
            }
        }
        // Flips isLiked and the icon, then stores a record stamped with the current UTC time. The
        // flag stored is the opposite of the new state, matching the read above, which sets
        // isLiked to !isDeleted.
        likeBtn!!.setOnClickListener{
            val tz = TimeZone.getTimeZone("UTC")
            // The pattern puts a literal Z at the end, which is only correct because the
            // formatter's zone is set to UTC on the next line.
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            df.timeZone = tz
            val nowAsISO = df.format(Date())

            val preferencesValue : PreferencesController.PreferencesValue ;
            if(isLiked){
                likeBtn!!.setImageResource(DrawableIds.a)
                isLiked = false
                preferencesValue = PreferencesController.PreferencesValue(catalogueItem!!.id, nowAsISO, !isLiked)
            }else{
                likeBtn!!.setImageResource(DrawableIds.b)
                isLiked = true
                preferencesValue = PreferencesController.PreferencesValue(catalogueItem!!.id, nowAsISO, !isLiked)
            }

            preferencesController.addSinglePref("likes",preferencesValue)
        }

        // Same toggle-and-store scheme as the like button, using the "bookmarks" key.
        bookmarkBtn!!.setOnClickListener{
            val tz = TimeZone.getTimeZone("UTC")
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            df.timeZone = tz
            val nowAsISO = df.format(Date())

            val preferencesValue : PreferencesController.PreferencesValue ;

            if(isBookMarked){
                bookmarkBtn!!.setImageResource(DrawableIds.n)
                isBookMarked = false

                preferencesValue = PreferencesController.PreferencesValue(catalogueItem!!.id, nowAsISO, !isBookMarked)
            }else{
                bookmarkBtn!!.setImageResource(DrawableIds.m)
                isBookMarked = true

                preferencesValue = PreferencesController.PreferencesValue(catalogueItem!!.id, nowAsISO, !isBookMarked)
            }

            preferencesController.addSinglePref("bookmarks",preferencesValue)
        }

        val ecommerce =  (activity as HomeActivity).agyliaApplication.applicationScope!!.ecommerce

        // With no stored user profile, onAccessChanged is never called and the adaptor keeps
        // whatever access state it was created with. With ecommerce on, access is first revoked
        // and then a licence is requested; otherwise access is granted at once.
        if((activity as HomeActivity).agyliaApplication.getUserSession().getUserProfileFromRealm() != null) {
            if (ecommerce) {
                onAccessChanged(false)
                checkHasLicence()
            }else{
                onAccessChanged(true)
            }
            }
        }

    /**
     * Cuts the text into 10-character pieces and joins them back with nothing between them, so the
     * result equals the input: "abcdefghijkl" becomes "abcdefghij" plus "kl". An empty string
     * skips the loop and returns "".
     */
    fun getTenCharPerLineString(text: String): String {
        var newString = ""
        var rest = text
        while(rest.length > 10){
            newString +=rest.substring(0,10)
            rest = rest.substring(10)
        }
        newString += rest.substring(0)

        return newString

    }




    /**
     * CATALOGUE_ITEM_KEY is the argument key that both onStart and onViewCreated read the item id
     * from; TAG labels the receiver's log line.
     */
    companion object {

        private val CATALOGUE_ITEM_KEY = "catalogueItemId"
        private const val TAG = "CurriculumFragment"

    }

}
