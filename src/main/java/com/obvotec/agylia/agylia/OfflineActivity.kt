/*
 * Sets the offline layout as its whole content and adds nothing beyond BaseActivity.
 */
package com.obvotec.agylia.agylia

import android.os.Bundle

/** Opened by the start when there is no network and nothing stored to start from. */
class OfflineActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_offline)
    }
}
