/*
 * Builds the audio version of the content landing screen by reusing the fields of
 * VideoLandingFragment. onCreateView inflates the audio layout and loads the catalogue item named
 * in the arguments from the local database. It then fills the inherited item, color, bottom sheet
 * and preferences fields, and sets up a player notification manager for that item.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.AttachmentBottomSheet
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.PreferencesController
import com.obvotec.agylia.agylia.R
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class AudioLandingFragment : VideoLandingFragment() {

    private var playerNotificationManager: PlayerNotificationManager? = null

    companion object {
        private val TAG = "AudioLandingFragment"
        private val CATALOGUE_ITEM_KEY = "catalogueItemId"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val realm = (activity as BaseActivity).realmDB
        val view = inflater.inflate(R.layout.viewcontent_audio_landing, container, false)
        // The arguments must hold the item id under catalogueItemId; a missing Bundle throws, and
        // a missing or non-String value fails the cast.
        val catalogueItemId = arguments!!.getSerializable(CATALOGUE_ITEM_KEY) as String
        catalogueItem = realm!!.getBaseCatalogueItemViaKey(catalogueItemId)

        // This must follow the lookup, because the description adapter is built from the loaded
        // item, and a null lookup result throws here.
        this.playerNotificationManager = PlayerNotificationManager(activity!!, "exoplayer-notifications", 1, CatalogueItemDescriptionAdapter(this.catalogueItem!!))

        displayColor = catalogueItem?.getDisplayColor(activity!!)!!

        bottomSheet = AttachmentBottomSheet()

        preferencesController = PreferencesController(activity as HomeActivity)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
