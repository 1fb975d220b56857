/*
 * Backs a RecyclerView grid of GameInfo items. setGames copies a new list and redraws every cell,
 * and onBindViewHolder hands each item with its adapter position to GameGridViewHolder.bind. The
 * holder shows a placeholder for items of type 0. Otherwise it loads the icon, name and an online
 * count and installs a click listener that sends reports. bind also stores a 1-based row and
 * column, which the GameItemHolder overrides getRow and getColumn return to those reports.
 */
package app.gamelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageDisplay
import app.view.drag.OnlineNumStore
import app.view.drag.RandomUtil
import app.view.drag.ReportUtil
import cmgame.sdk.holder.GameItemHolder
import cmgame.sdk.report.ReportBuilder
import com.cmcm.cmgame.R
import com.cmcm.cmgame.gamedata.bean.GameInfo
import com.cmcm.cmgame.report.a.a_2

class GameGridAdapter() : RecyclerView.Adapter<GameGridAdapter.GameGridViewHolder>() {
    /**
     * Owned by the adapter: setGames copies into it, so later changes to the caller's list do not
     * reach the grid.
     */
    private val games = mutableListOf<GameInfo>()

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): GameGridViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.cmgame_sdk_item_game_grid, parent, false)
        return GameGridViewHolder(
                view
        )
    }

    override fun onBindViewHolder(@NonNull holder: GameGridViewHolder, position: Int) {
        val gameInfo = games[position]
        holder.bind(gameInfo, position)
    }

    override fun getItemCount(): Int {
        return games.size
    }

    fun setGames(data: List<GameInfo>) {
        // Clearing and then adding replaces the whole contents, and an empty data list leaves an
        // empty grid. notifyDataSetChanged redraws every cell because no finer change is worked
        // out.
        games.clear()
        games.addAll(data)
        notifyDataSetChanged()
    }

    class GameGridViewHolder(itemView: View) :
            GameItemHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.gameIconIv)
        val nameView: TextView = itemView.findViewById(R.id.gameNameTv)
        val onlineNumView: TextView = itemView.findViewById(R.id.onlineNumTv)
        private var row = 0
        private var column = 0

        fun bind(gameInfo: GameInfo, position: Int) {
            setGameInfo(gameInfo)
            if (gameInfo.getType() == 0) {
                onlineNumView.visibility = View.GONE
                nameView.text = ""
                iconView.setImageResource(R.drawable.cmgame_sdk_stay_tuned)
                // Holders are recycled, so the listener left by an earlier game must be removed or
                // tapping a placeholder would still run that game's reports.
                itemView.setOnClickListener(null)
            } else {
                computePosition(position)
                ImageDisplay.showImageWithStyle(iconView.context, gameInfo.iconUrl, iconView, R.drawable.cmgame_sdk_default_loading_game)
                nameView.text = gameInfo.name


                // Reads the stored count for this gameId, with RandomUtil.nextInt(10000, 20000) as
                // the fallback, and adds RandomUtil.nextInt(50). The sum is saved under the same
                // gameId for the next read.
                val numProvider = OnlineNumStore.getOnlineNum(gameInfo.gameId, RandomUtil.nextInt(10000, 20000)) + RandomUtil.nextInt(50)
                OnlineNumStore.saveOnlineNum(gameInfo.gameId, numProvider)

                var numText = onlineNumView.resources.getString(R.string.cmgame_sdk_format_online_num)
                numText = java.lang.String.format(numText, numProvider)
                onlineNumView.text = numText
                // Set back to VISIBLE because a recycled holder may have hidden it for a
                // placeholder.
                onlineNumView.visibility = View.VISIBLE


                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Recomputed from the captured position and equal to what computePosition
                        // stored: position 7 gives row 3, column 2.
                        val row = position / 3 + 1
                        val column = position % 3 + 1
                        ReportBuilder().reportClick(
                                gameInfo.name,
                                ReportBuilder.joinTypeTags(gameInfo.typeTagList),
                                2, row.toShort(),
                                column.toShort(), 2
                        )
                        // Only the a_2 report depends on the name and the disabled flag. The
                        // ReportBuilder call above and the call below run on every click.
                        if (gameInfo.name != null && !ReportUtil.isReportDisabled()) {
                            val report = a_2(
                                    "hp_list",
                                    getSource(),
                                    getVersion(),
                                    getRow(),
                                    getColumn()
                            )
                            ReportUtil.reportGameClick(gameInfo,report)
                        }
                        com.cmcm.cmgame.report.a.c().b(
                                gameInfo.gameId,
                                gameInfo.typeTagList,
                                "hp_list",
                                getSource(),
                                getVersion(),
                                getRow(),
                                getColumn()
                        )
                    }
                })
            }
        }

        // Row and column are 1-based in a grid of three columns.
        fun computePosition(position: Int) {
            var pos = position
            row = 1
            // Subtracts 3 per row: position 5 goes 5, 2, which ends with row 2 and column 3.
            while (pos >= 3) {
                row++
                pos -= 3
            }
            column = pos + 1
        }

        override fun getRow(): Int {
            return row
        }

        override fun getColumn(): Int {
            return column
        }

        override fun getSource(): String {
            return ""
        }

        override fun getStyle(): Int {
            return 0
        }

        override fun getMode(): Int {
            return 0
        }

        override fun getSpan(): Int {
            return 2
        }

        override fun getLayoutType(): Int {
            return 1
        }

        override fun getVersion(): String {
            return "v1"
        }

        override fun isEnabled(): Boolean {
            return true
        }
    }
}
