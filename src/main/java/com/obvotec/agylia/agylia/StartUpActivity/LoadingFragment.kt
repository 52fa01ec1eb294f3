/*
 * Inflates the loading layout without attaching it, leaving that to the fragment manager.
 * newInstance takes no arguments and, being @JvmStatic, can be called from Java as
 * LoadingFragment.newInstance().
 */
package com.obvotec.agylia.agylia.StartUpActivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obvotec.agylia.agylia.LayoutIds

/** Shown while StartupActivity waits for the network state. */
class LoadingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.fragment_loading, container, false)

    companion object {
        @JvmStatic
        fun newInstance() = LoadingFragment()
    }
}
