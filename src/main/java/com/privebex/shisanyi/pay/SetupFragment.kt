/*
 * Settings screen with two rows that lead to logging out, working through a UserViewModel scoped
 * to the host activity. In onViewCreated, the lazily created QuitLoginDialog gets a callback that
 * calls logout, and clicks on both views are throttled with RxBinding. The account row only sets
 * logoutState to 1 and leaves it to observers of that value to react, while the quit text shows
 * the dialog and logs out once it is confirmed.
 */
package com.privebex.shisanyi.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.functions.Consumer
import com.privebex.shisanyi.R
import com.privebex.shisanyi.dialog.QuitLoginDialog
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils.Companion.showDialog
import com.privebex.shisanyi.viewmodel.UserViewModel
import java.util.concurrent.TimeUnit

class SetupFragment : Fragment() {

    private lateinit var viewModel: UserViewModel

    /**
     * Created on first use, so the callback set in onViewCreated and the dialog shown on a click
     * are the same instance.
     */
    private val mQuitLoginDialog: QuitLoginDialog by lazy { QuitLoginDialog() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_setup, container, false)
        // Shared with the host activity through its UserViewModel.
        viewModel = ViewModelProviders.of(activity!!).get(UserViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered again on each view creation; the Boolean the dialog passes is not read.
        mQuitLoginDialog.setCallback(CallbackObserver<Boolean>{
            viewModel.logout()
        })

        // clicks on the view, throttled to 200 ms
        requireView().findViewById<LinearLayout>(R.id.ll_account).clicks()
            .throttleFirst(200L, TimeUnit.MILLISECONDS)!!
            .subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    // Setting the value makes logoutState notify whatever observes it; nothing in
                    // this fragment observes it.
                    viewModel.logoutState.setValue(1)
                }
            })

        // throttleFirst lets the first tap through and drops further taps within 200 ms, so a
        // double tap cannot open two dialogs.
        requireView().findViewById<TextView>(R.id.tv_quit).clicks()
            .throttleFirst(200L, TimeUnit.MILLISECONDS)!!
            .subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    // Throws if the fragment is detached or its host is not an AppCompatActivity.
                    mQuitLoginDialog.showDialog(activity as AppCompatActivity)
                }
            })
    }
}
