// Stand-in for Readium r2-shared (not served here): a position in a publication, as the reader's search results carry it.
package org.readium.r2.shared

data class Locator(
    val href: String,
    val type: String,
    val title: String? = null,
    val locations: Locations = Locations(),
    val text: Text = Text()
) {
    data class Locations(val progression: Double? = null, val position: Long? = null, val totalProgression: Double? = null)

    data class Text(val before: String? = null, val highlight: String? = null, val after: String? = null)
}
