/*
 * Holds the state of a renovation request form and talks to the backend for it. Each network call
 * is an Rx stream run on the IO scheduler and observed on the main thread, so every LiveData write
 * happens on the main thread through value. Subscriptions go into one CompositeDisposable, which
 * onCleared disposes. Server replies with code 0 fill the matching LiveData, other codes forward
 * their messageData to message, and transport errors post a fixed 500 payload. uploadImages first
 * fetches an OSS token and then hands the files to uploadFiles, while submitApply sends the form
 * fields together with imageList and then reloads the owner's application.
 */
package com.privebex.shisanyi.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privebex.shisanyi.api.DistrictApi
import com.privebex.shisanyi.api.EntrustAddApi
import com.privebex.shisanyi.api.OssTokenApi
import com.privebex.shisanyi.api.OwnerEntrustApi
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.BeOwnerApplyData
import com.privebex.shisanyi.data.OSSTokenData
import com.privebex.shisanyi.data.QueryData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.util.ServiceFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Fields are public MutableLiveData, so views can both observe and set them. submitApply reads
 * location, renovation, type and imageList, so these must be filled before it is called.
 */
class RenovationViewModel: ViewModel() {
    val message = MutableLiveData<PushPayload>()
    /**
     * This class only ever empties this list. It reuses the same instance and reassigns it so that
     * observers are notified.
     */
    val imageList = MutableLiveData<ArrayList<String>>()
    val queryList = MutableLiveData<ArrayList<QueryData>>()
    /**
     * Only the value property of this item is sent by submitApply.
     */
    val location = MutableLiveData<QueryData>()
    val renovation = MutableLiveData<Int>()
    val ownerApply = MutableLiveData<BeOwnerApplyData>()
    val type = MutableLiveData<Int>()
    /**
     * Every Rx subscription in this class is added here in onSubscribe, so onCleared can dispose
     * them all at once.
     */
    val disposables = CompositeDisposable()
    /**
     * Only submitApply and fetchOwnerApply set this to true, and each resets it when its stream
     * ends or fails. fetchQueryList only ever resets it.
     */
    val loading = MutableLiveData<Boolean>()
    val submitted = MutableLiveData<Boolean>()
    val submitResult = MutableLiveData<BaseData<Any>>()

    /**
     * Precondition: location, renovation, type and imageList must all hold values, or the !! casts
     * throw NullPointerException before any request is built. The user token is read from
     * ConfigPrefs under the key "token".
     */
    fun submitApply(name: String, phone: String, address: String) {
        val api = ServiceFactory.instance.create(EntrustAddApi::class.java)
        val apply = api.addEntrust(
            ConfigPrefs.getString("token"),
            name,
            location.value!!.value, phone, address, renovation.value!!, type.value!!, imageList.value!!
        )
        apply.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<Any>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    loading.value = true
                }

                // Code 0 publishes the whole response, while any other code only posts its
                // messageData. Either way onComplete still runs afterwards and reloads the
                // application.
                override fun onNext(t: BaseData<Any>) {
                    if (t.code == 0) {
                        submitResult.value = t
                    } else {
                        message.value = t.messageData
                    }
                }

                // A transport failure ends the stream here without onComplete, so fetchOwnerApply
                // is not called after a failed submit.
                override fun onError(e: Throwable) {
                    message.value = PushPayload(
                        500,
                        "网络请求出错,请重试"
                    )
                    loading.value = false
                }

                override fun onComplete() {
                    loading.value = false
                    // reload the owner's application after submitting
                    fetchOwnerApply()
                }

            })
    }

    /**
     * Each call fetches a fresh OSS token. With code 0, the current imageList is emptied before
     * any upload starts; with any other code, no file is sent.
     */
    fun uploadImages(list: List<File>) {
        val api = ServiceFactory.instance.create(OssTokenApi::class.java)
        api.ossToken
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<OSSTokenData>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: BaseData<OSSTokenData>) {
                    if (t.code == 0) {
                        // Reuses the existing list when there is one. Reassigning the same cleared
                        // instance still notifies the observers of imageList.
                        val list2 = imageList.value ?: arrayListOf()
                        list2.clear()
                        imageList.value = list2
                        uploadFiles(list, t.data)
                    } else {
                        message.value = t.messageData
                    }
                }

                // No upload starts on a transport error, and this method never touches loading.
                override fun onError(e: Throwable) {
                    message.value = PushPayload(
                        500,
                        "网络请求出错,请重试"
                    )
                }

                override fun onComplete() {

                }

            })
    }

    // Posts each file as a form upload to the OSS host using the signed policy from the token
    fun uploadFiles(fileList: List<File>, token: OSSTokenData) {
        // Each file is posted as its own asynchronous call on a new client, not held in
        // disposables, and results arrive through UploadCallback in no fixed order. The object key
        // is the token prefix plus the file name, so key "img/" and "a.jpg" give "img/a.jpg". The
        // file part's name is cut at the first dot ("a.b.jpg" gives "a"); a name without a dot is
        // used whole.
        fileList.forEach { f ->
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(
                    "key",
                    token.key + f.name
                )
                .addFormDataPart("policy", token.policy)
                .addFormDataPart(
                    "OSSAccessKeyId",
                    token.accessKeyId
                )
                .addFormDataPart("signature", token.signature)
                .addFormDataPart("endpoint", token.host)
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart(
                    "file",
                    f.name.substringBefore("."),
                    f.asRequestBody("image/jpg".toMediaTypeOrNull())
                )
            val multiBody = builder.build()
            val request = Request.Builder().url(token.host)
                .post(multiBody).build()
            // Because a new OkHttpClient is built for each file, the uploads share no connection
            // pool or dispatcher.
            val clnt = OkHttpClient()
            clnt.newCall(request).enqueue(UploadCallback(token, f))
        }
    }

    /**
     * Called directly and also from the onComplete of submitApply. With code 0 it stores the
     * response data in ownerApply.
     */
    fun fetchOwnerApply() {
        val api = ServiceFactory.instance.create(OwnerEntrustApi::class.java)
        val observable = api.getEntrustApply(ConfigPrefs.getString("token"))
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<BeOwnerApplyData>> {
                // Kept so that onNext can remove and dispose just this subscription.
                private var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    disposables.add(d)
                    loading.value = true
                }

                override fun onNext(t: BaseData<BeOwnerApplyData>) {
                    if (t.code == 0) {
                        ownerApply.value = t.data
                    } else {
                        message.value = t.messageData
                        // Only this request is disposed; other requests keep running. loading is
                        // reset here because the disposed stream delivers no onComplete.
                        disposable?.let { disposables.remove(it) }
                        loading.value = false
                    }
                }

                override fun onError(e: Throwable) {
                    message.value = PushPayload(
                        500,
                        "网络请求出错,请重试"
                    )
                    loading.value = false
                }

                override fun onComplete() {
                    loading.value = false
                }

            })
    }

    /**
     * Loads the district list into queryList. Unlike fetchOwnerApply, it never sets loading to
     * true.
     */
    fun fetchQueryList() {
        val api = ServiceFactory.instance.create(DistrictApi::class.java)
        api.districts
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<ArrayList<QueryData>>> {
                // Kept so that onNext can drop only this subscription on a non-zero code.
                private var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    disposables.add(d)
                }

                override fun onNext(t: BaseData<ArrayList<QueryData>>) {
                    if (t.code == 0) {
                        queryList.value = t.data
                    } else {
                        message.value = t.messageData
                        loading.value = false
                        // Only this request is disposed; other requests the view model holds
                        // keep running.
                        disposable?.let { disposables.remove(it) }
                    }
                }

                // On a transport failure only the 500 payload is posted, and queryList keeps its
                // previous value.
                override fun onError(e: Throwable) {
                    message.value = PushPayload(
                        500,
                        "网络请求出错,请重试"
                    )
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * A disposed CompositeDisposable also disposes anything added to it later. So once this runs,
     * no Rx callback from this class writes to the LiveData fields.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
