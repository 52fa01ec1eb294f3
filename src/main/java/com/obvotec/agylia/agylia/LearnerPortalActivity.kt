/*
 * Hosts the learner portal in a WebView that is signed in through a single sign-on callback URL.
 * onCreate builds a payload of the user name and a five-minute UTC expiry, Base64-encodes it,
 * signs the encoded text with the API key, and loads the portal URL carrying both values. The
 * Chrome client sends new-window links to an external app and passes file choosing to the system
 * picker. onActivityResult then hands the picked URIs back through the stored uploadCallback.
 * After each page load, the WebView client injects local-storage values and the bundled
 * stylesheet.
 */
package com.obvotec.agylia.agylia

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.util.Base64
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.gms.common.util.Hex

import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class LearnerPortalActivity : BaseActivity() {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private var fileChooserRequestCode: Int = 1001
    /**
     * Holds the WebView's upload callback from onShowFileChooser until onActivityResult answers
     * it, and is then cleared so each callback is used once.
     */
    private var uploadCallback: ValueCallback<Array<Uri>>? = null
    private var data:String = ""
    /**
     * Portal base URL from the "loc" intent extra; it is the prefix of the sign-on URL.
     */
    private var location: String? = null
    lateinit var webView: WebView

    /**
     * Returns the HMAC-SHA256 of the UTF-8 data as 64 lowercase hex characters, with the key's
     * UTF-8 bytes as the secret; any exception yields an empty string.
     */
    private fun hmacSha256Hex(data: String, key: String): String {
        try {
            val sha256_HMAC = Mac.getInstance("HmacSHA256")
            val secret_key = key.toByteArray()
            val secret = SecretKeySpec(secret_key, "HmacSHA256")
            sha256_HMAC.init(secret)
            val macData = sha256_HMAC.doFinal(data.toByteArray(Charsets.UTF_8))
            var sig  = Hex.bytesToStringUppercase(macData)
            return sig.lowercase()
        } catch (e: Exception) {
            println("Error")
            return ""
        }
    }

    private fun Base64Encode(data: String): String {
        return Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Reads the whole asset by sizing the buffer from available() and doing a single read.
     */
    private fun readAsset(fileName: String): ByteArray? {
        try {
            val stream = assets.open(fileName)
            val bytes = ByteArray(stream.available())
            stream.read(bytes)
            stream.close()
            return bytes
        } catch (e: IllegalStateException) {
            Log.w("LEARNER PORTAL", "Unable to read assets", e)
            return null
        }

    }

    /**
     * Formats the current time plus five minutes in UTC; the lenient Date rolls minutes over, so
     * 12:58:30 becomes 13:03:30 of the same day.
     */
    fun getExpiryTimestamp(): String {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz)
        val dt = Date()
        dt.setMinutes(dt.getMinutes() + 5)
        return df.format(dt)
    }



    private fun showFilePicker() {
        // Configure the intent to allow the user to choose any file
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*" // This allows any file type

        startActivityForResult(intent, fileChooserRequestCode)
    }

    /**
     * Collects every URI from clipData for a multi-select, but a non-null dataString replaces that
     * list with its single URI. For example, three clip items and no dataString give three URIs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handle the file picker response
        if (requestCode == fileChooserRequestCode) {
            var results: Array<Uri> = arrayOf()
            if (resultCode == Activity.RESULT_OK && data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        results = results.plus(item.uri)
                    }
                }

                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
                uploadCallback!!.onReceiveValue(results)
            } else {
                // A cancelled or empty pick still answers with null, so the page's file input does
                // not stay waiting.
                uploadCallback!!.onReceiveValue(null)
            }
        } else {
            uploadCallback!!.onReceiveValue(null)
        }
        uploadCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The expiry is taken at entry, so the signed link is valid for five minutes from activity
        // creation.
        var expiry = getExpiryTimestamp()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learner_portal)

        var apiKey = (this.getApplication() as AgyliaApplication).getApplicationScope()?.getApiKey()

        var host = (this.getApplication() as AgyliaApplication).getApplicationScope()?.getHost()

        var user = (this.getApplication() as AgyliaApplication).getUserSession().getUserFromRealm()

        var payload = "user=${user.getUserName()}&exp=${expiry}"

        location = getIntent().extras?.get("loc") as String?

        val encoded = Base64Encode(payload)

        // The HMAC covers the Base64 text, not the raw payload, so the server must verify against
        // the exact sso value in the URL; with no API key the hash segment is empty.
        var hash: String = if (apiKey != null) {
            hmacSha256Hex(encoded, apiKey)
        } else ""

        // Both values travel in the fragment path and query, as in
        // "<loc>/#/access/sso/callback/hash/<hex>?sso=<base64>".
        var url: String = "${location}/#/access/sso/callback/hash/${hash}?sso=${encoded}"

        webView = (findViewById(R.id.webview) as? WebView)!!

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true

        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true

        webSettings.saveFormData = false

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        // File and universal file-URL access let pages loaded from file URLs reach other origins.
        webSettings.allowFileAccess = true
        webSettings.allowUniversalAccessFromFileURLs = true

        //set application cache
        webSettings.setAppCachePath(this.applicationContext?.getCacheDir()?.absolutePath)
        //set the webview to show multiple windows
        webSettings.setSupportMultipleWindows(true)

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)

        webView.webChromeClient = object : WebChromeClient() { //Used for callbacks and title attribute
            // Opens the hit-test link in an external app instead of a child WebView; returning
            // false tells the WebView that no window was created.
            override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message): Boolean {
                @Suppress("DEPRECATION")
                val hr = view.hitTestResult
                var url = hr.extra ?: return false
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view.context.startActivity(browserIntent)
                return false
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean {
                // The callback must be stored before the picker starts, because onActivityResult
                // answers through it; returning true promises the WebView a later answer.
                uploadCallback = filePathCallback
                showFilePicker()
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            // Runs after every page load, so the overrides and stylesheet are applied again on
            // each navigation.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if(webView != null) {
                    // The CSS is Base64-encoded so that quotes or newlines in it cannot break the
                    // JavaScript string literal; the page decodes it with atob.
                    var css: String = Base64.encodeToString(readAsset("style.css"), Base64.NO_WRAP)
                    val script = "window.close = function() { location.href = 'ios://window.close'; };\n" + "window.localStorage['ngStorage-returnTo'] = '[\"app.private.cpd.list\",{}]'\n" +  "window.localStorage['ngStorage-scope'] = '\"${host}\";'"

                    findViewById<WebView?>(R.id.webview)?.evaluateJavascript(script, null)
                    findViewById<WebView?>(R.id.webview)?.evaluateJavascript("var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('" + css + "');parent.appendChild(style)", null)
                }
            }
        }

        try {
            webView.loadUrl(url)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of web contents follows the app's debuggable flag.
                WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            }

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }
}
