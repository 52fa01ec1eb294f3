/*
 * A single-method contract: implementers redraw the account screen when loadUserProfile is called.
 */
package com.obvotec.agylia.agylia.LoginFlow

/** A screen that shows the signed-in user's profile (the account screen); it shows it again from the stored profile. */
interface ProfileFragment {
    fun loadUserProfile()
}
