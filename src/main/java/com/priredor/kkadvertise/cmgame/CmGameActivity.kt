package com.priredor.kkadvertise.cmgame

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cmcm.cmgame.activity.H5GameActivity
import com.cmcm.cmgame.gamedata.bean.GameInfo
import com.cmcm.cmgame.report.a.a_2
import cmgame.sdk.GameSdk
import im.priredor.topnews.R

/**
 * Game centre: the game SDK's game list as a grid of three columns; a tap opens the game in the SDK's
 * H5GameActivity. The screen title comes from the "title" extra (MainActivity's float button, the "my" tab's
 * game item, and the push "game" target all set it).
 *
 * The list is the game SDK's: the one fetched from the game server at start (GameInfoTask), else the saved
 * copy, else the bundled asset cmgamesdkinfo.json (GameDataLoader); a fetch that lands while the screen is open
 * ("action_game_info_update") refreshes it.
 */
class CmGameActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "CmGameActivity"
        private const val EXTRA_TITLE = "title"
        private const val ACTION_GAME_INFO_UPDATE = "action_game_info_update"
        private const val SPAN = 3

        /**
         * Opens the game centre with [title] in the toolbar. A null context does nothing; a context that is not
         * an Activity starts it in a new task.
         */
        @JvmStatic
        fun invoke(context: Context?, title: String?) {
            if (context == null) return
            val intent = Intent(context, CmGameActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val gameInfoView: RecyclerView get() = findViewById(R.id.gameInfoView)
    private val emptyText: TextView get() = findViewById(R.id.cmGameEmptyText)

    private val adapter = GameAdapter()

    private val gameInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            showGames(loadGameList())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cm_game)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val title = intent.getStringExtra(EXTRA_TITLE)
        supportActionBar?.title = if (TextUtils.isEmpty(title)) getString(R.string.cm_game) else title

        gameInfoView.layoutManager = GridLayoutManager(this, SPAN)
        gameInfoView.adapter = adapter
        showGames(loadGameList())
        LocalBroadcastManager.getInstance(this).registerReceiver(gameInfoReceiver, IntentFilter(ACTION_GAME_INFO_UPDATE))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gameInfoReceiver)
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun showGames(games: List<GameInfo>) {
        adapter.setGames(games)
        emptyText.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
    }

    // No list anywhere (or an SDK that failed to start) gives an empty list.
    private fun loadGameList(): List<GameInfo> {
        return try {
            GameSdk.instance.gameList ?: emptyList()
        } catch (e: Exception) {
            Log.w(TAG, "game list not available", e)
            emptyList()
        }
    }

    private class GameAdapter : RecyclerView.Adapter<GameViewHolder>() {
        private val games = mutableListOf<GameInfo>()

        fun setGames(data: List<GameInfo>) {
            games.clear()
            games.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cmgame_sdk_item_game_grid, parent, false)
            return GameViewHolder(view)
        }

        override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
            holder.bind(games[position], position)
        }

        override fun getItemCount(): Int = games.size
    }

    private class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.gameIconIv)
        val nameView: TextView = itemView.findViewById(R.id.gameNameTv)

        fun bind(gameInfo: GameInfo, position: Int) {
            nameView.text = gameInfo.name
            // Type 0 is a game still to come: the stay-tuned image and no click, as in the SDK's grid.
            if (gameInfo.type == 0) {
                iconView.setImageResource(R.drawable.cmgame_sdk_stay_tuned)
                itemView.setOnClickListener(null)
                return
            }
            if (TextUtils.isEmpty(gameInfo.iconUrl)) {
                iconView.setImageResource(R.drawable.cmgame_sdk_default_loading_game)
            } else {
                CmGameImageLoader().loadImage(iconView.context, gameInfo.iconUrl, iconView, R.drawable.cmgame_sdk_default_loading_game)
            }
            itemView.setOnClickListener {
                // Row and column are 1-based in the grid, e.g. position 4 is row 2, column 2.
                val row = position / SPAN + 1
                val column = position % SPAN + 1
                com.cmcm.cmgame.report.a.c().b(gameInfo.gameId, gameInfo.typeTagList, "hp_list", "", "v1", row, column)
                H5GameActivity.launch(it.context, gameInfo, a_2("hp_list", "", "v1", row, column))
            }
        }
    }
}
