/*
 * Defines a GraphQL query with no variables that fetches the user's gamification data, the avatar
 * configuration and the list of avatar assets, along with the Kotlin classes its response is read
 * into. document() returns the companion's queryText(), and adapter() supplies the reader that
 * turns response JSON into Data. The nested classes follow the selection sets, and each spread
 * fragment is held in a property typed by the imported fragment class.
 */
package com.quasadex.shared

import app.graphql.adapters.UserDataAdapter
import app.graphql.adapter.AvatarItem
import app.graphql.adapter.GamificationInfo
import app.graphql.adapter.ImageVariantsFrag
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class AvatarCustomizationAssetsQuery : Query<AvatarCustomizationAssetsQuery.Data> {

    companion object {

        /**
         * The string also defines ImageVariantsFrag, GamificationInfo and AvatarItem, because a
         * GraphQL document has to define every fragment it spreads. ImageVariantsFrag is also
         * spread inside the other two fragments.
         */
        fun queryText(): String {
            return """query AvatarCustomizationAssets { user { __typename ... on StudentType { gamificationData { __typename ...GamificationInfo } } ... on TeacherSummaryType { gamificationData { __typename ...GamificationInfo } } } avatarConfig { previewUrl { __typename ...ImageVariantsFrag } version } avatarAssets { id queryParamName name verticalFieldOfView origin assets { __typename ...AvatarItem } } }  fragment ImageVariantsFrag on ImageVariants { png webp }  fragment GamificationInfo on GamificationData { avatar { icon { __typename ...ImageVariantsFrag } url { __typename ...ImageVariantsFrag } } numberOfTokens }  fragment AvatarItem on AvatarAsset { id url { __typename ...ImageVariantsFrag } altText price unlocked selected }"""
        }
    }

    data class Data(val user: User2, val avatarConfig: AvatarConfig, val avatarAssets: List<AvatarAsset>) :
        Query.Data

    /**
     * onStudentType and onTeacherSummaryType match the two inline fragments on user. Both are
     * nullable, so callers test each holder before they read its gamificationData.
     */
    data class User2(
        val __typename: String,
        val onStudentType: OnStudentType?,
        val onTeacherSummaryType: OnTeacherSummaryType?
    )

    data class OnStudentType(val gamificationData: GamificationData?)

    data class GamificationData(val __typename: String, val gamificationInfo: GamificationInfo)

    data class OnTeacherSummaryType(val gamificationData: GamificationData1?)

    data class GamificationData1(val __typename: String, val gamificationInfo: GamificationInfo)

    data class AvatarConfig(val previewUrl: PreviewUrl, val version: String)

    data class PreviewUrl(val __typename: String, val imageVariantsFrag: ImageVariantsFrag)

    data class AvatarAsset(
        val id: String,
        val queryParamName: String,
        val name: String,
        val verticalFieldOfView: Int,
        val origin: Int,
        val assets: List<Asset>
    )

    data class Asset(val __typename: String, val avatarItem: AvatarItem)

    /**
     * obj() wraps the shared adapter so that it reads Data from a JSON object.
     */
    override fun adapter(): Adapter<Data> {
        return UserDataAdapter.obj()
    }

    override fun document(): String {
        return queryText()
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // This query takes no variables.
    }

    /**
     * The query holds no state, so any two instances compare equal. hashCode uses the class hash,
     * which gives equal queries the same hash as the equals contract requires.
     */
    override fun equals(other: Any?): Boolean = other != null && other::class == AvatarCustomizationAssetsQuery::class

    override fun hashCode(): Int = AvatarCustomizationAssetsQuery::class.hashCode()

    override fun id(): String {
        return "142f333f9eb782a5d1591fda06f09fc6391184e78a0869c4ff0e20ddaf55fec1";
    }

    override fun name(): String {
        return "AvatarCustomizationAssets";
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()
}
