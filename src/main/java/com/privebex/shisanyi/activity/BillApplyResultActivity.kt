/*
 * Shows the outcome of an invoice application whose id arrives in the launching intent's "id"
 * extra. observeViewModel attaches observers to the loading, error, tip and billResult values of
 * an activity-scoped BillViewModel. initViews then writes the id into tip, whose observer calls
 * loadBill. The billResult observer fills the text views and the review verdict. Because of this
 * chain, observeViewModel has to run before initViews, which uses the lateinit viewModel.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.data.BillResultData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.BillViewModel
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_bill_apply_result.*
import java.util.concurrent.TimeUnit

class BillApplyResultActivity : BaseActivity() {
    private lateinit var viewModel: BillViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_apply_result)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        observeViewModel()
        initViews()
    }

    override fun initViews() {
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "发票申请"
        layout_bar.findViewById<View>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(
            object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    goBack()
                }

            }
        )
        // Setting tip after its observer is attached starts the load, and LiveData delivers the
        // value once the activity is started. A missing extra sets null, which still triggers
        // loadBill.
        viewModel.tip.setValue(intent.getStringExtra("id"))
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(BillViewModel::class.java)
        viewModel.apply {
            loadingLiveData.observe(this@BillApplyResultActivity, object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    if (t)WaitDialog.show(this@BillApplyResultActivity, "请稍等")
                    else TipDialog.dismiss()
                }

            })
            errorLiveData.observe(this@BillApplyResultActivity, object : Observer<PushPayload> {
                override fun onChanged(t: PushPayload) {
                    when(t.type){
                        // Types 1 and 5 open the login screen without leaving this one; every
                        // other type shows the content as a toast.
                        1,5->{
                            startActivity(Intent(this@BillApplyResultActivity, LoginActivity::class.java))
                        }
                        else ->Toast.makeText(this@BillApplyResultActivity, t.content as CharSequence, Toast.LENGTH_SHORT).show()
                    }
                }

            })
            tip.observe(this@BillApplyResultActivity, object : Observer<String> {
                override fun onChanged(t: String?) {
                    // The value itself is ignored; loadBill is called on every change.
                    loadBill()
                }

            })
            billResult.observe(this@BillApplyResultActivity, object : Observer<BillResultData> {
                override fun onChanged(t: BillResultData?) {
                    tv_name.text = t?.name
                    tv_bill_no.text = t?.taxNum
                    // price is in cents; whole amounts are shown without decimals
                    tv_bill_price.text = "¥" + t?.taxPrice?.div(100.0)?.rem(1)?.let {
                        if (it == 0.0)((t?.taxPrice?.div(100)).toString())
                        else((t?.taxPrice?.toDouble()?.div(100)).toString())
                    }
                    tv_receiver.text = t?.receiver
                    tv_phone.text = t?.phone
                    tv_address.text = t?.address
                    // State 2 shows a rejection in red and state 3 an approval in green. Any other
                    // state, or null, leaves tv_result as the layout set it.
                    when (t?.state) {
                        2 -> {
                            tv_result.setTextColor(resources.getColor(R.color.note_red))
                            tv_result.text = "很遗憾，审核未通过!"
                        }
                        3 -> {
                            tv_result.setTextColor(resources.getColor(R.color.green))
                            tv_result.text = "恭喜你，审核通过啦!"
                        }
                    }
                }
            })
        }
    }
}
