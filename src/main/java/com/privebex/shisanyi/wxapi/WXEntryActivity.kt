/*
 * Receives WeChat SDK callbacks in a short-lived activity: onCreate creates and registers the API
 * handle, then passes the launching intent to it, which calls back onReq or onResp here. onResp
 * turns login and share results into PushPayload events on the default EventBus, and both
 * callbacks finish the activity.
 */
package com.privebex.shisanyi.wxapi

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.privebex.shisanyi.R
import com.privebex.shisanyi.message.PushPayload
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI
    /**
     * Set from the onResp argument only when that argument is non-null.
     */
    private lateinit var resp: BaseResp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxentry)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null) {
            this.resp = resp
        }
        Log.e("payBean", "onEvent")
        when (this.resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                //微信登陆
                when (this.resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        Log.e("wx", "ok")
                        Log.i("INFO", "${(this.resp as SendAuth.Resp).code}")
                        // Only a successful login whose state equals shisanyi_login posts an
                        // event, with code 1000 and the authorization code; cancel and denial only
                        // log.
                        if ((this.resp as SendAuth.Resp).state.equals("shisanyi_login")) {
                            //微信登陆走的此处
                            EventBus.getDefault().post(PushPayload(1000, (this.resp as SendAuth.Resp).code))
                        }
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> Log.e("wx", "user cancel")
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> Log.e("wx", "refuse")
                }
            }
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                // Share results post 0 on success and 500 on any other error code.
                if (this.resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    EventBus.getDefault().post(PushPayload(0, "分享成功"))
                } else {
                    EventBus.getDefault().post(PushPayload(500, "分享失败"))
                }
                //微信分享走的此处
            }
        }
        // Runs for every response type, including types neither branch matches.
        finish()
    }

}
