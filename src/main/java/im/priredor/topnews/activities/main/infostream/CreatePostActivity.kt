/*
 * Lets the user compose a post from text with mentions and at most one topic, plus either images
 * and stickers or a single video, and optionally one voice recording, then submits it through
 * UploadViewModel. Shared state is inputMode (keyboard, voice panel or collapsed), the record
 * fields, and the GalleryAdapter's media list and media type string; updateInputButtons and
 * updateSendButton recompute which buttons are enabled after each change. A send first asks the
 * view model for the personal page, and only when that reports allow_post does the activity build
 * image post params or start a video upload. The uploadCount and postResult observers then drive
 * the progress overlay through showSendingProgress and showSendResult. Other screens hand back
 * mentioned users, topics, gallery picks, video covers and login results through onActivityResult,
 * keyed by the request codes in the companion object.
 */
package im.priredor.topnews.activities.main.infostream

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.MobileBindHelper
import h.a.app.MediaResource as MediaItem
import h.a.app.ResultCallback as MediaResultListener
import app.permission.PermissionHelper
import app.network.api.ResultState as Status
import h.a.b.i.ui.pingback.PingbackClient
import app.storage.StoragePaths
import h.a.b.g.widget.mention.MentionTopic
import h.a.b.g.widget.mention.MentionUser
import app.comment.HtmlContentDialog
import app.dialog.common.ConfirmDialog
import app.comment.reply.GalleryAdapter
import app.feed.viewmodel.PagedTopicsViewModel
import app.common.Util
import app.result.hideSoftInputMethod
import app.result.setOnThrottledClickListener
import app.result.showSoftInputMethod
import app.result.showToastResource
import app.result.startActivitiesByCustom
import app.viewmodel.UploadViewModel
import app.audio.player.AudioRecorder
import app.audio.player.PlayerManager
import im.priredor.widgets.common.record.RecordViewListener
import com.gyf.barlibrary.ImmersionBar
import im.priredor.topnews.R
import im.priredor.topnews.PrireDorApp
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.auth.LoginActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.common.gallery.CustomGalleryActivity
import im.priredor.topnews.activities.common.gallery.VideoGalleryActivity
import im.priredor.topnews.activities.custom.InputRootRelativeLayout
import im.priredor.topnews.activities.custom.mention.edit.MentionEditText
import im.priredor.topnews.activities.main.infostream.at.AtUserListActivity
import im.priredor.topnews.activities.main.topic.activity.TopicSelectActivity
import im.priredor.topnews.activities.main.topic.view.TopicCreateSelectView
import im.priredor.topnews.repository.def.CustomGalleryBean
import im.priredor.topnews.repository.def.Sticker
import im.priredor.topnews.repository.def.infostream.Follow
import im.priredor.topnews.repository.def.infostream.UploadFileRequestItem
import im.priredor.topnews.repository.def.star.ImageInfo
import im.priredor.topnews.repository.def.topic.TopicBean
import im.priredor.topnews.voice.VoiceProgressView
import im.priredor.widgets.common.record.RecordViewGroup
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * Registered in setupViewModels as the RecordViewListener of the voice_container view, so the
 * onRecord callbacks below are driven by that view.
 */
class CreatePostActivity : SuperActivity(), RecordViewListener {
    private lateinit var postViewModel: UploadViewModel
    private lateinit var topicSelectViewModel: PagedTopicsViewModel

    /**
     * True only between a successful startRecording in onRecordStart and the next onRecordStop or
     * cancelRecording; onRecordStop does nothing while it is false.
     */
    private var recording: Boolean = false

    /**
     * Suggested topics from the page loaded in setupViewModels; the topic button is enabled only
     * while this is non-empty and the text holds no topic yet.
     */
    private var topics: List<TopicBean>? = null

    /**
     * Last positive keyboard height, measured as the layout height with the keyboard minus the
     * height without it; showVoiceContainer gives the voice panel this height, and leaves the
     * panel's own height while it is still 0.
     */
    private var recordHeight: Int = 0

    /**
     * Cache path of the current recording, or null when there is none; it is cleared on a failed
     * start, on a too-short recording and in cancelRecording, and is passed into the post as the
     * voice attachment.
     */
    private var recordPath: String? = null

    /**
     * Length passed to onRecordStop; the code divides it by 1000 and treats a quotient of 0 as no
     * recording, so 800 counts as none while 1500 gives 1 and is kept.
     */
    private var recordDuration: Long = 0

    /**
     * Player inside the voice preview header; showVoicePreview creates it once and
     * refreshVoicePreview reuses it.
     */
    private var voiceProgressView: VoiceProgressView? = null
    private var progressIcon: ImageView? = null
    private var progressText: TextView? = null
    /**
     * Progress overlay and its icon and text; showProgressView finds or inflates them, so they
     * stay null until the first send.
     */
    private var progressView: View? = null

    /**
     * Set by showSendResult; it is true only after a successful post, which makes the delayed hide
     * runnable also open the personal page.
     */
    private var sending: Boolean = false

    /**
     * Kept as a Lazy so that setupListeners adds and onDestroy removes the same watcher instance.
     * Over 1000 characters it shows the excess, so 1012 characters shows "-12", and disables send
     * before updateInputButtons recomputes the button states.
     */
    private val textWatcherLazy = lazy {
        return@lazy object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val len: Int = editable?.length ?: 0
                if (len > 1000) {
                    findViewById<TextView>(R.id.textLastNum)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textLastNum)?.text = "-${(len - 1000)}"
                    findViewById<View>(R.id.btn_send)?.isEnabled = false
                } else {
                    findViewById<TextView>(R.id.textLastNum)?.visibility = View.GONE
                    findViewById<View>(R.id.btn_send)?.isEnabled = true
                }
                updateInputButtons()
            }

            override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
    }

    /**
     * Holds the picked media and an optional voice preview header view; its media type string
     * decides between the image path and the video path when sending.
     */
    private val adapter by lazy {
        GalleryAdapter()
    }

    /**
     * Three-column grid for the media list.
     */
    private val layoutManager by lazy {
        GridLayoutManager(this, 3).apply {
            val manager = this
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = adapter.getItemViewType(position)
                    // view types -3 and 1 take the whole row
                    return when (type) {
                        -3 -> manager.spanCount
                        1 -> manager.spanCount
                        else -> 1
                    }
                }
            }
        }
    }

    /**
     * Changed only through setInputMode, which ignores a request for the mode that is already set.
     */
    private var inputMode = 2     //0:键盘，1:录音，2:收起

    /**
     * Held in a field so onResume can post it with a delay and onDestroy can remove that same
     * instance.
     */
    private val showKeyboardRunnable = Runnable {
        this.showSoftInputMethod(findViewById<MentionEditText>(R.id.edit_content))
    }

    /**
     * Posted by showSendResult after 1000 ms on success or 2000 ms on failure, and removed in
     * onDestroy. After a success it opens the personal page for the current user id; any exception
     * from that launch is swallowed, so the overlay still hides.
     */
    private val hideProgressLazy = lazy {
        return@lazy Runnable {
            if (sending) {
                val data = HashMap<String, String?>()
                data["operationType"] = "personal"
                data["subId"] = UserPreference.INSTANCE.getUserId()
                try {
                    this.startActivitiesByCustom(data)
                } catch (e: Exception) {
                }
            }
            progressView?.visibility = View.GONE
        }
    }

    /**
     * The chosen user comes back under AT_USER_REQUEST_CODE in onActivityResult.
     */
    fun openAtUserList() {
        AtUserListActivity.launch(this, AT_USER_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled return leaves the draft unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                GALLERY_SELECTED_CODE -> {
                    // Image and video picks share this request code, so onMediaSelected tells them
                    // apart by the type of the last item.
                    val selectedList: ArrayList<CustomGalleryBean>? = data?.getParcelableArrayListExtra("selected_list")
                    onMediaSelected(selectedList)
                }
                AT_USER_REQUEST_CODE -> {
                    val user = data?.getSerializableExtra("AT_USER") as? Follow
                    if (user != null) {
                        // Mentions are capped at 20: a 21st pick is dropped without notice, while
                        // updateInputButtons still runs and keeps the at button disabled.
                        val atCount: Int = findViewById<MentionEditText>(R.id.edit_content).mRangeManager?.getAtUsers()?.size
                                ?: 0
                        if (atCount < 20) {
                            findViewById<MentionEditText>(R.id.edit_content).addMention(MentionUser(user.nickname()
                                    ?: "", user.uid ?: ""))
                        }
                        updateInputButtons()
                    }
                }
                VIDEO_COVER_REQUEST_CODE -> {
                    // The cover screen returns one edited item, and it replaces the whole media
                    // list.
                    val customGalleryBean = data?.getSerializableExtra("data")
                            as CustomGalleryBean
                    val list = arrayListOf<CustomGalleryBean>(customGalleryBean)
                    adapter.replaceItems(list)
                }
                TOPIC_SELECT_REQUEST_CODE -> {
                    val topicBean = data?.getParcelableExtra<TopicBean>("key_topic_select_bean")
                    insertTopic(topicBean)
                }
                // After a successful login the interrupted send resumes: the overlay is shown and
                // the personal page is requested, as the send button does, but without first
                // checking the media type.
                PERM_POST_ACTION_REQUEST_CODE -> {
                    showProgressView()
                    postViewModel.loadPersonalPage()
                }
            }
        }
    }

    /**
     * In voice mode the first back press only collapses the panel. Otherwise an enabled send
     * button is taken to mean there is unsent content, so a confirm dialog must be accepted before
     * finishing, and cancel keeps the screen open.
     */
    override fun onBackPressed() {
        if (inputMode == 1) {
            setInputMode(2)
            return
        }
        if (findViewById<View>(R.id.btn_send)?.isEnabled == true) {
            val dialog = ConfirmDialog().apply {
                setActionListener(object : ConfirmDialog.ActionListener {
                    override fun onOk() {
                        dismiss()
                        finish()
                    }

                    override fun onCancel() {
                    }
                })
            }
            dialog.show(supportFragmentManager, "tips")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preset so that the caller sees a cancel unless the postResult observer later sets
        // RESULT_OK.
        setResult(RESULT_CANCELED)
        setupViewModels()

        setupListeners()
    }

    /**
     * Removes the pending runnables and the text watcher so that no callback touches views after
     * destruction, and clears the app-level media listener that onResume registers.
     */
    override fun onDestroy() {
        progressView?.removeCallbacks(hideProgressLazy.value)
        findViewById<MentionEditText>(R.id.edit_content)?.removeCallbacks(showKeyboardRunnable)
        findViewById<MentionEditText>(R.id.edit_content)?.removeTextChangedListener(textWatcherLazy.value)
        PrireDorApp.getInstance().complete(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Clears the listener that onResume registers again, so only the resumed screen receives
        // media results.
        PrireDorApp.getInstance().complete(null)
    }

    override fun onRecordCancel() {
        PlayerManager.getInstance().stop()
        cancelRecording()
    }

    override fun onRecordPause() {
        PlayerManager.getInstance().stop()
    }

    override fun onRecordPlay() {
        PlayerManager.getInstance().play(recordPath, null)
    }

    /**
     * Returns whether a recording may begin. From API 23 it checks RECORD_AUDIO at runtime; when
     * the permission is missing it requests it and returns false, so this press records nothing.
     * Below 23 it asks AudioRecorder whether recording works and shows a toast when it does not.
     * When permitted, any playback is stopped first.
     */
    override fun onRecordPre(): Boolean? {
        var supported = true
        if (Build.VERSION.SDK_INT >= 23) {
            if (Util.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                PlayerManager.getInstance().stop()
            } else {
                val helper = PermissionHelper.getInstance()
                helper.requestPermissions(this, getString(R.string.need_record_permission),
                        arrayOf(Manifest.permission.RECORD_AUDIO))
                supported = false
            }
        } else {
            supported = AudioRecorder.companion.canRecord()
            if (!supported) {
                showToastResource(R.string.need_record_permission)
            }
        }
        return supported
    }

    override fun onRecordSend() {
        PlayerManager.getInstance().stop()
        finishRecording()
    }

    override fun onRecordStart() {
        val cacheFiles = StoragePaths.getCacheDir()
        // The file is named after the current time in milliseconds and ends in .wav, inside the
        // cache directory.
        recordPath = cacheFiles.absolutePath + File.separator +
                System.currentTimeMillis() + ".wav"
        // Only the result 1000 lets recording continue; 1004 and any other value clear recordPath
        // and show two different toasts.
        when (AudioRecorder.companion.getInstance().startRecording(recordPath)) {
            1000 -> {
            }
            1004 -> {
                recordPath = null
                showToastResource(R.string.warm_remind_permission_record)
                return
            }
            else -> {
                recordPath = null
                showToastResource(R.string.start_recode_error)
                return
            }
        }

        recording = true

        // Raises the cover view above the voice panel by setting its bottom margin to the panel
        // height, so touches elsewhere are blocked while the panel stays usable.
        findViewById<RecordViewGroup>(R.id.voice_container)?.layoutParams?.let {
            val height = it.height
            (findViewById<View>(R.id.view_cover)?.layoutParams as RelativeLayout.LayoutParams).bottomMargin = height
        }

        val coverView = findViewById<View>(R.id.view_cover)
        coverView.visibility = View.VISIBLE

        setStatusBarColor(R.color.create_post_record_cover_status_bar)
    }

    /**
     * Ignored unless a recording is running. A recording whose duration divided by 1000 is 0 is
     * deleted, the cover is removed and the status bar is reset. A longer one keeps its path and
     * duration, and its preview appears only when send is true or when onRecordSend is called
     * later.
     */
    override fun onRecordStop(duration: Long, send: Boolean) {
        if (recording) {
            AudioRecorder.companion.getInstance().stop()

            recordDuration = duration
            recording = false

            if (duration / 1000 <= 0) {
                recordPath?.let {
                    File(it).delete()
                }
                recordPath = null
                val coverView = findViewById<View>(R.id.view_cover)
                coverView.visibility = View.GONE
                setStatusBarColor(R.color.white)
                return
            } else {
                if (send) {
                    finishRecording()
                }
            }
        }
    }

    /**
     * At most one topic is allowed: while the text already holds one, a new topic is ignored, but
     * the buttons are still refreshed and the picker is closed. A null bean, such as a missing
     * key_topic_bean extra, does nothing.
     */
    fun insertTopic(topicBean: TopicBean?) {
        if (topicBean != null) {
            // 判断当前是否已有话题
            val topicCount: Int = findViewById<MentionEditText>(R.id.edit_content).mRangeManager?.getTopics()?.size
                    ?: 0
            if (topicCount < 1) {
                findViewById<MentionEditText>(R.id.edit_content).addMention(MentionTopic(topicBean.id, topicBean.name))
            }
            updateInputButtons()
            findViewById<TopicCreateSelectView>(R.id.select_topic).slideOut()
        }
    }

    override fun onResume() {
        super.onResume()

        // Keyboard is requested 100 ms after resume, through the runnable that onDestroy removes.
        findViewById<MentionEditText>(R.id.edit_content)?.postDelayed(showKeyboardRunnable, 100)

        // Media delivered from elsewhere in the app is added only while the adapter type contains
        // "image", and is refused with a toast while it holds video. Both cases are posted to the
        // main looper, so adapter and toast work runs on the main thread whichever thread calls
        // onResult.
        PrireDorApp.getInstance().complete(object : MediaResultListener {

            override fun onResult(obj: MediaItem?) {
                if (adapter.getMediaType().contains("image")) {
                    Handler(Looper.getMainLooper()).post {
                        addMedia(obj)
                    }
                } else if (adapter.getMediaType().contains("video")) {
                    Handler(Looper.getMainLooper()).post {
                        showToastResource(R.string.one_pic_or_video)
                    }
                }
            }
        })
    }

    override fun onStop() {
        // Only hides the overlay; a queued hide runnable still runs afterwards.
        progressView?.visibility = View.GONE
        super.onStop()
    }

    /**
     * When the adapter reports empty, the type resets to image and the video and voice buttons are
     * enabled only if no recording of one second or more exists, so recordDuration 2500 gives 2
     * and disables both. Send starts enabled and, only when the adapter is empty with no items,
     * requires non-blank text under 1000 characters; text made only of spaces keeps it disabled.
     */
    fun updateSendButton() {
        if (adapter.isEmpty()) {
            adapter.setMediaType("image")
            val mInspected = recordDuration / 1000 <= 0
            findViewById<ImageView>(R.id.btn_add_media)?.isEnabled = true
            findViewById<ImageView>(R.id.btn_add_video)?.isEnabled = mInspected
            findViewById<ImageView>(R.id.btn_keyboard_voice)?.isEnabled = mInspected
        }
        findViewById<View>(R.id.btn_send)?.run {
            isEnabled = true
            if (adapter.isEmpty() && adapter.getItemsCount() <= 0) {
                val txt: String? = this@CreatePostActivity.findViewById<MentionEditText>(R.id.edit_content)?.text?.toString()?.trim()
                isEnabled = !TextUtils.isEmpty(txt)
                        && (this@CreatePostActivity.findViewById<MentionEditText>(R.id.edit_content)?.text?.length
                        ?: 0 < 1000)
            }
        }
    }

    /**
     * The at button is enabled below 20 mentions, matching the cap in onActivityResult. The topic
     * button is enabled only when the text has no topic and suggestions have loaded; the local
     * topics here shadows the field. It always ends with updateSendButton, so every input change
     * also refreshes send.
     */
    fun updateInputButtons() {
        val atUsers = findViewById<MentionEditText>(R.id.edit_content)
                .mRangeManager?.getAtUsers()
        findViewById<ImageView>(R.id.btn_keyboard_at)?.isEnabled = (atUsers?.size
                ?: 0) < 20
        val topics = findViewById<MentionEditText>(R.id.edit_content)
                .mRangeManager?.getTopics()
        findViewById<ImageView>(R.id.btn_keyboard_topic)?.run {
            isEnabled = if ((topics?.size ?: 0) < 1) (this@CreatePostActivity.topics?.isNotEmpty()
                    ?: false) else false
        }
        updateSendButton()
    }

    /**
     * The gallery opens only from the permission helper's grant callback, with a limit of 9 and
     * the current items preselected; the cast gives null when the adapter data is not an
     * ArrayList.
     */
    fun pickImages() {
        val helper = PermissionHelper.getInstance()
        helper.requestPermissions(this, getString(R.string.need_storage_permission),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        { CustomGalleryActivity.launch(this, 9, GALLERY_SELECTED_CODE, adapter.data as? ArrayList<CustomGalleryBean>) }
    }

    /**
     * The early return stops repeated keyboard callbacks from redoing the same work. Mode 0 shows
     * the keyboard but leaves the voice panel's visibility as it is; modes 1 and 2 hide the
     * keyboard and show or hide the panel. Any other value only updates inputMode.
     */
    fun setInputMode(mode: Int) {
        if (mode == inputMode) {
            return
        }

        inputMode = mode

        when (mode) {
            0 -> {
                this.showSoftInputMethod(findViewById<MentionEditText>(R.id.edit_content))
                findViewById<ImageView>(R.id.btn_keyboard_voice)?.isSelected = false
            }

            1 -> {
                this.hideSoftInputMethod(findViewById<MentionEditText>(R.id.edit_content))
                showVoiceContainer()
                findViewById<ImageView>(R.id.btn_keyboard_voice)?.isSelected = true
            }

            2 -> {
                this.hideSoftInputMethod(findViewById<MentionEditText>(R.id.edit_content))
                hideVoiceContainer()
                findViewById<ImageView>(R.id.btn_keyboard_voice)?.isSelected = false
            }
        }
    }

    protected fun hideVoiceContainer() {
        findViewById<RecordViewGroup>(R.id.voice_container)?.visibility = View.GONE
    }

    /**
     * Pushes the current recording into the existing header and scrolls to position 0.
     */
    fun refreshVoicePreview() {
        voiceProgressView?.setUrl(recordPath)
        voiceProgressView?.setMax(recordDuration.toInt())
        updateSendButton()

        findViewById<RecyclerView>(R.id.recycle_view)?.scrollToPosition(0)
    }

    /**
     * Does nothing without a recording. When the adapter already has items, only the existing
     * header is refreshed, so a second header is not added. Otherwise the preview is inflated: its
     * remove button clears the media list, deletes the recording and refreshes send, and playback
     * stops whenever the player becomes invisible.
     */
    private fun showVoicePreview() {
        if (recordPath == null) {
            return
        }

        if (adapter.getItemsCount() > 0) {
            refreshVoicePreview()
            return
        }

        val voicePreviewView = View.inflate(this, R.layout.layout_create_post_voice_preview, null)
        voiceProgressView = voicePreviewView.findViewById<VoiceProgressView>(R.id.voice)
        voiceProgressView?.setOnVisibleChangeListener(object : VoiceProgressView.OnVisibleChangeListener {
            override fun onVisibleChanged(visibility: Int) {
                if (visibility != View.VISIBLE) {
                    stopVoicePlayback()
                }
            }
        })
        val deleteView = voicePreviewView.findViewById<View>(R.id.btn_remove)
        deleteView.setOnThrottledClickListener {
            adapter.replaceItems(null)
            cancelRecording()
            updateSendButton()
        }
        voicePreviewView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        adapter.addHeaderView(voicePreviewView)
        refreshVoicePreview()
    }

    /**
     * Attaches the grid and adapter, then wires every input control; each picker and mention
     * button also closes the topic selector.
     */
    private fun setupListeners() {
        findViewById<RecyclerView>(R.id.recycle_view)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycle_view)?.adapter = adapter

        findViewById<ImageView>(R.id.btnBack)
                ?.setOnThrottledClickListener { onBackPressed() }


        findViewById<ImageView>(R.id.btn_add_media)?.setOnThrottledClickListener {
            pickImages()
            findViewById<TopicCreateSelectView>(R.id.select_topic).slideOut()
        }

        findViewById<ImageView>(R.id.btn_add_video)?.setOnClickListener {
            pickVideo()
            findViewById<TopicCreateSelectView>(R.id.select_topic).slideOut()
        }

        // More than 1000 characters are blocked with a toast. A logged-in user starts the
        // personal-page check, and the overlay is shown at once only for image posts. Without a
        // token, login opens, and PERM_POST_ACTION_REQUEST_CODE resumes the send when it returns
        // RESULT_OK.
        findViewById<TextView>(R.id.btn_send)?.setOnThrottledClickListener {
            val length = findViewById<MentionEditText>(R.id.edit_content)?.text?.length ?: 0
            if (length > 1000) {
                showToastResource(R.string.too_much_text)
                return@setOnThrottledClickListener
            }
            if (UserPreference.INSTANCE.hasAccessToken()) {
                if (adapter.getMediaType().contains("image")) {
                    showProgressView()
                }
                postViewModel.loadPersonalPage()
            } else {
                LoginActivity.launch(this, PERM_POST_ACTION_REQUEST_CODE)
            }
        }

        findViewById<ImageView>(R.id.btn_keyboard_voice)
                ?.setOnThrottledClickListener {
                    // Voice mode switches to the keyboard; keyboard or collapsed mode switches to
                    // voice.
                    if (inputMode == 1) {
                        setInputMode(0)
                    } else {
                        setInputMode(1)
                    }
                    findViewById<TopicCreateSelectView>(R.id.select_topic).slideOut()
                }

        findViewById<ImageView>(R.id.btn_keyboard_topic)?.setOnThrottledClickListener {
            findViewById<TopicCreateSelectView>(R.id.select_topic).toggle()
        }
        findViewById<TopicCreateSelectView>(R.id.select_topic).onClickItem = {
            insertTopic(it)
        }
        findViewById<TopicCreateSelectView>(R.id.select_topic).onClickMore = {
            findViewById<TopicCreateSelectView>(R.id.select_topic).slideOut()
            TopicSelectActivity.launcher.start(this, TOPIC_SELECT_REQUEST_CODE)
        }
        findViewById<TopicCreateSelectView>(R.id.select_topic).onSelectListener = {
            findViewById<ImageView>(R.id.btn_keyboard_topic).isSelected = it
        }

        findViewById<ImageView>(R.id.btn_keyboard_at)?.setOnThrottledClickListener {
            openAtUserList()
            findViewById<TopicCreateSelectView>(R.id.select_topic).slideOut()
        }

        // While any input is open, touching the list collapses it and consumes the touch; when
        // collapsed, touches pass through so the media items stay clickable.
        findViewById<RecyclerView>(R.id.recycle_view)?.setOnTouchListener { _, _ ->
            if (inputMode != 2) {
                setInputMode(2)
                true
            } else {
                false
            }
        }

        findViewById<MentionEditText>(R.id.edit_content)?.addTextChangedListener(textWatcherLazy.value)

        findViewById<InputRootRelativeLayout>(R.id.inputContainer)?.setMoveView(findViewById(R.id.move_view))
        // Keeps the keyboard height for the voice panel: without 1200 and with 1900 gives
        // recordHeight 700. A shown keyboard forces mode 0 and shows the panel as well; a hidden
        // keyboard collapses everything unless voice mode was chosen, in which case the panel
        // stays.
        findViewById<InputRootRelativeLayout>(R.id.inputContainer)?.setOnKeyBoardChangeListener(object : InputRootRelativeLayout.OnKeyBoardChangeListener {
            override fun onKeyboardChanged(shown: Boolean, withoutKeyboadrHeight: Int, withKeyboadrHeight: Int) {
                val h: Int = withKeyboadrHeight - withoutKeyboadrHeight
                if (h > 0) {
                    recordHeight = h
                }
                if (shown) {
                    setInputMode(0)
                    showVoiceContainer()
                } else {
                    if (inputMode != 1) {
                        setInputMode(2)
                        hideVoiceContainer()
                    }
                }
            }
        })
    }

    /**
     * The topic from openWithTopic is inserted first. Topic suggestions are requested with the
     * arguments 0 and 3, and their observer fills the topic selector and refreshes the buttons.
     */
    private fun setupViewModels() {
        insertTopic(intent.getParcelableExtra("key_topic_bean"))

        postViewModel = ViewModelProviders.of(this).get<UploadViewModel>(UploadViewModel::class.java)

        topicSelectViewModel = ViewModelProviders.of(this).get<PagedTopicsViewModel>(PagedTopicsViewModel::class.java)
        topicSelectViewModel.loadTopicsPage(0, 3)
        topicSelectViewModel.getTopicsData().observe(this, Observer {
            this@CreatePostActivity.topics = it?.data?.data
            findViewById<TopicCreateSelectView>(R.id.select_topic).setNewData(this@CreatePostActivity.topics ?: emptyList())
            updateInputButtons()
        })

        // Only events for the view model's current taskId are handled, and video posts are skipped
        // here because their upload starts as the screen hands over to another page. For LOADING
        // the count shown is code minus 1, clamped at 0 by showSendingProgress, so a code of 3
        // shows 2; SUCCESS submits the pending post.
        postViewModel.uploadCount.observe(this, Observer { res ->
            val taskId = res?.data
            if (taskId != null
                    && taskId == postViewModel.taskId
                    && !adapter.getMediaType().contains("video")) {
                when (res.status) {
                    Status.SUCCESS -> {
                        submitPendingPost()
                    }
                    Status.ERROR -> {
                        showSendResult(false, null)
                        showToastResource(R.string.create_post_failed)
                    }
                    Status.LOADING -> {
                        showSendingProgress(res.code - 1)
                    }
                    else -> {
                    }
                }
            }
        })

        // Success sets RESULT_OK for the caller and shows the success state, whose hide runnable
        // then opens the personal page. Error code 50206 shows the default failure and starts the
        // mobile binding check; any other error shows the server message, or the default text when
        // that message is empty.
        postViewModel.postResult.observe(this, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    showSendResult(true, null)
                }

                Status.ERROR -> {
                    if (it.code == 50206) {
                        showSendResult(false, null)
                        MobileBindHelper.instance.checkMobileBind(this)
                    } else {
                        showSendResult(false, it.message)
                    }
                }
                else -> {
                }
            }
        })
        // Every send passes through here. When allow_post is true, image posts go through
        // buildParams, whose callback submits at 0 and shows failure at 2, while other values are
        // not handled here; video posts start an upload and open the page selected by
        // operationType "flow" at once. Otherwise the overlay is hidden and the server tip is
        // shown in an HTML dialog.
        postViewModel.personalPage
                .observe(this, Observer {
                    when (it?.status) {
                        Status.SUCCESS -> {
                            if (it.data?.data?.allow_post == true) {
                                val content = findViewById<MentionEditText>(R.id.edit_content)?.getFormatCharSequence().toString()
                                // Exactly one of files and video receives the adapter data, chosen
                                // by media type; the other is null.
                                val files = if (adapter.getMediaType().contains("image")) adapter.data else null
                                val video = if (adapter.getMediaType().contains("video")) adapter.data else null
                                val data = HashMap<String, String?>()

                                if (adapter.getMediaType().contains("image")) {
                                    postViewModel.buildParams(content, recordPath,
                                            recordDuration, files, video, findViewById<MentionEditText>(R.id.edit_content).mRangeManager?.getAtUsers(),
                                            findViewById<MentionEditText>(R.id.edit_content).mRangeManager?.getTopics()) {
                                        when (it) {
                                            0 -> submitPendingPost()

                                            2 -> showSendResult(false, null)
                                        }
                                    }
                                    setInputMode(2)
                                } else {
                                    postViewModel.uploadFile(UploadFileRequestItem.createPost(content, recordPath,
                                            recordDuration, files, video, findViewById<MentionEditText>(R.id.edit_content).mRangeManager?.getAtUsers(),
                                            findViewById<MentionEditText>(R.id.edit_content).mRangeManager?.getTopics()))
                                    data["operationType"] = "flow"
                                    this.startActivitiesByCustom(data)
                                }
                            } else {
                                progressView?.visibility = View.GONE
                                HtmlContentDialog().apply {
                                    setContent(it.data?.data?.tip)
                                }.show(supportFragmentManager, "CreatePostActivity")
                            }
                        }

                        Status.ERROR -> {
                            showSendResult(false, null)
                        }

                        else -> {
                        }
                    }
                })

        // Tap, remove and cover callbacks from the media grid.
        adapter.setListener(object : GalleryAdapter.Listener {
            override fun onAddClick() {
                // Same launch as pickImages, but without the permission request.
                CustomGalleryActivity.launch(this@CreatePostActivity, 9, GALLERY_SELECTED_CODE, adapter.data as? ArrayList<CustomGalleryBean>)
            }

            // The type of the last item decides the viewer. Images open the pager with every path
            // at the tapped item's indexOf position, or 0 when the data is null. A video opens its
            // preview with the thumbnail, falling back to the file path when the thumbnail is
            // empty.
            override fun onItemSelected(data: CustomGalleryBean) {
                val customGalleryBean = adapter.data?.lastOrNull() ?: return
                val type = customGalleryBean.type
                if ((type ?: "").contains("image")) {
                    val urls = ArrayList<String>()
                    adapter.data?.forEach {
                        urls.add(it.sdcardPath)
                    }
                    val index = adapter.data?.indexOf(data) ?: 0
                    ImagePagerActivity.launchAt(this@CreatePostActivity, urls, index, ImagePagerActivity.ImageSize(0, 0))
                } else {
                    val path = if (customGalleryBean.thumbPath.isNullOrEmpty()) {
                        customGalleryBean.sdcardPath
                    } else {
                        customGalleryBean.thumbPath
                    }
                    VideoPreviewDetailActivity.start(this@CreatePostActivity, customGalleryBean.sdcardPath, path, 0)
                }
            }

            // Refreshing send after removal re-enables the pickers once the list is empty.
            override fun onItemRemoved(data: CustomGalleryBean) {
                adapter.removeItem(data)
                updateSendButton()
            }

            override fun onCoverChange(data: CustomGalleryBean) {
                VideoSelectCoverActivity.launch(this@CreatePostActivity, data, VIDEO_COVER_REQUEST_CODE)
            }
        })

        // Requests the keyboard once after the first layout pass, in addition to the delayed
        // request in onResume.
        findViewById<MentionEditText>(R.id.edit_content)?.post {
            this.showSoftInputMethod(findViewById<MentionEditText>(R.id.edit_content))
        }

        findViewById<RecordViewGroup>(R.id.voice_container).setRecordViewListener(this)
        findViewById<View>(R.id.view_cover).setOnTouchListener { _, _ ->
            true   // 拦截点击事件，防止影响录制过程
        }


    }

    /**
     * Submits the post, then sends a pingback tagged with the refer extra, which defaults to
     * "home" when absent.
     */
    protected fun submitPendingPost() {
        postViewModel.submitPendingPost()

        PingbackClient.getInstance().sendRawPingback("fl_item_post.gif", "refer", intent?.getStringExtra("refer")
                ?: "home")
    }

    /**
     * Resets all recording state and deletes the file; both the panel's cancel and the preview's
     * remove button use it. Voice and video are enabled again and the cover and status bar color
     * are reset.
     */
    protected fun cancelRecording() {
        stopVoicePlayback()

        recordPath?.let {
            File(it).delete()
        }

        recordDuration = 0
        recording = false
        recordPath = null

        findViewById<ImageView>(R.id.btn_keyboard_voice)?.isEnabled = true
        findViewById<ImageView>(R.id.btn_add_video)?.isEnabled = true

        findViewById<View>(R.id.view_cover).visibility = View.GONE

        setStatusBarColor(R.color.white)
    }

    /**
     * Shows the preview and returns to keyboard mode. Voice and video are disabled so no second
     * recording or video can be added; updateSendButton enables them again only once the media
     * list is empty and the duration is back under one second.
     */
    protected fun finishRecording() {
        showVoicePreview()

        hideVoiceContainer()

        setInputMode(0)

        findViewById<ImageView>(R.id.btn_keyboard_voice)?.isEnabled = false
        findViewById<ImageView>(R.id.btn_add_video)?.isEnabled = false

        findViewById<View>(R.id.view_cover).visibility = View.GONE

        setStatusBarColor(R.color.white)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_create_post
    }

    /**
     * Reuses an overlay child tagged "progress" in inputContainer, checking indices 0 through
     * childCount; otherwise it inflates a full-size one and tags it so later calls find it. When
     * the container is missing, the search is skipped. The empty click listener makes the overlay
     * take taps so views behind it cannot be used while sending.
     */
    fun showProgressView() {
        val childCount = findViewById<InputRootRelativeLayout>(R.id.inputContainer)?.childCount ?: -1
        if (childCount >= 0) {
            var index = 0
            while (true) {
                if ((findViewById<InputRootRelativeLayout>(R.id.inputContainer)
                                .getChildAt(index)
                                ?.tag as? String) == "progress") {
                    progressView = findViewById<InputRootRelativeLayout>(R.id.inputContainer).getChildAt(index)
                    break
                }
                if (index == childCount) {
                    break
                }
                index += 1
            }
        }
        if (progressView == null) {
            progressView = View.inflate(this, R.layout.layout_create_post_progress, null)
            findViewById<InputRootRelativeLayout>(R.id.inputContainer)
                    ?.addView(progressView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            progressView?.tag = "progress"
        }

        progressIcon = progressView?.findViewById(R.id.image)
        progressText = progressView?.findViewById(R.id.text)

        progressIcon?.setImageResource(R.drawable.ic_create_post_sending)

        if (progressView?.visibility != View.VISIBLE) {
            progressView?.visibility = View.VISIBLE
        }

        progressText?.text = getString(R.string.sending_without_progress)
        progressView?.setOnThrottledClickListener { }
    }

    /**
     * Uses the saved keyboard height when known, so the panel takes the keyboard's place without
     * shifting the layout.
     */
    protected fun showVoiceContainer() {
        val voiceRoot = findViewById<RecordViewGroup>(R.id.voice_container)
        if (recordHeight > 0) {
            voiceRoot?.layoutParams?.height = recordHeight
        }
        voiceRoot?.visibility = View.VISIBLE
    }

    protected fun stopVoicePlayback() {
        voiceProgressView?.stopPlayback()
    }

    /**
     * Like pickImages but with a limit of 1 and the same request code, so onMediaSelected
     * separates videos by type.
     */
    protected fun pickVideo() {
        val helper = PermissionHelper.getInstance()
        helper.requestPermissions(this, getString(R.string.need_storage_permission),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        { VideoGalleryActivity.startForResult(this, 1, GALLERY_SELECTED_CODE, adapter.data as? ArrayList<CustomGalleryBean>) }
    }

    /**
     * Rebuilds the status bar setup from a reset each time, with dark icons.
     */
    private fun setStatusBarColor(resourceId: Int) {
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(resourceId)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init()
    }

    /**
     * Creates the overlay if needed, then shows the task count, where negative counts show as 0.
     */
    protected fun showSendingProgress(addTaskCount: Int) {
        if (progressView == null) {
            showProgressView()
        }
        progressText?.text = String.format(getString(R.string.sending), if (addTaskCount < 0) 0 else addTaskCount)
    }

    /**
     * Only the last item's type counts, and a null or empty list changes nothing. isAudio is true
     * exactly when that type contains "image": image picks enable more images and disable video,
     * while anything else enables video and disables images and voice. The adapter then takes that
     * type.
     */
    protected fun onMediaSelected(selectList: List<CustomGalleryBean>?) {
        selectList?.lastOrNull()?.let {
            var isAudio = false

            val type = it.type
            if (type?.contains("image") == true) {
                findViewById<View>(R.id.btn_add_video)?.isEnabled = false
                findViewById<View>(R.id.btn_add_media)?.isEnabled = true

                isAudio = true
            }

            if (!isAudio) {
                findViewById<View>(R.id.btn_add_video)?.isEnabled = true
                findViewById<View>(R.id.btn_add_media)?.isEnabled = false
                findViewById<View>(R.id.btn_keyboard_voice)?.isEnabled = false
            }
            it.type?.let {
                adapter.setMediaType(it)
            }
        }
    }

    /**
     * Casting to List picks the other overload instead of recursing; after it sets the buttons,
     * the picks replace the whole media list.
     */
    protected fun onMediaSelected(selectedList: ArrayList<CustomGalleryBean>?) {
        onMediaSelected(selectedList as List<CustomGalleryBean>?)

        adapter.replaceItems(selectedList)

        updateSendButton()
    }

    /**
     * The 9-item cap matches the gallery limit: at 9 items a toast is posted and nothing is added.
     * Stickers use their gif URLs, ImageInfo uses its image paths and size, and other types get
     * the id "default", empty paths and size 0. onMediaSelected then recomputes the buttons from
     * the last item, even when obj is null.
     */
    protected fun addMedia(obj: MediaItem?) {
        if (adapter.data?.size ?: 0 >= 9) {
            Handler(Looper.getMainLooper()).post {
                Util.showToast(String.format(Util.appContext().getString(R.string.select_max_num), 9))
            }
            return
        }
        obj?.run {
            // 保存选中图片的信息
            val data = CustomGalleryBean().apply {
                this.id = if (obj is Sticker) obj.getId() else if (obj is ImageInfo) obj.getId() else "default"
                this.type = obj.getMediaType()
                this.thumbPath = if (obj is Sticker) obj.getThumb()?.gif else if (obj is ImageInfo) obj.getThumb() else ""
                // 有可能是 GIF
                this.sdcardPath = if (obj is Sticker) obj.getOrigin()?.gif else if (obj is ImageInfo) obj.getImg() else ""
                this.width = if (obj is Sticker) obj.getOrigin().getW() else if (obj is ImageInfo) obj.getWidth() else 0
                this.height = if (obj is Sticker) obj.getOrigin().getH() else if (obj is ImageInfo) obj.getHeight() else 0
                source = 1
                showType = 0
            }

            adapter.addData(listOf(data))
            adapter.notifyDataSetChanged()
            updateSendButton()
        }
        onMediaSelected(adapter.data)
    }

    // 发送结果
    private fun showSendResult(success: Boolean, errorMessage: String?) {
        // The flag is stored for the hide runnable. Success hides after 1000 ms; failure clears
        // the overlay's click listener and keeps the error visible for 2000 ms.
        sending = success
        if (success) {
            progressIcon?.setImageResource(R.drawable.ic_create_post_send_success)
            progressText?.text = getString(R.string.send_success)
            progressView?.postDelayed(hideProgressLazy.value, 1000)
        } else {
            progressIcon?.setImageResource(R.drawable.ic_fail)
            progressText?.text = if (TextUtils.isEmpty(errorMessage)) getString(R.string.send_error) else errorMessage
            progressView?.setOnClickListener(null)
            progressView?.postDelayed(hideProgressLazy.value, 2000)
        }
    }

    /**
     * These request codes route results in onActivityResult.
     */
    companion object {
        private const val AT_USER_REQUEST_CODE = 3001
        private const val TOPIC_SELECT_REQUEST_CODE = 3002
        private const val PERM_POST_ACTION_REQUEST_CODE = 3244
        private const val VIDEO_COVER_REQUEST_CODE = 3144
        private const val GALLERY_SELECTED_CODE = 34214

        /**
         * The result returns to the fragment; refer defaults to "home" and is later sent with the
         * pingback.
         */
        fun openFromFragment(context: Fragment, requestCode: Int, refer: String = "home") {
            val intent = Intent(context.context, CreatePostActivity::class.java)
                    .apply {
                        putExtra("refer", refer)
                    }
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as openFromFragment, but the refer defaults to "mainpage".
         */
        fun openFromActivity(context: Activity, requestCode: Int, refer: String = "mainpage") {
            val intent = Intent(context, CreatePostActivity::class.java).apply {
                putExtra("refer", refer)
            }
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Started without a result; setupViewModels inserts the topic into the text.
         */
        fun openWithTopic(context: Activity, topicBean: TopicBean) {
            val intent = Intent(context, CreatePostActivity::class.java).apply {
                putExtra("key_topic_bean", topicBean)
            }

            context.startActivity(intent)
        }
    }
}
