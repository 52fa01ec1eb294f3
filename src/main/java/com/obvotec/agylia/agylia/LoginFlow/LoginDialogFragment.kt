/*
 * A login screen fragment that connects the username and password fields, the reset-password and
 * register actions, and a list of legal items to the host HomeActivity's login controller.
 * onCreateView inflates the layout, colours the secondary buttons with the application theme's
 * primary colour, hides register when the application scope has no registration value, and
 * attaches one shared text watcher to both fields. Every text edit re-runs updateLoginButton,
 * which enables the login button and sets its colour. onViewCreated then loads the legal item
 * order from app storage into the list. The fragment must be attached to a HomeActivity, since it
 * casts activity throughout.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.AppColors
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.LoginFlow.Register.ConfigListAdaptor
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.download.ColorParsing
import com.google.android.material.textfield.TextInputEditText
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class LoginDialogFragment : Fragment() {
    lateinit var loginController: LoginController
    /**
     * Stays empty when the order file cannot be read, and onViewCreated checks its size
     * afterwards.
     */
    private var legalItems = ArrayList<String>()
    lateinit var loginButton: TextView
    lateinit var resetPassword: TextView
    lateinit var register: TextView
    lateinit var endPoint : TextView
    lateinit var legalList: RecyclerView
    lateinit var userName: EditText
    lateinit var password: TextInputEditText
    private val textWatcher = LoginTextWatcher()

    @Throws(IOException::class)
    private fun readLegalOrder(): ArrayList<String>{
        val hostPath = activity?.filesDir?.absolutePath
        val orderFile = "${hostPath}/legal-info/order.txt"

        val reader: BufferedReader = BufferedReader(FileReader(orderFile))
        val lines: ArrayList<String> = ArrayList()
        reader.forEachLine {
            lines.add(it)
        }
        reader.close()
        return lines
    }
    fun updateLoginButton(){
        //check user ID and password
        val buttonEnabled = (userName.text.toString() != "") && (password.text.toString() != "")
        rootView.findViewById<TextView>(ViewIds.LOGIN_LOGIN_BTN).isEnabled = buttonEnabled
        // The colour is chosen from loginButton.isEnabled, the same view just updated by id
        // lookup, so an empty password gives DISABLED_BUTTON.
        val buttonColorId = if (loginButton.isEnabled) AppColors.ENABLED_BUTTON else AppColors.DISABLED_BUTTON
        loginButton.setBackgroundColor(
            (activity as HomeActivity).resources.getColor(
                buttonColorId
            )
        )
    }

    /**
     * One instance serves both fields, and only afterTextChanged acts, once per edit.
     */
    private inner class LoginTextWatcher: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    lateinit var rootView: View
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(LayoutIds.LOGIN_FRAGMENT, container, false)
        val themeColor =
            (activity as HomeActivity).getAgyliaApplication().getApplicationTheme()?.primaryColor
        loginButton = rootView.findViewById<TextView>(ViewIds.LOGIN_LOGIN_BTN)
        resetPassword = rootView.findViewById<TextView>(ViewIds.LOGIN_RESET_PASS_BTN)
        resetPassword.setTextColor(ColorParsing.INSTANCE.parseRgba(themeColor!!))
        register = rootView.findViewById<TextView>(ViewIds.LOGIN_REGISTER_BTN)
        legalList = rootView.findViewById<RecyclerView>(ViewIds.LOGIN_LEGAL_LIST)
        register.setTextColor(ColorParsing.INSTANCE.parseRgba(themeColor))
        userName = rootView.findViewById<EditText>(ViewIds.LOGIN_USER_NAME_TXT)
        password = rootView.findViewById<TextInputEditText>(ViewIds.LOGIN_PASSWORD)
        endPoint = rootView.findViewById<TextView>(ViewIds.LOGIN_END_POINT_TXT)
        //modify display according to the features.
        if((activity as HomeActivity).getAgyliaApplication().getApplicationScope()?.registration == null ||
            (activity as HomeActivity).getAgyliaApplication().getApplicationScope()?.registration.equals("")) {
            // INVISIBLE hides the button but keeps its space in the layout.
            register.visibility = View.INVISIBLE
        }
        // Fetched before the click listeners are set so the lambdas and the adapter built in
        // onViewCreated share this controller.
        loginController = (activity as HomeActivity).getLoginController()
        // login stays disabled until both fields are filled
        loginButton.isEnabled = false
        loginButton.setOnClickListener {
            loginController.login(userName.text.toString(), password.text.toString())
        }

        resetPassword.setOnClickListener {
            loginController.resetPassword()
        }

        register.setOnClickListener {
            loginController.register()
        }
        userName.addTextChangedListener(textWatcher)
        password.addTextChangedListener(textWatcher)
        // Shows the application scope's host; a null scope leaves the text null.
        endPoint.setText((activity as HomeActivity).getAgyliaApplication().getApplicationScope()?.host)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A read failure is only logged, leaving the list without an adapter or layout manager.
        try {
            legalItems = readLegalOrder()
            legalList = view.findViewById<RecyclerView>(ViewIds.LOGIN_LEGAL_LIST)
            legalList.adapter = ConfigListAdaptor(loginController,legalItems)
            legalList.layoutManager = LinearLayoutManager(context)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Zero entries, including after a failed read, remove the LOGIN_LEGAL_EMPTY_TXT view from
        // the layout.
        if (legalItems.size<1) {
            view.findViewById<TextView>(ViewIds.LOGIN_LEGAL_EMPTY_TXT).visibility =View.GONE
        }
        // Run once before any typing so the disabled button already shows the disabled colour.
        updateLoginButton()

    }

}
