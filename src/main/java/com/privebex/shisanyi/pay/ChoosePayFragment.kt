/*
 * Lets the user pick Alipay or WeChat for an order, starts that payment and then shows the outcome
 * on the same screen. Clicks on the two method rows write 0 or 1 into the shared view model's
 * status. The pay button reads that status and asks the view model for Alipay or WeChat prepay
 * data, or asks for the result at once when the package price is zero. Observers on the view
 * model's LiveData pass that data to the payment SDKs: WeChat requests go through wxApi, while the
 * Alipay call runs on a worker thread and posts its result map back through handler. The payResult
 * and progress values then swap the method list for the state card.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.data.AliPayData
import com.privebex.shisanyi.data.PayResultData
import com.privebex.shisanyi.data.WeixinPayData
import com.privebex.shisanyi.util.PayResult
import com.privebex.shisanyi.viewmodel.OrderViewModel2
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * The fragment's only state is the view model, which is fetched from the activity and so shared
 * with its other fragments, and the lazily built WeChat API.
 */
class ChoosePayFragment: Fragment() {
    private lateinit var viewModel: OrderViewModel2
    /**
     * Stays null until the pay button is pressed with status 1. startWechatPay then creates and
     * registers it once, and later presses reuse it.
     */
    private var wxApi: IWXAPI? = null

    private fun observeData() {
        // LiveData.observe delivers the value it already holds right away, so that value is saved
        // here and the identity check below ignores it. Only prepay data set after this point
        // opens WeChat, which keeps a recreated view from sending an old request again.
        val shownWeixinPay = viewModel.weixinPay.value
        viewModel.weixinPay.observe(viewLifecycleOwner, object : Observer<WeixinPayData?> {
            override fun onChanged(data: WeixinPayData?) {
                if (data === shownWeixinPay) return
                // Builds the WeChat request field by field from signBean. packageValue is a fixed
                // constant rather than a value read from signBean.
                val req = PayReq()
                req.appId = data!!.signBean.appId
                req.prepayId = data!!.signBean.prepayId
                req.packageValue = "Sign=WXPay"
                req.sign = data!!.signBean.paySign
                req.partnerId = data!!.signBean.mchId
                req.nonceStr = data!!.signBean.nonceStr
                req.timeStamp = data!!.signBean.timeStamp
                // wxApi is only created in startWechatPay; prepay data that arrives before that call
                // is not sent.
                wxApi?.sendReq(req)
            }
        })
        viewModel.progress.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(progress: Int?) {
                // Only 0, -1 and -2 change the layout. 0 and -1 hide the method list and show the
                // state card with the success or fail icon, and -2 brings the list back. Null or
                // any other value leaves the view as it is. This observer has no stale-value
                // guard, so it renders the held value again whenever the view is recreated.
                when (progress) {
                    0 -> {
                        requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                        requireView().findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE
                        Glide.with(requireView().findViewById<ImageView>(R.id.iv_state)).load(R.mipmap.icon_success).into(requireView().findViewById<ImageView>(R.id.iv_state))
                        requireView().findViewById<TextView>(R.id.tv_state).text = "支付成功"
                    }
                    -1 -> {
                        requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                        requireView().findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE
                        Glide.with(requireView().findViewById<ImageView>(R.id.iv_state)).load(R.mipmap.icon_fail).into(requireView().findViewById<ImageView>(R.id.iv_state))
                        requireView().findViewById<TextView>(R.id.tv_state).text = "支付失败"
                    }
                    -2 -> {
                        requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
                        requireView().findViewById<CardView>(R.id.card_state).visibility = View.GONE
                    }
                }
            }
        })
        val shownAliPay = viewModel.aliPay.value
        viewModel.aliPay.observe(viewLifecycleOwner, object : Observer<AliPayData?> {
            override fun onChanged(data: AliPayData?) {
                // This uses the same guard as the WeChat observer, so an order string already held
                // when the view was created does not start a new Alipay payment.
                if (data === shownAliPay) return
                // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread,
                // and its result map returns through handler instead of touching views here.
                val runnable = Runnable {
                    val alipay = PayTask(activity)
                    val result: MutableMap<String, String> = alipay.payV2(data!!.body, true)
                    Log.e("size", result.size.toString())
                    for ((key, value) in result.entries) {
                        Log.e(key, value)
                    }
                    val msg = Message()
                    msg.obj = result
                    handler.sendMessage(msg)
                }
                val authThread = Thread(runnable)
                authThread.start()
            }
        })
        // This observer has no guard, so a held result is shown again on view recreation. A null
        // value throws at the !! below.
        viewModel.payResult.observe(viewLifecycleOwner, object : Observer<PayResultData?> {
            override fun onChanged(data: PayResultData?) {
                requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE
                if (data!!.isPay) {
                    Glide.with(requireView().findViewById<ImageView>(R.id.iv_state)).load(R.mipmap.icon_success).into(requireView().findViewById<ImageView>(R.id.iv_state))
                    requireView().findViewById<TextView>(R.id.tv_state).text = "支付成功"
                } else {
                    Glide.with(requireView().findViewById<ImageView>(R.id.iv_state)).load(R.mipmap.icon_fail).into(requireView().findViewById<ImageView>(R.id.iv_state))
                    requireView().findViewById<TextView>(R.id.tv_state).text = "支付失败"
                }
            }
        })
    }

    private fun bindClickListeners() {
        // throttleFirst passes a click and drops further clicks for the next 200 ms. For example,
        // clicks at 0, 150 and 250 ms give two events, at 0 and 250. The same throttle guards all
        // three buttons.
        requireView().findViewById<LinearLayout>(R.id.ll_pay_pal).clicks().throttleFirst(
            200L,
            TimeUnit.MILLISECONDS
        ).subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit) {
                Glide.with(requireView().findViewById<ImageView>(R.id.iv_pay_pal)).load(R.mipmap.icon_pay_choose).into(requireView().findViewById<ImageView>(R.id.iv_pay_pal))
                Glide.with(requireView().findViewById<ImageView>(R.id.iv_wx_pay)).load(R.mipmap.icon_pay_unchoose).into(requireView().findViewById<ImageView>(R.id.iv_wx_pay))
                // Only this status value decides which method btn_pay uses. The icons just mark
                // the choice.
                viewModel.status.value = 0
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_wx_pay).clicks().throttleFirst(
            200L,
            TimeUnit.MILLISECONDS
        ).subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit) {
                Glide.with(requireView().findViewById<ImageView>(R.id.iv_pay_pal)).load(R.mipmap.icon_pay_unchoose).into(requireView().findViewById<ImageView>(R.id.iv_pay_pal))
                Glide.with(requireView().findViewById<ImageView>(R.id.iv_wx_pay)).load(R.mipmap.icon_pay_choose).into(requireView().findViewById<ImageView>(R.id.iv_wx_pay))
                viewModel.status.value = 1
            }
        })
        requireView().findViewById<Button>(R.id.btn_pay).clicks().throttleFirst(
            200L,
            TimeUnit.MILLISECONDS
        ).subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit) {
                // The checks run in order. A missing package stops with a toast, a zero price
                // skips payment and queries the result directly, and only after that is the chosen
                // method used.
                if (viewModel.servicePackage.value == null) {
                    context?.let { Toast.makeText(it, "无法获取服务内容", Toast.LENGTH_SHORT).show() }
                    return
                }
                if (viewModel.servicePackage.value!!.price == 0) {
                    viewModel.queryPayResult()
                    return
                }
                // A status that was never set counts as -1 and falls to the toast asking for a
                // method.
                when (viewModel.status.value ?: -1) {
                    0 -> viewModel.requestAliPay()
                    1 -> startWechatPay()
                    else -> {
                        context?.let { Toast.makeText(it, "请选择支付方式", Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }

    // Receives the Alipay result map posted from the payment thread
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        // Handler() binds to the looper of the thread that constructs the fragment, so the Alipay
        // thread's message is handled there.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The cast is unchecked, but the only message posted here comes from the Alipay thread
            // and carries the map returned by payV2.
            val resultObj = msg.obj as Map<String, String>
            val payResult = PayResult(resultObj)
            val resultStatus = payResult.resultStatus
            // Only resultStatus "9000" leads to queryPayResult, so the final screen comes from
            // payResult. Any other status shows memo, or the default text when memo is null, and
            // leaves the method list visible.
            if (resultStatus == "9000") {
                viewModel.queryPayResult()
            } else {
                context?.let { Toast.makeText(it, payResult.memo ?: "支付失败", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private fun startWechatPay() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
            wxApi!!.registerApp("YOUR_WECHAT_APP_ID")
        }
        // Prepay data is requested only when WeChat is installed. The weixinPay observer then
        // sends it through wxApi, which has been created by this point.
        if (wxApi!!.isWXAppInstalled()) viewModel.requestWeixinPay()
        else context?.let { Toast.makeText(it, "尚未安装微信", Toast.LENGTH_SHORT).show() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_choose_pay_rent_order, container, false)
        // The view model is scoped to the activity rather than the fragment, so the same
        // OrderViewModel2 instance is shared. activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(OrderViewModel2::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These steps run here because both need requireView and viewLifecycleOwner. The observers
        // are set up first so they exist before any click asks for payment data.
        observeData()
        bindClickListeners()
    }
}
