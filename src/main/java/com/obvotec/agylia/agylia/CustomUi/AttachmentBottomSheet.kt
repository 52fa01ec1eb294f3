/*
 * Lists an item's attachments in a bottom sheet and opens the one the user taps. onCreateView
 * builds the lines from the list that setAttachments stored, so setAttachments must be called
 * before the sheet is shown; otherwise the sheet is empty. A tap asks CloudContentService for the
 * file's address by file name and item id. Once the file is ready, the home activity's controller
 * opens it as a web file.
 */
package com.obvotec.agylia.agylia.CustomUi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.Data.Attachment
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.HomeActivity.HomeActivity
import com.obvotec.agylia.agylia.services.CloudContent.CloudContentCallback
import com.obvotec.agylia.agylia.services.CloudContent.CloudContentService
import com.obvotec.agylia.agylia.services.CloudContent.ContentRequestResponse

/**
 * The files attached to an item, one line each; a tap asks the content service for the file's
 * address and opens the file.
 */
class AttachmentBottomSheet : BottomSheetDialogFragment() {
    /**
     * The list may contain nulls; they are skipped when the lines are built.
     */
    private var attachments: List<Attachment?> = emptyList()
    private var itemId = ""

    fun setAttachments(attachments: List<Attachment?>, itemId: String) {
        this.attachments = attachments
        this.itemId = itemId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        // Null entries are dropped, so the sheet can show fewer lines than the list holds.
        for (attachment in attachments.filterNotNull()) {
            val line = TextView(requireContext())
            line.text = attachment.filename
            // Padding is given in pixels, not dp.
            line.setPadding(48, 36, 48, 36)
            line.setOnClickListener { open(attachment.filename) }
            list.addView(line)
        }
        return list
    }

    private fun open(filename: String) {
        // The sheet must be attached to a HomeActivity; otherwise the cast throws.
        val activity = activity as HomeActivity
        CloudContentService(activity.application as AgyliaApplication).fetchAttachmentURL(filename, filename, itemId, object : CloudContentCallback {
            // Only this callback acts. The course and attachment callbacks do nothing for an
            // attachment opened here.
            override fun onFileReady(name: String, url: String, requestResponse: ContentRequestResponse) {
                activity.controller.openWebfile(name, url)
            }

            override fun onCourseReady(item: CatalogueItem, requestResponse: ContentRequestResponse) {
            }

            override fun onAttachmentReady(attachment: Attachment, name: String, url: String, host: String, requestResponse: ContentRequestResponse) {
            }
        })
    }
}
