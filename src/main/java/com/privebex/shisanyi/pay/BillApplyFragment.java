/*
 * Collects invoice details in five text fields, validates them and hands them to the shared
 * BillViewModel for submission, then shows the submission result on screen. onCreateView fetches
 * the activity-scoped view model, and onViewCreated must come after it because observeViewModel
 * and bindSubmitClick both read viewModel and throw if it is unset. The submit-result LiveData
 * drives a two-state form: null means editable and empty, and non-null locks the fields and shows
 * the success panel. Clicking again after a success sets the result back to null and the count to
 * 0, which empties this form and makes the order list screen reload, while a count of 1 from that
 * screen empties the fields here.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.viewmodel.BillViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * Invoice application form. It shares an activity-scoped BillViewModel with
 * BillOrderListFragment, so its LiveData values pass selections, totals and reset signals between
 * the two screens.
 */
public final class BillApplyFragment extends Fragment {

  /**
   * Assigned in onCreateView; every read goes through a check that throws if it is still null.
   */
  private BillViewModel viewModel;
  /**
   * Maps a view id to its found View so repeated lookups skip findViewById; emptied in
   * onDestroyView.
   */
  private HashMap viewCache;

  /**
   * Checks the fields in a fixed order and stops at the first failure with one toast, so an empty
   * tax code plus a bad phone number reports only the tax code. Only when every check passes are
   * the five texts read and passed to submitInvoiceApply.
   */
  private final void submitBill() {
    EditText editText = (EditText) findCachedViewById(ViewIds.et_name);
    Intrinsics.checkNotNullExpressionValue(editText, "et_name");
    if (TextUtils.isEmpty(editText.getText())) {
      // getContext can be null once the fragment is detached; the toast is then skipped and
      // nothing is submitted either.
      Context context = this.getContext();
      if (context != null) {
        Toast.makeText(context, (CharSequence)"请输入名称", 0).show();
      }

    } else {
      editText = (EditText) this.findCachedViewById(ViewIds.et_tax_code);
      Intrinsics.checkNotNullExpressionValue(editText, "et_tax_code");
      if (TextUtils.isEmpty(editText.getText())) {
        Context context = this.getContext();
        if (context != null) {
          Toast.makeText(context, (CharSequence)"请输入税号", 0).show();
        }

      } else {
        editText = (EditText) this.findCachedViewById(ViewIds.et_receiver);
        Intrinsics.checkNotNullExpressionValue(editText, "et_receiver");
        if (TextUtils.isEmpty(editText.getText())) {
          Context context = this.getContext();
          if (context != null) {
            Toast.makeText(context, (CharSequence)"请输入收件人", 0).show();
          }

        } else {
          editText = (EditText) this.findCachedViewById(ViewIds.et_phone);
          Intrinsics.checkNotNullExpressionValue(editText, "et_phone");
          if (TextUtils.isEmpty(editText.getText())) {
            Context context = this.getContext();
            if (context != null) {
              Toast.makeText(context, (CharSequence)"请输入联系电话", 0).show();
            }

          } else {
            editText = (EditText) this.findCachedViewById(ViewIds.et_phone);
            Intrinsics.checkNotNullExpressionValue(editText, "et_phone");
            Editable phone = editText.getText();
            Intrinsics.checkNotNullExpressionValue(phone, "et_phone.text");
            // The whole text must match: exactly 11 digits, the first 1 and the second 1–9.
            // "13812345678" passes, "10812345678" fails on the second digit, "1381234567" fails on
            // length, and spaces or a country prefix also fail.
            boolean valid = (new Regex("^1[123456789]\\d{9}$")).matches(phone);
            if (!valid) {
              Context context = this.getContext();
              if (context != null) {
                Toast.makeText(context, (CharSequence)"请输入正确的电话号码", 0).show();
              }

            } else {
              editText = (EditText) this.findCachedViewById(ViewIds.et_address);
              Intrinsics.checkNotNullExpressionValue(editText, "et_address");
              if (TextUtils.isEmpty(editText.getText())) {
                Context context = this.getContext();
                if (context != null) {
                  Toast.makeText(context, (CharSequence)"请输入收件地址", 0).show();
                }
              } else {
                // Throws rather than continuing if viewModel is unset, which cannot happen once
                // onCreateView has run.
                BillViewModel model = this.viewModel;
                if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                }

                // The texts are re-read as plain strings after validation and passed in the order
                // name, tax code, receiver, phone, address.
                editText = (EditText) this.findCachedViewById(ViewIds.et_name);
                Intrinsics.checkNotNullExpressionValue(editText, "et_name");
                String name = editText.getText().toString();
                EditText taxCodeField = (EditText) this.findCachedViewById(ViewIds.et_tax_code);
                Intrinsics.checkNotNullExpressionValue(taxCodeField, "et_tax_code");
                String taxCode = taxCodeField.getText().toString();
                EditText receiverField = (EditText) this.findCachedViewById(ViewIds.et_receiver);
                Intrinsics.checkNotNullExpressionValue(receiverField, "et_receiver");
                String receiver = receiverField.getText().toString();
                EditText phoneField = (EditText) this.findCachedViewById(ViewIds.et_phone);
                Intrinsics.checkNotNullExpressionValue(phoneField, "et_phone");
                String phoneNumber = phoneField.getText().toString();
                EditText addressField = (EditText) this.findCachedViewById(ViewIds.et_address);
                Intrinsics.checkNotNullExpressionValue(addressField, "et_address");
                model.submitInvoiceApply(name, taxCode, receiver, phoneNumber, addressField.getText().toString());
              }
            }
          }
        }
      }
    }
  }

  /**
   * The submit button acts as a toggle that depends on the current submit result: with no result
   * it runs submitBill, with a result it resets the shared state for a new application.
   */
  private final void bindSubmitClick() {
    Button submitButton = (Button) this.findCachedViewById(ViewIds.btn_submit);
    Intrinsics.checkNotNullExpressionValue(submitButton, "btn_submit");
    // throttleFirst lets the first click through and drops any others within the next 200 ms, so a
    // double tap produces a single submission.
    Observable<Unit> clicks = RxView.clicks(submitButton).throttleFirst(200L, TimeUnit.MILLISECONDS);
    if (clicks == null) {
      Intrinsics.throwNpe();
    }

    clicks.subscribe(new Consumer<Unit>() {
      @Override
      public final void accept(Unit it) {

          // A non-null result means an application has already been submitted and the form is
          // locked.
          Object result = BillApplyFragment.getViewModel(BillApplyFragment.this).getSubmitResultLiveData().getValue();
          if (result == null) {
            BillApplyFragment.submitBillFrom(BillApplyFragment.this);
          } else {
            // Setting the result to null makes the result observer unlock and empty the form.
            // Setting count to 0 makes the order list fragment reset its page and selection and
            // reload.
            BillApplyFragment.getViewModel(BillApplyFragment.this).getSubmitResultLiveData().setValue((BaseData<Object>) null);
            BillApplyFragment.getViewModel(BillApplyFragment.this).getCountLiveData().setValue(0);
          }
      }
    });
  }

  /**
   * Registers the three observers. They are tied to the fragment view's lifecycle, so they only receive
   * values while it is started.
   */
  private final void observeViewModel() {
    BillViewModel model = this.viewModel;
    if (model == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    // The value here is the selected total in cents, set from the order adapter's total price by
    // the list screen.
    model.getTypeLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
      @Override
      public final void onChanged(Integer it) {
        TextView totalMoney = (TextView) BillApplyFragment.this.findCachedViewById(ViewIds.tv_total_money);
        Intrinsics.checkNotNullExpressionValue(totalMoney, "tv_total_money");
        StringBuilder builder = (new StringBuilder()).append("¥ ");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // Example: 1250 gives yuan 12.5 and shows "¥ 12.5"; 1200 gives 12.0 and shows "¥ 12"; 5
        // shows "¥ 0.05".
        int cents = it;
        double yuan = (double)cents / 100.0;
        // The integer quotient is only shown when the division is exact, so its truncation never
        // drops cents.
        int wholeYuan = cents / 100;
        // whole amounts are shown without a decimal part
        String amount;
        if (yuan % (double)1 == (double)0) {
          amount = String.valueOf(wholeYuan);
        } else {
          amount = String.valueOf(yuan);
        }

        totalMoney.setText(builder.append(amount).toString());
      }
    });
    model = this.viewModel;
    if (model == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    model.getSubmitResultLiveData().observe(getViewLifecycleOwner(), new Observer<BaseData<Object>>() {
      @Override
      public final void onChanged(BaseData<Object> it) {
        String buttonText;
        Button submitButton;
        // The null result is the reset state. It re-enables and empties all five fields, sets the
        // total to 0 (the total observer then shows "¥ 0"), empties the image list and hides the
        // success panel (8 is GONE).
        if (it == null) {
          EditText editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_name);
          Intrinsics.checkNotNullExpressionValue(editText, "et_name");
          editText.setEnabled(true);
          editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_tax_code);
          Intrinsics.checkNotNullExpressionValue(editText, "et_tax_code");
          editText.setEnabled(true);
          editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_address);
          Intrinsics.checkNotNullExpressionValue(editText, "et_address");
          editText.setEnabled(true);
          editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_phone);
          Intrinsics.checkNotNullExpressionValue(editText, "et_phone");
          editText.setEnabled(true);
          editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_receiver);
          Intrinsics.checkNotNullExpressionValue(editText, "et_receiver");
          editText.setEnabled(true);
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_name)).setText((CharSequence)"");
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_tax_code)).setText((CharSequence)"");
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_address)).setText((CharSequence)"");
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_phone)).setText((CharSequence)"");
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_receiver)).setText((CharSequence)"");
          BillApplyFragment.getViewModel(BillApplyFragment.this).getTypeLiveData().setValue(0);
          BillApplyFragment.getViewModel(BillApplyFragment.this).getImageListLiveData().setValue(new ArrayList());
          LinearLayout ll_success = (LinearLayout) BillApplyFragment.this.findCachedViewById(ViewIds.ll_success);
          Intrinsics.checkNotNullExpressionValue(ll_success, "ll_success");
          ll_success.setVisibility(8);
          submitButton = (Button) BillApplyFragment.this.findCachedViewById(ViewIds.btn_submit);
          Intrinsics.checkNotNullExpressionValue(submitButton, "btn_submit");
          buttonText = "提交";
        } else {
          // A result is present, so the fields are disabled to keep the submitted values
          // unchanged, and the success panel is shown (0 is VISIBLE).
          EditText editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_name);
          Intrinsics.checkNotNullExpressionValue(editText, "et_name");
          editText.setEnabled(false);
          editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_tax_code);
          Intrinsics.checkNotNullExpressionValue(editText, "et_tax_code");
          editText.setEnabled(false);
          editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_address);
          Intrinsics.checkNotNullExpressionValue(editText, "et_address");
          editText.setEnabled(false);
          editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_phone);
          Intrinsics.checkNotNullExpressionValue(editText, "et_phone");
          editText.setEnabled(false);
          editText = (EditText) BillApplyFragment.this.findCachedViewById(ViewIds.et_receiver);
          Intrinsics.checkNotNullExpressionValue(editText, "et_receiver");
          editText.setEnabled(false);
          LinearLayout successLayout = (LinearLayout) BillApplyFragment.this.findCachedViewById(ViewIds.ll_success);
          Intrinsics.checkNotNullExpressionValue(successLayout, "ll_success");
          successLayout.setVisibility(0);
          submitButton = (Button) BillApplyFragment.this.findCachedViewById(ViewIds.btn_submit);
          Intrinsics.checkNotNullExpressionValue(submitButton, "btn_submit");
          buttonText = "继续提交";
        }

        // Each branch picks only the label, and it is applied here once for both cases.
        submitButton.setText((CharSequence)buttonText);
      }
    });
    model = this.viewModel;
    if (model == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    // The list screen's next button posts 1 after a new selection, so leftover form entries are
    // cleared. Every other value, including 0, is ignored by this observer.
    model.getCountLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
      @Override
      public final void onChanged(Integer it) {
        if (it != null && it == 1) {
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_name)).setText((CharSequence)"");
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_tax_code)).setText((CharSequence)"");
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_address)).setText((CharSequence)"");
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_phone)).setText((CharSequence)"");
          ((EditText)BillApplyFragment.this.findCachedViewById(ViewIds.et_receiver)).setText((CharSequence)"");
        }

      }
    });
  }

  /**
   * Static entry points let the anonymous listeners reach private members of the fragment.
   */
  public static final void submitBillFrom(BillApplyFragment fragment) {
    fragment.submitBill();
  }

  /**
   * Throws instead of returning null when the view model has not been set yet.
   */
  public static final BillViewModel getViewModel(BillApplyFragment fragment) {
    BillViewModel model = fragment.viewModel;
    if (model == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    return model;
  }

  /**
   * The first lookup of an id searches the view tree and stores the result, and later lookups
   * return the stored View. When getView() is null (no view yet, or it was destroyed) the method
   * returns null without storing anything.
   */
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached = (View)this.viewCache.get(id);
    if (cached == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      cached = root.findViewById(id);
      this.viewCache.put(id, cached);
    }

    return cached;
  }

  /**
   * Called from onDestroyView so that a recreated view is not served references to the old view's
   * widgets.
   */
  public void clearFindViewByIdCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    View view = inflater.inflate(R.layout.fragment_bill_apply, container, false);
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      // Scoping to the activity instead of the fragment gives this fragment and the order list
      // fragment the same BillViewModel instance.
      ViewModel model = ViewModelProviders.of(activity).get(BillViewModel.class);
      Intrinsics.checkNotNullExpressionValue(model, "ViewModelProviders.of(ac…illViewModel::class.java)");
      this.viewModel = (BillViewModel)model;
      return view;
    } else {
      // throwNpe throws, so this return is never reached.
      Intrinsics.throwNpe();
      return view;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cached widgets belong to the view that was just destroyed, so they must be dropped.
    this.clearFindViewByIdCache();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // Both calls need viewModel, which onCreateView has already assigned by this point.
    this.observeViewModel();
    this.bindSubmitClick();
  }
}
