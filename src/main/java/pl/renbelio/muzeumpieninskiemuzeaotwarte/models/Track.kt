package pl.renbelio.muzeumpieninskiemuzeaotwarte.models

/** A stop of the tour; text is the HTML that its page shows. */
data class Track(val text: String)
