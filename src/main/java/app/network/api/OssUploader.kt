/*
 * Queues maps of local file path to object key as numbered batches and uploads them one batch at a
 * time to an OSS bucket. Progress, success and failure are posted to one shared LiveData, keyed by
 * batch id. enqueueBatch stores a batch and, when none is running, starts the one with the
 * smallest id. Each file's completion callback calls finishUpload, which ends the batch either
 * successfully, moving on to the next batch, or by cancelling it. The OSS client is created lazily
 * on an IO thread, and its STS provider fetches temporary credentials.
 */
package app.network.api

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import app.common.AppUtils
import app.common.Logger
import h.a.b.i.thread.ThreadManager
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Hashtable

class OssUploader private constructor() {
    companion object {
        @JvmField val instance: OssUploader = OssUploader()
        fun getInstance() = instance
    }

    /**
     * Running upload tasks keyed by local file path, so that completion and cancellation can find
     * and remove them.
     */
    private val runningTasks = Hashtable<String, OSSAsyncTask<*>>()
    /**
     * Bytes uploaded so far per file path in the current batch. The progress callback sums these
     * values.
     */
    private val progressMap by lazy { Hashtable<String, Long>() }
    private val batchMap by lazy { SparseArray<Map<String, String>>() }
    private val statusLiveData by lazy { MutableLiveData<Resource2<Int>>() }
    fun observeStatus() = statusLiveData
    /**
     * Both accessors return the same LiveData, and batchId is ignored.
     */
    fun getStatusLiveDataFor(batchId: Int = 0) = statusLiveData

    /**
     * Sum of the sizes of the current batch's readable files, used as the denominator for percent
     * progress.
     */
    private var totalBytes = 0L
    private var ossClient: OSSClient? = null
    private var maxBatches = 15
    private var maxFilesPerBatch = 20
    /**
     * -1 means no batch is uploading.
     */
    private var currentBatchId = -1

    // Returns the batch id, -2 if the batch has too many files, -1 if the queue is full.
    @Synchronized
    fun enqueueBatch(data: Map<String, String>): Int {
        if (data.size >= maxFilesPerBatch) return -2
        // SparseArray.indexOfValue compares by reference, so only the same map instance is
        // recognised as already queued.
        var bid = batchMap.indexOfValue(data)
        if (bid >= 0) return batchMap.keyAt(bid)
        bid = batchMap.size()
        if (bid > maxBatches) return -1
        // The search starts at the current count and takes the first free key. With keys {0, 2},
        // it starts at 2, finds it taken, and returns 3.
        while (batchMap[bid] != null) bid++
        putBatch(data, bid)
        return bid
    }


    private fun putBatch(map: Map<String, String>, batchId: Int) {
        batchMap[batchId] = map
        // While currentBatchId is -1, or its batch has been removed, the lookup is null and
        // uploading starts immediately.
        if (batchMap[currentBatchId] == null) uploadNextBatch()
    }

    private fun uploadNextBatch() {
        if (batchMap.size() <= 0) return
        // SparseArray keeps keys sorted, so index 0 is the lowest pending batch id.
        val bid = batchMap.keyAt(0)
        val nextBatch = batchMap[bid]
        // An empty or missing batch is removed, and the next one is tried recursively.
        if (nextBatch != null && nextBatch.isNotEmpty()) {
            progressMap.clear()
            totalBytes = 0
            currentBatchId = bid
            nextBatch.forEach {
                val file = File(it.key)
                if (file.exists() && file.isFile && file.canRead()) {
                    totalBytes += file.length()
                    if (ossClient == null)
                        // Without a client, this file's upload is deferred into the callback,
                        // which runs on an IO thread after the client is built. A still-null
                        // client fails the batch.
                        initOssClient {
                            if (ossClient != null) {
                                uploadFile(it.key, it.value, statusLiveData, bid)
                            } else {
                                finishBatch(bid, true, "oss init error")
                                Logger.logWarn("uploader", "oss init error")
                            }
                        }
                    else uploadFile(it.key, it.value, statusLiveData, bid)
                } else {
                    finishBatch(bid, true, "update file error,is not exists or can`t read it")
                    Logger.logWarn("uploader", "update file error,is not exists or can`t read it")
                    // The batch has already been failed and cancelled, so any files already
                    // started are cancelled and the remaining entries are skipped.
                    return
                }
            }
        } else batchMap.remove(bid).apply { uploadNextBatch() }
    }

    private fun initOssClient(onReady: () -> Unit) {
        val config = ClientConfiguration().apply {
            connectionTimeout = 15000
            socketTimeout = 15000
            maxConcurrentRequest = 5
            maxErrorRetry = 2
        }
        OSSLog.enableLog()
        val provider = StsCredentialProvider()
        // Building the client happens off the calling thread.
        ThreadManager.postTask(ThreadManager.ThreadType.IO) {
            ossClient = OSSClient(AppUtils.getAppContext(), app.config.HostSetting.url("https://oss-cn-beijing.aliyuncs.com/"), provider, config)
            onReady.invoke()
        }
    }

    @Synchronized
    private fun uploadFile(filePath: String, objectKey: String, liveData: MutableLiveData<Resource2<Int>>?, batchId: Int) {
        // The bucket is fixed. The batch map's key is the local path, and its value is the object
        // key.
        val put = PutObjectRequest("mb-pic", objectKey, filePath)
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            var allSize = 0L
            synchronized(progressMap) {
                progressMap[filePath] = currentSize
                for ((_, v) in progressMap.entries) allSize += v
            }
            // For example, with totalBytes 1000 and files reporting 300 and 200 bytes, progress is
            // 50.
            val progress = if (totalBytes > 0) (100 * allSize / totalBytes).toInt() else 0
            Logger.logWarn("uploader", "request: ${request.uploadFilePath}, progress: $progress, AllTotal: $totalBytes, AllCurrentSize: $allSize, CurrentFileTotal:$totalSize, fileCurrent: $currentSize")
            liveData?.postValue(Resource2.loadingWithCode(batchId, progress))
        }
        val pushTask = ossClient!!.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                finishUpload(batchId, filePath)
                Logger.logWarn("uploader", "onSuccess ok")
            }

            override fun onFailure(request: PutObjectRequest?, e1: ClientException?, e2: ServiceException?) {
                val error = e1?.message ?: e2?.message
                finishUpload(batchId, filePath, true, "upload error:${error ?: "unknown error"}")
                Logger.logWarn("uploader", "onFailure upload error:${error ?: "unknown error"}")
            }
        })
        // The task is stored after asyncPutObject returns, so finishUpload relies on the entry
        // being present when it removes it.
        runningTasks[filePath] = pushTask
        Logger.logWarn("uploader", "runningListSize:${runningTasks.size}")
    }

    // A failed file ends its whole batch; otherwise the batch ends with its last running file.
    @Synchronized
    private fun finishUpload(batchId: Int, filePath: String, failed: Boolean = false, errorMsg: String? = null) {
        // A failure ends the batch at once. Otherwise the batch succeeds only when removing this
        // path leaves no running tasks.
        val isEmpty = failed || runningTasks.isEmpty()
        runningTasks.remove(filePath)
        if (isEmpty) finishBatch(batchId, isEmpty, errorMsg)
        else if (runningTasks.isEmpty()) finishBatch(batchId)
    }

    @Synchronized
    private fun finishBatch(batchId: Int, failed: Boolean = false, msg: String? = null) {
        // After the error is posted, cancelBatch removes the batch, advances the queue if the
        // batch was current, and posts a second "cancel" error for the same id.
        if (failed) statusLiveData.postValue(Resource2.error(msg ?: "unknown error", batchId))
                .apply { cancelBatch(batchId) }
        else {
            statusLiveData.postValue(Resource2.successBare(batchId))
            // Shared progress state is reset only when the finished batch is the one uploading.
            if (currentBatchId == batchId) {
                currentBatchId = -1
                progressMap.clear()
                totalBytes = 0L
            }
            batchMap.remove(batchId)
            uploadNextBatch()
        }
    }


    @Synchronized
    fun cancelBatch(batchId: Int) {
        // Negative ids, such as the -1 and -2 codes from enqueueBatch, are ignored.
        if (batchId < 0) return
        if (batchId == currentBatchId) {
            // Only tasks that are still active are cancelled. The map is then cleared, so late
            // callbacks find nothing to remove.
            runningTasks.entries.forEach {
                if (!it.value.isCanceled && !it.value.isCompleted) it.value.cancel()
            }
            progressMap.clear()
            runningTasks.clear()
            totalBytes = 0L
            currentBatchId = -1
            batchMap.remove(batchId)
            uploadNextBatch()
        } else {
            batchMap.remove(batchId)
        }
        statusLiveData.postValue(Resource2.error("cancel", batchId))
    }

    private class StsCredentialProvider : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken? {
            try {
                // The response is read as UTF-8 JSON, and its four fields build the token. Any
                // exception is printed, and null is returned.
                val urlConnection = URL(app.config.HostSetting.url("https://sts.example/sts")).openConnection() as HttpURLConnection
                val result = IOUtils.readStreamAsString(urlConnection.inputStream, "utf-8")
                val obj = JSONObject(result)
                return OSSFederationToken(obj.getString("AccessKeyId"), obj.getString("AccessKeySecret"), obj.getString("SecurityToken"), obj.getString("Expiration"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

}
