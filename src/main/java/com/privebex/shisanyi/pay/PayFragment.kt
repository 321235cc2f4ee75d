/*
 * Lets the user choose between two payment channels, starts the chosen payment and shows its
 * outcome. RxBinding click streams write the choice into the activity-shared OrderViewModel4 as
 * refreshState 0 or 1. On the pay button, the fragment either queries a result or asks the view
 * model for a payment order. The view model's LiveData then drive the launch: weixinPay becomes a
 * PayReq sent through the WeChat API, and aliPay runs PayTask on a worker thread whose result
 * comes back to the main thread through PayHandler. payStatus and payResult switch the layout
 * between the pay form (llPay) and the state card.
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
import com.privebex.shisanyi.databinding.FragmentChoosePayRentOrderBinding
import com.privebex.shisanyi.util.PayResult
import com.privebex.shisanyi.viewmodel.OrderViewModel4
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.TimeUnit

class PayFragment : Fragment() {

    private lateinit var mBinding: FragmentChoosePayRentOrderBinding

    private lateinit var mViewModel: OrderViewModel4

    private var wxApi: IWXAPI? = null

    /**
     * Set by the first observeViewModel call and never reset, so fragment-owned observers are
     * added once per instance, while view-owned ones are added again for each new view.
     */
    private var payObserversAdded = false

    @SuppressLint("HandlerLeak")
    inner class PayHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The worker thread posts the Map returned by payV2, which is what this cast expects.
            val obj = msg.obj as Map<String, String>
            val payResult = PayResult(obj)

            val resultInfo = payResult.resultInfo
            val resultStatus = payResult.resultStatus
            // Only a status other than "9000" produces a toast, showing resultInfo, or a fixed
            // failure text when it is null; a "9000" status does nothing here.
            if (resultStatus != "9000") {
                context?.let { context ->
                    Toast.makeText(context, if (resultInfo != null) resultInfo else "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private val handler: Handler = PayHandler()

    private fun bindClickListeners() {
        // throttleFirst accepts a tap and drops any others within the next 200 ms, so a double tap
        // acts once.
        mBinding.llPayPal.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            Glide.with(mBinding.payPalIcon).load(R.mipmap.icon_pay_choose).into(mBinding.payPalIcon)
            Glide.with(mBinding.wxPayIcon).load(R.mipmap.icon_pay_unchoose).into(mBinding.wxPayIcon)
            // refreshState holds the selected channel, 0 for this row and 1 for the WeChat row;
            // the pay button reads it back.
            mViewModel.refreshState.setValue(0)
        }
        mBinding.llWxPay.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            Glide.with(mBinding.payPalIcon).load(R.mipmap.icon_pay_unchoose).into(mBinding.payPalIcon)
            Glide.with(mBinding.wxPayIcon).load(R.mipmap.icon_pay_choose).into(mBinding.wxPayIcon)
            mViewModel.refreshState.setValue(1)
        }
        mBinding.btnPay.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            // A null payChannel counts as 0, so that case only queries the payment result instead
            // of starting a new payment.
            if ((mViewModel.payChannel.value ?: 0) == 0) {
                mViewModel.queryPayResult()
            } else {
                // A null refreshState maps to -1, so with no row tapped yet the else branch asks
                // the user to choose.
                when(mViewModel.refreshState.value ?: -1) {
                    0 -> {
                        mViewModel.requestAliPay()
                    }
                    1 -> {
                        checkWxAndPay()
                    }
                    else -> {
                        context?.let { context ->
                            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // The payment launchers are bound once to the fragment, so a recreated view does not replay an order.
        val addPayObservers = !payObserversAdded
        payObserversAdded = true
        if (addPayObservers) mViewModel.weixinPay.observe(this, Observer {
            // Each signBean field is copied unchanged into the request; wxApi is only assigned in
            // checkWxAndPay, which runs before requestWeixinPay is called.
            val payReq = PayReq()
            payReq.appId = it.signBean.appId
            payReq.prepayId = it.signBean.prepayId
            payReq.packageValue = it.signBean.pack
            payReq.sign = it.signBean.paySign
            payReq.partnerId = it.signBean.mchId
            payReq.nonceStr = it.signBean.nonceStr
            payReq.timeStamp = it.signBean.timeStamp
            wxApi!!.sendReq(payReq)
        })
        // 0 and -1 hide the form and show success or failure; -2 restores the form; any other
        // value leaves the views as they are.
        mViewModel.payStatus.observe(viewLifecycleOwner, Observer {
            when(it) {
                0 -> {
                    mBinding.llPay.visibility = View.GONE
                    mBinding.cardState.visibility = View.VISIBLE
                    Glide.with(mBinding.stateIcon).load(R.mipmap.icon_success).into(mBinding.stateIcon)
                    mBinding.tvState.text = "支付成功"
                }
                -1 -> {
                    mBinding.llPay.visibility = View.GONE
                    mBinding.cardState.visibility = View.VISIBLE
                    Glide.with(mBinding.stateIcon).load(R.mipmap.icon_fail).into(mBinding.stateIcon)
                    mBinding.tvState.text = "支付失败"
                }
                -2 -> {
                    mBinding.llPay.visibility = View.VISIBLE
                    mBinding.cardState.visibility = View.GONE
                }
            }
        })
        if (addPayObservers) mViewModel.aliPay.observe(this, Observer { aliPay ->
            val thread = Thread(Runnable { // 构造PayTask 对象
                // payV2 blocks until the Alipay flow finishes, which is why it runs on its own
                // Thread rather than the main thread.
                val aliPayTask = PayTask(activity)
                // 调用支付接口，获取支付结果
                val result = aliPayTask.payV2(aliPay.body, true)
                Log.e("size", result.size.toString())
                for ((key, value) in result) {
                    Log.e(key, value)
                }
                // Views cannot be touched from this worker thread, so the result map is handed to
                // PayHandler as msg.obj.
                val msg = Message()
                msg.obj = result
                handler.sendMessage(msg)
            })
            thread.start()
        })
        // Any payResult hides the form; isPay alone picks the success or failure icon and text.
        mViewModel.payResult.observe(viewLifecycleOwner, Observer {
            mBinding.llPay.visibility = View.GONE
            mBinding.cardState.visibility = View.VISIBLE
            if (it.isPay) {
                Glide.with(mBinding.stateIcon).load(R.mipmap.icon_success).into(mBinding.stateIcon)
                mBinding.tvState.text = "支付成功"
            } else {
                Glide.with(mBinding.stateIcon).load(R.mipmap.icon_fail).into(mBinding.stateIcon)
                mBinding.tvState.text = "支付失败"
            }
        })
    }

    private fun checkWxAndPay() {
        // The API object is created and registered on first use, then cached in the field so later
        // taps reuse it.
        val wxApi = this.wxApi ?: let {
            val wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", true)
            this.wxApi = wxApi
            wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER")
            wxApi
        }
        // Without the WeChat app installed, no order is requested and only a toast is shown.
        if (wxApi.isWXAppInstalled) {
            mViewModel.requestWeixinPay()
        } else {
            context?.let { context ->
                Toast.makeText(context, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentChoosePayRentOrderBinding.inflate(inflater, container, false)

        // Scoped to the activity, so this fragment shares the OrderViewModel4 instance with
        // anything else in that activity; it needs the fragment to be attached.
        mViewModel = ViewModelProviders.of(activity!!).get(OrderViewModel4::class.java)

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before click listeners, so any state a click sets already has an
        // observer.
        observeViewModel()
        bindClickListeners()
    }
}
