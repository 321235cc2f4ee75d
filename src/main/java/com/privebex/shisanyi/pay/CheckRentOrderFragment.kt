package com.privebex.shisanyi.pay

import android.annotation.SuppressLint
import android.content.Intent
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
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alipay.sdk.app.AuthTask
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.CouponListActivity
import com.privebex.shisanyi.data.CouponData
import com.privebex.shisanyi.dialog.AgreementDialog
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.util.AuthResult
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.showDialog
import com.privebex.shisanyi.viewmodel.RentOrderViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 确认订单填充信息页面
 */
class CheckRentOrderFragment : Fragment() {

    private lateinit var viewModel: RentOrderViewModel
    private lateinit var startTimePicker: g.a.a.k.c
    private lateinit var rentTimePicker: g.a.a.k.b<Int>
    private val agreementDialog: AgreementDialog by lazy {
        AgreementDialog()
    }

    /**
     * Used only from LiveData observers, which run on the main thread.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_check_rent_order, container, false)
        // The ViewModel is scoped to the host activity, so this fragment shares house, user, time
        // and cost state with anything else in that activity.
        viewModel = ViewModelProviders.of(activity!!).get(RentOrderViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before setupPickers. Both read view!!, which is only non-null
        // from this callback until onDestroyView.
        observeViewModel()
        setupPickers()
    }

    /**
     * The checks run in a fixed order, and only the first missing value is reported.
     */
    private fun submitOrder() {
        if (viewModel.userData.value == null) {
            context?.let { Toast.makeText(it, "未获取到用户信息", Toast.LENGTH_SHORT).show() }
            return
        }
        if (viewModel.houseData.value == null) {
            context?.let { Toast.makeText(it, "未获取到房屋信息", Toast.LENGTH_SHORT).show() }
            return
        }
        if (viewModel.startTime.value == null) {
            context?.let { Toast.makeText(it, "请选择入住时间", Toast.LENGTH_SHORT).show() }
            return
        }
        if (viewModel.dayTime.value == null) {
            context?.let { Toast.makeText(it, "请选择租期", Toast.LENGTH_SHORT).show() }
            return
        }
        agreementDialog.showDialog(
            activity as AppCompatActivity,
            Bundle().apply { putInt("type", 0) })
    }

    private fun updateEndTime() {
        //设置结束时间
        val stayDate = viewModel.startTime.value ?: return
        val durationNum = viewModel.dayTime.value ?: return
        val calendar = Calendar.getInstance()
        calendar.time = stayDate
        // Calendar clamps the day to the target month's length, so January 31 plus 1 month gives
        // the last day of February.
        calendar.add(Calendar.MONTH, durationNum)
        viewModel.endTime.value = calendar.time

        updateRentAndDeposit()
    }

    /**
     * Requires dayTime and houseData to be set. Rent is the number of months times the monthly
     * price. The deposit is one month's price, or 0 once Zhima credit is authorized. Example: 3
     * months at 150000 gives rent 450000.
     */
    private fun updateRentAndDeposit() {
        //设置租金
        viewModel.rentCost.value = viewModel.dayTime.value!! * viewModel.houseData.value!!.price

        //设置押金
        viewModel.depositCost.value = if (viewModel.userData.value?.isZhimaAuth == true) {
            0
        } else {
            viewModel.houseData.value!!.price
        }

        updateTotalCost()
    }

    /**
     * Amounts are in hundredths of a yuan. The rent, less the coupon, is added to the deposit only
     * while the rent exceeds the coupon; otherwise the total is the deposit alone. Example: rent
     * 300000, deposit 100000, coupon 50000 gives 350000. A coupon of 400000 gives 100000.
     */
    private fun updateTotalCost() {
        val rent = viewModel.rentCost.value ?: 0
        var deposit = viewModel.depositCost.value ?: 0
        val couponValue = viewModel.favorable.value ?: 0

        if ((rent - couponValue) > 0) {
            deposit = rent + deposit - couponValue
        }
        // Clamps the total so it is never negative.
        deposit = if (deposit < 0) 0 else deposit
        viewModel.totalCost.value = deposit
    }

    /**
     * 初始化时间选择器
     */
    private fun setupPickers() {
        val startTimePickerBuilder = g.a.a.g.b(context, object : g.a.a.i.g {
            override fun a(date: Date?, v: View?) {
                viewModel.startTime.value = date

                //清空优惠券
                viewModel.couponData.value = null
            }
        })
        startTimePickerBuilder.a(booleanArrayOf(true, true, true, false, false, false))
        startTimePickerBuilder.a("取消")
        startTimePickerBuilder.b("确定")
        startTimePickerBuilder.b(resources.getColor(R.color.txt_black))
        startTimePickerBuilder.d(resources.getColor(R.color.txt_black))
        startTimePickerBuilder.a(resources.getColor(R.color.white))
        startTimePickerBuilder.e(resources.getColor(R.color.white))
        startTimePickerBuilder.b(true)
        startTimePickerBuilder.c(17)
        // Move-in dates run from tomorrow to 15 days from now, counted from the current clock.
        val startTimeMinCalendar = Calendar.getInstance()
        startTimeMinCalendar.time = Date(System.currentTimeMillis())
        startTimeMinCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val startTimeMaxCalendar = Calendar.getInstance()
        startTimeMaxCalendar.time = Date(System.currentTimeMillis())
        startTimeMaxCalendar.add(Calendar.DAY_OF_MONTH, 15)
        startTimePickerBuilder.a(startTimeMinCalendar, startTimeMaxCalendar)
        startTimePickerBuilder.a("年", "月", "日", "时", "分", "秒")
        startTimePickerBuilder.a(true)
        startTimePicker = startTimePickerBuilder.a()

        //租期选择控件
        val durationDialogBuilder = g.a.a.g.a(context, object : g.a.a.i.e {
            override fun a(options1: Int, option2: Int, options3: Int, v: View?) {
                // options1 indexes the same FilterOptions.leaseMonths list given to the picker
                // below.
                viewModel.dayTime.value = FilterOptions.leaseMonths[options1]

                //清空优惠券
                viewModel.couponData.value = null
            }
        })
        durationDialogBuilder.a("取消")
        durationDialogBuilder.b("确定")
        durationDialogBuilder.b(resources.getColor(R.color.txt_black))
        durationDialogBuilder.e(resources.getColor(R.color.txt_black))
        durationDialogBuilder.a(resources.getColor(R.color.white))
        durationDialogBuilder.f(resources.getColor(R.color.white))
        durationDialogBuilder.b(true)
        durationDialogBuilder.c(17)
        durationDialogBuilder.a("个月", "", "")
        durationDialogBuilder.a(true)
        durationDialogBuilder.a(true, false, false)
        durationDialogBuilder.d(0)
        rentTimePicker = durationDialogBuilder.a()
        rentTimePicker.a(FilterOptions.leaseMonths)


        view!!.findViewById<LinearLayout>(R.id.ll_rent_time).clicks().b(200, TimeUnit.MILLISECONDS).d {
            //弹出租期选择
            rentTimePicker.c(true)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_start_time).clicks().b(200, TimeUnit.MILLISECONDS).d {
            //弹出入住时间选择
            startTimePicker.c(true)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_coupon).clicks().b(200, TimeUnit.MILLISECONDS).d {
            //点击优惠券，进入优惠券界面
            startActivityForResult(Intent(
                context,
                CouponListActivity::class.java
            ).apply {
                // An empty string is sent when no coupon is selected. The current rent is passed
                // as "price".
                putExtra("couponId", viewModel.couponData.value?.couponId ?: "")
                putExtra("isOrder", true)
                putExtra("price", viewModel.rentCost.value ?: 0)
                putExtra("type", 1)
            }, 1)
        }
        view!!.findViewById<Button>(R.id.btn_save_order).clicks().b(200, TimeUnit.MILLISECONDS).d {
            //点击保存订单
            submitOrder()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_zhima).clicks().b(200, TimeUnit.MILLISECONDS).d {
            //点击芝麻信用授权
            viewModel.loadToken()
        }
        // The order is submitted only from the agreement dialog's callback, which submitOrder
        // opens once its four checks pass.
        agreementDialog.setListener(CallbackObserver<Boolean> {
            viewModel.submitRentOrder()
        })
    }

    private fun observeViewModel() {
        viewModel.houseData.observe(this, Observer {
            view!!.findViewById<ImageView>(R.id.iv_cover).let { cover ->
                Glide.with(cover).load(it.mainPic).into(cover)
            }
            view!!.findViewById<TextView>(R.id.tv_house_name).text = it.houseName
            view!!.findViewById<TextView>(R.id.tv_house_model).text =
                FilterOptions.roomOptions[it.houseModel]
            // Shows whole yuan when the price divides evenly by 100, otherwise the decimal value.
            // Example: 150000 shows "¥ 1500" and 150050 shows "¥ 1500.5".
            view!!.findViewById<TextView>(R.id.tv_house_price).text =
                "¥ ${if (it.price.toDouble() / 100.toDouble() % 1 == 0.0) "${it.price.toInt() / 100}" else "${it.price.toDouble() / 100.toDouble()}"}"
            view!!.findViewById<TextView>(R.id.tv_house_num).text = it.identifier
        })

        viewModel.userData.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_id_num).text = it.idCard
            view!!.findViewById<TextView>(R.id.tv_phone).text = it.phone
            view!!.findViewById<TextView>(R.id.tv_zhima).text = if (it.isZhimaAuth) "已授权" else "未授权"
            // Once authorized, the Zhima entry icon is disabled.
            view!!.findViewById<ImageView>(R.id.iv_zhima).isEnabled = !it.isZhimaAuth
            view!!.findViewById<TextView>(R.id.tv_username).text = it.name
        })

        viewModel.startTime.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_start_time).text = dateFormat.format(it)
            updateEndTime()
        })

        viewModel.dayTime.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_rent_time).text = "${it}个月"
            updateEndTime()
        })

        viewModel.endTime.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_end_time).text = dateFormat.format(it)
        })

        viewModel.depositCost.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_deposit).text =
                "¥ ${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"

            //优惠券不为空，则根据优惠券计算优惠
            if (viewModel.couponData.value != null) {
                viewModel.favorable.value =
                    when (viewModel.couponData.value!!.type) {
                        0 -> {
                            viewModel.couponData.value!!.value
                        }
                        1 -> {
                            viewModel.couponData.value!!.decreaseValue
                        }
                        2 -> {
                            // A type 2 discount is on a scale of 10, so the coupon saves the rest
                            // of the rent. Example: rent 300000 and discount 8 give 300000 -
                            // 240000 = 60000. toInt truncates any fraction.
                            val rentUnit = (viewModel.rentCost.value ?: 0).toDouble()
                            val discount = viewModel.couponData.value!!.discount.toDouble()
                            val couponValue = rentUnit - (discount / 10.0 * rentUnit)
                            couponValue.toInt()
                        }
                        else -> {
                            // For an unknown coupon type, favorable and the total are left
                            // unchanged.
                            return@Observer
                        }
                    }
            } else {
                updateTotalCost()
            }
        })

        viewModel.rentCost.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_rent_cost).text =
                "¥ ${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"

            //优惠券不为空，则根据优惠券计算优惠
            if (viewModel.couponData.value != null) {
                viewModel.favorable.value =
                    when (viewModel.couponData.value!!.type) {
                        0 -> {
                            viewModel.couponData.value!!.value
                        }
                        1 -> {
                            viewModel.couponData.value!!.decreaseValue
                        }
                        2 -> {
                            val rentUnit = (viewModel.rentCost.value ?: 0).toDouble()
                            val discount = viewModel.couponData.value!!.discount.toDouble()
                            val couponValue = rentUnit - (discount / 10.0 * rentUnit)
                            couponValue.toInt()
                        }
                        else -> {
                            return@Observer
                        }
                    }
            } else {
                updateTotalCost()
            }
        })

        viewModel.favorable.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_coupon).text =
                "-¥${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"
            view!!.findViewById<TextView>(R.id.tv_coupon_str).text =
                "-¥${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"

            updateTotalCost()
        })

        viewModel.totalCost.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.tv_total_cost).text =
                "¥ ${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"

            //更新用于支付的总额
            view!!.findViewById<TextView>(R.id.tv_buttom_cost).text =
                "¥ ${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"
        })

        viewModel.couponData.observe(this, Observer {
            if (it != null) {
                when (it.type) {
                    0 -> {
                        //直减
                        viewModel.favorable.value = it.value
                    }
                    1 -> {
                        //消减
                        viewModel.favorable.value = it.decreaseValue
                    }
                    2 -> {
                        //折扣
                        val rentUnit = (viewModel.rentCost.value ?: 0).toDouble()
                        val discount = viewModel.couponData.value!!.discount.toDouble()
                        val couponValue = rentUnit - (discount / 10.0 * rentUnit)
                        viewModel.favorable.value = couponValue.toInt()
                    }
                    else -> {
                        return@Observer
                    }
                }
            } else {
                // Clearing the coupon resets the saving to 0, which also recalculates the total
                // through the favorable observer.
                viewModel.favorable.value = 0
            }
        })

        //授权Token监听
        viewModel.token.observe(this, Observer {
            // authV2 runs on a worker thread. Its result map is handed to payHandler, which is the
            // only code here that touches the UI or the ViewModel.
            val payTask = Runnable {
                val alipay = AuthTask(activity)
                val result = alipay.authV2(it, true)

                Log.e("size", result.size.toString())
                val msg = Message()
                msg.what = 0
                msg.obj = result
                payHandler.sendMessage(msg)
            }

            //在子线程中调用
            Thread(payTask).start()
        })
    }

    /**
     * 处理支付宝授权结果
     */
    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val authResult =
                AuthResult(msg.obj as Map<String, String>, true)
            // Authorization counts only when both resultStatus is "9000" and resultCode is "200".
            // Any other pair shows a failure toast.
            if (authResult.resultStatus == "9000" && authResult.resultCode == "200") {
                viewModel.authZhima(authResult)
            } else {
                // 其他状态值则为授权失败
                Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only resultCode 2 from request 1 changes the coupon.
        if (requestCode == 1 && resultCode == 2) {
            // isClear defaults to true, so a result without that extra clears the coupon.
            if (data!!.getBooleanExtra("isClear", true)) {
                viewModel.couponData.value = null
            } else {
                viewModel.couponData.value = CouponData().apply {
                    couponId = data.getStringExtra("couponId")
                    discount = data.getIntExtra("discount", 0)
                    type = data.getIntExtra("couponType", 0)
                    decreaseValue = data.getIntExtra("decreaseValue", 0)
                    value = data.getIntExtra("value", 0)
                }
            }
        }
    }
}
