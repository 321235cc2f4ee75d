/*
 * Holds the rent tab's filter values and paged house list, the district and house-type options,
 * and the service tab's categories and paged services. Callers set the filter LiveData, and
 * loadHouseList reads them when it is called, filling in defaults for any unset ones. Every
 * request goes through the request extension, which subscribes on io and delivers on the main
 * thread, into a Result observer that registers its Disposable and ignores errors and completion.
 * A non-zero code or a failure therefore leaves every LiveData as it was.
 */
package com.privebex.shisanyi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privebex.shisanyi.api.CollectAddApi
import com.privebex.shisanyi.api.DistrictApi
import com.privebex.shisanyi.api.HouseTypeApi
import com.privebex.shisanyi.api.RentHouseListApi
import com.privebex.shisanyi.api.ServicePageApi
import com.privebex.shisanyi.api.ServiceTypeApi
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.BaseListData
import com.privebex.shisanyi.data.HouseData
import com.privebex.shisanyi.data.HouseListData
import com.privebex.shisanyi.data.QueryData
import com.privebex.shisanyi.data.ServiceData
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.util.ServiceFactory
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The rent tab (filters, paged rental houses) and the service tab (categories, paged services) of
 * MainActivity. An unset filter is sent as -1, "-1" or an empty keyword.
 */
class HomeViewModel : ViewModel() {

    /**
     * These filters are read by loadHouseList at call time; setting one sends no request.
     */
    val searchKey: MutableLiveData<String> = MutableLiveData<String>()
    val rentType: MutableLiveData<String> = MutableLiveData<String>()
    val disttict: MutableLiveData<String> = MutableLiveData<String>()
    val price: MutableLiveData<Int> = MutableLiveData<Int>()
    val toward: MutableLiveData<Int> = MutableLiveData<Int>()
    val area: MutableLiveData<Int> = MutableLiveData<Int>()
    val floor: MutableLiveData<Int> = MutableLiveData<Int>()
    val houseModel: MutableLiveData<Int> = MutableLiveData<Int>()
    val renovation: MutableLiveData<Int> = MutableLiveData<Int>()
    /**
     * Grows in place as later pages arrive, and toggleCollected edits its entries.
     */
    val houseList: MutableLiveData<ArrayList<HouseData>> = MutableLiveData<ArrayList<HouseData>>()
    /**
     * District options, with 不限 prepended by loadOptions.
     */
    val areaOptions: MutableLiveData<ArrayList<QueryData>> = MutableLiveData<ArrayList<QueryData>>()
    val typeOptions: MutableLiveData<ArrayList<QueryData>> = MutableLiveData<ArrayList<QueryData>>()
    /**
     * Total page count from the last code-0 house page.
     */
    var totalPage6 = 1

    val sortType: MutableLiveData<String> = MutableLiveData<String>()
    val queryOptions: MutableLiveData<ArrayList<QueryData>> = MutableLiveData<ArrayList<QueryData>>()
    val services: MutableLiveData<ArrayList<ServiceData>> = MutableLiveData<ArrayList<ServiceData>>()
    /**
     * Total page count from the last code-0 service page.
     */
    var totalServicePage = 1

    private val disposables = CompositeDisposable()

    /** Page 1 replaces the list, a later page is appended. */
    fun loadHouseList(page: Int) {
        // With only price set to 2, the request carries the keyword "", "-1" for rent type and
        // district, price 2, and -1 for every other number.
        ServiceFactory.instance.create(RentHouseListApi::class.java)
            .pageRentHouses(
                ConfigPrefs.getString("token"), searchKey.value ?: "", rentType.value ?: "-1",
                disttict.value ?: "-1", price.value ?: -1, toward.value ?: -1, area.value ?: -1,
                floor.value ?: -1, houseModel.value ?: -1, renovation.value ?: -1, page, false
            )
            .request(object : Result<BaseData<HouseListData>>() {
                override fun onNext(t: BaseData<HouseListData>) {
                    if (t.code != 0) return
                    // Page 1 starts a new list. A later page adds to the current list, or to a new
                    // one if there is none, so pages of 10 and 10 make 20.
                    val list = if (page == 1) ArrayList() else houseList.value ?: ArrayList()
                    list.addAll(t.data.list)
                    houseList.value = list
                    // Stored after the list, and only on code 0.
                    totalPage6 = t.data.totalPage
                }
            })
    }

    /** The district options get "不限" ("-1") first; the rent types come with it from the server. */
    fun loadFilterOptions() {
        // The two requests are independent; each fills its own LiveData whenever it answers.
        loadOptions(ServiceFactory.instance.create(DistrictApi::class.java).getDistricts(), areaOptions, true)
        loadOptions(ServiceFactory.instance.create(HouseTypeApi::class.java).getHouseTypes(), typeOptions, false)
    }

    private fun loadOptions(request: Observable<BaseData<ArrayList<QueryData>>>, target: MutableLiveData<ArrayList<QueryData>>, unlimited: Boolean) {
        request.request(object : Result<BaseData<ArrayList<QueryData>>>() {
            override fun onNext(t: BaseData<ArrayList<QueryData>>) {
                if (t.code != 0) return
                // Inserted at index 0 of the received list, so 不限 comes first among the district
                // options.
                if (unlimited) t.data.add(0, QueryData("不限", "-1"))
                target.value = t.data
            }
        })
    }

    /** Flips the collected flag of entry pos of the rent list once the server accepts. */
    fun toggleCollected(listKey: String, pos: Int, houseId: String) {
        ServiceFactory.instance.create(CollectAddApi::class.java)
            .addCollect(ConfigPrefs.getString("token"), houseId)
            .request(object : Result<BaseData<*>>() {
                override fun onNext(t: BaseData<*>) {
                    if (t.code != 0) return
                    // Without a loaded list, nothing changes.
                    val list = houseList.value ?: return
                    // pos must fall within the current list, or the flip throws on the main
                    // thread.
                    list[pos].isCollected = !list[pos].isCollected
                    houseList.value = list
                }
            })
    }

    fun loadQueryOptions() {
        ServiceFactory.instance.create(ServiceTypeApi::class.java).getServiceTypes()
            .request(object : Result<BaseData<ArrayList<QueryData>>>() {
                override fun onNext(t: BaseData<ArrayList<QueryData>>) {
                    // Replaced only on code 0.
                    if (t.code == 0) queryOptions.value = t.data
                }
            })
    }

    /** Page 1 replaces the services of the category, a later page is appended. */
    fun loadServices(classifyId: String, page: Int) {
        ServiceFactory.instance.create(ServicePageApi::class.java).pageServiceProducts(classifyId, page)
            .request(object : Result<BaseData<BaseListData<ServiceData>>>() {
                override fun onNext(t: BaseData<BaseListData<ServiceData>>) {
                    if (t.code != 0) return
                    // Same paging rule as the houses: page 1 starts a new list, and later pages
                    // are appended to the current one.
                    val list = if (page == 1) ArrayList() else services.value ?: ArrayList()
                    list.addAll(t.data.list)
                    services.value = list
                    // Stored after the list, and only on code 0.
                    totalServicePage = t.data.totalPage
                }
            })
    }

    /**
     * Cancels every pending request, so no late reply writes to this ViewModel's LiveData.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Observing on the main thread lets onNext call setValue, which LiveData allows only there.
     */
    private fun <T> Observable<T>.request(observer: Observer<T>) =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)

    /**
     * Inner so that onSubscribe can reach disposables. Subclasses write only onNext, and onError
     * and onComplete do nothing.
     */
    private abstract inner class Result<T> : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onError(e: Throwable) {}

        override fun onComplete() {}
    }
}
