/*
 * A book entry for a grid, passed between Android components as a Parcelable. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them. Collections are written
 * as a count followed by their elements, translations recurse into nested GridItems, and bookLevel
 * and series use their own parcel code. equals and hashCode cover every property and agree on how
 * progress is compared.
 */
package app.book2

import android.os.Parcel
import android.os.Parcelable
import com.quasadex.shared.models.BookFeature
import com.quasadex.shared.models.BookLevel
import java.util.LinkedHashMap
import kotlinx.parcelize.parcelableCreator

/**
 * Every property has a default except progress, so callers must always pass it; a lixScore of -1
 * is also what the JSON mapper stores when no score is present.
 */
data class GridItem(
    val id: String = "",
    val cover: String = "",
    val coverSizes: Map<String, String> = LinkedHashMap(),
    val language: String = "",
    val title: String = "",
    val description: String = "",
    val copyright: String = "",
    val bookLevel: BookLevel = BookLevel.empty(),
    val lixScore: Int = -1,
    val author: String = "",
    val narrator: String = "",
    val illustrator: String = "",
    val epubUrl: String = "",
    val durationInSeconds: Int = 0,
    val features: List<BookFeature> = emptyList(),
    val translations: List<GridItem> = listOf(),
    val isFavorite: Boolean = false,
    val quizId: String = "",
    val dictionaryId: String = "",
    val series: List<SeriesItem> = listOf(),
    val progress: Float
):Parcelable {
    /**
     * Any field added or moved must take the same position here and in writeToParcel, or every
     * later read is shifted. Strings are unwrapped with !!, so a null string in the parcel throws
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
            // Read coverSizes inline from parcel
        mutableMapOf<String?, String?>().also { map ->
            val size = parcel.readInt()
            // The size read just before this loop sets how many key/value string pairs follow.
            // mutableMapOf keeps insertion order, so entries come back in the order the writer
            // iterated them.
            for (i in 0 until size) {
                val key = parcel.readString()
                val value = parcel.readString()
                map[key] = value
            }
        } as Map<String, String>,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcelableCreator<BookLevel>().createFromParcel(parcel),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
            // Read features inline from parcel
        ArrayList<BookFeature>().also { list ->
            val size = parcel.readInt()
            for (i in 0 until size) {
                val s = parcel.readString()
                // Features travel as enum names; a name with no matching BookFeature constant
                // makes valueOf throw IllegalArgumentException.
                list.add(BookFeature.valueOf(s!!))
            }
        },
            // Read translations inline from parcel
        ArrayList<GridItem>().also { list ->
            val size = parcel.readInt()
            for (i in 0 until size) {
                // Each recursive call consumes one whole nested item, including that item's own
                // translations, which leaves the parcel positioned at the next sibling. For
                // example, a count of 2 followed by two items with no translations reads both
                // items fully before isFavorite.
                list.add(GridItem(parcel))
            }
        },
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
            // Read series inline from parcel
        ArrayList<SeriesItem>().also { list ->
            val size = parcel.readInt()
            for (i in 0 until size) {
                // Reads one SeriesItem with the creator matching serie.writeToParcel in the
                // writer.
                list.add(parcelableCreator<SeriesItem>().createFromParcel(parcel))
            }
        },
            // Read progress inline from parcel
        parcel.readFloat()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(cover)
        // Write coverSizes inline to parcel
        dest.writeInt(coverSizes.size)
        // The count is written first so the reader knows how many pairs to consume.
        for ((key, value) in coverSizes) {
            dest.writeString(key)
            dest.writeString(value)
        }
        dest.writeString(language)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(copyright)
        // bookLevel is written inline with no null marker. The constructor reads it straight back
        // with BookLevel's creator.
        bookLevel.writeToParcel(dest, flags)
        dest.writeInt(lixScore)
        dest.writeString(author)
        dest.writeString(narrator)
        dest.writeString(illustrator)
        dest.writeString(epubUrl)
        dest.writeInt(durationInSeconds)
        // Write features inline to parcel
        dest.writeInt(features.size)
        for (feature in features) {
            // Only the enum name is stored, which the reader turns back into a constant with
            // valueOf.
            dest.writeString(feature.name)
        }
        // Write translations inline to parcel
        dest.writeInt(translations.size)
        for (translation in translations) {
            // Nested items write their full contents, so each level of translations adds another
            // complete GridItem to the parcel.
            translation.writeToParcel(dest, flags)
        }
        // Parcel has no boolean write here, so 1 or 0 is stored, and the reader treats any
        // non-zero value as true.
        dest.writeInt(if (isFavorite) 1 else 0)
        dest.writeString(quizId)
        dest.writeString(dictionaryId)
        // Write series inline to parcel
        dest.writeInt(series.size)
        for (serie in series) {
            serie.writeToParcel(dest, flags)
        }
        // Write progress inline to parcel
        dest.writeFloat(progress)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GridItem) return false

        if (id != other.id) return false
        if (cover != other.cover) return false
        if (coverSizes != other.coverSizes) return false
        if (language != other.language) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (copyright != other.copyright) return false
        if (bookLevel != other.bookLevel) return false
        if (lixScore != other.lixScore) return false
        if (author != other.author) return false
        if (narrator != other.narrator) return false
        if (illustrator != other.illustrator) return false
        if (epubUrl != other.epubUrl) return false
        if (durationInSeconds != other.durationInSeconds) return false
        if (features != other.features) return false
        if (translations != other.translations) return false
        if (isFavorite != other.isFavorite) return false
        if (quizId != other.quizId) return false
        if (dictionaryId != other.dictionaryId) return false
        if (series != other.series) return false
        // Float compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, which
        // matches Float.hashCode in hashCode.
        if (progress.compareTo(other.progress) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 combination over the same properties as equals; Int
        // overflow simply wraps.
        var result = id.hashCode()
        result = 31 * result + cover.hashCode()
        result = 31 * result + coverSizes.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + copyright.hashCode()
        result = 31 * result + bookLevel.hashCode()
        result = 31 * result + lixScore
        result = 31 * result + author.hashCode()
        result = 31 * result + narrator.hashCode()
        result = 31 * result + illustrator.hashCode()
        result = 31 * result + epubUrl.hashCode()
        result = 31 * result + durationInSeconds.hashCode()
        result = 31 * result + features.hashCode()
        result = 31 * result + translations.hashCode()
        result = 31 * result + isFavorite.hashCode()
        result = 31 * result + quizId.hashCode()
        result = 31 * result + dictionaryId.hashCode()
        result = 31 * result + series.hashCode()
        result = 31 * result + progress.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GridItem> {
            override fun createFromParcel(source: Parcel): GridItem {
                return GridItem(source)
            }

            // Returns an array of nulls that the caller fills.
            override fun newArray(size: Int): Array<GridItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
