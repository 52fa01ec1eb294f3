/*
 * Shows a forum page in a WebView and answers the page's single sign-on request with the signed-in
 * user's profile. onCreate reads the start address and the signing secret from the arguments, and
 * onViewCreated loads the address through ForumClient. When a navigation URL carries both sso and
 * sig, the client checks sig with HMAC-SHA256 keyed by the secret. It then loads a signed reply
 * URL instead of the one requested.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.R
import com.obvotec.agylia.agylia.download.Logger
import com.google.android.gms.common.util.Hex
import java.io.UnsupportedEncodingException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ForumFragment : Fragment() {

    internal lateinit var webView: WebView
    private var url: String? = null
    internal var secret: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val uriStr = it.getString("uri")
            // The page address is the loc query parameter of the uri argument, already URL-decoded
            // by getQueryParameter; without it url stays null and onViewCreated's url!! throws.
            url = Uri.parse(uriStr).getQueryParameter("loc")
            secret = it.getString("secret")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forum, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView = view.findViewById(R.id.webview)
        webView.webViewClient = ForumClient()
        webView.loadUrl(url!!)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is turned on only for debuggable builds; the
            // version check is there because this WebView call needs KitKat or later.
            WebView.setWebContentsDebuggingEnabled(requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        }
        webView.settings.javaScriptEnabled = true
    }

    private inner class ForumClient : WebViewClient() {
        /**
         * Returns null when the signature does not match, and shouldOverrideUrlLoading then lets
         * the original navigation go ahead. computeHmac yields lowercase hex and the comparison is
         * case-sensitive, so a sig only matches when it is written in lowercase.
         */
        private fun computeRedirect(path: String?, sso: String?, sig: String?): String? {
            if (computeHmac(sso) != sig) {
                Logger.getInstance().printLog("FORUMFRAGMENT", "Hash did not match forum sig")
                return null
            }

            val payload = sso!!.trim { it <= ' ' }
            // The decoded payload is itself a query string, so prefixing "?" lets Uri parse it:
            // "nonce=abc&return_sso_url=x" gives nonce "abc".
            val returnSso = Uri.parse("?" + String(Base64.decode(payload, Base64.DEFAULT)))
            val nonce = returnSso.getQueryParameter("nonce")
            val returnUrl = returnSso.getQueryParameter("return_sso_url")
            val user = (activity!!.application as AgyliaApplication).getUserSession().getUserProfileFromRealm()
            val externalId = user!!.ref
            val email = user.email
            val username = user.username

            // Every value is percent-encoded so an & or = in a name or email cannot split the
            // reply into extra parameters; username fills both name and userid.
            val rSso = "nonce=" + Uri.encode(nonce) + "&external_id=" + Uri.encode(externalId) + "&name=" + Uri.encode(username) + "&userid=" + Uri.encode(username) + "&email=" + Uri.encode(email)

            try {
                val base64data = Base64.encodeToString(rSso.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
                val rSig = computeHmac(base64data)
                // The reply is signed the same way as the incoming payload, so the other side can
                // check it with the shared secret.
                return returnUrl + "?sso=" + base64data + "&sig=" + rSig
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            return ""
        }

        // Lowercase hex HMAC-SHA256 of the text, keyed with the forum secret; empty on failure
        private fun computeHmac(text: String?): String {
            return try {
                val mac = Mac.getInstance("HmacSHA256")
                val key = secret!!.toByteArray(charset("UTF-8"))
                val keySpec = SecretKeySpec(key, "HmacSHA256")
                mac.init(keySpec)
                val sig = mac.doFinal(text!!.toByteArray(charset("UTF-8")))
                Hex.bytesToStringUppercase(sig).lowercase()
            } catch (e: Exception) {
                println("Error")
                ""
            }
        }

        /**
         * Returning true stops the WebView from loading the requested URL, because the signed
         * login URL is loaded in its place; returning false lets the normal navigation continue.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            if (uri != null && uri.queryParameterNames.contains("sso") && uri.queryParameterNames.contains("sig")) {
                val loginUrl = computeRedirect(uri.path, uri.getQueryParameter("sso"), uri.getQueryParameter("sig"))
                if (loginUrl != null) {
                    webView.loadUrl(loginUrl)
                    return true
                }
            }
            return false
        }
    }
}
