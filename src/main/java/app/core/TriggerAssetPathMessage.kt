/*
 * When invoked, formats assetPath and remotePath into text, each in single quotes.
 */
package app.core

class TriggerAssetPathMessage(private val assetPath: String, private val remotePath: String) : () -> Any {
    override fun invoke(): Any =
        "Retrieving trigger local asset path '$assetPath' from local storage for remote path '$remotePath'"
}
