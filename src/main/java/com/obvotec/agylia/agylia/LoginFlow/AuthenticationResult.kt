/*
 * A plain holder for the two strings a sign-on returns, both null until set; being Serializable,
 * it can travel in a Bundle.
 */
package com.obvotec.agylia.agylia.LoginFlow

import java.io.Serializable

/** What a single sign-on gave: the access token and the redirect's next value (Auth0Fragment). */
class AuthenticationResult : Serializable {
    var accessToken: String? = null
    var responseValue: String? = null
}
