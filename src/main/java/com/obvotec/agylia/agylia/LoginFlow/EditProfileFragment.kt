/*
 * Shows a user's profile as an editable list and sends the edited values to the server. onCreate
 * reads a serialized UserProfile and Field set from the arguments. onViewCreated then builds an
 * EditProfileAdaptor over them, this fragment and the shared registerValues map, so "fields" must
 * have been supplied by then. Both update methods post an UpdateUserBody keyed by the profile's
 * username. On an error they report it through the login controller and re-enable the submit
 * button. Only updateUserValue acts on success: it merges the values into the stored profile,
 * saves it, reloads any open profile screens and marks the user as updated.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.User.UserProfile
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.LoginFlow.Register.EditProfileAdaptor
import com.obvotec.agylia.agylia.LoginFlow.Register.Field
import com.obvotec.agylia.agylia.LoginFlow.Register.UpdateUserBody
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileFragment : Fragment() {

/**
 * Assigned only in setAdaptor, so reading it before onViewCreated throws an uninitialized-property
 * error.
 */
internal lateinit var editListAdaptor: EditProfileAdaptor
var user: UserProfile? = null
var fields: Field? = null
var act: BaseActivity? = null
/**
 * This same map instance is handed to the adaptor, so this fragment and the adaptor see the same
 * entries, kept in insertion order.
 */
internal var registerValues = linkedMapOf<String, Any>()

private fun onBackClick(fragment: EditProfileFragment, view: View) {
    fragment.activity!!.onBackPressed()
}

override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (arguments != null) {
        // A missing key yields null. A null "fields" later makes setAdaptor throw on its non-null
        // assertion.
        user = arguments!!.getSerializable("userProfile") as UserProfile?
        fields = arguments!!.getSerializable("fields") as Field?
    }
}

override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
): View? { // Inflate the layout for this fragment
    return inflater.inflate(LayoutIds.fragment_edit_profile, container, false)
}

override fun onDestroyView() {
    super.onDestroyView()
}


override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { view -> onBackClick(this@EditProfileFragment, view) }

    // A host that is not a BaseActivity throws ClassCastException here; a missing activity leaves
    // act null.
    act = activity as BaseActivity?
    setAdaptor()
    // setAdaptor must run before this line, since the lateinit adaptor is read here.
    requireView().findViewById<RecyclerView>(ViewIds.edit_profile_list)
        .setAdapter(editListAdaptor)
    val manager = LinearLayoutManager(context)
    requireView().findViewById<RecyclerView>(ViewIds.edit_profile_list)
        .setLayoutManager(manager)
}

fun setAdaptor() {
    editListAdaptor = EditProfileAdaptor(context!!, user, this, fields!!, registerValues)
}

fun updateUserLocation(values: LinkedHashMap<String, Any>) {

    // The username comes from the profile map; if the key is absent, the null cast to String
    // throws before any request is made.
    val body = UpdateUserBody(values, user!!.profile["username"] as String)

    val application = activity!!.getApplication() as AgyliaApplication
    ApiClient(application).updateUser(body, object : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            // A screen that the user has left (no activity, no view) is told nothing.
            (activity as HomeActivity? ?: return).getLoginController().showError(t.toString())
            // After the view is destroyed, view is null and the button update is skipped.
            view?.findViewById<Button>(ViewIds.submit_btn)?.setEnabled(true)
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            if (response.isSuccessful) {

            } else {
                (activity as HomeActivity? ?: return).getLoginController().showError("${response.code()} ${response.message()}")
                view?.findViewById<Button>(ViewIds.submit_btn)?.setEnabled(true)
            }
        }
    })
}

fun updateUserValue(values : HashMap<String, Any>) {
    // Callers must pass a LinkedHashMap; any other HashMap fails this cast with
    // ClassCastException.
    val body = UpdateUserBody(values as LinkedHashMap<String, Any>, user!!.profile["username"] as String)

    val application = act!!.getApplication() as AgyliaApplication
    val client = ApiClient(application)
    // The stored profile is read before the request, and the success path writes into this object;
    // the assertion throws if no profile is stored.
    val storedProfile : UserProfile = application.getUserSession().getUserProfileFromRealm()!!
    client.updateUser(body, object : Callback<Void> {
        // A failure shows the error and re-enables submit; a screen that the user has left (no
        // activity, no view) is told nothing.
        override fun onFailure(call: Call<Void>, t: Throwable) {
            (activity as BaseActivity? ?: return).getLoginController().showError(t.toString())
            view?.findViewById<Button>(ViewIds.submit_btn)?.setEnabled(true)
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            if (response.isSuccessful) {
                // The in-memory profile and the user store take the new values once the server has them.
                storedProfile.profile.putAll(values);
                application.getRealmDB().updateUser(storedProfile);
                // Relies on the first fragment in the activity's manager being the
                // NavHostFragment; otherwise the cast throws.
                val navHost: NavHostFragment = act!!.supportFragmentManager.fragments.get(0) as NavHostFragment
                var fragment: ProfileFragment? = null;
                // Every AccountDialogFragment is reloaded as soon as it is found, but only the
                // last ProfileFragment in the list is kept and reloaded after the loop.
                for(child in navHost.childFragmentManager.fragments)
                {
                    if(child is ProfileFragment) {
                        fragment = child;
                    }
                    if(child is AccountDialogFragment) {
                        child.loadUserProfile();
                    }
                }
                if(fragment != null) {
                    fragment.loadUserProfile()
                }
                // The server's profile, stored and shown again: its name follows the saved fields.
                (act as HomeActivity).controller.checkUserInfo(Unit)
                // The updated flag is set only after the store and the open screens have been
                // refreshed.
                act!!.setUserUpdated(true);
            } else {
                (activity as BaseActivity? ?: return).getLoginController().showError("${response.code()} ${response.message()}")
                view?.findViewById<Button>(ViewIds.submit_btn)?.setEnabled(true)
            }
        }
    })
}
}
