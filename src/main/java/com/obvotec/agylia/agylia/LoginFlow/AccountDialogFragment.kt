/*
 * Shows the signed-in user's account screen: name, username and avatar from the stored profile,
 * plus rows that hand off to the LoginController for logout, storage, certificates, approvals,
 * pages and settings. onCreate reads lines from a file under the app's files directory, and
 * onResume hands them with the controller to a ConfigListAdaptor for the RecyclerView.
 * onCreateView must bind imageView and the text views before checkUserInfo runs, because
 * checkUserInfo writes to them. onViewCreated then translates text in the parent view and, if the
 * arguments carry the go_to_edit flag, forwards once to the edit screen.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.LoginFlow.Register.ConfigListAdaptor
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.avatar.AvatarService
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * Agylia account fragment
 */
class AccountDialogFragment: Fragment(), ProfileFragment {
    /**
     * Taken from the host BaseActivity in onCreateView; every click listener and the config list
     * adapter delegate to it.
     */
    internal lateinit var  loginController: LoginController
    internal lateinit var logout: View
    internal lateinit var storageButton: View
    internal lateinit var doneButton: TextView
    internal lateinit var userName: TextView
    internal lateinit var userHolder: View
    internal lateinit var userEmail: TextView
    internal lateinit var imageView: ImageView
    /**
     * Starts empty and stays empty if reading the file fails in onCreate, so the adapter can
     * receive an empty list.
     */
    internal var orderLines = ArrayList<String>()
    internal lateinit var configList: RecyclerView

    /**
     * Argument key checked in onViewCreated; its Boolean value is passed on to the edit screen
     * under the same key.
     */
    val goToEdit: String  =  "go_to_edit"

    @Throws(IOException::class)
    private fun readOrderLines(): ArrayList<String> {
        var data = ArrayList<String>()
        val bufferedReader = BufferedReader(FileReader(activity?.filesDir?.absolutePath + "/user-info/order.txt"))

        while (true) {
            // readLine returns null at end of stream, and the elvis break ends the loop there.
            val line = bufferedReader.readLine() ?: break
            data.add(line)
        }
        bufferedReader.close()

        return data;
    }


    /**
     * Walks the tree depth-first and replaces each TextView's text with BaseActivity.translate of
     * its current text. Buttons and edit fields subclass TextView, so they are translated too.
     */
    fun recursiveLoopChildren(viewGroup: ViewGroup){
        for(i in 0 until viewGroup.childCount){
            val v = viewGroup.getChildAt(i)
            if(v is ViewGroup){
                recursiveLoopChildren(v)
            }else if(v is TextView){
                v.text = (activity as BaseActivity).translate( v.text!!.toString())
            }

        }
    }

    fun checkUserInfo(){
        // Reads the stored profile on every call rather than caching it, so each call shows
        // whatever is stored at that moment.
        val user = (activity as BaseActivity).agyliaApplication.getUserSession().getUserProfileFromRealm()!!
        val username = user.username
        val name = user.name
        val email = user.email
        val avatarService = AvatarService(email)
        avatarService.loadProfileImage(imageView)
        userName.text = name
        // The username fills the email text view; the email only feeds the avatar lookup.
        userEmail.text = username.toString()
    }

    /**
     * Needs onCreateView to have run first, since checkUserInfo writes to lateinit views.
     */
    override fun loadUserProfile() {
        checkUserInfo()
    }

    /** What the edit screen needs besides the caller's values: the stored profile and the profile's fields. */
    private fun editArguments(): Bundle {
        val application = (activity as BaseActivity).agyliaApplication
        return bundleOf("userProfile" to application.getUserSession().getUserProfileFromRealm(), "fields" to application.getFieldInfo())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Caught so the screen still opens without the file, with an empty list.
            orderLines = readOrderLines()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.agylia_account_fragment, container, false)
        val config = (activity as BaseActivity).agyliaApplication.applicationTheme
        val primaryColor = config?.primaryColor
        loginController = (activity as BaseActivity).getLoginController()
        logout = view.findViewById(R.id.logout_btn)
        doneButton = view.findViewById(R.id.done_btn)

        storageButton = view.findViewById(R.id.manage_storate_btn)
        userName = view.findViewById(R.id.user_name_txt)
        userEmail = view.findViewById(R.id.user_email_txt)
        userHolder = view.findViewById(R.id.user_holder)

        userHolder.setOnClickListener {
            this.findNavController().navigate(R.id.action_account_to_edit, editArguments())
        }

        logout.setOnClickListener {
            loginController.logout()
        }
        doneButton.setOnClickListener {
            // Done acts like the back button and leaves it to the activity's back handling.
            activity?.onBackPressed()
        }

        storageButton.setOnClickListener {
            loginController.openStorage()
        }

        val agyliaApplication = activity?.application as AgyliaApplication
        val myCertificatesView = view.findViewById<RelativeLayout>(R.id.my_certificates_id)
        val myApprovalsView = view.findViewById<RelativeLayout>(R.id.my_approvals_id)

        val mainConfig = agyliaApplication.applicationConfig
        // The certificates row is clickable only when a config exists and showCerts is true;
        // otherwise GONE removes it from the layout.
        if (mainConfig != null && mainConfig.showCerts) {
            myCertificatesView?.setOnClickListener {
                loginController.openCertificates()
            }
        } else {
            myCertificatesView?.visibility = View.GONE
        }

        val myPagesView = view.findViewById<RelativeLayout>(R.id.my_pages_id)
        myPagesView?.setOnClickListener {
            loginController.openPages()
        }

        val settingsView = view.findViewById<RelativeLayout>(R.id.settings_id)
        settingsView?.setOnClickListener {
            loginController.openSettings()
        }


        val appConfig = agyliaApplication.applicationConfig!!
        if(appConfig.showApprovals){
            myApprovalsView?.setOnClickListener {
                loginController.openApprovals()
            }
        }else{
            myApprovalsView?.visibility = View.GONE
        }

        // Bound before checkUserInfo below, which loads the avatar into it.
        imageView = view.findViewById(R.id.avatar_img)
        configList = view.findViewById(R.id.config_list)


        //load user profile
        checkUserInfo()




        val app_package_name: String = (activity as BaseActivity).packageName
        // Runs after the config checks, so for this one package id the approvals, pages and
        // settings rows become INVISIBLE and keep their space. An approvals row that was set GONE
        // above takes its space again.
        if((app_package_name == "com.agylia.apps.cim.cpd") && myApprovalsView != null){

            myApprovalsView.visibility = View.INVISIBLE
            myPagesView?.visibility = View.INVISIBLE

            if(settingsView != null){
                settingsView.visibility = View.INVISIBLE
            }

        }




        return view
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The adapter is rebuilt on every resume from the same orderLines. orderLines is read only
        // in onCreate, so file changes after creation do not show.
        configList.adapter = ConfigListAdaptor(loginController, orderLines)
        configList.layoutManager = LinearLayoutManager(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts from the parent container rather than this view, so sibling views in that
        // container are translated too.
        recursiveLoopChildren(view.parent as ViewGroup)

        if(this.arguments != null){
            if(this.arguments!!.containsKey(goToEdit)){
                // go to the account edit fragment
                val dataBundle = editArguments()
                var goToEditArgument = this.arguments!!.get(goToEdit)
                // The cast requires the go_to_edit value to be a Boolean.
                dataBundle.putBoolean(goToEdit, (goToEditArgument as Boolean))

                // Removing the key means a later onViewCreated, such as when coming back from the
                // edit screen, does not navigate again.
                this.arguments!!.remove(goToEdit)
                this.findNavController().navigate(R.id.action_account_to_edit, dataBundle)
            }
        }
    }
}
