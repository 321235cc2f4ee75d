/*
 * Inflates the fragment_owner_income_load layout and attaches no listeners or data to it;
 * onDestroyView empties the view-id cache as the other fragments in this package do.
 */
package com.privebex.shisanyi.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.privebex.shisanyi.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class OwnerIncomeLoadFragment extends Fragment {
    private HashMap _$_findViewCache;

    public void clearViewCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_owner_income_load, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
