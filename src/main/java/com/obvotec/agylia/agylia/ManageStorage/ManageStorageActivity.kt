/*
 * Measures how much space the app's folder on external storage takes and shows it on screen.
 * onCreate calls traverse, which walks the tree recursively and adds each file's length to
 * totalSize, and to documentsSize when getMimeType reports a text or PDF type. Both totals are
 * then formatted by humanReadableByteCount. traverse only adds to the fields and never resets
 * them.
 */
package com.obvotec.agylia.agylia.ManageStorage

import android.content.ContentResolver
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvotec.agylia.agylia.BaseActivity
import com.obvotec.agylia.agylia.CustomUi.DifferentColorCircularBorder
import com.obvotec.agylia.agylia.LayoutIds
import com.obvotec.agylia.agylia.ViewIds
import java.io.File

class ManageStorageActivity : BaseActivity() {

    internal lateinit var storageUsed: TextView
    internal lateinit var documentsUsed: TextView

    companion object {
        /**
         * Picks the largest power of the unit not above bytes. For example, 1536 with si false
         * gives exp 1, so the prefix is "Ki" and the result is "1.5 KiB". Values below the unit,
         * such as 500, come back as "500 B".
         */
        fun humanReadableByteCount(bytes: Long, si: Boolean): String {
            val unit = if (si) 1000 else 1024
            if (bytes < unit) return bytes.toString() + " B"
            val exp = (Math.log(bytes.toDouble()) / Math.log(unit.toDouble())).toInt()
            val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1].toString() + if (si) "" else "i"
            return String.format("%.1f %sB", bytes / Math.pow(unit.toDouble(), exp.toDouble()), pre)
        }
    }

    internal var totalSize: Long = 0
    internal var documentsSize: Long = 0

    fun getMimeType(file: File): String? {
        var type: String? = null
        val url: String? = Uri.fromFile(file).toString()

        if (Uri.fromFile(file).scheme == ContentResolver.SCHEME_CONTENT) {
            val cr = contentResolver
            type = cr.getType(Uri.fromFile(file))
        } else {
            // The type is looked up from the lowercased file extension, and it is null when the
            // extension is not known.
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
        }
        return type
    }

    // Adds up the size of all files below dir; text and PDF files are also counted as documents.
    fun traverse(dir: File) {
        if (dir.exists()) {
            // listFiles returns null for a path it cannot list, and then the walk stops at that
            // path.
            val files = dir.listFiles() ?: return
            for (file in files) {
                if (file.isDirectory) {
                    traverse(file)
                } else {
                    totalSize += file.length()
                    // This is a substring match, so text/plain, text/html and application/pdf all
                    // count as documents.
                    if (getMimeType(file) != null && (getMimeType(file)!!.contains("text") || getMimeType(file)!!.contains("pdf"))) {
                        documentsSize += file.length()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_manage_storage)

        val circlingRl = findViewById<RelativeLayout>(ViewIds.circling_rl)
        val borderClass = DifferentColorCircularBorder(circlingRl)
        borderClass.addBorderPortion(applicationContext, Color.BLUE, 0, 360)
        borderClass.addBorderPortion(applicationContext, Color.rgb(18, 52, 86), 0, 0)

        storageUsed = findViewById(ViewIds.storage_used_txt)
        documentsUsed = findViewById(ViewIds.documents_storage_txt)

        val filesRootPath: String = Environment.getExternalStorageDirectory().toString() + "/agylia/"

        // The walk runs on the calling thread and finishes before either text is set.
        traverse(File(filesRootPath))
        // Passing false selects binary units, which are powers of 1024.
        storageUsed.setText("Storage used: ${humanReadableByteCount(totalSize, false)}")
        documentsUsed.setText(humanReadableByteCount(documentsSize, false))

    }
}
