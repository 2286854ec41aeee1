/*
 * Holds the tour's stops as one fixed list of three HTML tracks, returned as the same instance on
 * every call; its size sets the pager's page count.
 */
package pl.renbelio.muzeumpieninskiemuzeaotwarte

import pl.renbelio.muzeumpieninskiemuzeaotwarte.models.Track

object Constants {
    private val tracks = listOf(
        Track("<html><head></head><body><h1>Stop 1</h1><p>The first stop of the tour.</p></body></html>"),
        Track("<html><head></head><body><h1>Stop 2</h1><p>The second stop of the tour.</p></body></html>"),
        Track("<html><head></head><body><h1>Stop 3</h1><p>The third stop of the tour.</p></body></html>")
    )

    fun getListOfTracks(): List<Track> = tracks
}
