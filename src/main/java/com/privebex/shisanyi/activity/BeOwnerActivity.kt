/*
 * Shows an owner-application screen as two pages in vp_container and picks the visible page from
 * the application state that RenovationViewModel publishes. observeViewModel attaches observers to
 * the view model's ownerApply, message, loading, submitted and submitResult values. initViews then
 * installs the two pages and the back button. The view model is scoped to this activity.
 * observeViewModel must run first, because viewModel is lateinit and onStop reads it.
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
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.BeOwnerApplyData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.BeOwnerFragment
import com.privebex.shisanyi.pay.OwnerIndexFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.NoScrollViewPager
import com.privebex.shisanyi.viewmodel.RenovationViewModel
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_be_owner.*
import java.util.concurrent.TimeUnit

class BeOwnerActivity : BaseActivity() {
    /**
     * Assigned only in observeViewModel; reading it before that throws.
     */
    private lateinit var viewModel: RenovationViewModel
    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(RenovationViewModel::class.java)
        viewModel.run {
            ownerApply.observe(this@BeOwnerActivity, object : Observer<BeOwnerApplyData> {
                override fun onChanged(t: BeOwnerApplyData) {
                    // State 3 selects page 1, which is the second fragment in initViews' list. Any
                    // other state, such as 0 or 2, selects page 0. Reordering that list would swap
                    // which screen each state shows.
                    if (t.state == 3) vp_container.setCurrentItem(1, true)
                    else vp_container.setCurrentItem(0, true)
                }

            })
            message.observe(this@BeOwnerActivity, object : Observer<PushPayload> {
                override fun onChanged(t: PushPayload) {
                    when (t.type) {
                        // Types 1 and 5 open the login screen and leave this one. Every other type
                        // shows the payload content as a toast, so content must cast to
                        // CharSequence or the cast throws.
                        1, 5 -> {
                            startActivity(Intent(this@BeOwnerActivity, LoginActivity::class.java))
                            goBack()
                        }
                        else -> Toast.makeText(
                            this@BeOwnerActivity,
                            t.content as CharSequence,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            })
            loading.observe(this@BeOwnerActivity, object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // True shows a wait dialog; false dismisses it through TipDialog.
                    if (t) WaitDialog.show(this@BeOwnerActivity, "请稍等")
                    else TipDialog.dismiss()
                }
            })
            submitted.observe(this@BeOwnerActivity, object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // Any submitted value closes the screen, whether it is true or false.
                    goBack()
                }

            })
            submitResult.observe(this@BeOwnerActivity, object : Observer<BaseData<Any>> {
                override fun onChanged(t: BaseData<Any>) {
                    Toast.makeText(this@BeOwnerActivity, "提交成功", Toast.LENGTH_SHORT).show()
                }

            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_be_owner)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // Runs before initViews so that viewModel is initialised before any other method reads it.
        observeViewModel()
        initViews()
    }

    override fun initViews() {
        // Page indexes follow this list: 0 is BeOwnerFragment and 1 is OwnerIndexFragment.
        vp_container.adapter = FragmentTabAdapter(
            supportFragmentManager, listOf(
                BeOwnerFragment(),
                OwnerIndexFragment()
            )
        )
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "托管加盟"
        // throttleFirst passes the first click and drops any others within 200 ms, so a double tap
        // calls goBack once.
        layout_bar.findViewById<View>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    goBack()
                }

            })
    }

    override fun onStop() {
        super.onStop()
        // Clears the view model's disposables every time the activity stops, not only when it is
        // destroyed.
        viewModel.disposables.clear()
    }
}
