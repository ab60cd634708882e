// Stand-in for a shrunk Material build's class (not in any served Material); see README "Stand-ins".
package x1

import android.widget.EditText

/**
 * Stand-in for a shrunk Material build's clear-text end icon: i is its field, q() refreshes the
 * field's drawable state after a change.
 */
open class d(@JvmField var i: EditText?) {
    open fun q() {
        i?.refreshDrawableState()
    }
}
