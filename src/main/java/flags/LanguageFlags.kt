package flags

import androidx.annotation.DrawableRes
import com.quasadex.bookshelf.R

/** A language's flag, shown next to the language's name in filters and book details. */
class LanguageFlag(val code: String, @DrawableRes val resId: Int)

/** Flags of the languages the app supports (see utils.Languages), by language code. */
object LanguageFlags {
    val flags: Map<String, LanguageFlag> = listOf(
        LanguageFlag("da", R.drawable.language_flag_da),
        LanguageFlag("nb", R.drawable.language_flag_nb),
        LanguageFlag("no", R.drawable.language_flag_nb),
        LanguageFlag("nn", R.drawable.language_flag_nb),
        LanguageFlag("sv", R.drawable.language_flag_sv),
        LanguageFlag("es", R.drawable.language_flag_es),
        LanguageFlag("en", R.drawable.language_flag_en),
        LanguageFlag("uk", R.drawable.language_flag_uk),
        LanguageFlag("zh", R.drawable.language_flag_zh),
        LanguageFlag("id", R.drawable.language_flag_id),
        LanguageFlag("tr", R.drawable.language_flag_tr),
        LanguageFlag("de", R.drawable.language_flag_de),
        LanguageFlag("nl", R.drawable.language_flag_nl),
        LanguageFlag("fr", R.drawable.language_flag_fr),
        LanguageFlag("fi", R.drawable.language_flag_fi),
        LanguageFlag("is", R.drawable.language_flag_is),
    ).associateBy { it.code }
}
