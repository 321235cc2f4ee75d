/*
 * Drives the payment screen for an order. The user picks Alipay or WeChat Pay, and the pay button
 * asks the activity-shared PayViewModel for a signed order. LiveData observers turn each new reply
 * into a launch of the matching SDK. An Alipay result comes back through payHandler, which asks
 * the view model to check the payment. The outcome, from payResult or statusFlag, swaps the
 * payment panel for a success or failure card. onCreateView must set the view model before
 * onViewCreated wires up observers and clicks.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.util.PayResult
import com.privebex.shisanyi.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_choose_pay_rent_order.*
import java.util.concurrent.TimeUnit

/**
 * 付款
 */
class ChoosePayFragment5 : Fragment() {

    /**
     * Set in onCreateView. The handler and the click listeners read it, so none of them may run
     * before that.
     */
    private lateinit var viewModel: PayViewModel

    // 微信sdk
    private var wxApi: IWXAPI? = null

    @SuppressLint("HandlerLeak")
    private val payHandler = @SuppressLint("HandlerLeak")
    /**
     * Bound to the thread that builds the fragment, so Alipay results posted from the worker
     * thread are handled there. A status equal to "9000" makes the view model check the payment;
     * any other status shows the SDK's memo, or a default failure text when the memo is null.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val payResult = PayResult(msg.obj as Map<String, String>)
            if (payResult.resultStatus == "9000") {
                viewModel.fetchPayResult()
            } else {
                context?.let {
                    Toast.makeText(it, payResult.memo ?: "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_choose_pay_rent_order, container, false)
        // Scoped to the activity, so the chosen method, order and server replies live as long as
        // the activity and are shared with anything else using its PayViewModel.
        viewModel = ViewModelProviders.of(activity!!).get(PayViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // throttleFirst lets only the first click in each 200 ms window through, so two taps 100
        // ms apart fire once.
        val ll_pay_pal_clicks = ll_pay_pal.clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)!!
        ll_pay_pal_clicks.subscribe {
            Glide.with(iv_pay_pal).load(R.mipmap.icon_pay_choose).into(iv_pay_pal)
            Glide.with(iv_wx_pay).load(R.mipmap.icon_pay_unchoose).into(iv_wx_pay)
            // retryCount holds the chosen method, 0 for Alipay and 1 for WeChat, which the pay
            // button reads.
            viewModel.retryCount.value = 0
        }
        val ll_wx_pay_clicks = ll_wx_pay.clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)!!
        ll_wx_pay_clicks.subscribe {
            Glide.with(iv_pay_pal).load(R.mipmap.icon_pay_unchoose).into(iv_pay_pal)
            Glide.with(iv_wx_pay).load(R.mipmap.icon_pay_choose).into(iv_wx_pay)
            viewModel.retryCount.value = 1
        }
        val btn_pay_clicks = btn_pay.clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)!!
        btn_pay_clicks.subscribe {
            // A missing order or price counts as 0, so a free order skips both SDKs and goes
            // straight to the result check.
            if ((viewModel.order.value?.orderPrice ?: 0) == 0) {
                viewModel.fetchPayResult()
            } else {
                // With no method chosen the value is null and becomes -1, which falls through to
                // the prompt to pick one.
                val type = viewModel.retryCount.value ?: -1
                when (type) {
                    0 -> {
                        viewModel.fetchAliPay()
                    }
                    1 -> {
                        startWeixinPay()
                    }
                    else -> {
                        context?.let {
                            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // LiveData replays its latest value to a new observer. Keeping that value and skipping it
        // by identity stops a recreated view from relaunching an old WeChat request.
        val staleWeixinPay = viewModel.weixinPay.value
        viewModel.weixinPay.observe(viewLifecycleOwner, Observer {
            if (it === staleWeixinPay) return@Observer
            val req = PayReq()
            req.appId = it.signBean.appId
            req.prepayId = it.signBean.prepayId
            req.packageValue = it.signBean.pack
            req.sign = it.signBean.paySign
            req.partnerId = it.signBean.mchId
            req.nonceStr = it.signBean.nonceStr
            req.timeStamp = it.signBean.timeStamp
            // startWeixinPay creates wxApi before it calls fetchWeixinPay, so a reply from that
            // call arrives after wxApi is set.
            wxApi!!.sendReq(req)
        })
        viewModel.statusFlag.observe(viewLifecycleOwner, Observer {
            // -2 shows the payment panel again, -1 and 0 hide it and show the failure or success
            // card, and any other value changes nothing.
            when (it) {
                -2 -> {
                    ll_pay.visibility = View.VISIBLE
                    card_state.visibility = View.GONE
                }
                -1 -> {
                    ll_pay.visibility = View.GONE
                    card_state.visibility = View.VISIBLE
                    Glide.with(iv_state).load(R.mipmap.icon_fail).into(iv_state)
                    tv_state.text = "支付失败"
                }
                0 -> {
                    ll_pay.visibility = View.GONE
                    card_state.visibility = View.VISIBLE
                    Glide.with(iv_state).load(R.mipmap.icon_success).into(iv_state)
                    tv_state.text = "支付成功"
                }
            }
        })
        val staleAliPay = viewModel.aliPay.value
        viewModel.aliPay.observe(viewLifecycleOwner, Observer { b ->
            if (b === staleAliPay) return@Observer
            // payV2 blocks while the Alipay flow runs, so it runs on a new thread and hands its
            // result map to payHandler.
            val payRunnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(b.body, true)

                Log.e("size", result.size.toString())
                result.forEach { (t, u) ->
                    Log.e(t, u)
                }
                val msg = Message()
                msg.obj = result
                payHandler.sendMessage(msg)
            }
            val payThread = Thread(payRunnable)
            payThread.start()
        })
        viewModel.payResult.observe(viewLifecycleOwner, Observer {
            ll_pay.visibility = View.GONE
            card_state.visibility = View.VISIBLE
            // Only a paid result fetches the order again; an unpaid one just shows the failure
            // card.
            if (it.isPay) {
                Glide.with(iv_state).load(R.mipmap.icon_success).into(iv_state)
                tv_state.text = "支付成功"
                viewModel.fetchOrder()
            } else {
                Glide.with(iv_state).load(R.mipmap.icon_fail).into(iv_state)
                tv_state.text = "支付失败"
            }
        })
    }

    private fun startWeixinPay() {
        // The API is built and registered on the first WeChat payment and reused after that.
        if (wxApi == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", true)
            // 将该app注册到微信
            wxApi!!.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        }
        // Without the WeChat app installed no order is requested and only a toast is shown.
        if (wxApi!!.isWXAppInstalled) {
            viewModel.fetchWeixinPay()
        } else {
            context?.let {
                Toast.makeText(context, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
