/*
 * Holds the selected ServiceData in one LiveData, so every screen sharing this ViewModel observes
 * the same service.
 */
package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.data.ServiceData;

public final class ServiceViewModel2 extends androidx.lifecycle.ViewModel {
    private androidx.lifecycle.MutableLiveData<ServiceData> service = new androidx.lifecycle.MutableLiveData<>();

    public final androidx.lifecycle.MutableLiveData<ServiceData> getService() {
        return service;
    }
}
