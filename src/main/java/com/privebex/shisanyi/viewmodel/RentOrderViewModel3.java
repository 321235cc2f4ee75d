/*
 * Loads one rent order by its number and submits a timestamped operation on it, publishing the
 * results through LiveData that a screen can observe and fill. The caller sets the order number
 * (through getRentalNo), remark and time first, because loadRentOrder and submitRentOrder read
 * them with getValue when they are called. Both requests set loading to true on subscribe and back
 * to false when they end, and a successful submit chains straight into loadRentOrder so the held
 * order is refreshed. Server error codes and network failures both surface as a PushPayload in
 * messageData.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.RentOrderApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.RentOrderOperationData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.Date;
import java.util.Objects;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class RentOrderViewModel3 extends ViewModel {
   private MutableLiveData<RentOrderOperationData> rentOrderData = new MutableLiveData<>();
   private MutableLiveData<String> orderId = new MutableLiveData<>();
   private MutableLiveData<String> remark = new MutableLiveData<>();
   private MutableLiveData<Boolean> loading = new MutableLiveData<>();
   private MutableLiveData<Date> time = new MutableLiveData<>();
   private MutableLiveData<PushPayload> messageData = new MutableLiveData<>();
   /**
    * This holds the request subscriptions and is what getDisposables returns; the LiveData result
    * is resultData2, returned by getResultData.
    */
   private CompositeDisposable resultData = new CompositeDisposable();
   private MutableLiveData<Object> resultData2 = new MutableLiveData<>();

   public final CompositeDisposable getDisposables() {
      return this.resultData;
   }

   public final MutableLiveData<String> getRemark() {
      return this.remark;
   }

   public final MutableLiveData<PushPayload> getMessageData() {
      return this.messageData;
   }

   /**
    * Returns the orderId field, which both loadRentOrder and submitRentOrder read.
    */
   public final MutableLiveData<String> getRentalNo() {
      return this.orderId;
   }

   public final MutableLiveData<Object> getResultData() {
      return this.resultData2;
   }

   public final MutableLiveData<Date> getTime() {
      return this.time;
   }

   public final MutableLiveData<Boolean> getLoading() {
      return this.loading;
   }

   public final MutableLiveData<RentOrderOperationData> getRentOrderData() {
      return this.rentOrderData;
   }

   public final void loadRentOrder() {
      // The order number is read once here, so changing it afterwards does not affect a request
      // already started.
      ServiceFactory.getInstance().create(RentOrderApi.class).getRentOrder(ConfigPrefs.Companion.getString("token"), this.orderId.getValue(), 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData<RentOrderOperationData>>() {
         public void onSubscribe(Disposable d) {
            RentOrderViewModel3.this.getDisposables().add(d);
            RentOrderViewModel3.this.getLoading().setValue(true);
         }

         // loading is left alone here and reset in onError or onComplete, so a non-zero code still
         // turns loading off once the stream completes.
         public void onNext(BaseData<RentOrderOperationData> t) {
            if (t.getCode() == 0) {
               RentOrderViewModel3.this.getRentOrderData().setValue(t.getData());
            } else {
               RentOrderViewModel3.this.getMessageData().setValue(t.getMessageData());
            }

         }

         public void onError(Throwable e) {
            RentOrderViewModel3.this.getMessageData().setValue(new PushPayload(500, "网络请求出错,请重试"));
            RentOrderViewModel3.this.getLoading().setValue(false);
         }

         public void onComplete() {
            RentOrderViewModel3.this.getLoading().setValue(false);
         }
      });
   }

   /**
    * requireNonNull throws NullPointerException before any request is built, and a null time
    * throws on getTime, so nothing is sent; the time goes out as milliseconds from Date.getTime.
    */
   public final void submitRentOrder() {
      // order id, remark and time must all be set before submitting
      ServiceFactory.getInstance().create(RentOrderApi.class).cancelRentOrderByStamp(ConfigPrefs.Companion.getString("token"), 1, Objects.requireNonNull(this.orderId.getValue()), Objects.requireNonNull(this.remark.getValue()), this.time.getValue().getTime()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData>() {
         // Set when a success starts the reload; it stops onComplete below from turning loading
         // off while loadRentOrder, which sets loading true again and resets it itself, is still
         // running.
         private boolean reloading;
         public void onSubscribe(Disposable d) {
            RentOrderViewModel3.this.getDisposables().add(d);
            RentOrderViewModel3.this.getLoading().setValue(true);
         }

         public void onNext(BaseData t) {
            if (t.getCode() == 0) {
               // The whole response object, not its data, is published as the result.
               RentOrderViewModel3.this.getResultData().setValue(t);
               this.reloading = true;
               RentOrderViewModel3.this.loadRentOrder();
            } else {
               RentOrderViewModel3.this.getMessageData().setValue(t.getMessageData());
            }

         }

         public void onError(Throwable e) {
            RentOrderViewModel3.this.getLoading().setValue(false);
            RentOrderViewModel3.this.getMessageData().setValue(new PushPayload(500, "网络请求出错,请重试"));
         }

         public void onComplete() {
            // Example: on code 0, onNext sets reloading and starts the reload, so this reset is
            // skipped; on any other code reloading stays false and loading goes false here.
            if (!this.reloading) {
               RentOrderViewModel3.this.getLoading().setValue(false);
            }
         }
      });
   }

   @Override
   protected void onCleared() {
      // clear cancels requests still in flight when the ViewModel is discarded.
      this.getDisposables().clear();
      super.onCleared();
   }
}
