package co.ab180.dependencies.org.koin.ext

/**
 * Removes the double quotes from the string
 */
fun String.quoted(): String {
    // Strips every double quote, not only the ends: "a"b" becomes ab.
    return this.replace("\"", "")
}
