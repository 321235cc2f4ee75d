package com.privebex.shisanyi

import android.app.Application
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.meiqia.meiqiasdk.util.MQConfig
import com.privebex.shisanyi.util.GlideEngine

/**
 * The application: keeps the one instance that the screens, adapters and prefs read,
 * and starts the libraries they use before any screen opens.
 */
class ShiSanYiApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // images of SimpleDraweeView, kept in Java memory: no native code
        val imageConfig = ImagePipelineConfig.newBuilder(this)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .build()
        Fresco.initialize(this, imageConfig, null, false)
        // push: the account is bound to the phone at login and unbound at logout
        PushServiceFactory.init(this)
        pushService = PushServiceFactory.getCloudPushService()
        // customer chat of the info screens
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", null)
        PictureSelectionConfig.imageEngine = GlideEngine
    }

    companion object {
        lateinit var instance: ShiSanYiApp
            private set

        val context: Application get() = instance
        val app: Application get() = instance
        val application: Application get() = instance
        val mContext: Application get() = instance

        var pushService: CloudPushService? = null
    }
}
