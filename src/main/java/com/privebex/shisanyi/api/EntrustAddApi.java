/*
 * Retrofit declaration that submits an owner's entrustment of a house with its pictures.
 */
package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.ArrayList;

/**
 * 房源委托接口
 */
public interface EntrustAddApi {

    /**
     * Retrofit repeats the housePics key once per list element, so three pictures yield three
     * housePics parameters. renovation and type go out as bare integer codes.
     */
    @POST("owner/entrust/add")
    Observable<BaseData> addEntrust(@Header("Cookie") String jsessionId, @Query("name") String houseName,
                             @Query("area") String HouseArea, @Query("phone") String phone,
                             @Query("houseAddress") String houseAddress, @Query("renovation") int renovation,
                             @Query("type") int type, @Query("housePics") ArrayList<String> housePics);
}
