/*
 * Shows one rent-change order and lets the user submit a target listing number and stay date for
 * it, or follow its review progress. onCreate runs initVm before initView, because initView writes
 * to the view model that initVm creates and observes. The order number, house id and month range
 * come from the launching intent and are pushed into the view model. The orderNo observer then
 * triggers a load, and the rentOrder observer switches the screen by the order's state.
 * setupTimePicker uses the intent's start and end stamps to decide whether a date may be picked
 * and in what range, and validateAndSubmit checks the collected values before handing the typed
 * listing number to the view model.
 */
package com.privebex.shisanyi.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.RentOrderActionViewModel

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.jakewharton.rxbinding3.view.clicks

import kotlinx.android.synthetic.main.activity_rent_change.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * All order and request state lives in RentOrderActionViewModel; the activity only renders it and
 * forwards input.
 */
class RentChangeActivity : BaseActivity() {

    /**
     * Assigned only when setupTimePicker runs to its end, so it stays unassigned if the first call
     * returns early.
     */
    private lateinit var timePicker: TimePickerView
    /**
     * Day precision; used to render the chosen stay date in tv_time.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
    /**
     * Created in initVm; every other method relies on it being assigned first.
     */
    private lateinit var vm: RentOrderActionViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rent_change)
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white)
            .navigationBarDarkIcon(true).navigationBarColor(R.color.white).fitsSystemWindows(true)
            .init()
        // initVm must come first, because initView sets values on vm and would throw on the
        // unassigned lateinit otherwise.
        initVm()
        initView()

    }

    override fun initVm() {
        vm = ViewModelProviders.of(this).get(RentOrderActionViewModel::class.java).apply {
            // A new order number triggers a fresh load. LiveData delivers the value set in
            // initView once this activity has reached the started state.
            orderNo.observe(this@RentChangeActivity, {
                loadRentOrder()
            })
            time.observe(this@RentChangeActivity, {
                // tv_time shows only year, month and day, so the time of day in time is not
                // displayed.
                tv_time.text = simpleDateFormat.format(it)
            })
            loading.observe(this@RentChangeActivity, {
                if (it) {
                    WaitDialog.show(this@RentChangeActivity, "请稍等")
                } else {
                    TipDialog.dismiss()
                }
            })
            // Both branches show the message the same way, as a short toast, whatever its type.
            message.observe(this@RentChangeActivity, {
                if (it.type != 0) {
                    Toast.makeText(this@RentChangeActivity, it.content, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@RentChangeActivity, it.content, Toast.LENGTH_SHORT).show()
                }
            })
            // Each emitted order reconfigures the form and progress bar by its state. State 1 and
            // states outside 0 to 3 return early, so only states 0, 2 and 3 reach the common lines
            // below that show the input panel and hide the waiting panel.
            rentOrder.observe(this@RentChangeActivity, {
                when (it.state) {
                    // Nothing has been submitted yet, so the form is editable and empty, and the
                    // picker is rebuilt from the intent's range.
                    0 -> {
                        btn_submit.visibility = View.VISIBLE
                        iv_time.visibility = View.VISIBLE
                        et_id.isEnabled = true
                        et_id.setText("")
                        setupTimePicker()
                    }
                    // An application is waiting for review; its values are filled in read-only and
                    // the waiting panel replaces the input panel.
                    1 -> {
                        btn_submit.visibility = View.GONE
                        iv_time.visibility = View.GONE
                        vm.time.setValue(Date(it.stayStamp))
                        et_id.isEnabled = false
                        et_id.setText(it.aimIdent)
                        ll_input.visibility = View.GONE
                        ll_wait.visibility = View.VISIBLE
                        updateStepState(it.state)
                        // Returning here keeps the ll_input and ll_wait settings above from being
                        // reversed by the common lines after the when.
                        return@observe
                    }
                    // Review failed; the earlier target and date are shown but stay editable, and
                    // the button offers resubmission.
                    2 -> {
                        btn_submit.visibility = View.VISIBLE
                        iv_time.visibility = View.VISIBLE
                        vm.time.setValue(Date(it.stayStamp))
                        et_id.isEnabled = true
                        et_id.setText(it.aimIdent)
                        btn_submit.text = "重新提交"
                    }
                    // Approved; the submitted values are shown read-only with no submit button.
                    3 -> {

                        btn_submit.visibility = View.GONE
                        iv_time.visibility = View.GONE
                        vm.time.setValue(Date(it.stayStamp))
                        et_id.isEnabled = false
                        et_id.setText(it.aimIdent)

                    }
                    else -> {
                        // Any other state changes nothing in updateStepState either, and the
                        // panels keep their current visibility.
                        updateStepState(it.state)
                        return@observe
                    }

                }
                ll_input.visibility = View.VISIBLE
                ll_wait.visibility = View.GONE
                updateStepState(it.state)
            })

            // Any value posted to result is taken as a successful submission; its content is not
            // read.
            result.observe(this@RentChangeActivity, {
                Toast.makeText(this@RentChangeActivity, "提交成功", Toast.LENGTH_LONG).show()

            })
        }
    }

    override fun initView() {
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "换租订单"

        // throttleFirst passes the first click and drops further clicks for 200 ms, so a double
        // tap runs the action once; the same applies to each button below.
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks()
            .throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
                goBack()
            }

        btn_submit.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {

            validateAndSubmit()
        }
        btn_back.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            goBack()
        }

        // A missing id or houseId extra leaves null, which validateAndSubmit rejects with a toast;
        // a missing unit becomes 0.
        vm.orderNo.setValue(intent.getStringExtra("id"))
        vm.tenantId.setValue(intent.getStringExtra("houseId"))
        vm.monthRange.setValue(intent.getIntExtra("unit", 0))

        // Hides the soft keyboard, which may be open from et_id, before the picker dialog opens.
        ll_time.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            val im: InputMethodManager? =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (im != null) {
                // 收起软键盘
                im.hideSoftInputFromWindow(
                    iv_time.windowToken,
                    0
                );
            }

            // Every early return in setupTimePicker disables ll_time, so this handler does not run
            // on those paths, where no picker was built.
            timePicker.show(true)
        }
        // Builds the picker up front, so ll_time works before any state 0 order rebuilds it.
        setupTimePicker()
    }





    /**
     * Before the stay starts, the whole span from start to end counts; once it has started, only
     * the span from tomorrow to end counts. Under one whole day disables the change. Exactly one
     * day fixes the date without a picker, and more days build a year-month-day picker over that
     * range.
     */
    private fun setupTimePicker() {

        // 时间选择器
        val today = Calendar.getInstance()
        today.time = Date(System.currentTimeMillis())
        // Holds tomorrow at the current time of day, which is the earliest date offered once the
        // stay has begun.
        today.add(Calendar.DAY_OF_MONTH, 1)
        val start = Calendar.getInstance()
        // A missing extra defaults to 0, the epoch, for both start and end.
        start.time = Date(intent.getLongExtra("startTime", 0))
        val end = Calendar.getInstance()
        end.time = Date(intent.getLongExtra("endTime", 0))

        val now = Calendar.getInstance()

        now.time =
            Date(System.currentTimeMillis())


        // A date chosen in the picker goes to vm.time, and the time observer shows it in tv_time.
        val pvTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, _ ->
                vm.time.setValue(date) //省略了无用参数V v

            })

        if (now.before(start)) {


            // 60 * 60 * 24 * 1000 is the number of milliseconds in one day. Integer division
            // truncates, so a 36-hour stay gives 1 and a 20-hour stay gives 0.
            val escapeTime = ((end.time.time - start.time.time) / (60 * 60 * 24 * 1000)).toInt()
            if (escapeTime == 0) {
                Toast.makeText(this, "该订单剩余入住时间不足一天，无法进行换房", Toast.LENGTH_LONG).show()
                btn_submit.isEnabled = false
                btn_submit.text = "不可换房"
                ll_time.isEnabled = false
                return
            } else if (escapeTime == 1) {
                btn_submit.isEnabled = true
                btn_submit.text = "提交申请"
                ll_time.isEnabled = false
                // With only one day there is nothing to choose, so the start date becomes the stay
                // date and the row is disabled.
                vm.time.setValue(start.time)
                return
            } else {
                btn_submit.isEnabled = true
                btn_submit.text = "提交申请"
                ll_time.isEnabled = true
                // The six flags stand for the year, month, day, hour, minute and second columns;
                // only the date columns are shown.
                pvTime.setType(booleanArrayOf(true, true, true, false, false, false))
                pvTime.setCancelText("取消")
                //确定文字
                pvTime.setSubmitText("确定")
                pvTime.setSubmitColor(resources.getColor(R.color.txt_black))
                pvTime.setCancelColor(resources.getColor(R.color.txt_black))
                pvTime.setBgColor(resources.getColor(R.color.white))
                pvTime.setTitleBgColor(resources.getColor(R.color.white))
                pvTime.isCenterLabel(true)
                pvTime.setContentTextSize(17)
                pvTime.setRangDate(start, end)
            }
        } else {
            now.time =
                Date(System.currentTimeMillis())
            // The stay has ended, so nothing can be changed; unlike the other disabling paths,
            // this one shows no toast.
            if (!now.before(end)) {
                btn_submit.isEnabled = false
                btn_submit.text = "不可换房"
                ll_time.isEnabled = false
                return
            } else {
                // Counts the days from tomorrow to end, truncated toward zero. For example, an end
                // 30 hours from now lies 6 hours after tomorrow and gives 0. Because now is before
                // end, any negative difference is under one day and also gives 0.
                val escapeTime = ((end.time.time - today.time.time) / (60 * 60 * 24 * 1000)).toInt()
                when (escapeTime) {
                    0 -> {
                        Toast.makeText(this, "该订单剩余入住时间不足一天，无法进行换房", Toast.LENGTH_LONG).show()
                        btn_submit.isEnabled = false
                        btn_submit.text = "不可换房"
                        ll_time.isEnabled = false
                        return
                    }
                    1 -> {
                        btn_submit.isEnabled = true
                        btn_submit.text = "提交申请"
                        ll_time.isEnabled = false
                        // Exactly one whole day is left after tomorrow, so tomorrow becomes the
                        // stay date.
                        vm.time.setValue(today.time)
                        return

                    }
                    else -> {
                        btn_submit.isEnabled = true
                        btn_submit.text = "提交申请"
                        ll_time.isEnabled = true
                        pvTime.setType(booleanArrayOf(true, true, true, false, false, false))
                        pvTime.setCancelText("取消")
                        //确定文字
                        pvTime.setSubmitText("确定")
                        pvTime.setSubmitColor(resources.getColor(R.color.txt_black))
                        pvTime.setCancelColor(resources.getColor(R.color.txt_black))
                        pvTime.setBgColor(resources.getColor(R.color.white))
                        pvTime.setTitleBgColor(resources.getColor(R.color.white))
                        pvTime.isCenterLabel(true)
                        pvTime.setContentTextSize(17)
                        // Dates before tomorrow cannot be picked.
                        pvTime.setRangDate(today, end)
                    }


                }

            }

        }


        // Labels are given for all six columns, even though only the date columns are shown.
        pvTime.setLabel("年", "月", "日", "时", "分", "秒")
        pvTime.isDialog(true)
        // Reached only from the two branches that allow picking.
        timePicker = pvTime.build()
    }

    /**
     * Checks the order number, house id, target listing number and stay date in that order. It
     * shows a toast for the first missing value and stops there; only when all are present does it
     * submit.
     */
    private fun validateAndSubmit() {

        // TextUtils.isEmpty treats null and "" alike, so a missing intent extra also fails here.
        if (TextUtils.isEmpty(vm.orderNo.value)) {
            Toast.makeText(this, "未获取到订单编号", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(vm.tenantId.value)) {
            Toast.makeText(this, "未获取到房屋编号", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(et_id.text)) {
            Toast.makeText(this, "请输入目标房源编号", Toast.LENGTH_SHORT).show()
            return
        }
        // The stay date comes from the picker, from a one-day branch of setupTimePicker, or from a
        // loaded order.
        if (vm.time.value == null) {
            Toast.makeText(this, "请选择入住日期", Toast.LENGTH_SHORT).show()
            return
        }
        vm.submitTargetRecord(et_id.text.toString())
    }


    /**
     * 根据实际状态刷新进度页UI
     * @param step 步骤
     */
    private fun updateStepState(step: Int) {
        // Colors the three-step progress bar (input, review, result); values outside 0 to 3 change
        // nothing.
        when (step) {
            // Only the input step is current; the later connectors and points are grey.
            0 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_result_left.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                iv_varify.setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                iv_result.setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                tv_apply.setTextColor(resources.getColor(R.color.progress_gray))
                tv_input.setTextColor(resources.getColor(R.color.txt_black))
                tv_result.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.text = "审核结果"
            }
            // Input is done and the review is waiting.
            1 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_result_left.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                iv_input_indo.setImageResource(R.mipmap.icon_success)
                iv_varify.setImageResource(R.mipmap.icon_wait)
                iv_result.setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                tv_apply.setTextColor(resources.getColor(R.color.txt_black))
                tv_input.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.text = "审核结果"
            }
            // Input and review are done, and the result is marked failed.
            2 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_result_left.setBackgroundColor(resources.getColor(R.color.tab_select))
                iv_input_indo.setImageResource(R.mipmap.icon_success)
                iv_varify.setImageResource(R.mipmap.icon_success)
                iv_result.setImageResource(R.mipmap.icon_fail)
                tv_apply.setTextColor(resources.getColor(R.color.progress_gray))
                tv_input.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.setTextColor(resources.getColor(R.color.txt_black))
                tv_result.text = "未通过"
            }
            // All three steps are done, and the result is marked passed.
            3 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_result_left.setBackgroundColor(resources.getColor(R.color.tab_select))
                iv_input_indo.setImageResource(R.mipmap.icon_success)
                iv_varify.setImageResource(R.mipmap.icon_success)
                iv_result.setImageResource(R.mipmap.icon_success)
                tv_apply.setTextColor(resources.getColor(R.color.progress_gray))
                tv_input.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.setTextColor(resources.getColor(R.color.txt_black))
                tv_result.text = "审核通过"
            }
        }
    }


}
