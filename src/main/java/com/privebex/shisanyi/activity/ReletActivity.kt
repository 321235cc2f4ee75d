/*
 * Runs the screen for applying to renew a rental order, in one of two modes chosen by the "unit"
 * intent extra: 0 picks a move-out date with a day picker, and any other value picks a number of
 * months. Picker choices are written into the view model's LiveData, and the observers here show
 * them and derive either a day count or a new end date from the "endTime" extra. Setting orderNo
 * loads the order, and the order's state drives which buttons show and the progress bar.
 * observeViewModel must run before initViews, because initViews writes to the view model it
 * creates.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ViewIds.btn_back
import com.privebex.shisanyi.ViewIds.btn_order
import com.privebex.shisanyi.ViewIds.btn_submit
import com.privebex.shisanyi.ViewIds.iv_input_indo
import com.privebex.shisanyi.ViewIds.iv_result
import com.privebex.shisanyi.ViewIds.iv_time
import com.privebex.shisanyi.ViewIds.iv_varify
import com.privebex.shisanyi.ViewIds.layout_bar
import com.privebex.shisanyi.ViewIds.ll_input
import com.privebex.shisanyi.ViewIds.ll_time
import com.privebex.shisanyi.ViewIds.ll_wait
import com.privebex.shisanyi.ViewIds.tv_apply
import com.privebex.shisanyi.ViewIds.tv_input
import com.privebex.shisanyi.ViewIds.tv_result
import com.privebex.shisanyi.ViewIds.tv_time
import com.privebex.shisanyi.ViewIds.tv_time_range
import com.privebex.shisanyi.ViewIds.tv_time_title
import com.privebex.shisanyi.ViewIds.tv_time_type
import com.privebex.shisanyi.ViewIds.view_apply_left
import com.privebex.shisanyi.ViewIds.view_apply_right
import com.privebex.shisanyi.ViewIds.view_input_right
import com.privebex.shisanyi.ViewIds.view_result_left
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.RentOrderOperationViewModel
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.jakewharton.rxbinding3.view.clicks
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class ReletActivity : BaseActivity() {

    /**
     * Assigned only in observeViewModel. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: RentOrderOperationViewModel
    /**
     * Only shown in day mode (unit == 0). Its selection is written to viewModel.time.
     */
    private lateinit var dayPicker: TimePickerView
    /**
     * Its items are FilterOptions.LEASE_MONTHS, and the selection listener indexes that same list,
     * so the two must stay the same list.
     */
    private lateinit var monthPicker: OptionsPickerView<Int>
    /**
     * Formats dates as year/month/day with slashes, using the default locale and time zone. It is
     * used only from LiveData observers on the main thread.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd")

    // state: 0 = not yet submitted, 1 = under review, 2 = rejected, 3 = approved
    private fun updateProgress(state: Int) {
        // There is no else branch, so a state outside 0..3 leaves every progress view as it was.
        // Each branch sets the four connector bars, the step icons, the three label colours and
        // the result text.
        when (state) {
            0 -> {
                // Not submitted: all connectors are grey and only the input label is black,
                // marking the first step as current.
                findViewById<View>(view_input_right).setBackgroundColor(
                    resources.getColor(
                        R.color.gray_progress_undo
                    )
                )
                findViewById<View>(view_apply_left).setBackgroundColor(
                    resources.getColor(
                        R.color.gray_progress_undo
                    )
                )
                findViewById<View>(view_apply_right).setBackgroundColor(
                    resources.getColor(
                        R.color.gray_progress_undo
                    )
                )
                findViewById<View>(view_result_left).setBackgroundColor(
                    resources.getColor(
                        R.color.gray_progress_undo
                    )
                )

                findViewById<ImageView>(iv_varify).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.item_gray_point_size_10
                    )
                )
                findViewById<ImageView>(iv_result).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.item_gray_point_size_10
                    )
                )
                findViewById<TextView>(tv_apply).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(tv_input).setTextColor(resources.getColor(R.color.txt_black))
                findViewById<TextView>(tv_result).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(tv_result).setText("审核结果")
            }
            // Under review: the connectors up to the review step are highlighted, the input step
            // shows success, and the review step shows a waiting icon with its label in black.
            1 -> {
                findViewById<View>(view_input_right).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )
                findViewById<View>(view_apply_left).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )
                findViewById<View>(view_apply_right).setBackgroundColor(
                    resources.getColor(
                        R.color.gray_progress_undo
                    )
                )
                findViewById<View>(view_result_left).setBackgroundColor(
                    resources.getColor(
                        R.color.gray_progress_undo
                    )
                )

                findViewById<ImageView>(iv_input_indo).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(iv_varify).setImageResource(R.mipmap.icon_wait)
                findViewById<ImageView>(iv_result).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.item_gray_point_size_10
                    )
                )
                findViewById<TextView>(tv_apply).setTextColor(resources.getColor(R.color.txt_black))
                findViewById<TextView>(tv_input).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(tv_result).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(tv_result).setText("审核结果")
            }
            // Rejected: every connector is highlighted and the result step shows the fail icon.
            // The result label is black and its text is replaced.
            2 -> {
                findViewById<View>(view_input_right).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )
                findViewById<View>(view_apply_left).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )
                findViewById<View>(view_apply_right).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )
                findViewById<View>(view_result_left).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )

                findViewById<ImageView>(iv_input_indo).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(iv_varify).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(iv_result).setImageResource(R.mipmap.icon_fail)
                findViewById<TextView>(tv_apply).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(tv_input).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(tv_result).setTextColor(resources.getColor(R.color.txt_black))
                findViewById<TextView>(tv_result).setText("未通过")
            }
            // Approved: same layout as rejected, but the result icon is success and the text
            // differs.
            3 -> {
                findViewById<View>(view_input_right).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )
                findViewById<View>(view_apply_left).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )
                findViewById<View>(view_apply_right).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )
                findViewById<View>(view_result_left).setBackgroundColor(
                    resources.getColor(
                        R.color.tab_select
                    )
                )

                findViewById<ImageView>(iv_input_indo).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(iv_varify).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(iv_result).setImageResource(R.mipmap.icon_success)
                findViewById<TextView>(tv_apply).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(tv_input).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(tv_result).setTextColor(resources.getColor(R.color.txt_black))
                findViewById<TextView>(tv_result).setText("审核通过")
            }
        }
    }

    private fun submitDayRelet() {
        // time is set only by the day picker or by the rentOrder observer restoring a saved date.
        if (viewModel.time.value == null) {
            Toast.makeText(this, "请选择退租日期", Toast.LENGTH_SHORT).show()
            return
        }
        // Passes no arguments, so the view model submits from its own LiveData fields.
        viewModel.submitDailyRecord()
    }

    private fun submitMonthRelet() {
        // monthRange is set only by the month picker or by the rentOrder observer.
        if (viewModel.monthRange.value == null) {
            Toast.makeText(this, "请选择租期", Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.submitMonthlyRecord()
    }

    private fun computeDayCount() {
        // Precondition: time is non-null. The only caller is the time observer, which has already
        // dereferenced the date.
        val endDate = viewModel.time.value!!
        // A missing "endTime" extra becomes 0, the epoch, which would give a very large day count.
        val startDate = Date(intent.getLongExtra("endTime", 0))
        val diff = endDate.time - startDate.time
        // Integer division by 86,400,000 ms truncates toward zero; for example, a 36-hour
        // difference gives 1 day. The product fits in Int before widening to Long.
        val days = diff / (1000 * 60 * 60 * 24)
        // Writing dayTime triggers its observer, which shows the count in tv_time.
        viewModel.dayTime.setValue(days.toInt())
    }

    private fun updateEndDate() {
        val calendar = Calendar.getInstance()
        // Starts from the current lease end passed in the intent.
        calendar.time = Date(intent.getLongExtra("endTime", 0))
        // A null monthRange adds 0 months. Calendar.add clamps the day of month, so the 31st plus
        // one month lands on the last day of a shorter month.
        calendar.add(Calendar.MONTH, viewModel.monthRange.value ?: 0)
        // Triggers the monthEndTime observer, which formats the date into tv_time.
        viewModel.monthEndTime.setValue(calendar.time)
    }

    override fun initViews() {
        // Sets the title on the shared toolbar layout.
        findViewById<View>(layout_bar).findViewById<TextView>(R.id.tv_title).text = "续租订单"

        // throttleFirst passes the first tap and drops any further taps within 200 ms, which keeps
        // double taps from running goBack twice. The same pattern guards every button below.
        findViewById<View>(layout_bar).findViewById<View>(R.id.ll_back).clicks().throttleFirst(
            200,
            TimeUnit.MILLISECONDS
        ).subscribe { goBack() }

        // earliest selectable date is the day after the current lease ends
        val cal = Calendar.getInstance()
        // The minimum date is built from the lease end plus one calendar day, so the current end
        // date itself cannot be picked.
        cal.time = Date(intent.getLongExtra("endTime", 0))
        cal.add(Calendar.DATE, 1)

        // setType shows only the year, month and day columns. setRangDate gets this minimum and no
        // upper bound. Confirming writes the date into viewModel.time, which fires the observer
        // that shows it and recomputes the day count.
        dayPicker = TimePickerBuilder(this, OnTimeSelectListener { date, _ -> viewModel.time.setValue(date) })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(resources.getColor(R.color.txt_black))
            .setCancelColor(resources.getColor(R.color.txt_black))
            .setBgColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.white))
            .isCenterLabel(true)
            .setContentTextSize(17)
            .setRangDate(cal, null)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isDialog(true)
            .build()

        // position1 is the index in the first column, mapped back through LEASE_MONTHS. The
        // remaining options and the other columns are not used. The first column is cyclic, and
        // setSelectOptions(0) starts on the first entry.
        monthPicker =
            OptionsPickerBuilder(this, OnOptionsSelectListener { position1, _, _, options ->
                viewModel.monthRange.setValue(FilterOptions.LEASE_MONTHS[position1])
            }).setCancelText("取消")
                .setSubmitText("确定")
                .setSubmitColor(resources.getColor(R.color.txt_black))
                .setCancelColor(resources.getColor(R.color.txt_black))
                .setBgColor(resources.getColor(R.color.white))
                .setTitleBgColor(resources.getColor(R.color.white))
                .isCenterLabel(true)
                .setContentTextSize(17)
                .setLabels("个月", "", "")
                .isDialog(true)
                .setCyclic(true, false, false)
                .setSelectOptions(0)
                .build()
        // Items are supplied after build(). The listener above assumes this exact list.
        monthPicker.setPicker(FilterOptions.LEASE_MONTHS)

        // A missing "unit" extra defaults to 1, so the screen falls back to month mode. The same
        // default is repeated at every unit check.
        findViewById<LinearLayout>(ll_time).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
                if (intent.getIntExtra("unit", 1) == 0) {
                    dayPicker.show(true)
                } else {
                    monthPicker.show(true)
                }
            }

        // Setting orderNo fires its observer, which calls loadRentOrder once the activity reaches
        // STARTED. It fires even if the extra is null.
        viewModel.orderNo.setValue(intent.getStringExtra("id"))

        // The "houseId" extra becomes tenantId. Submission is refused if it is empty.
        viewModel.tenantId.setValue(intent.getStringExtra("houseId"))

        findViewById<Button>(btn_submit).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Both identifiers are checked before the mode-specific check for a chosen date or
                // term.
                if (TextUtils.isEmpty(viewModel.orderNo.value)) {
                    Toast.makeText(this, "未获取到订单编号", Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                if (TextUtils.isEmpty(viewModel.tenantId.value)) {
                    Toast.makeText(this, "未获取到房屋编号", Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                // The mode decides which field must be filled and which submit call is made.
                if (intent.getIntExtra("unit", 1) == 0) {
                    submitDayRelet()
                } else {
                    submitMonthRelet()
                }
            }

        // The order of checks matters. A non-empty newOrderId opens that order, otherwise a loaded
        // order opens the renewal-creation screen with its own id, and with no order at all a
        // toast is shown. The button is made visible only in state 3.
        findViewById<Button>(btn_order).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!TextUtils.isEmpty(
                        viewModel.rentOrder.value?.newOrderId ?: ""
                    )
                ) {
                    startActivity(
                        Intent(
                            this,
                            MyRentOrderActivity::class.java
                        ).putExtra("id", viewModel.rentOrder.value?.newOrderId ?: "")
                    )
                } else if (viewModel.rentOrder.value != null) {
                    // Safe to dereference here because the branch condition just checked rentOrder
                    // for null.
                    val order = viewModel.rentOrder.value!!
                    startActivity(
                        Intent(
                            this,
                            ReletOrderCreateActivity::class.java
                        ).putExtra("id", order.id)
                    )
                } else {
                    Toast.makeText(this, "无法获取申请详情", Toast.LENGTH_SHORT).show()
                }
            }

        findViewById<Button>(btn_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe { goBack() }

        // In day mode the user picks a date and the derived value is a term. In month mode the
        // user picks a term and the derived value is an end date, so the two labels swap.
        if (intent.getIntExtra("unit", 1) == 0) {
            findViewById<TextView>(tv_time_type).text = "选择退租日期"
            findViewById<TextView>(tv_time_title).text = "租期"
        } else {
            findViewById<TextView>(tv_time_type).text = "选择租期"
            findViewById<TextView>(tv_time_title).text = "退租日期"
        }
    }

    override fun observeViewModel() {
        // The view model is scoped to this activity, so it outlives configuration changes. It must
        // be created before initViews touches its fields.
        viewModel = ViewModelProviders.of(this).get(RentOrderOperationViewModel::class.java)
        // Any new orderNo value reloads the order. The value itself is not read here.
        viewModel.orderNo.observe(this) { s ->
            viewModel.loadRentOrder()
        }

        // A null date would throw on the !! dereference. Every time a date is set, the day count
        // is recomputed from it.
        viewModel.time.observe(this) { date ->
            findViewById<TextView>(tv_time_range).text = dateFormat.format(date!!)
            computeDayCount()
        }

        // true shows a blocking wait dialog and false dismisses it through TipDialog. A null flag
        // throws.
        viewModel.loading.observe(this) { flag ->
            if (flag!!) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        }

        // Both branches show the same short toast, so type has no visible effect. The cast throws
        // ClassCastException if content is not a CharSequence.
        viewModel.message.observe(this) { message ->
            if (message.type == 0) {
                Toast.makeText(this, message.content as CharSequence, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, message.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        }

        // Shows the term with a month suffix, then derives the end date from the intent's endTime.
        viewModel.monthRange.observe(this) { months ->
            findViewById<TextView>(tv_time_range).text = months.toString() + "个月"
            updateEndDate()
        }

        // Fed both by updateEndDate and directly from a loaded order.
        viewModel.monthEndTime.observe(this) { date ->
            findViewById<TextView>(tv_time).text = dateFormat.format(date!!)
        }

        // Receives the day count from computeDayCount or from the order's dayNum, and shows it
        // with a day suffix.
        viewModel.dayTime.observe(this) { hours ->
            findViewById<TextView>(tv_time).text = hours.toString() + "天"
        }

        // States 1 and unknown values return early, so the shared panel toggling at the end runs
        // only for states 0, 2 and 3. Setting time or monthRange here fires their observers at
        // once, which recompute the derived values.
        viewModel.rentOrder.observe(this) { detail ->
            when (detail.state) {
                0 -> {
                    findViewById<Button>(btn_submit).visibility = View.VISIBLE
                    findViewById<ImageView>(iv_time).visibility = View.VISIBLE
                    findViewById<Button>(btn_order).visibility = View.GONE
                    findViewById<Button>(btn_submit).text = "提交申请"
                }
                1 -> {
                    findViewById<Button>(btn_submit).visibility = View.GONE
                    findViewById<ImageView>(iv_time).visibility = View.GONE
                    if (intent.getIntExtra("unit", 1) == 0) {
                        // The time observer first sets dayTime through computeDayCount, then the
                        // next line overwrites it with the stored dayNum, so the stored value
                        // wins.
                        viewModel.time.setValue(Date(detail.cancelStamp))
                        viewModel.dayTime.setValue(detail.dayNum)
                    } else {
                        // The next line's monthRange observer calls updateEndDate, which replaces
                        // this stored date with endTime plus monthNum months.
                        viewModel.monthEndTime.setValue(Date(detail.cancelStamp))
                        viewModel.monthRange.setValue(detail.monthNum)
                    }
                    findViewById<Button>(btn_order).visibility = View.GONE
                    findViewById<LinearLayout>(ll_input).visibility = View.GONE
                    findViewById<LinearLayout>(ll_wait).visibility = View.VISIBLE
                    updateProgress(detail.state)
                    return@observe
                }
                // Rejected: the saved choice is pre-filled and the submit button and picker arrow
                // stay available for resubmission.
                2 -> {
                    findViewById<Button>(btn_submit).visibility = View.VISIBLE
                    findViewById<ImageView>(iv_time).visibility = View.VISIBLE
                    if (intent.getIntExtra("unit", 1) == 0) {
                        viewModel.time.setValue(Date(detail.cancelStamp))
                        viewModel.dayTime.setValue(detail.dayNum)
                    } else {
                        viewModel.monthEndTime.setValue(Date(detail.cancelStamp))
                        viewModel.monthRange.setValue(detail.monthNum)
                    }
                    findViewById<Button>(btn_order).visibility = View.GONE
                    findViewById<Button>(btn_submit).text = "重新提交"
                }
                // Approved: the inputs are locked and the order button becomes visible.
                3 -> {
                    findViewById<Button>(btn_submit).visibility = View.GONE
                    findViewById<ImageView>(iv_time).visibility = View.GONE
                    if (intent.getIntExtra("unit", 1) == 0) {
                        viewModel.time.setValue(Date(detail.cancelStamp))
                        viewModel.dayTime.setValue(detail.dayNum)
                    } else {
                        viewModel.monthEndTime.setValue(Date(detail.cancelStamp))
                        viewModel.monthRange.setValue(detail.monthNum)
                    }
                    findViewById<Button>(btn_order).visibility = View.VISIBLE
                }
                else -> {
                    // updateProgress has no branch for such states, so this leaves the progress
                    // views unchanged.
                    updateProgress(detail.state)
                    return@observe
                }
            }
            // Reached only for states 0, 2 and 3. It shows the input panel and hides the waiting
            // panel.
            findViewById<LinearLayout>(ll_input).visibility = View.VISIBLE
            findViewById<LinearLayout>(ll_wait).visibility = View.GONE
            updateProgress(detail.state)
        }

        // Any emission shows the success toast. The result value is not read, and the order is not
        // reloaded here.
        viewModel.result.observe(this) { result ->
            Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class must be created before the layout is set.
        super.onCreate(savedInstanceState)
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_relet)

        // Sets white status and navigation bars with dark icons. fitsSystemWindows keeps content
        // clear of the bars.
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.statusBarColor(R.color.white)
        bar.navigationBarDarkIcon(true)
        bar.navigationBarColor(R.color.white)
        bar.fitsSystemWindows(true)
        bar.init()

        // This order is required: observeViewModel assigns viewModel, which initViews then writes
        // to.
        observeViewModel()
        initViews()
    }
}
