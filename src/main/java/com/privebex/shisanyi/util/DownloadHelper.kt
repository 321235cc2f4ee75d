/*
 * Downloads an APK through the system DownloadManager into the app's external downloads folder,
 * reports its progress and final status, and builds or launches the install intent. A process-wide
 * singleton holds one config, the path and id of the latest enqueued download, and the listener
 * and callback slots. download enqueues the request, registers the completion receiver and starts
 * a coroutine that polls progress every 100 ms. The receiver and the poll both read the shared
 * downloadId. Every system call goes through DownloadProvider.mContext, so that provider must have
 * run onCreate before the singleton is first used.
 */
package com.privebex.shisanyi.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadHelper {

    companion object {

        /**
         * Built lazily on first access, synchronized by Kotlin's default lazy. The JvmName makes
         * the Java getter instance(), so it does not clash on the JVM with getInstance below.
         */
        @get:JvmName("instance")
        val instance by lazy { DownloadHelper() }

        fun getInstance() = instance

        fun setNotificationVisibility(type: Int) = instance.downloadConfig.setNotificationVisibility(type)

        /**
         * Alias of setNotificationVisibility; type is a DownloadManager.Request VISIBILITY_*
         * value.
         */
        fun setup(type: Int) = setNotificationVisibility(type)

        fun download(url: String, name: String, noExistRedownload: Boolean = true) = instance.download(url, name, noExistRedownload)
    }

    /**
     * Single-object alternative to the Handler and Callback slots: each event calls both the
     * matching slot and this listener. onProgress arrives on the main thread from the poll,
     * onEnqueued on download's caller thread, and the rest from the receiver.
     */
    interface DownloadListener {
        fun onSuccess(path: String)
        fun onEnqueued(id: Long)
        fun onProgress(progress: Int)
        fun onPending()
        fun onPaused()
        fun onFailed()
    }

    private val downloadManager = DownloadProvider.mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    private val downloadConfig = DownloadConfig()

    /**
     * Absolute path of the most recent enqueued download's destination, handed to success
     * notifications.
     */
    var filePath: String = ""
        private set

    /**
     * Id returned by enqueue for the latest download. The receiver filters its query by this
     * field, so a later download replaces the one it tracks.
     */
    var downloadId: Long = 0L
        private set

    var pendingHandler: Handler? = null
        private set

    var pausedHandler: Handler? = null
        private set

    var failedHandler: Handler? = null
        private set

    var progressCallback: Callback<Int>? = null
        private set

    var successCallback: Callback<String>? = null
        private set

    private var enqueueCallback: Callback<Long>? = null

    var listener: DownloadListener? = null
        private set

    // 每 100 毫秒轮询一次下载进度，直到下载完成或失败
    fun downloadProgress(downloadId: Long) {
        // Runs on GlobalScope's default dispatcher; only the callback calls hop to Main.
        GlobalScope.launch {
            var flag = false
            val query = DownloadManager.Query()
            while (!flag) {
                // The query object is reused, so the filter is set again on each pass.
                query.setFilterById(downloadId)
                downloadManager.query(query).let {
                    if (it.moveToFirst()) {
                        val bytesDownloaded = BigDecimal(it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)))
                        val totalBD = BigDecimal(it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)))
                        // Percentage from the two byte counts, e.g. 512 of 2048 bytes gives 51200
                        // / 2048 = 25.
                        val progressBD = bytesDownloaded * BigDecimal(100) / totalBD
                        Log.e("privebex", "download total is $totalBD , already is $bytesDownloaded")
                        withContext(Dispatchers.Main) {
                            progressCallback?.onNotice?.invoke(progressBD.intValueExact())
                            listener?.onProgress(progressBD.intValueExact())
                        }
                        // The loop ends at 100%, on a successful or failed status, or through the
                        // else branch when no row matches the id. Paused or pending rows keep it
                        // polling.
                        if (progressBD.intValueExact() == 100 || it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                                || it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            flag = true
                        }
                    } else {
                        flag = true
                    }
                    it.close()
                }
                delay(100)
            }
        }
    }

    fun createInstallIntent(path: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val contentUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val apkFile = File(path)
            contentUri = FileProvider.getUriForFile(DownloadProvider.mContext, "com.privebex.shisanyi.fileprovider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            contentUri = Uri.fromFile(File(path))
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        return intent
    }

    /**
     * Handles the DOWNLOAD_COMPLETE broadcast registered by download. It looks up the status of
     * the downloadId field rather than the id carried in the intent. Successful and failed
     * statuses, or a missing row, unregister it; paused and pending leave it registered.
     */
    private val receiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val query: DownloadManager.Query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val status = cursor.getInt(columnIndex)

                when (status) {
                    DownloadManager.STATUS_PAUSED -> {
                        pausedHandler?.action?.invoke()
                        listener?.onPaused()
                    }
                    DownloadManager.STATUS_PENDING -> {
                        pendingHandler?.action?.invoke()
                        listener?.onPending()
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        successCallback?.onNotice?.invoke(filePath)
                        listener?.onSuccess(filePath)
                        cursor.close()
                        DownloadProvider.mContext.unregisterReceiver(this)
                    }
                    DownloadManager.STATUS_FAILED -> {
                        failedHandler?.action?.invoke()
                        listener?.onFailed()
                        cursor.close()
                        DownloadProvider.mContext.unregisterReceiver(this)
                    }
                }
            } else {
                DownloadProvider.mContext.unregisterReceiver(this)
            }
            cursor.close()
        }
    }

    /**
     * Configures and enqueues the request, then starts the receiver and the poll. If the target
     * file exists, noExistRedownload false leaves it in place and returns with nothing enqueued;
     * true deletes it first so DownloadManager writes a fresh file.
     */
    fun download(url: String, name: String, noExistRedownload: Boolean) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setAllowedOverRoaming(false)
        // Any value other than the three constants leaves DownloadManager's default network types.
        when (downloadConfig.getAllowedNetwork()) {
            "phone" -> request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE)
            "wifi" -> request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
            "noCare" -> request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        }
        request.setNotificationVisibility(downloadConfig.getNotificationVisibility())
        request.setTitle(downloadConfig.getTitle())
        request.setDescription(downloadConfig.getDescription())
        request.setVisibleInDownloadsUi(true)
        request.setMimeType("application/vnd.android.package-archive")
        // getExternalFilesDir can return null, in which case File treats name as a path on its
        // own.
        val file = File(downloadConfig.getDirectory(), name)
        if (file.exists()) {
            if (!noExistRedownload) {
                Log.e("download", "file is exists")
                return
            }
            file.delete()
        }
        request.setDestinationUri(Uri.fromFile(file))
        // Set before enqueue so the receiver's success branch reports this file.
        filePath = file.absolutePath
        downloadId = downloadManager.enqueue(request)
        enqueueCallback?.onNotice?.invoke(downloadId)
        listener?.onEnqueued(downloadId)

        // Registered on each call; the receiver removes itself when the tracked download ends.
        DownloadProvider.mContext.registerReceiver(receiver, IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"))
        downloadProgress(downloadId)
    }

    /**
     * Like createInstallIntent, but starts the installer directly from the provider's context,
     * which is not an Activity, hence FLAG_ACTIVITY_NEW_TASK.
     */
    fun install(path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val apkFile = File(path)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(DownloadProvider.mContext, "com.privebex.shisanyi.fileprovider", apkFile)
        } else {
            Uri.fromFile(File(path))
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        DownloadProvider.mContext.startActivity(intent)

    }

    /**
     * No-argument notification holder used for pending, paused and failed events.
     */
    class Handler(val action: () -> Unit)

    /**
     * Settings read by download for each request. The defaults are a hidden notification, an empty
     * title and description, and any network.
     */
    class DownloadConfig(private var notificationVisibility: Int = DownloadManager.Request.VISIBILITY_HIDDEN,
                         private var title: String = "",
                         private var desc: String = "") {
        companion object {
            const val NETWORK_PHONE_DATA = "phone"
            const val NETWORK_WIFI = "wifi"
            const val NETWORK_ALL = "noCare"
        }

        private var allowedNetwork: String = NETWORK_ALL

        /**
         * App-specific external downloads folder, resolved once when the config is created.
         */
        private var directory = DownloadProvider.mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        fun getDirectory() = directory

        fun setNotificationVisibility(visibility: Int) {
            notificationVisibility = visibility
        }

        fun getAllowedNetwork() = allowedNetwork

        fun getNotificationVisibility() = notificationVisibility

        fun getTitle() = title

        fun getDescription() = desc
    }

    /**
     * Typed notification holder: Int for the progress percentage, String for the file path, Long
     * for the download id.
     */
    class Callback<T>(val onNotice: (T) -> Unit)

    fun setSuccessCallback(callback: Callback<String>?) {
        this.successCallback = callback
    }

    /**
     * Overload for Kotlin lambdas that wraps the function in a Callback.
     */
    fun setSuccessCallback(onNotice: (String) -> Unit) = setSuccessCallback(Callback(onNotice))

    // 用于设置下载进度
    fun setProgressCallback(callback: Callback<Int>?) {
        this.progressCallback = callback
    }

    /**
     * Content provider that stores no data: its query, insert, update, delete and getType return
     * null or 0. It exists to capture a Context at startup for the rest of the class.
     */
    class DownloadProvider : ContentProvider() {

        companion object {

            /**
             * Read by DownloadHelper's constructor and by DownloadConfig. Reading it before
             * onCreate runs throws UninitializedPropertyAccessException.
             */
            lateinit var mContext: Context
        }


        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            return null
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
            return null
        }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
            return 0
        }

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
            return 0
        }

        override fun getType(uri: Uri): String? {
            return null
        }

        override fun onCreate(): Boolean {
            // The !! throws if the provider has no context attached at this point.
            mContext = context!!
            return false
        }
    }
}
