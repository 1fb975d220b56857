/*
 * Pairs one page of topics with a display name and a top cover image.
 */
package im.priredor.topnews.repository.def.topic

import im.priredor.topnews.repository.def.BasePagerData

data class TopicListBean(
        val list: BasePagerData<List<TopicBean>>,
        val name: String = "话题广场",
        var top_cover: String = ""
)
