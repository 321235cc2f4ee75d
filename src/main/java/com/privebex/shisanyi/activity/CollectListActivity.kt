/*
 * Shows the user's saved items in two tabs, one page each for houses and for services, using a
 * ViewPager linked to a tab layout. CollectionViewModel's message LiveData either sends the user
 * to log in or shows a toast, and its loading LiveData shows or hides a wait dialog.
 * observeViewModel runs before initViews so that viewModel is assigned first.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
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
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.pay.CollectHouseFragment
import com.privebex.shisanyi.pay.CollectServiceFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.CollectionViewModel
import kotlinx.android.synthetic.main.activity_collect_list.*
import java.util.concurrent.TimeUnit

class CollectListActivity : BaseActivity() {

    private lateinit var viewModel : CollectionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_list)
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

    override fun observeViewModel(){

        viewModel = ViewModelProviders.of(this).get(CollectionViewModel::class.java)

        viewModel.message.observe(this, Observer {
            // types 1 and 5 require logging in again
            if(it.type == 1 || it.type == 5){
                // LoginActivity is started on top without finishing this screen, so the user comes
                // back here after logging in.
                startActivity(Intent(this@CollectListActivity,LoginActivity::class.java))
            }else {
                Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.loading.observe(this, Observer {
            if(it) WaitDialog.show(this,"请稍等") else TipDialog.dismiss()
        })
    }

    override fun initViews(){
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "全部收藏"

        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks().throttleFirst(200,TimeUnit.MILLISECONDS)
            .subscribe({
                goBack()
            })

        vp_container.run {
            // Fragments and titles are paired by position: page 0 is CollectHouseFragment titled
            // "房源" and page 1 is CollectServiceFragment titled "生活美学". Both lists must keep the
            // same order and length.
            adapter = FragmentTabAdapter(supportFragmentManager,arrayListOf(CollectHouseFragment(),CollectServiceFragment()),arrayListOf("房源","生活美学"))
            // The tabs are built from the pager, so they follow its pages and titles.
            tl_tab.setupWithViewPager(vp_container)
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing on every stop drops whatever viewModel.disposables holds whenever the screen is
        // hidden.
        viewModel.disposables.clear()
    }

}
