/*
 * Fetches the signed-in owner's houses one page at a time and publishes the growing list through
 * houses for the screen to observe. loadHouses sends the request on an IO thread and handles the
 * answer on the main thread, so houses and page are only written there. Each subscription goes
 * into disposables, which onCleared empties when the ViewModel is dropped.
 */
package com.privebex.shisanyi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privebex.shisanyi.api.OwnerHouseApi2
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.BaseListData
import com.privebex.shisanyi.data.HouseData
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.util.ServiceFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The owner's own houses, paged; page holds the page count of the last answer.
 */
class HouseListViewModel : ViewModel() {

    val houses: MutableLiveData<ArrayList<HouseData>> = MutableLiveData<ArrayList<HouseData>>()
    var page = 1
    private val disposables = CompositeDisposable()

    /** Page 1 replaces the list, a later page is appended. */
    fun loadHouses(pageNum: Int) {
        ServiceFactory.instance.create(OwnerHouseApi2::class.java).getOwnerHouses(ConfigPrefs.getString("token"), pageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<BaseListData<HouseData>>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseData<BaseListData<HouseData>>) {
                    // A nonzero code leaves both the list and page as they were, and no message is
                    // published here.
                    if (t.code != 0) return
                    // Example: after page 1 gave 10 houses, page 2 with 10 more is appended to
                    // that same list object, giving 20. A null value, such as page 2 arriving
                    // before any page 1, starts from an empty list.
                    val list = if (pageNum == 1) ArrayList() else houses.value ?: ArrayList()
                    list.addAll(t.data.list)
                    houses.value = list
                    page = t.data.totalPage
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
