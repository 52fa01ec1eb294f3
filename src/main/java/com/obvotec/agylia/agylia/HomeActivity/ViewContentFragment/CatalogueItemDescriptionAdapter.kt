/*
 * Supplies the player notification's texts from the one item given at construction, whatever the
 * player is playing.
 */
package com.obvotec.agylia.agylia.HomeActivity.ViewContentFragment

import android.app.PendingIntent
import android.graphics.Bitmap
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.obvotec.agylia.agylia.Data.Catalogue.CatalogueItem

/** What the player's notification shows of the item that plays: its name and description. */
class CatalogueItemDescriptionAdapter(private val item: CatalogueItem) : PlayerNotificationManager.MediaDescriptionAdapter {
    override fun getCurrentContentTitle(player: Player): CharSequence = item.name

    /**
     * No content intent, so tapping the notification opens no screen.
     */
    override fun createCurrentContentIntent(player: Player): PendingIntent? = null

    override fun getCurrentContentText(player: Player): CharSequence? = item.description

    /**
     * Returns no icon and never calls the callback, so no large icon is shown.
     */
    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null
}
