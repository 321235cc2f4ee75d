/*
 * Loads the story feed page by page. loadStories replaces stories on page 1 and appends to the
 * current list on later pages, with the request on the io scheduler and results on the main
 * thread. Server refusals and network failures surface through message; this class keeps no
 * loading flag. Subscriptions go into one CompositeDisposable that is cleared with the ViewModel.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.StoryPageApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.UserStoryData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class StoryViewModel extends ViewModel {
    /**
     * The story list observers render. It is replaced on page 1 and grown in place on later pages.
     */
    private MutableLiveData<ArrayList<UserStoryData>> stories = new MutableLiveData<>();


    private MutableLiveData<PushPayload> message = new MutableLiveData<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts at 1 and is only read through getPage. loadStories takes its page number as an
     * argument instead.
     */
    private int page = 1;

    /**
     * pageNum 1 refreshes the list; any other value appends that page's items to what is already
     * held.
     */
    public final void loadStories(final int pageNum) {
        ServiceFactory.getInstance().create(StoryPageApi.class)
                .pageStoriesByMode(pageNum, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseData<BaseListData<UserStoryData>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseData<BaseListData<UserStoryData>> response) {

                        if (response.getCode() == 0) {
                            // A first page replaces whatever stories were shown before.
                            if (pageNum == 1) {
                                MutableLiveData<ArrayList<UserStoryData>> storiesData = StoryViewModel.this.getStories();
                                BaseListData data = response.getData();
                                //noinspection unchecked
                                storiesData.setValue(data.getList());
                            } else {
                                ArrayList listData;
                                // Appends in place to the held list, or to a new list when nothing
                                // has loaded yet. For example, 20 stories plus a 10-item page
                                // gives 30, and the same list is then set again so observers are
                                // notified.
                                listData = StoryViewModel.this.getStories().getValue() != null ? (ArrayList) StoryViewModel.this.getStories().getValue() : new ArrayList<UserStoryData>();
                                BaseListData data1 = response.getData();
                                //noinspection unchecked
                                listData.addAll(data1.getList());
                                StoryViewModel.this.getStories().setValue(listData);
                            }
                        } else {
                            StoryViewModel.this.getMessage().setValue(response.getMessageData());
                            // Clearing disposes every subscription in the set, including any other
                            // story request still running.
                            StoryViewModel.this.getDisposables().clear();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message is set on failure; stories keep their previous value.
                        StoryViewModel.this.getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    public final MutableLiveData<ArrayList<UserStoryData>> getStories() {
        return stories;
    }

    public final MutableLiveData<PushPayload> getMessage() {
        return message;
    }

    public final int getPage() {
        return page;
    }

    @Override
    protected void onCleared() {
        // Disposing pending requests keeps their callbacks from writing to LiveData after the
        // ViewModel is gone.
        super.onCleared();
        disposables.clear();
    }
}
