/*
 * Displays one notification's title, publish time and body. onCreate obtains the
 * NotifyMessageViewModel and registers two LiveData observers. initViews then writes the intent's
 * "id" extra into the view model's toast LiveData. That change triggers loadNotifyDetail, and the
 * detail LiveData's observer fills the three text views.
 */
package com.privebex.shisanyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.data.NotifyMessageData;
import com.privebex.shisanyi.viewmodel.NotifyMessageViewModel;
import com.privebex.shisanyi.util.BaseActivity;

import com.jakewharton.rxbinding3.view.RxView;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class NotifyMessageInfoActivity extends BaseActivity {
    private NotifyMessageViewModel viewModel;
    private HashMap<Integer, View> viewCache;

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void initViews() {
        ((TextView) findCachedViewById(ViewIds.layout_bar).findViewById(R.id.tv_title)).setText("系统消息");
        RxView.clicks(findCachedViewById(ViewIds.layout_bar).findViewById(R.id.ll_back))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        NotifyMessageInfoActivity.this.goBack();
                    }
                });
        // Needs setupViewModel to have run first, otherwise viewModel is null here. LiveData holds
        // the value and delivers it to the observer once the activity reaches the started state.
        viewModel.getToastLiveData().setValue(getIntent().getStringExtra("id"));
    }

    public void setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(NotifyMessageViewModel.class);

        viewModel.getToastLiveData().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String id) {
                // The observer reacts to any new value by requesting the detail load. The result
                // comes back through getNotifyDetailLiveData.
                viewModel.loadNotifyDetail();
            }
        });

        viewModel.getNotifyDetailLiveData().observe(this, new Observer<NotifyMessageData>() {
            @Override
            public final void onChanged(NotifyMessageData data) {
                ((TextView) findCachedViewById(ViewIds.tv_msg_title)).setText(data.getTitle());
                ((TextView) findCachedViewById(ViewIds.tv_time)).setText(dateFormat.format(new Date(data.getPublishStamp())));
                ((TextView) findCachedViewById(ViewIds.tv_content)).setText(data.getContent());
            }
        });
    }

    /**
     * Initialized when the object is constructed, before onCreate, so it exists even though it is
     * declared after the methods that use it.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_message_info);

        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.statusBarColor(R.color.white);
        bar.navigationBarDarkIcon(true);
        bar.navigationBarColor(R.color.white);
        bar.fitsSystemWindows(true);
        bar.init();
        setupViewModel();
        initViews();
    }
}
