/*
 * Builds the home screen by inflating a layout, binding five lists to adapters and sending each
 * tap either to a detail or list activity or back to the shared IndexViewModel. Data flows one way
 * from the view model's LiveData into the adapters, and collect taps flow back through
 * toggleCollected with a section key, the item position and the item id. observeViewModel runs
 * before setupViews, yet the adapters it touches are assigned later. This works because LiveData
 * delivers nothing until the view lifecycle reaches STARTED. onStart and pull-to-refresh trigger
 * the loads, and onDestroyView clears the collected click subscriptions.
 */
package com.privebex.shisanyi.pay

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding3.view.clicks
import com.ms.banner.Transformer
import com.ms.banner.listener.OnBannerClickListener
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.BeOwnerActivity
import com.privebex.shisanyi.activity.BuyNewHouseInfoActivity
import com.privebex.shisanyi.activity.BuySecondHouseInfoActivity
import com.privebex.shisanyi.activity.Buy_NewHouse_Activity
import com.privebex.shisanyi.activity.Buy_SecondHand_Activity
import com.privebex.shisanyi.activity.CompanyHouseInfoActivity
import com.privebex.shisanyi.activity.CompanyHouseListActivity
import com.privebex.shisanyi.activity.CompanyVarifyActivity
import com.privebex.shisanyi.activity.CouponADsActivity
import com.privebex.shisanyi.activity.HouseInfoActivity
import com.privebex.shisanyi.activity.UserStoryInfoHaveVideoActivity
import com.privebex.shisanyi.activity.UserStoryListActivity
import com.privebex.shisanyi.activity.UserStroryInfoNoVideoActivity
import com.privebex.shisanyi.adapter.BannerIndicatorAdapter
import com.privebex.shisanyi.adapter.CompanyListAdapter
import com.privebex.shisanyi.adapter.HouseAdapter
import com.privebex.shisanyi.adapter.HouseListAdapter2
import com.privebex.shisanyi.adapter.UserStoryAdapter
import com.privebex.shisanyi.adapter.holder.BannerDataHolder
import com.privebex.shisanyi.data.BannerImageData
import com.privebex.shisanyi.viewmodel.IndexViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_home.*
import java.util.concurrent.TimeUnit

class HomeFragment : Fragment() {

    /**
     * Obtained from the host activity rather than this fragment, so this instance is shared with
     * anything else scoped to that activity, including whoever observes pos.
     */
    private lateinit var viewModel: IndexViewModel
    private lateinit var buyListAdapter: HouseListAdapter2
    private lateinit var rentListAdapter: HouseAdapter
    private lateinit var companyListAdapter: CompanyListAdapter
    private lateinit var indicatorAdapter: BannerIndicatorAdapter
    private lateinit var userStoryAdapter: UserStoryAdapter
    /**
     * Holds the click subscriptions added below and is cleared in onDestroyView, so their handlers
     * do not run against a destroyed view.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * viewModel must be assigned before setupViews, because the click listeners and the refresh
     * listener created there read it when they fire.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupViews()
    }

    private fun setupViews() {
        buyListAdapter = HouseListAdapter2(context!!)
        grid_house.adapter = buyListAdapter
        // Only types 0 and 1 open a screen; for example, an item with type 2 returns from the
        // listener without starting anything.
        grid_house.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            val data = buyListAdapter.getItem(i)
            val intent: Intent?
            when (data.type) {
                0 -> intent = Intent(context, BuyNewHouseInfoActivity::class.java)
                1 -> intent = Intent(context, BuySecondHouseInfoActivity::class.java)
                else -> return@OnItemClickListener
            }
            intent.putExtra("id", data.id)
            startActivity(intent)
        }
        // Each collect button carries its item position in its tag. That position is sent both as
        // the index and as the key to look up the house id, together with the "index_buy" section
        // name.
        buyListAdapter.clickListener = View.OnClickListener{
            viewModel.toggleCollected("index_buy", it.tag as Int, buyListAdapter.getItem(it.tag as Int).id)
        }

        rentListAdapter = HouseAdapter(context!!)
        // The rent and company lists scroll horizontally, while the story list below is vertical.
        rent_list.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        rent_list.adapter = rentListAdapter
        // Like the collect button, the item view's tag holds the adapter position used to fetch
        // the house id passed as "id".
        rentListAdapter.itemClickListener = View.OnClickListener{
            val intent = Intent(context, HouseInfoActivity::class.java)
            intent.putExtra("id", rentListAdapter.getHouseId(it.tag as Int))
            startActivity(intent)
        }
        // Same toggle as the buy grid, distinguished only by the "index_rent" section key.
        rentListAdapter.collectClickListener = View.OnClickListener{
            viewModel.toggleCollected("index_rent", it.tag as Int, rentListAdapter.getHouseId(it.tag as Int))
        }

        shisanyi_list.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        companyListAdapter = CompanyListAdapter(context!!)
        shisanyi_list.adapter = companyListAdapter
        companyListAdapter.itemClickListener = View.OnClickListener{
            val intent = Intent(context, CompanyHouseInfoActivity::class.java)
            intent.putExtra("id", companyListAdapter.getHouseId(it.tag as Int))
            startActivity(intent)
        }
        // Uses the "index_shisanyi" key so the view model can tell which list the toggled position
        // belongs to.
        companyListAdapter.collectClickListener = View.OnClickListener{
            viewModel.toggleCollected("index_shisanyi", it.tag as Int, companyListAdapter.getHouseId(it.tag as Int))
        }

        banner_indicator.layoutManager = LinearLayoutManager(context!!).apply { orientation = LinearLayoutManager.HORIZONTAL }
        // Nothing else here feeds this adapter: its count comes from the banners observer and its
        // selection from the banner page listener in setupBanner.
        indicatorAdapter = BannerIndicatorAdapter().also { banner_indicator.adapter = it }

        rv_story.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        userStoryAdapter = UserStoryAdapter(true).also { rv_story.adapter = it }
        // TextUtils.isEmpty is true for both null and "", so a story without a video opens the
        // no-video screen.
        userStoryAdapter.setOnItemClickListener(View.OnClickListener { v: View ->
            val item = userStoryAdapter.getStory(v.tag as Int)
            val intent: Intent?
            intent = if (TextUtils.isEmpty(item.video)) {
                Intent(context, UserStroryInfoNoVideoActivity::class.java)
            } else {
                Intent(context, UserStoryInfoHaveVideoActivity::class.java)
            }
            intent.putExtra("id", item.id)
            startActivity(intent)
        })

        // debounce emits a click only after 200 ms without another one, so a quick double tap
        // opens a single activity.
        disposables.add(iv_company.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(context, CompanyVarifyActivity::class.java)
                startActivity(intent)
            })

        // Instead of starting an activity, this posts position 3 to the shared pos LiveData, the
        // same value the rent navigation entry posts. postValue is used because debounce delivers
        // on a background scheduler by default.
        tv_rent_more.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {viewModel.pos.postValue(3)}

        // Posts position 2 to pos.
        tv_buy_more.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {viewModel.pos.postValue(2)}

        // Posts position 1, the same value as ll_navigate_clean.
        tv_serve_more.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {viewModel.pos.postValue(1)}

        // Opens the same list screen as ll_navigate_company_house.
        disposables.add(tv_company_more.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(context, CompanyHouseListActivity::class.java)
                startActivity(intent)
            })

        disposables.add(tv_story_more.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(context, UserStoryListActivity::class.java)
                startActivity(intent)
            })

        // Opens CouponADsActivity without a "type" extra, unlike fl_navigate_community, which
        // passes type 1.
        disposables.add(iv_ad_bg.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(context, CouponADsActivity::class.java)
                startActivity(intent)
            })

        // Opens the same screen as fl_navigate_owner.
        disposables.add(iv_owner.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe{
                val intent = Intent(context, BeOwnerActivity::class.java)
                startActivity(intent)
            })

        ll_navigate_clean.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {viewModel.pos.postValue(1)}

        disposables.add(ll_navigate_company_house.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(context, CompanyHouseListActivity::class.java)
                startActivity(intent)
            })

        disposables.add(tv_navigate_new_house.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(context, Buy_NewHouse_Activity::class.java)
                startActivity(intent)
            })

        disposables.add(tv_navigate_second_house.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(context, Buy_SecondHand_Activity::class.java)
                startActivity(intent)
            })

        tv_navigate_rent_house.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {viewModel.pos.postValue(3)}

        disposables.add(tv_navigate_company_varify.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(context, CompanyVarifyActivity::class.java)
                startActivity(intent)
            })

        disposables.add(fl_navigate_owner.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                    val intent = Intent(context, BeOwnerActivity::class.java)
                    startActivity(intent)
            })

        disposables.add(fl_navigate_community.clicks()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // The extra 1 is the only thing that sets this entry apart from iv_ad_bg, which
                // opens the same activity.
                val intent = Intent(context, CouponADsActivity::class.java)
                intent.putExtra("type", 1)
                startActivity(intent)
            })

        // Both loads are requested and the refresh indicator is closed at once, without waiting
        // for results; the new data arrives later through the observers.
        sr_refresh.setOnRefreshListener {
            viewModel.loadHomeData()
            viewModel.loadBanners()
            sr_refresh.finishRefresh()
        }
        // Configured last, after indicatorAdapter exists, because its page listener calls that
        // adapter.
        setupBanner()
    }

    private fun observeViewModel() {
        // activity!! throws if the fragment is detached.
        viewModel = activity!!.run {
            ViewModelProviders.of(this)[IndexViewModel::class.java].also {
                // viewLifecycleOwner ties each observer to this view's lifetime, so a recreated
                // view registers fresh observers without the old ones firing.
                it.buyHouses.observe(this@HomeFragment.viewLifecycleOwner, Observer { buyListAdapter.setHouses(it) })
                it.rentHouses.observe(this@HomeFragment.viewLifecycleOwner, Observer { rentListAdapter.setHouseList(it) })
                it.shisanyiHouses.observe(this@HomeFragment.viewLifecycleOwner, Observer { companyListAdapter.setHouses(it) })
                it.userStories.observe(this@HomeFragment.viewLifecycleOwner, Observer { userStoryAdapter.setStories(it) })
                // A null banner list resets the indicator count to 0. A list of 4 banners sets it
                // to 4.
                it.banners.observe(this@HomeFragment.viewLifecycleOwner, Observer {
                    banner_index.update(it)
                    indicatorAdapter.count = it?.size ?: 0
                })
            }
        }

    }

    private fun setupBanner() {
        // The banner starts with an empty page list and auto-plays in a loop every 5000 ms. The
        // real pages arrive later through banner_index.update in the banners observer.
        banner_index.setAutoPlay(true).setLoop(true).setDelayTime(5000)
            .setPages(ArrayList<BannerImageData>(), BannerDataHolder())
            .setBannerStyle(0)
            .setBannerAnimation(Transformer.Scale)
            .setOnBannerClickListener(EmptyBannerClickListener())
            .start()
        banner_index.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Keeps the indicator highlight in step with the banner page shown.
            override fun onPageSelected(position: Int) {
                indicatorAdapter.setSelected(position)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    /**
     * No-op listener passed to the banner builder, so banner taps do nothing.
     */
    class EmptyBannerClickListener : OnBannerClickListener {
        override fun onBannerClick(viewList: MutableList<Any?>?, position: Int) {
        }

    }

    override fun onStart() {
        super.onStart()
        // userVisibleHint defaults to true, so a fragment whose host never changes it reloads home
        // data and banners every time it starts.
        if (userVisibleHint){
            viewModel.loadHomeData()
            viewModel.loadBanners()
        }
    }

    override fun onDestroyView() {
        // Cleared before super so click handlers stop before the view is torn down. clear() leaves
        // the container usable for a later view.
        disposables.clear()
        super.onDestroyView()
    }
}
