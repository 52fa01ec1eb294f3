/*
 * AsyncTask for start-up: the background step downloads and unzips the resources and returns an
 * error text, or null on success. The main-thread step logs that text and always moves start-up
 * on.
 */
package com.obvotec.agylia.agylia.download

import android.content.Context
import android.os.AsyncTask
import com.obvotec.agylia.agylia.StartUpActivity.StartupController
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the resources zip sUrl[0] into the app-private file sUrl[1] and unzips it into the
 * files folder (locales.bundle/Localizable.strings, ...); then, downloaded or not, the controller
 * goes on to the start activity.
 */
class ResourcesDownloadTask(private val context: Context, private val controller: StartupController) : AsyncTask<String, Int, String>() {
    /**
     * Null means the download and the unzip both succeeded; any other value is the reason they did
     * not.
     */
    override fun doInBackground(vararg sUrl: String): String? {
        return try {
            val connection = URL(sUrl[0]).openConnection() as HttpURLConnection
            try {
                // A bad status returns before anything is written, and the finally block still
                // disconnects.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return "Server returned HTTP " + connection.responseCode + " " + connection.responseMessage
                // MODE_PRIVATE replaces any earlier copy of the file.
                connection.inputStream.use { input -> context.openFileOutput(sUrl[1], Context.MODE_PRIVATE).use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            // getFileStreamPath names the same file that openFileOutput wrote, and it is unzipped
            // only after the copy has finished.
            UnzipUtil.instance.unzip(context.getFileStreamPath(sUrl[1]).path, context.filesDir.canonicalPath)
            null
        } catch (e: Exception) {
            // Any exception, including one from unzip, becomes the logged text.
            e.toString()
        }
    }

    override fun onPostExecute(result: String?) {
        if (result != null) {
            Logger.getInstance().printLog("ResourcesDownloadTask", result)
        }
        // Called in every case, so a failed download never holds up start-up.
        controller.goToStartActivity()
    }
}
