/*
 * Turns an incoming data-only push message into a system notification that opens MainActivity when
 * tapped. Title and body are read from short keys first with long keys as fallback, and a
 * notification is posted only when both are present. The channel id is built from two payload
 * values, and on Android O and later that channel is created just before the notification is
 * shown.
 */
package com.zenraren

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import channel.ChannelHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import notification.NotificationChannelFactory

class BucketFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Handle data remote message data not "notification" object
        val data = remoteMessage.data

        // The "t" key wins over "title" (and "a" over "message"); if neither key of a pair is
        // present, nothing is posted.
        val title: String? = data.get("t") ?: data.get("title")
        val message: String? = data.get("a") ?: data.get("message")
        val uri = data.get("uri")

        // Missing keys are rendered as the text "null", so with no "ab_nc" and a "cid" of "x" the
        // channel id is "nullx".
        val channelId = "${data.get("ab_nc")}${data.get("cid")}"

        if (title != null && message != null) {
            val intent = Intent(this, MainActivity::class.java)
            intent.removeExtra("uri")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The extra is set even when uri is null; the intent data is set only when a uri was
            // sent.
            intent.putExtra("uri", uri)
            if (uri != null) {
                intent.data = Uri.parse(uri)
            }
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

            // From here uri shadows the payload uri and means the default notification sound.
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setColor(getColor(R.color.colorPrimary))
                    .setColorized(true)
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(uri)
                    .setContentIntent(pendingIntent)

            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Notification channels exist only from API 26, so older devices skip channel creation
            // and use the builder's settings alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ChannelHelper.initialize()

                val notificationChannel = NotificationChannelFactory.create(channelId)

                nm.createNotificationChannel(notificationChannel)
            }

            // The current time in milliseconds, truncated to its low 32 bits, gives each post its
            // own id so earlier notifications are not replaced.
            nm.notify(System.currentTimeMillis().toInt() /* ID of notification */, notificationBuilder.build())
        }
    }
}
