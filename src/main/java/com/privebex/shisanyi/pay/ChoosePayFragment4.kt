/*
 * Lets the user pick Alipay or WeChat Pay for a rent order, starts the chosen SDK payment and then
 * swaps the selection form for a success or failure card. The two method rows set checkStatus on
 * the activity-scoped RentOrderViewModel, and the pay button asks that view model for an Alipay or
 * WeChat order. Observers on aliPay and weixinPay hand those orders to the SDKs. The Alipay result
 * goes from a worker thread through paymentHandler to fetchPayResult, and the payResult and
 * pendingCount observers then draw the outcome. onCreateView must set viewModel before
 * onViewCreated registers the observers and click streams.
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
import com.privebex.shisanyi.util.PayResult
import com.privebex.shisanyi.viewmodel.RentOrderViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.concurrent.TimeUnit

class ChoosePayFragment4 : Fragment() {

    /**
     * Created on first use by startWxPay; the weixinPay observer dereferences it with !!.
     */
    private var wxApi: IWXAPI? = null

    /**
     * Taken from the activity's ViewModelProviders, so other fragments of the same activity share
     * this instance and its LiveData values.
     */
    private lateinit var viewModel: RentOrderViewModel
    @SuppressLint("HandlerLeak")
    private val paymentHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // obj is the map that payV2 returned in the aliPay observer; the cast to Map<String,
            // String> is unchecked.
            val resultMap = msg!!.obj as Map<String, String>
            val aliPayResult = PayResult(resultMap)
            // Only status "9000" leads to fetchPayResult, whose payResult value the observer below
            // draws; any other status only shows the SDK memo, or the fallback text when memo is
            // null.
            when (aliPayResult.resultStatus) {
                "9000" -> viewModel.fetchPayResult()
                else -> context?.let {
                    Toast.makeText(
                        it,
                        aliPayResult.memo ?: "支付失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }
    }

    /**
     * Each click stream takes only the first tap in a 200 ms window, so a double tap acts once.
     */
    private fun bindPayButtons() {
        //阿里支付
        view!!.findViewById<LinearLayout>(R.id.ll_pay_pal).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                Glide.with(view!!.findViewById<ImageView>(R.id.iv_pay_pal))
                    .load(R.mipmap.icon_pay_choose).into(view!!.findViewById<ImageView>(R.id.iv_pay_pal))

                Glide.with(view!!.findViewById<ImageView>(R.id.iv_wx_pay))
                    .load(R.mipmap.icon_pay_unchoose).into(view!!.findViewById<ImageView>(R.id.iv_wx_pay))
                // 0 marks Alipay as chosen and 1 marks WeChat; the pay button reads this value.
                viewModel.checkStatus.value = 0

            }
        //微信支付
        view!!.findViewById<LinearLayout>(R.id.ll_wx_pay).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                Glide.with(view!!.findViewById<ImageView>(R.id.iv_pay_pal))
                    .load(R.mipmap.icon_pay_unchoose).into(view!!.findViewById<ImageView>(R.id.iv_pay_pal))

                Glide.with(view!!.findViewById<ImageView>(R.id.iv_wx_pay))
                    .load(R.mipmap.icon_pay_choose).into(view!!.findViewById<ImageView>(R.id.iv_wx_pay))
                viewModel.checkStatus.value = 1

            }
        //确认支付
        view!!.findViewById<Button>(R.id.btn_pay).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // A null value becomes -1, which falls to the prompt asking the user to pick a
                // method.
                when (viewModel.checkStatus.value ?: -1) {
                    0 -> {
                        viewModel.fetchAliPay()
                    }
                    1 -> {
                        startWxPay()
                    }
                    else -> {
                        context?.run {
                            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            }
    }

    private fun observeViewModel() {
        // LiveData replays its current value to a new observer, so an order left from an earlier
        // view would launch a payment again; capturing that instance here and skipping it by
        // identity stops that.
        val staleWeixinPay = viewModel.weixinPay.value
        viewModel.weixinPay.observe(viewLifecycleOwner, Observer {
            if (it === staleWeixinPay) return@Observer
            val payReq = PayReq()
            payReq.appId = it.signBean.appId
            payReq.prepayId = it.signBean.prepayId
            payReq.packageValue = it.signBean.pack
            payReq.sign = it.signBean.paySign
            payReq.partnerId = it.signBean.mchId
            payReq.nonceStr = it.signBean.nonceStr
            // PayReq takes the timestamp as a String.
            payReq.timeStamp = it.signBean.timeStamp.toString()
            // In this file fetchWeixinPay is called only from startWxPay, after wxApi has been
            // created.
            wxApi!!.sendReq(payReq)
        })

        viewModel.pendingCount.observe(viewLifecycleOwner, Observer {
            // 0 shows the success card, -1 shows the failure card, -2 returns to the selection
            // form; any other value leaves the view as it is.
            when (it) {
                0 -> {
                    view!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                    view!!.findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE
                    Glide.with(view!!.findViewById<ImageView>(R.id.iv_state)).load(R.mipmap.icon_success)
                        .into(view!!.findViewById<ImageView>(R.id.iv_state))
                    view!!.findViewById<TextView>(R.id.tv_state).setText("支付成功")
                }
                -1 -> {
                    view!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                    view!!.findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE
                    Glide.with(view!!.findViewById<ImageView>(R.id.iv_state)).load(R.mipmap.icon_fail)
                        .into(view!!.findViewById<ImageView>(R.id.iv_state))
                    view!!.findViewById<TextView>(R.id.tv_state).setText("支付失败")
                }
                -2 -> {
                    view!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
                    view!!.findViewById<CardView>(R.id.card_state).visibility = View.GONE
                }
            }
        })
        // Same replay guard as for weixinPay, applied to Alipay orders.
        val staleAliPay = viewModel.aliPay.value
        viewModel.aliPay.observe(viewLifecycleOwner, Observer {
            if (it === staleAliPay) return@Observer
            // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts the
            // result map to paymentHandler.
            val runnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(it.body, true)
                Log.e("size",result.size.toString())
                result.forEach { (key, value) ->
                    Log.e(key,value)
                }
                val msg = Message()
                msg.obj = result
                paymentHandler.sendMessage(msg)
            }
            Thread(runnable).start()
        })

        // Always hides the form, then picks the success or failure icon and text from isPay.
        viewModel.payResult.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
            view!!.findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE
            if (it.isPay) {
                Glide.with(view!!.findViewById<ImageView>(R.id.iv_state)).load(R.mipmap.icon_success)
                    .into(view!!.findViewById<ImageView>(R.id.iv_state))
                view!!.findViewById<TextView>(R.id.tv_state).setText("支付成功")

            } else {
                Glide.with(view!!.findViewById<ImageView>(R.id.iv_state)).load(R.mipmap.icon_fail)
                    .into(view!!.findViewById<ImageView>(R.id.iv_state))
                view!!.findViewById<TextView>(R.id.tv_state).setText("支付失败")
            }
        })
    }


    /**
     * Creates and registers the API only once. It checks that WeChat is installed before asking
     * for an order, so no order is requested when the app is missing.
     */
    private fun startWxPay() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
            wxApi!!.registerApp("YOUR_WECHAT_APP_ID")
        }
        if (wxApi!!.isWXAppInstalled)
            viewModel.fetchWeixinPay()
        else
            context?.run {
                Toast.makeText(this, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_choose_pay_rent_order, container, false)
        // activity!! throws if the fragment is not attached at this point.
        viewModel = ViewModelProviders.of(activity!!).get(RentOrderViewModel::class.java)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls use view and viewModel, which exist only after onCreateView has run.
        observeViewModel()
        bindPayButtons()
    }
}
