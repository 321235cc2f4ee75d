/*
 * Shows a two-page invoice flow in a pager whose page follows BillViewModel's countLiveData: 0
 * shows the order-list fragment, 1 the apply fragment. One observer turns each count into a pager
 * position and a bar title. Back steps from page 1 to page 0 before finishing. Loading and error
 * streams become dialogs, toasts or a jump to login.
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
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.pay.BillApplyFragment
import com.privebex.shisanyi.pay.BillOrderListFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.NoScrollViewPager
import com.privebex.shisanyi.viewmodel.BillViewModel
import java.util.concurrent.TimeUnit

class OrderBillActivity : BaseActivity() {

    /**
     * Set in initViewModel, so that must run before goBack or initViews reads it.
     */
    private lateinit var viewModel: BillViewModel

    override fun goBack() {
        // A null count counts as page 0, so back finishes; any value other than 0 or 1 makes back
        // do nothing.
        val type = viewModel.countLiveData.value ?: 0
        when (type) {
            0 -> finish()
            1 -> {
                // Clear a pending submit result before returning to the order list
                if (viewModel.submitResultLiveData.value != null) {
                    // Cleared only when set, so observers are not told again about a null they
                    // already hold.
                    viewModel.submitResultLiveData.value = null
                }
                // Setting 0 makes the observer move the pager back to the first page and restore
                // its title, instead of finishing.
                viewModel.countLiveData.value = 0
            }
        }
    }

    override fun initViews() {
        // Taps within 200 ms of an accepted tap are dropped, so a double tap does not go back two
        // steps.
        findViewById<View>(ViewIds.layout_bar)
            .findViewById<View>(R.id.ll_back)
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }
        val vp = findViewById<NoScrollViewPager>(ViewIds.vp_container)
        vp.adapter = FragmentTabAdapter(
            supportFragmentManager,
            listOf(
                BillOrderListFragment(),
                BillApplyFragment()
            )
        )
        // Set after the adapter is attached, so the observer selects the first page and sets its
        // title.
        viewModel.countLiveData.value = 0
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(BillViewModel::class.java)
        // The count is used as the page index, so 0 and 1 must match the order of the fragment
        // list in initViews.
        viewModel.countLiveData.observe(this, Observer {
            when (it) {
                0 -> {
                    findViewById<NoScrollViewPager>(ViewIds.vp_container).setCurrentItem(
                        it, true
                    )
                    findViewById<View>(ViewIds.layout_bar)
                        .findViewById<TextView>(R.id.tv_title)
                        .text = "选择订单"
                }
                1 -> {
                    findViewById<NoScrollViewPager>(ViewIds.vp_container).setCurrentItem(
                        it, true
                    )
                    findViewById<View>(ViewIds.layout_bar)
                        .findViewById<TextView>(R.id.tv_title)
                        .text = "申请发票"
                }
            }
        })
        viewModel.loadingLiveData.observe(this, Observer { isLoading ->
            if (isLoading)
                WaitDialog.show(this, "请稍等")
            else
                TipDialog.dismiss()
        })
        viewModel.errorLiveData.observe(this, Observer {
            // Types 1 and 5 open login without showing the message; any other type is toasted.
            when (it.type) {
                1, 5 -> {
                    startActivity(
                        Intent(
                            this,
                            LoginActivity::class.java
                        )
                    )
                }
                else -> {
                    Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_bill)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // initViews writes to viewModel, which would throw on the uninitialized lateinit if
        // initViewModel had not run first.
        initViewModel()
        initViews()
    }

}
