/*
 * Drives sign-in and account actions through the home activity's navigation host. A
 * name-and-password sign-in first validates the credentials, then posts the same JSON body to sign
 * in; a token sign-in skips that check. A successful sign-in stores the reply and then the
 * profile, if it arrives. It then waits for a catalogue sync before popping back to home. Non-2xx
 * replies open the user-not-found screen with an empty message, while transport failures show the
 * throwable in an alert.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.google.gson.Gson
import com.obvotec.agylia.agylia.AgyliaService.SyncService
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.User.UserProfile
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LearnerPortalActivity
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.services.AuthenticatorService.AuthResponse
import com.obvotec.agylia.agylia.services.AuthenticatorService.AuthenticatorService
import com.obvotec.agylia.agylia.services.AuthenticatorService.SignInResponse
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The sign-in flow's actions for its screens on the home screen's navigation host: sign-in and
 * sign-out, password reset, registration, errors, and the account screen's buttons.
 */
class LoginController(val activity: BaseActivity) {
    /**
     * Looked up on every use rather than kept, so late callbacks use whatever host the activity
     * holds then; the lookup throws if home_nav_fragment holds no NavController.
     */
    private val navController
        get() = Navigation.findNavController(activity, ViewIds.home_nav_fragment)

    /**
     * Checks the credentials and signs in with them (signIn). Refused credentials show the error
     * screen.
     */
    fun login(userName: String, password: String) {
        val application = activity.agyliaApplication
        // For login("ann", "pw") this builds {"username":"ann","password":"pw"}, keys in mapOf's
        // insertion order.
        val credentials = Gson().toJson(mapOf("username" to userName, "password" to password))
        // The same body goes to validateCredentials and then to signIn; built from a String, it
        // holds its bytes and can be written twice.
        val body = RequestBody.create(MediaType.parse("application/json"), credentials)
        AuthenticatorService(application).validateCredentials(body, object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Any non-2xx reply, a refused password included, stops here; the return keeps
                // signIn from running.
                if (!response.isSuccessful) {
                    navController.navigate(ViewIds.user_not_found_fragment, bundleOf("message" to ""))
                    return
                }
                signIn(body)
            }

            // Reached when no usable HTTP reply arrives, for example with no network.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                showError(t.toString())
            }
        })
    }

    /** Signs in with the access token that a single sign-on gave, as login does with a name and password. */
    fun loginWithToken(token: String) {
        // Sends {"token":token} straight to signIn, so a refused token meets signIn's own non-2xx
        // check.
        signIn(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapOf("token" to token))))
    }

    /**
     * Signs in (the authenticator) with the body's credentials, stores the reply as the signed-in
     * user and the user's profile, syncs the user's catalogue and goes home. A refused sign-in shows
     * the error screen.
     */
    private fun signIn(body: RequestBody) {
        val application = activity.agyliaApplication
        AuthenticatorService(application).signIn(body, object : Callback<SignInResponse> {
            override fun onResponse(call: Call<SignInResponse>, response: Response<SignInResponse>) {
                if (!response.isSuccessful) {
                    navController.navigate(ViewIds.user_not_found_fragment, bundleOf("message" to ""))
                    return
                }
                // The sign-in reply is stored before the profile is requested, so the user counts
                // as signed in (UserSession.isSignedIn) even if that call fails.
                application.realmDB.saveUser(response.body()!!)
                // Requested by the userName in the sign-in reply; inside this callback, response
                // is the profile reply.
                ApiClient(application).fetchUserProfile(response.body()!!.userName, object : Callback<UserProfile> {
                    override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
                        // Saved only when it came back; either way the flow goes on to sync, so a
                        // missing profile never blocks sign-in.
                        if (response.isSuccessful) {
                            application.getUserSession().saveUserProfileInfo(response.body()!!)
                        }
                        syncAndGoHome()
                    }

                    override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                        syncAndGoHome()
                    }
                })
            }

            override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                showError(t.toString())
            }
        })
    }

    private fun syncAndGoHome() {
        // Home is shown only after onComplete; popBackStack with inclusive false drops every
        // screen above home_fragment, and does nothing if home is not on the stack.
        activity.agyliaApplication.getSyncService().sync(object : SyncService.Listener() {
            override fun onComplete() {
                navController.popBackStack(ViewIds.home_fragment, false)
            }
        })
    }

    /** Forgets the signed-in user with everything stored, and goes home. */
    fun logout() {
        activity.realmDB.clearRealmData()
        navController.popBackStack(ViewIds.home_fragment, false)
    }

    fun resetPassword() {
        navController.navigate(ViewIds.reset_password_fragment)
    }

    /** Asks the server to send the user a new password; an unknown user gets the error screen. */
    fun resetPassword(userName: String) {
        ApiClient(activity.agyliaApplication).resetUserPassword(userName, object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    navController.navigate(ViewIds.finished_reset_fragment)
                } else {
                    navController.navigate(ViewIds.user_not_found_fragment, bundleOf("message" to ""))
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                showError(t.toString())
            }
        })
    }

    /**
     * Needs the activity to be a HomeActivity; the cast throws ClassCastException for any other
     * BaseActivity.
     */
    fun register() {
        (activity as HomeActivity).getHomeNavigator().showRegister()
    }

    /** Shows the values of the registration form (label to value; fieldsMap: label to field name) to confirm. */
    fun register(fieldsMap: LinkedHashMap<String, String>, registerValues: LinkedHashMap<String, Any>) {
        // Both LinkedHashMaps go into the arguments as Serializable values under VALUES and
        // FIELDS, keeping their entry order.
        navController.navigate(ViewIds.confirm_register_fragment, bundleOf("VALUES" to registerValues, "FIELDS" to fieldsMap))
    }

    fun showError(message: String) {
        // A null listener on the button just dismisses the dialog.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(activity.translate("OK"), null)
            .show()
    }

    /** An empty message: the registration went through, back to sign-in; else the message shows as an error. */
    fun onRegistrationResult(message: String) {
        if (message.isEmpty()) {
            navController.popBackStack(ViewIds.pop_up_to_destination, false)
        } else {
            showError(message)
        }
    }

    /** The downloaded items and the room they take (the destination manage_storage_fragment). */
    fun openStorage() {
        navController.navigate(ViewIds.manage_storage_fragment)
    }

    /** The user's certificates (the destination certificates_fragment). */
    fun openCertificates() {
        navController.navigate(ViewIds.certificates_fragment)
    }

    /** The user's pages on the learner portal. */
    fun openPages() {
        openPortal()
    }

    /** The device's settings screen for the app. */
    fun openSettings() {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }

    /** Approvals are made on the learner portal. */
    fun openApprovals() {
        openPortal()
    }

    private fun openPortal() {
        val host = activity.agyliaApplication.applicationScope!!.host
        activity.startActivity(Intent(activity, LearnerPortalActivity::class.java).putExtra("loc", "https://$host"))
    }
}
