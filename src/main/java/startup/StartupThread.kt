package startup

import android.content.Intent
import com.zenraren.IntroActivity
import com.zenraren.MainActivity

/**
 * 인트로를 seconds초 보여 준 뒤 MainActivity를 열고 인트로를 닫는다.
 * 인트로가 받은 딥링크 data와 푸시 extras를 그대로 넘긴다.
 */
internal class StartupThread(private val activity: IntroActivity, private val seconds: Int) : Thread() {
    override fun run() {
        sleep(seconds * 1000L)
        activity.runOnUiThread {
            val intent = Intent(activity, MainActivity::class.java)
            intent.data = activity.intent.data
            activity.intent.extras?.let { intent.putExtras(it) }
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
