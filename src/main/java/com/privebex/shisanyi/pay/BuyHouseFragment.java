/*
 * Shows two choice panels, and each one opens a different activity: the new-house panel starts
 * Buy_NewHouse_Activity and the second-hand panel starts Buy_SecondHand_Activity. Both panels are
 * found and wired inside onCreateView. Each panel's clicks are throttled to the first one per 200
 * ms, so a quick double tap launches only one activity.
 */
package com.privebex.shisanyi.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.activity.Buy_NewHouse_Activity;
import com.privebex.shisanyi.activity.Buy_SecondHand_Activity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class BuyHouseFragment extends Fragment {
   private HashMap viewCache;
   /**
    * Assigned in onCreateView from the inflated view.
    */
   private RelativeLayout newHouseLayout;
   private RelativeLayout secondHandLayout;

   public void clearFindViewByIdCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      View view = inflater.inflate(R.layout.fragment_buyhouse, container, false);
      // Looked up on the inflated view directly, because getView() still returns null while
      // onCreateView is running.
      View found = view.findViewById(R.id.rl_new_house);
      Intrinsics.checkExpressionValueIsNotNull(found, "this.findViewById(R.id.rl_new_house)");
      this.newHouseLayout = (RelativeLayout)found;
      found = view.findViewById(R.id.rl_second_hand);
      Intrinsics.checkExpressionValueIsNotNull(found, "this.findViewById(R.id.rl_second_hand)");
      this.secondHandLayout = (RelativeLayout)found;
      // The uninitialized check throws if the field is null; it was assigned just above.
      found = this.newHouseLayout;
      if (found == null) {
         Intrinsics.throwUninitializedPropertyAccessException("new_house");
      }

      Observable<Unit> clicks = RxView.clicks(found).throttleFirst(200L, TimeUnit.MILLISECONDS);
      if (clicks == null) {
         Intrinsics.throwNpe();
      }

      clicks.subscribe(new Consumer<Unit>() {
         @Override
         public final void accept(Unit it) {
            // The Intent is built from getContext, so it depends on the fragment still being
            // attached when the click arrives.
            BuyHouseFragment.this.startActivity(new Intent(BuyHouseFragment.this.getContext(), Buy_NewHouse_Activity.class));
         }
      });
      found = this.secondHandLayout;
      if (found == null) {
         Intrinsics.throwUninitializedPropertyAccessException("second_hand");
      }

      clicks = RxView.clicks(found).throttleFirst(200L, TimeUnit.MILLISECONDS);
      if (clicks == null) {
         Intrinsics.throwNpe();
      }

      clicks.subscribe(new Consumer<Unit>() {
         @Override
         public final void accept(Unit it) {
            BuyHouseFragment.this.startActivity(new Intent(BuyHouseFragment.this.getContext(), Buy_SecondHand_Activity.class));
         }
      });
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Empties the view cache together with the destroyed view.
      this.clearFindViewByIdCache();
   }
}
