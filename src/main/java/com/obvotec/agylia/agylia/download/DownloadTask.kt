/*
 * AsyncTask that copies an HTTP reply to a file on a background thread. Progress and the result
 * come back on the main thread through the listener: zero or more downloadProgress calls, then
 * exactly one of downloadFinished or downloadFail.
 */
package com.obvotec.agylia.agylia.download

import android.content.Context
import android.os.AsyncTask
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one file of an item (the video of a Vimeo item) from url into the folder that execute
 * is given, as fileName, and tells the listener its progress in percent and then that it finished
 * or failed.
 */
@Suppress("UNUSED_PARAMETER")
class DownloadTask(
    downloadManager: DownloadManager,
    context: Context,
    item: CatalogueItem,
    private val fileName: String,
    private val url: String,
    ref: String?,
    private val listener: DownloadTaskListener
) : AsyncTask<String, Int, Boolean>() {

    /**
     * Only the first argument is read, as the target folder.
     */
    override fun doInBackground(vararg folder: String): Boolean {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Any status but 200 ends the task as failed before any folder or file is made.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return false
            }
            // contentLength is -1 when the server sends no length, and then no progress is
            // published.
            val length = connection.contentLength
            // Creates missing parent folders; an existing folder is not an error.
            File(folder[0]).mkdirs()
            connection.inputStream.use { input ->
                FileOutputStream(File(folder[0], fileName)).use { output ->
                    val data = ByteArray(8192)
                    // A Long keeps total * 100 from overflowing an Int for files larger than about
                    // 21 MB.
                    var total = 0L
                    var count = input.read(data)
                    while (count != -1) {
                        output.write(data, 0, count)
                        total += count
                        if (length > 0) {
                            // Percent of bytes so far: 4096 of 8192 bytes gives 50.
                            publishProgress((total * 100 / length).toInt())
                        }
                        count = input.read(data)
                    }
                }
            }
            // Reached only after the whole stream is copied and both streams are closed by use.
            true
        } catch (e: IOException) {
            false
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        // Runs on the main thread with the latest percent.
        listener.downloadProgress(values[0]!!)
    }

    override fun onPostExecute(done: Boolean) {
        // Runs on the main thread; any IOException or bad status arrives here as false.
        if (done) listener.downloadFinished() else listener.downloadFail()
    }
}
