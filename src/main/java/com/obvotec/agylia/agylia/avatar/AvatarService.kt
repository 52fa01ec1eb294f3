/*
 * Hashes the trimmed, lower-cased email with MD5, writes the digest as hex, appends it to the
 * avatar_url string and has Picasso load that address into the view, fitted and centre-cropped.
 */
package com.obvotec.agylia.agylia.avatar

import android.widget.ImageView
import com.obvotec.agylia.agylia.StringIds
import com.squareup.picasso.Picasso
import java.security.MessageDigest
import java.util.Locale

/**
 * The user's picture from the avatar service (the string avatar_url), found by the MD5 of the
 * email address; without a picture the view keeps what it shows.
 */
class AvatarService(private val email: String?) {
    fun loadProfileImage(view: ImageView) {
        if (email == null) return
        val digest = MessageDigest.getInstance("MD5").digest(email.trim().lowercase(Locale.ROOT).toByteArray())
        // Two hex digits per byte turn the 16-byte digest into 32 characters; a byte of -1 prints
        // as "ff".
        val hash = digest.joinToString("") { "%02x".format(it) }
        Picasso.get().load(view.context.getString(StringIds.avatar_url) + hash).noPlaceholder().fit().centerCrop().into(view)
    }
}
