/*
 * Backs a favourites screen with two paged lists, ordinary collections and service collections,
 * loaded over HTTP and exposed as LiveData. Each load or toggle builds a Retrofit-style API from
 * ServiceFactory, sends the stored "token", runs the request on the IO scheduler and handles
 * results on the Android main thread. The four request methods drive the same loading flag and
 * message LiveData. Successful loads store that list's total page count, and toggles flip one
 * item's collected flag in place. All subscriptions go into one CompositeDisposable that is
 * cleared when the ViewModel is cleared.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.CollectionPageApi;
import com.privebex.shisanyi.api.ServiceCollectApi;
import com.privebex.shisanyi.api.ServiceCollectApi2;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BaseListData;
import com.privebex.shisanyi.data.CollectionData;
import com.privebex.shisanyi.data.ServiceCollectData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Holds list state across configuration changes; the owning screen observes the LiveData getters
 * and calls the load and toggle methods.
 */
public final class CollectionViewModel
  extends ViewModel
{
  /**
   * Null until the first successful page-1 load, unless a later page or a toggle runs first.
   */
  private MutableLiveData<ArrayList<CollectionData>> collectionList = new MutableLiveData<>();
  /**
   * Set true in every onSubscribe and false in every onComplete or onError, across all four
   * request kinds.
   */
  private MutableLiveData<Boolean> loading = new MutableLiveData<>();
  /**
   * Carries either a server-supplied message when the response code is non-zero, or a fixed
   * network-error payload with code 500.
   */
  private MutableLiveData<PushPayload> message = new MutableLiveData<>();
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Starts at 1 and is overwritten only by a successful load, so callers can compare the next page
   * number against it before paging further.
   */
  private int collectionTotalPage = 1;
  private int serviceTotalPage = 1;
  private MutableLiveData<ArrayList<ServiceCollectData>> serviceList = new MutableLiveData<>();

  /**
   * Page numbers are 1-based: page 1 resets the list, and any other value appends to whatever is
   * already held.
   */
  public final void loadCollectionList(final int page)
  {
    // The token is read from preferences on every call rather than cached. observeOn(mainThread)
    // is needed because the callbacks use setValue, which must run on the main thread.
    ServiceFactory.getInstance().create(CollectionPageApi.class).pageCollections(ConfigPrefs.Companion.getString("token"), page, false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData<BaseListData<CollectionData>>>()
    {
      @Override
      public void onComplete()
      {
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(false));
      }

      @Override
      public void onError(Throwable e)
      {
        CollectionViewModel.this.getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(false));
      }

      @Override
      public void onNext(BaseData<BaseListData<CollectionData>> result)
      {
        // Code 0 means success. Any other code leaves the list and the total page count untouched
        // and only posts the response's message.
        if (result.getCode() == 0)
        {
          // the first page replaces the list, later pages are appended to it
          if (page == 1)
          {
            CollectionViewModel.this.getCollectionList().setValue(result.getData().getList());
          }
          else
          {
            // Reuses the ArrayList already held by the LiveData, so appending mutates the instance
            // observers have seen. For example, 10 held items plus a page of 10 gives the same
            // list with 20.
            ArrayList<CollectionData> list = CollectionViewModel.this.getCollectionList().getValue();
            if (list == null) {
              list = new ArrayList<>();
            }
            list.addAll(result.getData().getList());
            // setValue is called again with the same reference so that observers are notified of
            // the appended items.
            CollectionViewModel.this.getCollectionList().setValue(list);
          }
          // The total page count is refreshed on every successful page, not only on page 1.
          CollectionViewModel.this.setCollectionTotalPage(result.getData().getTotalPage());
          return;
        }
        CollectionViewModel.this.getMessage().setValue(result.getMessageData());
      }

      @Override
      public void onSubscribe(Disposable d)
      {
        // The subscription is registered before the request emits, so onCleared can cancel it
        // while it is still in flight.
        CollectionViewModel.this.getDisposables().add(d);
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(true));
      }
    });
  }

  /**
   * Mirrors loadCollectionList but for service collections, with its own list and total page
   * counter.
   */
  public final void loadServiceCollectionList(final int page)
  {
    ServiceFactory.getInstance().create(ServiceCollectApi.class).pageServiceCollects(ConfigPrefs.Companion.getString("token"), page, false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData<BaseListData<ServiceCollectData>>>()
    {
      @Override
      public void onComplete()
      {
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(false));
      }

      @Override
      public void onError(Throwable e)
      {
        CollectionViewModel.this.getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(false));
      }

      @Override
      public void onNext(BaseData<BaseListData<ServiceCollectData>> result)
      {
        if (result.getCode() == 0)
        {
          // the first page replaces the list, later pages are appended to it
          if (page == 1)
          {
            CollectionViewModel.this.getServiceList().setValue(result.getData().getList());
          }
          else
          {
            ArrayList<ServiceCollectData> list = CollectionViewModel.this.getServiceList().getValue();
            if (list == null) {
              list = new ArrayList<>();
            }
            list.addAll(result.getData().getList());
            CollectionViewModel.this.getServiceList().setValue(list);
          }
          // Updates only serviceTotalPage and leaves collectionTotalPage unchanged.
          CollectionViewModel.this.setServiceTotalPage(result.getData().getTotalPage());
          return;
        }
        CollectionViewModel.this.getMessage().setValue(result.getMessageData());
      }

      @Override
      public void onSubscribe(Disposable d)
      {
        CollectionViewModel.this.getDisposables().add(d);
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(true));
      }
    });
  }

  /**
   * position must index the item in the current collection list that has the given id, since the
   * result is applied by index and not by id.
   */
  public final void toggleCollection(final int position, String id)
  {
    // Calls the add-collect endpoint, and on success the local item's flag is inverted rather than
    // re-read from the server.
    ServiceFactory.getInstance().create(CollectAddApi.class).addCollect(ConfigPrefs.Companion.getString("token"), id).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData>()
    {
      @Override
      public void onComplete()
      {
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(false));
      }

      @Override
      public void onError(Throwable e)
      {
        CollectionViewModel.this.getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(false));
      }

      @Override
      public void onNext(BaseData baseData)
      {
        if (baseData.getCode() == 0)
        {
          ArrayList<CollectionData> list = CollectionViewModel.this.getCollectionList().getValue();
          if (list == null) {
            list = new ArrayList<>();
          }
          // If the list has changed since position was taken, a different item is flipped.
          CollectionData item = list.get(position);
          item.setCollected(!list.get(position).isCollected());
          // Re-setting the same list notifies observers of the in-place flag change.
          CollectionViewModel.this.getCollectionList().setValue(list);
        }
        else
        {
          CollectionViewModel.this.getMessage().setValue(baseData.getMessageData());
        }
      }

      @Override
      public void onSubscribe(Disposable d)
      {
        CollectionViewModel.this.getDisposables().add(d);
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(true));
      }
    });
  }

  /**
   * Same flow as toggleCollection, applied to the service list through the service-collect
   * endpoint.
   */
  public final void toggleServiceCollection(final int position, String id)
  {
    ServiceFactory.getInstance().create(ServiceCollectApi2.class).addServiceCollect(ConfigPrefs.Companion.getString("token"), id).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData>()
    {
      @Override
      public void onComplete()
      {
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(false));
      }

      @Override
      public void onError(Throwable e)
      {
        CollectionViewModel.this.getMessage().setValue(new PushPayload(500, "网络请求出错,请重试"));
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(false));
      }

      @Override
      public void onNext(BaseData result)
      {
        if (result.getCode() == 0)
        {
          // Reads the service list, not the collection list, so position must refer to the service
          // adapter.
          ArrayList<ServiceCollectData> list = CollectionViewModel.this.getServiceList().getValue();
          if (list == null) {
            list = new ArrayList<>();
          }
          ServiceCollectData item = list.get(position);
          item.setCollected(!list.get(position).isCollected());
          CollectionViewModel.this.getServiceList().setValue(list);
        }
        else
        {
          CollectionViewModel.this.getMessage().setValue(result.getMessageData());
        }
      }

      @Override
      public void onSubscribe(Disposable d)
      {
        CollectionViewModel.this.getDisposables().add(d);
        CollectionViewModel.this.getLoading().setValue(Boolean.valueOf(true));
      }
    });
  }

  /**
   * Exposed so the anonymous observers can register their subscriptions, and it is shared by every
   * request.
   */
  public final CompositeDisposable getDisposables()
  {
    return this.disposables;
  }

  public final int getCollectionTotalPage()
  {
    return this.collectionTotalPage;
  }

  public final MutableLiveData<ArrayList<CollectionData>> getCollectionList()
  {
    return this.collectionList;
  }

  public final MutableLiveData<Boolean> getLoading()
  {
    return this.loading;
  }

  public final MutableLiveData<PushPayload> getMessage()
  {
    return this.message;
  }

  public final int getServiceTotalPage()
  {
    return this.serviceTotalPage;
  }

  public final MutableLiveData<ArrayList<ServiceCollectData>> getServiceList()
  {
    return this.serviceList;
  }

  /**
   * Called from the load callback after each successful page. Callers may also override it.
   */
  public final void setCollectionTotalPage(int totalPage)
  {
    this.collectionTotalPage = totalPage;
  }

  public final void setServiceTotalPage(int totalPage)
  {
    this.serviceTotalPage = totalPage;
  }

  /**
   * The ViewModel framework calls this once the owner is finished for good.
   */
  @Override
  protected void onCleared()
  {
    // clear() disposes every pending request, so no callback writes LiveData after the ViewModel
    // is gone. The container itself stays usable.
    this.disposables.clear();
    super.onCleared();
  }
}
