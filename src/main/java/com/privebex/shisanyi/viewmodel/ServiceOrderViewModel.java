package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.p;
import androidx.lifecycle.v;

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

import i.a.l_2;
import i.a.p.a;

/**
 * Holds the state of one service order from loading the service through payment. Every request
 * reports success only for a server code of 0. Any other code forwards the server's message data
 * to errorMessage. A transport error sends a fixed PushPayload with code 500.
 */
public final class ServiceOrderViewModel extends v{
    private p<ServiceData> service=new p<>();
    private p<String> serviceCode=new p<>();
    private p<Integer> serviceTime=new p<>();
    private p<Integer> servicePrice=new p<>();
    private p<Integer> orderPrice=new p<>();
    private p<Date> serviceDate=new p<>();
    private p<Integer> couponValue=new p<>();
    private p<OrderResultData> orderResult=new p<>();
    private p<AddressData> address=new p<>();
    private p<ServiceOrderSubmitData> orderSubmit=new p<>();
    private p<Boolean> loading=new p<>();
    private p<CouponData> coupon=new p<>();
    private p<Integer> payStatus=new p<>();
    private p<PushPayload> errorMessage=new p<>();
    private p<WeixinPayData> weixinPay=new p<>();
    private p<Integer> orderStep=new p<>();
    private a disposables=new a();
    private p<ServiceRangeData> serviceRange=new p<>();
    private p<Integer> payType=new p<>();
    private p<AliPayData> aliPay=new p<>();
    private p<PayResultData> payResult=new p<>();


    /**
     * Requires a successful submitOrder first, since the order number is read from orderResult
     * without a null check.
     */
    public final void fetchPayResult(){
          PayStatusApi payStatusApi = ServiceFactory.getInstance().create(PayStatusApi.class);
          payStatusApi.getPayStatus(ConfigPrefs.Companion.getString("token"), orderResult.a().getOrderNum())
                      .b(i.a.v.a.b())
                      .a(i.a.o.c.a.a())
                      .a(new l_2<BaseData<PayResultData>>() {
                          @Override
                          public void onNext(BaseData<PayResultData> t) {
                              if (t.getCode()==0){
                                  ServiceOrderViewModel.this.getPayResult().a(t.getData());
                              }
                              else{
                                  getErrorMessage().a(t.getMessageData());
                              }

                          }

                          @Override
                          public void onComplete() {
                              ServiceOrderViewModel.this.getLoading().a(false);
                          }

                          @Override
                          public void onError(Throwable e) {
                              getErrorMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                              ServiceOrderViewModel.this.getLoading().a(false);
                          }

                          @Override
                          public void onSubscribe(i.a.p.b d) {
                              getDisposables().b(d);
                              ServiceOrderViewModel.this.getLoading().a(true);
                          }
                      });
    }

    /**
     * Sends the body held in orderSubmit, so prepareOrder (or another caller) must fill it first.
     * On success it stores the order result and moves orderStep to 1. The payment calls depend on
     * that stored result.
     */
    public final void submitOrder(){
        OrderCreateApi orderCreateApi= ServiceFactory.getInstance().create(OrderCreateApi.class);

        orderCreateApi.createServiceOrder(ConfigPrefs.Companion.getString("token"),orderSubmit.a())
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new l_2<BaseData<OrderResultData>>() {
                    @Override
                    public void onNext(BaseData<OrderResultData> t) {
                        if (t.getCode()==0){
                            ServiceOrderViewModel.this.getOrderResult().a(t.getData());
                            // Set after orderResult so that a step-1 observer already finds the
                            // order number available.
                            ServiceOrderViewModel.this.getOrderStep().a(1);
                        }
                        else{
                            getErrorMessage().a(t.getMessageData());
                        }

                    }

                    @Override
                    public void onComplete() {
                        ServiceOrderViewModel.this.getLoading().a(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                        ServiceOrderViewModel.this.getLoading().a(false);
                    }

                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        getDisposables().b(d);
                        ServiceOrderViewModel.this.getLoading().a(true);
                    }
                });
    }


    /**
     * Like the other payment calls, needs orderResult from a successful submitOrder.
     */
    public final void fetchAliPay(){
        AliPayApi aliPayApi =ServiceFactory.getInstance().create(AliPayApi.class);
        aliPayApi.payByAlipay(ConfigPrefs.Companion.getString("token"),orderResult.a().getOrderNum())
                 .b(i.a.v.a.b())
                 .a(i.a.o.c.a.a())
                 .a(new l_2<BaseData<AliPayData>>() {
                     @Override
                     public void onNext(BaseData<AliPayData> t) {
                         if (t.getCode()==0){
                             getAliPay().a(t.getData());
                         }
                         else{
                             getErrorMessage().a(t.getMessageData());
                         }
                     }

                     @Override
                     public void onComplete() {
                           getLoading().a(false);
                     }

                     @Override
                     public void onError(Throwable e) {
                         getLoading().a(false);
                         getErrorMessage().a(new PushPayload(500,"网络请求出错,请重试"));
                     }

                     @Override
                     public void onSubscribe(i.a.p.b d) {
                          getDisposables().b(d);
                          getLoading().a(true);
                     }
                 });
    }

    /**
     * Preconditions: address, service and serviceDate must already hold values, because they are
     * dereferenced without checks. Prices and service time fall back to 0 when unset. Calls
     * submitOrder itself once the data is stored.
     */
    public final void prepareOrder(){
        ServiceOrderSubmitData orderSubmitData=new ServiceOrderSubmitData();
        orderSubmitData.setType(1);

        orderSubmitData.setAddressId(address.a().getId());
        orderSubmitData.setServiceType(0);
        orderSubmitData.setServiceId(service.a().getId());
        // A missing price is sent as 0 rather than failing the order.
        orderSubmitData.setServicePrice(servicePrice.a()!=null?servicePrice.a():0);
        orderSubmitData.setServiceStamp(serviceDate.a().getTime());
        orderSubmitData.setServiceTime(serviceTime.a()!=null?serviceTime.a():0);
        // The stored address is a fixed prefix, then the location name, then the street address,
        // separated by single spaces.
        orderSubmitData.setServiceAddress("江苏省 太仓市 "+address.a().getLocationName()+" "+address.a().getAddress());
        orderSubmitData.setOrderPrice(orderPrice.a()!=null?orderPrice.a():0);
        // Coupon id and value are sent only when a coupon is chosen. Without a coupon, couponValue
        // is ignored even if set.
        if (coupon.a()!=null){
            orderSubmitData.setCouponId(coupon.a().getCouponId());
            orderSubmitData.setCouponValue(couponValue.a()!=null?couponValue.a():0);
        }
        orderSubmitData.setRange(service.a()!=null?service.a().isRange():false);
        // The range form is attached only for range services, so a leftover serviceRange is never
        // sent for an ordinary one.
        if (service.a()!=null&&service.a().isRange()){
            orderSubmitData.setServiceRangeForm(serviceRange.a());
        }

        // Stored before submitOrder runs, because submitOrder reads the request body from
        // orderSubmit rather than taking it as an argument.
        orderSubmit.a(orderSubmitData);

        submitOrder();
    }

    /**
     * Needs orderResult from a successful submitOrder. The order number is read without a null
     * check.
     */
    public final void fetchWeixinPay(){
        WxPayApi wxPayApi =ServiceFactory.getInstance().create(WxPayApi.class);
        wxPayApi.payWeixinOrder(ConfigPrefs.Companion.getString("token"),orderResult.a().getOrderNum())
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .a(new l_2<BaseData<WeixinPayData>>() {
                    @Override
                    public void onNext(BaseData<WeixinPayData> wxPayDataBaseData) {
                        if (wxPayDataBaseData.getCode()==0){
                            getWeixinPay().a(wxPayDataBaseData.getData());
                        }
                        else{
                            getErrorMessage().a(wxPayDataBaseData.getMessageData());
                            // Loading is also cleared here on a failed code, before onComplete
                            // clears it again.
                            getLoading().a(false);
                        }

                    }

                    @Override
                    public void onComplete() {
                        getLoading().a(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                        getLoading().a(false);
                    }

                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        getDisposables().b(d);
                        getLoading().a(true);
                    }

                });
    }


    /**
     * serviceCode must be set before calling, because the second request reads it when the address
     * response arrives. One loading flag spans both requests: it is raised when the address
     * request subscribes and cleared only when the whole chain ends or fails.
     */
    public final void loadService(){

        // Loads the user's address first, then the service details.
        AddressDetailApi addressApi= ServiceFactory.getInstance().create(AddressDetailApi.class);
        addressApi.getAddress(ConfigPrefs.Companion.getString("token"))
                .b(i.a.v.a.b())
                .a(i.a.o.c.a.a())
                .c(new i.a.r.c<i.a.p.b>() {
                    @Override
                    public final void accept(i.a.p.b b) {
                        getDisposables().b(b);
                        getLoading().a(true);
                    }
                })
                .b(new i.a.r.c<BaseData<AddressData>>() {
                    @Override
                    public final void accept(BaseData<AddressData> it) {
                       if (it.getCode()==0){
                          address.a(it.getData());
                       }
                       else{
                           getErrorMessage().a(it.getMessageData());
                           // After a failed address code the chain is not allowed to continue into
                           // the service request under the same loading state.
                           getDisposables().a();
                           getLoading().a(false);
                       }

                    }
                })
                .a(new i.a.r.c<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        getErrorMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                        getLoading().a(false);
                    }
                })
                .a(i.a.v.a.b())
                .a(new i.a.r.d_2<BaseData<AddressData>, i.a.g_2<BaseData<ServiceData>>>() {

                    @Override
                    public i.a.g_2<BaseData<ServiceData>> apply(BaseData<AddressData> it) {
                        ServiceProductApi productApi= ServiceFactory.getInstance().create(ServiceProductApi.class);
                        return productApi.getServiceProduct(ConfigPrefs.Companion.getString("token"),serviceCode.a());
                    }
                })
                .a(i.a.o.c.a.a())
                .a(new l_2<BaseData<ServiceData>>() {
                    @Override
                    public void onNext(BaseData<ServiceData> t) {
                        if (t.getCode()==0){
                            getService().a(t.getData());
                        }else{
                            getErrorMessage().a(t.getMessageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                           getLoading().a(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getErrorMessage().a(new PushPayload(500, "网络请求出错,请重试"));
                        getLoading().a(false);
                    }

                    // Loading is not raised again here, because the address step already raised it
                    // for the whole chain.
                    @Override
                    public void onSubscribe(i.a.p.b d) {
                        getDisposables().b(d);
                    }
                });



    }

    public final p<AddressData> getAddress() {
        return this.address;
    }

    public final p<Integer> getCouponValue() {
        return this.couponValue;
    }

    public final p<CouponData> getCoupon() {
        return this.coupon;
    }

    public final a getDisposables() {
        return this.disposables;
    }

    public final p<Integer> getServiceTime() {
        return this.serviceTime;
    }

    public final p<String> getServiceCode() {
        return this.serviceCode;
    }

    public final p<ServiceData> getService() {
        return this.service;
    }

    public final p<PushPayload> getErrorMessage() {
        return this.errorMessage;
    }

    public final p<OrderResultData> getOrderResult() {
        return this.orderResult;
    }

    public final p<AliPayData> getAliPay() {
        return this.aliPay;
    }

    public final p<PayResultData> getPayResult() {
        return this.payResult;
    }

    public final p<Integer> getPayStatus() {
        return this.payStatus;
    }

    public final p<Integer> getPayType() {
        return this.payType;
    }

    public final p<Integer> getOrderStep() {
        return this.orderStep;
    }

    public final p<ServiceRangeData> getServiceRange() {
        return this.serviceRange;
    }

    public final p<Integer> getServicePrice() {
        return this.servicePrice;
    }

    public final p<Date> getServiceDate() {
        return this.serviceDate;
    }

    public final p<Integer> getOrderPrice() {
        return this.orderPrice;
    }

    public final p<WeixinPayData> getWeixinPay() {
        return this.weixinPay;
    }

    public final p<Boolean> getLoading() {
        return this.loading;
    }
}
