/*
 * Drives the rent-order confirmation screen: it shows house and tenant details, lets the tenant
 * pick a start date and lease length, applies a coupon and starts Alipay authorization. Every
 * value lives in a RentOrderViewModel scoped to the host activity, and the fragment's observers
 * form a chain. A changed start date, lease length or user recomputes the end date, then rent and
 * deposit, then the coupon amount and finally the total. Amounts are integers that the labels show
 * divided by 100. An order is submitted only after the agreement dialog's callback fires, and
 * authorization results come back through a Handler.
 */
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.CouponListActivity
import com.privebex.shisanyi.data.CouponData
import com.privebex.shisanyi.dialog.AgreementDialog
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.util.AuthResult
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils.Companion.showDialog
import com.privebex.shisanyi.viewmodel.RentOrderViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 确认订单填充信息页面
 */
class CheckRentOrderFragment : Fragment() {

    /**
     * Assigned in onCreateView from the activity's ViewModelProvider, so other components that ask
     * the same activity for RentOrderViewModel see the same order state.
     */
    private lateinit var viewModel: RentOrderViewModel
    private lateinit var startTimePicker: TimePickerView
    private lateinit var rentTimePicker: OptionsPickerView<Int>
    /**
     * Created on first use; setupPickers attaches its confirm callback and submitOrder shows it.
     */
    private val agreementDialog: AgreementDialog by lazy {
        AgreementDialog()
    }

    /**
     * Used only to render the start and end date labels.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_check_rent_order, container, false)
        // The !! means this throws if the fragment is not attached to an activity.
        viewModel = ViewModelProviders.of(activity!!).get(RentOrderViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Both steps read the fragment's view, which is first available here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupPickers()
    }

    /**
     * Checks the required inputs in a fixed order and toasts only the first one missing; when all
     * are present it opens the agreement dialog instead of submitting, and submission happens in
     * that dialog's listener.
     */
    private fun submitOrder() {
        if (viewModel.user.value == null) {
            context?.let { Toast.makeText(it, "未获取到用户信息", Toast.LENGTH_SHORT).show() }
            return
        }
        if (viewModel.house.value == null) {
            context?.let { Toast.makeText(it, "未获取到房屋信息", Toast.LENGTH_SHORT).show() }
            return
        }
        if (viewModel.stayDate.value == null) {
            context?.let { Toast.makeText(it, "请选择入住时间", Toast.LENGTH_SHORT).show() }
            return
        }
        if (viewModel.durationNum.value == null) {
            context?.let { Toast.makeText(it, "请选择租期", Toast.LENGTH_SHORT).show() }
            return
        }
        agreementDialog.showDialog(
            activity as AppCompatActivity,
            Bundle().apply { putInt("type", 0) })
    }

    /**
     * Derives the move-out date as the start date plus the lease in months; Calendar clamps the
     * day, so the 31st plus one month lands on the last day of a shorter month.
     */
    private fun updateEndTime() {
        //设置结束时间
        val stayDate = viewModel.stayDate.value ?: return
        val durationNum = viewModel.durationNum.value ?: return
        val calendar = Calendar.getInstance()
        calendar.time = stayDate
        calendar.add(Calendar.MONTH, durationNum)
        viewModel.withdrawDate.value = calendar.time

        updateRentAndDeposit()
    }

    private fun updateRentAndDeposit() {
        // Rent is months times the monthly price, so 3 months at 200000 gives 600000; the deposit
        // is one month's price unless the user has Zhima authorization, in which case it is 0.
        if (viewModel.durationNum.value == null || viewModel.house.value == null) return
        //设置租金
        viewModel.rentUnit.value = viewModel.durationNum.value!! * viewModel.house.value!!.price

        //设置押金
        viewModel.deposit.value = if (viewModel.user.value?.isZhimaAuth == true) {
            0
        } else {
            viewModel.house.value!!.price
        }

        updateTotalCost()
    }

    /**
     * The coupon is subtracted only when it is smaller than the rent, so it never reduces the
     * deposit: rent 600000, deposit 200000 and coupon 50000 give 750000, while a coupon of 700000
     * leaves just the deposit, 200000.
     */
    private fun updateTotalCost() {
        val rent = viewModel.rentUnit.value ?: 0
        var deposit = viewModel.deposit.value ?: 0
        val couponValue = viewModel.couponValue.value ?: 0

        if ((rent - couponValue) > 0) {
            deposit = rent + deposit - couponValue
        }
        // Clamps the total so it is never negative.
        deposit = if (deposit < 0) 0 else deposit
        viewModel.orderPrice.value = deposit
    }

    /**
     * 初始化时间选择器
     */
    private fun setupPickers() {
        // Choosing a date also clears the coupon, and the coupon observer then resets the coupon
        // amount to 0, so any coupon has to be chosen again afterwards.
        val startTimePickerBuilder = TimePickerBuilder(context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                viewModel.stayDate.value = date

                //清空优惠券
                viewModel.coupon.value = null
            }
        })
        // Only the year, month and day columns are shown; the hour, minute and second labels set
        // below have no visible column.
        startTimePickerBuilder.setType(booleanArrayOf(true, true, true, false, false, false))
        startTimePickerBuilder.setCancelText("取消")
        startTimePickerBuilder.setSubmitText("确定")
        startTimePickerBuilder.setSubmitColor(resources.getColor(R.color.txt_black))
        startTimePickerBuilder.setCancelColor(resources.getColor(R.color.txt_black))
        startTimePickerBuilder.setBgColor(resources.getColor(R.color.white))
        startTimePickerBuilder.setTitleBgColor(resources.getColor(R.color.white))
        startTimePickerBuilder.isCenterLabel(true)
        startTimePickerBuilder.setContentTextSize(17)
        // Allowed start dates run from one day after now to fifteen days after now.
        val startTimeMinCalendar = Calendar.getInstance()
        startTimeMinCalendar.time = Date(System.currentTimeMillis())
        startTimeMinCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val startTimeMaxCalendar = Calendar.getInstance()
        startTimeMaxCalendar.time = Date(System.currentTimeMillis())
        startTimeMaxCalendar.add(Calendar.DAY_OF_MONTH, 15)
        startTimePickerBuilder.setRangDate(startTimeMinCalendar, startTimeMaxCalendar)
        startTimePickerBuilder.setLabel("年", "月", "日", "时", "分", "秒")
        startTimePickerBuilder.isDialog(true)
        startTimePicker = startTimePickerBuilder.build()

        //租期选择控件
        val durationDialogBuilder = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                // options1 is an index into leaseMonths, the same list given to setPicker below;
                // the second and third columns are unused.
                viewModel.durationNum.value = FilterOptions.leaseMonths[options1]

                //清空优惠券
                viewModel.coupon.value = null
            }
        })
        durationDialogBuilder.setCancelText("取消")
        durationDialogBuilder.setSubmitText("确定")
        durationDialogBuilder.setSubmitColor(resources.getColor(R.color.txt_black))
        durationDialogBuilder.setCancelColor(resources.getColor(R.color.txt_black))
        durationDialogBuilder.setBgColor(resources.getColor(R.color.white))
        durationDialogBuilder.setTitleBgColor(resources.getColor(R.color.white))
        durationDialogBuilder.isCenterLabel(true)
        durationDialogBuilder.setContentTextSize(17)
        durationDialogBuilder.setLabels("个月", "", "")
        durationDialogBuilder.isDialog(true)
        // Only the month column wraps around when scrolled, and the first entry is preselected.
        durationDialogBuilder.setCyclic(true, false, false)
        durationDialogBuilder.setSelectOptions(0)
        rentTimePicker = durationDialogBuilder.build()
        rentTimePicker.setPicker(FilterOptions.leaseMonths)


        // throttleFirst keeps the first tap and drops any further taps within 200 ms, which stops
        // double taps from opening a picker twice.
        view!!.findViewById<LinearLayout>(R.id.ll_rent_time).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //弹出租期选择
            rentTimePicker.show(true)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_start_time).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //弹出入住时间选择
            startTimePicker.show(true)
        }
        // Request code 1 is the code onActivityResult checks for the coupon result.
        view!!.findViewById<LinearLayout>(R.id.ll_coupon).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //点击优惠券，进入优惠券界面
            startActivityForResult(Intent(
                context,
                CouponListActivity::class.java
            ).apply {
                putExtra("couponId", viewModel.coupon.value?.couponId ?: "")
                putExtra("isOrder", true)
                // Passes the current rent in hundredths, or 0 before any rent has been computed.
                putExtra("price", viewModel.rentUnit.value ?: 0)
                putExtra("type", 1)
            }, 1)
        }
        view!!.findViewById<Button>(R.id.btn_save_order).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //点击保存订单
            submitOrder()
        }
        // loadToken is expected to publish a value to token, whose observer starts the Alipay
        // authorization.
        view!!.findViewById<LinearLayout>(R.id.ll_zhima).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //点击芝麻信用授权
            viewModel.loadToken()
        }
        // This callback is the only place here that calls submitRentOrder.
        agreementDialog.setListener(CallbackObserver<Boolean> {
            viewModel.submitRentOrder()
        })
    }

    private fun observeViewModel() {
        // Fills the house card; houseModel is used as the key into roomOptions for the room-type
        // label.
        viewModel.house.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<ImageView>(R.id.iv_cover).let { cover ->
                Glide.with(cover).load(it.mainPic).into(cover)
            }
            view!!.findViewById<TextView>(R.id.tv_house_name).text = it.houseName
            view!!.findViewById<TextView>(R.id.tv_house_model).text =
                FilterOptions.roomOptions[it.houseModel]
            // Prices are stored in hundredths: 150000 prints as ¥ 1500 and 150050 prints as ¥
            // 1500.5.
            view!!.findViewById<TextView>(R.id.tv_house_price).text =
                "¥ ${if (it.price.toDouble() / 100.toDouble() % 1 == 0.0) "${it.price.toInt() / 100}" else "${it.price.toDouble() / 100.toDouble()}"}"
            view!!.findViewById<TextView>(R.id.tv_house_num).text = it.identifier
        })

        viewModel.user.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.tv_id_num).text = it.idCard
            view!!.findViewById<TextView>(R.id.tv_phone).text = it.phone
            view!!.findViewById<TextView>(R.id.tv_zhima).text = if (it.isZhimaAuth) "已授权" else "未授权"
            // Once authorized, the Zhima row and icon are disabled so authorization is not started again.
            view!!.findViewById<ImageView>(R.id.iv_zhima).isEnabled = !it.isZhimaAuth
            view!!.findViewById<LinearLayout>(R.id.ll_zhima).isEnabled = !it.isZhimaAuth
            view!!.findViewById<TextView>(R.id.tv_username).text = it.name
            // The deposit depends on the user's authorization, so every user update re-runs the
            // cost chain.
            updateEndTime()
        })

        // A granted authorization marks the user as authorized, so the user observer waives the deposit.
        viewModel.zhimaAuth.observe(viewLifecycleOwner, Observer {
            // apply changes the existing user object, and assigning it back is what notifies the
            // user observer.
            if (it.isAliAuth) viewModel.user.value?.let { user -> viewModel.user.value = user.apply { isZhimaAuth = true } }
        })

        // Each new start date updates the label and recomputes the end date and costs.
        viewModel.stayDate.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.tv_start_time).text = dateFormat.format(it)
            updateEndTime()
        })

        // Each new lease length updates the label and recomputes the end date and costs.
        viewModel.durationNum.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.tv_rent_time).text = "${it}个月"
            updateEndTime()
        })

        viewModel.withdrawDate.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.tv_end_time).text = dateFormat.format(it)
        })

        // With a coupon present the coupon amount is recomputed, and the couponValue observer then
        // updates the total; without one the total is updated directly.
        viewModel.deposit.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.tv_deposit).text =
                "¥ ${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"

            //优惠券不为空，则根据优惠券计算优惠
            if (viewModel.coupon.value != null) {
                viewModel.couponValue.value =
                    when (viewModel.coupon.value!!.type) {
                        0 -> {
                            viewModel.coupon.value!!.value
                        }
                        1 -> {
                            viewModel.coupon.value!!.decreaseValue
                        }
                        2 -> {
                            val rentUnit = (viewModel.rentUnit.value ?: 0).toDouble()
                            val discount = viewModel.coupon.value!!.discount.toDouble()
                            // discount is in tenths, so a discount of 8 on rent 600000 saves
                            // 600000 - 0.8 × 600000 = 120000, truncated to an Int.
                            val couponValue = rentUnit - (discount / 10.0 * rentUnit)
                            couponValue.toInt()
                        }
                        else -> {
                            // A coupon type other than 0, 1 or 2 leaves couponValue and the total
                            // unchanged.
                            return@Observer
                        }
                    }
            } else {
                updateTotalCost()
            }
        })

        // Repeats the deposit observer's logic, because a type 2 discount is a share of the rent
        // and must follow every rent change.
        viewModel.rentUnit.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.tv_rent_cost).text =
                "¥ ${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"

            //优惠券不为空，则根据优惠券计算优惠
            if (viewModel.coupon.value != null) {
                viewModel.couponValue.value =
                    when (viewModel.coupon.value!!.type) {
                        0 -> {
                            viewModel.coupon.value!!.value
                        }
                        1 -> {
                            viewModel.coupon.value!!.decreaseValue
                        }
                        2 -> {
                            val rentUnit = (viewModel.rentUnit.value ?: 0).toDouble()
                            val discount = viewModel.coupon.value!!.discount.toDouble()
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

        // The same amount fills two labels with a minus sign, and then the total is recalculated.
        viewModel.couponValue.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.tv_coupon).text =
                "-¥${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"
            view!!.findViewById<TextView>(R.id.tv_coupon_str).text =
                "-¥${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"

            updateTotalCost()
        })

        viewModel.orderPrice.observe(viewLifecycleOwner, Observer {
            view!!.findViewById<TextView>(R.id.tv_total_cost).text =
                "¥ ${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"

            //更新用于支付的总额
            view!!.findViewById<TextView>(R.id.tv_buttom_cost).text =
                "¥ ${if (it.toDouble() / 100.toDouble() % 1 == 0.0) "${it.toInt() / 100}" else "${it.toDouble() / 100.toDouble()}"}"
        })

        // Converts the chosen coupon into an amount: type 0 takes value, type 1 takes
        // decreaseValue and type 2 takes the discount share of the rent. A null coupon sets the
        // amount to 0, which restores the full total.
        viewModel.coupon.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                when (it.type) {
                    0 -> {
                        //直减
                        viewModel.couponValue.value = it.value
                    }
                    1 -> {
                        //消减
                        viewModel.couponValue.value = it.decreaseValue
                    }
                    2 -> {
                        //折扣
                        val rentUnit = (viewModel.rentUnit.value ?: 0).toDouble()
                        val discount = viewModel.coupon.value!!.discount.toDouble()
                        val couponValue = rentUnit - (discount / 10.0 * rentUnit)
                        viewModel.couponValue.value = couponValue.toInt()
                    }
                    else -> {
                        return@Observer
                    }
                }
            } else {
                viewModel.couponValue.value = 0
            }
        })

        //授权Token监听
        viewModel.token.observe(viewLifecycleOwner, Observer {
            // authV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
            // map is posted to payHandler as a message with what 0.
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

        // Handles only results from the coupon list, which uses request code 1, and only when that
        // screen returns result code 2.
        if (requestCode == 1 && resultCode == 2) {
            // isClear defaults to true, so a result without that extra clears the coupon.
            if (data!!.getBooleanExtra("isClear", true)) {
                viewModel.coupon.value = null
            } else {
                // Builds the coupon from the extras, with 0 for any missing number; setting it
                // fires the coupon observer, which recomputes the amount and the total.
                viewModel.coupon.value = CouponData().apply {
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
