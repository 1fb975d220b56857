/*
 * Holds one named pendant group whose list Gson fills from the pendant_list key.
 */
package im.priredor.topnews.repository.def.pendant

import com.google.gson.annotations.SerializedName

data class PendantListBean(
    var id: String = "",
    var name: String = "",
    @SerializedName("pendant_list")
    var pendantList: ArrayList<PendantBean>?
)
