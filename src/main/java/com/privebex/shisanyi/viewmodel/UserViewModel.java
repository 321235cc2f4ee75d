/*
 * Loads and edits the signed-in user's profile, each server call sending the token stored in
 * ConfigPrefs and tracking its subscription in the shared disposables. Field updates change the
 * server first and, on code 0, patch the cached UserData so observers of userData see the new
 * value without a reload; they need loadUserInfo to have filled userData beforehand. Avatar
 * changes run in steps: updateAvatar fetches upload credentials, uploadToOss posts the file with
 * OkHttp and reports the resulting URL through EventBus, and updateAvatarUrl saves a URL string on
 * the profile. logout clears the token and signals logoutState, and other failures land in
 * messageData as PushPayload values.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.OssTokenApi;
import com.privebex.shisanyi.api.SignOutApi;
import com.privebex.shisanyi.api.UserInfoApi;
import com.privebex.shisanyi.api.UserUpdateApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.OSSTokenData;
import com.privebex.shisanyi.data.UserData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserViewModel extends ViewModel {
    public MutableLiveData<Integer> getLogoutState() {
        return logoutState;
    }

    public MutableLiveData<PushPayload> getMessageData() {
        return messageData;
    }

    /**
     * Only logout writes this field.
     */
    private MutableLiveData<Integer> logoutState = new MutableLiveData<>();
    private MutableLiveData<PushPayload> messageData=new MutableLiveData<PushPayload>();
    /**
     * Shared by every request in this class, so the clear calls in the error branches cancel the
     * other tracked requests too; onCleared empties it.
     */
    private CompositeDisposable disposables=new CompositeDisposable();
    /**
     * Cached profile, filled by loadUserInfo and patched in place by the update methods.
     */
    private MutableLiveData<UserData> userData=new MutableLiveData<UserData>();

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public MutableLiveData<UserData> getUserData() {
        return userData;
    }

    /**
     * Signs out on the server first; the local token is cleared only when the server answers with
     * code 0.
     */
    public void logout(){
        ServiceFactory.getInstance().create(SignOutApi.class)
                .signOut(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        if(baseData.getCode()==0){
                            // The token is cleared before logoutState changes, so an observer
                            // reacting to -1 already finds no token in ConfigPrefs.
                            ConfigPrefs.Companion.clearToken();
                            // -1 signals a completed logout
                            logoutState.setValue(-1);

                        }else{
                            messageData.setValue(baseData.getMessageData());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A transport failure leaves the stored token in place, so the user stays
                        // signed in locally.
                        messageData.setValue(new PushPayload(500,"网络请求出错,请重试"));
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills userData, which every update method needs before it can patch the cache.
     */
    public void loadUserInfo(){
        ServiceFactory.getInstance().create(UserInfoApi.class)
                .getUser(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData<UserData> userBaseData) {
                        if (userBaseData.getCode() == 0) {
                            // Replaces the cached profile wholesale with the server copy,
                            // overwriting any values the update methods patched in earlier.
                            userData.setValue(userBaseData.getData());
                        } else {
                            // clear disposes every tracked subscription, including other requests
                            // of this ViewModel still in flight, before the server message is
                            // published.
                            disposables.clear();
                            messageData.setValue(userBaseData.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500,"网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the new nickname; the cached profile changes only after the server replies with code
     * 0.
     */
    public void updateNickName(final String nickName){
        ServiceFactory.getInstance().create(UserUpdateApi.class)
                .updateNickName(ConfigPrefs.Companion.getString("token"),nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        if(baseData.getCode()==0){
                           // Without a cached profile there is nothing to patch, so a code-0 reply
                           // is reported as a failure payload here.
                           if(userData.getValue()==null){
                               messageData.setValue(new PushPayload(500,"无法获取用户信息"));
                               return;
                           }
                           UserData user=userData.getValue();
                           // The cached instance is changed in place; the setValue with that same
                           // object is still needed because LiveData notifies observers only on
                           // setValue or postValue.
                           user.setNickName(nickName);
                           userData.setValue(user);
                        }else{
                            disposables.clear();
                            messageData.setValue(baseData.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500,"网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as updateNickName, applied to the name field.
     */
    public void updateName(final String name){
        ServiceFactory.getInstance().create(UserUpdateApi.class)
                .updateName(ConfigPrefs.Companion.getString("token"),name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        if (baseData.getCode() == 0) {
                            if (userData.getValue() == null) {
                                messageData.setValue(new PushPayload(500, "无法获取用户信息"));
                                return;
                            }
                            UserData user = userData.getValue();
                            user.setName(name);
                            userData.setValue(user);
                        } else {
                            disposables.clear();
                            messageData.setValue(baseData.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Same flow for the id card field; the value is sent to the server as given, with no local
     * checks.
     */
    public void updateIdCard(final String idCard){
        ServiceFactory.getInstance().create(UserUpdateApi.class)
                .updateIdCard(ConfigPrefs.Companion.getString("token"),idCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        if(baseData.getCode()==0){
                            if(userData.getValue()==null){
                                messageData.setValue(new PushPayload(500,"无法获取用户信息"));
                                return;
                            }
                            UserData user=userData.getValue();
                            user.setIdCard(idCard);
                            userData.setValue(user);
                        }else{
                            disposables.clear();
                            messageData.setValue(baseData.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500,"网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sex is sent and cached as a boolean; the flow matches the other update methods.
     */
    public void updateSex(final boolean sex){
        ServiceFactory.getInstance().create(UserUpdateApi.class)
                .updateSex(ConfigPrefs.Companion.getString("token"),sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        if(baseData.getCode()==0){
                            if(userData.getValue()==null){
                                messageData.setValue(new PushPayload(500,"无法获取用户信息"));
                                return;
                            }
                            UserData user=userData.getValue();
                            user.setSex(sex);
                            userData.setValue(user);
                        }else{
                            disposables.clear();
                            messageData.setValue(baseData.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500,"网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * First step of an avatar change: fetches upload credentials as OSSTokenData, without passing
     * the user token, and then hands the file to uploadToOss on the main thread.
     */
    public void updateAvatar(File file){
        ServiceFactory.getInstance().create(OssTokenApi.class)
                .getOssToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<OSSTokenData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData<OSSTokenData> ossTokenData) {
                        if (ossTokenData.getCode() == 0) {
                            // uploadToOss only builds and enqueues the call, so the main thread is
                            // not blocked; the outcome comes back through EventBus, not
                            // messageData.
                            uploadToOss(file,ossTokenData.getData());
                        } else {
                            disposables.clear();
                            // A non-zero code ends the avatar flow here, so nothing is uploaded.
                            messageData.setValue(ossTokenData.getMessageData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500,"网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Posts the file as a multipart form straight to data.getHost(), using the key, policy, access
     * key id and signature taken from the credentials.
     */
    public void uploadToOss(File file,OSSTokenData data){
        // Only names the multipart file part; the storage key below is built from file.getName()
        // instead.
        String fileName = "user_avatar_" + System.currentTimeMillis();
        RequestBody fileBody;
        // The file on disk becomes the request body with content type image/jpg, whatever its real
        // format.
        fileBody = RequestBody.create(file, MediaType.parse("image/jpg"));
        // Example: with a key prefix of "avatars/" and a file named "a.jpg", the form key is
        // "avatars/a.jpg", and on success the posted URL is the host followed by "/avatars/a.jpg".
        MultipartBody req = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key",data.getKey() + file.getName())
                .addFormDataPart("policy", data.getPolicy())
                .addFormDataPart("OSSAccessKeyId",data.getAccessKeyId())
                .addFormDataPart("signature",data.getSignature())
                .addFormDataPart("endpoint", data.getHost())
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart("file",fileName, fileBody)
                .build();
        Request request = new Request.Builder()
                .url(data.getHost())
                .post(req)
                .build();
        // A new OkHttpClient is built for each upload and the call is not added to disposables, so
        // onCleared does not stop it.
        new OkHttpClient().newCall(request)
                .enqueue(new Callback() {
                    // Callbacks run on an OkHttp worker thread rather than the main thread, so
                    // results are posted to EventBus; messageData.setValue would need the main
                    // thread.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures with no usable response, such as network errors or timeouts,
                        // post code 500 with a fixed upload-failure text.
                        EventBus.getDefault().post(new PushPayload(500,"上传失败"));
                        // The local file is deleted after every attempt, failed or not, so a retry
                        // needs the file to be supplied again.
                        file.delete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            // Code 0 carries the uploaded file's URL in the message slot; a
                            // non-2xx reply carries the HTTP reason phrase with code 500.
                            EventBus.getDefault().post(new PushPayload(0,data.getHost() + "/" + data.getKey() + file.getName()));
                        }else{
                            EventBus.getDefault().post(new PushPayload(500,response.message()));
                        }
                        file.delete();
                        // Closing the response releases its connection; the body is never read.
                        response.close();
                    }
                });
    }

    /**
     * Saves an avatar URL on the profile and patches avatarUrl in the cache the same way as the
     * other update methods.
     */
    public void updateAvatarUrl(final String avatarUrl){
        ServiceFactory.getInstance().create(UserUpdateApi.class)
                .updateAvatar(ConfigPrefs.Companion.getString("token"),avatarUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        if(baseData.getCode()==0){
                            if(userData.getValue()==null){
                                messageData.setValue(new PushPayload(500,"无法获取用户信息"));
                                return;
                            }
                            UserData user=userData.getValue();
                            user.setAvatarUrl(avatarUrl);
                            userData.setValue(user);
                        }else{
                            disposables.clear();
                            messageData.setValue(baseData.getMessageData());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        messageData.setValue(new PushPayload(500,"网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onCleared() {
        // clear cancels the tracked requests but leaves the composite usable; uploads in flight
        // through OkHttp are not tracked and keep running.
        disposables.clear();
        super.onCleared();
    }
}
