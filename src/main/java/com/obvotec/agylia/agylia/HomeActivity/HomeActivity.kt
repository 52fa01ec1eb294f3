package com.obvotec.agylia.agylia.HomeActivity

import android.os.Bundle
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.LayoutIds

/** The home screen's activity, which the start opens: the navigation host home_nav_fragment. */
class HomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home)
    }
}
