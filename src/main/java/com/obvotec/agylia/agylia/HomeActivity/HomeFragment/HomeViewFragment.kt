/*
 * Shows the home screen rows in a RecyclerView and refreshes them through the application's sync
 * service. onViewCreated checks for a theme, opening the startup screen if there is none. It then
 * builds the adapter, observes the view model's rows and starts a sync. Both the sync callback and
 * swipe-to-refresh end in fetchedCatalogue, which has the view model rebuild its rows and stops
 * the refresh spinner. New rows reach the adapter only through the LiveData observer. onResume
 * also rebuilds rows when the activity has flagged that a reload is needed.
 */
package com.obvotec.agylia.agylia.HomeActivity.HomeFragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.AgyliaService.SyncService
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.StartUpActivity.StartupActivity

class HomeViewFragment : Fragment() {
  /**
   * Scoped to the host activity rather than this fragment, through
   * ViewModelProviders.of(activity).
   */
  private var viewModel: HomeViewModel? = null
  private var adapter: HomeItemAdaptor? = null
  private var playListView: RecyclerView? = null
  private var signedIn : Boolean = false
  lateinit internal var swipeRefreshLayout: SwipeRefreshLayout
  lateinit internal var homeRowsObserver: Observer<List<HomeItemRow>>
  private var homeItemRows : List<HomeItemRow> = ArrayList()

  private fun onSwipeRefresh() {
    startSync()
  }

  private fun updateRows (rows : List<HomeItemRow>) {
    adapter!!.setRows(rows)
  }

  fun fetchedCatalogue() {
    // onDestroy sets viewModel to null, so a sync callback that arrives after destruction does
    // nothing here.
    if (viewModel != null) {

      viewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)

      viewModel!!.updateRows()
      swipeRefreshLayout.setRefreshing(false)
      val homeActivity = this.activity as HomeActivity
      val controller = homeActivity.controller
      fetchedUserProfile()
      controller.checkUserInfo(Unit)
    }
  }

  fun fetchedUserProfile() {
    adapter!!.notifyDataSetChanged()
  }

  fun onClickUser() {
    // signedIn is read once in onViewCreated. It picks the sign-in screen or the profile screen.
    if (!signedIn) {
      val homeActivity = this.activity as HomeActivity
      homeActivity.getHomeNavigator().showSignIn(false)
    } else {

      val homeActivity = this.activity as HomeActivity
      homeActivity.getHomeNavigator().showProfile()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)
    viewModel!!.updateRows()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_home, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    viewModel = null
    // Detaches the adapter and drops the view references, so the list and adapter do not outlive
    // the fragment.
    playListView?.adapter = null
    adapter = null
    playListView = null
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    val homeActivity = this.activity as HomeActivity
    // Rows are rebuilt only when the activity asks for it. The flag is then cleared, so later
    // resumes do not reload again.
    if (homeActivity!!.isHomeReloadNeeded()) {
      viewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)
      viewModel!!.updateRows()

      homeActivity!!.setHomeReloadNeeded(false)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val app = activity?.application as AgyliaApplication
    val theme = app.getApplicationTheme()

    // Without a theme it returns before the list, adapter, observer and sync are set up.
    if (theme == null) {
      startActivity(Intent(activity, StartupActivity::class.java))
      return
    }

    val primaryColor = theme.getPrimaryColor()
    // Converts the theme's primary colour string to a colour value for the adapter.
    val primaryColorValue = com.obvotec.agylia.agylia.download.ColorParsing.INSTANCE.parseRgba(primaryColor!!)
    signedIn = app!!.getUserSession().isSignedIn()

    playListView = getView()!!.findViewById<RecyclerView>(R.id.home_list)
    val layoutManager = LinearLayoutManager(context)
    playListView!!.layoutManager = layoutManager

    swipeRefreshLayout = getView()!!.findViewById(R.id.swipe_refresh)
    swipeRefreshLayout!!.setOnRefreshListener { onSwipeRefresh() }

    // The adapter starts with an empty row list. Real rows arrive later through homeRowsObserver.
    adapter = HomeItemAdaptor(homeItemRows, this.context!!, this, signedIn, primaryColorValue)
    playListView!!.adapter = adapter

    //    Observe row changes in the view model
    homeRowsObserver = Observer<List<HomeItemRow>> { rows -> updateRows(rows) }
    // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed, even
    // though the fragment itself lives on.
    viewModel!!.rows.observe(viewLifecycleOwner, homeRowsObserver)

    // A sync runs every time the view is created.
    startSync()
  }

  /**
   * Asks the sync service to sync; the home data is reloaded when it calls back.
   */
  fun startSync() {
    val  app = activity!!.application as AgyliaApplication
    app!!.getSyncService().sync(object : SyncService.Listener() {
      public override fun onComplete() {
        fetchedCatalogue()
      }
    })
  }
}
