/*
 * Shows a screen where the user enters a username and asks the host activity's LoginController to
 * reset that user's password. The submit button is enabled only while the username field is
 * non-empty. FieldTextWatcher re-runs that check after every edit, and a posted call runs it once
 * more after the view is created. The done button hands control back to the activity's back
 * handling.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.obvotec.agylia.agylia.AppColors
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.CustomUi.TranslatedButton

class ResetPasswordFragment : Fragment() {
    /**
     * Assigned in onCreateView, so checkFieldsForEmptyValues must not run before that or the
     * lateinit read throws.
     */
    internal lateinit var view: View
    internal lateinit var loginController: LoginController

    /**
     * One watcher instance, attached to userName in onCreateView.
     */
    private val mTextWatcher = FieldTextWatcher()
    internal lateinit var userName: EditText

    private fun onSubmitClick(view: View)
    {
        // Sends the raw field text with no trimming, so a username of only spaces is submitted as
        // is.
        loginController.resetPassword(userName.text.toString())
    }

    private fun onBackClick(view: View){
        activity?.onBackPressed()
    }

    private inner class FieldTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // no-op
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // no-op
        }

        /**
         * Fires after every edit, including deleting the last character, so the button state
         * follows each keystroke.
         */
        override fun afterTextChanged(theWatchedText: Editable) { // check all fields for empty values
            // check if all the fields are filled
            // and enable/disable submit button
            checkFieldsForEmptyValues()
        }
    }

    internal fun checkFieldsForEmptyValues()
    {
        // Only an exactly empty string counts as empty, so whitespace alone enables the button.
        if(userName.getText().toString() == "") {
            // Empty case: disabled, with disabled-text colour on the accent background; the
            // enabled branch swaps to accent text on the background colour.
            view.findViewById<TranslatedButton>(ViewIds.submitBtn).setEnabled(false)
            view.findViewById<TranslatedButton>(ViewIds.submitBtn).setTextColor(ResourcesCompat.getColor(resources, AppColors.disabledText, null))
            view.findViewById<TranslatedButton>(ViewIds.submitBtn).setBackgroundColor(ResourcesCompat.getColor(resources, AppColors.accent, null))

        }
        else{
            view.findViewById<TranslatedButton>(ViewIds.submitBtn).setEnabled(true)
            view.findViewById<TranslatedButton>(ViewIds.submitBtn).setTextColor(ResourcesCompat.getColor(resources, AppColors.accent, null))
            view.findViewById<TranslatedButton>(ViewIds.submitBtn).setBackgroundColor(ResourcesCompat.getColor(resources, AppColors.background, null))
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        view = inflater.inflate(LayoutIds.resetPassword, container, false)
        // Requires the hosting activity to be a BaseActivity; any other host makes this cast
        // throw.
        loginController = (activity as BaseActivity).getLoginController()

        userName = view.findViewById<EditText>(ViewIds.userNameTxt)

        // Starts disabled before any listener runs; the background colour is left for the posted
        // check to set.
        view.findViewById<TranslatedButton>(ViewIds.submitBtn).setEnabled(false)
        view.findViewById<TranslatedButton>(ViewIds.submitBtn).setTextColor(ResourcesCompat.getColor(resources, AppColors.disabledText, null))

        view.findViewById<TranslatedButton>(ViewIds.submitBtn).setOnClickListener { onSubmitClick(it) }
        userName.addTextChangedListener(mTextWatcher)

        view.findViewById<View>(ViewIds.doneBtn).setOnClickListener{onBackClick(it)}

        // Deferred until the view's message queue runs, so the check also sees any text placed in
        // the field after onCreateView returns.
        view.post{
            checkFieldsForEmptyValues()
        }

        return view
    }



    override fun onStart() {
        super.onStart()
    }


}
