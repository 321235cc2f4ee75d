/*
 * Shows a dialog anchored to the bottom of the screen where the user picks one spec (a
 * NormalProductData) of a service and a purchase count, then passes both to confirmListener.
 * onCreateDialog builds the binding and registers an observer on the view model's service
 * LiveData. It then wires the click handlers, parses the "data" argument from JSON into
 * ServiceData and posts it. The observer fills the cover, the name and one label per spec.
 * selectedIndex is the state that all handlers share. A label tap sets it, and the order, minus
 * and plus handlers read it to choose the count bounds. Showing or dismissing the dialog resets it
 * to -1. Dismissing also resets the count text to "1".
 */
package com.privebex.shisanyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.stacklabelview.StackLabel;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.data.NormalProductData;
import com.privebex.shisanyi.data.ServiceData;
import com.privebex.shisanyi.databinding.CartItemBinding;
import com.privebex.shisanyi.util.DialogUtils;
import com.privebex.shisanyi.util.ServiceFactory;
import com.privebex.shisanyi.viewmodel.ServiceViewModel2;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class ServiceOrderDialog extends DialogUtils {
    private HashMap _$_findViewCache;
    /**
     * Receives the chosen spec and the count. The spec is null when the service data or its list
     * is missing. When this is null, the order button only dismisses the dialog.
     */
    private kotlin.jvm.functions.Function2<? super NormalProductData, ? super Integer, Unit> confirmListener;
    /**
     * Assigned in onCreateDialog. Reads from the handlers go through access$getMBinding$p, which
     * throws UninitializedPropertyAccessException while it is unset.
     */
    private CartItemBinding mBinding;
    private ServiceViewModel2 mViewModel;
    /**
     * Position of the selected label in normalProductVoList, or -1 when none is selected. With -1,
     * the order handler uses the bounds 1 to 1, the minus handler uses a minimum of 1 and the plus
     * handler uses a maximum of 1.
     */
    private int selectedIndex = -1;

    /**
     * Static accessors that let the anonymous handlers reach private fields. The getters throw
     * instead of returning null when the field is unset.
     */
    public static final CartItemBinding access$getMBinding$p(ServiceOrderDialog serviceOrderDialog) {
        CartItemBinding cartItemBinding = serviceOrderDialog.mBinding;
        if (cartItemBinding != null) {
            return cartItemBinding;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    public static final ServiceViewModel2 access$getMViewModel$p(ServiceOrderDialog serviceOrderDialog) {
        ServiceViewModel2 serviceViewModel2 = serviceOrderDialog.mViewModel;
        if (serviceViewModel2 != null) {
            return serviceViewModel2;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        throw null;
    }

    public static final void access$setSelectedIndex$p(ServiceOrderDialog serviceOrderDialog, int index) {
        serviceOrderDialog.selectedIndex = index;
    }

    public static final int access$getSelectedIndex$p(ServiceOrderDialog serviceOrderDialog) {
        return serviceOrderDialog.selectedIndex;
    }

    /**
     * Installs the label, order, minus and plus handlers on mBinding. Its caller, onCreateDialog,
     * runs observeViewModel first, so mViewModel is set before any handler can fire.
     */
    private final void bindListeners() {
        CartItemBinding cartItemBinding = this.mBinding;
        if (cartItemBinding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        StackLabel stackLabel = cartItemBinding.labels;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(stackLabel, "mBinding.stackLabel");
        // The label index is used directly as a list index. This holds only because the labels
        // are built from normalProductVoList in the same order, in observeViewModel.
        stackLabel.setOnLabelClickListener(new com.kongzue.stacklabelview.interfaces.OnLabelClickListener() {
            // On a label tap, fills the header with the spec's name, price and picture, records
            // the index, and pulls the count back into range. Each value re-reads the service and
            // its list. With no service data, the title and picture are set to null, and appending
            // the null price text puts the word "null" after the currency sign.
            @Override
            public final void onClick(int index, View view, String label) {
                int count;
                ArrayList<NormalProductData> normalProductVoList;
                NormalProductData normalProductData;
                String picUrl = null;
                String specName = null;
                String priceText = null;
                ArrayList<NormalProductData> normalProductVoList2;
                NormalProductData normalProductData2;
                ArrayList<NormalProductData> normalProductVoList3;
                NormalProductData normalProductData3;
                ArrayList<NormalProductData> normalProductVoList4;
                NormalProductData normalProductData4;
                ArrayList<NormalProductData> normalProductVoList5;
                NormalProductData normalProductData5;
                TextView titleView = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).title;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(titleView, "mBinding.tvTitle");
                ServiceData serviceData = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                if (!(serviceData == null || (normalProductVoList5 = serviceData.getNormalProductVoList()) == null || (normalProductData5 = normalProductVoList5.get(index)) == null)) {
                    specName = normalProductData5.getNormalName();
                }
                titleView.setText(specName);
                TextView priceView = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).price;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(priceView, "mBinding.tvPrice");
                StringBuilder sb = new StringBuilder();
                sb.append("¥ ");
                ServiceData serviceData2 = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                if (!(serviceData2 == null || (normalProductVoList4 = serviceData2.getNormalProductVoList()) == null || (normalProductData4 = normalProductVoList4.get(index)) == null)) {
                    // The price is divided by 100. For example, 1250 gives 12.5 and is shown as
                    // "12.5", while 1200 gives 12.0 and is shown as "12".
                    int price = normalProductData4.getNormalPrice();
                    double yuan = price / 100.0d;
                    int wholeYuan = price / 100;
                    // whole amounts are shown without decimals
                    priceText = yuan % 1 == 0.0d ? String.valueOf(wholeYuan) : String.valueOf(yuan);
                }
                sb.append(priceText);
                priceView.setText(sb.toString());
                // The index is stored before the count is checked, so the order, minus and plus
                // handlers then use this spec's bounds.
                ServiceOrderDialog.access$setSelectedIndex$p(ServiceOrderDialog.this, index);
                SimpleDraweeView simpleDraweeView = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).cover;
                ServiceData serviceData3 = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                if (!(serviceData3 == null || (normalProductVoList3 = serviceData3.getNormalProductVoList()) == null || (normalProductData3 = normalProductVoList3.get(index)) == null)) {
                    picUrl = normalProductData3.getNormalPicUrl();
                }
                simpleDraweeView.setImageURI(picUrl);
                EditText editText = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText, "mBinding.etCount");
                CharSequence text = editText.getText();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text, "mBinding.etCount.text");
                int minCount = 0;
                // An empty input counts as 0, which is at or below any non-negative minimum and so
                // is replaced by the minimum.
                if (text.length() > 0) {
                    EditText editText2 = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText2, "mBinding.etCount");
                    count = Integer.parseInt(editText2.getText().toString());
                } else {
                    count = 0;
                }
                ServiceData serviceData4 = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                // Both bounds stay 0 when the service, its list or the entry is missing.
                int maxCount = 0;
                if (!(serviceData4 == null || (normalProductVoList2 = serviceData4.getNormalProductVoList()) == null || (normalProductData2 = normalProductVoList2.get(index)) == null)) {
                    maxCount = normalProductData2.getNormalMax();
                }
                ServiceData serviceData5 = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                if (!(serviceData5 == null || (normalProductVoList = serviceData5.getNormalProductVoList()) == null || (normalProductData = normalProductVoList.get(index)) == null)) {
                    minCount = normalProductData.getNormalMin();
                }
                // Resets the count to min when it is at or below min, or above max. With min
                // 2 and max 5, the counts 3, 4 and 5 are kept, while 0, 2 and 7 all become 2.
                if (minCount + 1 > count || maxCount < count) {
                    ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput.setText(String.valueOf(minCount));
                }
            }
        });
        CartItemBinding cartItemBinding2 = this.mBinding;
        if (cartItemBinding2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        Button button = cartItemBinding2.orderButton;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(button, "mBinding.btnOrder");
        io.reactivex.Observable<Unit> orderClicks = com.jakewharton.rxbinding3.view.RxView.clicks(button).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (orderClicks == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        orderClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
            // Validates the count against the selected spec's bounds, then hands the spec and
            // count to confirmListener and closes the dialog. It shows a toast instead when the
            // count is out of range or no spec is selected.
            @Override
            public final void accept(Unit unit) {
                int minCount;
                int maxCount;
                ArrayList<NormalProductData> normalProductVoList;
                ArrayList<NormalProductData> normalProductVoList2;
                NormalProductData normalProductData;
                if (ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this) == -1) {
                    // With no selection, the bounds 1 and 1 pass only a count of 1. That count
                    // then reaches the no-spec toast below, and any other count gets the range
                    // toast showing 1 and 1.
                    minCount = 1;
                } else {
                    ServiceData serviceData = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                    if (serviceData == null || (normalProductVoList2 = serviceData.getNormalProductVoList()) == null
                            || (normalProductData = normalProductVoList2.get(ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this))) == null) {
                        // Missing service data gives bounds of 0, so only a count of 0 passes.
                        minCount = 0;
                    } else {
                        minCount = normalProductData.getNormalMin();
                    }
                }
                if (ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this) == -1) {
                    maxCount = 1;
                } else {
                    ServiceData serviceData2 = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                    if (serviceData2 == null || (normalProductVoList = serviceData2.getNormalProductVoList()) == null
                            || (normalProductData = normalProductVoList.get(ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this))) == null) {
                        maxCount = 0;
                    } else {
                        maxCount = normalProductData.getNormalMax();
                    }
                }
                EditText editText = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText, "mBinding.etCount");
                CharSequence text = editText.getText();
                int count;
                // An empty input counts as 0.
                if (text == null || text.length() == 0) {
                    count = 0;
                } else {
                    EditText editText2 = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText2, "mBinding.etCount");
                    count = Integer.parseInt(editText2.getText().toString());
                }
                // Unlike the label handler, a count equal to the minimum is accepted here: with
                // min 2 and max 5, the counts 2 through 5 pass.
                if (minCount > count || maxCount < count) {
                    Fragment fragment = ServiceOrderDialog.this;
                    // The toast text embeds both bounds.
                    String message = "该服务购买数量应在" + minCount + "次至" + maxCount + "次之内";
                    Context context = fragment.getContext();
                    if (context != null) {
                        // Without a context the message is skipped, but the order still stops.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                // Only a selected spec leads to the listener call and dismissal. With no
                // selection, the dialog stays open.
                if (ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this) != -1) {
                    kotlin.jvm.functions.Function2<NormalProductData, Integer, Unit> confirmListener = ServiceOrderDialog.this.getConfirmListener();
                    if (confirmListener != null) {
                        ServiceData serviceData3 = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                        // The count is passed as the value checked above, not re-read from the
                        // input.
                        confirmListener.invoke((serviceData3 == null || (normalProductVoList = serviceData3.getNormalProductVoList()) == null) ? null : normalProductVoList.get(ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this)), Integer.valueOf(count));
                    }
                    // The dialog is dismissed even when no listener is set. onDismiss then resets
                    // the selection and the count.
                    ServiceOrderDialog.this.dismiss();
                    return;
                }
                // Toast for an order placed with no spec selected; the dialog stays open.
                String noSpecMessage = "您尚未选择套餐规格";
                Context context2 = ServiceOrderDialog.this.getContext();
                if (context2 != null) {
                    Toast.makeText(context2, noSpecMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        CartItemBinding cartItemBinding3 = this.mBinding;
        if (cartItemBinding3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        TextView textView = cartItemBinding3.minus;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvMinus");
        io.reactivex.Observable<Unit> minusClicks = com.jakewharton.rxbinding3.view.RxView.clicks(textView).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (minusClicks == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        minusClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
            // Lowers the count by one but not below the minimum. It shows the minimum-count toast
            // whenever the value is clamped or the input was empty.
            @Override
            public final void accept(Unit unit) {
                int minCount;
                int newCount;
                ArrayList<NormalProductData> normalProductVoList2;
                NormalProductData normalProductData;
                if (ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this) == -1) {
                    // With no selection the minimum is 1, and with missing data it is 0.
                    minCount = 1;
                } else {
                    ServiceData serviceData = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                    if (serviceData == null || (normalProductVoList2 = serviceData.getNormalProductVoList()) == null
                            || (normalProductData = normalProductVoList2.get(ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this))) == null) {
                        minCount = 0;
                    } else {
                        minCount = normalProductData.getNormalMin();
                    }
                }
                EditText editText = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText, "mBinding.etCount");
                CharSequence text = editText.getText();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text, "mBinding.etCount.text");
                String message = "该服务最少" + minCount + "次起购";
                if (text.length() > 0) {
                    EditText editText2 = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText2, "mBinding.etCount");
                    // With min 2, a count of 4 becomes 3 with no toast, while a count of 2 would
                    // become 1, so it is set to 2 and the toast is shown.
                    newCount = Integer.parseInt(editText2.getText().toString()) - 1;
                    if (newCount >= minCount) {
                        ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput.setText(String.valueOf(newCount));
                        return;
                    }
                    ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput.setText(String.valueOf(minCount));
                } else {
                    // An empty input is set to the minimum and also falls through to the toast.
                    ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput.setText(String.valueOf(minCount));
                }
                Fragment fragment = ServiceOrderDialog.this;
                Context context = fragment.getContext();
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        CartItemBinding cartItemBinding4 = this.mBinding;
        if (cartItemBinding4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        TextView textView2 = cartItemBinding4.plus;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView2, "mBinding.tvPlus");
        io.reactivex.Observable<Unit> plusClicks = com.jakewharton.rxbinding3.view.RxView.clicks(textView2).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (plusClicks == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        plusClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
            // Raises the count by one but not above the maximum, and shows a toast when the value
            // is clamped.
            @Override
            public final void accept(Unit unit) {
                int maxCount;
                int count;
                ArrayList<NormalProductData> normalProductVoList2;
                NormalProductData normalProductData;
                // Here the bound is the upper one (normalMax), not the minimum. It is 1 with no
                // selection.
                if (ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this) == -1) {
                    maxCount = 1;
                } else {
                    ServiceData serviceData = ServiceOrderDialog.access$getMViewModel$p(ServiceOrderDialog.this).getService().getValue();
                    if (serviceData == null || (normalProductVoList2 = serviceData.getNormalProductVoList()) == null
                            || (normalProductData = normalProductVoList2.get(ServiceOrderDialog.access$getSelectedIndex$p(ServiceOrderDialog.this))) == null) {
                        maxCount = 0;
                    } else {
                        maxCount = normalProductData.getNormalMax();
                    }
                }
                EditText editText = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText, "mBinding.etCount");
                CharSequence text = editText.getText();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text, "mBinding.etCount.text");
                String message = "该服务购买数量不得超过" + maxCount + (char) 27425;
                if (text.length() > 0) {
                    EditText editText2 = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText2, "mBinding.etCount");
                    count = Integer.parseInt(editText2.getText().toString());
                } else {
                    count = 0;
                }
                // With max 5, a count of 4 becomes 5 with no toast, while a count of 5 stays at 5
                // and shows the toast. An empty input becomes 1 when the maximum is at least 1.
                int newCount = count + 1;
                if (newCount <= maxCount) {
                    ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput.setText(String.valueOf(newCount));
                    return;
                }
                // Any count at or above the maximum, including values typed above it, is set back
                // to the maximum.
                ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).countInput.setText(String.valueOf(maxCount));
                Fragment fragment = ServiceOrderDialog.this;
                Context context = fragment.getContext();
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Gets a ServiceViewModel2 scoped to this fragment through ViewModelProviders.of(this), stores
     * it in mViewModel, and observes its service LiveData with this fragment as the lifecycle
     * owner.
     */
    private final void observeViewModel() {
        ViewModel viewModel = ViewModelProviders.of(this).get(ServiceViewModel2.class);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…derViewModel::class.java)");
        ServiceViewModel2 serviceViewModel2 = (ServiceViewModel2) viewModel;
        this.mViewModel = serviceViewModel2;
        if (serviceViewModel2 != null) {
            serviceViewModel2.getService().observe(this, new Observer<ServiceData>() {
                // On new service data, shows its picture and name and clears the price until a
                // spec is tapped. It then replaces the labels with the spec names in list order.
                // selectedIndex is not changed here.
                @Override
                public final void onChanged(ServiceData serviceData) {
                    SimpleDraweeView simpleDraweeView = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).cover;
                    // Throws if the LiveData delivers null.
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(serviceData, "it");
                    simpleDraweeView.setImageURI(serviceData.getPicture());
                    TextView textView = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).title;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvTitle");
                    textView.setText(serviceData.getServiceName());
                    TextView textView2 = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).price;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView2, "mBinding.tvPrice");
                    textView2.setText("");
                    ArrayList<String> arrayList = new ArrayList<>();
                    Iterator<NormalProductData> it = serviceData.getNormalProductVoList().iterator();
                    while (it.hasNext()) {
                        NormalProductData next = it.next();
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(next, "item");
                        arrayList.add(next.getNormalName());
                    }
                    StackLabel stackLabel = ServiceOrderDialog.access$getMBinding$p(ServiceOrderDialog.this).labels;
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(stackLabel, "mBinding.stackLabel");
                    stackLabel.setLabels(arrayList);
                }
            });
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }
    }

    @Override
    public void initWithActivity(AppCompatActivity appCompatActivity, Bundle bundle, String tag) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(appCompatActivity, "activity");
        super.initWithActivity(appCompatActivity, bundle, tag);
        this.selectedIndex = -1;
    }

    public final void setConfirmListener(kotlin.jvm.functions.Function2<? super NormalProductData, ? super Integer, Unit> listener) {
        this.confirmListener = listener;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Narrows the stored wildcard function type to the concrete parameter types the handlers
     * invoke.
     */
    public final kotlin.jvm.functions.Function2<NormalProductData, Integer, Unit> getConfirmListener() {
        return (kotlin.jvm.functions.Function2<NormalProductData, Integer, Unit>) this.confirmListener;
    }

    /**
     * Requires an attached activity, and throws otherwise. The binding is assigned before
     * observeViewModel and bindListeners, because both read mBinding. observeViewModel must also
     * run before the mViewModel read below, since it assigns that field.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        // The layout is inflated with no parent, and the width and gravity come from the window
        // attributes set below instead.
        CartItemBinding bind = CartItemBinding.bind(LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_normal_serve, (ViewGroup) null, false));
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(bind, "DialogOrderNormalServeBi…normal_serve,null,false))");
        this.mBinding = bind;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CartItemBinding cartItemBinding = this.mBinding;
        if (cartItemBinding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        dialog.setContentView(cartItemBinding.getRoot());
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(window, "newWindow");
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Anchors the window to the bottom of the screen at full width.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        observeViewModel();
        bindListeners();
        ServiceViewModel2 serviceViewModel2 = this.mViewModel;
        if (serviceViewModel2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }
        MutableLiveData service = serviceViewModel2.getService();
        com.google.gson.Gson gson = ServiceFactory.getGson();
        Bundle arguments = getArguments();
        String json;
        // When the arguments or the "data" key are missing, an empty string is passed to the
        // shared Gson instead.
        if (arguments == null || (json = arguments.getString("data")) == null) {
            json = "";
        }
        // Posting the parsed ServiceData triggers the observer registered above, which fills the
        // header and labels.
        service.setValue(gson.fromJson(json, ServiceData.class));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dialogInterface, "dialog");
        // Resets the selection and the count text to "1" before the base class handles dismissal,
        // so the next showing starts with no spec selected.
        this.selectedIndex = -1;
        CartItemBinding cartItemBinding = this.mBinding;
        if (cartItemBinding == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        cartItemBinding.countInput.setText("1");
        super.onDismiss(dialogInterface);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(transaction, "transaction");
        // The transaction variant resets the selection before calling super and returns its
        // result. The two FragmentManager variants below reset it after super returns.
        this.selectedIndex = -1;
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(manager, "manager");
        super.show(manager, tag);
        this.selectedIndex = -1;
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(manager, "manager");
        super.showNow(manager, tag);
        this.selectedIndex = -1;
    }
}
