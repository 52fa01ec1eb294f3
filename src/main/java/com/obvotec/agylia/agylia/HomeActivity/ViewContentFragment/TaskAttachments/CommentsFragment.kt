/*
 * Draws taskItem's comments with show, and after a comment is sent it replaces taskItem with the
 * task the server returns and redraws. The send button posts the typed text for the signed-in
 * learner. Only a successful reply with a body clears the field and changes the list.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.TaskAttachments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Catalogue.TaskItem
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A task's comments tab: the comments so far, and a text to add one. */
class CommentsFragment(var taskItem: TaskItem) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_task_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        show(view)
        view.findViewById<View>(ViewIds.comment_send).setOnClickListener {
            val app = (activity as BaseActivity).agyliaApplication
            val text = view.findViewById<EditText>(ViewIds.comment_text)
            // A stored user profile is required, or the !! throws; its ref identifies the learner.
            val learner = app.getUserSession().getUserProfileFromRealm()!!.ref
            ApiClient(app).addTaskComment(taskItem.task!!.id, learner, text.text.toString(), object : Callback<TaskItem> {
                override fun onResponse(call: Call<TaskItem>, response: Response<TaskItem>) {
                    if (response.isSuccessful && response.body() != null) {
                        taskItem = response.body()!!
                        text.setText("")
                        // Uses the fragment's current view, which is null if the view was
                        // destroyed before the reply; in that case only taskItem is updated.
                        getView()?.let { show(it) }
                    }
                }

                override fun onFailure(call: Call<TaskItem>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Clears the list first so repeated calls do not append duplicate lines; each comment shows as
     * author, colon, text.
     */
    private fun show(view: View) {
        val list = view.findViewById<LinearLayout>(ViewIds.comments_list)
        list.removeAllViews()
        for (comment in taskItem.comments) {
            val line = TextView(requireContext())
            line.text = comment.author + ": " + comment.text
            list.addView(line)
        }
    }
}
