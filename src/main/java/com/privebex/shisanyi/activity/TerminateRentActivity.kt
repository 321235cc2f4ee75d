/*
 * Runs the screen for applying to end a rental early. It takes the order id, house id and the
 * order's start and end times from the launching intent, loads the order through the view model,
 * and shows a four-step progress strip and a move-out date row. onCreate registers the view-model
 * observers before initViews sets rentalNo, whose observer starts loadRentOrder; each
 * rentOrderData state then decides which widgets show and repaints the strip. setupRentPeriod
 * decides whether submitting is allowed and whether the date row opens a picker or takes a fixed
 * date. The chosen date lives in viewModel.time, and an observer copies it into tv_time.
 */
package com.privebex.shisanyi.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.RentOrderViewModel3
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.jakewharton.rxbinding3.view.clicks
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 *  申请退租
 */
class TerminateRentActivity: BaseActivity() {
    /**
     * Assigned in initViewModel, which onCreate calls before initViews; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel:RentOrderViewModel3
    /**
     * Turns viewModel.time into year/month/day text with zero-padded month and day, using the
     * device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd")

    /**
     * Repaints the progress strip from the order state. 0 leaves every connector gray and
     * highlights the input label. 1 colours the first two connectors, marks the input step done
     * and shows the verify step as waiting. 2 and 3 colour every connector and mark the result as
     * failed or passed. States 2 and 3 return after writing their own result label; 0 and 1 fall
     * through to the reset at the end; any other value returns at once and changes nothing.
     */
    private fun applyStepState(state: Int) {
        // Colour resource for the connectors that states 0, 1 and 3 paint; state 2 writes
        // tab_select directly and never assigns it.
        var progressRightQualified: Int
        // Black text colour for the label of the step now in focus.
        val approveTxtTxtColor = R.color.txt_black
        when (state) {
            0->{
                progressRightQualified = R.color.gray_progress_undo
                findViewById<View>(R.id.view_input_right).setBackgroundColor(resources.getColor(progressRightQualified))
                findViewById<View>(R.id.view_apply_left).setBackgroundColor(resources.getColor(progressRightQualified))
                findViewById<View>(R.id.view_apply_right).setBackgroundColor(resources.getColor(progressRightQualified))
                findViewById<View>(R.id.view_result_left).setBackgroundColor(resources.getColor(progressRightQualified))

                // State 0 does not touch iv_input_indo, so that icon keeps whatever image the
                // layout or an earlier call gave it.
                findViewById<ImageView>(R.id.iv_varify).setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                findViewById<ImageView>(R.id.iv_result).setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))

                findViewById<TextView>(R.id.tv_apply).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(R.id.tv_input).setTextColor(resources.getColor(approveTxtTxtColor))
            }
            1->{
                progressRightQualified = R.color.gray_progress_undo
                findViewById<View>(R.id.view_input_right).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(R.id.view_apply_left).setBackgroundColor(resources.getColor(R.color.tab_select))

                findViewById<View>(R.id.view_apply_right).setBackgroundColor(resources.getColor(progressRightQualified))
                findViewById<View>(R.id.view_result_left).setBackgroundColor(resources.getColor(progressRightQualified))

                findViewById<ImageView>(R.id.iv_input_indo).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(R.id.iv_varify).setImageResource(R.mipmap.icon_wait)
                findViewById<ImageView>(R.id.iv_result).setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))

                findViewById<TextView>(R.id.tv_apply).setTextColor(resources.getColor(R.color.txt_black))
                findViewById<TextView>(R.id.tv_input).setTextColor(resources.getColor(R.color.progress_gray))
            }
            2->{
                findViewById<View>(R.id.view_input_right).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(R.id.view_apply_left).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(R.id.view_apply_right).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(R.id.view_result_left).setBackgroundColor(resources.getColor(R.color.tab_select))

                findViewById<ImageView>(R.id.iv_input_indo).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(R.id.iv_varify).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.icon_fail)

                findViewById<TextView>(R.id.tv_apply).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(R.id.tv_input).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(R.id.tv_result).setTextColor(resources.getColor(approveTxtTxtColor))
                // Writes the "未通过" label, then returns so the reset at the end of the method does
                // not overwrite it.
                findViewById<TextView>(R.id.tv_result).setText("未通过")
                return
            }
            3->{
                progressRightQualified = R.color.tab_select
                findViewById<View>(R.id.view_input_right).setBackgroundColor(resources.getColor(progressRightQualified))
                findViewById<View>(R.id.view_apply_left).setBackgroundColor(resources.getColor(progressRightQualified))
                findViewById<View>(R.id.view_apply_right).setBackgroundColor(resources.getColor(progressRightQualified))
                findViewById<View>(R.id.view_result_left).setBackgroundColor(resources.getColor(progressRightQualified))

                findViewById<ImageView>(R.id.iv_input_indo).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(R.id.iv_varify).setImageResource(R.mipmap.icon_success)
                findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.icon_success)

                findViewById<TextView>(R.id.tv_apply).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(R.id.tv_input).setTextColor(resources.getColor(R.color.progress_gray))
                findViewById<TextView>(R.id.tv_result).setTextColor(resources.getColor(approveTxtTxtColor))
                findViewById<TextView>(R.id.tv_result).setText("审核通过")
                return
            }
            else -> return
        }
        // Reached only from states 0 and 1, where no result exists yet, so the result label goes
        // back to gray "审核结果".
        findViewById<TextView>(R.id.tv_result).setTextColor(resources.getColor(R.color.progress_gray))
        findViewById<TextView>(R.id.tv_result).setText("审核结果")
    }

    /**
     * Branches on whether the order has already started. If it has, the earliest move-out date is
     * tomorrow at the current time of day. If it has not, the earliest date is the start moment.
     * In both branches the whole days to the end decide the outcome: 0 disables submit, 1 fixes
     * the date and locks the row, and 2 or more builds a picker over that range. Example: it is
     * 10:00 and the order ends three days later at 10:00; tomorrow 10:00 leaves 2 days, so a
     * picker opens from tomorrow to the end.
     */
    private fun setupRentPeriod(){
        val today = Calendar.getInstance()
        today.time = Date(System.currentTimeMillis())
        //退租时间只能是今天及之后，首次加一天
        today.add(Calendar.DATE, 1)

        val minStart = Calendar.getInstance()
        // A missing startTime extra becomes epoch 0, so the current time is never before it and
        // the already-started branch is taken.
        minStart.time = Date(intent.getLongExtra("startTime", 0))

        val maxEnd = Calendar.getInstance()
        // A missing endTime extra becomes epoch 0; tomorrow is then not before it, so submit is
        // disabled.
        maxEnd.time = Date(intent.getLongExtra("endTime", 0))
        val currentTime = Calendar.getInstance()
        currentTime.time = Date(System.currentTimeMillis())
        // True when now is at or after the start.
        if(!currentTime.before(minStart)) {
            // Tomorrow must lie strictly before the end; otherwise the else below disables submit
            // and falls through to the "不可退租" block.
            if (today.before(maxEnd)) {
                // Milliseconds divided by 86,400,000 and truncated, so 36 hours counts as 1 day
                // and 23 hours as 0.
                var remainDay = ((maxEnd.time.time - today.time.time) / (86400 * 1000)).toInt()
                // Zero means less than a full day from tomorrow to the end. After the toast and
                // disabling, control falls out of this if to the shared block that sets "不可退租" and
                // locks the row.
                if(remainDay == 0) {
                    Toast.makeText(this, "该订单剩余入住时间不足一天，无法进行退租", Toast.LENGTH_LONG).show()
                    findViewById<TextView>(R.id.btn_submit).setEnabled(false)
                }else if(remainDay == 1){
                    // Exactly one whole day: the date is forced to tomorrow and ll_input is
                    // disabled, so the picker is never needed.
                    findViewById<TextView>(R.id.btn_submit).setEnabled(true)
                    findViewById<TextView>(R.id.btn_submit).setText("提交申请")
                    findViewById<LinearLayout>(R.id.ll_input).setEnabled(false)
                    viewModel.time.setValue(today.time)
                    return
                }else{
                    findViewById<TextView>(R.id.btn_submit).setEnabled(true)
                    findViewById<TextView>(R.id.btn_submit).setText("提交申请")
                    findViewById<LinearLayout>(R.id.ll_input).setEnabled(true)
                    // Builds a date picker with only the year, month and day columns, limited to
                    // tomorrow through the end. Confirming writes the date into viewModel.time,
                    // and the tv_time observer shows it. This path and the not-yet-started one
                    // below are the only places timePicker is assigned; every other outcome
                    // disables ll_input.
                    timePicker = TimePickerBuilder(this@TerminateRentActivity,
                        OnTimeSelectListener { date, v -> viewModel.time.setValue(date)})
                        .setType(booleanArrayOf(true, true, true, false, false, false))
                        .setCancelText("取消") //取消按钮文字
                        .setSubmitText("确定") //确认按钮文字
                        .setSubmitColor(resources.getColor(R.color.txt_black))
                        .setCancelColor(resources.getColor(R.color.txt_black))
                        .setBgColor(resources.getColor(R.color.white))
                        .setTitleBgColor(resources.getColor(R.color.white))
                        .isCenterLabel(true)
                        .setContentTextSize(Gravity.CENTER)
                        .setRangDate(today, maxEnd)
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isDialog(true)
                        .build()
                    // Returns so the shared "不可退租" block below does not run.
                    return
                }
            } else {
                findViewById<TextView>(R.id.btn_submit).setEnabled(false)
            }
            // Reached only after the less-than-a-day case or when tomorrow is not before the end.
            findViewById<TextView>(R.id.btn_submit).setText("不可退租")
            findViewById<LinearLayout>(R.id.ll_input).setEnabled(false)
            return
        }
        // The order has not started, so days are counted from the start moment. Example: start at
        // 12:00 and end at 12:00 two days later gives 2, so a picker opens over that span.
        var remainDay = ((maxEnd.time.time - minStart.time.time) / (86400 * 1000)).toInt()
        if(remainDay == 0) {
            Toast.makeText(this, "该订单剩余入住时间不足一天，无法进行退租", Toast.LENGTH_LONG).show()
            findViewById<TextView>(R.id.btn_submit).setEnabled(false)
            findViewById<TextView>(R.id.btn_submit).setText("不可退租")
            findViewById<LinearLayout>(R.id.ll_input).setEnabled(false)
            return
        }
        if(remainDay == 1){
            findViewById<TextView>(R.id.btn_submit).setEnabled(true)
            findViewById<TextView>(R.id.btn_submit).setText("提交申请")
            findViewById<LinearLayout>(R.id.ll_input).setEnabled(false)
            // One whole day: the move-out date is fixed to the order's start moment.
            viewModel.time.setValue(minStart.time)
            return
        }
        findViewById<TextView>(R.id.btn_submit).setEnabled(true)
        findViewById<TextView>(R.id.btn_submit).setText("提交申请")
        findViewById<LinearLayout>(R.id.ll_input).setEnabled(true)
        // Same picker as above, but its range begins at the start moment instead of tomorrow.
        timePicker = TimePickerBuilder(this@TerminateRentActivity,
            OnTimeSelectListener { date, v -> viewModel.time.setValue(date)})
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消") //取消按钮文字
            .setSubmitText("确定") //确认按钮文字
            .setSubmitColor(resources.getColor(R.color.txt_black))
            .setCancelColor(resources.getColor(R.color.txt_black))
            .setBgColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.white))
            .isCenterLabel(true)
            .setContentTextSize(Gravity.CENTER)
            .setRangDate(minStart, maxEnd)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isDialog(true)
            .build()
    }

    /**
     * Checks the order number, the house id and the chosen date, in that order. TextUtils.isEmpty
     * treats both null and "" as missing. At the first missing value it shows a toast and stops.
     * Only when all three are present does it call submitRentOrder, whose outcome comes back
     * through the loading, messageData and resultData observers.
     */
    private fun submitTerminate(){
        if(TextUtils.isEmpty(viewModel.rentalNo.value)){
            Toast.makeText(this, "未获取到订单编号", Toast.LENGTH_SHORT).show()
            return
        }
        // remark holds the houseId extra set in initViews, which is why this toast names the house
        // number.
        if(TextUtils.isEmpty(viewModel.remark.value)){
            Toast.makeText(this, "未获取到房屋编号", Toast.LENGTH_SHORT).show()
            return
        }
        // time is null until a date is picked, fixed by the one-day rule, or restored from
        // applyStamp.
        if(viewModel.time.value == null){
            Toast.makeText(this, "请选择退租日期", Toast.LENGTH_SHORT).show()
            return
        }

        viewModel.submitRentOrder()
    }

    /**
     * Built inside setupRentPeriod only when the range allows choosing among two or more days.
     */
    private lateinit var timePicker: TimePickerView

    /**
     * Sets the title, wires the two back controls and the date row with a 200 ms throttleFirst so
     * fast double taps act once, and gives submit a plain click listener. It then fills rentalNo,
     * which starts the order load, and runs setupRentPeriod right away from the intent times
     * before the order arrives.
     */
    override fun initViews() {
        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).setText("退租订单")
        val tap = findViewById<View>(R.id.layout_bar).findViewById<LinearLayout>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
        tap.subscribe { goBack() }

        findViewById<TextView>(R.id.btn_submit).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                Log.e("privebex", "click")
                submitTerminate()
            }
        })

        val inputTap = findViewById<LinearLayout>(R.id.ll_input).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
        // Opens the picker; the lateinit read succeeds only if setupRentPeriod built a picker.
        inputTap.subscribe { timePicker.show() }

        val backTap = findViewById<Button>(R.id.btn_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
        backTap.subscribe { goBack() }

        // Setting rentalNo fires its observer and so loadRentOrder. A null id still notifies the
        // observer, and submitTerminate would then stop at its first check.
        viewModel.rentalNo.value = intent.getStringExtra("id")
        // The house id is stored in remark, the field submitTerminate checks second.
        viewModel.remark.value = intent.getStringExtra("houseId")
        setupRentPeriod()
    }

    /**
     * The order matters: setContentView must come before any findViewById, and initViewModel must
     * register observers before initViews sets rentalNo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminate_rent)

        // White status and navigation bars with dark icons, and content kept out of the system bar
        // areas. The let block's last call returns the builder, and .init() applies the settings.
        ImmersionBar.with(this).let {
            it.statusBarDarkFont(true)
            it.statusBarColor(R.color.white)
            it.navigationBarDarkIcon(true)
            it.navigationBarColor(R.color.white)
            it.fitsSystemWindows(true)

        }.init()

        initViewModel()
        initViews()
    }

    /**
     * Only logs; the result from the superclass is returned unchanged.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.e("privebex", "onTouch")
        return super.onTouchEvent(event)
    }

    /**
     * Gets an activity-scoped RentOrderViewModel3 and registers every observer. rentOrderData
     * state 0 shows the editable row and submit. State 1 hides both and shows the waiting panel.
     * State 2 shows the row and a "重新提交" button. State 3 shows the row read-only. States 1 to 3
     * restore the applied date from applyStamp.
     */
    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(RentOrderViewModel3::class.java)
        viewModel.rentOrderData.observe(this, Observer {
            when(it.state){
                0->{
                    findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btn_submit).text = "提交申请"

                    findViewById<LinearLayout>(R.id.ll_input).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_wait).visibility = View.GONE
                    // Runs the date-range rules again, which may replace the button text just set
                    // with "不可退租" and disable it.
                    setupRentPeriod()
                }
                1->{
                    findViewById<TextView>(R.id.btn_submit).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_time).visibility = View.GONE
                    // applyStamp is passed to the Date constructor as milliseconds since the
                    // epoch.
                    viewModel.time.setValue(Date(it.applyStamp))

                    findViewById<LinearLayout>(R.id.ll_input).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_wait).visibility = View.VISIBLE
                }
                2->{
                    findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_time).visibility = View.VISIBLE
                    viewModel.time.setValue(Date(it.applyStamp))
                    // State 2 does not run setupRentPeriod, so submit enablement and the picker
                    // stay as initViews left them.
                    findViewById<TextView>(R.id.btn_submit).text = "重新提交"

                    findViewById<LinearLayout>(R.id.ll_input).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_wait).visibility = View.GONE
                }
                3->{
                    findViewById<TextView>(R.id.btn_submit).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_time).visibility = View.GONE
                    viewModel.time.setValue(Date(it.applyStamp))

                    findViewById<LinearLayout>(R.id.ll_input).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_wait).visibility = View.GONE
                }
            }
            // Runs for every state; for values outside 0 to 3 it changes nothing.
            applyStepState(it.state)
        })
        viewModel.rentalNo.observe(this, Observer {
            // Every rentalNo change, null included, reloads the order.
            viewModel.loadRentOrder()
        })
        viewModel.time.observe(this, Observer {
            // Every write to time updates the date label: a pick, a forced one-day date or a
            // restored applyStamp.
            findViewById<TextView>(R.id.tv_time).setText(dateFormat.format(it))
        })
        viewModel.loading.observe(this, Observer {
            if (it) {
                // true shows a modal wait dialog; false calls TipDialog.dismiss.
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })
        // Both branches show the same short toast with the message content, whatever the type.
        viewModel.messageData.observe(this, Observer {
            when (it.type) {
                0 -> {
                    Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
                }
                else -> {
                    Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Every resultData emission shows the success toast; the value itself is never read, and
        // the screen neither closes nor reloads.
        viewModel.resultData.observe(this, Observer {
            Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show()
        })
    }
}
