/*
 * Shows the confirmation screen after a password reset: a translated message, a done button tinted
 * with the theme's primary colour, and a try-again button that is hidden. The done button and the
 * system back button both call navigateOut. navigateOut goes to next_destination with HIDE set to
 * false and clears the back stack up to and including pop_up_to_destination.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.obvotec.agylia.agylia.CustomUi.TranslatedTextView
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.download.ColorParsing

class FinishedResetDialog : Fragment() {
    /**
     * Assigned in onCreateView from the hosting HomeActivity; a host of any other type makes that
     * cast throw.
     */
    internal lateinit var loginController: LoginController
    internal lateinit var done: TranslatedTextView
    internal lateinit var errorText: TranslatedTextView
    internal lateinit var tryAgain: TranslatedTextView

    private fun onBackClick(fragment: FinishedResetDialog, view: View) {
        fragment.navigateOut();
    }

    fun navigateOut()
    {
        var bdl = Bundle();
        // The destination receives HIDE as false.
        bdl.putSerializable("HIDE", false);

        // Because the pop-up-to is inclusive, pop_up_to_destination itself is removed from the
        // back stack, so back cannot return to this screen.
        NavHostFragment.findNavController(this).navigate(
            ViewIds.next_destination,
            bdl,
            NavOptions.Builder().setPopUpTo(ViewIds.pop_up_to_destination, true).build()
        );
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(LayoutIds.fragment_finished_reset_dialog, container, false)
        loginController = (activity as HomeActivity).getLoginController()

        done = view.findViewById(ViewIds.done_btn)
        // The colour is null when there is no theme or no primary colour, and the assertion on the
        // next line then throws.
        val primary = (activity as HomeActivity).getAgyliaApplication().getApplicationTheme()?.primaryColor
        done.setTextColor(ColorParsing.INSTANCE.parseRgba(primary!!))
        errorText = view.findViewById(ViewIds.error_txt)
        errorText.setText(getString(StringIds.reset_finished_message))
        errorText.translate()
        tryAgain = view.findViewById(ViewIds.try_again_btn)
        // INVISIBLE hides the button but keeps its layout space.
        tryAgain.setVisibility(View.INVISIBLE)
        tryAgain.translate()
        done.setOnClickListener { view -> onBackClick(this, view) }
        done.translate()
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // Because it starts enabled, it replaces the default back handling while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(
            true // default to enabled
        ) {
            override fun handleOnBackPressed() {
                navigateOut();
                // handle back button's click listener
            }
        })

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
