package com.privebex.shisanyi.viewmodel;

import com.privebex.shisanyi.data.ServiceData;

/**
 * Holds only the selected service; this model makes no requests.
 */
public final class ServiceViewModel2 extends androidx.lifecycle.v {
    private androidx.lifecycle.p<ServiceData> service = new androidx.lifecycle.p<>();

    public final androidx.lifecycle.p<ServiceData> getService() {
        return service;
    }
}
