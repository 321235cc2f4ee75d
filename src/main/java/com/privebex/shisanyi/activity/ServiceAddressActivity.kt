/*
 * Hosts a two-page pager, an address list and an add/edit form, whose visible page, title and
 * top-bar action all follow the view model's resultCode LiveData. Clicks and the back path write
 * resultCode, and the observer attached in observeViewModel turns each value into a page switch.
 * When addressDetail is posted, the chosen address goes back to the caller and the screen closes.
 * onCreate must run observeViewModel before initViews, because initViews reads the lateinit
 * viewModel and ends by posting 0 to show the first page.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.pay.AddressEditFragment
import com.privebex.shisanyi.pay.AddressListFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.NoScrollViewPager
import com.privebex.shisanyi.viewmodel.AddressViewModel

import java.util.concurrent.TimeUnit

class ServiceAddressActivity : BaseActivity() {

    private lateinit var viewModel: AddressViewModel
    /**
     * Indexed by resultCode, so entry 0 titles the list page and entry 1 the form; the observer
     * only indexes it for 0 and 1.
     */
    private val tabTitles = arrayListOf("服务地址", "添加地址")

    // Page 0 is the address list, page 1 the add/edit form
    override fun goBack() {
        // A null resultCode counts as 0, so back closes the screen. On the form (1), back only
        // posts 0, which the observer turns into a return to the list page. Any other value leaves
        // the screen as it is.
        when (viewModel.resultCode.value ?: 0) {
            0 -> {
                finish()
            }
            1 -> {
                viewModel.resultCode.value = 0
            }
        }
    }

    override fun initViews() {
        val fragments = arrayListOf<Fragment>(AddressListFragment(), AddressEditFragment())
        findViewById<NoScrollViewPager>(R.id.vp_container).adapter =
            FragmentTabAdapter(supportFragmentManager, fragments)
        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_function).text = "添加新地址"
        // throttleFirst passes the first tap and drops further taps for 200 ms, so a double tap
        // posts only once.
        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_function).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                //添加地址
                viewModel.resultCode.value = 1
                // Clears any address left in addressInfo whenever the add button opens the form.
                viewModel.addressInfo.value = null
            }
        findViewById<View>(R.id.layout_bar).findViewById<LinearLayout>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }
        // Runs after the observer is attached, so it shows page 0 at once, with title tabTitles[0]
        // and the add button visible.
        viewModel.resultCode.value = 0
    }

    override fun observeViewModel() {
        // ViewModelProviders.of(this) scopes the instance to this activity, so the same one is
        // returned after a configuration change.
        viewModel = ViewModelProviders.of(this).get(AddressViewModel::class.java)

        with(viewModel) {
            resultCode.observe(this@ServiceAddressActivity, Observer {
                when (it) {
                    0 -> {
                        findViewById<NoScrollViewPager>(R.id.vp_container).setCurrentItem(it, true)
                        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).text =
                            tabTitles[it]
                        findViewById<View>(R.id.layout_bar)
                            .findViewById<TextView>(R.id.tv_function).visibility = View.VISIBLE
                    }

                    1 -> {
                        // loadLocations() is called each time the form page is entered, before the
                        // pager moves to it.
                        loadLocations()
                        findViewById<NoScrollViewPager>(R.id.vp_container).setCurrentItem(it, true)
                        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).text =
                            tabTitles[it]
                        findViewById<View>(R.id.layout_bar)
                            .findViewById<TextView>(R.id.tv_function).visibility = View.GONE
                    }
                    else -> {
                        goBack()
                    }
                }

            })
            errorMessage.observe(this@ServiceAddressActivity, Observer {
                when (it.type) {
                    // Error types 1 and 5 open LoginActivity instead of showing a toast, and this
                    // screen stays open beneath it.
                    1, 5 -> {
                        startActivity(
                            Intent(
                                this@ServiceAddressActivity,
                                LoginActivity::class.java
                            )
                        )
                    }
                    else -> {
                        Toast.makeText(this@ServiceAddressActivity, it.content, Toast.LENGTH_SHORT)
                            .show()
                    }

                }
            })
            // Return the chosen address to the caller
            addressDetail.observe(this@ServiceAddressActivity, Observer {
                // Reuses the Intent that started this activity as the result, adding the address
                // fields to whatever extras it already carried.
                val intent = intent
                intent.putExtra("id", it.id)
                intent.putExtra("address", it.address)
                intent.putExtra("location", it.location)
                intent.putExtra("locationName", it.locationName)
                intent.putExtra("phone", it.phone)
                intent.putExtra("isDefault", it.isDefault)
                intent.putExtra("name", it.name)
                // The caller receives result code 2 with these extras; finish follows so the
                // result is delivered.
                setResult(2, intent)
                finish()
            })
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_address)
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
            navigationBarDarkIcon(true)
            navigationBarColor(R.color.white)
            fitsSystemWindows(true)
            init()
        }
        observeViewModel()
        initViews()
    }
}
