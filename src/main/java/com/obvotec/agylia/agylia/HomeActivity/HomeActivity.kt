package com.obvotec.agylia.agylia.HomeActivity

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds

/**
 * The home screen's activity, which the start opens: the navigation host home_nav_fragment. Its
 * graph (xml/home_navigation, app:navGraph) and its controller (val controller =
 * HomeActivityController(this), that its screens reach) join when HomeActivityController compiles.
 */
class HomeActivity : BaseActivity() {
    private var homeReloadNeeded = false
    private val homeNavigator = HomeNavigator(this)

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

    /** Shows or hides the loading indicator over the screens. */
    fun setLoading(loading: Boolean) {
        findViewById<View>(ViewIds.progressBar).visibility = if (loading) View.VISIBLE else View.GONE
    }
}
