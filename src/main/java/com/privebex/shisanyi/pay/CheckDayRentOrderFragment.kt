package com.privebex.shisanyi.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alipay.sdk.app.AuthTask
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.CouponListActivity
import com.privebex.shisanyi.data.CouponData
import com.privebex.shisanyi.dialog.AgreementDialog
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.util.AuthResult
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.show
import com.privebex.shisanyi.viewmodel.RentOrderViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_check_day_rent_order.*

/**
 * 填写日租订单的订单信息
 */
class CheckDayRentOrderFragment : Fragment() {
    // Dates are shown as day only. This formatter is used only from LiveData observers, which run
    // on the main thread.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    @SuppressLint("HandlerLeak")
    private val authHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // msg.obj is the map returned by AuthTask.authV2.
            val result = AuthResult(msg.obj as Map<String, String>, true)

            // Both the status and the code must match. Any other pair shows the failure toast and
            // is not sent to the view model.
            if(result.resultStatus == "9000" && result.resultCode == "200"){
                viewModel.authZhima(result)
            }else{
                Toast.makeText(context,"授权失败",Toast.LENGTH_SHORT).show()
            }
        }
    }
    private val mAgreementDIalog by lazy(::AgreementDialog)
    private lateinit var viewModel: RentOrderViewModel
    private lateinit var startTimePicker: g.a.a.k.c
    private lateinit var endTimePicker: g.a.a.k.c

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //优惠券
        if (requestCode == 1 && resultCode == 2) {
            // A missing "isClear" extra defaults to true, so the coupon is dropped unless the list
            // says otherwise. Result code 2 is expected to carry data.
            if (data!!.getBooleanExtra("isClear", true)) {
                viewModel.couponData.value = null
            } else {
                val couponData = CouponData().apply {
                    couponId = data.getStringExtra("couponId")
                    discount = data.getIntExtra("discount", 0)
                    type = data.getIntExtra("couponType", 0)
                    decreaseValue = data.getIntExtra("decreaseValue", 0)
                    value = data.getIntExtra("value", 0)
                }

                viewModel.couponData.value = couponData
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view =
            inflater.inflate(R.layout.fragment_check_day_rent_order, container, false)

        val activity = this.activity!!
        // Scoped to the activity, so other fragments of the same activity share these LiveData
        // values.
        viewModel = ViewModelProviders.of(activity).get(RentOrderViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupPickersAndClicks()
    }

    private fun observeViewModel(){
        viewModel.apply {
            houseData.observe(this@CheckDayRentOrderFragment, Observer { house ->
                g.b.a.e_2.a(iv_cover).a(house.mainPic).a(iv_cover)
                tv_house_name.text = house.houseName
                tv_house_model.text = FilterOptions.HouseDictionary.houseModels[house.houseModel]
                // Amounts are in fen. 12300 prints "123", and 12350 prints "123.5".
                tv_house_price.text = "¥ ${(house.price / 100.0).let { yuan -> if (yuan % 1 == 0.0) (house.price / 100).toString() else yuan.toString() }}"
                tv_house_num.text = house.identifier
            })

            userData.observe(this@CheckDayRentOrderFragment, Observer {
                tv_id_num.text = it.idCard
                tv_phone.text = it.phone
                if (it.isZhimaAuth){
                    tv_zhima.text = "已授权"
                }else{
                    tv_zhima.text = "未授权"
                }
                // Once authorised, the button is disabled so authorisation is not started again.
                iv_zhima.isEnabled = !it.isZhimaAuth
                tv_username.text = it.name
            })

            // Only the label changes here. The deposit still follows userData.isZhimaAuth.
            zhimaAuth.observe(this@CheckDayRentOrderFragment, Observer {
                if (it.isAliAuth){
                    tv_zhima.text = "已授权"
                }else{
                    tv_zhima.text = "未授权"
                }
            })
            // Each date change recomputes the day count. That then cascades through dayTime to
            // rent, deposit and total.
            startTime.observe(this@CheckDayRentOrderFragment, Observer {
                tv_start_time.text = dateFormat.format(it)
                calculateRentDays()
            })

            endTime.observe(this@CheckDayRentOrderFragment, Observer {
                tv_end_time.text = dateFormat.format(it)
                calculateRentDays()
            })

            dayTime.observe(this@CheckDayRentOrderFragment, Observer {
                tv_rent_time.text = "${it}天"
                refreshRentAndDeposit()
            })

            rentCost.observe(this@CheckDayRentOrderFragment, Observer {
                tv_rent_cost.text = "¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                // With a coupon, the discount is recomputed from the new rent and its observer
                // updates the total. Without one, the total is computed directly.
                if(couponData.value !=  null){
                    when(couponData.value!!.type){
                        0 -> {
                            favorable.value = couponData.value!!.value
                        }

                        1 -> {
                            favorable.value = couponData.value!!.decreaseValue
                        }
                        2 -> {
                            val discountVal = (rentCost.value ?: 0).toDouble()
                            // Type 2 discount is in tenths. For rent 30000 and discount 8, 30000 −
                            // 30000 × 0.8 gives 6000 off.
                            favorable.value = (discountVal -discountVal * (couponData.value!!.discount.div(10.toDouble()))).toInt()
                        }
                    }

                }else{
                    calculateTotalCost()
                }
            })

            favorable.observe(this@CheckDayRentOrderFragment, Observer {
                tv_favorable.text = "-¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                tv_favorable_cost.text = "-¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                calculateTotalCost()
            })

            depositCost.observe(this@CheckDayRentOrderFragment, Observer {
                tv_deposit.text = "¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                // The deposit change takes the same path as the rent change. Percentage coupons
                // still apply to rent only.
                if(couponData.value !=  null){
                    when(couponData.value!!.type){
                        0 -> {
                            favorable.value = couponData.value!!.value
                        }

                        1 -> {
                            favorable.value = couponData.value!!.decreaseValue
                        }
                        2 -> {
                            val discountVal = (rentCost.value ?: 0).toDouble()
                            favorable.value = (discountVal -discountVal * (couponData.value!!.discount.div(10.toDouble()))).toInt()
                        }
                    }
                }else{
                    calculateTotalCost()
                }
            })

            totalCost.observe(this@CheckDayRentOrderFragment, Observer {
                tv_total_cost.text = "¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                tv_buttom_cost.text = "¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
            })

            couponData.observe(this@CheckDayRentOrderFragment, Observer {
                // Clearing the coupon sets the discount to 0. Type 0 uses value and type 1 uses
                // decreaseValue.
                favorable.value = it?.run {
                    when (type) {
                        0 -> {
                            value
                        }
                        1 -> {
                            decreaseValue
                        }
                        2 -> {
                            val discountVal = (rentCost.value ?: 0).toDouble()
                            (discountVal -discountVal * (couponData.value!!.discount.div(10.toDouble()))).toInt()
                        }
                        else -> {
                            // unknown coupon types leave the discount unchanged
                            return@Observer
                        }
                    }
                } ?: 0
            })

            token.observe(this@CheckDayRentOrderFragment, Observer {
                val authRunnable = Runnable {
                    var authTask =  AuthTask(activity)
                    var authResult = authTask.authV2(it,true)
                    Log.e("size",authResult.size.toString())
                    var message = Message()
                    message.what = 0
                    message.obj = authResult
                    authHandler.sendMessage(message)
                }

                // authV2 blocks until the user finishes, so it runs on its own thread and reports
                // back through authHandler.
                Thread(authRunnable).start()
            })
        }
    }

    private fun setupPickersAndClicks() {
        //startTime
        startTimePicker = g.a.a.g.b(context, g.a.a.i.g_2 { date, _ ->
            viewModel.run {

                endTime.value?.apply {
                    // The start must be strictly before the chosen end, so a same-day pair is
                    // rejected.
                    if (!date!!.before(this)) {
                        context?.let {
                            Toast.makeText(
                                it,
                                "入住日期不可晚于退租日期",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return@g_2
                    }
                }


                startTime.value = date
                // The coupon was picked against the old rent price, so a new date clears it, and
                // its observer sets the discount back to 0.
                couponData.value = null
            }

        }).apply {
            a(booleanArrayOf(true, true, true, false, false, false))
            a("取消")
            b("确定")
            b(resources.getColor(R.color.txt_black))
            d(resources.getColor(R.color.txt_black))
            a(resources.getColor(R.color.white))
            e(resources.getColor(R.color.white))
            b(true)
            c(Gravity.CENTER)
        }.let {

            // The start date can be chosen from tomorrow up to 15 days from now.
            val startCale = Calendar.getInstance()
            startCale.time = Date(System.currentTimeMillis())
            startCale.add(Calendar.DATE, 1)

            val endCale = Calendar.getInstance()
            endCale.time = Date(System.currentTimeMillis())
            endCale.add(Calendar.DATE, 15)

            it.a(startCale, endCale)
            it.a("年", "月", "日", "时", "分", "秒")
            it.a(true)
            return@let it.a()
        }

        g.h.a.b.a.a(ll_start_time).b(200L, TimeUnit.MILLISECONDS)!!.d(i.a.r.c<Unit> {
            startTimePicker.c(true)
        })

        //endTime
        g.h.a.b.a.a(ll_end_time).b(200L, TimeUnit.MILLISECONDS)!!.d(i.a.r.c<Unit> {
            viewModel.run {
                startTime.value?.apply {
                    // The picker is rebuilt on each tap because its earliest date depends on the
                    // current start. The end is at least one day after the start, with no upper
                    // bound.
                    endTimePicker = g.a.a.g.b(context, g.a.a.i.g_2 { date, _ ->
                        viewModel.run {
                            startTime.value?.apply {
                                if (!date!!.after(this)) {
                                    context?.let {
                                        Toast.makeText(it, "退租日期不可早于入住日期", Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                    return@g_2
                                }
                            }


                            endTime.value = date
                            couponData.value = null
                        }
                    }).apply {
                        a(booleanArrayOf(true, true, true, false, false, false))
                        a("取消")
                        b("确定")
                        b(resources.getColor(R.color.txt_black))
                        d(resources.getColor(R.color.txt_black))
                        a(resources.getColor(R.color.white))
                        e(resources.getColor(R.color.white))
                        b(true)
                        c(Gravity.CENTER)
                    }.let {

                        val startCale = Calendar.getInstance()
                        startCale.time = viewModel.startTime.value
                        startCale.add(Calendar.DATE, 1)


                        it.a(startCale, null)
                        it.a("年", "月", "日", "时", "分", "秒")
                        it.a(true)
                        return@let it.a()
                    }
                    endTimePicker.c(true)
                } ?: kotlin.run {
                    context?.let {
                        Toast.makeText(it, "请先选择入住日期", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        })

        g.h.a.b.a.a(ll_coupon).b(200L, TimeUnit.MILLISECONDS)!!.d(i.a.r.c<Unit> {
            startActivityForResult(Intent(context, CouponListActivity::class.java).apply {
                putExtra("couponId", viewModel.couponData.value?.let { it.couponId } ?: "")
                putExtra("isOrder", true)
                // Rent in fen lets the coupon list judge which coupons apply.
                putExtra("price", viewModel.rentCost.value ?: 0)
                putExtra("type", 1)
            }, 1)
        })

        g.h.a.b.a.a(ll_zhima).b(200L, TimeUnit.MILLISECONDS)!!.d(i.a.r.c<Unit> {
            viewModel.loadToken()
        })

        g.h.a.b.a.a(btn_check_order).b(200L, TimeUnit.MILLISECONDS)!!.d(i.a.r.c<Unit> {
            validateAndShowAgreement()
        })

        mAgreementDIalog.setListener(CallbackObserver<Boolean> {
            viewModel.submitRentOrder()
        })
    }

    private fun calculateRentDays(){
        viewModel.run {
            startTime.value?.apply {
                endTime.value?.apply {
                    // If start is after end, the old day count is kept. Equal dates give 0 days.
                    if (startTime.value!!.after(endTime.value)) {
                        return
                    }

                    // The millisecond difference is divided by 86,400,000 and truncated. A
                    // difference of 259,200,000 ms gives 3 days, and any part day is dropped.
                    var diffDays = (endTime.value!!.time - startTime.value!!.time) / (24 * 60 * 60 * 1000)
                    val dayCount = diffDays.toInt()
                    Log.e("dayTime ====","long == $diffDays, int == $dayCount")
                    dayTime.value = dayCount
                }
            }
        }
    }

    private fun calculateTotalCost() {
        viewModel.run {
            totalCost.value = (rentCost.value ?: 0).let { rentPrice ->
                val couponPrice = favorable.value ?: 0
                val depositPrice = depositCost.value ?: 0
                // A coupon never reduces the deposit. Rent 30000, coupon 5000 and deposit 20000
                // give 45000. With a 40000 coupon, only the 20000 deposit remains.
                if (rentPrice - couponPrice > 0) {
                    rentPrice + depositPrice - couponPrice
                } else {
                    depositPrice
                }.let { if (it < 0) 0 else it }
            }
        }
    }

    private fun refreshRentAndDeposit() {
        viewModel.run {
            // Rent is only set once the house is loaded. dayTime is non-null here because this is
            // called from its observer. Three days at 15000 give 45000.
            houseData.value?.apply {

                rentCost.value = dayTime.value!!
                    .times(houseData.value!!.price)
            }
            // The deposit of 20000 (shown as ¥ 200) is waived for users with isZhimaAuth.
            depositCost.value = if (userData.value?.isZhimaAuth == true) 0 else 20000
            calculateTotalCost()
        }
    }

    private fun validateAndShowAgreement() {
        viewModel.run {
            // The checks run in this order, and only the first missing item is reported.
            if (userData.value == null) {
                context?.let {
                    Toast.makeText(it, "未获取到用户信息", Toast.LENGTH_SHORT).show()
                }
                return
            }
            if (houseData.value == null) {
                context?.let {
                    Toast.makeText(it, "未获取到房屋信息", Toast.LENGTH_SHORT).show()
                }
                return
            }
            if (startTime.value == null) {
                context?.let {
                    Toast.makeText(it, "请选择入住时间", Toast.LENGTH_SHORT).show()
                }
                return
            }
            if (endTime.value == null) {
                context?.let {
                    Toast.makeText(it, "请选择退租日期", Toast.LENGTH_SHORT).show()
                }
                return
            }
            // The order is submitted from the dialog listener set up in setupPickersAndClicks, not
            // here.
            mAgreementDIalog.show(activity as AppCompatActivity, Bundle().apply { putInt("type", 0) })
        }
    }
}
