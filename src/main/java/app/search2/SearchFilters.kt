/*
 * Carries a set of search criteria across Android parcels. writeToParcel flattens the query and
 * each list in a fixed order, and SearchFiltersCreator reads them back in that same order, so both
 * sides must change together. Enum lists travel as constant names and are rebuilt with valueOf.
 */
package app.search2

import android.os.Parcel
import android.os.Parcelable
import com.quasadex.shared.search.ContentSearchType
import com.quasadex.shared.search.QuizSearchType

data class SearchFilters(
    val query: String,
    val ageGroups: List<String>,
    val readingLevels: List<String>,
    val lixRanges: List<String>,
    val categories: List<String>,
    val quizzes: List<QuizSearchType>,
    val contentType: List<ContentSearchType>,
    val languages: List<String>
): Parcelable {

    /**
     * Zero means no written value is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
        dest.writeStringList(ageGroups)
        dest.writeStringList(readingLevels)
        dest.writeStringList(lixRanges)
        dest.writeStringList(categories)
        // Enum lists are written as a size followed by each constant's name
        dest.writeInt(quizzes.size)
        quizzes.forEach { dest.writeString(it.name) }
        dest.writeInt(contentType.size)
        contentType.forEach { dest.writeString(it.name) }
        dest.writeStringList(languages)
    }

    class SearchFiltersCreator: Parcelable.Creator<SearchFilters> {
        /**
         * Each !! throws NullPointerException if the parcel yields null at that position.
         */
        override fun createFromParcel(parcel: Parcel): SearchFilters {
            val query = parcel.readString()!!
            val ageGroups = parcel.createStringArrayList()!!
            val readingLevels = parcel.createStringArrayList()!!
            val lixRanges = parcel.createStringArrayList()!!
            val categories = parcel.createStringArrayList()!!
            // For example, two quizzes were written as the count 2 followed by two names, so this
            // loop reads two strings.
            val quizSize = parcel.readInt()
            val quizzes = mutableListOf<QuizSearchType>()
            for (index in 0 until quizSize) {
                // valueOf throws IllegalArgumentException when a name has no matching constant.
                quizzes.add(QuizSearchType.valueOf(parcel.readString()!!))
            }
            val contentTypeSize = parcel.readInt()
            val contentTypes = mutableListOf<ContentSearchType>()
            for (index in 0 until contentTypeSize) {
                contentTypes.add(ContentSearchType.valueOf(parcel.readString()!!))
            }
            val languages = parcel.createStringArrayList()!!

            return SearchFilters(query, ageGroups, readingLevels, lixRanges, categories, quizzes, contentTypes, languages)
        }

        override fun newArray(size: Int): Array<SearchFilters?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds the creator through a static field named CREATOR, which JvmField exposes
         * without a getter.
         */
        @JvmField @Suppress("UNUSED")
        val CREATOR = SearchFiltersCreator()
    }
}
