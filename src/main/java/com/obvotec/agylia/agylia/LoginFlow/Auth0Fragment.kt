/*
 * Runs a token-based sign-in against an Auth0 tenant inside a WebView and returns the access token
 * to the hosting activity. onCreateView builds the redirect URI and authorize URL from the
 * application scope, clears cookies and loads the page. AuthenticationWebViewClient checks every
 * navigation. When one targets the redirect URI, it either reports failure or parses the URL
 * fragment into an AuthenticationResult, sets it as the activity result and stores the token in
 * the user session. A back-press callback registered in onCreate walks back through WebView
 * history. redirectUri must be assigned before any navigation is checked, and onCreateView does
 * this before calling loadUrl.
 */
package com.obvotec.agylia.agylia.LoginFlow

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.obvotec.agylia.agylia.BaseActivity

class Auth0Fragment : Fragment() {
    private var webView : WebView? = null
    private var ssoConnection : String? = null
    private var authUrl : String? = null
    /**
     * Path segment used for redirectUri; authUrl repeats the same value literally in its
     * redirect_uri parameter.
     */
    private val callbackPath : String = "sso-callback"
    private var redirectUri : String? = null
    /**
     * Kept in step with the WebView by doUpdateVisitedHistory, so it is enabled only while there
     * is a page to go back to.
     */
    private var backPressedCallback : OnBackPressedCallback? = null

    private inner class AuthenticationWebChromeClient : WebChromeClient() {

    }

    /**
     * Each read builds a new client instance.
     */
    internal val webChromeClient : WebChromeClient
        get() {
            return AuthenticationWebChromeClient() }

    private inner class AuthenticationWebViewClient : WebViewClient() {

        /**
         * When the callback is disabled, back presses fall through to the dispatcher's other
         * handlers, so back leaves the screen once history is exhausted.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)

            if (view != null) {
                backPressedCallback?.isEnabled = view.canGoBack()
            }
        }

        /**
         * Returning false lets the WebView load the URL itself. Returning true stops the load,
         * which happens once the redirect has been handled.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val parsedUri = Uri.parse(url)
            // Ordinary pages, such as the provider's login forms, load normally.
            if (!isCallbackUri(parsedUri))
                return false

            val errorCode = parsedUri.getQueryParameter("error")

            // An error may arrive as a query parameter or as a fragment such as
            // "#error=access_denied". In either case only a failure code is set, with no intent.
            if (errorCode != null || parsedUri.fragment?.startsWith("error") == true) {
                activity?.setResult(ResultCodes.AUTHENTICATION_FAILED)
                return true
            }

            // A callback with neither an error nor a fragment is loaded as an ordinary page.
            if (!url.contains("#"))
                return false

            // The callback carries its values as key=value pairs in the URL fragment
            val data = url.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Pairs are taken by position. For example, "#access_token=abc&expires_in=7200" gives
            // data = ["access_token=abc", "expires_in=7200"], so the token is "abc" and
            // responseValue is "7200".
            val responseKeyValue = data[1]
            val accessTokenKeyValue = data[0]
            val intent = Intent()
            val result = AuthenticationResult()

            // The token is the text between the first and second "=" of the first pair.
            val accessTokenValue = accessTokenKeyValue.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            result.accessToken = accessTokenValue
            result.responseValue = responseKeyValue.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            intent.putExtra(AUTHENTICATION_RESULT, result)
            activity?.setResult(Activity.RESULT_OK, intent)
            (activity as BaseActivity).agyliaApplication.getUserSession().storeToken(accessTokenValue)

            return true
        }
    }

    /**
     * Scheme and host are compared case-insensitively and the path exactly, while query and
     * fragment are ignored. This returns false until onCreateView has assigned redirectUri.
     */
    private fun isCallbackUri(uri: Uri): Boolean {
        val expected = Uri.parse(redirectUri ?: return false)
        return uri.scheme.equals(expected.scheme, ignoreCase = true) &&
            uri.host.equals(expected.host, ignoreCase = true) &&
            uri.path == expected.path
    }

    /**
     * Does nothing unless the view is attached and has history to return to.
     */
    fun tryNavigateBack() {
        val wv = webView
        if (wv != null) {
            if (wv.isAttachedToWindow && wv.canGoBack()) {
                wv.goBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with the fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when the fragment is destroyed.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback (this)
        {
            tryNavigateBack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val linearLayout = LinearLayout(context)
        // ssoConnection must be non-null here, because authUrl dereferences it with !!.
        ssoConnection = (activity as BaseActivity).agyliaApplication.applicationScope?.ssoConnection
        val ssoClient = (activity as BaseActivity).agyliaApplication.applicationScope?.ssoClient
        val tenant = (activity as BaseActivity).agyliaApplication.applicationScope?.getSsoTenant()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        redirectUri = "https://$tenant.auth0.com/$callbackPath"
        // Only the text before the first "!" is sent as the connection, so "corp!x" becomes
        // "corp". response_type=token makes the token come back in the URL fragment that the
        // client parses.
        authUrl = "https://$tenant.auth0.com/authorize?client_id=$ssoClient&response_type=token&connection=${ssoConnection!!.split("!".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]}&scope=openid%20profile%20email&redirect_uri=https://$tenant.auth0.com/sso-callback"

        webView = WebView(activity as BaseActivity).apply {
            this.setVerticalScrollBarEnabled(false)
            this.setHorizontalScrollBarEnabled(false)
            this.getSettings().javaScriptEnabled = true
            this.setLayoutParams(layoutParams)
            this.getSettings().savePassword = false
            // Clearing the cache and history means the first page has nothing to go back to.
            this.clearCache(true)
            this.clearHistory()
            settings.saveFormData = false
            settings.savePassword = false
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.saveFormData = false
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.allowFileAccess = true
            settings.allowUniversalAccessFromFileURLs = true
            this.getSettings().domStorageEnabled = true

            // Remote debugging is turned on only for debuggable builds. This is a process-wide
            // static switch.
            WebView.setWebContentsDebuggingEnabled(0 != (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getSettings().mixedContentMode =
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            // Start every sign-in without cookies from an earlier session
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            } else {
                // Before API 22, cookies are cleared through CookieSyncManager and then synced to
                // storage.
                val cookieSyncManager = CookieSyncManager.createInstance(activity)
                cookieSyncManager.startSync()
                val cookieManager: CookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookie()
                cookieManager.removeSessionCookie()
                cookieSyncManager.stopSync()
                cookieSyncManager.sync()
            }

            // Both clients are installed before loadUrl, so the first redirect is already
            // intercepted.
            this.webViewClient = AuthenticationWebViewClient()
            this.webChromeClient = this@Auth0Fragment.webChromeClient

            this.loadUrl(authUrl!!)
        }

        linearLayout.addView(webView)

        return linearLayout
    }

    companion object {
        private val TAG = Auth0Fragment::class.java.simpleName

        /**
         * Intent extra key under which the AuthenticationResult is returned.
         */
        val AUTHENTICATION_RESULT = "AUTHENTICATION_RESULT"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
