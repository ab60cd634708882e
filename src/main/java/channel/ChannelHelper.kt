package channel

import android.media.AudioAttributes

/**
 * 푸시 알림 채널이 함께 쓰는 알림음 설정. initialize()가 처음 한 번 만든다.
 */
object ChannelHelper {
    var audioAttributes: AudioAttributes? = null
        private set

    fun initialize() {
        if (audioAttributes == null) {
            audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        }
    }
}
