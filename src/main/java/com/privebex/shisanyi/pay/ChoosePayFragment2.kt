/*
 * Shows a payment-method chooser for a rent order and runs the payment through an
 * OrderPayViewModel shared with the host activity. Tapping a method row highlights its icon and
 * stores 0 (Alipay) or 1 (WeChat) in deposit. The pay button then asks the view model for order
 * data or a result query. Observers handle the replies: new weixinPayData is sent as a WeChat
 * PayReq, new aliPayData starts an Alipay task whose result comes back through payHandler, and
 * extraCharge or payResult swap the pay panel for a status card. The view model must be set in
 * onCreateView before onViewCreated registers observers and clicks.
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
import com.privebex.shisanyi.viewmodel.OrderPayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_choose_pay_rent_order.*

import java.util.concurrent.TimeUnit

class ChoosePayFragment2 : Fragment() {

    /**
     * Receives the Alipay result map that the aliPayData observer's worker thread posts, and
     * handles it on the looper of the thread that built the fragment. Status "9000" asks the view
     * model to query the order's pay result. Any other status shows the SDK memo, or a default
     * failure text when the memo is null.
     */
    @SuppressLint("HandlerLeak")
    private val payHandler = @SuppressLint("HandlerLeak")
    object : android.os.Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            @Suppress("UNCHECKED_CAST")
            val aLiResultData = msg.obj as Map<String, String>
            val alipayResult = PayResult(aLiResultData)
            val resultStatus = alipayResult.resultStatus

            if (resultStatus == "9000") {
                viewModel.queryPayResult()
            } else {
                context?.let { Toast.makeText(it,alipayResult.memo?:"支付失败",Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private lateinit var viewModel: OrderPayViewModel
    /**
     * Created lazily by checkWeixinAndPay. The weixinPayData observer dereferences it with !!, so
     * WeChat pay data must only arrive after that method has run.
     */
    private var wxApi//微信支付api

            : IWXAPI? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_choose_pay_rent_order, container, false)

        // Scoping to the activity gives every fragment of that activity the same OrderPayViewModel
        // instance. activity!! throws if the fragment is not attached.
        val provider = ViewModelProviders.of(activity!!)
        viewModel = provider[OrderPayViewModel::class.java]

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        //支付宝支付
        ll_pay_pal.clicks()
            // 消抖200毫秒
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
            Glide.with(iv_pay_pal).load(
                R.mipmap.icon_pay_choose
            ).into(iv_pay_pal)
            Glide.with(iv_wx_pay).load(
                R.mipmap.icon_pay_unchoose
            ).into(iv_wx_pay)
            // deposit holds the chosen method: 0 for Alipay, 1 for WeChat. A null value means
            // nothing is chosen yet.
            viewModel.deposit.value = 0
            }

        //微信支付
        ll_wx_pay.clicks()
            // 消抖200毫秒
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
            Glide.with(iv_pay_pal).load(
                R.mipmap.icon_pay_unchoose
            ).into(iv_pay_pal)
            Glide.with(iv_wx_pay).load(
                R.mipmap.icon_pay_choose
            ).into(iv_wx_pay)
            viewModel.deposit.value = 1
            }

        //支付供带消抖
        btn_pay.clicks()
            // 消抖200毫秒
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
            // Branch order matters: rentPeriod 0 goes straight to queryPayResult whatever method
            // is chosen. Otherwise a null deposit becomes -1 through the elvis, which binds
            // tighter than ==, and ends at the "choose a method" toast.
            when {
                viewModel.rentPeriod.value == 0 -> viewModel.queryPayResult()
                viewModel.deposit.value ?: -1 == 0 -> viewModel.requestAliPay()
                viewModel.deposit.value ?: -1 == 1 -> checkWeixinAndPay()
                else -> context?.let {
                    Toast.makeText(
                        it,
                        "请选择支付方式",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            }
    }

    private fun observeViewModel() {
        // LiveData replays its current value to each new observer. Keeping that value and
        // comparing by identity skips the replay, so a recreated view does not relaunch an earlier
        // WeChat payment.
        val staleWeixinPay = viewModel.weixinPayData.value
        viewModel.weixinPayData.observe(viewLifecycleOwner, Observer {
            if (it === staleWeixinPay) return@Observer
            val request = PayReq()
            val signBean = it.signBean
            request.appId = signBean.appId
            request.prepayId = signBean.prepayId
            request.packageValue = signBean.pack
            request.sign = signBean.paySign
            request.partnerId = signBean.mchId
            request.nonceStr = signBean.nonceStr
            request.timeStamp=signBean.timeStamp
            wxApi!!.sendReq(request)
        })

        viewModel.extraCharge.observe(viewLifecycleOwner, Observer {
            // Any other value leaves both panels as they are.
            when (it) {//-2显示支付  -1支付失败  0 支付成功
                0 -> {
                    ll_pay.visibility = View.GONE
                    card_state.visibility = View.VISIBLE
                    Glide.with(iv_state).load(R.mipmap.icon_success).into(iv_state)
                    tv_state.text = "支付成功"
                }
                -1 -> {
                    ll_pay.visibility = View.GONE
                    card_state.visibility = View.VISIBLE
                    Glide.with(iv_state).load(R.mipmap.icon_fail).into(iv_state)
                    tv_state.text = "支付失败"
                }
                -2 -> {
                    ll_pay.visibility = View.VISIBLE
                    card_state.visibility = View.GONE
                }
            }
        })

        // Same identity check as for WeChat, so an Alipay order left from an earlier view is not
        // paid again on recreation.
        val staleAliPay = viewModel.aliPayData.value
        viewModel.aliPayData.observe(viewLifecycleOwner, Observer {
            if (it === staleAliPay) return@Observer
            // payV2 blocks until the Alipay flow ends, so it runs on its own thread. Its result
            // goes through payHandler because the views must be changed on the main thread.
            Thread(Runnable {
                val alipluy = PayTask(activity)
                val result = alipluy.payV2(it.body, true)
                Log.e("size",result.size.toString())
                for ((k,v) in result){
                    Log.e(k,v)
                }
                val msg = Message()
                msg.obj = result
                payHandler.sendMessage(msg)
            }
            ).start()
        })

        // Every emitted result hides the pay panel and shows the status card, with success or
        // failure chosen only by isPay.
        viewModel.payResult.observe(viewLifecycleOwner, Observer {
            ll_pay.visibility = View.GONE
            card_state.visibility = View.VISIBLE
            if(it.isPay){
                Glide.with(iv_state).load(R.mipmap.icon_success).into(iv_state)
                tv_state.text = "支付成功"
            }else{
                Glide.with(iv_state).load(R.mipmap.icon_fail).into(iv_state)
                tv_state.text = "支付失败"
            }
        })
    }


    /**
     * Creates and registers the WeChat API once, then requests WeChat pay data only if the WeChat
     * app is installed. The data that comes back is sent by the weixinPayData observer through
     * this same wxApi.
     */
    private fun checkWeixinAndPay(){
        if (wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", true)
            wxApi!!.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        }
        val isWeixinInstalled = wxApi!!.isWXAppInstalled

        if (isWeixinInstalled) {
            viewModel.requestWeixinPay()
        } else {
            context?.let {
                Toast.makeText(
                    it,
                    "尚未安装微信",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
