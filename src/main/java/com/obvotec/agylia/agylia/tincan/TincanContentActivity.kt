package com.obvotec.agylia.agylia.tincan

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.RealmDB
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.ViewIds
import com.obvotec.agylia.agylia.download.UnzipUtil
import com.obvotec.agylia.agylia.tincan.manifest.ScormManifest
import com.obvotec.agylia.agylia.tincan.manifest.TincanManifest
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Timer
import kotlin.concurrent.schedule

class TincanContentActivity : BaseActivity() {
    /**
     * Exposed to page JavaScript under the name Android. It keeps the item it was built with, so
     * completion always applies to the item loaded in onCreate.
     */
    class WebAppInterface(
            /** Instantiate the interface and set the context  */
            private val application: AgyliaApplication,
            private val mContext: Context,
            private var item: CatalogueItem) {
        /** Called from the web page when the content ends  */
        @JavascriptInterface
        fun endContent(toast: String) {
            // JavascriptInterface methods are called on a WebView background thread, so the work
            // is posted to the main looper. The toast argument is not used, and script() always
            // passes an empty string.
            Handler(Looper.getMainLooper()).post(Runnable { endContentOnUiThread() })
        }

        private fun endContentOnUiThread() {
            Log.d("UI thread", "I am the UI thread")
            // Runs once for each endContent call, so a page that posts several messages marks the
            // item complete several times.
            item.markComplete(application)
        }
    }

    /**
     * Assigned on both branches of startUpServer and read in onDestroy, so onDestroy depends on
     * startUpServer having run.
     */
    internal lateinit var server: AppWebServer
    private var startUrl: String = ""
    var FILE: String = ""

    /**
     * Injected after every page load. It stubs window.opener so that content calling
     * window.opener.parent.postMessage reaches endContent on the Android interface instead.
     */
    fun script(): String {
        return "\n" +
                "\n" +
                "window.opener = { parent: {} };\n" +
                "window.opener.parent.postMessage = function() { Android.endContent(''); }\n"
    }


    private fun startUpServer() {
        // The port is fixed: the last player's server, stopped half a second after that player, lets go of it first.
        lastServer?.stop()
        // The bridge folder under the app files directory is handed to the server next to the
        // content folder. Manifest items load their player from it.
        val bridgeRoot: String = this.filesDir.absolutePath + "/bridge/"
        val bridgeRootDir = File(bridgeRoot);
        var url: Uri
        // Get the LRS config from the db
        val lrsConfig = getAgyliaApplication().getRealmDB().lrsConfig


        // Downloaded items are served from their folder on disk. Anything else takes the online
        // branch, which starts a server without content or bridge folders but still gives the
        // remote page its /tincan/ endpoint.
        if (item!!.isDownloaded(this.baseContext)) {

            server = AppWebServer(this, hostname, port, File(item!!.getFolderPath(this)), bridgeRootDir)
            try {
                Log.d("SERVER", server.status.toString())
                // start() is skipped if the server already reports running. An IOException, such
                // as the port still being held, is only printed, and the page is loaded anyway.
                if (!server.isRunning) {
                    server.start()
                }
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }
            // load the page by constructing the uri dynamically based on where we started the server
            var addr: String? = null
            if(item!!.type == CatalogueItem.itemType.offline ||
                (item!!.type == CatalogueItem.itemType.media && item!!.mediaType=="Video")) {
                val manifest = TincanManifest(item!!.getFolderPath(this))
                if (item!!.isDownloaded(this.baseContext)) {
                    // confirm the url has a localserver path
                    addr = "content/${item!!.launchPath}"
                }
            } else if (item!!.type == CatalogueItem.itemType.manifest) {
                // SCORM manifest packages are launched through the bridge player, which receives
                // the package's launch file as launch_path.
                val manifest = ScormManifest(item!!.getFolderPath(this))


                val bridgeZip = this.filesDir.absolutePath + "/bridge.zip"
                val bridgeZipFile = File(bridgeZip)


                // Extract the bridge when it is missing or older than bridge.zip
                if (!bridgeRootDir.exists()
                    || !bridgeRootDir.isDirectory
                    || (bridgeRootDir.lastModified() < bridgeZipFile.lastModified())) {

                    // bridge files are missing or stale, need to unzip bridge.zip
                    if (bridgeRootDir.exists()) {
                        bridgeRootDir.delete()
                    }
                    // Canonical paths are passed to the unzip helper. A failed extraction is only
                    // logged, and the launch goes on with whatever bridge files are present.
                    try {
                        val bridgeZipFileCanonicalPath = bridgeZipFile.canonicalPath
                        val bridgeRootDirCanonicalPath = bridgeRootDir.canonicalPath
                        // After unzipping, the directory's modified time is set to now so it is
                        // newer than bridge.zip. The staleness check above then skips extraction
                        // on later launches until bridge.zip is replaced.
                        UnzipUtil.instance.unzip(bridgeZipFileCanonicalPath, bridgeRootDirCanonicalPath)

                        // now that we've extracted the bridge, set its modified date to now
                        bridgeRootDir.setLastModified((Date()).time)
                    } catch (ex: IOException) {
                        Log.e(TAG, "onStart: Unable to extract bridge", ex);
                    }
                }

                // The folder and file are joined with no separator, so getManifestFolder must end
                // with one. For example, course/ plus index.html gives course/index.html, which
                // the bridge reaches as ../content/course/index.html.
                val launchFile = "${manifest.getManifestFolder()}${manifest.getLaunchFile()}"

                addr = "bridge/.orbit/bridge/index.html?launch_path=../content/${launchFile}"
            }

            // Build Uri with query parameters
            val builder: Uri.Builder? = Uri.parse("http://${hostname}:${port}/$addr").buildUpon()
            // The same parameters are added in both branches. endpoint is this server's /tincan/
            // path, actor comes from the stored LRS config, activity_id and grouping are both the
            // item's activityId, and auth is the fixed text IGNORED. Uri.Builder percent-encodes
            // each value.
            builder?.appendQueryParameter("endpoint", "http://${hostname}:${port}/tincan/")
            builder?.appendQueryParameter("actor", lrsConfig.actor)
            builder?.appendQueryParameter("activity_id", item!!.activityId)
            builder?.appendQueryParameter("grouping", item!!.activityId)
            builder?.appendQueryParameter("auth", "IGNORED")
            url = builder?.build()!!

        } else {
            // Online Content
            server = AppWebServer(this, hostname, port,  null, null)
            try {
                Log.d("SERVER", server.status.toString())
                if (!server.isRunning) {
                    server.start()
                }
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }
            // Build Uri with query parameters
            val builder: Uri.Builder? = Uri.parse(startUrl).buildUpon()
            builder?.appendQueryParameter("endpoint", "http://${hostname}:${port}/tincan/")
            builder?.appendQueryParameter("actor", lrsConfig.actor)
            builder?.appendQueryParameter("activity_id", item!!.activityId)
            builder?.appendQueryParameter("grouping", item!!.activityId)
            builder?.appendQueryParameter("auth", "IGNORED")
            url = builder?.build()!!
        }

        // Recorded in the companion so that the next launch stops this server before it binds the
        // same port.
        lastServer = server
        val realUrl = url.toString()

        Log.i(TAG, "onStart: Launching: $realUrl")

        webView.loadUrl(realUrl)
    }

    // Instance Variables
    internal lateinit var webView: WebView
    internal var item: CatalogueItem? = null
    var act : TincanContentActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_tincan_content)
        webView = findViewById(ViewIds.browser_webview)

        // Setup action bar.
        val actionBar = this.supportActionBar!!
        actionBar.setTitle(StringIds.action_bar_title)
        // The bar is hidden right after its title is set. onReceivedTitle keeps resetting the
        // title to the item name rather than the page title.
        supportActionBar!!.hide()
        act = this

        // Get the Intent that started this activity and extract the string
        val uniqueKey = intent.getStringExtra("ITEMID")
        val launchMode = intent.getStringExtra("LAUNCH_MODE")
        // A missing ITEMID extra throws here, and item!! throws later if no item matches the key.
        // In online mode a missing STARTURL also throws. Any other LAUNCH_MODE leaves startUrl
        // empty and relies on the item being downloaded.
        item = RealmDB(this).getBaseCatalogueItemViaKey(uniqueKey!!)
        if (launchMode == "online") {
            startUrl = intent.getStringExtra("STARTURL")!!
        }
        // Prepare the WebView
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.saveFormData = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        // Content arrives over http from the local server or a remote host, so file URL access
        // stays off.
        webSettings.allowFileAccess = false
        webSettings.setAppCachePath(applicationContext.cacheDir.absolutePath)
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webView.settings.domStorageEnabled = true
        // Lets a page loaded over https still call the plain http endpoint on 127.0.0.1.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // The name Android matches the calls made by the injected script().
        webView.addJavascriptInterface(WebAppInterface(getAgyliaApplication(), this, item!!), "Android")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the WebView is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        }

        // Customise the web viewer
        val webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // A load can still finish after the activity is destroyed, for example the
                // about:blank set in onDestroy, so nothing is injected then.
                if (isDestroyed) return
                // Both scripts are run again on every finished page, because navigating to a new
                // page drops code injected into the previous one.
                webView.evaluateJavascript("window.close = () => { window.location = 'app://close'; }", null)
                webView.evaluateJavascript(script(), null)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request?.url.toString().contains("mailto:")) {
                    startActivity(Intent(Intent.ACTION_SENDTO, request?.url))
                    return true
                } else if (request?.url.toString().contains("tel:")) {
                    startActivity(Intent(Intent.ACTION_DIAL, request?.url))
                    return true
                } else if (request?.url.toString().contains("app://close")) {
                    onBackPressed();
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Hosts ending in .remote-content.example stay in the WebView. Any other address not
            // matched above is opened by whatever app handles ACTION_VIEW, and loading in the
            // WebView stops.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("mailto:")) {
                    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                    return true
                } else if (url.contains("tel:")) {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                    return true
                } else if (url.contains("app://close")) {
                    onBackPressed();
                } else if (Uri.parse(url).host.orEmpty().endsWith(".remote-content.example")) {
                    // Here for remote content
                } else {
                    // Otherwise allow the OS to handle it
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        webView.webViewClient = webViewClient

        actionBar.setTitle(item!!.name)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (isDestroyed) return
                actionBar.setTitle(item!!.name);
            }
        }
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        startUpServer()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stop the webapp
        webView.loadUrl("about:blank");
        // Stop the server a few ms later
        val runningServer = server
        // The server is copied into a local so the timer stops this activity's instance. The stop
        // waits 500 ms, giving the WebView time to leave the content after about:blank. The Timer
        // thread is not a daemon.
        Timer("ClearDown", false).schedule(500L) {
            runningServer.stop()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the WebView history saved in onSaveInstanceState. By this point onCreate has
        // already started the server and loaded the start URL.
        webView.restoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves like Back, which finishes the activity and so reaches onDestroy.
        onBackPressed()
        return true
    }

    companion object {
        private val TAG: String = "TincanContentActivity"

        // Static orbit bridge variables
        internal val hostname: String = "127.0.0.1"
        /**
         * Every player instance uses this fixed port, both in the page address and in the endpoint
         * parameter.
         */
        internal val port: Int = 4444
        /**
         * Shared by all instances so that a new player can stop the previous server before reusing
         * the port.
         */
        private var lastServer: AppWebServer? = null
    }
}
