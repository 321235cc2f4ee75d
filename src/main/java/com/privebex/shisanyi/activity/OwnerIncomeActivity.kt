/*
 * Shows the owner's income screen: a fixed title over a pager holding an info fragment and a load
 * fragment, with the back control throttled into goBack. IncomeViewModel's messages stream is
 * observed once, sending types 1 and 5 to the login screen and toasting all others.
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
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.pay.OwnerIncomeInfoFragment
import com.privebex.shisanyi.pay.OwnerIncomeLoadFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.NoScrollViewPager
import com.privebex.shisanyi.viewmodel.IncomeViewModel
import java.util.concurrent.TimeUnit

class OwnerIncomeActivity : BaseActivity() {

    private lateinit var viewModel: IncomeViewModel

    override fun initViews() {
        // Taps within 200 ms of an accepted one are ignored before goBack runs.
        findViewById<View>(ViewIds.layout_bar)
            .findViewById<View>(R.id.ll_back)
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }
        findViewById<View>(ViewIds.layout_bar)
            .findViewById<TextView>(R.id.tv_title).text = "收入"
        // Nothing here selects a page, so the pager opens on the info fragment at index 0.
        val vp = findViewById<NoScrollViewPager>(ViewIds.vp_container)
        vp.adapter = FragmentTabAdapter(
            supportFragmentManager,
            listOf(
                OwnerIncomeInfoFragment(),
                OwnerIncomeLoadFragment()
            )
        )
    }
    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(IncomeViewModel::class.java)
        // Types 1 and 5 open LoginActivity without showing the content; every other message is
        // shown as a short toast.
        viewModel.messages.observe(this, Observer {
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
        setContentView(R.layout.activity_owner_income)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // Both run after setContentView, which must come first because initViews looks up views in
        // the inflated layout.
        initViewModel()
        initViews()
    }

}
