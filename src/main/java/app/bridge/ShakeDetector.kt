package app.bridge

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import handlers.ShakeHandler

import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {
    var lastShakeTime: Long = 0

    //reference to function of Activity/Fragment where shake occurred
    var host: ShakeHandler? = null

    override fun onSensorChanged(event: SensorEvent) {

        // With no host set, readings are ignored and lastShakeTime is not updated.
        host?.let {
            //Check (here with 'G-Force') how much acceleration (= tilt) (incl. gravity) the user has applied in each of the 3 spatial directions
            val x: Float = event.values[0] / SensorManager.GRAVITY_EARTH
            val y: Float = event.values[1] / SensorManager.GRAVITY_EARTH
            val z: Float = event.values[2] / SensorManager.GRAVITY_EARTH

            // At rest this is about 1.0 because gravity is included, so 2.7 means roughly 2.7 g
            // total.
            val force: Float = sqrt(x * x + y * y + z * z)

            if (force > 2.7f) { //if acceleration is large enough (while shaking the device)

                val now = System.currentTimeMillis() //current time

                // time where less than 500 ms have elapsed since last 'Shake event'
                if (lastShakeTime + 500 > now) {
                    return
                }

                lastShakeTime = now //set time when last 'Shake event' / 'Shake' occurred.
                it.onShake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
