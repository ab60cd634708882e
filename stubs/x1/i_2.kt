// Stand-in for a shrunk Material build's class (not in any served Material); see README "Stand-ins".
package x1

/**
 * Stand-in for a class of a shrunk Material build that no served Material has: u() runs the
 * click action it was made with.
 */
open class i_2(private val action: Runnable) {
    open fun u() = action.run()
}
