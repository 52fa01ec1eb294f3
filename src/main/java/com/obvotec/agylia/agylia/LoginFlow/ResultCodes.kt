package com.obvotec.agylia.agylia.LoginFlow

import android.app.Activity

/** Activity result codes of the sign-in flow. */
object ResultCodes {
    /** The single sign-on's redirect carried an error. */
    const val AUTHENTICATION_FAILED = Activity.RESULT_FIRST_USER
}
