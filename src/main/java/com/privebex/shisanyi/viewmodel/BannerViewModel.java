/*
 * Fetches a banner image list from BannerApi for one fixed id and exposes the outcome through
 * LiveData. loadBanners runs the request on the io scheduler and delivers its callbacks on the
 * Android main thread, which is what lets the observer call setValue directly. A code of 0 fills
 * banners with the list inside the response, while any other code, or a transport error, goes to
 * messageData instead. Each subscription is kept in disposables so that onCleared can cancel a
 * request still running when the ViewModel is discarded.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.BannerApi;
import com.privebex.shisanyi.data.BannerImageData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * banner轮播图数据
 */
public final class BannerViewModel extends ViewModel {
   private final MutableLiveData<ArrayList<BannerImageData>> banners = new MutableLiveData<>();
   private MutableLiveData<PushPayload> messageData = new MutableLiveData<>();
   private CompositeDisposable disposables = new CompositeDisposable();

   public BannerViewModel() {
      // this instance is created and discarded
      new MutableLiveData<>();
   }

   public final CompositeDisposable getDisposables() {
      return this.disposables;
   }

   public final MutableLiveData<ArrayList<BannerImageData>> getBanners() {
      return this.banners;
   }

   public final MutableLiveData<PushPayload> getMessageData() {
      return this.messageData;
   }

   @Override
   protected void onCleared() {
      // dispose rather than clear, so any subscription added after this point is disposed at once
      // instead of being kept.
      this.disposables.dispose();
      super.onCleared();
   }

   public final void loadBanners() {
      // The id literal is passed as it stands; calling loadBanners again starts a second request
      // with its own disposable, and whichever response is delivered last sets banners.
      ServiceFactory.getInstance().create(BannerApi.class).getBannerImages("402880d96d4db6b7016d4db6f7680002").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData<BaseListData<BannerImageData>>>() {
         public void onSubscribe(Disposable d) {
            BannerViewModel.this.getDisposables().add(d);
         }

         public void onNext(BaseData<BaseListData<BannerImageData>> t) {
            MutableLiveData data;
            if (t.getCode() == 0) {
               data = BannerViewModel.this.getBanners();
               Object listData = t.getData();
               data.setValue(((BaseListData)listData).getList());
            } else {
               data = BannerViewModel.this.getMessageData();
               data.setValue(t.getMessageData());
            }

         }

         public void onError(Throwable e) {
            BannerViewModel.this.getMessageData().setValue(new PushPayload(500, "网络请求出错,请重试"));
         }

         public void onComplete() {
         }
      });
   }
}
