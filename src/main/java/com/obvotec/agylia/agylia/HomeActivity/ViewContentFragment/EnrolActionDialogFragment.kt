/*
 * Shows a confirmation dialog for an enrolment action and reports a confirmed choice back to the
 * fragment that launched it. The message and both button labels come from the arguments, falling
 * back to string resources. onAttach binds the listener from targetFragment before any button can
 * be pressed. Only the positive button calls back, passing the sessionId and actionKey arguments
 * through unchanged.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obvotec.agylia.agylia.R

class EnrolActionDialogFragment : DialogFragment() {

    // Use this instance of the interface to deliver action events
    private lateinit var listener: EnrolActionDialogListener

    /* The target fragment of this dialog fragment must
    * implement this interface in order to receive event callbacks. */
    interface EnrolActionDialogListener {
        fun onPerformEnrolAction(sessionId: String, action: String)
    }

    private fun onPositiveAction(dialog: DialogInterface, which: Int) {
        // Send the positive button event back to the target fragment
        val sessionId = arguments?.getString("sessionId")!!
        val action = arguments?.getString("actionKey")!!
        listener.onPerformEnrolAction(sessionId, action)
    }

    private fun onNegativeAction(dialog: DialogInterface, which: Int) {
        // The negative button only dismisses the dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            // Use the Builder class for convenient dialog construction
            val builder = AlertDialog.Builder(it)
            // getString with a default falls back to the resource text only when the key is absent
            // or null, so callers pass "message", "positiveAction" or "negativeAction" only to
            // override the text; with no arguments bundle at all, the text is null.
            builder.setMessage(arguments?.getString("message", context?.getString(
                R.string.enrol_action_message)))
                .setPositiveButton(arguments?.getString("positiveAction", context?.getString(
                    R.string.enrol_action_positive)),
                    { dialog, id -> onPositiveAction(dialog, id) })
                .setNegativeButton(arguments?.getString("negativeAction", context?.getString(
                    R.string.enrol_action_negative)),
                    { dialog, id -> onNegativeAction(dialog, id)})
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    // Override the Fragment.onAttach() method to instantiate the EnrolActionDialogListener
    override fun onAttach(context: Context) {
        // The listener is assigned here, before onCreateDialog runs, so onPositiveAction uses it
        // without a check; it depends on the caller having set a target fragment before showing
        // the dialog.
        super.onAttach(context)
        // Verify that the target fragment implements the callback interface
        try {
            // Instantiate the EnrolActionDialogListener so we can send events to the host
            listener = targetFragment as EnrolActionDialogListener
        } catch (e: ClassCastException) {
            // The target fragment doesn't implement the interface, throw exception
            throw ClassCastException((context.toString() +
                    " must implement EnrolActionDialogListener"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
