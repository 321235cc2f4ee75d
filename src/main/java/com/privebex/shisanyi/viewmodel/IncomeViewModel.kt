/*
 * Fetches the signed-in owner's income total and income records and publishes them, with any
 * server or network message, as LiveData for the income screen. loadTotalIncome asks for the total
 * and then always starts loadIncomes(1), so the two requests run side by side and either may
 * answer first. Later pages come from loadIncomes with a higher page number. Requests run on an IO
 * thread and their results are set on the main thread, and each subscription is kept in
 * disposables until onCleared.
 */
package com.privebex.shisanyi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privebex.shisanyi.api.IncomeApi
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.BaseListData
import com.privebex.shisanyi.data.IncomeData
import com.privebex.shisanyi.data.TotalIncomData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.util.ServiceFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The owner's income (in fen) and the paged income records. page holds the records' page count.
 */
class IncomeViewModel : ViewModel() {

    val messages: MutableLiveData<PushPayload> = MutableLiveData<PushPayload>()
    val totalIncome: MutableLiveData<Int> = MutableLiveData<Int>()
    val incomes: MutableLiveData<ArrayList<IncomeData>> = MutableLiveData<ArrayList<IncomeData>>()
    var page = 1
    private val disposables = CompositeDisposable()

    /** The screen reloads through this alone, so the records start again from page 1 here too. */
    fun loadTotalIncome() {
        ServiceFactory.instance.create(IncomeApi::class.java).getTotalIncome(ConfigPrefs.getString("token"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<TotalIncomData>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseData<TotalIncomData>) {
                    // On a nonzero code the server's own message goes to messages, and totalIncome
                    // keeps its last value.
                    if (t.code == 0) totalIncome.value = t.data.income
                    else messages.value = t.messageData
                }

                override fun onError(e: Throwable) {
                    // Network and parse failures share one fixed message with code 500. The total
                    // and the records both report through this same messages value.
                    messages.value = PushPayload(500, "网络请求出错,请重试")
                }

                override fun onComplete() {}
            })
        loadIncomes(1)
    }

    /** Page 1 replaces the records, a later page is appended. */
    fun loadIncomes(pageNum: Int) {
        ServiceFactory.instance.create(IncomeApi::class.java).getIncomePage(ConfigPrefs.getString("token"), pageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<BaseListData<IncomeData>>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseData<BaseListData<IncomeData>>) {
                    if (t.code == 0) {
                        // Page 1 starts a new list even when records are already shown, so a
                        // reload drops the old rows. Other pages add to the current list: 10 shown
                        // plus 10 from page 2 gives 20.
                        val list = if (pageNum == 1) ArrayList() else incomes.value ?: ArrayList()
                        list.addAll(t.data.list)
                        incomes.value = list
                        page = t.data.totalPage
                    } else messages.value = t.messageData
                }

                override fun onError(e: Throwable) {
                    messages.value = PushPayload(500, "网络请求出错,请重试")
                }

                override fun onComplete() {}
            })
    }

    override fun onCleared() {
        // dispose() also makes the composite dispose any subscription added after it, whereas
        // clear() leaves it usable.
        disposables.dispose()
        super.onCleared()
    }
}
