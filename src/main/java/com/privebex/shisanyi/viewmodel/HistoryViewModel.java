/*
 * Backs a paged history list: loadHistory fetches one page with the saved token and either
 * replaces or extends historyList, and toggleCollection sends a collect request for one entry and
 * then flips that entry's collected flag locally. Both requests run on the IO scheduler and
 * deliver on the main thread, so every LiveData write uses setValue. Each subscription is added to
 * the shared CompositeDisposable and raises loading, and completion or error lowers it again. A
 * non-zero response code posts the server's message payload, and a transport error posts a fixed
 * message with code 500.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.HistoryPageApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.HistoryData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

public final class HistoryViewModel extends ViewModel {

    private MutableLiveData<ArrayList<HistoryData>> historyList=new MutableLiveData<>();
    private MutableLiveData<PushPayload> message=new MutableLiveData<>();
    private CompositeDisposable disposables=new CompositeDisposable();
    private MutableLiveData<Boolean> loading=new MutableLiveData<>();
    /**
     * Page count from the last successful loadHistory response, 1 before any arrives; callers can
     * compare the next page number with getTotalPage to know when to stop.
     */
    private int totalPage=1;


    /**
     * page is 1-based: 1 starts a fresh list and any other value appends. Example: with 10 items
     * shown, a page 2 response of 10 items leaves 20 in historyList, and totalPage takes the
     * server's value.
     */
    public final void loadHistory(final int page){
         HistoryPageApi api= ServiceFactory.getInstance().create(HistoryPageApi.class);
         api.pageHistory(ConfigPrefs.Companion.getString("token"),page,false)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<BaseData<BaseListData<HistoryData>>>() {
                @Override
                public void onNext(BaseData<BaseListData<HistoryData>> t) {
                    if (t.getCode()==0){
                        // The first page replaces the list, later pages are appended.
                        if (page==1){
                            historyList.setValue(t.getData().getList());
                        }
                        else{
                            ArrayList<HistoryData> temp= historyList.getValue();
                            // Appending before any first page has loaded starts from an empty list
                            // instead of failing on null.
                            if(temp==null){
                                temp=new ArrayList<>();
                            }
                            temp.addAll(t.getData().getList());
                            // The same list instance is set again; setValue still notifies
                            // observers, which is what makes the appended items appear.
                            historyList.setValue(temp);
                        }
                        totalPage=t.getData().getTotalPage();
                    }
                    else{
                        message.setValue(t.getMessageData());
                    }
                }

                @Override
                public void onComplete() {
                    loading.setValue(false);
                }

                @Override
                public void onError(Throwable e) {
                     message.setValue(new PushPayload(500,"网络请求出错,请重试"));
                     loading.setValue(false);
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                     // Registering the disposable lets onCleared cancel a request that is still in
                     // flight.
                     disposables.add(d);
                     loading.setValue(true);
                }
            });
    }


    /**
     * pos must be the entry's index in the current historyList and id its server id. The request
     * is the same whatever the entry's state; on success only the local flag is inverted, e.g. an
     * uncollected entry at pos 3 becomes collected, and the list is set again so the row redraws.
     */
    public final void toggleCollection(final int pos,String id){
        CollectAddApi collectAddApi= ServiceFactory.getInstance().create(CollectAddApi.class);

        collectAddApi.addCollect(ConfigPrefs.Companion.getString("token"),id)
             .subscribeOn(io.reactivex.schedulers.Schedulers.io())
             .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
             .subscribe(new Observer<BaseData>() {
                 @Override
                 public void onNext(BaseData baseData) {
                     if (baseData.getCode()==0){
                         ArrayList<HistoryData> temp= historyList.getValue();
                         if (temp==null){
                             temp=new ArrayList<>();
                         }
                         temp.get(pos).setCollected(!temp.get(pos).isCollected());
                         historyList.setValue(temp);
                     }
                     else{
                         message.setValue(baseData.getMessageData());
                     }
                 }

                 @Override
                 public void onComplete() {
                       loading.setValue(false);
                 }

                 @Override
                 public void onError(Throwable e) {
                     message.setValue(new PushPayload(500,"网络请求出错,请重试"));
                     loading.setValue(false);
                 }

                 @Override
                 public void onSubscribe(io.reactivex.disposables.Disposable d) {
                     // loading is one flag shared with loadHistory, so whichever request ends
                     // first turns it off.
                     disposables.add(d);
                     loading.setValue(true);
                 }
             });


    }

    public final void setTotalPage(int i) {
        this.totalPage = i;
    }

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final MutableLiveData<ArrayList<HistoryData>> getHistoryList() {
        return this.historyList;
    }

    public final MutableLiveData<PushPayload> getMessage() {
        return this.message;
    }

    public final int getTotalPage() {
        return this.totalPage;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    @Override
    protected void onCleared() {
        // clear disposes every pending request so no callback writes to LiveData after the
        // ViewModel is gone.
        disposables.clear();
        super.onCleared();
    }
}
