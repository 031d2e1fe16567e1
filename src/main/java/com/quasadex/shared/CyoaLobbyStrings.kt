/*
 * Holds the adventure lobby's text: the title and button label are resolved through StringResolver
 * each time an instance uses its defaults, while the three section keys stay as raw keys.
 */
package com.quasadex.shared

data class CyoaLobbyStrings(
        val title: String = StringResolver.instance.resolve("create_your_own_adventure"),
        val latestStoriesKey:String = "latest_stories",
        val myStoriesKey:String = "my_stories",
        val myStorylinesKey:String = "my_playthroughs",
        val writeStoryBtn: String = StringResolver.instance.resolve("write_a_new_story"),
)
