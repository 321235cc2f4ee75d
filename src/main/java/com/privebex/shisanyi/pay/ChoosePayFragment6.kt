/*
 * Runs the payment step for an order. The user picks payType 0, which leads to Alipay, or payType
 * 1, which leads to WeChat Pay, on the shared ServiceOrderViewModel, and the pay button asks the
 * view model for signed payment data. Observers pass that data to the matching SDK. Pending flags
 * make each SDK observer act only on a request this fragment started, because LiveData hands its
 * latest value to every new observer. Alipay's result comes back through payHandler, which calls
 * fetchPayResult, and the payResult and payStatus observers switch the form to a success or
 * failure card.
 */
package com.privebex.shisanyi.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.util.PayResult
import com.privebex.shisanyi.viewmodel.ServiceOrderViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_choose_pay_rent_order.*
import java.util.concurrent.TimeUnit

//租机订单支付页
class ChoosePayFragment6 : androidx.fragment.app.Fragment() {
    private lateinit var viewModel: ServiceOrderViewModel
    private var wxApi: IWXAPI? = null
    private var weChatPayPending = false
    private var aliPayPending = false

override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
    val v=inflater.inflate(R.layout.fragment_choose_pay_rent_order, container, false)
    // Scoped to the activity, so the order data is shared with whatever else uses this activity's
    // ServiceOrderViewModel. Throws if the fragment is not attached.
    viewModel= ViewModelProviders.of(activity!!).get(ServiceOrderViewModel::class.java)
    return v
}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        observeViewModel()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // throttleFirst keeps the first tap and drops repeat taps within 200 ms, so one burst of
        // taps changes the selection or starts a payment only once.
        ll_pay_pal.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                Glide.with(iv_pay_pal)
                    .load(R.mipmap.icon_pay_choose)
                    .into(iv_pay_pal)
                Glide.with(iv_wx_pay)
                    .load(R.mipmap.icon_pay_unchoose)
                    .into(iv_wx_pay)
                // 0 sends the pay button down the fetchAliPay branch.
                viewModel.payType.value = 0
            }
        ll_wx_pay.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Glide.with only sets the lifecycle for the load. The net effect is that
                // iv_pay_pal shows the unchosen icon and iv_wx_pay shows the chosen one.
                Glide.with(iv_wx_pay)
                    .load(R.mipmap.icon_pay_unchoose)
                    .into(iv_pay_pal)
                Glide.with(iv_pay_pal)
                    .load(R.mipmap.icon_pay_choose)
                    .into(iv_wx_pay)
                viewModel.payType.value = 1
            }
        btn_pay.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // A null price counts as 0, so it also skips both SDKs and asks for the result at
                // once.
                val orderPrice = viewModel.orderPrice.value ?: 0
                if (orderPrice == 0) {
                    viewModel.fetchPayResult()
                } else {
                    // A null selection becomes -1 and only shows a toast asking the user to pick a
                    // payment method.
                    val payType = viewModel.payType.value ?: -1
                    when (payType) {
                        0 -> {
                            // Set before the fetch so the aliPay observer accepts the reply this
                            // request produces.
                            aliPayPending = true
                            viewModel.fetchAliPay()
                        }
                        1 -> launchWeChatPay()
                        else -> context?.run {
                            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
    }

    private fun observeViewModel() {
        viewModel.weixinPay.observe(viewLifecycleOwner, Observer {
            // Drops values nobody asked for, such as the last value delivered again when the view
            // is recreated.
            if (!weChatPayPending) return@Observer
            weChatPayPending = false
            val request = PayReq()
            request.appId = it.signBean.appId
            request.prepayId = it.signBean.prepayId
            request.packageValue = it.signBean.pack
            request.sign = it.signBean.paySign
            request.partnerId = it.signBean.mchId
            request.nonceStr = it.signBean.nonceStr
            request.timeStamp = it.signBean.timeStamp
            // weChatPayPending is only set to true after launchWeChatPay has created wxApi, so
            // wxApi is non-null here.
            wxApi!!.sendReq(request)
        })
        // Codes: 0 shows success, -1 shows failure, and -2 brings the pay form back. Any other
        // value leaves the screen unchanged.
        viewModel.payStatus.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                when (it) {
                    0 -> {
                        ll_pay.visibility = View.GONE
                        card_state.visibility = View.VISIBLE
                        Glide.with(iv_state)
                            .load(R.mipmap.icon_success)
                            .into(iv_state)
                        tv_state.text = "支付成功"
                    }
                    -1 -> {
                        ll_pay.visibility = View.GONE
                        card_state.visibility = View.VISIBLE
                        Glide.with(iv_state)
                            .load(R.mipmap.icon_fail)
                            .into(iv_state)
                        tv_state.text = "支付失败"
                    }
                    -2 -> {
                        ll_pay.visibility = View.VISIBLE
                        card_state.visibility = View.GONE
                    }
                }
            }
        })
        viewModel.aliPay.observe(viewLifecycleOwner, Observer {
            if (!aliPayPending) return@Observer
            aliPayPending = false
            // payV2 blocks until the Alipay flow ends, so it runs on a worker thread. The result
            // map goes back to payHandler, which touches the view model and shows toasts.
            Thread(object : Runnable {
                override fun run() {
                    val alipay = PayTask(activity)
                    val result = alipay.payV2(it.body, true)
                    Log.e("size", result.size.toString())
                    for (mutableEntry in result) {
                        Log.e(mutableEntry.key, mutableEntry.value)
                    }
                    // payHandler was built with no looper argument, so it uses the looper of the
                    // thread that constructed the fragment. handleMessage runs there.
                    val msg = Message()
                    msg.obj = result
                    payHandler.sendMessage(msg)
                }
            }).start()
        })
        // Any payResult replaces the form with the state card. Only isPay decides between the
        // success and failure icon and text.
        viewModel.payResult.observe(viewLifecycleOwner, Observer {
            ll_pay.visibility = View.GONE
            card_state.visibility = View.VISIBLE
            if (it.isPay()) {
                Glide.with(iv_state)
                    .load(R.mipmap.icon_success)
                    .into(iv_state)
                tv_state.text = "支付成功"
            } else {
                Glide.with(iv_state)
                    .load(R.mipmap.icon_fail)
                    .into(iv_state)
                tv_state.text = "支付失败"
            }
        })
    }

    private fun launchWeChatPay() {
        // The API is created and registered once, then reused for later taps.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
            wxApi!!.registerApp("YOUR_WECHAT_APP_ID")
        }
        // If WeChat is missing, the flag stays false and nothing is fetched.
        if (wxApi!!.isWXAppInstalled) {
            weChatPayPending = true
            viewModel.fetchWeixinPay()
        } else {
            context?.run {
                Toast.makeText(this, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Unchecked cast. Only the Alipay worker thread in observeViewModel sends messages
            // here, and its obj is the map returned by payV2.
            val result = msg.obj as Map<String, String>
            val payResult = PayResult(result)
            // "9000" is the Alipay status of a successful payment
            if (payResult.resultStatus == "9000") {
                viewModel.fetchPayResult()
            } else {
                // On any status other than success, only a toast appears, using memo or a generic
                // failure text. fetchPayResult is not called, so the pay form stays visible.
                Toast.makeText(context, payResult.memo ?: "支付失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
