package state

/** The page that the engine last started, and whether it has started. */
class PageState(var url: String = "", var loaded: Boolean = false)
