/*
 * Renders a catalogue item's description as Markdown and shows a tappable attachment counter for a
 * task. On view creation it fills an optional numeric argument, renders the description, then
 * updates the counter. Tapping the counter opens a bottom sheet that is stored on the parent task
 * fragment.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.TaskAttachments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.AttachmentBottomSheet
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.TaskItem
import com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.TaskLandingFragment
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds
import io.noties.markwon.Markwon

/**
 * taskFragment must be non-null whenever the task has attachments, because both the counter update
 * and the click handler dereference it with !!.
 */
class TaskAttachmentsFragment(var item: CatalogueItem, var taskItem: TaskItem, var taskFragment: TaskLandingFragment?) : Fragment() {

    private val argumentKey = "object"

    private fun onAttachmentsClicked(v: View) {
        taskFragment!!.attachmentBottomSheet!!.show((activity as BaseActivity).supportFragmentManager, "ModalBottomSheet")
    }

    /**
     * Takes the text in 60-character slices and appends each slice in order, so a 130-character
     * text is taken as 60, 60, then the final 10.
     */
    fun wrapText(text: String) : String {
        val maxLength = 60
        var txtWrapped = ""
        var rest = text
        while(rest.length > maxLength) {
            txtWrapped += rest.substring(0, maxLength)
            rest = rest.substring(maxLength)
        }

        txtWrapped += rest.substring(0)
        return txtWrapped
    }

     fun updateAttachmentCount() {
        //Update attachment text counter
        requireView().findViewById<TextView>(ViewIds.attachments_count).visibility = View.INVISIBLE
        val attCount = taskItem.attachments.size

        if(attCount > 0) {
            requireView().findViewById<TextView>(ViewIds.attachments_count).visibility = View.VISIBLE
            // Picks the wording by count: 1 gives "1 attachment" and 3 gives "3 attachments".
            if(attCount > 1) {
                requireView().findViewById<TextView>(ViewIds.attachments_count).text = "$attCount attachments"
            } else {
                requireView().findViewById<TextView>(ViewIds.attachments_count).text = "$attCount attachment"
            }

            var attachments = taskItem.attachments.toList()
            // Each call builds a fresh sheet from a copied list and replaces any sheet the parent
            // already held.
            taskFragment!!.attachmentBottomSheet = AttachmentBottomSheet()
            taskFragment!!.attachmentBottomSheet!!.setAttachments(attachments, item.id)

            requireView().findViewById<TextView>(ViewIds.attachments_count).setOnClickListener{
                v -> onAttachmentsClicked(v)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragment_task_attachments, container, false)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The number is shown only when the arguments contain the "object" key.
        arguments?.takeIf { it.containsKey(argumentKey) }?.apply {
            view.findViewById<TextView>(ViewIds.value).text = getInt(argumentKey).toString()
        }

        val descriptionTV = view.findViewById<TextView>(ViewIds.description)
        val markwon = Markwon.create(context!!)
        // taskItem.task must be non-null here, and its long description is appended straight after
        // the item description with no separator.
        if(item.getDescription() != null) {
            markwon.setMarkdown(descriptionTV, wrapText(item.getDescription() + taskItem.task!!.long_description))
        }

        // This has to run after the view exists, because it uses requireView.
        updateAttachmentCount()

    }

}
