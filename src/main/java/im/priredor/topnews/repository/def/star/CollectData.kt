/*
 * Wraps loaded items with a total; more remain while total exceeds size, e.g. 45 versus 40.
 */
package im.priredor.topnews.repository.def.star

data class CollectData(val list: MutableList<CollectModel>, val totalCount: Int, val domain: String?) {
    fun canLoadMore(): Boolean {
        return totalCount > list.size
    }
}
