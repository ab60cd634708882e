package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.RingtoneManager
import channel.ChannelHelper

/**
 * 푸시 메시지의 채널: 이름은 채널 id, 높은 중요도, 기본 알림음(API 26 이상).
 */
object NotificationChannelFactory {
    fun create(channelId: String): NotificationChannel =
        NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH).apply {
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), ChannelHelper.audioAttributes)
        }
}
