/*
 * Shows a login screen and picks which sign-in fragment fills its holder view: a form login or an
 * Auth0 fragment, chosen from the SSO connection string in the application scope. onCreateView
 * reads the HIDE argument, wires the close and flip buttons and caches the connection string.
 * onViewCreated then either opens registration through the home navigator or commits the first
 * sign-in fragment. The flip button switches between the two fragments.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds

class AuthLoginDialogFragment : Fragment() {

    /**
     * This is reset from the arguments in onCreateView, so a value set before the view exists does
     * not last.
     */
    var hideButton = false
    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    var showRegisterAfterCreation = false
    private var ssoConnection: String? = null

    private var holder: FrameLayout? = null
    private var doneButton: View? = null
    private var flipButton: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(LayoutIds.fragmentAuthLogin, container, false)
        hideButton = false
        if (arguments != null) {
            // Any arguments bundle must hold a Boolean under HIDE, since a missing key casts null
            // to a non-null Boolean and throws.
            hideButton = arguments?.getSerializable("HIDE") as Boolean
        }

        doneButton = v?.findViewById(ViewIds.authDoneButton)

        if (hideButton) {
            // Swallow back presses while the close button is hidden
            requireActivity().onBackPressedDispatcher.addCallback(this) {
            }
        }

        if (hideButton) {
            doneButton?.visibility = View.INVISIBLE
        }

        holder = v?.findViewById<View>(ViewIds.authHolder) as FrameLayout?

//        Event handler and onClick listener for clicking the close button
        doneButton!!.setOnClickListener {
            //Simply go back.
            activity!!.onBackPressed()
        }

//        Set up app flip to register.
        flipButton = v?.findViewById<View>(ViewIds.authFlipButton)
        flipButton!!.setOnClickListener {
            //        If we're on register/fragment 2 and click that, it should take us back to login/fragment 1
            if (childFragmentManager.backStackEntryCount == 2) {
                childFragmentManager.popBackStack()
            } else {
//If the shown fragment is a login form then...
                val shown: Fragment? = activity?.supportFragmentManager?.fragments?.get(1)
                val next: Fragment
                var authType = "form"
                // A LoginDialogFragment flips to Auth0Fragment with tag "auth0", and any other
                // fragment flips back to the form.
                if (shown is LoginDialogFragment) {
                    next = Auth0Fragment()
                    authType = "auth0"
                } else {
                    next = LoginDialogFragment()
                }
                changeFragment(next, authType)
            }
        }

        //        Track scope, configure form authentication if not sso formatted.
        ssoConnection =
            (activity as BaseActivity).agyliaApplication.applicationScope!!.ssoConnection

//        Hide the flip button unless the sso connection supports toggling.
        if (!supportsSSOToggle()) {
            flipButton!!.visibility = View.INVISIBLE
        }

        return v!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
//        Show registration on the home activity if requested.
        if (showRegisterAfterCreation) {
            (context as HomeActivity).getHomeNavigator().showRegister()
        } else {
            // With "a!direct", the toggle is supported and the form loads first. With "a!", Auth0
            // loads first. With "a", Auth0 loads and the flip button is hidden. A null or empty
            // string gives the form.
            if (ssoConnection != null && ssoConnection != "") {
                //        Default fragment to attach
                val f: Fragment = LoginDialogFragment()
                if (supportsSSOToggle()) {
                    if (ssoConnection!!.contains("!direct")) {
                        //                Do nothing
                    } else {
                        changeFragment(Auth0Fragment(), "auth0")
                        return
                    }
                } else {
                    changeFragment(Auth0Fragment(), "auth0")
                    return
                }

                changeFragment(f, "form")
            } else {
                changeFragment(LoginDialogFragment(), "form")
            }
        }
    }

    /**
     * Replaces whatever fills authHolder in the activity's fragment manager, adds no back stack
     * entry, and commits asynchronously.
     */
    fun changeFragment(fragment: Fragment, tag: String) {
        val ft: FragmentTransaction? = activity?.supportFragmentManager?.beginTransaction()
        ft?.replace(ViewIds.authHolder, fragment)
        ft?.commit()
    }

    fun toggleAuthButton(visible: Boolean) {
        // INVISIBLE keeps the button's layout space. Calling this before onCreateView throws.
        flipButton!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun supportsSSOToggle(): Boolean {
        // True for any string containing "!", including one containing "!direct".
        return ssoConnection != null && (ssoConnection!!.contains("!"))
    }
}
