/*
 * Holds two observable values, a Location and an Integer counter; screens that share this
 * ViewModel read and write them directly through the returned MutableLiveData objects.
 */
package com.privebex.shisanyi.viewmodel;

import android.location.Location;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LocationViewModel extends ViewModel {

    private MutableLiveData<Location> location = new MutableLiveData<>();

    private MutableLiveData<Integer> counter  = new MutableLiveData<>();

    public MutableLiveData<Location> getLocation() {
        return location;
    }

    public MutableLiveData<Integer> getCounter() {
        return counter;
    }
}
