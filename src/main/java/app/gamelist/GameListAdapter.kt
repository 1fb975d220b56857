/*
 * Drives a RecyclerView list of GameClassifyNode items, where type 1 nodes are section titles and
 * type 2 nodes are games. applyData takes the nodes from a GameClassifyProvider, may reorder them
 * using LastPlayedStore, and redraws everything. refresh and postRefresh repeat that reordering
 * later and dispatch a DiffUtil result instead. Each bound game holder gets its position within
 * its section and that section's title from bindGamePosition, and these feed the row, column and
 * theme in its click reports. A partial bind with a Bundle payload only updates the last-played
 * tip.
 */
package app.gamelist

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageDisplay
import app.view.drag.OnlineNumStore
import app.view.drag.RandomUtil
import app.view.drag.ReportUtil
import cmgame.sdk.LastPlayedStore
import cmgame.sdk.holder.GameItemHolder
import cmgame.sdk.report.ReportBuilder
import com.cmcm.cmgame.R
import com.cmcm.cmgame.gamedata.bean.GameClassifyNode
import com.cmcm.cmgame.report.a.a_2

internal class GameListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced by the withLastPlayed result whenever a re-sort is accepted, so the next refresh
     * starts from that provider.
     */
    private var provider: GameClassifyProvider? = null

    /**
     * -1 and -1f mean unset, and TitleViewHolder.bind then leaves the view's current color or
     * size.
     */
    private var selectedPosition: Int = -1
    private var textSize: Float = -1f
    private var nodes: List<GameClassifyNode> = mutableListOf<GameClassifyNode>()

    fun postRefresh() {
        // Posting to the main looper keeps refresh and dispatchUpdatesTo on the UI thread even
        // when this is called from another thread. The refresh runs no sooner than 400 ms later.
        Handler(Looper.getMainLooper()).postDelayed({
            refresh()
        }, 400)
    }

    fun refresh() {
        // Changes nothing unless there are last-played entries, a provider, a non-null
        // withLastPlayed result and a non-empty sorted list. Any failed check leaves the current
        // nodes shown.
        val newNodes = LastPlayedStore.instance.lastPlayed
        if (!newNodes.isNullOrEmpty()) {
            val withLastPlayed = provider?.withLastPlayed()
            if (withLastPlayed != null) {
                val newList = withLastPlayed.sortWithLastPlayed(newNodes)
                if (newList != null && !newList.isEmpty()) {
                    // The diff compares the old nodes with the new list, so it must run before
                    // nodes is replaced. dispatchUpdatesTo comes after, so getItemCount already
                    // reports the new size when RecyclerView applies the updates. Passing true
                    // also detects moved items.
                    val getActivityDiffResult = DiffUtil.calculateDiff(
                            GameClassifyDiffCallback(nodes,newList),
                            true
                    )
                    nodes = newList
                    provider = withLastPlayed
                    getActivityDiffResult.dispatchUpdatesTo(this)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return nodes.size
    }

    override fun getItemViewType(position: Int): Int {
        // The node type doubles as the view type, so onCreateViewHolder and both onBindViewHolder
        // overloads switch on the same values.
        return nodes[position].getType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val node = nodes[position]
        // Types other than 1 and 2 get no binding. The as? casts also skip a holder whose class
        // does not match the type.
        when (node.getType()) {
            1 -> {
                val itemHolder = holder as? GameListAdapter.TitleViewHolder
                itemHolder?.bind(nodes[position], textSize, selectedPosition)
            }
            2 -> {
                val itemHolder = holder as? GameListAdapter.GameViewHolder
                if (itemHolder != null) {
                    itemHolder.bind(nodes[position])
                    // Sets the row, column and theme that the listener installed by bind reads
                    // when the item is tapped.
                    bindGamePosition(itemHolder, node)
                }
            }
        }
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {
        // With no payload, the super call falls back to the full onBindViewHolder. With payloads,
        // only the first is read, and it must be a Bundle or the cast throws.
        if (payloads.isNotEmpty()) {
            val node = nodes[position]
            when (node.getType()) {
                2 -> {
                    val itemHolder = holder as? GameListAdapter.GameViewHolder
                    val map = payloads[0] as Bundle
                    for (key in map.keySet()) {
                        when (key) {
                            "key_show_last_play_game" -> {
                                // Mutates the node itself, so a later full bind also sees the new
                                // flag. An Int of 1 means true and any other Int means false.
                                node.isLastPlayed = map.get("key_show_last_play_game") as Int == 1
                                if (itemHolder != null) {
                                    itemHolder.bindLastPlayed(node)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        lateinit var itemHolder: RecyclerView.ViewHolder
        // Any view type other than 2, including unexpected ones, gets a title holder.
        if (viewType == 2) {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cmgame_sdk_item_game_classify_grid, parent, false)
            itemHolder = GameViewHolder(
                    view
            )
        } else {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cmgame_sdk_item_title_game_grid, parent, false)
            itemHolder = TitleViewHolder(
                    view
            )
        }
        return itemHolder
    }

    // Counts the games before the node since the last title and takes that title as the theme.
    private fun bindGamePosition(
            itemHolder: GameViewHolder,
            node: GameClassifyNode
    ) {
        var position = 0
        var theme = ""
        // Example: for [title A, g1, g2, title B, g3, g4] and node g4, the count resets at title
        // B, reaches 1 at g3 and stops at g4. That gives position 1 (row 1, column 2) and theme B.
        for (n in nodes) {
            if (n.getType() == 1) {
                theme = n.getTitle()
                position = 0
                continue
            } else if (n == node) {
                break
            } else {
                position++
            }
        }
        itemHolder.computePosition(position)
        itemHolder.setTheme(theme)
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)

        fun bind(
                node: GameClassifyNode,
                textSize: Float,
                color: Int
        ) {
            if (textSize != -1f) {
                titleView.paint?.textSize = textSize
            }
            if (color != -1) {
                titleView.setTextColor(color)
            }
            titleView.text = node.getTitle()
        }
    }

    class GameViewHolder(itemView: View) : GameItemHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.gameIconIv)
        val nameView: TextView = itemView.findViewById(R.id.gameNameTv)
        val onlineNumView: TextView = itemView.findViewById(R.id.onlineNumTv)
        private val tipsView: ImageView = itemView.findViewById(R.id.tipsView)
        private var row = 0
        private var column = 0
        private var theme = ""
        private var lastPlayed = false

        fun bind(node: GameClassifyNode) {
            setGameInfo(node.getGameInfo())
            // Records the flag that getMode and reportClick use, then hides the tip, which a
            // recycled holder may still show.
            lastPlayed = node.isLastPlayed
            tipsView.visibility = View.GONE
            // A game of type 0 (a placeholder, as in the grid adapter) returns before reportShow,
            // so placeholders are not reported as shown.
            if (node.getGameInfo()?.type == 0) {
                onlineNumView.visibility = View.GONE
                nameView.text = ""
                iconView.setImageResource(R.drawable.cmgame_sdk_stay_tuned)
                // Clears any listener left by a game that used this recycled holder before.
                itemView.setOnClickListener(null)
                return
            } else {
                val gameInfo = node.getGameInfo()
                if (gameInfo != null) {
                    ImageDisplay.showImageWithStyle(iconView.context, gameInfo.iconUrl, iconView, R.drawable.cmgame_sdk_default_loading_game)

                    nameView.text = gameInfo.name

                    // Uses the same count scheme as the grid: the stored value for gameId with a
                    // random fallback, plus RandomUtil.nextInt(50), saved back under the same
                    // gameId.
                    val numProvider =
                            OnlineNumStore.getOnlineNum(gameInfo.gameId, RandomUtil.nextInt(10000, 20000)) + RandomUtil.nextInt(50)
                    OnlineNumStore.saveOnlineNum(gameInfo.gameId, numProvider)

                    var numText = onlineNumView.resources.getString(R.string.cmgame_sdk_format_online_num)
                    numText = java.lang.String.format(numText, numProvider)
                    onlineNumView.text = numText
                    onlineNumView.visibility = View.VISIBLE

                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The a_2 report reads the theme, row and column fields at click time,
                            // so it sees the values bindGamePosition set right after bind.
                            if (gameInfo.name != null && !ReportUtil.isReportDisabled()) {
                                val report = a_2(
                                        "hp_list",
                                        theme,
                                        getVersion(),
                                        row,
                                        column
                                )
                                ReportUtil.reportGameClick(gameInfo,report)
                            }
                            reportClick()
                        }
                    })
                    // The tip appears only for a game with non-null info that is flagged last
                    // played.
                    if (node.isLastPlayed) {
                        tipsView.setImageResource(R.drawable.cmgame_sdk_game_last_play_tip)
                        tipsView.visibility = View.VISIBLE
                    }
                }
            }
            // Reached for every non-placeholder node, including one whose game info is null.
            reportShow()
        }

        fun bindLastPlayed(node: GameClassifyNode) {
            // Resets the tip first so a node that is no longer last played hides it. Unlike bind,
            // this method changes nothing else.
            tipsView.visibility = View.GONE
            val gameInfo = node.getGameInfo()
            if (gameInfo != null && node.isLastPlayed()) {
                tipsView.setImageResource(R.drawable.cmgame_sdk_game_last_play_tip)
                tipsView.visibility = View.VISIBLE
            }
        }

        override fun getRow(): Int {
            return row
        }

        override fun getColumn(): Int {
            return column
        }

        // Row and column are 1-based in a grid of three columns.
        fun computePosition(position: Int) {
            var pos = position
            row = 1
            while (pos >= 3) {
                row++
                pos -= 3
            }
            column = pos + 1
        }

        fun setTheme(theme: String) {
            this.theme = theme
        }

        override fun getSource(): String {
            return theme
        }

        override fun getStyle(): Int {
            return 0
        }

        override fun getMode(): Int {
            // Returns 1 if the node was flagged last played at its latest full bind, and 2
            // otherwise.
            return if (lastPlayed) 1 else 2
        }

        override fun getSpan(): Int {
            return 3
        }

        override fun getLayoutType(): Int {
            return 1
        }

        override fun getVersion(): String {
            return "v2"
        }

        override fun isEnabled(): Boolean {
            return true
        }

        /**
         * Reads the gameInfo inherited from GameItemHolder. A last-played game uses the shorter
         * reportClick overload, and any other game also passes getSource, getStyle and 1.
         */
        fun reportClick() {
            if (lastPlayed) {
                ReportBuilder().reportClick(
                        3,
                        gameInfo.getName(),
                        getRow(),
                        getColumn(),
                        ReportBuilder.joinTypeTags(gameInfo.getTypeTagList()))
            } else {
                ReportBuilder().reportClick(
                        3,
                        gameInfo.getName(),
                        getRow(),
                        getColumn(),
                        ReportBuilder.joinTypeTags(gameInfo.getTypeTagList()),
                        getSource(),
                        getStyle(),
                        1
                )
            }
            // Runs after either branch, with the section title as the source.
            com.cmcm.cmgame.report.a
                    .c()
                    .b(
                            gameInfo.gameId,
                            gameInfo.getTypeTagList(),
                            "hp_list",
                            getSource(),
                            getVersion(),
                            getRow(),
                            getColumn()
                    )
        }
    }

    fun applyData(provider: GameClassifyProvider) {
        this.provider = provider
        // nodes is replaced before the try block. If the re-sort throws, the provider's own nodes
        // stay in place, the exception is printed, and notifyDataSetChanged is skipped.
        nodes = provider.getNodes()
        try {
            // Uses the same guards as refresh, but only when the provider asks for last-played
            // games. The list is then redrawn whole by notifyDataSetChanged.
            if (provider.showLastPlayed()) {
                val newNodes = LastPlayedStore.instance.lastPlayed
                if (!newNodes.isNullOrEmpty()) {
                    val withLastPlayed = this.provider?.withLastPlayed()
                    if (withLastPlayed != null) {
                        val newList = withLastPlayed.sortWithLastPlayed(newNodes)
                        if (newList != null && !newList.isEmpty()) {
                            DiffUtil.calculateDiff(
                                    GameClassifyDiffCallback(nodes,newList),
                                    true
                            )
                            nodes = newList
                            this.provider = withLastPlayed
                        }
                    }
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only stored. It takes effect at the next title bind, which receives it as its color
     * argument.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    /**
     * Only stored until titles are bound again.
     */
    fun setTextSize(textSize: Float) {
        this.textSize = textSize
    }
}
