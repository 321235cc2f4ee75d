package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.HouseDetailApi;
import com.privebex.shisanyi.api.UserInfoApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.UserData;
import com.privebex.shisanyi.message.PushPayload;

import java.net.HttpURLConnection;

/**
 * State for a house-detail screen. houseId must be set before verifyHouse or loadHouseDetail, or
 * they only post a missing-id message.
 */
public class HouseDetailViewModel extends androidx.lifecycle.v {
    private androidx.lifecycle.p<String> houseId = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<HouseData> houseData = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<PushPayload> message = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<Boolean> loading = new androidx.lifecycle.p<>();
    private androidx.lifecycle.p<BaseData<UserData>> userData = new androidx.lifecycle.p<>();
    private i.a.p.a disposables = new i.a.p.a();

    /**
     * Sends addCollect for houseId. On code 0 it chains into loadHouseDetail, so houseData is
     * refetched after the change. If houseId is null, no request is made. Only the 500 missing-id
     * payload is posted, and loading is left untouched.
     */
    public void verifyHouse() {
        if (this.houseId.a() != null) {
            com.privebex.shisanyi.util.ServiceFactory.getInstance().create(CollectAddApi.class).addCollect(com.privebex.shisanyi.util.ConfigPrefs.companion.getString("token"), this.houseId.a())
                    .b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData>() {
                @Override
                public void onNext(BaseData data) {
                    // Any non-zero code skips the refetch and posts the server's message payload
                    // instead.
                    if (data.getCode() == 0) {
                        HouseDetailViewModel.this.loadHouseDetail();
                    } else {
                        HouseDetailViewModel.this.loading.a(false);
                        HouseDetailViewModel.this.message.a(data.getMessageData());
                        HouseDetailViewModel.this.disposables.a();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    HouseDetailViewModel.this.loading.a(false);
                    // HTTP_INTERNAL_ERROR is 500, the same code the rent-order view models use for
                    // transport failures.
                    HouseDetailViewModel.this.message.a(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "网络请求出错,请重试"));
                }

                @Override
                public void onComplete() {
                    HouseDetailViewModel.this.loading.a(false);
                }

                @Override
                public void onSubscribe(i.a.p.b disposable) {
                    HouseDetailViewModel.this.loading.a(true);
                    HouseDetailViewModel.this.disposables.b(disposable);
                }
            });
        } else {
            this.message.a(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "未获取到房源id"));
        }
    }

    public i.a.p.a getDisposables() {
        return this.disposables;
    }

    public androidx.lifecycle.p<HouseData> getHouseData() {
        return this.houseData;
    }

    public androidx.lifecycle.p<String> getHouseId() {
        return this.houseId;
    }

    public androidx.lifecycle.p<Boolean> getLoading() {
        return this.loading;
    }

    public androidx.lifecycle.p<PushPayload> getMessage() {
        return this.message;
    }

    public androidx.lifecycle.p<BaseData<UserData>> getUserData() {
        return this.userData;
    }

    /**
     * houseData changes only on code 0. Other codes post the server's message, and the earlier
     * houseData stays.
     */
    public void loadHouseDetail() {
        if (this.houseId.a() != null) {
            com.privebex.shisanyi.util.ServiceFactory.getInstance().create(HouseDetailApi.class).getHouse(com.privebex.shisanyi.util.ConfigPrefs.companion.getString("token"), this.houseId.a())
                    .b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<HouseData>>() {
                @Override
                public void onNext(BaseData<HouseData> baseData) {
                    if (baseData.getCode() == 0) {
                        HouseDetailViewModel.this.houseData.a(baseData.getData());
                    } else {
                        HouseDetailViewModel.this.loading.a(false);
                        HouseDetailViewModel.this.disposables.a();
                        HouseDetailViewModel.this.message.a(baseData.getMessageData());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    HouseDetailViewModel.this.loading.a(false);
                    HouseDetailViewModel.this.message.a(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "网络请求出错,请重试"));
                }

                @Override
                public void onComplete() {
                    HouseDetailViewModel.this.loading.a(false);
                }

                @Override
                public void onSubscribe(i.a.p.b disposable) {
                    HouseDetailViewModel.this.loading.a(true);
                    HouseDetailViewModel.this.disposables.b(disposable);
                }
            });
        } else {
            this.message.a(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "未获取到房源id"));
        }
    }

    /**
     * Needs no houseId, only the stored token. The whole response goes into userData whatever its
     * code, so observers must check getCode themselves. message receives only the fixed 500
     * payload on transport errors.
     */
    public void loadUserInfo() {
        com.privebex.shisanyi.util.ServiceFactory.getInstance().create(UserInfoApi.class).getUser(com.privebex.shisanyi.util.ConfigPrefs.companion.getString("token"))
                .b(i.a.v.a.b()).a(i.a.o.c.a.a()).a(new i.a.l_2<BaseData<UserData>>() {
            @Override
            public void onNext(BaseData<UserData> baseData) {
                HouseDetailViewModel.this.userData.a(baseData);
            }

            @Override
            public void onComplete() {
                HouseDetailViewModel.this.loading.a(false);
            }

            @Override
            public void onError(Throwable throwable) {
                HouseDetailViewModel.this.message.a(new PushPayload(HttpURLConnection.HTTP_INTERNAL_ERROR, "网络请求出错,请重试"));
                HouseDetailViewModel.this.loading.a(false);
            }

            @Override
            public void onSubscribe(i.a.p.b disposable) {
                HouseDetailViewModel.this.disposables.b(disposable);
                HouseDetailViewModel.this.loading.a(true);
            }
        });
    }
}
