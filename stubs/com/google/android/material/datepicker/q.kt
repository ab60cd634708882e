// Stand-in for a shrunk Material build's class (not in any served Material); see README "Stand-ins".
package com.google.android.material.datepicker

/**
 * Stand-in for a class of a shrunk Material build that no served Material has: a() runs the
 * click action it was made with.
 */
open class q(private val action: Runnable) {
    open fun a() = action.run()
}
