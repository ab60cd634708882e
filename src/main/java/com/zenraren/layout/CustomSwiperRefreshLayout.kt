/*
 * Changes when a SwipeRefreshLayout takes over a gesture, so that horizontal drags stay with its
 * children. A down event records x and re-enables interception. Once a move strays further than
 * the touch slop horizontally, ignoreTouch stays true and the layout intercepts nothing more until
 * the next down.
 */
package com.zenraren.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlin.math.abs

class CustomSwiperRefreshLayout : SwipeRefreshLayout {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * It starts true, so move events that come before any down are never intercepted.
     */
    private var ignoreTouch = true

    private var downX = 0f

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            // down
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                ignoreTouch = false

            }
            // move: a horizontal drag beyond the touch slop is not intercepted
            MotionEvent.ACTION_MOVE -> {
                val absDiffX = abs(ev.x - downX)
                // For example, with a slop of 16 px and a down at x=100, a move to x=120 differs
                // by 20. That passes the gesture to the children for good, even if the finger
                // later returns near 100.
                if (ignoreTouch || absDiffX > touchSlop) {
                    ignoreTouch = true
                    return false
                }
            }

        }
        // Moves that stay within the slop go to the normal pull-to-refresh handling.
        return super.onInterceptTouchEvent(ev)
    }

}
