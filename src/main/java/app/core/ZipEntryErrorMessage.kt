/*
 * Reads entryRef.element at invoke time, so later reassignments appear in the text.
 */
package app.core

import kotlin.jvm.internal.Ref

class ZipEntryErrorMessage(private val entryRef: Ref.ObjectRef<String?>) : () -> Any {
    override fun invoke(): Any =
        "Error unpacking zipEntry ${entryRef.element}"
}
