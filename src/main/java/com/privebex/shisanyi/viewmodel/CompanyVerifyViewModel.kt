/*
 * Drives a company-verification screen by uploading an image in two steps and by submitting
 * enterprise details. The first step fetches an upload token (key prefix, policy, access key id,
 * signature and host) from the server. The second step posts the file as a multipart form straight
 * to that host and reports the resulting URL through EventBus instead of LiveData. Submitting
 * reads the province, address and company LiveData values, and on success it reloads the
 * verification status into verifyResult. Each Rx subscription is added to disposables, and
 * failures or non-zero codes are routed to message.
 */
package com.privebex.shisanyi.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privebex.shisanyi.api.CompanyVerifyApi
import com.privebex.shisanyi.api.EnterpriseCreateApi
import com.privebex.shisanyi.api.OssTokenApi
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.CompanyData
import com.privebex.shisanyi.data.CompanyVarifyData
import com.privebex.shisanyi.data.OSSTokenData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.util.ServiceFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class CompanyVerifyViewModel : ViewModel() {

    val statusCode: MutableLiveData<Int> = MutableLiveData<Int>()
    val province: MutableLiveData<String> = MutableLiveData<String>()
    val address: MutableLiveData<String> = MutableLiveData<String>()
    val company: MutableLiveData<CompanyData> = MutableLiveData<CompanyData>()
    /**
     * Set by loadVerifyResult, and only when the server answers with code 0.
     */
    val verifyResult: MutableLiveData<CompanyVarifyData> =

        MutableLiveData<CompanyVarifyData>()
    /**
     * Shared error channel: transport failures become code 500 with a fixed text, while
     * server-side rejections pass through getMessageData unchanged.
     */
    val message: MutableLiveData<PushPayload> = MutableLiveData<PushPayload>()
    /**
     * Only loadVerifyResult toggles this: it becomes true on subscribe and false on completion or
     * error.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    val disposables: CompositeDisposable = CompositeDisposable()
    val submitResult: MutableLiveData<BaseData<Any>> = MutableLiveData<BaseData<Any>>()

    /**
     * Clearing disposes pending Rx requests, so their observers stop writing to LiveData once the
     * ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }


    /**
     * First of the two upload steps: only a token response with code 0 continues to uploadToOss.
     * The uploaded URL is never returned here and arrives later via EventBus from UploadCallback.
     */
    fun uploadFile(file: File) {
        val api: OssTokenApi = ServiceFactory.instance.create(OssTokenApi::class.java)
        api.getOssToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseData<OSSTokenData>> {


                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    message.setValue(PushPayload(500, "网络请求出错,请重试"))
                }

                override fun onNext(osstokenDataBaseData: BaseData<OSSTokenData>) {
                    if (osstokenDataBaseData.code == 0) {
                        uploadToOss(file, osstokenDataBaseData.data)
                    } else {
                        message.setValue(osstokenDataBaseData.getMessageData())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    fun uploadToOss(file: File, token: OSSTokenData) {
        // The object key is token.key + fileName + extension. The extension is the file name with
        // everything before the first dot removed: "photo.jpg" gives ".jpg", "a.b.jpg" gives
        // ".b.jpg", and a name without a dot gives "". For example, key "dir/" yields
        // "dir/img_123.jpg".
        val fileName = "img_" + System.currentTimeMillis()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("key", token.key + fileName + file.name.removePrefix(file.name.substringBefore(".")))
            .addFormDataPart("policy", token.policy)
            .addFormDataPart("OSSAccessKeyId", token.accessKeyId)
            .addFormDataPart("signature", token.signature)
            .addFormDataPart("endpoint", token.host)
            .addFormDataPart("success_action_status", "200")
            .addFormDataPart("file", fileName, file.asRequestBody("image/jpg".toMediaTypeOrNull()))
        val requestBody: RequestBody = builder.build()
        val request: Request = Request.Builder().url(token.host).post(requestBody).build()
        val client = OkHttpClient()
        val call = client.newCall(request)
        // enqueue runs the request and its callback off the main thread. LiveData.setValue
        // requires the main thread, so results are posted through EventBus.
        call.enqueue(UploadCallback(token,fileName,file))
        Log.e("file type===", file.name.removePrefix(file.name.substringBefore(".")))
    }

    /**
     * Precondition: company must already hold a value, or the !! throws a NullPointerException.
     * Province and address are sent as they are, even when null.
     */
    fun submitCompany(city: String,name: String,idCard:String){
        val service= ServiceFactory.instance.create(EnterpriseCreateApi::class.java)
        service.createEnterprise(ConfigPrefs.getString("token"),city,name,province.value,address.value,company.value!!.id,idCard)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<BaseData<Any>>{
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    message.setValue(PushPayload(500, "网络请求出错,请重试"))
                }

                override fun onNext(anyBaseData: BaseData<Any>) {
                    if (anyBaseData.code == 0) {
                        submitResult.setValue(anyBaseData)
                        // A successful submit is followed by a fresh status fetch, so verifyResult
                        // reflects the new submission.
                        loadVerifyResult()
                    } else {
                        message.setValue(anyBaseData.getMessageData())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }


    internal class UploadCallback(
        private val token: OSSTokenData,
        private val fileName: String,
        private val file: File
    ) : okhttp3.Callback {
        override fun onResponse(call: okhttp3.Call, response: Response) {
            if (response!!.isSuccessful) {
                EventBus.getDefault()
                    .post(PushPayload(0,"${token.host}/${token.key}${fileName}${file.name.removePrefix(file.name.substringBefore("."))}"))
            } else {
                EventBus.getDefault()
                    .post(PushPayload(500, "网络请求出错,请重试"))
            }
            // Closing releases the response body and its connection. This is reached on both the
            // success and failure branches of onResponse.
            response.close()
        }

        /**
         * Reports I/O failures such as timeouts or DNS errors with code 500 and the exception
         * text.
         */
        override fun onFailure(call: okhttp3.Call, e: IOException) {
            EventBus.getDefault().post(PushPayload(500, e.toString()))
        }

    }

    fun loadVerifyResult(){
        val api=ServiceFactory.instance.create(CompanyVerifyApi::class.java)
        api.getCompanyVerify(ConfigPrefs.getString("token"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<BaseData<CompanyVarifyData>>{
                override fun onComplete() {
                    loading.setValue(false)
                }

                override fun onError(e: Throwable) {
                    message.setValue(PushPayload(500, "网络请求出错,请重试"))
                    loading.setValue(false)
                }

                override fun onNext(companyVarifyDataBaseData: BaseData<CompanyVarifyData>) {
                    if (companyVarifyDataBaseData.code==0){
                        verifyResult.setValue(companyVarifyDataBaseData.data)
                    }else{
                        message.setValue(companyVarifyDataBaseData.getMessageData())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // The loading flag is raised at subscription time, before the request actually
                    // leaves, so the UI shows progress immediately.
                    loading.setValue(true)
                }

            })
    }


}
