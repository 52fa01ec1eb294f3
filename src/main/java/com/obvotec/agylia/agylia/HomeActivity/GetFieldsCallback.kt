/*
 * Receives the field definitions requested by HomeActivityController.getFields and stores them
 * through the application. When a saved profile then fails checkuserIsValid against those fields,
 * it asks the controller to show the missing-information dialog.
 */
package com.obvotec.agylia.agylia.HomeActivity

import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.LoginFlow.Register.Field
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetFieldsCallback(private val application: AgyliaApplication, private val controller: HomeActivityController): Callback<Field> {
    override fun onFailure(call: Call<Field>, t: Throwable) {
        call.toString()
    }

    override fun onResponse(call: Call<Field>, response: Response<Field>) {
        if(response.isSuccessful) {
            this.application.saveFieldInfo(response.body()!!)
            val userProfile = application.getUserSession().getUserProfileFromRealm()
            // Without a saved profile nothing is checked, but the fields have still been stored
            // above.
            if(userProfile != null) {
                if(!userProfile.checkuserIsValid(response.body()!!.fields)) {
                    controller.showInvalidUserDialog()
                }
            }
        }
    }
}
