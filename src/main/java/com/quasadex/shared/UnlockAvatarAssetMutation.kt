package com.quasadex.shared

import U2.C_2
import U2.a_2
import U2.d
import U2.p_2
import U2.z_2
import Y2.d_2
import app.graphql.adapters.AssetIdWriter
import app.graphql.adapters.UnlockAssetMutationAdapter

@Suppress("unused")
data class UnlockAvatarAssetMutation(
    val assetId: String
) : z_2<UnlockAvatarAssetMutation.Data> {
    data class Data(val unlockAsset: Boolean) : C_2.a_2
    override fun a(): a_2<Data> = UnlockAssetMutationAdapter.d()
    override fun b(): String = Operation.document()
    override fun id(): String = Operation.Id
    override fun name(): String = Operation.Name
    override fun c(writer: d_2, customScalarAdapters: p_2, withDefaultValues: Boolean) {
        AssetIdWriter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object Operation {
        const val Name = "UnlockAvatarAsset"
        /**
         * Id has to change whenever the document text changes.
         */
        const val Id = "326e6065fbaa0c0c9f86a8d1ec29b671e22000380bdee2abb14907a115537e37"

        /**
         * $Name is substituted at build time, so renaming Name changes the operation name inside
         * the document as well.
         */
        fun document(): String = "mutation $Name(${'$'}assetId: String!) { unlockAsset(assetId: ${'$'}assetId) }"
    }
}
