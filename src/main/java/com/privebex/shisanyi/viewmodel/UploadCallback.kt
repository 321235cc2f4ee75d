/*
 * Turns the result of one OSS form upload into a PushPayload on the default EventBus; OkHttp calls
 * it on its own background thread.
 */
package com.privebex.shisanyi.viewmodel

import com.privebex.shisanyi.data.OSSTokenData
import com.privebex.shisanyi.message.PushPayload
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException

class UploadCallback(private val token: OSSTokenData, private val file: File) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        EventBus.getDefault().post(PushPayload(500, e.toString()))
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful)
            // With host "h", key "k/" and file "a.jpg", the payload is "h/k/a.jpg".
            EventBus.getDefault().post(PushPayload(0, token.host + "/" + token.key + file.name))
        else
            EventBus.getDefault().post(PushPayload(500, response.message))
        response.close()
    }
}
