/*
 * Runs the deposit refund screen: the order id, house id and deposit amount arrive as intent
 * extras and are copied into RentOrderViewModel2's startTime, endTime and deposit LiveData.
 * Setting startTime makes its observer call fetchOrder, and the order state that comes back
 * through orderOperation switches the input and waiting panels and the submit button. updateState
 * then repaints a three-step progress bar. The submit button checks the three values before
 * calling submitOrder. The loading, errorMessage and payResult LiveData drive the wait dialog and
 * toasts.
 */
package com.privebex.shisanyi.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.RentOrderViewModel2

import kotlinx.android.synthetic.main.activity_return_deposit.*

import java.util.concurrent.TimeUnit

class ReturnDepositActivity : BaseActivity() {

    /**
     * Assigned only in bindViewModel; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: RentOrderViewModel2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_deposit)
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
            navigationBarDarkIcon(true)
            navigationBarColor(R.color.white)
            fitsSystemWindows(true)
            init()
        }
        // bindViewModel must run first: setupViews reads viewModel and writes startTime, which the
        // startTime observer turns into a fetchOrder call.
        bindViewModel()
        setupViews()
    }


    override fun setupViews() {
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "退押金"
        // throttleFirst passes the first tap and drops any further taps within the next 200 ms, so
        // a double tap triggers goBack once.
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe { goBack() }
        btn_back.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe { goBack() }
        // startTime holds the "id" extra and endTime holds the "houseId" extra; the submit checks
        // below report them as the order number and the house number.
        viewModel.startTime.value = intent.getStringExtra("id")
        viewModel.endTime.value = intent.getStringExtra("houseId")
        // getIntExtra returns 0 when the extra is absent, so this line stores 0 rather than null.
        viewModel.deposit.value = intent.getIntExtra("deposit", 0)
        btn_submit.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // TextUtils.isEmpty treats both null and "" as empty, so a missing extra and a
                // blank one are rejected alike.
                if (TextUtils.isEmpty(viewModel.startTime.value)) {
                    Toast.makeText(this, "未获取到订单编号", Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                if (TextUtils.isEmpty(viewModel.endTime.value)) {
                    Toast.makeText(this, "未获取到房屋编号", Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                if (viewModel.deposit.value == null) {
                    Toast.makeText(this, "未获取到押金信息", Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                // Reached only after all three checks pass; each failing check shows its toast and
                // returns from this click.
                viewModel.submitOrder()
            }
    }

    override fun bindViewModel() {
        viewModel = ViewModelProviders.of(this).get(RentOrderViewModel2::class.java)
        // LiveData delivers the value set in setupViews once the activity is started, so
        // fetchOrder runs when the screen first becomes visible.
        viewModel.startTime.observe(this, Observer {
            viewModel.fetchOrder()
        })
        viewModel.loading.observe(this, Observer {
            if (it) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })
        viewModel.errorMessage.observe(this, Observer {
            if (it.type != 0) {
                Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.deposit.observe(this, Observer {
            // The amount is shown divided by 100, and the fractional part picks the format. For
            // 1500, 15.0 % 1 is 0.0, so integer division shows "¥ 15". For 1550 the remainder is
            // 0.5, so "¥ 15.5" is shown.
            val value = it / 100.0 % 1
            if (value == 0.0) {
                tv_deposit.text = "¥ ${it / 100}"
            } else {
                tv_deposit.text = "¥ ${it / 100.0}"
            }
        })
        viewModel.orderOperation.observe(this, Observer {
            // State 0 shows the input with "提交申请". State 1 hides the input and shows the waiting
            // panel. State 2 shows the input again with "重新提交". State 3 shows the input without a
            // button. Any other value leaves the views as they are.
            when (it.state) {
                0 -> {
                    btn_submit.visibility = View.VISIBLE
                    btn_submit.text = "提交申请"
                    ll_input.visibility = View.VISIBLE
                    ll_wait.visibility = View.GONE
                }
                1 -> {
                    btn_submit.visibility = View.GONE
                    ll_input.visibility = View.GONE
                    ll_wait.visibility = View.VISIBLE
                }
                2 -> {
                    btn_submit.visibility = View.VISIBLE
                    btn_submit.text = "重新提交"
                    ll_input.visibility = View.VISIBLE
                    ll_wait.visibility = View.GONE
                }
                3 -> {
                    btn_submit.visibility = View.GONE
                    ll_input.visibility = View.VISIBLE
                    ll_wait.visibility = View.GONE
                }
            }
            // Runs after the panel changes for every state; updateState ignores values outside 0
            // to 3 as well.
            updateState(it.state)
        })
        // Any emitted value, whatever its content, produces the same success toast.
        viewModel.payResult.observe(this, Observer {
            Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Colours the progress connectors (tab_select for done, gray_progress_undo for pending) and
     * sets the step icons. The current step's label turns txt_black while the other labels use
     * progress_gray. State 2 ends on icon_fail with "未通过", and state 3 ends on icon_success with
     * "审核通过".
     */
    private fun updateState(state: Int) {
        when(state) {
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
            // Input is done and verification is pending: only the first two connectors are
            // highlighted, and iv_varify shows icon_wait.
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
