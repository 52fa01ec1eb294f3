/*
 * Builds a registration screen whose input fields come from an API call and gates the register
 * button on validation. onViewCreated reads the legal order file, attaches username and password
 * watchers and the accept switch, then requests the fields. FieldsCallback stores the response in
 * the application and keeps only visible entries (in email mode, also dropping the "mail" entry).
 * It then maps each label to its field name in fieldsMap, seeds registerValues with empty strings
 * and attaches the adapter. Text changes, switch toggles, onResume and a posted check all run
 * checkFields, which attaches onSubmit only when every rule passes; onSubmit hands fieldsMap and
 * registerValues to the login controller.
 */
package com.obvotec.agylia.agylia.LoginFlow.Register

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.TranslatedButton
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.regex.Pattern

class RegisterFragment : Fragment() {
    /**
     * Keyed by "Username", "Password" and each shown field's label. The same map instance is
     * handed to RegisterFieldsAdaptor and sent on submit, so checkFields sees every value stored
     * here.
     */
    internal var registerValues: LinkedHashMap<String, Any> = LinkedHashMap()
    internal lateinit var fieldsList: RecyclerView
    internal lateinit var configList: RecyclerView
    internal lateinit var fieldListAdaptor: RegisterFieldsAdaptor
    /**
     * Assigned only in FieldsCallback.onResponse. checkFields tests isInitialized, so the button,
     * and with it onSubmit's read of field.fields, stays off until the fields arrive.
     */
    internal lateinit var field: Field
    /**
     * checkFields reads this unconditionally. onViewCreated assigns it before the posted check and
     * before the fields request.
     */
    internal lateinit var acceptSwitch: Switch
    var fragmentView: View? = null

    private fun goBack(view: View) {
        activity!!.onBackPressed()
    }

    // Check the state of the switches
    private fun onAcceptChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // The arguments are ignored; any toggle re-runs the full validation.
        checkFields()
    }


    /**
     * Label-to-name lookup sent with registerValues so the receiver can translate the label keys
     * to API field names.
     */
    internal var fieldsMap : LinkedHashMap<String, String> = LinkedHashMap()


    /**
     * Reachable only while checkFields has the button enabled.
     */
    private fun onSubmit(view: View) {
        // hide the keyboard
        (activity as HomeActivity).hideSoftKeyboard(view)

        // Send the values of the edittexts - ensure that it maps correctly
        if(getUseEmailAsUsername() == true) {
            // In email mode the callback removed the "mail" entry from the shown list, so it is
            // put back here with the username text as its value.
            fieldsMap["Email Address"] = "mail"
            registerValues["Email Address"] =
                    requireView().findViewById<TextInputEditText>(R.id.username).text.toString()
        }

        // Walks the filtered list written back by the callback. Each spinner is found by a tag
        // equal to its label, and the selection is stored under the field's name rather than its
        // label.
        for(f in field.fields) {
            if(f.type() == "choice") {
                val spinner = fragmentView!!.findViewWithTag<Spinner>(f.label())
                val selection = spinner.selectedItem.toString()
                registerValues[f.name()] = selection
            }
        }

        (activity as HomeActivity).getLoginController().register(fieldsMap, registerValues)
    }

    internal var legalItems: ArrayList<String> = arrayListOf()

    // Reads the order file from the legal info folder, one entry per line
    private fun readLegalOrder() : ArrayList<String> {
        // Any exception, including a missing file, ends reading early and returns whatever lines
        // were collected, possibly none.
        val legalOrder : ArrayList<String> = ArrayList()

        try {
            val legalInfoPath = activity?.filesDir?.absolutePath + "/legal-info/order.txt"
            val br = BufferedReader(FileReader(legalInfoPath))
            do {
                // readLine yields null at end of file, which ends the loop. Blank lines are kept
                // as empty entries.
                val line = br.readLine() ?: break
                legalOrder.add(line)
            } while (true)
            br.close()
        } catch (exception : Exception) {

        }

        return legalOrder
    }

    /**
     * Asynchronous: fields, fieldsMap and the adapter are only set later, inside FieldsCallback.
     */
    private fun fetchFields() {
        val application = activity!!.application as AgyliaApplication
        ApiClient(application).fetchRegistrationFields(FieldsCallback(application, this))
    }

    class FieldsCallback(private val application: AgyliaApplication, private val fragment: RegisterFragment) : Callback<Field> {
        override fun onResponse(call: Call<Field>, response: Response<Field>) {
            if (response.isSuccessful) {
                // A successful response is assumed to carry a body. The fragment then reads its
                // copy back from the application rather than using the body directly.
                application.saveRegistrationField(response.body()!!)
                fragment.field = application.registrationField()!!

                // Hidden entries are dropped here, before the loop below also checks isHidden.
                var fieldList = fragment.field.fields.filter {!it.isHidden()}


                // See if read using email as username is enabled
                val newFieldList = ArrayList<FieldEntry>()
                newFieldList.addAll(fieldList)

                // After any removal, index resets to 0 and the scan restarts; entries already in
                // fieldsMap are rewritten with the same values. Example in email mode: [A, mail,
                // B] maps A, removes mail, remaps A, then maps B, giving [A, B].
                var index = 0
                while(index < newFieldList.size) {
                    if (newFieldList.size >= 1 && newFieldList[index].isHidden()) {
                        newFieldList.remove(newFieldList[index])
                        index = 0;
                    }
                    if (newFieldList.size >= 1) {
                        if (fragment.getUseEmailAsUsername() == true && newFieldList[index].name() == "mail") {
                            newFieldList.remove(newFieldList[index])
                            index = 0;
                        }
                        if(newFieldList.size >= 1) {
                            fragment.fieldsMap[newFieldList[index].label()] = newFieldList[index].name()
                            index++
                        }
                    }
                }

                if (newFieldList.size >= 1) {
                    for(i in newFieldList.indices) {
                        // Seeding each label with "" keeps checkFields failing until every shown
                        // field gets a value. Example: labels A and B give {Username, Password, A:
                        // "", B: ""}.
                        fragment.registerValues[newFieldList[i].label()] = ""
                    }
                }

                // Written back so setAdaptor and onSubmit work on the filtered list only.
                fragment.field.fields = newFieldList

                // Skipped when the fragment is no longer attached, because the adapter and layout
                // manager need a context.
                if(fragment.context != null) {
                    fragment.setAdaptor(fragment.field)
                    fragment.fieldsList.adapter = fragment.fieldListAdaptor
                    // indicate the orientation
                    fragment.fieldsList.layoutManager = LinearLayoutManager(fragment.context)
                }
            }
        }

        /**
         * On failure nothing is set, so the fields list gets no adapter and submit stays disabled;
         * the error shows.
         */
        override fun onFailure(call: Call<Field>, t: Throwable) {
            (fragment.activity as HomeActivity?)?.getLoginController()?.showError(t.toString())
        }

    }

    /**
     * Null when no arguments were passed. The "== true" checks treat that as off, but the "==
     * false" check in the username watcher does not.
     */
    private fun getUseEmailAsUsername(): Boolean? {
        return arguments?.getBoolean("useEmailAsUsername")
    }

    /**
     * field must be non-null. Without a context the adapter is left unassigned.
     */
    fun setAdaptor(field: Field?) {
        if(context != null) {
            fieldListAdaptor =
                RegisterFieldsAdaptor(context!!, this, field!!, registerValues)
        }
    }

    fun translate(view: TextView) {
        (activity as BaseActivity).translateView(view)
    }

    // update fields
    fun updateRegisterFields(field: String, value : Any) {
        // Adds the key if absent, otherwise replaces its value.
        registerValues[field] = value
    }


    /**
     * Passes only if the fields have arrived, the password matches the regex, the username is
     * non-empty (in email mode a valid email address), the switch is on and every registerValues
     * value is non-empty. The password error is refreshed on every call, even before typing.
     */
    fun checkFields() {
        // Throws if the view is not created. The callers run this only from the view's listeners,
        // onResume and a post on the button.
        val view = requireView()
        // Check the password
        var allSet = isValidPassword(view.findViewById<TextInputEditText>(R.id.password).text.toString())
        if(allSet == false) {
            val home = activity as HomeActivity
            view.findViewById<TextInputEditText>(R.id.password).setError(activity?.resources?.getString(
                    R.string.invalid_password )?.let {
                home.translate(
                        it
                )
            }, null)
        } else {
            view.findViewById<TextInputEditText>(R.id.password).setError(null)
        }

        // An empty username fails in both modes. Email mode also needs a valid address below.
        if(view.findViewById<TextInputEditText>(R.id.username).text?.isEmpty()!!) {
            allSet = false
        }

        if(getUseEmailAsUsername() == true && !isValidEmail(view.findViewById<TextInputEditText>(R.id.username).text.toString())) {
            allSet = false
        }

        if(!this::field.isInitialized) {
            allSet = false
        }

        if(acceptSwitch.isChecked != true) {
            allSet = false
        }

        // Covers Username, Password and every seeded label. One empty value, e.g. A: "", is enough
        // to disable the button.
        for(value in registerValues.values) {
            if(value.toString().isEmpty()) {
                allSet = false
            }
        }

        // Fix the button
        if(allSet) {
            view.findViewById<TranslatedButton>(R.id.register_button).run {
                isEnabled = true

                setBackgroundColor((activity as HomeActivity).resources.getColor(R.color.button_enabled_background))
                setTextColor((activity as HomeActivity).resources.getColor(R.color.button_enabled_text))

                // The listener is attached again on each passing check, replacing the earlier one.
                setOnClickListener{ onSubmit(it) }
            }
        } else {
            view.findViewById<TranslatedButton>(R.id.register_button).run {
                // Removing the listener as well as disabling the button keeps onSubmit from
                // running while any rule fails.
                setOnClickListener(null)
                isEnabled = false
                setTextColor(ResourcesCompat.getColor(this@RegisterFragment.resources, R.color.button_disabled_text, null))
                setBackgroundColor(ResourcesCompat.getColor(this@RegisterFragment.resources, R.color.button_disabled_background, null))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    /**
     * Runs the checks again on return, since values may have changed while the fragment was
     * paused.
     */
    override fun onResume() {
        super.onResume()

        checkFields()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start out view
        fragmentView = view

        // Find the list that shows the fields
        fieldsList = view.findViewById(R.id.fields_list)

        // Get the fields from the application - handled in the API call area
        val application = activity!!.application as AgyliaApplication
        application.applicationScope!!.getRegistration()


        if(getUseEmailAsUsername() == true) {
            view.findViewById<TextInputLayout>(R.id.username_layout).hint = activity?.resources?.getString(R.string.email_address)
            view.findViewById<TextInputEditText>(R.id.username).invalidate()
        }

        try {
            legalItems = readLegalOrder()
        } catch(e: IOException) {
            e.printStackTrace()
        }

        // back button click listener
        view.findViewById<View>(R.id.back_button).setOnClickListener{  goBack(it)  }


        // Seeds both keys before any typing, so the values check fails while either is empty.
        registerValues["Username"] = view.findViewById<TextInputEditText>(R.id.username).text.toString()
        registerValues["Password"] = view.findViewById<TextInputEditText>(R.id.password).text.toString()

        // See if user is using email address or username
        view.findViewById<TextInputEditText>(R.id.username).addTextChangedListener(object : TextWatcher
        {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                registerValues["Username"] = view.findViewById<TextInputEditText>(R.id.username).text.toString()
                // Make sure this is a valid email address if the email is used as username
                if(getUseEmailAsUsername() == false || isValidEmail(s.toString())) {
                    checkFields()
                } else { // else set error on edittext
                    // This literal message is not passed through translate, unlike the password
                    // error.
                    view.findViewById<TextInputEditText>(R.id.username).setError("Enter a valid email address", null)
                    checkFields()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // password listening
        view.findViewById<TextInputEditText>(R.id.password).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Both keys are refreshed so registerValues matches the two inputs whichever one
                // changed.
                registerValues["Username"] = view.findViewById<TextInputEditText>(R.id.username).text.toString()
                registerValues["Password"] = view.findViewById<TextInputEditText>(R.id.password).text.toString()
                checkFields()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Accept switch
        acceptSwitch = view.findViewById(R.id.agree_switch)

        translate(acceptSwitch)
        // Button and state are forwarded but unused; any change simply re-runs checkFields.
        acceptSwitch.setOnCheckedChangeListener(){ button, isChecked -> onAcceptChanged(button, isChecked) }

        // Call the api to get all of the fields
        fetchFields()


        val loginController = (activity as HomeActivity).getLoginController()
        configList = view.findViewById(R.id.config_list)
        // Gets the list read above at this moment, empty if the order file could not be read.
        configList.adapter = ConfigListAdaptor(loginController, legalItems)
        // indicate the orientation
        configList.layoutManager = LinearLayoutManager(context)


        // Delay check fields until all fields are rendered
        view.findViewById<TranslatedButton>(R.id.register_button).post{
            // Runs after the current layout pass, once the views above have been set up.
            checkFields()
        }
    }

    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isValidPassword(password : String): Boolean {
        // The pattern comes from a string resource and is compiled on every call. matches() needs
        // the entire password to fit it, not just a part, and a detached fragment throws on the
        // forced unwrap.
        val passwordREGEX =
                Pattern.compile(activity?.resources?.getString(R.string.password_regex)!!)
        return passwordREGEX.matcher(password).matches()
    }
}
