/*
 * Shows an error message taken from the fragment arguments, or keeps the layout's own text when
 * none is given. The try-again button, the done button and the system back press all call
 * navigateOut. That leaves the login flow and clears its back stack.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds

class UserNotFoundFragment : Fragment() {
    internal lateinit var done: TextView
    internal lateinit var tryAgain: TextView
    internal lateinit var text: TextView

    internal lateinit var message: String

    private fun onTryAgainClick(view: View){
        navigateOut()
    }

    private fun onDoneClick(view: View){
        navigateOut()
    }

    fun navigateOut(){
        // Pops up to and including loginFlowStart before navigating, so back cannot return into
        // the login flow.
        findNavController().navigate(ViewIds.navigateOutAction, null, NavOptions.Builder().setPopUpTo(ViewIds.loginFlowStart, true).build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "message" key yields "", which later keeps the layout's default text.
        message = arguments?.getString("message", "")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        var view = inflater.inflate(LayoutIds.userNotFound, container, false)

        done = view.findViewById(ViewIds.doneBtn)
        tryAgain = view.findViewById<TextView>(ViewIds.tryAgainBtn)
        text = view.findViewById<TextView>(ViewIds.errorTxt)

        // An empty message leaves the text already in the layout.
        if (message.count() > 0) {
            text.text = message
        }

        (activity as BaseActivity).translateView(text)

        // Enabled from creation, so it overrides the default back behaviour with navigateOut.
        val backPressCallback = object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                navigateOut()
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed when this fragment's view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)

        tryAgain.setOnClickListener{onTryAgainClick(it)}
        done.setOnClickListener{onDoneClick(it)}

        return view
    }
}
