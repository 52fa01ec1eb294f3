/*
 * Downloads a certificate PDF for the user and certificate IDs passed in the intent, saves it as a
 * private file, renders its first page into a bitmap shown on screen, and lets the user share that
 * bitmap as a PNG. onCreate reads the IDs and creates the job the coroutine scope is built on.
 * onResume launches the fetch-and-render work on the main dispatcher, and onDestroy cancels it.
 * The bitmap is kept in mBitmap so the print menu action can pass it to shareImage.
 */
package com.obvotec.agylia.agylia

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.obvotec.agylia.agylia.services.PAPIEndpoint.ApiClient
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.await
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class PDFRenderActivity : AppCompatActivity(), CoroutineScope {
    /**
     * Parent of every coroutine launched here; it must be assigned in onCreate before onResume
     * calls launch, because the scope reads it.
     */
    private lateinit var mJob: Job

    private lateinit var error: View
    private lateinit var userId:String

    private var certId: Int = 0
    var mBitmap: Bitmap? = null

    override val coroutineContext: CoroutineContext
        get() = mJob + Dispatchers.Main
    /**
     * Copies the whole stream into a file of that name under the app's files directory, replacing
     * its content, and returns the byte count; use closes both streams even if copying fails.
     */
    private fun saveToFile(stream: InputStream, fileName: String): Long {
        val path: String = this.getFilesDir().getPath() + "/" + fileName

        stream.use { input ->
            File(path).outputStream().use { output ->
                return input.copyTo(output)
            }
        }
    }
    private fun shareImage(bitmap: Bitmap)
    {
        try {
            // Writes a full-quality PNG to images/image.png in the cache directory, overwriting
            // the previous one; a write failure is only printed and sharing still goes ahead.
            val cachePath = File(this.cacheDir, "images")
            cachePath.mkdirs()
            val stream =
                FileOutputStream("$cachePath/image.png")
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                stream
            )
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val imagePath =
            File(this.cacheDir, "images")
        val newFile = File(imagePath, "image.png")
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws.
        val contentUri: Uri? = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".fileprovider",
            newFile
        )
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(
                contentUri,
                this.contentResolver.getType(contentUri)
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_render)
        val extras = intent.extras
        // Both extras are required: a missing bundle or UID throws here, while a missing CERTID
        // reads as 0.
        userId = extras?.getString("UID")!!
        certId = extras?.getInt("CERTID")!!
        mJob = Job()


        error = findViewById(R.id.error_txt)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true) // show back button

        actionBar.setDisplayShowHomeEnabled(true)


    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        menuInflater.inflate(R.menu.pdf_options, menu)
        val printButton = menu.findItem(R.id.print)

        printButton.setOnMenuItemClickListener {
            mBitmap?.let {
                shareImage(it)
            }
            true
        }
        return true
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the parent job stops a download or render still running when the activity is
        // destroyed.
        mJob.cancel() // Cancel job
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen downloads and renders again; await
        // suspends rather than blocking the main thread.
        launch {
            try {
                val application = getApplication() as AgyliaApplication
                val apiClient: ApiClient = ApiClient(application)
                val call =
                    apiClient.fetchPdf(userId, certId.toString())
                val body = call?.await()
                val stream:InputStream? = body?.byteStream()

                // With a null body nothing is written and the renderer opens whatever test.pdf
                // already holds; a missing or unreadable file throws into the catch below.
                stream?.let { saveToFile(it, "test.pdf") }
                val path: String = getFilesDir().getPath() + "/" + "test.pdf"

                val fileDescriptor = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
                val mPdfRenderer = PdfRenderer(
                    fileDescriptor
                )

                val pageCount = mPdfRenderer.pageCount
                // Only the first page is rendered, at the page's own size in points, e.g. a 612 by
                // 792 bitmap for a US Letter page.
                val mCurrentPage = mPdfRenderer.openPage(0)
                val width = mCurrentPage.width
                val height = mCurrentPage.height
                mBitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )
                mCurrentPage.render(
                    mBitmap!!, null, null,
                    PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                )
                // The page has to be closed before the renderer, and the renderer before its
                // descriptor.
                mCurrentPage.close()
                mPdfRenderer.close()
                fileDescriptor.close()
                findViewById<ImageView>(R.id.imageView).setImageBitmap(mBitmap)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            } catch (ex: Exception) {
                // Any failure, network or rendering, shows the error view and hides the progress
                // bar.
                Log.d("PDF","ERROR")
                error.visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE



            }
        }
    }
}
