/*
 * Collects one line of text for a profile field, picked by the integer "type" argument, and hands
 * it to the matching callback. onCreateView adjusts the dialog's window and inflates the input
 * layout. onViewCreated sets the title, chooses the prompt by type, and subscribes to the cancel
 * and ok buttons. The ok handler reads type again at click time and passes the EditText's current
 * text to the nickname, ID card or real-name callback. onDismiss empties the input, and
 * onDestroyView clears findView's cache.
 */
package com.privebex.shisanyi.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.util.CallbackObserver;
import com.privebex.shisanyi.util.DialogUtils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class EditInfoDialog extends DialogUtils {

    /**
     * Each callback serves one type value: 0 is nickname, 1 is ID card and 2 is real name. Only
     * the callback matching the current type is invoked, and any of them may be null.
     */
    private CallbackObserver<String> idCardCallback;
    private CallbackObserver<String> nicknameCallback;
    private CallbackObserver<String> realNameCallback;
    /**
     * Boxed view id to found View; filled by findView, emptied by clearViewCache.
     */
    private HashMap cache;

    /**
     * Looks up each id at most once per view lifetime. It returns null uncached while there is no
     * view, and a cached null result is looked up again on the next call.
     */
    public View findView(int i) {
        if (this.cache == null) {
            this.cache = new HashMap();
        }

        View view = (View) this.cache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.cache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final void setIdCardCallback(CallbackObserver<String> callbackObserver) {
        this.idCardCallback = callbackObserver;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void setNicknameCallback(CallbackObserver<String> callbackObserver) {
        this.nicknameCallback = callbackObserver;
    }

    public final CallbackObserver<String> getIdCardCallback() {
        return this.idCardCallback;
    }

    public final void setRealNameCallback(CallbackObserver<String> callbackObserver) {
        this.realNameCallback = callbackObserver;
    }

    public final CallbackObserver<String> getNicknameCallback() {
        return this.nicknameCallback;
    }

    public final CallbackObserver<String> getRealNameCallback() {
        return this.realNameCallback;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Dialog dialog = getDialog();
        Window window = null;
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            dialog2.requestWindowFeature(1);
        }
        Dialog dialog3 = getDialog();
        Window window2 = null;
        if (dialog3 != null) {
            window2 = dialog3.getWindow();
        }
        if (window2 != null) {
            window2.setGravity(17);
        }
        return layoutInflater.inflate(R.layout.dialog_edit_input_info, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Intrinsics.checkParameterIsNotNull(dialogInterface, "dialog");
        ((EditText)findView(ViewIds.et_input)).setText("");
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The view name that the not-null checks on tv_msg report in each branch.
        String str = "tv_msg";
        Integer num = null;
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        TextView tv_title = (TextView)findView(ViewIds.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(tv_title, "tv_title");
        tv_title.setText("修改个人信息");
        TextView tv_msg;
        // getInt gives 0 when "type" is missing, so such arguments prompt for a nickname. Null
        // arguments leave num null and the prompt as inflated.
        Bundle arguments = getArguments();
        if (arguments != null) {
            num = Integer.valueOf(arguments.getInt("type"));
        }
        // Only types 0, 1 and 2 set a prompt; any other value keeps the layout's message text.
        if (num != null && num.intValue() == 0) {
            tv_msg = (TextView)findView(ViewIds.tv_msg);
            Intrinsics.checkExpressionValueIsNotNull(tv_msg, str);
            tv_msg.setText("请输入昵称");

        } else if (num != null && num.intValue() == 1) {
            tv_msg = (TextView)findView(ViewIds.tv_msg);
            Intrinsics.checkExpressionValueIsNotNull(tv_msg, str);
            tv_msg.setText("请输入身份证号码");
        } else if (num != null && num.intValue() == 2) {
            tv_msg = (TextView)findView(ViewIds.tv_msg);
            Intrinsics.checkExpressionValueIsNotNull(tv_msg, str);
            tv_msg.setText("请输入姓名");
        }
        TextView tv_cancel = (TextView)findView(ViewIds.tv_cancel);
        Intrinsics.checkExpressionValueIsNotNull(tv_cancel, "tv_cancel");
        // A tap at 0 ms passes and further taps before 200 ms are dropped, so the handler runs
        // once per burst.
        io.reactivex.Observable cancelClicks = com.jakewharton.rxbinding3.view.RxView.clicks(tv_cancel).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (cancelClicks != null) {
            cancelClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    // Cancel delivers nothing to any callback; onDismiss then clears the typed
                    // text.
                    dismiss();
                }
            });
            TextView tv_ok = (TextView)findView(ViewIds.tv_ok);
            Intrinsics.checkExpressionValueIsNotNull(tv_ok, "tv_ok");
            io.reactivex.Observable okClicks = com.jakewharton.rxbinding3.view.RxView.clicks(tv_ok).throttleFirst(200L, TimeUnit.MILLISECONDS);
            if (okClicks != null) {
                okClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        Integer num;
                        // Type follows the same rules here as in onViewCreated: a missing key
                        // gives 0, and null arguments skip every callback.
                        Bundle arguments = getArguments();
                        if (arguments != null) {
                            num = Integer.valueOf(arguments.getInt("type"));
                        } else {
                            num = null;
                        }

                        // Example: with type 1 and "abc" typed, only idCardCallback's function
                        // receives "abc". The text is passed as typed, with no trimming or
                        // checking, and may be empty.
                        if (num != null && num.intValue() == 0) {
                            CallbackObserver<String> nicknameCallback = getNicknameCallback();
                            if (nicknameCallback != null) {
                                kotlin.jvm.functions.Function1<String, Unit> callback = nicknameCallback.getCallback();
                                if (callback != null) {
                                    EditText et_i = (EditText)findView(ViewIds.et_input);
                                    Intrinsics.checkExpressionValueIsNotNull(et_i, "et_input");
                                    callback.invoke(et_i.getText()
                                            .toString());
                                }
                            }
                        } else if (num != null && num.intValue() == 1) {
                            CallbackObserver<String> idCardCallback = getIdCardCallback();
                            if (idCardCallback != null) {
                                kotlin.jvm.functions.Function1<String, Unit> callback = idCardCallback.getCallback();
                                if (callback != null) {
                                    EditText et_i = (EditText)findView(ViewIds.et_input);
                                    Intrinsics.checkExpressionValueIsNotNull(et_i, "et_input");
                                    callback.invoke(et_i.getText()
                                            .toString());
                                }
                            }
                        } else if (num != null && num.intValue() == 2) {
                            CallbackObserver<String> realNameCallback = getRealNameCallback();
                            if (realNameCallback != null) {

                                kotlin.jvm.functions.Function1<String, Unit> callback = realNameCallback.getCallback();
                                if (callback != null) {
                                    EditText et_i = (EditText)findView(ViewIds.et_input);
                                    Intrinsics.checkExpressionValueIsNotNull(et_i, "et_input");
                                    callback.invoke(et_i.getText()
                                            .toString());
                                }
                            }
                        }
                        // Dismisses for every type, even when no callback ran.
                        dismiss();
                    }
                });
                return;
            }
            // Reached only if the ok click observable is null.
            Intrinsics.throwNpe();
            throw null;
        }
        // Reached only if the cancel click observable is null.
        Intrinsics.throwNpe();
        throw null;
    }

}
