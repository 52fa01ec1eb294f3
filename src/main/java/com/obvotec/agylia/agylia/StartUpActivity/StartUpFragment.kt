/*
 * Inflates the splash layout and keeps its progress bar in a public field. The field is null until
 * onCreateView runs and is replaced whenever the view is created again, so callers must check it
 * for null.
 */
package com.obvotec.agylia.agylia.StartUpActivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds

/** The splash screen of the start, whose progress bar StartupController moves on as the chain goes. */
class StartUpFragment : Fragment() {
    var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragment_start_up, container, false)
        progressBar = view.findViewById(ViewIds.progressBar)
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance() = StartUpFragment()
    }
}
