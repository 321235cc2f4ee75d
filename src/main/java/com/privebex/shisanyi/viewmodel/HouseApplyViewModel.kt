/*
 * Drives a house application form: it loads a district list, uploads photos to OSS with a fetched
 * signed token, submits the application, and then reloads the owner's application record. Each Rx
 * request runs on the io scheduler, reports on the main thread and adds its Disposable to the one
 * shared composite. Failures reach the UI as a PushPayload on message. Photo upload has two
 * stages: getOssToken first, then one OkHttp call per file, whose outcome goes out through
 * UploadCallback rather than back into this ViewModel.
 */
package com.privebex.shisanyi.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privebex.shisanyi.api.DistrictApi
import com.privebex.shisanyi.api.HouseAddApi
import com.privebex.shisanyi.api.OssTokenApi
import com.privebex.shisanyi.api.OwnerHouseApi
import com.privebex.shisanyi.data.AddHouseApplyInfoData
import com.privebex.shisanyi.data.BaseData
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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.ArrayList

class HouseApplyViewModel : ViewModel() {
    /**
     * Carries server messages and network failures to the UI; network failures use code 500 with
     * fixed text.
     */
    val message = MutableLiveData<PushPayload>()

    /**
     * Sent as the image list by submitApply; uploadImages empties it once a valid token arrives.
     */
    val imgList = MutableLiveData<ArrayList<String>>()
    val queryList = MutableLiveData<ArrayList<QueryData>>()

    /**
     * submitApply sends this item's value field as the location.
     */
    val location = MutableLiveData<QueryData>()
    val renovation = MutableLiveData<Int>()
    val type = MutableLiveData<Int>()

    val result = MutableLiveData<BaseData<Any>>()
    val houseApplyInfo = MutableLiveData<AddHouseApplyInfoData>()
    val loading = MutableLiveData<Boolean>()
    val disposables = CompositeDisposable()

    fun submitApply(address: String) {
        // location, renovation and type are read with !!, so each must be set before this call or
        // it throws NullPointerException before any request is made.
        ServiceFactory.getInstance().create(HouseAddApi::class.java)
            .addHouse(ConfigPrefs.getString("token"), location.value!!.value, address, renovation.value!!, type.value!!, imgList.value)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<BaseData<Any>> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        // loading goes true here and false again in onComplete or onError.
                        loading.value = true
                    }

                    override fun onNext(data: BaseData<Any>) {
                        // The server message is posted whether or not code is 0, so a successful
                        // submit also shows its text.
                        if (data.code == 0)
                            // The reload's own onSubscribe sets loading true, but this observer's
                            // onComplete follows and sets it false, so loading can read false
                            // while the reload is still running.
                            loadApplyInfo()
                        message.value = data.messageData
                    }

                    override fun onError(e: Throwable) {
                        val pushPayload = PushPayload(500, "网络请求出错,请重试")
                        message.value = pushPayload
                        loading.value = false
                    }

                    override fun onComplete() {
                        loading.value = false
                    }
                }
            )
    }

    fun uploadImages(files: List<File>) {

        ServiceFactory.getInstance().create(OssTokenApi::class.java).getOssToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<OSSTokenData>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(ossTokenBaseData: BaseData<OSSTokenData>) {

                    if (ossTokenBaseData.code == 0) {
                        // The same list instance is emptied and then reassigned, so observers are
                        // notified even when no list existed before.
                        val tempList = imgList.value ?: ArrayList()
                        tempList.clear()
                        imgList.value = tempList

                        // Files are sent only after a token with code 0 arrives; otherwise nothing
                        // is uploaded.
                        uploadToOss(files, ossTokenBaseData.data)
                    } else {
                        message.value = ossTokenBaseData.messageData
                    }

                }

                override fun onError(e: Throwable) {
                    message.value = PushPayload(500, "网络请求出错,请重试")
                    // The upload path never sets loading, so none is cleared here.
                    Log.e("netError", e.toString())
                }

                override fun onComplete() {}
            })
    }

    // Posts each file as a signed OSS form upload; results arrive through UploadCallback.
    fun uploadToOss(files: List<File>, token: OSSTokenData) {
        for (file in files) {
            // With token.key "house/" and file "a.jpg", the object key is "house/a.jpg" and the
            // file part's filename is "a". The text before the first dot is kept, and every file
            // is labelled image/jpg.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", token.key + file.name)
                .addFormDataPart("policy", token.policy)
                .addFormDataPart("OSSAccessKeyId", token.accessKeyId)
                .addFormDataPart("signature", token.signature)
                .addFormDataPart("endpoint", token.host)
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart("file", file.name.substringBefore("."), file.asRequestBody("image/jpg".toMediaTypeOrNull()))
                .build()
            // host must be non-null. It serves both as the endpoint field and as the POST URL.
            val request = Request.Builder()
                .url(token.host!!)
                .post(requestBody)
                .build()

            // A new client is built for each file. These enqueued calls are not added to
            // disposables, so they run on their own.
            OkHttpClient().newCall(request)
                .enqueue(UploadCallback(token, file))
        }
    }

    fun loadApplyInfo() {
        ServiceFactory.getInstance().create(OwnerHouseApi::class.java)
            .getOwnerHouse(ConfigPrefs.getString("token"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<BaseData<AddHouseApplyInfoData>> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        loading.value = true
                    }

                    override fun onNext(applyInfoBaseData: BaseData<AddHouseApplyInfoData>) {
                        // houseApplyInfo changes only on code 0; any other code only posts the
                        // server message.
                        if (applyInfoBaseData.code == 0) {
                            houseApplyInfo.value = applyInfoBaseData.data
                        } else {
                            message.value = applyInfoBaseData.messageData
                        }
                    }

                    override fun onComplete() {
                        loading.value = false
                    }

                    override fun onError(e: Throwable) {
                        val pushPayload = PushPayload(500, "网络请求出错,请重试")
                        message.value = pushPayload
                        loading.value = false
                    }
                }
            )
    }
    fun loadQueryList() {
        val districtApi = ServiceFactory.getInstance().create(DistrictApi::class.java)
        districtApi.districts
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<ArrayList<QueryData>>> {
                // Kept so onNext can drop this one subscription from the composite.
                private lateinit var disposable: Disposable

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    disposables.add(d)
                }

                override fun onNext(arrayListBaseData: BaseData<ArrayList<QueryData>>) {
                    if (arrayListBaseData.code == 0) {
                        queryList.value = arrayListBaseData.data
                    } else {
                        message.value = arrayListBaseData.messageData
                        // This cancels only this request. The others run on, and the composite
                        // stays usable, so later loads still deliver.
                        disposables.remove(disposable)
                    }
                }

                // Unlike the other loaders, this one never sets loading, so there is nothing to
                // reset.
                override fun onError(e: Throwable) {
                    val pushPayload = PushPayload(500, "网络请求出错,请重试")
                    message.value = pushPayload
                }

                override fun onComplete() {}
            })
    }

}
