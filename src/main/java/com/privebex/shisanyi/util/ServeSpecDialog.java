/*
 * Shows a bottom-anchored dialog where the user picks one package of a service, then posts the
 * chosen package on the default EventBus. onCreateDialog builds the window, binds the views and
 * gets a fragment-scoped ServiceViewModel, then wires the view-model observers before the click
 * handlers. Writing the "id" argument into the view model's title triggers loadServiceInfo; the
 * loaded service fills the package list, which rebuilds the labels. selectedIndex holds the shared
 * selection state, with -1 meaning nothing is chosen.
 */
package com.privebex.shisanyi.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.kongzue.stacklabelview.StackLabel;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.data.ServePackageData;
import com.privebex.shisanyi.data.ServiceData;
import com.privebex.shisanyi.viewmodel.ServiceViewModel;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 简介: 服务套餐规格选择弹窗
 */
@Metadata
public final class ServeSpecDialog extends DialogUtils {
    private ServiceViewModel viewModel;
    private TextView titleView;
    private ImageView coverView;
    private TextView countView;
    private TextView priceView;
    private StackLabel labelStack;
    private Button orderButton;

    /**
     * Position of the tapped package in the view model's package list, or -1 when no package is
     * chosen.
     */
    private int selectedIndex = -1;


    @Override
    public int show(androidx.fragment.app.FragmentTransaction transaction, String tag) {
        // Unlike the other show overloads, this one leaves selectedIndex unchanged.
        return super.show(transaction, tag);
    }

    @Override
    public void showNow(androidx.fragment.app.FragmentManager fm, String tag) {
        super.showNow(fm, tag);
        selectedIndex = -1;
    }

    @Override
    public void show(androidx.fragment.app.FragmentManager fm, String tag) {
        super.show(fm, tag);
        selectedIndex = -1;
    }

    @Override
    public void dismiss() {
        // Clearing the choice before super.dismiss means a reopened dialog starts with nothing
        // selected.
        selectedIndex = -1;
        super.dismiss();
    }


    /**
     * Handles label taps and the order button, then passes the "id" argument to the view model to
     * start loading.
     */
    private void setupListeners() {
        labelStack.setOnLabelClickListener(new com.kongzue.stacklabelview.interfaces.OnLabelClickListener() {
            @Override
            public final void onClick(int index, View v, String data) {
                // The labels are built in the same order as the package list, so the tapped
                // label's index selects the matching package directly.
                titleView.setText(viewModel.getPackages().getValue().get(index).getPackageName());
                countView.setText(viewModel.getPackages().getValue().get(index).getServiceNum() + "次");
                int price = viewModel.getPackages().getValue().get(index).getPrice();
                // 价格以分为单位，整元时不显示小数
                priceView.setText("¥ "+ (price/100.00 % 1 == 0 ? String.valueOf(price/100): String.valueOf(price/100.00)));
                selectedIndex = index;
                com.bumptech.glide.Glide.with(getContext()).load(viewModel.getPackages().getValue().get(index).getPicture()).into(coverView);
            }
        });
        // throttleFirst passes only the first click in any 200 ms window, so a rapid double tap is
        // handled once.
        io.reactivex.Observable<Unit> clicks = com.jakewharton.rxbinding3.view.RxView.clicks(orderButton).throttleFirst(200, TimeUnit.MILLISECONDS);
        clicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
            @Override
            public final void accept(Unit t) {
                // Tapping order before any label only shows a toast; the dialog stays open.
                if (selectedIndex == -1) {
                    Context context = getContext();
                    if (context != null) {
                        Toast.makeText(context, "您尚未选择套餐规格", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Subscribers receive the selected ServePackageData object itself as the
                    // event.
                    org.greenrobot.eventbus.EventBus.getDefault().post(viewModel.getPackages().getValue().get(selectedIndex));
                    selectedIndex = -1;
                    dismiss();
                }
            }
        });
        ServiceViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        MutableLiveData<String> idLiveData = viewModel.getTitle();
        Bundle arguments = getArguments();
        if (arguments==null) Intrinsics.throwNpe();
        // observeViewModel has already run in onCreateDialog, so the title observer is registered
        // when this id is set and starts the load.
        idLiveData.setValue(arguments.getString("id"));
    }


    private void observeViewModel() {
        ServiceViewModel serviceViewModel = this.viewModel;
        if (serviceViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        serviceViewModel.getService().observe(this, new Observer<ServiceData>() {
            @Override
            public final void onChanged(ServiceData data) {
                MutableLiveData<ArrayList<ServePackageData>> packages = viewModel.getPackages();
                Intrinsics.checkExpressionValueIsNotNull(data, "it");

                ArrayList<ServePackageData> packageProVoList = data.getPackageProVoList();
                // A null package list becomes an empty list, so the package observer always loops
                // over a non-null list.
                packages.setValue((ArrayList<ServePackageData>) (packageProVoList == null ? new ArrayList() : packageProVoList));
                if (getContext()==null) Intrinsics.throwNpe();

                com.bumptech.glide.Glide.with(getContext()).load(data.getPicture()).into(coverView);
                titleView.setText(data.getServiceName());
                // Count and price stay blank until a package label is tapped.
                countView.setText("");
                priceView.setText("");
            }
        });
        ServiceViewModel serviceViewModel2 = this.viewModel;
        if (serviceViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        serviceViewModel2.getPackages().observe(this, new Observer<ArrayList<ServePackageData>>() {
            @Override
            public final void onChanged(ArrayList<ServePackageData> list) {
                ArrayList<String> names = new ArrayList<>();
                for (ServePackageData item : list) {
                    Intrinsics.checkExpressionValueIsNotNull(item, "item");
                    names.add(item.getPackageName());
                }
                // Replaces all labels at once, keeping label positions equal to package positions.
                labelStack.setLabels(names);
            }
        });
        ServiceViewModel serviceViewModel3 = this.viewModel;
        if (serviceViewModel3 != null) {
            serviceViewModel3.getTitle().observe(this, new Observer<String>() {
                @Override
                public final void onChanged(String str) {
                    // The new title value is not read here; each title change just asks the view
                    // model to reload the service.
                    viewModel.loadServiceInfo();
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) Intrinsics.throwNpe();
        // The BottomDialog style is applied here, and the window is placed at the bottom below.
        Dialog newDialog = new Dialog(activity, R.style.BottomDialog);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates with the application context and no parent, then binds the views to the fields
        // that the listeners and observers use.
        View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.fragment_order_serve_set, null, false);
        if (view == null) Intrinsics.throwNpe();
        titleView = view.findViewById(R.id.tv_title);
        coverView = view.findViewById(R.id.iv_cover);
        countView = view.findViewById(R.id.tv_count);
        priceView = view.findViewById(R.id.tv_price);
        labelStack = view.findViewById(R.id.stack_label);
        orderButton = view.findViewById(R.id.btn_order);
        newDialog.setContentView(view);
        newDialog.setCanceledOnTouchOutside(true);
        // ViewModelProviders.of(this) scopes the view model to this dialog fragment.
        ViewModel vmp = ViewModelProviders.of(this).get(ServiceViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(vmp, "ViewModelProviders.of(th…nfoViewModel::class.java)");
        viewModel = (ServiceViewModel) vmp;
        Window newWindow = newDialog.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(newWindow, "newWindow");
        WindowManager.LayoutParams param = newWindow.getAttributes();
        param.gravity = Gravity.BOTTOM;
        // The dialog spans the full screen width and sits at the bottom edge.
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        newWindow.setAttributes(param);
        // Observers are registered before setupListeners writes the id, so the first load reaches
        // the views.
        observeViewModel();
        setupListeners();
        return newDialog;
    }

    @Override
    public void initWithActivity(AppCompatActivity activity, Bundle bundle, String tag) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.initWithActivity(activity, bundle, tag);
        // The reset runs after super.initWithActivity, so any value set during showing is cleared.
        selectedIndex = -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view cache is emptied whenever the dialog's view is destroyed.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    private HashMap viewCache;

}
