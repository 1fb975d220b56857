/*
 * Holds one optional account id string, which defaults to empty rather than null.
 */
package im.priredor.topnews.repository.def.infostream

data class PersonalPageImToken(
    val acc_id:String?=""
)
