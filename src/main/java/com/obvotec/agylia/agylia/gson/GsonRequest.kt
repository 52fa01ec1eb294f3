/*
 * Volley GET request that turns the reply body into text using the reply's charset and has Gson
 * map it to clazz. The parsed object goes to the listener, and a JSON syntax error goes to the
 * error listener.
 */
package com.obvotec.agylia.agylia.gson

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.nio.charset.Charset

/**
 * A Volley GET whose JSON reply is read by Gson into clazz, sent with the given headers.
 */
class GsonRequest<T>(
    url: String,
    private val clazz: Class<T>,
    private val headers: MutableMap<String, String>?,
    private val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener
) : Request<T>(Method.GET, url, errorListener) {

    /**
     * With null headers, Volley's default (an empty map) is sent.
     */
    override fun getHeaders(): MutableMap<String, String> = headers ?: super.getHeaders()

    /**
     * Volley calls this on the main thread with the parsed object.
     */
    override fun deliverResponse(response: T) = listener.onResponse(response)

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            // The charset comes from Content-Type; Volley's parser falls back to ISO-8859-1 when
            // none is given.
            val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
            // Cache headers let Volley's cache keep and reuse this reply.
            Response.success(Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: JsonSyntaxException) {
            // Only malformed JSON is turned into a ParseError here.
            Response.error(ParseError(e))
        }
    }
}
