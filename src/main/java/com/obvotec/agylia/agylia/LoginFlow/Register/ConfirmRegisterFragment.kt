/*
 * Shows the values a user entered for registration, then sends them to the server and reports the
 * outcome. onCreate reads the entered values and the field-name map from the arguments, and
 * onViewCreated lists them and wires the register button. A click builds the request body from
 * both maps and posts it. On success it follows the returned status link with a second request.
 * Each outcome reaches the HomeActivity's login controller as a string, where an empty string
 * means no error.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import com.obvotec.agylia.agylia.services.PAPIEndpoint.StatusResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfirmRegisterFragment : Fragment() {
    /**
     * Status codes returned by the status endpoint, compared against StatusResponse.status in
     * checkReachStatus.
     */
    private val FAILED_RESPONSE = 1
    private val PENDING_RESPONSE = 2
    private val SUCCESS_RESPONSE = 3
    /**
     * Entered values by field key, in the order they were added, including the Password entry.
     */
    internal var userProfileValues = LinkedHashMap<String, String>()
    /**
     * Maps a field key to the name the server expects; keys without an entry are sent unchanged.
     */
    internal var fieldsMap = LinkedHashMap<String, String>()
    internal lateinit var values_list: RecyclerView
    internal lateinit var adaptor: ConfirmRegisterAdaptor

    /**
     * Takes Password out into its own argument and renames every other key through fieldsMap when
     * it has an entry. For example, Username=ann becomes username=ann once onViewCreated has added
     * that mapping. Throws if no Password entry exists.
     */
    private fun createBody(): RegisterUserBody{
        val map = HashMap<String, String>()
        var password: String? = null
        for(key in userProfileValues.keys){
            if(key == "Password"){
                password = userProfileValues[key]
            }else{
                if(fieldsMap.containsKey(key)){
                    map[fieldsMap[key]!!] = userProfileValues[key]!!
                }else {
                    map.put(key, userProfileValues[key]!!)
                }
            }
        }
        return RegisterUserBody(map, password!!)
    }

    private fun submitRegistration(view: View){
        // Disabled first so a second tap cannot send the registration again while the request is
        // in flight; only a failed registration call turns it back on.
        requireView().findViewById<Button>(R.id.register_button).isEnabled = false
        ApiClient(activity?.application as AgyliaApplication).registerUser(createBody(), object : Callback<Void> {
            // A screen that the user has left (no activity, no view) is told nothing.
            override fun onFailure(call: Call<Void>, t: Throwable) {
              (activity as HomeActivity? ?: return).loginController.onRegistrationResult(t.toString())
                view?.findViewById<Button>(R.id.register_button)?.isEnabled = true
            }
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if(response.isSuccessful) {
                    // The Location header points at the status resource of the registration
                    val link = response.headers()["Location"]!!.replace("/status/", "")
                    checkReachStatus(link)
                }else {
                    (activity as HomeActivity? ?: return).loginController.onRegistrationResult("${response.code()} ${response.message()}")
                    view?.findViewById<Button>(R.id.register_button)?.isEnabled = true
                }
            }
        })
    }
    public fun checkReachStatus(status: String){
        ApiClient((activity ?: return).application as AgyliaApplication).getRegistrationStatus(status, object: Callback<StatusResponse>{
            // A failed status request does not re-enable the register button.
            override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                (activity as HomeActivity? ?: return).loginController.onRegistrationResult(t.toString())
            }

            override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
                // Pending and done registrations report an empty result (no error). A failed one
                // passes the server's message on; an unsuccessful reply (no body), its HTTP status.
                if(response.body() == null){
                    (activity as HomeActivity? ?: return).loginController.onRegistrationResult("${response.code()} ${response.message()}")
                }else if(response.body()!!.status == PENDING_RESPONSE || response.body()!!.status == SUCCESS_RESPONSE){
                    (activity as HomeActivity? ?: return).loginController.onRegistrationResult("")
                }else{
                    (activity as HomeActivity? ?: return).loginController.onRegistrationResult(response.body()!!.message)
                }
            }
        });
    }
    /**
     * True when the application's registration scope says the username is the email. Throws if the
     * fragment is detached or no scope is set.
     */
    val isEmailUser: Boolean
        get() = (activity!!.application as AgyliaApplication).applicationScope!!.registration == "usernameIsEmail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments must be supplied as serializable maps, or the cast fails here.
        userProfileValues = arguments?.getSerializable("VALUES") as LinkedHashMap<String, String>
        fieldsMap = arguments?.getSerializable("FIELDS") as LinkedHashMap<String, String>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_confirm_reg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added before the adaptor and createBody read the map, so the Username value is sent
        // under the name username.
        fieldsMap.put("Username", "username")
        values_list = view.findViewById<RecyclerView>(R.id.values_list)
        adaptor = ConfirmRegisterAdaptor(this, fieldsMap, userProfileValues)
        values_list.adapter = adaptor
        val llm = LinearLayoutManager(context)
        values_list.setLayoutManager(llm)
        // The lambda's view is the tapped button, which is handed to submitRegistration.
        requireView().findViewById<Button>(R.id.register_button).setOnClickListener{ view -> submitRegistration(view)}
    }
}
