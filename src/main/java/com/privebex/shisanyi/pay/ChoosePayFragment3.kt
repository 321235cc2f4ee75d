/*
 * Drives a payment screen in which two selectable method rows record a choice in the shared
 * PayViewModel. The pay button turns that choice into an Alipay or WeChat Pay request, or goes
 * straight to a result check when the order price is zero. Observers on the view model's LiveData
 * launch the WeChat SDK or a background Alipay task when new payment data arrives, and switch the
 * layout between the payment form and a success or failure card. Alipay results come back from a
 * worker thread through PayResultHandler, which asks the view model for the server-side result.
 * The view model must be set in onCreateView before onViewCreated wires up observers and clicks.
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
import com.privebex.shisanyi.viewmodel.PayViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class ChoosePayFragment3 : Fragment() {
    private lateinit var viewModel: PayViewModel

    /**
     * Created along with the fragment, so its no-argument Handler binds to the looper of the
     * thread that builds the fragment; the Alipay worker thread posts its result here to get back
     * onto that thread.
     */
    private val payHandler = PayResultHandler()

    /**
     * Created lazily by launchWeixinPay and then reused; the WeChat observer dereferences it, so
     * WeChat payment data must only arrive after that method has run.
     */
    private var wxApi: IWXAPI? = null

    @SuppressLint("HandlerLeak")
    inner class PayResultHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            // 返回值是一个Map
            val map = msg!!.obj as Map<String, String>
            val payResult = PayResult(map)
            // Only the status string "9000" leads to a server-side result check; any other status
            // shows the SDK's memo in a toast, or a default failure text when memo is null.
            if (payResult.resultStatus == "9000") {
                // 支付成功
                viewModel.fetchPayResult()
            } else {
                //支付失败
                context?.let { Toast.makeText(it, payResult.memo ?: "支付失败", Toast.LENGTH_SHORT).show() }
            }

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_choose_pay_rent_order, container, false)
        // Scoped to the host activity, so this fragment shares one PayViewModel with anything else
        // in that activity that asks for it; onViewCreated relies on it being set here.
        viewModel = ViewModelProviders.of(activity!!).get(PayViewModel::class.java)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both calls need the inflated view and viewLifecycleOwner, which are only available from
        // onViewCreated onward.
        observeViewModel()
        bindClickListeners()
    }


    private fun bindClickListeners() {


        // throttleFirst passes the first click and drops any further clicks within the next 200
        // ms, so a double tap acts only once.
        val clickPayPal = view?.findViewById<LinearLayout>(R.id.ll_pay_pal)!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
        clickPayPal.subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit?) {
                Glide.with(view!!.findViewById<ImageView>(R.id.iv_pay_pal))
                        .load(R.mipmap.icon_pay_choose)
                        .into(view!!.findViewById<ImageView>(R.id.iv_pay_pal))
                Glide.with(view!!.findViewById<ImageView>(R.id.iv_wx_pay))
                        .load(R.mipmap.icon_pay_unchoose)
                        .into(view!!.findViewById<ImageView>(R.id.iv_wx_pay))

                // retryCount holds the chosen method: 0 here, which the pay button routes to
                // fetchAliPay; 1 for the WeChat row; null means nothing has been chosen yet.
                viewModel.retryCount.value = 0
            }
        })


        val clickWxPay = view?.findViewById<LinearLayout>(R.id.ll_wx_pay)!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
        clickWxPay.subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit?) {
                Glide.with(view!!.findViewById<ImageView>(R.id.iv_pay_pal))
                        .load(R.mipmap.icon_pay_unchoose)
                        .into(view!!.findViewById<ImageView>(R.id.iv_pay_pal))
                Glide.with(view!!.findViewById<ImageView>(R.id.iv_wx_pay))
                        .load(R.mipmap.icon_pay_choose)
                        .into(view!!.findViewById<ImageView>(R.id.iv_wx_pay))

                viewModel.retryCount.value = 1
            }
        })

        val clickPay = view?.findViewById<Button>(R.id.btn_pay)!!.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
        clickPay.subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit?) {

                // Checks run in order: missing order, zero price, then the chosen method; each
                // match returns, so one click fires at most one action.
                if (viewModel.getOrder().value == null) {
                    context ?: return
                    Toast.makeText(context, "无法获取订单内容", Toast.LENGTH_SHORT).show()
                    return
                }

                // A price of 0 needs no payment, so the result is fetched directly; for example, a
                // free order goes straight to the getPayResult observer without any SDK call.
                if (viewModel.getOrder().value!!.getOrderPrice() == 0) {
                    viewModel.fetchPayResult()
                    return
                }

                // -1 stands for no selection and falls through to the prompt toast at the end.
                val resultCode = viewModel.retryCount.value ?: -1

                if (resultCode == 0) {
                    viewModel.fetchAliPay()
                    return
                }

                if (resultCode == 1) {
                    launchWeixinPay()
                    return
                }

                context ?: return
                Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show()
            }
        })


    }


    private fun observeViewModel() {
        // LiveData hands its current value to a new observer; remembering that value and comparing
        // by identity in onChanged skips the replay, so re-creating the view does not relaunch an
        // earlier payment.
        val shownWeixinPay = viewModel.getWeixinPay().value
        viewModel.getWeixinPay().observe(viewLifecycleOwner, object : Observer<WeixinPayData> {
            override fun onChanged(t: WeixinPayData?) {
                if (t === shownWeixinPay) return


                val req = PayReq()
                // Copies the server-signed fields one for one into the WeChat request; t is
                // assumed non-null once the replay check has passed.
                req.appId = t!!.signBean.appId
                req.prepayId = t.signBean.prepayId
                req.packageValue = t.signBean.pack
                req.sign = t.signBean.paySign
                req.partnerId = t.signBean.mchId
                req.nonceStr = t.signBean.nonceStr
                req.timeStamp = t.signBean.timeStamp

                // Hands the request to the WeChat app; nothing in this fragment receives WeChat's
                // reply.
                wxApi!!.sendReq(req)
            }
        })

        viewModel.getStatusFlag().observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(status: Int?) {
                if (status == null) return
                // -2 restores the payment form, while -1 and 0 swap it for the state card with a
                // failure or success image; any other value leaves the layout as it is.
                when (status) {
                    -2 -> {
                        view!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
                        view!!.findViewById<CardView>(R.id.card_state).visibility = View.GONE
                    }
                    -1 -> {
                        view!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                        view!!.findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE
                        Glide.with(view!!.findViewById<ImageView>(R.id.iv_state))
                                .load(R.mipmap.icon_fail)
                                .into(view!!.findViewById<ImageView>(R.id.iv_state))
                        view!!.findViewById<TextView>(R.id.tv_state).setText("支付失败")
                    }
                    0 -> {
                        view!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                        view!!.findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE
                        Glide.with(view!!.findViewById<ImageView>(R.id.iv_state))
                                .load(R.mipmap.icon_success)
                                .into(view!!.findViewById<ImageView>(R.id.iv_state))
                        view!!.findViewById<TextView>(R.id.tv_state).setText("支付成功")
                    }
                }
            }
        })

        val shownAliPay = viewModel.getAliPay().value
        viewModel.getAliPay().observe(viewLifecycleOwner, object : Observer<AliPayData> {
            override fun onChanged(data: AliPayData?) {
                // Same replay guard as the WeChat observer, so an Alipay body already present at
                // subscription time is not paid again.
                if (data === shownAliPay) return
                // 调起支付宝
                Thread(object : Runnable {
                    override fun run() {
                        val alipay = PayTask(getActivity())
                        // 调用支付接口
                        val result = alipay.payV2(data!!.body, true);
                        Log.e("size", result.size.toString())
                        for ((key, value) in result) {
                            Log.e(key, value)
                        }

                        val msg = Message()
                        msg.obj = result
                        payHandler.sendMessage(msg)
                    }
                }).start()
            }
        })

        viewModel.getPayResult().observe(viewLifecycleOwner, object : Observer<PayResultData?> {
            override fun onChanged(data: PayResultData?) {

                // Every result hides the form and shows the state card, whatever isPay says.
                view!!.findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                view!!.findViewById<CardView>(R.id.card_state).visibility = View.VISIBLE

                if (data!!.isPay) {
                    Glide.with(view!!.findViewById<ImageView>(R.id.iv_state))
                            .load(R.mipmap.icon_success)
                            .into(view!!.findViewById<ImageView>(R.id.iv_state))
                    view!!.findViewById<TextView>(R.id.tv_state).setText("支付成功")

                    // After a successful payment the order is fetched again through the view
                    // model.
                    viewModel.fetchOrder()
                } else {
                    Glide.with(view!!.findViewById<ImageView>(R.id.iv_state))
                            .load(R.mipmap.icon_fail)
                            .into(view!!.findViewById<ImageView>(R.id.iv_state))
                    view!!.findViewById<TextView>(R.id.tv_state).setText("支付失败")
                }

            }
        })
    }

    private fun launchWeixinPay() {
        if (wxApi == null) {
            // On first use, the same app id is used both to create and to register the API; later
            // calls reuse wxApi.
            wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER", true)
            wxApi!!.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        }

        // Without an installed WeChat app, no payment data is requested and only a toast is shown.
        if (wxApi!!.isWXAppInstalled) {
            viewModel.fetchWeixinPay()
        } else {
            context ?: return
            Toast.makeText(context, "尚未安装微信", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
