/*
 * Launch activity that sets up Airbridge from string resources and hooks Braze into the activity
 * lifecycle and in-app messages. It then shows the intro layout and starts a StartupThread.
 */
package com.zenraren

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.AirbridgeConfig
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import java.io.Serializable
import startup.StartupThread

internal class IntroActivity : AppCompatActivity(), Serializable {

    var instance: IntroActivity? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val airbridgeAppToken: String = getString(R.string.airbridge_app_token)
        val airbridgeAppName: String = getString(R.string.airbridge_app_name)
        val metaInstallReferrerAppId: String = getString(R.string.fb_app_id)

        // App name, token and the Meta app id all come from resources, with debug-level logging.
        val airbridgeConfig: AirbridgeConfig = AirbridgeConfig.Builder(airbridgeAppName, airbridgeAppToken)
            .setMetaInstallReferrer(metaInstallReferrerAppId)
            .setLogLevel(Log.DEBUG)
            .build()

        val application = this.application
        // Airbridge takes the Application rather than this activity.
        Airbridge.init(application, airbridgeConfig)

        val listener = BrazeActivityLifecycleCallbackListener()

        getApplication().registerActivityLifecycleCallbacks(listener)

        val manager = BrazeInAppMessageManager.getInstance()

        manager.ensureSubscribedToInAppMessageEvents(this)

        setContentView(R.layout.activity_intro)
        // The reference is stored only after the layout is set.
        instance = this

        val startupThread = StartupThread(this, 1)

        startupThread.start()
    }

    override fun onResume() {
        // Passing zero for both animations turns off the transition when the activity comes back
        // into view.
        overridePendingTransition(0, 0)
        super.onResume()
    }
}
