/*
 * Lets the user pick a cover image for a local video and returns the updated gallery bean to the
 * caller. onCreate starts an RxJava stream that samples up to 20 frames on an io thread and
 * delivers each Bitmap to the main thread, where it is appended to covers and shown in the
 * horizontal strip. Scrolling the strip picks the frame under the screen centre into
 * currentPosition and previews it. Confirming saves that bitmap into the video cover directory,
 * rewrites thumbPath on the bean and sends it back with RESULT_OK. onDestroy disposes the stream,
 * which ends the sampling loop early.
 */
package im.priredor.topnews.activities.main.infostream

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.repository.def.CustomGalleryBean
import app.storage.StoragePaths
import app.comment.reply.BitmapPagerAdapter
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.Serializable

class VideoSelectCoverActivity : SuperActivity() {

    /**
     * These views are looked up again on every access rather than cached.
     */
    private val speedRecyclerView: RecyclerView get() = findViewById(R.id.speedRecyclerView)
    private val iv_close: View get() = findViewById(R.id.iv_close)
    private val btn_ok: View get() = findViewById(R.id.btn_ok)
    private val iv_cover_show: ImageView get() = findViewById(R.id.iv_cover_show)

    /**
     * Frames in sampling order; an index here matches both the adapter position and
     * currentPosition, and entries are only appended on the main thread.
     */
    val covers = ArrayList<Bitmap>()
    val adapter by lazy { BitmapPagerAdapter(this) }
    /**
     * Starts at 0, so confirming without scrolling uses the first frame.
     */
    var currentPosition = 0
    private var framesDisposable: Disposable? = null

    companion object {
        /**
         * The bean travels under the "data" key, and the result comes back to the caller's
         * onActivityResult with this requestCode.
         */
        fun launch(context: BaseActivity, data: CustomGalleryBean, requestCode: Int) {
            val intent = Intent(context, VideoSelectCoverActivity::class.java)
            intent.putExtra("data", data as Serializable)
            context.startActivityForResult(intent, requestCode)
        }
    }

    fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        speedRecyclerView.layoutManager = layoutManager
        speedRecyclerView.adapter = adapter
        speedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstCompletelyVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                val itemView =
                    layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition)
                val itemWidth = itemView?.width ?: 0
                // Pixel offset of the strip's scroll, assuming equal item widths; e.g. item width
                // 100, first fully visible position 3 with left 20 gives 300 - 20 = 280.
                val currentL =
                    itemWidth * firstCompletelyVisibleItemPosition - (itemView?.left ?: 0)
                // 取屏幕中间位置对应的帧作为封面
                val place = (currentL + AppUtils.getScreenWidth() / 2) / itemWidth
                // place can run past the last frame near the end of the strip or before frames
                // have loaded.
                if (place in covers.indices) {
                    currentPosition = place
                    Glide.with(this@VideoSelectCoverActivity)
                        .load(covers[place])
                        .into(iv_cover_show)
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_video_select_cover
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the back press, and only then does
        // the activity stay open.
        if (Jzvd.backPress()) {
            return
        } else {
            super.onBackPressed()
        }
    }

    @Throws(IOException::class)
    fun extractFrames(videoUrl: String, emitter: ObservableEmitter<Any>): ArrayList<Bitmap> {
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(videoUrl)
            // 播放时长单位为毫秒
            val duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            val times = (duration / 1000).toLong()
            // Splits the video into 20 equal steps; e.g. 10000 ms gives 500 ms, sampling 500,
            // 1000, up to 10000 ms.
            val frameTime = duration / 20
            for (index in 1..20) {
                // Disposal from onDestroy stops sampling between frames.
                if (emitter.isDisposed) break
                // getFrameAtTime takes microseconds, hence the extra * 1000; OPTION_CLOSEST asks
                // for the exact frame instead of the nearest key frame.
                val frame = metadataRetriever.getFrameAtTime(index * frameTime * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST)
                // 每取到一帧通知界面刷新
                frame?.let { emitter.onNext(it) }
            }
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        } finally {
            try {
                // Released in finally so the retriever's native resources are freed on failure
                // too.
                metadataRetriever.release()
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            }
        }
        return covers
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .reset().hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
        // The adapter is attached before any frame exists; frames are added as they arrive.
        setupRecyclerView()

        // Null when the extra is absent or of another type; then nothing is sampled and the stream
        // only completes.
        val data = intent.getSerializableExtra("data") as? CustomGalleryBean
        framesDisposable = Observable
            .create<Any> { emitter ->
                data?.sdcardPath?.let {
                    extractFrames(it, emitter)
                }
                emitter.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it is Bitmap) {
                    covers.add(it)
                    // Hands over the whole list each time and redraws everything.
                    adapter.setBitmaps(covers)
                    adapter.notifyDataSetChanged()
                }
            }

        iv_close.setOnThrottledClickListener {
            finish()
        }

        btn_ok.setOnThrottledClickListener {
            // Skips saving when no frame has loaded yet.
            if (covers.size > 0 && covers.size > currentPosition && currentPosition >= 0) {
                val coverDir = StoragePaths.getVideoCoverDir()
                // Keeps the existing thumbnail's file name, so a cover saved earlier under that
                // name is overwritten.
                val coverFile = File(coverDir, File(data?.thumbPath ?: "").name)
                AppUtils.saveBitmap(covers[currentPosition], coverFile)
                // Mutates the bean itself so the extra sent back carries the new path.
                data?.thumbPath = coverFile.absolutePath
            }

            // Sent even when nothing was saved, in which case thumbPath is unchanged.
            setResult(Activity.RESULT_OK, intent.putExtra("data", data as Serializable))

            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any Jzvd player once the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        // Disposed before super so no further frames reach a destroyed activity.
        framesDisposable?.dispose()
        super.onDestroy()
    }
}
