/*
 * Lets the user view and edit their account details: avatar, nickname, gender, ID number and real
 * name. User data comes from a UserViewModel shared with the host activity, and its LiveData fills
 * the text fields and the circular avatar. Taps on the fields open either the gallery or an input
 * dialog, and the dialogs' callbacks pass new values to the view model's update methods. A picked
 * image comes back through onActivityResult and is compressed with Luban before it reaches
 * updateAvatar. onCreateView must obtain the view model before onViewCreated observes it and binds
 * clicks.
 */
package com.privebex.shisanyi.pay

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding3.view.clicks
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.privebex.shisanyi.R
import com.privebex.shisanyi.dialog.EditInfoDialog
import com.privebex.shisanyi.dialog.GenderPickerDialog
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.show
import com.privebex.shisanyi.viewmodel.UserViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_account_setup.*
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.concurrent.TimeUnit

class AccountSetupFragment : Fragment() {


    /**
     * Both dialogs are created on first use. bindClicks attaches their listeners, so they exist
     * once the view has been set up.
     */
    private val mChooseSexualDialog: GenderPickerDialog by lazy(::GenderPickerDialog)
    private val mInputInfoDialog: EditInfoDialog by lazy(::EditInfoDialog)

    /**
     * Assigned in onCreateView. Because it is lateinit, reading it before then throws.
     */
    private lateinit var viewModel: UserViewModel

    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // throttleFirst lets the first tap through and drops any others within 200 ms, so taps at
        // 0 ms and 150 ms open one picker. This entry asks for storage read and write permissions
        // before opening the gallery.
        iv_choose_avatar.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!.subscribe {
            RxPermissions(this@AccountSetupFragment)
                    .request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).subscribe {
                        // it is true only when every requested permission was granted. Otherwise a
                        // short toast says that permission could not be obtained.
                        if (it) {
                            // The picker allows a single image. Request code 188 must match the
                            // check in onActivityResult, which is where the chosen image arrives.
                            PictureSelector.create(this@AccountSetupFragment)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)// 最大图片选择数量
                                    .compress(true)// 是否压缩
                                    .enableCrop(false)// 是否裁剪
                                    .freeStyleCropEnabled(true)//是否可拖动裁切框
                                    .circleDimmedLayer(false)// 是否圆形裁剪
                                    .showCropFrame(false)// 是否显示裁剪矩形边框圆形不适用
                                    .showCropGrid(false)// 是否显示裁剪矩形网格圆形不适用
                                    .cropCompressQuality(90)// 裁剪压缩质量
                                    .minimumCompressSize(200)// 小于200kb的图片不压缩
                                    .scaleEnabled(true)//裁剪是否可放大缩小图片
                                    .forResult(188);
                        } else {
                            context?.let { ctx -> Toast.makeText(ctx, "无法获取权限", Toast.LENGTH_SHORT).show() }
                        }
                    }
        }
        // Tapping the avatar image opens the same picker directly, without asking for permissions
        // first.
        iv_avatar.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!.subscribe {
            PictureSelector.create(this@AccountSetupFragment)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量
                    .compress(true)// 是否压缩
                    .enableCrop(false)// 是否裁剪
                    .freeStyleCropEnabled(true)//是否可拖动裁切框
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框圆形不适用
                    .showCropGrid(false)// 是否显示裁剪矩形网格圆形不适用
                    .cropCompressQuality(90)// 裁剪压缩质量
                    .minimumCompressSize(200)// 小于200kb的图片不压缩
                    .scaleEnabled(true)//裁剪是否可放大缩小图片
                    .forResult(188);
        }
        tv_username.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!.subscribe {
            // One input dialog serves three fields. The "type" value in the Bundle tells it which
            // field to edit: 0 here, 1 for the ID number and 2 for the real name.
            mInputInfoDialog.show(
                    activity as AppCompatActivity,
                    Bundle().apply { putInt("type", 0) }
            )
        }
        tv_sexual.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!.subscribe {
            mChooseSexualDialog.show(
                    activity as AppCompatActivity
            )
        }
        tv_id_num.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!.subscribe {
            mInputInfoDialog.show(
                    activity as AppCompatActivity,
                    Bundle().apply { putInt("type", 1) }
            )
        }
        tv_realname.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!.subscribe {
            mInputInfoDialog.show(
                    activity as AppCompatActivity,
                    Bundle().apply { putInt("type", 2) }
            )
        }
        // A gender choice updates the view model and then closes the picker dialog.
        mChooseSexualDialog.setListener(CallbackObserver {
            viewModel.updateSex(it)
            mChooseSexualDialog.dismiss()
        })
        // Each of the input dialog's callbacks sends its edited value to the matching update
        // method on the view model.
        mInputInfoDialog.setRealNameCallback(CallbackObserver { viewModel.updateName(it) })
        mInputInfoDialog.setIdCardCallback(CallbackObserver { viewModel.updateIdCard(it) })
        mInputInfoDialog.setNicknameCallback(CallbackObserver { viewModel.updateNickName(it) })
    }

    private fun observeUserData() {
        // Observing with viewLifecycleOwner ties updates to the current view. A recreated view
        // therefore does not stack observers, and no update reaches a destroyed view.
        viewModel.userData.observe(viewLifecycleOwner, Observer {
            tv_phone.text = it.phone
            // The placeholder shows while loading, error shows when loading fails, and fallback
            // shows when avatarUrl is null. All three use the default avatar, and the image is
            // cropped to a circle.
            Glide.with(iv_avatar)
                    .load(it.avatarUrl)
                    .placeholder(R.mipmap.img_default_avatar)
                    .error(R.mipmap.img_default_avatar)
                    .fallback(R.mipmap.img_default_avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_avatar)
            tv_username.text = it.nickName
            // isSex true shows 男 (male) and false shows 女 (female).
            if (it.isSex) tv_sexual.text = "男"
            else tv_sexual.text = "女"
            tv_id_num.text = it.idCard
            tv_realname.text = it.name
        })
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            val selectList = PictureSelector.obtainMultipleResult(data)//选取结果数据
            // Only one image can be selected, so the first entry is the pick.
            val media = selectList.first()
            compressAvatar(File(media.path))
        }
    }

    @SuppressLint("CheckResult")
    private fun compressAvatar(file: File) {
        // ignoreBy(200) leaves images under 200 KB uncompressed. The view model receives the
        // resulting file only on success, and a null result passes nothing on.
        Luban.with(context)
                .load(file)
                .ignoreBy(200)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(f: File?) {
                        f?.let { viewModel.updateAvatar(it) }
                    }

                    override fun onStart() {

                    }

                    // A compression failure uploads nothing and shows a message.
                    override fun onError(e: Throwable?) {
                        context?.let { ctx -> Toast.makeText(ctx, "图片压缩失败", Toast.LENGTH_SHORT).show() }
                    }
                })
                .launch()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_account_setup, container, false)
        // Scoping to the activity gives every fragment in that activity the same UserViewModel
        // instance, so edits made here are seen by the others.
        viewModel = ViewModelProviders.of(activity!!).get(UserViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls rely on viewModel, which onCreateView has already set by this point.
        observeUserData()
        bindClicks()
    }

}
