/*
 * Shows the task's completion state and any saved evidence through show, and on submit posts the
 * typed text for the signed-in learner against the item's id. A successful reply replaces
 * taskItem, passes its completion state to the task screen if one was given, and redraws. A failed
 * call or an empty reply changes nothing.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.TaskAttachments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Catalogue.TaskItem
import com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment.TaskLandingFragment
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A task's submission tab: the learner's evidence so far, and the text to submit; a submission's
 * reply updates the task's status here and on the task screen.
 */
class SubmitFragment(var item: CatalogueItem, var taskItem: TaskItem, var taskFragment: TaskLandingFragment?) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_task_submit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        show(view)
        view.findViewById<View>(ViewIds.submit_btn).setOnClickListener {
            val app = (activity as BaseActivity).agyliaApplication
            // Read at tap time, so the text submitted is whatever the field holds then.
            val text = view.findViewById<EditText>(ViewIds.submit_text).text.toString()
            val learner = app.getUserSession().getUserProfileFromRealm()!!.ref
            ApiClient(app).submitTask(item.id, learner, text, object : Callback<TaskItem> {
                override fun onResponse(call: Call<TaskItem>, response: Response<TaskItem>) {
                    if (response.isSuccessful && response.body() != null) {
                        taskItem = response.body()!!
                        // Skipped when no task screen was passed; the reply's task must be
                        // present, or the !! throws.
                        taskFragment?.setStatusText(taskItem.task!!.completionState)
                        getView()?.let { show(it) }
                    }
                }

                // A failed call leaves the field and the status as they were.
                override fun onFailure(call: Call<TaskItem>, t: Throwable) {
                }
            })
        }
    }

    private fun show(view: View) {
        view.findViewById<TextView>(ViewIds.submit_status).text = taskItem.task!!.completionState
        // Saved evidence overwrites the field, including after a submit; with none, the field
        // keeps what was typed.
        taskItem.evidence?.let { view.findViewById<EditText>(ViewIds.submit_text).setText(it.text) }
    }
}
