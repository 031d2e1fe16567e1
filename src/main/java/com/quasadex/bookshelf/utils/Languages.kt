package com.quasadex.bookshelf.utils

/*
The app only support the mentioned languages below
 */
enum class Languages(val language: String) {
    /**
     * Each entry holds a language tag of language plus region, used as the app's locale string.
     */
    DA("da-DK"),
    NO("nb-NO"),
    SV("sv-SE"),
    ES("es-ES"),
    EN_GB("en-GB"),
    NN_NO("nn-NO"),
    UK_UA("uk-UA"),
    EN("en-US"),
    CN("zh-CN"),
    ID("id-ID"),
    TR("tr-TR"),
    DE("de-DE"),
    NL("nl-NL"),
    FR("fr-FR"),
    FI("fi-FL"),
    IS("is-IS");
}
