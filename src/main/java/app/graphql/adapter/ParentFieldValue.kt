/*
 * Holds the id, role and __typename that ParentFieldData reads and writes, each non-null and all
 * printed by toString.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.RoleType

data class ParentFieldValue(
    val id: String,
    val role: RoleType,
    val __typename: String
) : Fragment.Data {
    override fun toString(): String {
        return "NewUserCommonFragment(id=$id, role=$role, __typename=$__typename)"
    }

}
