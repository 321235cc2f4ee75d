/*
 * Backs the main screen and its home tab: the selected tab, an app update check, three recommended
 * house lists, the tenant stories, the banners and collecting a house. Each load sends its request
 * on an IO thread and writes its LiveData on the main thread. Server errors and network failures
 * are all published through the single message value, so when loads run in parallel the last
 * failure to arrive is the one left. loadHomeData fires four independent requests whose answers
 * arrive in any order. Subscriptions go into disposables, except the update check, which is held
 * in disposable; onCleared disposes both.
 */
package com.privebex.shisanyi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privebex.shisanyi.api.AppUpdateApi
import com.privebex.shisanyi.api.BannerApi
import com.privebex.shisanyi.api.CollectAddApi
import com.privebex.shisanyi.api.HouseListApi
import com.privebex.shisanyi.api.StoryPageApi
import com.privebex.shisanyi.data.AppUpdataData
import com.privebex.shisanyi.data.BannerImageData
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.BaseListData
import com.privebex.shisanyi.data.HouseData
import com.privebex.shisanyi.data.HouseListData
import com.privebex.shisanyi.data.UserStoryData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.util.ServiceFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

/**
 * MainActivity and its home tab: the shown tab, the app update check, the home lists and banners.
 */
class IndexViewModel : ViewModel() {

    // HomeFragment posts the tab as pos, MainActivity observes it as tabIndex: one value
    val tabIndex: MutableLiveData<Int> = MutableLiveData<Int>()
    val pos: MutableLiveData<Int> = tabIndex
    /**
     * Only toggleCollected sets this: true while a collect request runs, false when it ends. The
     * other loads here leave it alone.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val message: MutableLiveData<PushPayload> = MutableLiveData<PushPayload>()
    val appUpdate: MutableLiveData<AppUpdataData> = MutableLiveData<AppUpdataData>()
    val buyHouses: MutableLiveData<ArrayList<HouseData>> = MutableLiveData<ArrayList<HouseData>>()
    val rentHouses: MutableLiveData<ArrayList<HouseData>> = MutableLiveData<ArrayList<HouseData>>()
    val shisanyiHouses: MutableLiveData<ArrayList<HouseData>> = MutableLiveData<ArrayList<HouseData>>()
    val userStories: MutableLiveData<ArrayList<UserStoryData>> = MutableLiveData<ArrayList<UserStoryData>>()
    val banners: MutableLiveData<ArrayList<BannerImageData>> = MutableLiveData<ArrayList<BannerImageData>>()

    // the update check's subscription
    var disposable: Disposable = Disposables.empty()
    /**
     * Once onCleared disposes it, any request started on this ViewModel afterwards is disposed as
     * soon as it subscribes.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        disposable.dispose()
        disposables.dispose()
        super.onCleared()
    }

    fun checkAppUpdate() {
        ServiceFactory.instance.create(AppUpdateApi::class.java).get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<AppUpdataData>> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: BaseData<AppUpdataData>) {
                    // Only a code 0 answer publishes, so observers of appUpdate see a value only
                    // when the server returned data. Other codes and failures publish nothing.
                    if (t.code == 0) appUpdate.value = t.data
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    // type 0 houses for sale, 1 rentals, 2 十三驿CLUB houses; then the tenant stories
    fun loadHomeData() {
        // The three lists load in parallel, each into its own LiveData, so one failing list does
        // not stop the others from filling.
        loadHouses(0, buyHouses)
        loadHouses(1, rentHouses)
        loadHouses(2, shisanyiHouses)
        // The stories have their own request and handler, and the answered list replaces
        // userStories whole.
        ServiceFactory.instance.create(StoryPageApi::class.java).pageStories(1, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<BaseListData<UserStoryData>>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseData<BaseListData<UserStoryData>>) {
                    if (t.code == 0) userStories.value = t.data.list
                    else message.value = t.messageData
                }

                override fun onError(e: Throwable) {
                    message.value = PushPayload(500, "网络请求出错,请重试")
                }

                override fun onComplete() {}
            })
    }

    /**
     * Shared by the three home lists. type selects which list the server returns and target is
     * where it lands. The other arguments are the same for all three, and each answer replaces the
     * target's list whole rather than adding to it.
     */
    private fun loadHouses(type: Int, target: MutableLiveData<ArrayList<HouseData>>) {
        ServiceFactory.instance.create(HouseListApi::class.java)
            .getRecommendedHouseList(ConfigPrefs.getString("token"), type, true, 10, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<HouseListData>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseData<HouseListData>) {
                    if (t.code == 0) target.value = t.data.list
                    else message.value = t.messageData
                }

                override fun onError(e: Throwable) {
                    message.value = PushPayload(500, "网络请求出错,请重试")
                }

                override fun onComplete() {}
            })
    }

    fun loadBanners() {
        // the same banner set as BannerViewModel
        ServiceFactory.instance.create(BannerApi::class.java).getBannerImages("402880d96d4db6b7016d4db6f7680002")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<BaseListData<BannerImageData>>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseData<BaseListData<BannerImageData>>) {
                    if (t.code == 0) banners.value = t.data.list
                    else message.value = t.messageData
                }

                override fun onError(e: Throwable) {
                    message.value = PushPayload(500, "网络请求出错,请重试")
                }

                override fun onComplete() {}
            })
    }

    /**
     * listKey "index_buy", "index_rent" or "index_shisanyi" names the list whose entry pos flips
     * its collected flag once the server accepts.
     */
    fun toggleCollected(listKey: String, pos: Int, houseId: String) {
        // Any key other than index_buy and index_rent, a misspelt one included, selects the
        // 十三驿CLUB list.
        val target = when (listKey) {
            "index_buy" -> buyHouses
            "index_rent" -> rentHouses
            else -> shisanyiHouses
        }
        ServiceFactory.instance.create(CollectAddApi::class.java)
            .addCollect(ConfigPrefs.getString("token"), houseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<*>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // loading goes true as soon as the request is subscribed, before any answer,
                    // and onError or onComplete sets it back to false.
                    loading.value = true
                }

                override fun onNext(t: BaseData<*>) {
                    // The same add call is made whatever the entry's current flag, and each code 0
                    // answer inverts it. A house at pos 3 that is collected becomes uncollected
                    // after the next successful call, and a failed call leaves it unchanged.
                    if (t.code == 0) {
                        val list = target.value ?: ArrayList()
                        list[pos].isCollected = !list[pos].isCollected
                        // The entry was changed in place, so setting the same list back is what
                        // makes observers redraw.
                        target.value = list
                    } else message.value = t.messageData
                }

                override fun onError(e: Throwable) {
                    message.value = PushPayload(500, "网络请求出错,请重试")
                    loading.value = false
                }

                override fun onComplete() {
                    loading.value = false
                }
            })
    }
}
