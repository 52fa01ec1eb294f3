package com.obvotec.agylia.agylia.HomeActivity

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.PreferencesController

/**
 * The home screen's activity, which the start opens: the navigation host home_nav_fragment with its
 * graph (xml/home_navigation), and the controller that its screens open items and actions through.
 */
class HomeActivity : BaseActivity() {
    val controller = HomeActivityController(this)
    private var homeReloadNeeded = false
    private val homeNavigator = HomeNavigator(this)
    private var contentChanged = false
    private var preferencesController: PreferencesController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home)
    }

    /** Opens the sign-in flow's screens (sign-in, account, registration). */
    fun getHomeNavigator(): HomeNavigator {
        return homeNavigator
    }

    /** Whether the home rows are to be built again when the home screen shows next. */
    fun isHomeReloadNeeded(): Boolean {
        return homeReloadNeeded
    }

    fun setHomeReloadNeeded(needed: Boolean) {
        homeReloadNeeded = needed
    }

    fun hideSoftKeyboard(view: View) {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Whether an item's landing screen is to bring its item up to date when it shows next. */
    fun isContentChanged(): Boolean {
        return contentChanged
    }

    fun setContentChanged(changed: Boolean) {
        contentChanged = changed
    }

    /** The user's likes and bookmarks. */
    fun getPreferencesController(): PreferencesController? {
        if (preferencesController == null) {
            preferencesController = PreferencesController(this)
        }
        return preferencesController
    }

    /** Syncs the user's catalogue after a change on the server; the home rows are built again. */
    fun refreshContent() {
        agyliaApplication.syncService.sync(null)
        homeReloadNeeded = true
    }
}
