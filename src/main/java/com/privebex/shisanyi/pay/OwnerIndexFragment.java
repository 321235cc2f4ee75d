/*
 * Builds the owner home screen from four image buttons whose click streams are throttled to one
 * click per 200 ms. Three of them start the house list, income and withdraw activities, and the
 * fourth only shows a short toast saying the feature is still under development. The listeners are
 * attached in onViewCreated, once getView() exists, since getCachedView finds views under that
 * root and returns null before it.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.activity.OwnerHouseListActivity;
import com.privebex.shisanyi.activity.OwnerIncomeActivity;
import com.privebex.shisanyi.activity.OwnerWithdrawActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class OwnerIndexFragment extends Fragment {
    /**
     * Maps view ids to views under the current root; emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;

    private final void initClickListeners() {
        ImageView listView = (ImageView) this.getCachedView(R.id.iv_list);
        Intrinsics.checkExpressionValueIsNotNull(listView, "iv_list");
        // throttleFirst passes the first click and drops others within 200 ms, so a double tap at
        // 0 and 120 ms opens one house list screen.
        io.reactivex.Observable clicks = com.jakewharton.rxbinding3.view.RxView.clicks(listView).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        clicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit it) {
                OwnerIndexFragment.this.startActivity(new Intent(OwnerIndexFragment.this.getContext(), OwnerHouseListActivity.class));
            }
        });
        ImageView imageView = (ImageView) this.getCachedView(R.id.iv_income);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_income");
        // The same clicks variable is reused for each button. Each subscription is made before the
        // variable is overwritten, so each button keeps its own stream.
        clicks = com.jakewharton.rxbinding3.view.RxView.clicks(imageView).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        clicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit it) {
                OwnerIndexFragment.this.startActivity(new Intent(OwnerIndexFragment.this.getContext(), OwnerIncomeActivity.class));
            }
        });
        imageView = (ImageView) this.getCachedView(R.id.iv_earn);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_earn");
        clicks = com.jakewharton.rxbinding3.view.RxView.clicks(imageView).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        clicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit it) {
                Context context = OwnerIndexFragment.this.getContext();
                // getContext() is null once the fragment is detached, and in that case the click
                // does nothing.
                if (context != null) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, (CharSequence) "该功能尚在开发中", 0).show();
                }

            }
        });
        imageView = (ImageView) this.getCachedView(R.id.iv_withdraw);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_withdraw");
        clicks = com.jakewharton.rxbinding3.view.RxView.clicks(imageView).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        clicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit it) {
                OwnerIndexFragment.this.startActivity(new Intent(OwnerIndexFragment.this.getContext(), OwnerWithdrawActivity.class));
            }
        });
    }

    // Looks a view up by id once and keeps it until the view is destroyed
    public View getCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        // A null entry covers both a first lookup and an id absent from the layout, so such ids
        // are searched again on each call.
        if (view == null) {
            View root = getView();
            // No root exists before onCreateView returns or after the view is destroyed; null is
            // returned and not cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_owner_index, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied after super.onDestroyView so a later view does not receive the old hierarchy's
        // views.
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // getView() already returns the inflated root here, which initClickListeners needs for its
        // lookups.
        this.initClickListeners();
    }

}
