package bridge

/** What the reading system engine channel is handed by its engine; the channel keeps nothing of it. */
interface ReadingSystemInteractor
