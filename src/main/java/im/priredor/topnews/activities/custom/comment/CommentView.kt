/*
 * A bottom-anchored comment input panel that collects text with mentions, up to nine picked images
 * or stickers, and one recorded voice clip, then hands them to an OnDealListener host when the
 * user sends. init() inflates the layout, caches its buttons and wires the click, focus, keyboard
 * and record callbacks. The voice panel swaps places with the soft keyboard: waitingForKeyboard
 * and voiceHeight, updated from keyboard-change events, decide when the panel shows and how tall
 * it is. A finished recording becomes a header view in the image strip, and updateSendButton
 * recomputes send availability after each change to text, images or the clip.
 */
package im.priredor.topnews.activities.custom.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import h.a.app.MediaResource
import app.audio.player.AudioRecorder
import app.audio.player.PlayerManager
import app.common.AppUtils
import app.result.hideSoftInputMethod
import app.result.setOnThrottledClickListener
import app.result.showToastResource
import app.storage.StoragePaths
import h.a.b.g.gallery.GalleryAdapter
import h.a.b.g.widget.mention.MentionUser
import app.text.span.range.TextRange
import app.result.dip2px
import im.priredor.widgets.common.record.RecordViewListener
import im.priredor.topnews.R
import im.priredor.topnews.activities.custom.InputRootRelativeLayout
import im.priredor.topnews.activities.custom.mention.edit.MentionEditText
import im.priredor.topnews.repository.def.CustomGalleryBean
import im.priredor.topnews.repository.def.Sticker
import im.priredor.topnews.repository.def.star.ImageInfo
import im.priredor.topnews.voice.VoiceProgressView
import im.priredor.widgets.common.record.RecordViewGroup

import java.io.File

/**
 * As a RecordViewListener it receives the record panel's callbacks, and as an
 * InputRootRelativeLayout it gets the keyboard show and hide events that drive the voice panel.
 */
class CommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : InputRootRelativeLayout(context, attrs), RecordViewListener {

    /**
     * The host implements this to do the real work: sending, previewing and picking images,
     * choosing mentions, and deciding whether recording may start.
     */
    interface OnDealListener {
        fun onSend(
            content: String?,
            voicePath: String?,
            duration: Long,
            images: List<CustomGalleryBean>?,
            videos: List<CustomGalleryBean>?
        )

        fun onImageDelete(images: List<CustomGalleryBean>, position: Int)

        fun onAddImage(images: ArrayList<CustomGalleryBean>?)

        fun onMentionClick(atUsers: ArrayList<out TextRange>?)

        fun onVoiceStart()

        fun onReset()

        fun canRecord(): Boolean
    }

    fun getContent(): String? {
        // Reads the mention editor's formatted text rather than its raw Editable, so the result
        // can differ from the text that sendComment passes.
        return findViewById<MentionEditText>(R.id.edit_content)?.formatCharSequence?.toString()
    }

    val videos: List<CustomGalleryBean>?
        get() = selectedVideos
    val voice: String?
        get() = voicePath
    val duration: Long
        get() = recordDuration

    /**
     * A mention is inserted only while the text plus "@" and the nickname stays under 1000
     * characters. For example, 990 characters and the nickname "bob" give 994, so it is inserted.
     * The mention count must also be below maxAtUsers.
     */
    fun addAtUser(atUser: MentionUser) {
        val text = editText?.text.toString()
        if ("$text@${atUser.nickname}".length < 1000) {
            val size = editText?.mRangeManager?.getRanges()?.size ?: 0
            if (size < maxAtUsers) {
                editText?.insertMention(atUser)
                val newSize = editText?.mRangeManager?.getRanges()?.size ?: 0
                // Once the tenth mention lands (maxAtUsers is 10), the @ button is disabled so no
                // more can be picked.
                if (newSize == maxAtUsers) {
                    atButton?.isEnabled = false
                }
            }
        }
    }

    val atUsers: ArrayList<MentionUser>?
        get() = editText?.mRangeManager?.getAtUsers()

    /**
     * Success hides the progress overlay at once. Failure swaps in the fail icon and either the
     * given message or the generic error, drops the overlay's click handler, and hides it after
     * two seconds through hideTask.
     */
    fun showResult(success: Boolean, message: String? = null) {
        if (success) {
            progressView?.visibility = View.GONE
        } else {
            progressIcon?.setImageResource(R.drawable.ic_fail)
            progressText?.text = if (TextUtils.isEmpty(message)) context.getString(R.string.request_error) else message
            progressView?.setOnClickListener(null)
            this.postDelayed(hideTask, 2_000L)
        }
    }

    /**
     * The reply format string receives target through String.format, so a null target is formatted
     * into the hint as the text "null".
     */
    fun setReplyHint(target: String?, showKeyboard: Boolean = true) {
        val editText: MentionEditText = findViewById(R.id.edit_content)
        val format = context.getString(R.string.reply)
        val replyHint = String.format(format, target)
        editText.hint = replyHint
        if (showKeyboard) {
            showKeyboardFor(editText)
        }
    }

    fun setOnDealListener(mListener: OnDealListener) {
        this.dealListener = mListener
    }

    override fun onRecordPre(): Boolean {
        // Recording is refused when no listener is set, because a null call result is not equal to
        // true.
        return dealListener?.canRecord() == true
    }

    override fun onRecordStart() {
        // The file is named after the current time in milliseconds under the cache directory, and
        // voicePath is set before the recorder reports success and cleared if it fails.
        val dir = StoragePaths.getCacheDir()
        val file = File(
            dir.absolutePath + File.separator
                    + System.currentTimeMillis() + ".wav"
        )
        voicePath = file.absolutePath
        val startRecording = AudioRecorder.companion.getInstance().startRecording(voicePath)
        when (startRecording) {
            // recording started
            1000 -> {
                recording = true
                dealListener?.onVoiceStart()
                // The cover's bottom margin is set to the record panel's height, so the cover
                // blocks everything above the panel while the panel itself stays touchable during
                // recording.
                findViewById<RecordViewGroup>(R.id.voice_container)?.layoutParams?.let { lp ->
                    val height = lp.height
                    val coverLP = findViewById<View>(R.id.view_cover)
                        ?.layoutParams as RelativeLayout.LayoutParams
                    coverLP.bottomMargin = height
                }
                findViewById<View>(R.id.view_cover).visibility = View.VISIBLE
            }
            1004 -> {
                voicePath = null
                showToastResource(R.string.no_microphone_permission)
            }
            else -> {
                voicePath = null
                showToastResource(R.string.error_music_should_close)
            }
        }
    }

    override fun onRecordStop(duration: Long, isComplete: Boolean) {
        // Guards against stop events that arrive without a recording that actually started, for
        // example after the recorder failed to start.
        if (!recording) {
            return
        }
        AudioRecorder.companion.getInstance().stop()
        recordDuration = duration
        recording = false
        // Requires at least 1000 duration units by integer division. For example, 999 / 1000 = 0,
        // so the clip is deleted, while 1500 / 1000 = 1 finishes it.
        if (recordDuration / 1000 <= 0) {
            voicePath?.let { File(it).delete() }
            voicePath = null
        }
        // A clip long enough but not complete keeps its file and path, and stays pending until
        // onRecordSend or onRecordCancel settles it.
        if (recordDuration / 1000 > 0 && isComplete) {
            finishRecording()
            hideVoiceContainer()
        }
    }

    override fun onRecordPlay() {
        // Plays the current clip file. voicePath may be null if no clip is kept.
        PlayerManager.getInstance().play(voicePath, null)
    }

    override fun onRecordPause() {
        PlayerManager.getInstance().stop()
    }

    override fun onRecordSend() {
        PlayerManager.getInstance().stop()
        // Sending from the record panel finishes the clip without the length check that
        // onRecordStop applies.
        finishRecording()
    }

    override fun onRecordCancel() {
        PlayerManager.getInstance().stop()
        cancelRecording()
    }

    fun getImgs(): List<CustomGalleryBean>? {
        return adapter.data
    }

    /**
     * Clearing waitingForKeyboard here stops later keyboard events from reopening the panel. With
     * a clip already attached, the voice button stays disabled.
     */
    fun hideVoiceContainer() {
        waitingForKeyboard = false
        val voiceContainer: RecordViewGroup? = findViewById(R.id.voice_container)
        voiceContainer?.visibility = View.GONE
        voiceButton?.isSelected = false
        if (hasVoiceProgress) {
            voiceButton?.isEnabled = false
        }
    }

    /**
     * The image strip is shown when it holds images or the voice-clip header, and then send is
     * always enabled. Otherwise send needs non-blank text: "  " trims to empty and disables it.
     */
    fun updateSendButton() {
        var isVisible = true
        if (adapter.isEmpty() && adapter.getHeaderViewCount() <= 0) {
            isVisible = false
        }
        val imageRecycleView: RecyclerView? = findViewById(R.id.recycle_view)
        imageRecycleView?.visibility = if (isVisible) View.VISIBLE else View.GONE
        //判断发送按钮
        sendButton?.apply {
            isEnabled = if (isVisible) {
                true
            } else {
                val edit: AppCompatEditText? = this@CommentView.findViewById(R.id.edit_content)
                !TextUtils.isEmpty(edit?.text?.trim())
            }
        }
    }

    /**
     * Order matters: cancelRecording first deletes the clip file and resets voice state, then
     * text, header and images are cleared, and updateSendButton runs last so it sees the empty
     * state.
     */
    fun reset() {
        cancelRecording()
        editText!!.clear()
        adapter.removeHeaderView()
        adapter.replaceItems(null)
        updateSendButton()
    }

    fun clearListener() {
        dealListener = null
    }

    /**
     * Called from the init block at the end of the class, after every property initializer has
     * run, so the views assigned here are not overwritten by the later "= null" initializers.
     */
    private fun init() {
        val window = (context as? Activity)?.window
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        val root = View.inflate(context, R.layout.layout_comment, null)
        // The layout is inflated without a parent, so it normally has no params. The fallback
        // spans the full width, wraps its height and sticks to the bottom.
        val params = if (root.layoutParams != null) {
            root.layoutParams
        } else {
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
            }
        }
        // The cancel view is added before the panel, so it lies under it in drawing order and only
        // catches touches outside the panel.
        initCancelButton()
        addView(root, params)

        val coverView = root.findViewById<View>(R.id.coverView)
        // consumes clicks so they don't reach the views behind the input panel
        coverView?.setOnClickListener {
        }
        coverView.setBackgroundColor(resources.getColor(android.R.color.white))

        addImageButton = root.findViewById(R.id.btnAdd)
        sendButton = root.findViewById(R.id.btnSend)
        voiceButton = root.findViewById(R.id.btnVoice)
        atButton = root.findViewById(R.id.btnAt)
        editText = root.findViewById(R.id.edit_content)

        val rvImage = findViewById<RecyclerView>(R.id.recycle_view)
        rvImage?.layoutManager = LinearLayoutManager(rvImage.context).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.recycle_view)?.adapter = adapter
        //图片
        adapter.setListener(object : GalleryAdapter.GalleryListener {
            override fun onItemDelete(bean: CustomGalleryBean) {
                adapter.removeItem(bean)
                updateSendButton()
            }

            // The host's onImageDelete previews the images from the tapped one.
            override fun onItemClick(bean: CustomGalleryBean) {
                // The listener receives the full image list and the tapped item's index.
                val images = adapter.data
                images?.let { dealListener?.onImageDelete(it, it.indexOf(bean)) }
            }


        }
        )//添加图片
        addImageButton?.setOnThrottledClickListener {
            dealListener?.onAddImage(adapter.data as? ArrayList<CustomGalleryBean>)
        }
        //发送评论
        sendButton?.setOnThrottledClickListener { sendComment() }
        //语音
        voiceButton?.setOnClickListener {
            // First tap: the flag is set and the keyboard is requested. If showKeyboard returns
            // false, the voice panel opens at once; otherwise the keyboard callback decides.
            // Second tap: both keyboard and panel close.
            if (voiceButton != null && !voiceButton!!.isSelected) {
                waitingForKeyboard = true
                if (!showKeyboard(editText, false)) {
                    showVoiceContainer()
                }
            } else {
                hideKeyboard(editText, false)
                hideVoiceContainer()
            }
        }
        atButton?.setOnThrottledClickListener(listener = {
            dealListener?.onMentionClick(editText?.mRangeManager?.getRanges())
        })
        // If the editor regains focus while a voice-panel swap is pending, the keyboard is
        // requested again.
        editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && waitingForKeyboard) {
                showKeyboard(editText, false)
            }
        }

        setOnKeyBoardChangeListener(object : InputRootRelativeLayout.OnKeyBoardChangeListener {
            override fun onKeyboardChanged(showKeyboard: Boolean, oldRootBottom: Int, rootBottom: Int) {
                if (showKeyboard) {
                    // The full-size cancel view is only active while the keyboard is up, so a tap
                    // outside the panel then hides the input.
                    btnCancel?.let { it.visibility = View.VISIBLE }
                } else {
                    btnCancel?.let { it.visibility = View.GONE }
                }
                // While a swap is pending, the keyboard appearing hides the voice panel and the
                // keyboard going away shows it, so the panel takes the keyboard's place.
                if (waitingForKeyboard) {
                    if (showKeyboard) {
                        hideVoiceContainer()
                    } else {
                        showVoiceContainer()
                    }
                }
                // A positive difference means the root grew as the keyboard closed. For example,
                // bottoms of 1200 then 1900 store 700 px, so showVoiceContainer can match the
                // keyboard's height.
                val heightDiff = rootBottom - oldRootBottom
                if (heightDiff > 0) {
                    voiceHeight = heightDiff
                }
            }
        })
        val voiceContainer = findViewById<RecordViewGroup>(R.id.voice_container)
        voiceContainer.setRecordViewListener(this)
        // the cover swallows all touches while it is shown
        findViewById<View>(R.id.view_cover).setOnTouchListener { _, _ -> true }
    }

    private var btnCancel: View? = null

    /**
     * Builds a full-size transparent view that hides the soft keyboard when tapped. It starts gone
     * and is toggled by the keyboard listener.
     */
    fun initCancelButton() {
        btnCancel = View(context)
        btnCancel?.visibility = GONE
        btnCancel?.setOnThrottledClickListener(listener = { hideInput() })
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(btnCancel, params)
    }

    /**
     * Returns true only when the record panel was visible and has just been hidden, so a caller
     * can tell whether anything was closed.
     */
    fun hideVoiceIfShown(): Boolean {
        val voiceContainer = findViewById<RecordViewGroup>(R.id.voice_container)
        if (voiceContainer != null && voiceContainer.visibility == View.VISIBLE) {
            findViewById<RecordViewGroup>(R.id.voice_container)?.visibility = View.GONE
            return true
        }
        return false
    }

    fun hideInput(): Boolean {
        return context.hideSoftInputMethod(findViewById<MentionEditText>(R.id.edit_content))
    }

    /**
     * Hands the raw editor text, the clip path and its duration, the adapter's images and the
     * video list to the host. Nothing is cleared here; clearing is left to reset().
     */
    fun sendComment() {
        dealListener?.onSend(
            findViewById<AppCompatEditText>(R.id.edit_content)?.text?.toString(),
            voicePath,
            recordDuration,
            adapter.data,
            selectedVideos
        )
        stopVoicePlayback()
        hideKeyboardFor(findViewById<MentionEditText>(R.id.edit_content))
    }

    fun showVoiceContainer() {
        val voiceContainer = findViewById<RecordViewGroup>(R.id.voice_container)
        // voiceHeight stays 0 until the keyboard has closed once, and until then the container
        // keeps its layout height.
        if (voiceHeight > 0) {
            voiceContainer?.layoutParams?.height = voiceHeight
        }
        voiceContainer?.visibility = View.VISIBLE
        voiceButton?.isSelected = true
    }

    fun showProgress() {
        // An overlay tagged "progress" from an earlier call is reused, so repeated calls never
        // stack overlays.
        for (i in 0 until childCount) {
            if (getChildAt(i)?.tag == "progress") {
                progressView = getChildAt(i)
                break
            }
        }
        if (progressView == null) {
            progressView = View.inflate(context, R.layout.layout_fragment_news_progress, null)
            // The overlay is added last, so it draws above the panel and covers it completely.
            addView(progressView, LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            progressView?.tag = "progress"
        }
        progressIcon = progressView?.findViewById(R.id.image)
        progressText = progressView?.findViewById(R.id.text)
        progressIcon?.setImageResource(R.drawable.progress)
        if (progressView?.visibility != View.VISIBLE) {
            progressView?.visibility = View.VISIBLE
        }
        progressText?.text = context.getString(R.string.news_third_click_progress)
        // consumes clicks on the progress overlay
        progressView?.setOnThrottledClickListener {

        }
    }

    fun addMedia(item: MediaResource?) {
        //如果此次添加素材后超过9张素材则提示bu能添加了
        if ((adapter.data?.size ?: 0) >= 9) {
            Handler(Looper.getMainLooper()).post {
                val message = String.format(
                    AppUtils.getAppContext().getString(R.string.select_max_num),
                    9
                )
                AppUtils.showToast(message)
            }
            return
        }
        if (item != null) {
            val bean = CustomGalleryBean().apply {
                // Stickers and ImageInfo supply their own id, paths and size. Any other media gets
                // the id "default", empty paths and a 0×0 size.
                id = when (item) {

                    is Sticker -> {
                        item.id
                    }
                    is ImageInfo -> {
                        item.id
                    }
                    else -> {
                        "default"
                    }
                }
                type = item.mediaType

                thumbPath = when (item) {

                    is Sticker -> {
                        // For stickers the animated GIF variants are used, for both the thumbnail
                        // and the full file.
                        item.thumb?.gif
                    }
                    is ImageInfo -> {
                        item.thumb
                    }
                    else -> {
                        ""
                    }
                }
                sdcardPath = when (item) {

                    is Sticker -> {
                        item.origin?.gif
                    }

                    is ImageInfo -> {
                        item.img
                    }

                    else -> {
                        ""
                    }
                }
                width = when (item) {

                    is Sticker -> {
                        item.origin.w
                    }
                    is ImageInfo -> {
                        item.width
                    }
                    else -> {
                        0
                    }
                }
                height = when (item) {

                    is Sticker -> {
                        item.origin.h
                    }
                    is ImageInfo -> {
                        item.height
                    }
                    else -> {
                        0
                    }
                }
                source = 1
                showType = 0
            }
            adapter.addData(listOf(bean))
            adapter.notifyDataSetChanged()
        }
        updateSendButton()
    }

    fun handlePickedImages(intent: Intent?) {
        // Only a non-empty "selected_list" replaces the strip's items. A missing or empty extra
        // leaves the current images in place.
        val arrayList = intent?.getParcelableArrayListExtra<CustomGalleryBean>("selected_list")
        arrayList?.firstOrNull()?.let {
            findViewById<ImageView>(R.id.btn_add_media)?.isEnabled = true
            adapter.replaceItems(arrayList)
        }
        updateSendButton()
    }

    /**
     * The overlay is created on demand, and negative times are clamped, so -3 is formatted as 0.
     */
    fun updateProgress(currentTime: Int) {
        if (progressView == null) {
            showProgress()
        }
        val progress = context.getString(R.string.sending)
        progressText?.text = String.format(progress, if (currentTime < 0) 0 else currentTime)
    }

    /**
     * Hides the recording cover, lets the host reset, attaches the clip as a header if a path
     * exists, and closes the keyboard.
     */
    fun finishRecording() {
        findViewById<View>(R.id.view_cover).visibility = View.GONE
        dealListener?.onReset()
        showVoiceProgress()
        hideKeyboard(findViewById<MentionEditText>(R.id.edit_content), false)
    }

    /**
     * Stops playback, deletes the clip file if one exists and returns every voice field to its
     * empty state. The voice button is re-enabled so a new clip can be recorded.
     */
    fun cancelRecording() {
        stopVoicePlayback()
        if (voicePath != null) {
            File(voicePath!!).delete()
        }
        recordDuration = 0
        hasVoiceProgress = false
        recording = false
        voicePath = null
        voiceButton?.isEnabled = true
        findViewById<View>(R.id.view_cover).visibility = View.GONE
        dealListener?.onReset()
    }

    fun showVoiceProgress() {
        if (voicePath == null) {
            return
        }
        // When a header already exists, its progress view is pointed at the new clip. Otherwise a
        // header is built once with a 78 dp player and a remove button.
        if (adapter.getHeaderViewCount() > 0) {
            voiceProgressView?.setUrl(voicePath)
            // The player's max uses the same units as the duration from onRecordStop.
            voiceProgressView?.max = recordDuration.toInt()
        } else {
            hasVoiceProgress = true
            val rootView = View.inflate(context, R.layout.item_voice_progress, null)
            voiceProgressView = rootView.findViewById(R.id.voiceProgressView)
            voiceProgressView?.setUrl(voicePath)
            voiceProgressView?.max = recordDuration.toInt()
            voiceProgressView?.setAutoSize(false)
            AppUtils.setViewSize(RelativeLayout.LayoutParams::class.java, voiceProgressView,
                context.dip2px(78f), context.dip2px(78f))
            // Playback stops whenever the player is hidden, so audio does not keep going behind a
            // hidden view.
            voiceProgressView?.setOnVisibleChangeListener(object : VoiceProgressView.OnVisibleChangeListener {
                override fun onVisibleChanged(visibility: Int) {
                    if (visibility != View.VISIBLE) {
                        stopVoicePlayback()
                    }
                }
            })
            // Removing the clip drops the header, deletes the file through cancelRecording and
            // re-enables recording.
            rootView.findViewById<View>(R.id.btn_remove).setOnThrottledClickListener(listener = {
                adapter.removeHeaderView()
                cancelRecording()
                voiceButton?.isEnabled = true
                updateSendButton()
            })
            rootView.layoutParams =
                    RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            adapter.addHeaderView(rootView)
            // Only one clip can be attached at a time, so recording stays disabled until the
            // header is removed.
            voiceButton?.isEnabled = false
            updateSendButton()
            // The new header sits at position 0, so scrolling there brings the clip into view.
            findViewById<RecyclerView>(R.id.recycle_view)?.scrollToPosition(0)
        }
    }

    fun stopVoicePlayback() {
        if (voiceProgressView != null) {
            voiceProgressView?.stopPlayback()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The watcher is added on attach and removed on detach, so a detached view stops reacting
        // to text edits.
        findViewById<MentionEditText>(R.id.edit_content)?.addTextChangedListener(watcher)
    }

    override fun onDetachedFromWindow() {
        // Cancels a pending auto-hide so the overlay is not changed after the view leaves the
        // window.
        removeCallbacks(hideTask)
        findViewById<MentionEditText>(R.id.edit_content)?.removeTextChangedListener(watcher)
        super.onDetachedFromWindow()
    }

    /**
     * Holds the picked images plus an optional header view for the voice clip.
     */
    private val adapter: GalleryAdapter by lazy { GalleryAdapter() }

    private var progressIcon: ImageView? = null
    private var progressView: View? = null
    private var progressText: TextView? = null
    private var voiceProgressView: VoiceProgressView? = null

    private var addImageButton: View? = null
    private var sendButton: View? = null
    private var voiceButton: View? = null
    private var atButton: View? = null
    private var editText: MentionEditText? = null
    private var dealListener: OnDealListener? = null

    private val watcher: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            /**
             * Text of 1000 or more characters shows a limit toast. Every edit re-evaluates the
             * send button.
             */
            override fun afterTextChanged(s: Editable?) {
                if (s?.length ?: 0 >= 1000) {
                    showToastResource(R.string.string_edit_muti_1000_hint)
                }
                updateSendButton()
            }
        }
    }

    /**
     * Lazy, so one shared Runnable is used both for postDelayed and for removeCallbacks.
     */
    private val hideTask: Runnable by lazy {
        Runnable {
            progressView?.visibility = View.GONE
        }
    }

    /**
     * True while a clip header is attached. hideVoiceContainer reads it to keep the voice button
     * disabled.
     */
    private var hasVoiceProgress = false
    /**
     * Set only after the recorder starts successfully and cleared on stop or cancel.
     */
    private var recording = false
    private var voicePath: String? = null
    /**
     * Read by the videos getter and by sendComment.
     */
    private var selectedVideos: List<CustomGalleryBean>? = null
    private var recordDuration: Long = 0
    /**
     * Height in pixels from the last keyboard close. It stays 0 until the keyboard has closed
     * once.
     */
    private var voiceHeight = 0
    /**
     * Marks a pending swap between the keyboard and the voice panel, which the keyboard listener
     * completes.
     */
    private var waitingForKeyboard = false
    private var maxAtUsers: Int = 10

    /**
     * Kept as the last member so init() runs after all fields are initialized.
     */
    init {
        init()
    }

}
