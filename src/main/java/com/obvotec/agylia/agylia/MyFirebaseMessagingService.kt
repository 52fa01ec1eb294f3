/*
 * Turns incoming push messages into stored and displayed notifications for a signed-in user.
 * onMessageReceived builds a NotificationData with the message text, a timestamp and a generated
 * id. It writes the record's prime key and id back into the message data map, which
 * sendNotification then reads. When the user is signed in, the record is saved to RealmDB and a
 * notification is posted. Tapping that notification opens StartupActivity with the content
 * reference and primary key.
 */
package com.obvotec.agylia.agylia

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.obvotec.agylia.agylia.Data.NotificationData
import com.obvotec.agylia.agylia.StartUpActivity.StartupActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.text.SimpleDateFormat
import java.util.Date

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Set to the package name on each message before sendNotification groups the notification
     * under it.
     */
    private var groupName: String = ""

    private fun sendNotification(data: Map<String, String>) {
        val icon = BitmapFactory.decodeResource(resources, R.drawable.notification_icon)
        val myIntent = Intent(baseContext, StartupActivity::class.java)

        if (data.containsKey("content_ref")) {
            myIntent.putExtra("CONTENT_REF", data["content_ref"])
        }

        myIntent.putExtra("PRIMARY_KEY", data["prime"])
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 is shared by every notification. The flags replace any earlier pending
        // intent, so the newest extras are what a tap delivers.
        val pendingIntent = PendingIntent.getActivity(baseContext, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_CANCEL_CURRENT)

        // The builder names "channel_id", the same id that the channel created below uses on
        // Android O and later.
        val builder = NotificationCompat.Builder(this, "channel_id")
            .apply {

                if (data.containsKey("title")) {
                    setContentTitle(data["title"])
                }

                if (data.containsKey("message")) {
                    setContentText(data["message"])
                }

                setAutoCancel(true)
                setContentIntent(pendingIntent)
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                setContentIntent(pendingIntent)
                if (data.containsKey("title")) {
                    setContentInfo(data["title"])
                }

                setLargeIcon(icon)
                setLights(Color.RED, 1000, 300)
                setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                setSmallIcon(R.drawable.notification_icon)
                // The big-text style shows the full message when it is expanded, beyond the single
                // collapsed line.
                setStyle( NotificationCompat.BigTextStyle().bigText( data["message"])).setGroup(groupName)
            }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating a channel whose id already exists changes nothing, so repeating this on every
        // message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("channel_id", "User Notifications", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "channel description"
                setShowBadge(true)
                canShowBadge()
                enableLights(true)
                lightColor = Color.BLUE
                enableVibration(true)
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            }

            notificationManager.createNotificationChannel(channel)
        }

        val notificationId =  data["id"].toString()
        // The id string was written by onMessageReceived, so toInt parses the value it produced.
        notificationManager.notify(notificationId.toInt(), builder.build())
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data: MutableMap<String, String> = remoteMessage.data
        // One timestamp string fills both the date and the received-at fields, so they always
        // match.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentDate = sdf.format(Date())
        groupName = baseContext.packageName

        val notification = NotificationData()

        notification.setMessage(remoteMessage.data["message"])
        notification.setDate(currentDate)
        // The mask keeps the low 28 bits of the current millis, so the id fits in a non-negative
        // Int up to 268435455.
        notification.setNotificationId((System.currentTimeMillis() and 0xfffffffL).toInt())
        notification.setReceivedAt(currentDate)

        // The record's keys go into the data map because sendNotification reads "prime" for the
        // tap intent and "id" for the notification id.
        data["prime"] = notification.getPrimeKey()
        data["id"] = notification.getNotificationId().toString()


        if (remoteMessage.data.containsKey("content_ref")) {
            notification.setContentRef(remoteMessage.data["content_ref"]!!)
        }

        val realm = RealmDB(applicationContext)
        // Messages that arrive while no user is signed in are neither stored nor shown.
        if ((application as AgyliaApplication).getUserSession().isSignedIn()) {
            realm.storeNotification(notification)
            sendNotification(data)
        }
   }
}
