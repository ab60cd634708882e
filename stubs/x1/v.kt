// Stand-in for a shrunk Material build's class (not in any served Material); see README "Stand-ins".
package x1

import android.widget.EditText

/**
 * Stand-in for a shrunk Material build's password toggle end icon: f is its field, q() refreshes
 * the field's drawable state after a change.
 */
open class v(@JvmField var f: EditText?) {
    open fun q() {
        f?.refreshDrawableState()
    }
}
