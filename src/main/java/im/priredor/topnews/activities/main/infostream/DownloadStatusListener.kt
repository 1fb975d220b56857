/*
 * Shows an okdownload task's progress on the video detail screen. taskStart shows the download
 * container, progress fills the circular bar, and taskEnd reports the outcome and hides the
 * container again. The path in the success toast comes from the file passed in, while the media
 * scan uses the task's own file. Every view lookup uses a safe call, so a layout without these
 * views leaves the screen unchanged.
 */
package im.priredor.topnews.activities.main.infostream

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import app.common.AppUtils
import app.result.showToast
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import im.priredor.topnews.R
import im.priredor.topnews.activities.custom.CircleProgressBar
import java.io.File

class DownloadStatusListener(
    private val file: File,
    private val activity: VideoPlayDetailActivity,
    private val text: String
) : DownloadListener1() {
    override fun taskEnd(
        task: DownloadTask,
        cause: EndCause,
        e: Exception?,
        model: Listener1Assist.Listener1Model
    ) {
        // Only COMPLETED and ERROR give feedback. Other end causes, such as a cancel, end silently
        // but still hide the container below.
        when (cause) {
            EndCause.COMPLETED -> {
                // The broadcast asks the media scanner to index the finished file. Nothing is
                // shown or scanned when the task has no file.
                if (task.file != null) {
                    val message = String.format(
                        activity.getString(R.string.store_success),
                        file.absolutePath
                    )
                    showToast(message)
                    activity.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(task.file)
                        )
                    )
                }
            }
            EndCause.ERROR -> AppUtils.showToast(activity.getString(R.string.pic_download_error))
            else -> {
            }
        }
        // This runs after every end cause, so the container is hidden whatever the outcome.
        val progressView = activity.findViewById<LinearLayout>(R.id.fl_download)
        progressView?.visibility = View.GONE
    }

    /**
     * Resume failures and block connections change nothing on screen.
     */
    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

    }

    override fun connected(
        task: DownloadTask,
        blockIndex: Int,
        currentOffset: Long,
        totalLength: Long
    ) {

    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        val progressView = activity.findViewById<CircleProgressBar>(R.id.download_progress)
        // Converts bytes to a percentage of the total. For example, 2500 of 5000 bytes gives
        // 2500 * 100 / 5000 = 50. An unknown (0 or less) total shows 0.
        progressView?.progress = (if (totalLength > 0) currentOffset * 100 / totalLength else 0L).toInt()
    }

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        val progressView = activity.findViewById<LinearLayout>(R.id.fl_download)
        progressView?.visibility = View.VISIBLE
    }
}
