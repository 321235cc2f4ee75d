/*
 * Drives a service ordering and payment flow through LiveData fields that the screen reads and
 * writes. loadService fetches the user's address and then the service product named by
 * serviceCode; the screen fills in date, time, prices, coupon and range, and prepareOrder packs
 * them into a submit object and calls submitOrder. A successful submit stores the order result and
 * sets orderStep to 1, after which fetchWeixinPay, fetchAliPay and fetchPayResult work from the
 * stored order number. Every request uses the saved token, runs on the IO scheduler, delivers on
 * the main thread and is tracked in disposables.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.AddressDetailApi;
import com.privebex.shisanyi.api.AliPayApi;
import com.privebex.shisanyi.api.OrderCreateApi;
import com.privebex.shisanyi.api.PayStatusApi;
import com.privebex.shisanyi.api.ServiceProductApi;
import com.privebex.shisanyi.api.WxPayApi;
import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.AliPayData;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.OrderResultData;
import com.privebex.shisanyi.data.PayResultData;
import com.privebex.shisanyi.data.ServiceData;
import com.privebex.shisanyi.data.ServiceOrderSubmitData;
import com.privebex.shisanyi.data.ServiceRangeData;
import com.privebex.shisanyi.data.WeixinPayData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.Date;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

public final class ServiceOrderViewModel extends ViewModel{
    /**
     * Inputs for prepareOrder: service, serviceDate and address are read directly and must be set
     * before it runs, while servicePrice, serviceTime and orderPrice fall back to 0 when empty.
     */
    private MutableLiveData<ServiceData> service=new MutableLiveData<>();
    private MutableLiveData<String> serviceCode=new MutableLiveData<>();
    private MutableLiveData<Integer> serviceTime=new MutableLiveData<>();
    private MutableLiveData<Integer> servicePrice=new MutableLiveData<>();
    private MutableLiveData<Integer> orderPrice=new MutableLiveData<>();
    private MutableLiveData<Date> serviceDate=new MutableLiveData<>();
    /**
     * Only read when coupon is set; a chosen coupon with no value here is sent as 0.
     */
    private MutableLiveData<Integer> couponValue=new MutableLiveData<>();
    private MutableLiveData<OrderResultData> orderResult=new MutableLiveData<>();
    private MutableLiveData<AddressData> address=new MutableLiveData<>();
    private MutableLiveData<ServiceOrderSubmitData> orderSubmit=new MutableLiveData<>();
    private MutableLiveData<Boolean> loading=new MutableLiveData<>();
    private MutableLiveData<CouponData> coupon=new MutableLiveData<>();
    private MutableLiveData<Integer> payStatus=new MutableLiveData<>();
    private MutableLiveData<PushPayload> errorMessage=new MutableLiveData<>();
    private MutableLiveData<WeixinPayData> weixinPay=new MutableLiveData<>();
    /**
     * submitOrder sets this to 1 once the order exists, which the screen can watch to move on to
     * payment.
     */
    private MutableLiveData<Integer> orderStep=new MutableLiveData<>();
    /**
     * Holds every subscription started here, so one clear cancels all in-flight requests;
     * loadService also clears it when the address lookup fails.
     */
    private CompositeDisposable disposables=new CompositeDisposable();
    private MutableLiveData<ServiceRangeData> serviceRange=new MutableLiveData<>();
    private MutableLiveData<Integer> payType=new MutableLiveData<>();
    private MutableLiveData<AliPayData> aliPay=new MutableLiveData<>();
    private MutableLiveData<PayResultData> payResult=new MutableLiveData<>();


    /**
     * Needs orderResult to hold the order created by submitOrder, since its order number is read
     * while the call is built. Non-zero codes go to errorMessage with the server payload and
     * transport errors post a fixed message with code 500, as in every request here.
     */
    public final void fetchPayResult(){
          PayStatusApi payStatusApi = ServiceFactory.getInstance().create(PayStatusApi.class);
          payStatusApi.getPayStatus(ConfigPrefs.Companion.getString("token"), orderResult.getValue().getOrderNum())
                      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                      .subscribe(new Observer<BaseData<PayResultData>>() {
                          @Override
                          public void onNext(BaseData<PayResultData> t) {
                              // Each call replaces payResult, so repeated queries keep only the
                              // latest status.
                              if (t.getCode()==0){
                                  ServiceOrderViewModel.this.getPayResult().setValue(t.getData());
                              }
                              else{
                                  getErrorMessage().setValue(t.getMessageData());
                              }

                          }

                          @Override
                          public void onComplete() {
                              ServiceOrderViewModel.this.getLoading().setValue(false);
                          }

                          @Override
                          public void onError(Throwable e) {
                              getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                              ServiceOrderViewModel.this.getLoading().setValue(false);
                          }

                          @Override
                          public void onSubscribe(io.reactivex.disposables.Disposable d) {
                              getDisposables().add(d);
                              // loading is one flag for all requests in this class; when calls
                              // overlap, the first to end clears it.
                              ServiceOrderViewModel.this.getLoading().setValue(true);
                          }
                      });
    }

    /**
     * Sends whatever orderSubmit holds, so it is normally reached through prepareOrder, which sets
     * that value first. On success the order result is stored before orderStep moves to 1, so an
     * observer reacting to the step already sees the order number the payment calls need.
     */
    public final void submitOrder(){
        OrderCreateApi orderCreateApi= ServiceFactory.getInstance().create(OrderCreateApi.class);

        orderCreateApi.createServiceOrder(ConfigPrefs.Companion.getString("token"),orderSubmit.getValue())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<OrderResultData>>() {
                    @Override
                    public void onNext(BaseData<OrderResultData> t) {
                        if (t.getCode()==0){
                            ServiceOrderViewModel.this.getOrderResult().setValue(t.getData());
                            ServiceOrderViewModel.this.getOrderStep().setValue(1);
                        }
                        else{
                            getErrorMessage().setValue(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        ServiceOrderViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        ServiceOrderViewModel.this.getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        getDisposables().add(d);
                        ServiceOrderViewModel.this.getLoading().setValue(true);
                    }
                });
    }


    /**
     * Same order-number precondition as fetchPayResult; the returned payment data goes to aliPay
     * for the screen to use.
     */
    public final void fetchAliPay(){
        AliPayApi aliPayApi =ServiceFactory.getInstance().create(AliPayApi.class);
        aliPayApi.payByAlipay(ConfigPrefs.Companion.getString("token"),orderResult.getValue().getOrderNum())
                 .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                 .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                 .subscribe(new Observer<BaseData<AliPayData>>() {
                     @Override
                     public void onNext(BaseData<AliPayData> t) {
                         if (t.getCode()==0){
                             getAliPay().setValue(t.getData());
                         }
                         else{
                             getErrorMessage().setValue(t.getMessageData());
                         }
                     }

                     @Override
                     public void onComplete() {
                           getLoading().setValue(false);
                     }

                     @Override
                     public void onError(Throwable e) {
                         getLoading().setValue(false);
                         getErrorMessage().setValue(new PushPayload(500,"网络请求出错,请重试"));
                     }

                     @Override
                     public void onSubscribe(io.reactivex.disposables.Disposable d) {
                          getDisposables().add(d);
                          getLoading().setValue(true);
                     }
                 });
    }

    /**
     * Builds a fresh submit object on every call, so a retry after a failed submit resends the
     * current screen values. type and serviceType are fixed values, the stamp is the chosen date
     * in epoch milliseconds, and optional numbers default to 0, e.g. an unset orderPrice is sent
     * as 0.
     */
    public final void prepareOrder(){
        ServiceOrderSubmitData orderSubmitData=new ServiceOrderSubmitData();
        orderSubmitData.setType(1);

        orderSubmitData.setAddressId(address.getValue().getId());
        orderSubmitData.setServiceType(0);
        orderSubmitData.setServiceId(service.getValue().getId());
        orderSubmitData.setServicePrice(servicePrice.getValue()!=null?servicePrice.getValue():0);
        orderSubmitData.setServiceStamp(serviceDate.getValue().getTime());
        orderSubmitData.setServiceTime(serviceTime.getValue()!=null?serviceTime.getValue():0);
        // The address text is a fixed region prefix, then the location name, a space and the
        // street address; location L with address A gives the prefix followed by "L A".
        orderSubmitData.setServiceAddress("江苏省 太仓市 "+address.getValue().getLocationName()+" "+address.getValue().getAddress());
        orderSubmitData.setOrderPrice(orderPrice.getValue()!=null?orderPrice.getValue():0);
        // Coupon id and value are attached only when a coupon was picked; otherwise both stay
        // unset on the submit object.
        if (coupon.getValue()!=null){
            orderSubmitData.setCouponId(coupon.getValue().getCouponId());
            orderSubmitData.setCouponValue(couponValue.getValue()!=null?couponValue.getValue():0);
        }
        // The range flag mirrors the service's isRange, false when no service is loaded.
        orderSubmitData.setRange(service.getValue()!=null?service.getValue().isRange():false);
        // Range form data is attached only for range services, so a leftover serviceRange is
        // ignored for other services.
        if (service.getValue()!=null&&service.getValue().isRange()){
            orderSubmitData.setServiceRangeForm(serviceRange.getValue());
        }

        // orderSubmit must be set before submitOrder, which reads it back as the request body.
        orderSubmit.setValue(orderSubmitData);

        submitOrder();
    }

    /**
     * Same order-number precondition as fetchPayResult. A server error clears loading right away
     * in onNext as well as in onComplete.
     */
    public final void fetchWeixinPay(){
        WxPayApi wxPayApi =ServiceFactory.getInstance().create(WxPayApi.class);
        wxPayApi.payWeixinOrder(ConfigPrefs.Companion.getString("token"),orderResult.getValue().getOrderNum())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<WeixinPayData>>() {
                    @Override
                    public void onNext(BaseData<WeixinPayData> wxPayDataBaseData) {
                        if (wxPayDataBaseData.getCode()==0){
                            getWeixinPay().setValue(wxPayDataBaseData.getData());
                        }
                        else{
                            getErrorMessage().setValue(wxPayDataBaseData.getMessageData());
                            getLoading().setValue(false);
                        }

                    }

                    @Override
                    public void onComplete() {
                        getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        getDisposables().add(d);
                        getLoading().setValue(true);
                    }

                });
    }


    /**
     * Two chained calls: the address lookup, then the product lookup for serviceCode. loading is
     * raised once in doOnSubscribe at the head of the chain and lowered by the final observer's
     * onComplete or onError, so the final onSubscribe only registers the disposable.
     */
    public final void loadService(){

        // Loads the user's address first, then the service details.
        AddressDetailApi addressApi= ServiceFactory.getInstance().create(AddressDetailApi.class);
        addressApi.getAddress(ConfigPrefs.Companion.getString("token"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public final void accept(io.reactivex.disposables.Disposable b) {
                        getDisposables().add(b);
                        getLoading().setValue(true);
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<BaseData<AddressData>>() {
                    @Override
                    public final void accept(BaseData<AddressData> it) {
                       if (it.getCode()==0){
                          // prepareOrder later reads this address for the id and the address text.
                          address.setValue(it.getData());
                       }
                       else{
                           getErrorMessage().setValue(it.getMessageData());
                           // A failed address lookup clears every tracked subscription, this chain
                           // included, so the product lookup is abandoned; loading is reset here
                           // because a disposed chain delivers no onComplete.
                           getDisposables().clear();
                           getLoading().setValue(false);
                       }

                    }
                })
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        // Only resets loading; the error still flows on to the final observer,
                        // which posts the network message.
                        getLoading().setValue(false);
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<BaseData<AddressData>, io.reactivex.Observable<BaseData<ServiceData>>>() {

                    // Runs on the IO scheduler, so the product request is started off the main
                    // thread; the address response itself is not used here because doOnNext
                    // already stored it, and serviceCode must be set before loadService is called.
                    @Override
                    public io.reactivex.Observable<BaseData<ServiceData>> apply(BaseData<AddressData> it) {
                        ServiceProductApi productApi= ServiceFactory.getInstance().create(ServiceProductApi.class);
                        return productApi.getServiceProduct(ConfigPrefs.Companion.getString("token"),serviceCode.getValue());
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<ServiceData>>() {
                    @Override
                    public void onNext(BaseData<ServiceData> t) {
                        if (t.getCode()==0){
                            // service supplies prepareOrder's service id and range flag.
                            getService().setValue(t.getData());
                        }else{
                            getErrorMessage().setValue(t.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                           getLoading().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                        getLoading().setValue(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        getDisposables().add(d);
                    }
                });



    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes all pending requests so no callback writes to LiveData after the ViewModel is
        // gone.
        disposables.clear();
    }

    public final MutableLiveData<AddressData> getAddress() {
        return this.address;
    }

    public final MutableLiveData<Integer> getCouponValue() {
        return this.couponValue;
    }

    public final MutableLiveData<CouponData> getCoupon() {
        return this.coupon;
    }

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final MutableLiveData<Integer> getServiceTime() {
        return this.serviceTime;
    }

    public final MutableLiveData<String> getServiceCode() {
        return this.serviceCode;
    }

    public final MutableLiveData<ServiceData> getService() {
        return this.service;
    }

    public final MutableLiveData<PushPayload> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<OrderResultData> getOrderResult() {
        return this.orderResult;
    }

    public final MutableLiveData<AliPayData> getAliPay() {
        return this.aliPay;
    }

    public final MutableLiveData<PayResultData> getPayResult() {
        return this.payResult;
    }

    public final MutableLiveData<Integer> getPayStatus() {
        return this.payStatus;
    }

    public final MutableLiveData<Integer> getPayType() {
        return this.payType;
    }

    public final MutableLiveData<Integer> getOrderStep() {
        return this.orderStep;
    }

    public final MutableLiveData<ServiceRangeData> getServiceRange() {
        return this.serviceRange;
    }

    public final MutableLiveData<Integer> getServicePrice() {
        return this.servicePrice;
    }

    public final MutableLiveData<Date> getServiceDate() {
        return this.serviceDate;
    }

    public final MutableLiveData<Integer> getOrderPrice() {
        return this.orderPrice;
    }

    public final MutableLiveData<WeixinPayData> getWeixinPay() {
        return this.weixinPay;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }
}
