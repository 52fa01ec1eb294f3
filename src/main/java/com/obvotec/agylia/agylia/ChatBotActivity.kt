/*
 * Shows the chatbot page in a full-screen WebView with JavaScript on. The page address is the loc
 * query parameter of the action URI passed in the "uri" extra.
 */
package com.obvotec.agylia.agylia

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView

/**
 * The chatbot that a "chatbot" action opens (HomeActivityController.performAction): the page at
 * the action's loc, told the user's id and name.
 */
class ChatBotActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        val action = Uri.parse(intent.getStringExtra("uri"))
        // The uid and name extras are appended as query parameters to the page address.
        val url = Uri.parse(action.getQueryParameter("loc")).buildUpon()
            .appendQueryParameter("uid", intent.getStringExtra("uid"))
            .appendQueryParameter("name", intent.getStringExtra("name"))
            .build()
        webView.loadUrl(url.toString())
    }
}
