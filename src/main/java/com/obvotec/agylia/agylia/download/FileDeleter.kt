/*
 * Deletes a file or a whole folder tree in one call.
 */
package com.obvotec.agylia.agylia.download

import java.io.File

/**
 * deleteRecursively returns false if any part stayed, possibly after deleting the rest.
 */
object FileDeleter {
    /** Deletes the file, or the folder with all it holds. */
    fun deleteFile(file: File): Boolean = file.deleteRecursively()
}
