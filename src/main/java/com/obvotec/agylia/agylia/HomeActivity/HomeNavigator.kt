/*
 * Each method finds the navigation controller anew and navigates to one destination, building the
 * arguments that destination reads.
 */
package com.obvotec.agylia.agylia.HomeActivity

import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.obvotec.agylia.agylia.ViewIds

/** Opens the sign-in flow's screens on the home screen's navigation host: sign-in, the account screen, registration. */
class HomeNavigator(private val activity: HomeActivity) {
    /**
     * A getter, so every call looks the controller up again from the activity's current nav host.
     */
    private val navController
        get() = Navigation.findNavController(activity, ViewIds.home_nav_fragment)

    /** The sign-in screen; hideButton hides its close button (and back does not leave it). */
    fun showSignIn(hideButton: Boolean) {
        navController.navigate(ViewIds.loginFlowStart, bundleOf("HIDE" to hideButton))
    }

    fun showProfile() {
        navController.navigate(ViewIds.profile_fragment)
    }

    /** The registration form, which asks for an email address as user name when the scope says so. */
    fun showRegister() {
        val registration = activity.agyliaApplication.applicationScope?.registration
        // Passes true only when the scope's registration value is exactly usernameIsEmail; a
        // missing scope gives false.
        navController.navigate(ViewIds.register_fragment, bundleOf("useEmailAsUsername" to (registration == "usernameIsEmail")))
    }
}
