/*
 * Fetches one story by the id held in storyId and exposes it as loadData. loadStory must be called
 * after storyId is set, since it reads the id with getValue when the request is built. Responses
 * arrive on the main thread: code 0 publishes the data, any other code publishes the server's
 * message and cancels tracked requests, and a transport failure publishes a fixed network-error
 * payload.
 */
package com.privebex.shisanyi.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.privebex.shisanyi.api.StoryDetailApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.UserStoryData;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class UserStoryViewModel extends ViewModel {
   private final MutableLiveData<UserStoryData> loadData = new MutableLiveData<>();
   private final MutableLiveData<String> storyId = new MutableLiveData<>();
   private final MutableLiveData<PushPayload> messageData = new MutableLiveData<>();
   private final CompositeDisposable disposables = new CompositeDisposable();

   @Override
   protected void onCleared() {
      super.onCleared();
      // Runs after super.onCleared; dispose leaves the composite unusable, so any later add is
      // disposed straight away.
      this.disposables.dispose();
   }

   public final CompositeDisposable getDisposables() {
      return this.disposables;
   }

   public final MutableLiveData<String> getStoryId() {
      return this.storyId;
   }

   public final MutableLiveData<PushPayload> getMessageData() {
      return this.messageData;
   }

   public final MutableLiveData<UserStoryData> getLoadData() {
      return this.loadData;
   }

   public final void loadStory() {
      ServiceFactory.getInstance().create(StoryDetailApi.class).getStory(this.storyId.getValue()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseData<UserStoryData>>() {
         public void onSubscribe(Disposable d) {
            UserStoryViewModel.this.getDisposables().add(d);
         }

         public void onNext(BaseData<UserStoryData> t) {
            if (t.getCode() == 0) {
               UserStoryViewModel.this.getLoadData().setValue(t.getData());
            } else {
               UserStoryViewModel.this.getMessageData().setValue(t.getMessageData());
               // clear disposes every subscription in the composite, including other loadStory
               // calls still running, but unlike dispose it keeps the composite usable for later
               // calls.
               UserStoryViewModel.this.getDisposables().clear();
            }

         }

         public void onError(Throwable e) {
            UserStoryViewModel.this.getMessageData().setValue(new PushPayload(500, "网络请求出错,请重试"));
         }

         public void onComplete() {
         }
      });
   }
}
