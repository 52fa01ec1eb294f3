/*
 * Shows the detail screen for one home tile, with its image, area text, title and a list of its
 * items. onCreate fetches the HomeViewModel scoped to the activity. onViewCreated reads the tile
 * position from the arguments and looks up the tile before calling bind, which relies on both
 * being set. Transition names built from the tile index let this screen's image, area and title
 * views take part in shared element transitions. Taps on items pass the item's action to the
 * hosting HomeActivity's controller.
 */
package com.obvotec.agylia.agylia.HomeActivity.Tiles

import android.os.Bundle
import android.text.TextUtils
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.Data.Application.HomeTile
import com.obvotec.agylia.agylia.Data.Catalogue.HomeItemEntry
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.HomeActivity.HomeFragment.HomeViewModel
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.StyleIds
import com.google.android.material.appbar.MaterialToolbar
import com.squareup.picasso.Picasso

class TileDetailFragment : Fragment() {

    var tile: HomeTile? = null

    /**
     * Stays -1 until onViewCreated reads "tilePosition". Because bind builds transition names from
     * this value, calling bind earlier would give names such as "image--1".
     */
    var tileIndex: Int = -1
    /**
     * Assigned in onCreate from the activity's ViewModelProviders, so all fragments of the same
     * activity share one HomeViewModel.
     */
    lateinit var model: HomeViewModel

    /**
     * Requires a non-null tile and a created view, because tile!! and requireView() both throw
     * otherwise.
     */
    fun bind() {
        val t = tile!!

        // Detail cells pin the image to the top of the layout
        if (t.type == "detail-cell") {
            val constraintSet = ConstraintSet()
            // The set is cloned from the layout's current constraints, so only the image's top
            // edge changes and the other constraints are kept.
            constraintSet.clone(requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayout))
            constraintSet.connect(ViewIds.tileImage, ConstraintSet.TOP, ViewIds.constraintLayout, ConstraintSet.TOP)
            constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayout))
        }

        requireView().findViewById<ImageView>(ViewIds.tileImage).transitionName = "image-${tileIndex}"
        val image = t.image
        if (image != null) {
            val picasso = Picasso.get()
            val requestCreator = picasso.load(image.source)
            requestCreator.fit().centerCrop().noFade().into(requireView().findViewById<ImageView>(ViewIds.tileImage))
        }
        else {
            // When there is no image, a zero height collapses the image view so that the text
            // below it moves up.
            requireView().findViewById<ImageView>(ViewIds.tileImage).layoutParams.height = 0
        }
        requireView().findViewById<TextView>(ViewIds.areaText).transitionName = "area-${tileIndex}"
        val areaText = requireView().findViewById<TextView>(ViewIds.areaText)
        areaText.text = t.area
        val baseActivity: BaseActivity = activity as BaseActivity
        baseActivity.applyTextStyle(areaText)

        requireView().findViewById<TextView>(ViewIds.titleText).transitionName = "text-${tileIndex}"
        val titleText = requireView().findViewById<TextView>(ViewIds.titleText)
        titleText.text = t.title
        baseActivity.applyTextStyle(titleText)
        requireView().findViewById<TextView>(ViewIds.titleText).ellipsize = TextUtils.TruncateAt.END
        requireView().findViewById<MaterialToolbar>(ViewIds.toolbar).setNavigationOnClickListener { activity!!.onBackPressed() }

        // Tiles with at least one item get TileItemsAdapter and the rest get TileEmptyAdapter.
        // getItemsForTile is called a second time to pass the list to the adapter.
        val adapter = if (model.getItemsForTile(t).isNotEmpty()) TileItemsAdapter(this, t, model.getItemsForTile(t)) else TileEmptyAdapter(context!!, this, t)

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
    }

    fun prepareSharedElementTransition(view: View) {
        // The inflated transition becomes the shared element enter transition. It pairs views
        // whose transition names match the ones set in bind.
        val transition: Transition = TransitionInflater.from(context)
            .inflateTransition(StyleIds.tile_transition)
        sharedElementEnterTransition = transition
    }

    fun tapItem(item: HomeItemEntry, titleImage: ImageView) {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // HomeActivity.
        val activity = context as HomeActivity
        activity.controller.performAction(item.action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is not attached to an activity. The model must be ready before
        // onViewCreated, which reads tiles from it.
        this.model = activity?.let {
            ViewModelProviders.of(it)[HomeViewModel::class.java] } ?: throw Exception("Invalid activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = layoutInflater.inflate(LayoutIds.fragment_tile_detail, container, false)

        view?.let { prepareSharedElementTransition(it) }

        return view!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if there are no arguments. A Bundle returns 0 for a missing int key, so a missing
        // position selects the first tile.
        tileIndex = arguments!!.getInt("tilePosition")
        // An index outside the tile list throws here, before bind runs.
        tile = model.getTiles()[tileIndex]

        tile?.let {
            bind()
        }
    }
}
