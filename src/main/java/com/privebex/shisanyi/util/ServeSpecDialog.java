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
import androidx.lifecycle.p;
import androidx.lifecycle.q_2;
import androidx.lifecycle.v;
import androidx.lifecycle.x;

import com.kongzue.stacklabelview.StackLabel;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ShiSanYiApp;
import com.privebex.shisanyi.data.ServePackageData;
import com.privebex.shisanyi.data.ServiceData;
import com.privebex.shisanyi.viewmodel.ServiceViewModel;

import j.i_2;
import j.s;
import j.y.d.k_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 简介: 服务套餐规格选择弹窗
 */
@i_2
public final class ServeSpecDialog extends BaseDialogFragment {
    private ServiceViewModel viewModel;
    private TextView titleView;
    private ImageView coverView;
    private TextView countView;
    private TextView priceView;
    private StackLabel labelStack;
    private Button orderButton;

    /**
     * Index into the current package list, or -1 when no package is chosen. It is reset on every
     * show, on dismiss and after an order is posted, so a reopened dialog never keeps an old
     * choice.
     */
    private int selectedIndex = -1;


    @Override
    public int show(androidx.fragment.app.k_2 transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void showNow(androidx.fragment.app.g_2 fm, String tag) {
        super.showNow(fm, tag);
        selectedIndex = -1;
    }

    @Override
    public void show(androidx.fragment.app.g_2 fm, String tag) {
        super.show(fm, tag);
        selectedIndex = -1;
    }

    @Override
    public void dismiss() {
        selectedIndex = -1;
        super.dismiss();
    }


    private void setupListeners() {
        labelStack.a(new com.kongzue.stacklabelview.e.a() {
            @Override
            public final void a(int index, View v, String data) {
                titleView.setText(viewModel.getTypeList().a().get(index).getPackageName());
                countView.setText(viewModel.getTypeList().a().get(index).getServiceNum() + "次");
                // The price is an int. For example, 1500 shows as "¥ 15", 1550 as "¥ 15.5" and
                // 1505 as "¥ 15.05", because the fractional branch prints the double without fixed
                // digits.
                int price = viewModel.getTypeList().a().get(index).getPrice();
                // 价格以分为单位，整元时不显示小数
                priceView.setText("¥ "+ (price/100.00 % 1 == 0 ? String.valueOf(price/100): String.valueOf(price/100.00)));
                // This is the only place a selection is recorded; the order button reads it.
                selectedIndex = index;
                g.b.a.e_2.e(getContext()).a(viewModel.getTypeList().a().get(index).getPicture()).a(coverView);
            }
        });
        i.a.g_2<s> clicks = g.h.a.b.a.a(orderButton).b(200, TimeUnit.MILLISECONDS);
        clicks.d(new i.a.r.c<s>() {
            @Override
            public final void accept(s t) {
                // With nothing selected only a toast appears; no event is posted and the dialog
                // stays open.
                if (selectedIndex == -1) {
                    Context context = getContext();
                    if (context != null) {
                        Toast.makeText(context, "您尚未选择套餐规格", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The package object itself is posted, taken from the same list the labels
                    // were built from.
                    org.greenrobot.eventbus.c.c().b(viewModel.getTypeList().a().get(selectedIndex));
                    selectedIndex = -1;
                    dismiss();
                }
            }
        });
        ServiceViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            k_2.c("viewModel");
            throw null;
        }
        p<String> idLiveData = viewModel.getId();
        Bundle arguments = getArguments();
        if (arguments==null) k_2.a();
        // The "id" argument is required. Setting it fires the id observer registered in
        // observeViewModel, which calls loadServiceInfo.
        idLiveData.a(arguments.getString("id"));
    }


    private void observeViewModel() {
        ServiceViewModel serviceViewModel = this.viewModel;
        if (serviceViewModel == null) {
            k_2.c("viewModel");
            throw null;
        }
        serviceViewModel.getServiceData().a(this, new q_2<ServiceData>() {
            @Override
            public final void a(ServiceData data) {
                p<ArrayList<ServePackageData>> packages = viewModel.getTypeList();
                k_2.a(data, "it");

                ArrayList<ServePackageData> packageProVoList = data.getPackageProVoList();
                // A null package list becomes an empty list, so the type-list observer always
                // iterates a non-null list.
                packages.a((ArrayList<ServePackageData>) (packageProVoList == null ? new ArrayList() : packageProVoList));
                if (getContext()==null) k_2.a();

                g.b.a.e_2.e(getContext()).a(data.getPicture()).a(coverView);
                titleView.setText(data.getServiceName());
                // Count and price describe a single package, so they stay blank until a label is
                // picked.
                countView.setText("");
                priceView.setText("");
            }
        });
        ServiceViewModel serviceViewModel2 = this.viewModel;
        if (serviceViewModel2 == null) {
            k_2.c("viewModel");
            throw null;
        }
        serviceViewModel2.getTypeList().a(this, new q_2<ArrayList<ServePackageData>>() {
            @Override
            public final void a(ArrayList<ServePackageData> list) {
                ArrayList<String> names = new ArrayList<>();
                for (ServePackageData serviceData2 : list) {
                    k_2.a(serviceData2, "item");
                    names.add(serviceData2.getPackageName());
                }
                // Labels keep the list order, so the click index used at the top of setupListeners
                // points into this same list.
                labelStack.a(names);
            }
        });
        ServiceViewModel serviceViewModel3 = this.viewModel;
        if (serviceViewModel3 != null) {
            serviceViewModel3.getId().a(this, new q_2<String>() {
                @Override
                public final void a(String str) {
                    viewModel.loadServiceInfo();
                }
            });
        } else {
            k_2.c("viewModel");
            throw null;
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) k_2.a();
        Dialog newDialog = new Dialog(activity, R.style.BottomDialog);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with the application context and no parent, then set as the
        // dialog's content.
        View view = LayoutInflater.from(ShiSanYiApp.Companion.getContext()).inflate(R.layout.fragment_order_serve_set, null, false);
        if (view == null) k_2.a();
        titleView = (TextView) view.findViewById(R.id.tv_title);
        coverView = (ImageView) view.findViewById(R.id.iv_cover);
        countView = (TextView) view.findViewById(R.id.tv_count);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        labelStack = (StackLabel) view.findViewById(R.id.stack_label);
        orderButton = (Button) view.findViewById(R.id.btn_order);
        newDialog.setContentView(view);
        newDialog.setCanceledOnTouchOutside(true);
        // The ViewModel is scoped to this fragment, so the observers and listeners below share one
        // instance.
        v vmp = x.b(this).a(ServiceViewModel.class);
        k_2.a(vmp, "ViewModelProviders.of(th…nfoViewModel::class.java)");
        viewModel = (ServiceViewModel) vmp;
        Window newWindow = newDialog.getWindow();
        k_2.a(newWindow, "newWindow");
        WindowManager.LayoutParams param = newWindow.getAttributes();
        // With width -1 (MATCH_PARENT), the dialog spans the full width at the bottom of the
        // screen.
        param.gravity = Gravity.BOTTOM;
        param.width = -1;
        newWindow.setAttributes(param);
        // Observers must be registered before setupListeners sets the id, so the id change reaches
        // its observer and triggers the load.
        observeViewModel();
        setupListeners();
        return newDialog;
    }

    @Override
    public void showDialog(AppCompatActivity activity, Bundle bundle, String tag) {
        k_2.b(activity, "activity");
        super.showDialog(activity, bundle, tag);
        // The reset runs after super.showDialog, so any value set during showing is cleared.
        selectedIndex = -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view and must not outlive it.
        clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    private HashMap viewCache;

}
