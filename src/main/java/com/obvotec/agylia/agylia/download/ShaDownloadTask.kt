/*
 * Downloads the URL given as the first argument into a private app file named by the second, on a
 * background thread. doInBackground copies the body in 4096-byte chunks and returns null on
 * success or an error text on failure. onPostExecute turns that into the file name, or null, for
 * StartupController.downloadedResourcesSha.
 */
package com.obvotec.agylia.agylia.download

import android.content.Context
import android.os.AsyncTask

import com.obvotec.agylia.agylia.StartUpActivity.StartupController

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class ShaDownloadTask(private val context: Context,private val controller: StartupController) : AsyncTask<String, Int, String>() {
    private var filename = ""
    override fun doInBackground(vararg sUrl: String): String? {
        var input: InputStream? = null
        var output: OutputStream? = null
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(sUrl[0])
            connection = url.openConnection() as HttpURLConnection
            connection.connect()
            // This returns before filename is set, though the finally block still disconnects.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return "Server returned HTTP " + connection.responseCode + " " + connection.responseMessage
            val fileLength = connection.contentLength
            input = connection.inputStream
            // This is set before the file is opened, so onPostExecute can report it.
            filename = sUrl[1]
            output = context.openFileOutput(sUrl[1], Context.MODE_PRIVATE)
            val data = ByteArray(4096)
            var total: Long = 0
            var count: Int
            // The also block stores the byte count before the end-of-stream test.
            while (input.read(data).also { count = it } != -1) {
                if (isCancelled) {
                    input.close()
                    break
                }
                total += count.toLong()
                // Progress is only sent when the server gives a length. For example, 2048 of 8192
                // bytes gives 25. Multiplying as a Long before dividing keeps small fractions from
                // rounding to zero.
                if (fileLength > 0) publishProgress((total * 100 / fileLength).toInt())
                output.write(data, 0, count)
                if (isCancelled) break
            }
            null
        } catch (e: Exception) {
            // Any exception, including a missing second argument, becomes the result text, so the
            // controller receives null.
            e.toString()
        } finally {
            // the input stream is left open when closing the output fails
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
            }
            if (connection != null) connection.disconnect()
        }
    }

    override fun onPostExecute(result: String?) {
        // a null result means the download succeeded
        var file: String? = null
        if (result == null) {
            file = filename
        }
        controller.downloadedResourcesSha(file)
    }

    override fun onProgressUpdate(vararg progress: Int?) {
        super.onProgressUpdate(progress[0])
    }
    override fun onPreExecute() {
        super.onPreExecute()
    }
}
