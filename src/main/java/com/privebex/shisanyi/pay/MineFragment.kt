/*
 * Shows the signed-in user's summary, an unread-message badge and a set of entry views that each
 * open their own screen. The UserViewModel's userData drives the header through showUser. A
 * logged-out message from the same ViewModel clears userData, which redraws the header as logged
 * out, and any other message is shown as a toast. Every entry reads userData at tap time, so a
 * null user sends any tap to LoginActivity. Each onResume reloads the user and the unread count,
 * and each onPause clears both disposable containers.
 */
package com.privebex.shisanyi.pay

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.*
import com.privebex.shisanyi.api.UnreadCountApi
import com.privebex.shisanyi.data.UserData
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.util.ServiceFactory
import com.privebex.shisanyi.viewmodel.UserViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The fifth tab "我的": the user's summary from users/get, the unread message count and the
 * entries to the personal screens. Logged out (code 1 or 5), the head and the entries open
 * LoginActivity.
 */
class MineFragment : Fragment() {

    private lateinit var viewModel: UserViewModel
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same instance and its last userData survive a rotation.
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and the captured view is never touched after that.
        viewModel.userData.observe(viewLifecycleOwner, Observer { showUser(view, it) })
        viewModel.messageData.observe(viewLifecycleOwner, Observer {
            // Setting null makes the userData observer above run showUser with null, which resets
            // the header to the sign-in prompt and the default avatar.
            if (it.type == 1 || it.type == 5) viewModel.userData.value = null
            else Toast.makeText(context, it.content, Toast.LENGTH_SHORT).show()
        })
        // Maps each clickable view id to the screen it opens; three of the ids lead to
        // SetupActivity.
        val entries = mapOf(
            R.id.ll_head to SetupActivity::class.java, R.id.tv_info_complete to SetupActivity::class.java,
            R.id.ll_setup to SetupActivity::class.java, R.id.ll_my_order to MyOrderIndexActivity::class.java,
            R.id.ll_coupon to CouponListActivity::class.java, R.id.ll_collect to CollectListActivity::class.java,
            R.id.ll_history to HistoryListActivity::class.java, R.id.ll_msg to NotifyMessageListActivity::class.java,
            R.id.ll_bill to OrderBillActivity::class.java, R.id.ll_consult to ConsultActivity::class.java,
            R.id.ll_be_owner to BeOwnerActivity::class.java, R.id.tv_navigate_company_varify to CompanyVarifyActivity::class.java
        )
        for ((id, screen) in entries) {
            // throttleFirst lets the first tap in each 200 ms window through and drops the rest,
            // so taps at 0 and 150 ms open one screen.
            view.findViewById<View>(id).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
                // The head and "完善个人信息" open the account page (pos 1) of SetupActivity.
                val intent = Intent(context, if (viewModel.userData.value == null) LoginActivity::class.java else screen)
                // The check is on the mapped screen, not the intent's target, so the pos extra is
                // added even when the intent goes to LoginActivity; ll_setup gets 0.
                if (screen == SetupActivity::class.java) intent.putExtra("pos", if (id == R.id.ll_setup) 0 else 1)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back from SetupActivity or LoginActivity shows fresh
        // data.
        viewModel.loadUserInfo()
        ServiceFactory.getInstance().create(UnreadCountApi::class.java)
            .getUnreadCount(ConfigPrefs.getString("token"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val num = requireView().findViewById<TextView>(R.id.tv_num)
                // The text is written before visibility is decided; with no data object it becomes
                // empty.
                num.text = it.data?.unReadNum?.toString()
                // Code 0 with a count of 3 shows the badge reading 3, while a count of 0 or any
                // other code hides it. Failures reach the empty error handler and leave the badge
                // as it was.
                num.visibility = if (it.code == 0 && it.data.unReadNum > 0) View.VISIBLE else View.GONE
            }, {})
            .let { disposables.add(it) }
    }

    override fun onPause() {
        super.onPause()
        // Cancels this fragment's unread-count request and, through viewModel.disposables, the
        // ViewModel's requests; clear rather than dispose keeps both containers usable for the
        // next onResume.
        disposables.clear()
        viewModel.disposables.clear()
    }

    private fun showUser(view: View, user: UserData?) {
        view.findViewById<TextView>(R.id.tv_username).text = user?.nickName ?: "登录/注册"
        view.findViewById<TextView>(R.id.tv_phone).text = user?.phone
        // TextUtils.isEmpty is true for null or empty text, so the hint shows only for a loaded
        // user who lacks a name or an ID card number.
        view.findViewById<View>(R.id.tv_info_complete).visibility =
            if (user != null && (TextUtils.isEmpty(user.name) || TextUtils.isEmpty(user.idCard))) View.VISIBLE else View.GONE
        val avatar = view.findViewById<ImageView>(R.id.iv_avatar)
        // Bound to the avatar view. A null url (logged out) shows the fallback and a failed load
        // shows the error image, both the default avatar, and everything is cropped to a circle.
        Glide.with(avatar)
            .load(user?.avatarUrl)
            .placeholder(R.mipmap.img_default_avatar)
            .error(R.mipmap.img_default_avatar)
            .fallback(R.mipmap.img_default_avatar)
            .apply(RequestOptions.circleCropTransform())
            .into(avatar)
    }
}
