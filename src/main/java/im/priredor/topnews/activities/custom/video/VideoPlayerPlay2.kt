/*
 * Runs a video player view on top of the Jzvd base class and adds a feed overlay with author
 * avatar, nickname, follow label, like, comment and share counts and a description. It also adds a
 * thin bottom progress strip, centred dialogs for seek, volume and brightness gestures, a popup
 * for switching among the data source's URLs, and a five-second timer that hides the controls. The
 * base class reports state changes through the overridden onState* callbacks, and each callback
 * picks one of the show* layouts. Each show* layout sets seven views at once through
 * setControlsVisibility, keyed on currentScreen. Taps and touches go through onClick and onTouch,
 * which compare currentState before starting, pausing or resuming through JZMediaManager. setData
 * stores one VideoItem in mData, and toggleLike, setFollowStatus and increaseShareCount change
 * that same object and then refresh its views.
 */
package im.priredor.topnews.activities.custom.video

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import cn.jzvd.Jzvd

import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaManager
import cn.jzvd.JZUtils
import cn.jzvd.JzvdMgr

import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.custom.RoundFrameLayout
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.infostream.VideoItem

import java.util.Timer
import java.util.TimerTask

class VideoPlayerPlay2 : Jzvd {

    companion object {
        @JvmField
        var defaultEnabled = true
    }

    lateinit var backButton: ImageView
    lateinit var bottomProgressBar: ProgressBar
    lateinit var loadingProgressBar: ProgressBar
    lateinit var thumbImageView: ImageView
    lateinit var tinyBackImageView: ImageView
    lateinit var replayTextView: TextView
    lateinit var clarity: TextView
    /**
     * Built again on every tap of the clarity label. It is dismissed after a choice, on completion
     * and when hideControlsDelayed hides the controls.
     */
    var clarityPopWindow: PopupWindow? = null
    lateinit var mRetryBtn: TextView
    lateinit var mRetryLayout: LinearLayout

    /**
     * Paired with DISMISS_CONTROL_VIEW_TIMER. startDismissTimer replaces both together, and
     * cancelDismissTimer cancels both.
     */
    var mDismissControlViewTimerTask: DismissControlViewTimerTask? = null
    /**
     * Created on the first showProgressDialog call and reused afterwards. The four lateinit views
     * below are assigned only at that moment, so no code may read them before this dialog exists.
     */
    var mProgressDialog: Dialog? = null
    lateinit var mDialogProgressBar: ProgressBar
    lateinit var mDialogSeekTime: TextView
    lateinit var mDialogTotalTime: TextView
    lateinit var mDialogIcon: ImageView
    /**
     * Created on the first showVolumeDialog call. The three lateinit views that follow are
     * assigned only then.
     */
    var mVolumeDialog: Dialog? = null
    lateinit var mDialogVolumeProgressBar: ProgressBar
    lateinit var mDialogVolumeTextView: TextView
    lateinit var mDialogVolumeImageView: ImageView
    /**
     * Created on the first showBrightnessDialog call. Its two lateinit views are assigned only
     * then.
     */
    var mBrightnessDialog: Dialog? = null
    lateinit var mDialogBrightnessProgressBar: ProgressBar
    lateinit var mDialogBrightnessTextView: TextView

    var tvSendClick: TextView? = null
    var flVideoCommentClick: FrameLayout? = null
    var flVideoPraiseClick: FrameLayout? = null
    var flVideoShareClick: FrameLayout? = null
    var tvFollowStatus: TextView? = null

    /**
     * Null until setData runs. Readers use ?. so that an empty overlay, a hidden description or a
     * missing file size is the result rather than a crash.
     */
    var mData: VideoItem? = null

    var changeListener: ChangeListener? = null
    var onVideoClickListener: OnVideoClickListener? = null
    /**
     * Latch that keeps onNearEnd to a single call per play. onProgress sets it after notifying and
     * clears it when the position is back under one second.
     */
    var pingBack = false

    /**
     * Number of ACTION_UP events seen since the last delayed check in onTouch ran. That check
     * resets it to 0.
     */
    private var clickCount: Int = 0
    private val clickHandler: Handler by lazy {
        Handler()
    }
    /**
     * Window in milliseconds. Taps that land inside it are counted together before onTouch decides
     * what to do.
     */
    private val clickDelay = 200

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun startVideo() {
        // Without wifi and without the tip having been confirmed, only the normal screen shows the wifi tip
        val url = jzDataSource?.getCurrentUrl()?.toString() ?: ""
        // A URL that starts with "file" or "/" is treated as local and skips the check. Otherwise
        // playback is refused until WIFI_TIP_DIALOG_SHOWED is set, and the inline tip appears only
        // when currentScreen is 0.
        if (!url.startsWith("file") && !url.startsWith("/") && !JZUtils.isWifiConnected(context) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
            if (currentScreen == 0) {
                showWifiDialog()
            }
            return
        }
        super.startVideo()
    }

    /** 以下是可重写的方法  */
    override fun init(context: Context) {
        // super.init runs first, so the lookups below search the layout returned by getLayoutId.
        // The nine lateinit views assigned here are treated as always present, unlike the optional
        // views fetched later with ?.
        super.init(context)
        bottomProgressBar = findViewById(R.id.bottom_progress)
        backButton = findViewById(R.id.back)
        thumbImageView = findViewById(R.id.thumb)
        loadingProgressBar = findViewById(R.id.loading)
        tinyBackImageView = findViewById(R.id.back_tiny)
        replayTextView = findViewById(R.id.replay_text)
        clarity = findViewById(R.id.clarity)
        mRetryBtn = findViewById(R.id.retry_btn)
        mRetryLayout = findViewById(R.id.retry_layout)

        // These clicks all go to onClick, which picks a branch by view id.
        thumbImageView.setOnClickListener(this)
        backButton.setOnClickListener(this)
        tinyBackImageView.setOnClickListener(this)
        clarity.setOnClickListener(this)
        mRetryBtn.setOnClickListener(this)

        tvSendClick = findViewById(R.id.tv_send)
        flVideoPraiseClick = findViewById(R.id.fl_video_praise_click)
        flVideoCommentClick = findViewById(R.id.fl_video_comment_click)
        flVideoShareClick = findViewById(R.id.fl_video_share_click)
        tvFollowStatus = findViewById(R.id.tv_follow_status)


        // Replaces the listener set on backButton a few lines above. When Jzvd.backPress returns
        // false, this finishes the host, so the view's context has to be a BaseActivity for the
        // cast to succeed.
        backButton.setOnClickListener { v ->
            if (Jzvd.backPress()) {
                return@setOnClickListener
            }
            (context as BaseActivity).finish()
        }

        // Optional views: the ?. skips any id the layout lacks. layout_bottom gets a touch
        // listener so that onTouch also counts taps made on the bottom bar.
        findViewById<ImageView>(R.id.small_start)?.setOnClickListener(this)
        findViewById<RoundFrameLayout>(R.id.image_container)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_video_nickname)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_bottom)?.setOnTouchListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_video_player_play2
    }

    override fun setUp(jzDataSource: JZDataSource, screen: Int) {
        super.setUp(jzDataSource, screen)
        // Screen 2 switches the button to the exit icon and hides the feed overlay. The clarity
        // label appears only when the data source has more than one URL, and it then shows the
        // current key.
        if (currentScreen == 2) {
            setCustomLayoutStatus(View.GONE)
            fullscreenButton.setImageResource(R.drawable.video_fullscreen_exit)
            tinyBackImageView.visibility = View.INVISIBLE
            if (jzDataSource.urlsMap.size == 1) {
                clarity.visibility = View.GONE
            } else {
                clarity.text = jzDataSource.getCurrentKey().toString()
                clarity.visibility = View.VISIBLE
            }
        } else if (currentScreen == 1) {
            // Screen 1 shows only the start button, the thumbnail and the bottom strip.
            setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE)
        } else if (currentScreen == 0) {
            fullscreenButton.setImageResource(R.drawable.video_fullscreen_enter)
            tinyBackImageView.visibility = View.INVISIBLE
            clarity.visibility = View.GONE
            setControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
            setCustomLayoutStatus(View.VISIBLE)
        } else if (currentScreen == 3) {
            tinyBackImageView.visibility = View.VISIBLE
            setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
            clarity.visibility = View.GONE
        }
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        // Stops a pending hide so the timer does not collapse the controls that
        // onStateAutoComplete lays out.
        cancelDismissTimer()
    }

    override fun onCompletion() {
        super.onCompletion()
        cancelDismissTimer()
        if (clarityPopWindow != null) {
            clarityPopWindow!!.dismiss()
        }
        findViewById<TextView>(R.id.count_down)?.visibility = View.GONE
    }

    /**
     * Cancels the timer and its task if they exist, and leaves both fields set. A second call only
     * repeats cancel on the same objects.
     */
    fun cancelDismissTimer() {
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER?.cancel()
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask?.cancel()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        super.onStartTrackingTouch(seekBar)
        // Keeps the controls on screen while the seek bar is being dragged. onStopTrackingTouch
        // starts the five-second countdown again.
        cancelDismissTimer()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        super.onStopTrackingTouch(seekBar)
        startDismissTimer()
    }

    override fun onClick(v: View) {
        val i = v.id

        // Start button: states 0, 3, 5 and 6 map to start, pause, resume and start again, and any
        // other state does nothing. In state 0 the wifi check is left to startVideo, so the tip is
        // shown only on screen 0.
        if (i == com.netease.nim.uikit.R.id.start) {
            Log.i("JZVD", "onClick start [" + this.hashCode() + "] ")
            // A data source that is missing, has an empty URL map or has no current URL shows the
            // no_url toast instead of starting.
            if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(context, resources.getString(R.string.no_url), Toast.LENGTH_SHORT).show()
                return
            }
            if (currentState == 0) {
                startVideo()
                onEvent(0)
            } else if (currentState == 3) {
                onEvent(3)
                Log.d("JZVD", "pauseVideo [" + this.hashCode() + "] ")
                JZMediaManager.pause()
                onStatePause()
            } else if (currentState == 5) {
                onEvent(4)
                JZMediaManager.start()
                onStatePlaying()
            } else if (currentState == 6) {
                onEvent(2)
                startVideo()
            }
        } else if (i == R.id.fullscreen) {
            Log.i("JZVD", "onClick fullscreen [" + this.hashCode() + "] ")
            // Does nothing in state 6. Screen 2 leaves fullscreen through backPress, and every
            // other screen opens the fullscreen window.
            if (currentState == 6) return
            if (currentScreen == 2) {
                //quit fullscreen
                Jzvd.backPress()
            } else {
                Log.d("JZVD", "toFullscreenActivity [" + this.hashCode() + "] ")
                onEvent(7)
                startWindowFullscreen()
            }
        } else if (i == R.id.thumb) {
            if (jzDataSource == null || jzDataSource.urlsMap == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(context, resources.getString(R.string.no_url), Toast.LENGTH_SHORT).show()
                return
            }
            // Runs the wifi check here before startVideo, so the tip appears on any screen, not
            // only screen 0. In state 6 a tap only calls updateBottomBar.
            if (currentState == 0) {
                if(!jzDataSource.getCurrentUrl().toString().startsWith("file") && !jzDataSource.getCurrentUrl().toString().startsWith("/") && !JZUtils.isWifiConnected(context) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog()
                    return
                }
                startVideo()
                onEvent(101)
            } else if (currentState == 6) {
                updateBottomBar()
            }
        } else if (i == R.id.back) {
            Jzvd.backPress()
        } else if (i == R.id.back_tiny) {
            // Depends on the player that JzvdMgr holds as the first floor, not on this view. If
            // that player's screen is 1, it leaves the fullscreen or tiny window; otherwise it
            // falls back to backPress.
            if (JzvdMgr.getFirstFloor().currentScreen == 1)
                Jzvd.quitFullscreenOrTinyWindow()
            else
                Jzvd.backPress()
        } else if (i == R.id.clarity) {
            // Builds a new popup list on each tap, with one TextView per URL. Each view's tag
            // holds its index so the shared listener knows which URL was chosen.
            val inflater = context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.jz_layout_clarity, null) as LinearLayout
            val mQualityListener = View.OnClickListener { v1 ->
                val index = v1.tag as Int
                // Passes the current playback position so the new URL starts where the old one
                // stopped. Afterwards it relabels the clarity text and recolours every row, so
                // only the row at currentUrlIndex stays highlighted.
                changeUrl(index, getCurrentPositionWhenPlaying())
                clarity.text = jzDataSource.getCurrentKey().toString()
                val clarityCount = layout.childCount
                for (k in 0 until clarityCount) {
                    if (k == this.jzDataSource.currentUrlIndex) {
                        val childAt = layout.getChildAt(k) as TextView
                        childAt.setTextColor(Color.parseColor("#fff85959"))
                    } else {
                        val childAt = layout.getChildAt(k) as TextView
                        childAt.setTextColor(Color.parseColor("#ffffff"))
                    }
                }
                if (clarityPopWindow != null) {
                    clarityPopWindow!!.dismiss()
                }
            }
            val itemCount = jzDataSource.urlsMap.size
            for (j in 0 until itemCount) {
                val key = jzDataSource.getKeyFromDataSource(j)
                val tv = View.inflate(context, R.layout.jz_layout_clarity_item, null) as TextView
                tv.text = key
                tv.tag = j
                layout.addView(tv, j)
                tv.setOnClickListener(mQualityListener)
                if (j == jzDataSource.currentUrlIndex) {
                    tv.setTextColor(Color.parseColor("#fff85959"))
                }
            }

            // Shown as a drop-down first, then measured and moved. The move shifts the popup up
            // and left by a third of the label's size and doubles the list's width. For example, a
            // 90×30 label and a 60-pixel-wide list give offsets −30 and −10 and a width of 120.
            clarityPopWindow = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            clarityPopWindow?.contentView = layout
            if (clarityPopWindow != null) {
                clarityPopWindow!!.showAsDropDown(clarity);
            }
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val offsetX = clarity.measuredWidth / 3
            val offsetY = clarity.measuredHeight / 3
            if (clarityPopWindow != null) {
                clarityPopWindow!!.update(clarity, -offsetX, -offsetY, Math.round(layout.measuredWidth * 2f), layout.measuredHeight);
            }
        } else if (i == R.id.retry_btn) {
            // Runs the same URL and wifi checks as the thumb. It then builds a new texture view
            // and hands the data source to JZMediaManager again, which moves the player into
            // preparing.
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(context, resources.getString(R.string.no_url), Toast.LENGTH_SHORT).show()
                return
            }
            if (!jzDataSource.getCurrentUrl().toString().startsWith("file") && !jzDataSource.getCurrentUrl().toString().startsWith("/") && !JZUtils.isWifiConnected(context) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                showWifiDialog()
                return
            }
            initTextureView()
            addTextureView()
            JZMediaManager.setDataSource(jzDataSource)
            onStatePreparing()
            onEvent(1)
        } else if (i == R.id.small_start) {
            Log.i("JZVD", "onClick start [" + this.hashCode() + "] ")
            if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(context, resources.getString(R.string.no_url), Toast.LENGTH_SHORT).show()
                return
            }
            // Same state table as the start button. The difference is that state 0 runs the wifi
            // check here, so the tip shows on every screen.
            if (currentState == 0) {
                if (!jzDataSource.getCurrentUrl().toString().startsWith("file") && !jzDataSource.getCurrentUrl().toString().startsWith("/") && !JZUtils.isWifiConnected(context) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog()
                    return
                }
                startVideo()
                onEvent(0)
            } else if (currentState == 3) {
                onEvent(3)
                Log.d("JZVD", "pauseVideo [" + this.hashCode() + "] ")
                JZMediaManager.pause()
                onStatePause()
            } else if (currentState == 5) {
                onEvent(4)
                JZMediaManager.start()
                onStatePlaying()
            } else if (currentState == 6) {
                onEvent(2)
                startVideo()
            }
        } else if (i == com.priredor.kkadvertise.R.id.image_container || i == R.id.tv_video_nickname) {
            // Opens the author's personal page only when the loaded item has an author uid.
            // Otherwise the tap does nothing.
            val uid = mData?.author?.uid
            if (uid != null) {
                PersonalPageActivity.launch(context, uid)
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val id = v.id
        if (id == R.id.surface_container || id == R.id.layout_bottom) {
            if (event.action == MotionEvent.ACTION_UP) {
                // Counts taps within the delay to tell a single tap from a double tap
                clickCount++
                clickHandler.postDelayed({
                    // Each ACTION_UP schedules its own check, but the first check to run clears
                    // the rest with removeCallbacksAndMessages. With two taps inside 200 ms that
                    // check sees a count of 2; with three taps it sees 3, matches neither branch
                    // and only resets.
                    if (clickCount == 1) {
                        startDismissTimer()
                        if (mChangePosition) {
                            val duration = getDuration()
                            // Copies a drag-seek position onto the bottom strip as a percentage.
                            // For example, 30000 of 120000 ms gives 25. A zero duration is
                            // replaced by 1 so the division cannot fail.
                            val progress = (mSeekTimePosition * 100 / (if (duration == 0L) 1L else duration)).toInt()
                            bottomProgressBar.progress = progress
                        }
                        if (!mChangePosition && !mChangeVolume) {
                            onEvent(102)
                            updateBottomBar()
                        }
                    } else if (clickCount == 2) {
                        onVideoClickListener?.onSingleTap()
                    }
                    clickHandler.removeCallbacksAndMessages(null)
                    clickCount = 0
                }, clickDelay.toLong())
            }
        } else if (id == R.id.bottom_seek_progress) {
            // Holds the controls on screen while the seek bar is pressed and starts the
            // five-second countdown again on release.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> cancelDismissTimer()
                MotionEvent.ACTION_UP -> startDismissTimer()
            }
        }
        // Every touch still reaches the base handler, which handles drags on the surface, and its
        // result is returned unchanged.
        return super.onTouch(v, event)
    }

    override fun onStateError() {
        super.onStateError()
        // On error, only the top bar, the start button and the retry layout stay visible; screen 2
        // uses the same layout but also shows the bottom bar.
        showTopControlsOnly()
    }

    override fun onStateNormal() {
        super.onStateNormal()
        showControlsReset()
    }

    override fun onStatePause() {
        super.onStatePause()
        // Shows the bars and the start button and cancels the hide timer, so the controls stay up
        // while paused.
        showBottomHidingCount()
        cancelDismissTimer()
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        // Applies the playing layout, and on screen 2 showStartAndHide also starts the hide timer.
        // updateSmallStartIcon then shows the pause icon because the state is 3.
        showStartAndHide()
        updateSmallStartIcon()
    }

    override fun onStatePreparing() {
        super.onStatePreparing()
        showBottomProgress()
    }


    override fun setBufferProgress(i: Int) {
        super.setBufferProgress(i)
        // A buffer value of zero is ignored, so the strip's secondary progress does not drop back
        // to empty.
        if (i != 0) bottomProgressBar.secondaryProgress = i
    }

    override fun resetProgressAndTime() {
        super.resetProgressAndTime()
        bottomProgressBar.progress = 0
        bottomProgressBar.secondaryProgress = 0
    }

    /**
     * Shows an inline panel instead of a separate dialog and hides the start button. The size
     * label converts the first image's fileSize with a divisor of 1,000,000 and two decimals; for
     * example, 12,345,678 becomes "12.35M".
     */
    override fun showWifiDialog() {
        super.showWifiDialog()
        startButton?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.net_wifi)?.visibility = View.VISIBLE
        val item = mData?.imgs?.firstOrNull()
        if (item != null) {
            val fileSize = item.fileSize
            findViewById<TextView>(R.id.tv_size)?.text = String.format("%.2f", fileSize / 1000000f) + "M"
        }
        // The listener is replaced on every call. It sets the shared WIFI_TIP_DIALOG_SHOWED flag
        // before calling startVideo, so that check, and the same check in every other player, now
        // passes.
        findViewById<LinearLayout>(R.id.ll_continue_play)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<LinearLayout>(R.id.net_wifi)?.visibility = View.GONE
                onEvent(103)
                Jzvd.WIFI_TIP_DIALOG_SHOWED = true
                startVideo()
            }
        })
    }

    override fun changeUrl(urlMapIndex: Int, seekToInAdvance: Long) {
        super.changeUrl(urlMapIndex, seekToInAdvance)
        // Clears the start button, the replay text and the retry layout so none of them stays on
        // screen while the new URL loads.
        startButton.visibility = View.INVISIBLE
        replayTextView.visibility = View.GONE
        mRetryLayout.visibility = View.GONE
    }

    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        val seconds = position / 1000
        // A position under one second, for example after a replay, clears the latch so the next
        // play can notify again.
        if (seconds == 0L && pingBack) {
            pingBack = false
        }
        val listener = changeListener
        // Notified once per play: at the last second of short videos, at the fifth second of longer ones
        if (listener != null && !pingBack && (duration <= 5000L && (duration - position) / 1000 == 0L || duration > 5000L && seconds == 5L)) {
            listener.onNearEnd()
            pingBack = true
        }
        // count_down shows the remaining time, which is duration minus position, formatted by
        // JZUtils.
        findViewById<TextView>(R.id.count_down)?.text = JZUtils.stringForTime(duration - position).toString()
        if (progress != 0) bottomProgressBar.progress = progress
    }

    override fun dismissBrightnessDialog() {
        super.dismissBrightnessDialog()
        if (mBrightnessDialog != null) {
            mBrightnessDialog!!.dismiss()
        }
    }

    override fun showProgressDialog(delta: Float, seekTime: String?, seekPosition: Long, totalTime: String?, totalDuration: Long) {
        super.showProgressDialog(delta, seekTime, seekPosition, totalTime, totalDuration)
        if (mProgressDialog == null) {
            val localView = LayoutInflater.from(context).inflate(R.layout.jz_dialog_progress, null)
            mDialogProgressBar = localView.findViewById(R.id.duration_progressbar)
            mDialogSeekTime = localView.findViewById(R.id.tv_current)
            mDialogTotalTime = localView.findViewById(R.id.tv_duration)
            mDialogIcon = localView.findViewById(R.id.duration_image_tip)
            mProgressDialog = createDialog(localView)
        }
        if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
            mProgressDialog!!.show()
        }
        mDialogSeekTime.text = seekTime
        mDialogTotalTime.text = " / ${totalTime ?: ""}"
        // Example: seeking to 45000 of 180000 ms shows 25. A duration of zero or less shows 0
        // instead of dividing. A positive delta picks the forward icon and any other value picks
        // the backward icon.
        mDialogProgressBar.progress = if (totalDuration <= 0) 0 else (seekPosition * 100 / totalDuration).toInt()
        if (delta > 0) {
            mDialogIcon.setBackgroundResource(R.drawable.video_dialog_forward)
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.video_dialog_backward)
        }
        // When the bottom bar is visible, this switches to the current state's layout while the
        // dialog is up.
        updateControlsForState()
    }

    override fun dismissProgressDialog() {
        super.dismissProgressDialog()
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    override fun dismissVolumeDialog() {
        super.dismissVolumeDialog()
        if (mVolumeDialog != null) {
            mVolumeDialog!!.dismiss()
        }
    }

    override fun showBrightnessDialog(brightness: Int) {
        super.showBrightnessDialog(brightness)
        if (mBrightnessDialog == null) {
            val localView = LayoutInflater.from(context).inflate(R.layout.jz_dialog_brightness, null)
            mDialogBrightnessTextView = localView.findViewById(R.id.tv_brightness)
            mDialogBrightnessProgressBar = localView.findViewById(R.id.brightness_progressbar)
            mBrightnessDialog = createDialog(localView)
        }
        if (mBrightnessDialog != null && !mBrightnessDialog!!.isShowing) {
            mBrightnessDialog!!.show()
        }
        // Clamps the displayed value to the range 0 to 100 before it reaches the text and the bar.
        // For example, 130 displays as "100%".
        var brightnessShow = brightness
        if (brightnessShow > 100) {
            brightnessShow = 100
        } else if (brightnessShow < 0) {
            brightnessShow = 0
        }
        mDialogBrightnessTextView.text = "$brightnessShow%"
        mDialogBrightnessProgressBar.progress = brightnessShow
        updateControlsForState()
    }

    override fun showVolumeDialog(volume: Float, volumePercent: Int) {
        super.showVolumeDialog(volume, volumePercent)
        if (mVolumeDialog == null) {
            val localView = LayoutInflater.from(context).inflate(R.layout.jz_dialog_volume, null)
            mDialogVolumeImageView = localView.findViewById(R.id.volume_image_tip)
            mDialogVolumeTextView = localView.findViewById(R.id.tv_volume)
            mDialogVolumeProgressBar = localView.findViewById(R.id.volume_progressbar)
            mVolumeDialog = createDialog(localView)
        }
        if (mVolumeDialog != null && !mVolumeDialog!!.isShowing) {
            mVolumeDialog!!.show()
        }
        // The icon is chosen from the raw percentage before clamping, so any value of zero or
        // below shows the muted icon.
        if (volumePercent <= 0) {
            mDialogVolumeImageView.setBackgroundResource(R.drawable.video_dialog_volume_off)
        } else {
            mDialogVolumeImageView.setBackgroundResource(R.drawable.video_dialog_volume_on)
        }
        var volumePercentShow = volumePercent
        if (volumePercentShow > 100) {
            volumePercentShow = 100
        } else if (volumePercentShow < 0) {
            volumePercentShow = 0
        }
        mDialogVolumeTextView.text = "$volumePercentShow%"
        mDialogVolumeProgressBar.progress = volumePercentShow
        updateControlsForState()
    }

    fun createDialog(localView: View): Dialog {
        val dialog = Dialog(context, R.style.video_player_gesture_dialog)
        dialog.setContentView(localView)
        val window = dialog.window
        if (window != null) {
            // The dialog cannot take focus or touches and does not hold outside touches. Gestures
            // therefore keep reaching the player under it while it is centred on screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
        window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        return dialog
    }

    /**
     * Runs on the Timer's own thread. hideControlsDelayed posts its view changes to the view's
     * message queue instead of changing views from this thread.
     */
    inner class DismissControlViewTimerTask : TimerTask() {
        override fun run() {
            hideControlsDelayed()
        }
    }

    /**
     * A field of each instance despite the uppercase name. startDismissTimer replaces it each
     * time, because a cancelled java.util.Timer cannot schedule again.
     */
    var DISMISS_CONTROL_VIEW_TIMER: Timer? = null

    /** 显示隐藏相关  */
    fun showStartControls() {
        when (currentScreen) {
            0 -> {
                setControlsVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
            1 -> {
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
            2 -> {
                setControlsVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
        }

    }

    fun showControlsReset() {
        when (currentScreen) {
            0 -> {
                setControlsVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
            1 -> {
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
            2 -> {
                setControlsVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
        }

    }

    /**
     * Hides every control except the bottom strip. Screens 0 and 1 also hide count_down.
     */
    fun showLoadingOnly() {
        when (currentScreen) {
            0, 1 -> {
                findViewById<TextView>(R.id.count_down)?.visibility = View.GONE
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
            }
            2 -> {
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
            }
        }

    }

    fun showTopControlsOnly() {
        when (currentScreen) {
            0, 1 -> {
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE)
                updateSmallStartIcon()
            }
            2 -> {
                setControlsVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE)
                updateSmallStartIcon()
            }
        }

    }

    /**
     * Screens 0 and 2 show both bars and the start button. Screen 1 keeps only the strip and hides
     * count_down.
     */
    fun showBottomHidingCount() {
        when (currentScreen) {
            0, 2 -> {
                setControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
            1 -> {
                findViewById<TextView>(R.id.count_down)?.visibility = View.GONE
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
            }
        }

    }

    /**
     * Leaves only the bottom strip visible. Screen 1 also shows count_down.
     */
    fun showThumbOnly() {
        when (currentScreen) {
            0, 2 -> {
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
            }
            1 -> {
                findViewById<TextView>(R.id.count_down)?.visibility = View.VISIBLE
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
            }
        }

    }

    /**
     * Both bars are shown and the start button is hidden on screens 0 and 2, while screen 1 hides
     * all seven. Only screen 2 starts the five-second hide timer here.
     */
    fun showStartAndHide() {
        when (currentScreen) {
            0 -> {
                setControlsVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
            1 -> {
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
            2 -> {
                setControlsVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
                startDismissTimer()
            }
        }

    }

    /**
     * Shows the loading spinner and the thumbnail. Screen 0 also shows both bars.
     */
    fun showBottomProgress() {
        when (currentScreen) {
            0 -> {
                setControlsVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
            }
            1, 2 -> {
                setControlsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE)
                updateSmallStartIcon()
            }
        }

    }

    fun hideControlsDelayed() {
        // States 0, 6 and 7 keep their controls. In every other state the two bars and the start
        // button are hidden, and the bottom strip appears unless currentScreen is 3.
        if (currentState == 0 ||
                currentState == 7 ||
                currentState == 6) return
        post(object : Runnable {
            override fun run() {
                bottomContainer.visibility = View.INVISIBLE
                topContainer.visibility = View.INVISIBLE
                startButton.visibility = View.INVISIBLE
                if (clarityPopWindow != null) {
                    clarityPopWindow!!.dismiss()
                }
                if (currentScreen != 3) {
                    bottomProgressBar.visibility = View.VISIBLE
                }
            }
        })
    }

    fun setControlsVisibility(topContainerVisibility: Int, bottomContainerVisibility: Int, startButtonVisibility: Int, loadingVisibility: Int, thumbImageViewVisibility: Int, bottomProgressVisibility: Int, retryLayoutVisibility: Int) {
        topContainer.visibility = topContainerVisibility
        bottomContainer.visibility = bottomContainerVisibility
        startButton.visibility = startButtonVisibility
        loadingProgressBar.visibility = loadingVisibility
        thumbImageView.visibility = thumbImageViewVisibility
        bottomProgressBar.visibility = bottomProgressVisibility
        mRetryLayout.visibility = retryLayoutVisibility
    }

    /**
     * Toggles between two layouts depending on whether the bottom bar is visible at the moment. In
     * state 3 a visible bar collapses through showThumbOnly and a hidden bar reopens through
     * showStartAndHide; state 5 alternates showLoadingOnly and showBottomHidingCount in the same
     * way.
     */
    fun updateBottomBar() {
        if (bottomContainer.visibility != View.VISIBLE) {
            // Refreshes the clarity label only while the bar is hidden, so the label is correct
            // when the bar reappears.
            clarity.text = jzDataSource.getCurrentKey().toString()
        }
        when (currentState) {
            1 -> {
                showBottomProgress()
                if (bottomContainer.visibility == View.VISIBLE) {
                }
            }
            3 -> {
                if (bottomContainer.visibility == View.VISIBLE)
                    showThumbOnly()
                else
                    showStartAndHide()
            }
            5 -> {
                if (bottomContainer.visibility == View.VISIBLE)
                    showLoadingOnly()
                else
                    showBottomHidingCount()
            }
        }
    }

    fun updateControlsForState() {
        // Acts only while the bottom bar is visible, and then collapses to the layout for the
        // current state. The gesture dialogs call this after they update their content.
        when (currentState) {
            1 -> {
                if (bottomContainer.visibility == View.VISIBLE) showBottomProgress()
            }
            3 -> {
                if (bottomContainer.visibility == View.VISIBLE) showThumbOnly()
            }
            5 -> {
                if (bottomContainer.visibility == View.VISIBLE) showLoadingOnly()
            }
            6 -> {
                if (bottomContainer.visibility == View.VISIBLE) showStartControls()
            }
        }
    }

    fun syncPlayerState() {
        // Acts on the player that JzvdMgr reports as current, which may be a different view from
        // this one. States 0, 6 and 7 are left alone.
        if (JzvdMgr.getCurrentJzvd() == null) return
        val jzMediaInterface = JzvdMgr.getCurrentJzvd()
        if (jzMediaInterface.currentState == 6 || jzMediaInterface.currentState == 0 ||
                jzMediaInterface.currentState == 7) return
        // Saves the state in the base class's ON_PLAY_PAUSE_TMP_STATE before onStatePause changes
        // it, so toggleSyncedPlayback can tell later what was playing.
        ON_PLAY_PAUSE_TMP_STATE = jzMediaInterface.currentState
        jzMediaInterface.onStatePause()
        if (jzMediaInterface.currentState == 5) {
            JZMediaManager.pause()
        }
    }

    fun toggleSyncedPlayback() {
        if (JzvdMgr.getCurrentJzvd() == null) return
        val jzMediaInterface = JzvdMgr.getCurrentJzvd()
        // Does nothing unless the current player is in state 5. A saved state of 5 keeps it
        // paused, and any other saved state resumes it. Example: a playing player saved as 3
        // resumes. The saved value is then reset to 0.
        if (jzMediaInterface.currentState == 5) {
            if (ON_PLAY_PAUSE_TMP_STATE == 5) {
                jzMediaInterface.onStatePause()
                JZMediaManager.pause()
            } else {
                jzMediaInterface.onStatePlaying()
                JZMediaManager.start()
            }
            ON_PLAY_PAUSE_TMP_STATE = 0
        }
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        showStartControls()
        cancelDismissTimer()
        // The strip is forced to full at the end, so it shows full even if the last progress call
        // reported less.
        bottomProgressBar.progress = 100
    }

    fun setCustomLayoutStatus(status: Int) {
        // Shows or hides the feed overlay. The description is hidden whenever mData's content is
        // empty, whatever status is passed. updateFollowStatus runs after the follow label's
        // visibility is set, so follow statuses 1, 2 and 3 hide the label again.
        findViewById<RoundFrameLayout>(R.id.image_container)?.visibility = status
        findViewById<TextView>(R.id.tv_video_nickname)?.visibility = status
        findViewById<TextView>(R.id.tv_follow_status)?.visibility = status
        updateFollowStatus()
        if (TextUtils.isEmpty(mData?.content)) {
            findViewById<TextView>(R.id.tv_video_desc)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_video_desc)?.visibility = status
            findViewById<TextView>(R.id.tv_video_desc)?.text = mData?.contentFormat()
        }
        findViewById<LinearLayout>(R.id.ll_comment)?.visibility = status
    }

    /**
     * 以下是对外的接口 set data
     */
    fun setData(data: VideoItem) {
        mData = data
        val headUrl = data.author?.avatar
        val nickname = data.author?.nickname()
        val likeCount = data.countLike
        val shareCount = data.countShare
        // A negative reply count is shown as 0.
        val commentNum = if (data.countReply >= 0) data.countReply else 0

        val followStatus = data.status
        // Glide loads the author avatar into iv_video_head. A null headUrl is passed on to Glide
        // as it is.
        com.bumptech.glide.Glide.with(this)
                .load(headUrl)
                .into(findViewById<ImageView>(R.id.iv_video_head))
        findViewById<TextView>(R.id.tv_video_nickname)?.text = nickname
        // The label state comes from the item's own status here, while updateFollowStatus reads
        // author.status. Status 0 shows add_follow, 1 and 2 hide the label, and other values leave
        // it unchanged.
        when (followStatus) {
            0 -> {
                findViewById<TextView>(R.id.tv_follow_status)?.isSelected = false
                findViewById<TextView>(R.id.tv_follow_status)?.text = resources.getString(R.string.add_follow)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_follow_status)?.visibility = View.GONE
            }
            2 -> {
                findViewById<TextView>(R.id.tv_follow_status)?.visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.text_video_praise_num)?.text = likeCount.toString()
        findViewById<TextView>(R.id.text_video_comment_num)?.text = commentNum.toString()
        findViewById<TextView>(R.id.text_video_praise_num)?.isSelected = data.isLike == 1
        findViewById<TextView>(R.id.text_video_share_num)?.text = shareCount.toString()
    }

    fun setFollowStatus(status: Int) {
        // Writes the author's status into mData and refreshes the label. After three seconds it
        // reapplies setCustomLayoutStatus with VISIBLE, which makes the whole overlay visible and
        // runs updateFollowStatus again.
        mData?.author?.status = status
        updateFollowStatus()
        findViewById<TextView>(R.id.tv_follow_status).postDelayed({
            setCustomLayoutStatus(View.VISIBLE)
        }, 3000)
    }

    fun increaseShareCount() {
        // Treats a missing count as 0 and adds one, changing the stored item that setData
        // received.
        mData?.countShare = (mData?.countShare ?: 0L) + 1
        findViewById<TextView>(R.id.text_video_share_num)?.text = mData?.countShare.toString()
    }

    fun updateFollowStatus() {
        // Status 0 shows the follow text, unselected. Statuses 1 and 2 hide the label but still
        // set its selected state and text, and 3 hides it unselected. A null or unknown status
        // changes nothing.
        when (mData?.author?.status) {
            0 -> {
                findViewById<TextView>(R.id.tv_follow_status).isSelected = false
                findViewById<TextView>(R.id.tv_follow_status).text = context.getString(R.string.follow)
            }
            1 -> {
                findViewById<TextView>(R.id.tv_follow_status).visibility = View.GONE
                findViewById<TextView>(R.id.tv_follow_status).isSelected = true
                findViewById<TextView>(R.id.tv_follow_status).text = context.getString(R.string.over_follow)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_follow_status).visibility = View.GONE
                findViewById<TextView>(R.id.tv_follow_status).isSelected = true
                findViewById<TextView>(R.id.tv_follow_status).text = context.getString(R.string.mutual_follow_new)
            }
            3 -> {
                findViewById<TextView>(R.id.tv_follow_status).visibility = View.GONE
                findViewById<TextView>(R.id.tv_follow_status).isSelected = false
            }
        }
    }

    fun toggleLike(isLike: Boolean): VideoItem? {
        // Adds or removes one like and updates the selected state. A count of zero or less shows
        // the press_praise text instead of a number; for example, unliking a count of 1 leaves 0
        // and shows that text. The same mData object is returned.
        mData?.isLike = if (isLike) 1 else 0
        mData?.countLike = if (isLike) mData!!.countLike + 1 else mData!!.countLike - 1
        findViewById<TextView>(R.id.text_video_praise_num)?.isSelected = mData?.isLike == 1
        if ((mData?.countLike ?: 0) > 0) {
            findViewById<TextView>(R.id.text_video_praise_num).text = mData?.countLike.toString()
        } else {
            findViewById<TextView>(R.id.text_video_praise_num).text = context.getString(R.string.press_praise)
        }
        return mData
    }

    fun startDismissTimer() {
        // Cancels any pending task first so only one countdown is ever pending. It then builds a
        // new Timer and task and runs hideControlsDelayed after 5000 ms.
        cancelDismissTimer()
        DISMISS_CONTROL_VIEW_TIMER = Timer()
        mDismissControlViewTimerTask = DismissControlViewTimerTask()
        DISMISS_CONTROL_VIEW_TIMER?.schedule(mDismissControlViewTimerTask, 5000)
    }

    fun updateSmallStartIcon() {
        // The icon is always visible: it shows pause only in state 3, and the play icon in every
        // other state.
        when (currentState) {
            3 -> {
                findViewById<ImageView>(R.id.small_start)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.small_start)?.setImageResource(R.drawable.ic_video_small_pause)
            }
            6 -> {
                findViewById<ImageView>(R.id.small_start)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.small_start)?.setImageResource(R.drawable.ic_video_small_play)
            }
            else -> {
                findViewById<ImageView>(R.id.small_start)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.small_start)?.setImageResource(R.drawable.ic_video_small_play)
            }
        }

    }

    /**
     * Called from onProgress, at most once per play, when the latch condition there is met.
     */
    interface ChangeListener {
        fun onNearEnd()
    }

    /**
     * Called from onTouch when the delayed check finds exactly two taps.
     */
    interface OnVideoClickListener {
        fun onSingleTap()
    }

}
