/*
 * Fills in a day-rental order form from a RentOrderViewModel shared with the host activity, and
 * recomputes the price whenever an input changes. Picking a stay or withdrawal date sets LiveData
 * whose observers derive the day count, then rent and deposit, then the coupon discount, and
 * finally orderPrice, which is shown twice. Coupons come back from CouponListActivity through
 * onActivityResult. Authorization runs Alipay's AuthTask on a worker thread and hands its result
 * to authHandler, and a granted result waives the deposit. The view model must be fetched in
 * onCreateView before onViewCreated registers observers and click handlers, and submitting goes
 * through field checks and the agreement dialog.
 */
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
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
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
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_check_day_rent_order.*

/**
 * 填写日租订单的订单信息
 */
class CheckDayRentOrderFragment : Fragment() {
    // Formats the chosen stay and withdrawal dates for display.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    // Created with the no-argument constructor, so it runs on the Looper of the thread that builds
    // the fragment. It receives the result that the worker thread started by the token observer
    // posts.
    @SuppressLint("HandlerLeak")
    private val authHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // msg.obj is the map returned by authV2, cast without a check.
            val result = AuthResult(msg.obj as Map<String, String>, true)

            // Only this status and code pair counts as success and goes on to viewModel.authZhima.
            // Anything else just shows a failure toast.
            if(result.resultStatus == "9000" && result.resultCode == "200"){
                viewModel.authZhima(result)
            }else{
                Toast.makeText(context,"授权失败",Toast.LENGTH_SHORT).show()
            }
        }
    }
    // Built on first use through AgreementDialog's no-argument constructor. Its submit listener is
    // attached in setupPickersAndClicks.
    private val mAgreementDIalog by lazy(::AgreementDialog)
    // Scoped to the activity, so any fragment of the same activity sees the same LiveData.
    private lateinit var viewModel: RentOrderViewModel
    private lateinit var startTimePicker: TimePickerView
    private lateinit var endTimePicker: TimePickerView

    // Handles the coupon list started with request code 1. Only result code 2 changes the coupon,
    // and any other result leaves it as it was.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //优惠券
        if (requestCode == 1 && resultCode == 2) {
            // isClear defaults to true, so a result without that extra removes the coupon.
            if (data!!.getBooleanExtra("isClear", true)) {
                viewModel.coupon.value = null
            } else {
                // Missing integer extras become 0, so an unknown coupon type arrives as type 0
                // with value 0.
                val coupon = CouponData().apply {
                    couponId = data.getStringExtra("couponId")
                    discount = data.getIntExtra("discount", 0)
                    type = data.getIntExtra("couponType", 0)
                    decreaseValue = data.getIntExtra("decreaseValue", 0)
                    value = data.getIntExtra("value", 0)
                }

                // Setting the coupon fires the coupon observer, which recomputes couponValue and
                // then the total.
                viewModel.coupon.value = coupon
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

        // Throws if the fragment is not attached to an activity.
        val activity = this.activity!!
        viewModel = ViewModelProviders.of(activity).get(RentOrderViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Observers and click handlers reach views through synthetic properties, so they can only be
    // set up once the view exists.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupPickersAndClicks()
    }

    private fun observeViewModel(){
        viewModel.apply {
            // Every observer is registered with the fragment itself as lifecycle owner.
            house.observe(this@CheckDayRentOrderFragment, Observer { house ->
                Glide.with(iv_cover).load(house.mainPic).into(iv_cover)
                tv_house_name.text = house.houseName
                // houseModel is used as the key into the houseModels dictionary.
                tv_house_model.text = FilterOptions.HouseDictionary.houseModels[house.houseModel]
                // Prices are stored in hundredths. For example, 12000 gives 120.0, a whole number,
                // so "120" is shown, while 12050 gives "120.5". The same formatting is repeated
                // for every amount below.
                tv_house_price.text = "¥ ${(house.price / 100.0).let { yuan -> if (yuan % 1 == 0.0) (house.price / 100).toString() else yuan.toString() }}"
                tv_house_num.text = house.identifier
            })

            user.observe(this@CheckDayRentOrderFragment, Observer {
                tv_id_num.text = it.idCard
                tv_phone.text = it.phone
                if (it.isZhimaAuth){
                    tv_zhima.text = "已授权"
                }else{
                    tv_zhima.text = "未授权"
                }
                // Once authorised, the row and button are disabled so authorisation is not started again.
                iv_zhima.isEnabled = !it.isZhimaAuth
                ll_zhima.isEnabled = !it.isZhimaAuth
                tv_username.text = it.name
            })

            // A granted authorization marks the user as authorized, which waives the deposit.
            zhimaAuth.observe(this@CheckDayRentOrderFragment, Observer {
                // Sets the flag on the existing user object without assigning user.value, so the
                // user observer does not fire again. The rent is refreshed only when a day count
                // exists, because refreshRentAndDeposit dereferences durationNum with !!.
                if (it.isAliAuth){
                    tv_zhima.text = "已授权"
                    user.value?.isZhimaAuth = true
                    if (durationNum.value != null) refreshRentAndDeposit()
                }else{
                    tv_zhima.text = "未授权"
                }
            })
            // Both date observers call calculateRentDays, which does nothing until both dates are
            // set.
            stayDate.observe(this@CheckDayRentOrderFragment, Observer {
                tv_start_time.text = dateFormat.format(it)
                calculateRentDays()
            })

            withdrawDate.observe(this@CheckDayRentOrderFragment, Observer {
                tv_end_time.text = dateFormat.format(it)
                calculateRentDays()
            })

            // Each new day count recomputes the rent, the deposit and the total.
            durationNum.observe(this@CheckDayRentOrderFragment, Observer {
                tv_rent_time.text = "${it}天"
                refreshRentAndDeposit()
            })

            // With a coupon set, this recomputes couponValue, and that observer then recomputes
            // the total. Without a coupon the total is computed directly. A coupon of an unlisted
            // type updates neither.
            rentUnit.observe(this@CheckDayRentOrderFragment, Observer {
                tv_rent_cost.text = "¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                if(coupon.value !=  null){
                    when(coupon.value!!.type){
                        0 -> {
                            couponValue.value = coupon.value!!.value
                        }

                        1 -> {
                            couponValue.value = coupon.value!!.decreaseValue
                        }
                        2 -> {
                            val discountVal = (rentUnit.value ?: 0).toDouble()
                            // discount is out of 10. With a rent of 30000 and a discount of 8, the
                            // result is 30000 - 30000 × 0.8 = 6000 off.
                            couponValue.value = (discountVal -discountVal * (coupon.value!!.discount.div(10.toDouble()))).toInt()
                        }
                    }

                }else{
                    calculateTotalCost()
                }
            })

            // Setting the value through LiveData dispatches even when it is unchanged, so every
            // assignment here recomputes the total.
            couponValue.observe(this@CheckDayRentOrderFragment, Observer {
                tv_favorable.text = "-¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                tv_favorable_cost.text = "-¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                calculateTotalCost()
            })

            // Mirrors the rentUnit observer. The type 2 discount is still based on rentUnit, not
            // on the deposit.
            deposit.observe(this@CheckDayRentOrderFragment, Observer {
                tv_deposit.text = "¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                if(coupon.value !=  null){
                    when(coupon.value!!.type){
                        0 -> {
                            couponValue.value = coupon.value!!.value
                        }

                        1 -> {
                            couponValue.value = coupon.value!!.decreaseValue
                        }
                        2 -> {
                            val discountVal = (rentUnit.value ?: 0).toDouble()
                            couponValue.value = (discountVal -discountVal * (coupon.value!!.discount.div(10.toDouble()))).toInt()
                        }
                    }
                }else{
                    calculateTotalCost()
                }
            })

            // Shows the total both in the cost summary and in the bottom bar.
            orderPrice.observe(this@CheckDayRentOrderFragment, Observer {
                tv_total_cost.text = "¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
                tv_buttom_cost.text = "¥ ${(it / 100.0).let { yuan -> if (yuan % 1 == 0.0) (it / 100).toString() else yuan.toString() }}"
            })

            // A null coupon sets couponValue to 0.
            coupon.observe(this@CheckDayRentOrderFragment, Observer {
                couponValue.value = it?.run {
                    when (type) {
                        0 -> {
                            value
                        }
                        1 -> {
                            decreaseValue
                        }
                        2 -> {
                            // If the rent has not been computed yet, this falls back to 0, so the
                            // discount is 0.
                            val discountVal = (rentUnit.value ?: 0).toDouble()
                            (discountVal -discountVal * (coupon.value!!.discount.div(10.toDouble()))).toInt()
                        }
                        else -> {
                            // unknown coupon types leave the discount unchanged
                            return@Observer
                        }
                    }
                } ?: 0
            })

            // Each token emission starts a new thread that runs authV2 with the token. The result
            // map is wrapped in a Message and sent to authHandler, which handles it on its own
            // thread.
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

                Thread(authRunnable).start()
            })
        }
    }

    // The stay-date picker is built once, with a range that is fixed when the view is set up.
    private fun setupPickersAndClicks() {
        //startTime
        startTimePicker = TimePickerBuilder(context, OnTimeSelectListener { date, _ ->
            viewModel.run {

                withdrawDate.value?.apply {
                    // Rejects a stay date on or after the withdrawal date, so the stay must begin
                    // at least one day before withdrawal. The check is skipped while no withdrawal
                    // date exists.
                    if (!date!!.before(this)) {
                        context?.let {
                            Toast.makeText(
                                it,
                                "入住日期不可晚于退租日期",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return@OnTimeSelectListener
                    }
                }


                stayDate.value = date
                // Changing the dates clears the coupon, which sets couponValue to 0 through the
                // coupon observer.
                coupon.value = null
            }

        }).apply {
            // Shows only year, month and day columns.
            setType(booleanArrayOf(true, true, true, false, false, false))
            setCancelText("取消")
            setSubmitText("确定")
            setSubmitColor(resources.getColor(R.color.txt_black))
            setCancelColor(resources.getColor(R.color.txt_black))
            setBgColor(resources.getColor(R.color.white))
            setTitleBgColor(resources.getColor(R.color.white))
            isCenterLabel(true)
            setContentTextSize(Gravity.CENTER)
        }.let {

            // The selectable range runs from tomorrow to 15 days from today, both counted from the
            // time the picker is built.
            val startCale = Calendar.getInstance()
            startCale.time = Date(System.currentTimeMillis())
            startCale.add(Calendar.DATE, 1)

            val endCale = Calendar.getInstance()
            endCale.time = Date(System.currentTimeMillis())
            endCale.add(Calendar.DATE, 15)

            it.setRangDate(startCale, endCale)
            it.setLabel("年", "月", "日", "时", "分", "秒")
            it.isDialog(true)
            return@let it.build()
        }

        // throttleFirst takes the first tap and ignores further taps within 200 ms.
        ll_start_time.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe(Consumer<Unit> {
            startTimePicker.show(true)
        })

        //endTime
        ll_end_time.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe(Consumer<Unit> {
            viewModel.run {
                stayDate.value?.apply {
                    // The end picker is rebuilt on every tap, so its range always starts from the
                    // current stay date.
                    endTimePicker = TimePickerBuilder(context, OnTimeSelectListener { date, _ ->
                        viewModel.run {
                            stayDate.value?.apply {
                                // Rejects any withdrawal date that is not strictly after the stay
                                // date.
                                if (!date!!.after(this)) {
                                    context?.let {
                                        Toast.makeText(it, "退租日期不可早于入住日期", Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                    return@OnTimeSelectListener
                                }
                            }


                            withdrawDate.value = date
                            coupon.value = null
                        }
                    }).apply {
                        setType(booleanArrayOf(true, true, true, false, false, false))
                        setCancelText("取消")
                        setSubmitText("确定")
                        setSubmitColor(resources.getColor(R.color.txt_black))
                        setCancelColor(resources.getColor(R.color.txt_black))
                        setBgColor(resources.getColor(R.color.white))
                        setTitleBgColor(resources.getColor(R.color.white))
                        isCenterLabel(true)
                        setContentTextSize(Gravity.CENTER)
                    }.let {

                        val startCale = Calendar.getInstance()
                        startCale.time = viewModel.stayDate.value
                        startCale.add(Calendar.DATE, 1)


                        // Starts the day after the stay date, with no upper bound.
                        it.setRangDate(startCale, null)
                        it.setLabel("年", "月", "日", "时", "分", "秒")
                        it.isDialog(true)
                        return@let it.build()
                    }
                    endTimePicker.show(true)
                } ?: kotlin.run {
                    // Reached when no stay date has been chosen yet.
                    context?.let {
                        Toast.makeText(it, "请先选择入住日期", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        })

        ll_coupon.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe(Consumer<Unit> {
            // Request code 1 matches the check in onActivityResult. The current coupon id is
            // passed, or an empty string when there is none, along with the rent, which is 0 when
            // it has not been computed.
            startActivityForResult(Intent(context, CouponListActivity::class.java).apply {
                putExtra("couponId", viewModel.coupon.value?.let { it.couponId } ?: "")
                putExtra("isOrder", true)
                putExtra("price", viewModel.rentUnit.value ?: 0)
                putExtra("type", 1)
            }, 1)
        })

        ll_zhima.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe(Consumer<Unit> {
            // Only requests a token. The token observer then runs the authorization.
            viewModel.loadToken()
        })

        btn_check_order.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe(Consumer<Unit> {
            validateAndShowAgreement()
        })

        // The callback ignores its Boolean argument and submits the order on every call.
        mAgreementDIalog.setListener(CallbackObserver<Boolean> {
            viewModel.submitRentOrder()
        })
    }

    // Counts whole days between the two dates by integer division of the millisecond gap. For
    // example, 259,200,000 ms / 86,400,000 gives 3. A gap of less than a full day truncates down.
    private fun calculateRentDays(){
        viewModel.run {
            stayDate.value?.apply {
                withdrawDate.value?.apply {
                    // A stay date after the withdrawal date leaves the previous day count
                    // unchanged.
                    if (stayDate.value!!.after(withdrawDate.value)) {
                        return
                    }

                    var diffDays = (withdrawDate.value!!.time - stayDate.value!!.time) / (24 * 60 * 60 * 1000)
                    val dayCount = diffDays.toInt()
                    Log.e("dayTime ====","long == $diffDays, int == $dayCount")
                    // Fires the durationNum observer, which updates the label and refreshes the
                    // rent and deposit.
                    durationNum.value = dayCount
                }
            }
        }
    }

    // Missing values count as 0. When the rent exceeds the coupon, the total is rent + deposit -
    // coupon. For example, 30000 + 20000 - 6000 gives 44000. Otherwise only the deposit is
    // charged, so a coupon of 40000 gives 20000. The result is never below 0.
    private fun calculateTotalCost() {
        viewModel.run {
            orderPrice.value = (rentUnit.value ?: 0).let { rentPrice ->
                val couponPrice = couponValue.value ?: 0
                val depositPrice = deposit.value ?: 0
                if (rentPrice - couponPrice > 0) {
                    rentPrice + depositPrice - couponPrice
                } else {
                    depositPrice
                }.let { if (it < 0) 0 else it }
            }
        }
    }

    // Callers must have set durationNum first. The rent is only computed when the house is loaded.
    private fun refreshRentAndDeposit() {
        viewModel.run {
            house.value?.apply {

                rentUnit.value = durationNum.value!!
                    .times(house.value!!.price)
            }
            // The deposit is 20000, shown as ¥ 200, unless the user is authorized, in which case
            // it is 0.
            deposit.value = if (user.value?.isZhimaAuth == true) 0 else 20000
            // The rentUnit and deposit observers also recompute the total or coupon, so the total
            // may be set several times in one refresh.
            calculateTotalCost()
        }
    }

    // The checks run in this order, and the first missing value shows its toast and stops. The
    // dialog opens with type 0 only when user, house and both dates are present.
    private fun validateAndShowAgreement() {
        viewModel.run {
            if (user.value == null) {
                context?.let {
                    Toast.makeText(it, "未获取到用户信息", Toast.LENGTH_SHORT).show()
                }
                return
            }
            if (house.value == null) {
                context?.let {
                    Toast.makeText(it, "未获取到房屋信息", Toast.LENGTH_SHORT).show()
                }
                return
            }
            if (stayDate.value == null) {
                context?.let {
                    Toast.makeText(it, "请选择入住时间", Toast.LENGTH_SHORT).show()
                }
                return
            }
            if (withdrawDate.value == null) {
                context?.let {
                    Toast.makeText(it, "请选择退租日期", Toast.LENGTH_SHORT).show()
                }
                return
            }
            // Assumes the host activity is an AppCompatActivity, and the cast fails otherwise.
            mAgreementDIalog.show(activity as AppCompatActivity, Bundle().apply { putInt("type", 0) })
        }
    }
}
