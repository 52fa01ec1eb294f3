/*
 * Downloads one catalogue item in the background while holding a partial wake lock, and reports
 * its progress and final state to the DownloadManager. doInBackground streams the first URL
 * argument to the path given as the second, then extracts that archive into the item folder when
 * either ends in .zip. onPostExecute then either marks the item downloaded or, for a Vimeo item,
 * calls fetchVimeoURL. That method rewrites the item's manifest.json to point at a local
 * video.mp4, looks the video up through the Vimeo API with Volley, and starts a DownloadTask for
 * the smallest file, which reports back through the DownloadTaskListener methods. Download,
 * extraction and Vimeo lookup errors end in downloadFail.
 */
package com.obvotec.agylia.agylia.download

import android.content.Context
import android.os.AsyncTask
import android.os.PowerManager
import android.util.Log

import com.obvotec.agylia.agylia.AgyliaApplication
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem
import com.obvotec.agylia.agylia.Data.Vimeo
import com.obvotec.agylia.agylia.Data.VimeoFile
import com.obvotec.agylia.agylia.StringIds
import com.obvotec.agylia.agylia.gson.GsonRequest

import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.Comparator
import java.util.zip.ZipInputStream

import org.json.JSONObject

/**
 * Download AsyncTask for existing item
 */
class DownloadItemTask(var app: AgyliaApplication,
                       var context: Context?,
                       val catalogueItem: CatalogueItem,
                       private val downloadManager: DownloadManager,
                       var isVimeo: Boolean) : AsyncTask<String, Int, String>(), DownloadTaskListener {



    /**
     * Starts as QUEUED and becomes DOWNLOADING once doInBackground runs.
     */
    private var downloadState = DownloadState.QUEUED;
    companion object {

        private const val TAG = "DownloadItemTask"

        /**
         * Runs on the Volley success response. It downloads the first file's link after sorting as
         * video.mp4 into the item folder, with this task as the listener for its progress, finish
         * or failure. An empty file list makes get(0) throw.
         */
        private fun handleVimeoResponse(task: DownloadItemTask, response: Vimeo) {

            // Sort smallest file first
            val lowestQuality = Comparator<VimeoFile> { o1, o2 -> ((o1.getSize().compareTo(o2.getSize()))) }
            // For sizes 300, 100 and 200 the order becomes 100, 200, 300, so the file of size 100
            // is the one fetched below.
            Collections.sort(response.file, lowestQuality)

            DownloadTask(task.downloadManager, task.context!!, task.catalogueItem, "video.mp4", "${response.file.get(0).link}", "", task)
                    .execute(task.catalogueItem.getItemFolder(task.context!!))
        }


        /**
         * Any Volley error fails the whole item, which also deletes the files that doInBackground
         * already placed in the item folder.
         */
        private fun onVimeoError(task: DownloadItemTask, error: VolleyError) {
            task.downloadFail()
        }
    }

    /**
     * Reached from onPostExecute on an error result, from onVimeoError, and through the listener
     * interface from the video's DownloadTask. The item goes back to DEFAULT with 0 progress and
     * this task leaves the manager.
     */
    override fun downloadFail() {
        // What the failed download left is removed, so that no sync takes the item as downloaded.
        FileDeleter.deleteFile(File(itemToDownload))
        downloadManager.updateDownloadProgress(catalogueItem, DownloadState.DEFAULT, 0)
        downloadManager.removeDownloadTask(this)
    }


    /**
     * Because video progress is ignored, the item shows DOWNLOADING at 0, as set in fetchVimeoURL,
     * until the video finishes or fails.
     */
    override fun downloadProgress(lastStatus: Int) {
        // Not used
    }

    /**
     * Applies the same final state as the non-Vimeo branch of onPostExecute, once the video's
     * DownloadTask reports completion.
     */
    override fun downloadFinished() {
        downloadManager.updateDownloadProgress(catalogueItem, DownloadState.DOWNLOADED, 100)
        downloadManager.removeDownload(this)
    }


    private val itemId = catalogueItem.id
    /**
     * Fixed at construction, so context must be non-null then or the constructor throws. Extracted
     * contents, manifest.json and video.mp4 all land here, and downloadFail deletes it.
     */
    private var itemToDownload = catalogueItem.getItemFolder(context!!)



    /**
     * Read the JSON manifest at the given path and update it with new values.
     *
     */
    fun changeManifest(path:String) {

        // The lines are joined without separators, which keeps JSON content intact. An
        // IOException, such as a missing manifest, is swallowed, so the manifest stays as it was
        // and vimeoRef keeps its previous value.
        try {
            val f = File(path)
            val inputStream: InputStream = FileInputStream(f)
            val builder = StringBuilder()
            val streamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(streamReader)
            var receiveString: String? = ""

            while (bufferedReader.readLine().also { receiveString = it } != null) {
                builder.append(receiveString)
            }

            inputStream.close()

            val ret = builder.toString()
            jsonToMap(path, ret)
        } catch (e: IOException) {
        }
    }


    /**
     * sUrl[0] is the item URL and sUrl[1] the local path for the raw download. The method returns
     * null on success or cancellation and an error text otherwise, and onPostExecute treats any
     * non-null text as a failure.
     */
    override fun doInBackground(vararg sUrl: String): String? {

        downloadState = DownloadState.DOWNLOADING;

        itemUrl = sUrl[0]
        downloadFolder = sUrl[1]

        // Also makes onProgressUpdate scale progress to 90%.
        needsUnzip = itemUrl.endsWith(".zip")

        // mkdirs creates the parent folders, and the delete then removes the leaf again if it is
        // an empty directory or an old file, so FileOutputStream can create it.
        val file = File(downloadFolder)
        file.mkdirs()
        if(file.exists()) {
            file.delete()
        }
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            val url = URL(itemUrl)
            connection = url.openConnection() as HttpURLConnection
            connection!!.connect()

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection!!.responseCode != HttpURLConnection.HTTP_OK)
                // Returns before any output is opened, so nothing is written for an error
                // response.
                return "Server returned HTTP " + connection!!.responseCode +
                        " " + connection!!.responseMessage

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            val fileLength = connection!!.contentLength

            // download the file
            try {
                input = connection!!.inputStream
                output = FileOutputStream(file)
            } catch (e: Exception) {
                Log.e(TAG, "Error extracting ZIP", e)
                return e.toString()
            }
            val data = ByteArray(4096)
            var total: Long = 0
            var count: Int = 0
            while (input!!.read(data).also { count = it } != -1) {
                // allow cancelling
                if (isCancelled) {
                    input!!.close()
                    // A cancelled AsyncTask calls onCancelled instead of onPostExecute, and
                    // onCancelled removes the partial file.
                    return null
                }
                total += count
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    // total is a Long, so total * 100 cannot overflow. For example, 1,024,000 of
                    // 4,096,000 bytes gives 25.
                    publishProgress((total * 100 / fileLength).toInt())
                output!!.write(data, 0, count)
                if (isCancelled) {
                    break
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error extracting ZIP", e)
            return e.toString()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
            }
            if (connection != null)
                connection!!.disconnect()
        }
        // The archive at downloadFolder is extracted into the item folder. An extraction error
        // fails the task, as a download error does.
        if((needsUnzip || file.path.endsWith(".zip")) ) {
            try {
                unzip(downloadFolder, itemToDownload)
            } catch (e: Exception) {
                e.printStackTrace()
                return e.toString()
            }
        }
        return null
    }


    /**
     * Opened in doInBackground on the worker thread and disconnected by onCancelled.
     */
    internal var connection: HttpURLConnection? = null
    /**
     * Acquired in onPreExecute and released in onPostExecute or onCancelled.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var needsUnzip: Boolean = false
    private lateinit var itemUrl: String
    private lateinit var downloadFolder: String
    /**
     * Set by editManifest from the manifest's source url and used by fetchVimeoURL as the video id
     * in the API path.
     */
    private var vimeoRef: String = ""


    /**
     * -1 is never a percentage, so the first progress value is always reported.
     */
    private var lastStatus: Int = -1




    /**
     * Needs a "source" object with a "url" key, otherwise it throws. Removing the player prefix
     * leaves the id, so the prefix followed by 12345 gives 12345. The source then points at the
     * local video.mp4 with hint HTML5, and the whole object is written back over the file at path.
     */
    fun editManifest(path:String?, jObject:JSONObject)  {
        val aSource = jObject.get("source") as JSONObject
        vimeoRef = aSource.get("url").toString().replace("https://player.vimeo.com/video/","")
        aSource.put("hint", "HTML5")
        aSource.put("url", "video.mp4")
        path!!.replace("/manifest.json", "/video.mp4")
        mCreateAndSaveFile(path, jObject.toString())
    }


    /**
     * Parses the manifest and copies each top-level key with its value as a string into a map that
     * is only printed. The parsed object then goes to editManifest. Invalid JSON throws from the
     * JSONObject constructor.
     */
    fun jsonToMap(path: String?, manifest: String?) {
        val map: MutableMap<String, String> = HashMap()
        val jObject = JSONObject(manifest)
        val keys = jObject.keys()
        while (keys.hasNext()) {
            val key = keys.next() as String
            val value = jObject.getString(key)
            map[key] = value
        }
        println("json : " + jObject)
        println("map : " + map)
        editManifest(path, jObject)
    }


    // Fetch the video file from VIMEO, before notifying the download completes.
    fun fetchVimeoURL() {
        // The manifest must be edited first, because editManifest sets the vimeoRef used in the
        // request URL below.
        changeManifest(itemToDownload + "manifest.json")

        // The item stays DOWNLOADING at 0 until downloadFinished or downloadFail.
        downloadManager.updateDownloadProgress(catalogueItem, DownloadState.DOWNLOADING, 0)
        // app.applicationScope must be set, or this throws.
        val headers = HashMap<String, String>()
        headers["Authorization"] = "bearer " + app.applicationScope!!.vimeoToken

        // Volley delivers both callbacks on the main thread.
        val gsonRequest = GsonRequest<Vimeo>(
                url = context!!.getString(StringIds.VIMEO_API_URL) + "videos/" + vimeoRef,
                clazz = Vimeo::class.java,
                headers = headers,
                listener = { response ->
                    handleVimeoResponse(this, response)
                },
                errorListener = { error ->
                    onVimeoError(this, error)
                }
        )

        // A new request queue is created on each call.
        Volley.newRequestQueue(context).add(gsonRequest)
    }


    /**
     * Partial data at downloadFolder is deleted only when a connection was opened.
     */
    override fun onCancelled() {
        super.onCancelled()
        // Releases the wake lock acquired in onPreExecute, as onPostExecute does.
        wakeLock?.release()

        // Release connection
        if (connection != null) {
            connection!!.disconnect()

            // Delete file
            val file = File(downloadFolder)
            if(file.exists()) {
                file.delete()
            }
        }
    }


    override fun onPreExecute() {
        super.onPreExecute()

        // Keep the CPU awake during download
        val pm = context!!.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The tag is the class name.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadItemTask::class.java.name)
        // Acquired with no timeout, so it stays held until onPostExecute or onCancelled releases
        // it.
        wakeLock!!.acquire()
    }

    /**
     * Overwrites the file at path with the text. An IOException is printed and dropped, so the
     * caller gets no signal of the failure.
     */
    fun mCreateAndSaveFile(path: String, mJsonResponse: String?){
        try{
            val writer = FileWriter(path)
            writer.write(mJsonResponse)
            writer.flush()
            writer.close()
        } catch (e: IOException){
            e.printStackTrace()
        }
    }

    /**
     * For a Vimeo item, a null result only means the package is in place. The item reaches
     * DOWNLOADED later, when the video download calls downloadFinished.
     */
    override fun onPostExecute(result: String?) {
        wakeLock!!.release()
        if (result == null) {

            if(isVimeo) {
                fetchVimeoURL()

            } else {

                // Download completed
                downloadManager.updateDownloadProgress(catalogueItem, DownloadState.DOWNLOADED, 100)
                downloadManager.removeDownload(this)
            }
        } else {
            // A failed download leaves the queue, so the next one starts, and leaves no files that
            // a sync would take as a download.
            downloadFail()
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        var updatedProgress = values[0]

        if (needsUnzip) {
            // Holds back the last 10% for extraction, which reports no progress of its own. For
            // example, 50 becomes 45 and 100 becomes 90.
            updatedProgress = (0.9f * updatedProgress!!).toInt()
        }

        // Successive 4096-byte chunks often yield the same percentage, and only a changed value
        // reaches the manager.
        if (updatedProgress == null || lastStatus != updatedProgress) {
            downloadManager.updateDownloadProgress(catalogueItem, DownloadState.DOWNLOADING, updatedProgress!!)
            lastStatus = updatedProgress
        }
    }

    /**
     * Extracts each entry into targetDirectory in 8192-byte chunks, creating folders as needed.
     * Directory entries only create their folder.
     */
    private fun unzip(zipFile: String?, targetDirectory: String) {

        val buffer = 8192
        var zis: ZipInputStream? = null

        try {
            zis = ZipInputStream(
                    BufferedInputStream(FileInputStream(zipFile))
            )
            var count: Int
            val data = ByteArray(buffer)
            var zipEntry = zis.nextEntry
            while (zipEntry != null) {
                val file = File(targetDirectory, zipEntry.name)
                val dir = if (zipEntry.isDirectory) file else file.parentFile

                // Security Check
                if (!file.canonicalPath.startsWith(targetDirectory))
                    throw SecurityException("Unzip issues found")

                if (!dir.isDirectory && !dir.mkdirs())
                    throw FileNotFoundException("Failed to ensure directory: " +
                            dir.absolutePath)

                if (zipEntry.isDirectory) {
                    zipEntry = zis.nextEntry
                    continue
                }

                // use closes each output file even when a read or write throws.
                FileOutputStream(file).use { fout ->
                    count = zis.read(data)
                    while (count != -1) {
                        fout.write(data, 0, count)
                        count = zis.read(data)
                    }
                }

                zipEntry = zis.nextEntry
            }
        } catch (e: Exception) {
            Log.e(TAG, "unzip: Error extracting item", e)
            // Rethrown so that doInBackground returns the error text.
            throw e
        } finally {
            Log.i(TAG, "unzip: Unzip completed")
            zis?.close()
        }
    }

}
