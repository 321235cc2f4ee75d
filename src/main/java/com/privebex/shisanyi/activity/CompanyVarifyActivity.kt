/*
 * Runs a company identity-verification screen: a form of city, name, ID number, company and front
 * and back ID photos, with its state kept in CompanyVerifyViewModel LiveData and copied into views
 * by observeViewModel. Observers are attached first, then initViews wires the clicks and requests
 * the verify result, whose state number picks the form mode and the step bar. A photo tap writes
 * its slot to statusCode, which opens the picker; the picked file returns through onActivityResult
 * and is compressed by Luban before uploadFile. A type-0 PushPayload URL is then filed into
 * province or address by onImg.
 */
package com.privebex.shisanyi.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.privebex.shisanyi.R
import com.privebex.shisanyi.data.CompanyData
import com.privebex.shisanyi.dialog.ConfirmSubmitDialog
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils
import com.privebex.shisanyi.viewmodel.CompanyVerifyViewModel
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_company_varify.*

import java.io.File
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Receives EventBus events from its first onStart onward: onStart registers it, and only goBack
 * unregisters it.
 */
class CompanyVarifyActivity : BaseActivity() {

    /**
     * Created on first use, which is the setListener call in initViews, so the confirm callback is
     * set before any submit tap can show the dialog.
     */
    private val mCompanyVarifyDialog: ConfirmSubmitDialog by lazy {
        ConfirmSubmitDialog()
    }
    /**
     * Assigned in observeViewModel; initViews and every event handler read it, so reading it
     * before onCreate has run observeViewModel throws.
     */
    private lateinit var viewModel: CompanyVerifyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_varify)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // Must run before initViews, which reads the lateinit viewModel and ends by requesting the
        // verify result.
        observeViewModel()
        initViews()
    }

    override fun observeViewModel() {
        // Scoped to this activity, so after a configuration change the same instance comes back
        // with its LiveData values intact.
        this.viewModel =  ViewModelProviders.of(this)[CompanyVerifyViewModel::class.java]
        // statusCode is both the slot marker (0 for the front ID photo, 1 for the back) and the
        // trigger: every assignment asks for storage permission and opens a single-image gallery
        // picker, even when the value is unchanged. A value kept from before a recreation is no
        // new tap, so its first delivery is skipped.
        var keptSlot = this.viewModel.statusCode.value != null
        this.viewModel.statusCode.observe(this, Observer {
            if (keptSlot) { keptSlot = false; return@Observer }
            // Permissions are asked on every trigger; the picker opens only when both are granted,
            // otherwise only a toast is shown.
            RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if(granted) {
                        // The picked image returns through onActivityResult with CHOOSE_REQUEST,
                        // while statusCode keeps the slot until onImg files the uploaded URL.
                        PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)// 最大图片选择数量
                            .compress(true)// 是否压缩 true or false
                            .enableCrop(false)
                            .freeStyleCropEnabled(true)
                            .circleDimmedLayer(false)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .cropCompressQuality(90)// 裁剪压缩质量
                            .minimumCompressSize(200)// 小于200kb的图片不压缩
                            .scaleEnabled(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    } else {
                        Toast.makeText(this,"无法获取权限",Toast.LENGTH_SHORT).show()
                    }
                }
        });

        // province holds the front ID image and address holds the back one. Setting either one,
        // after an upload or from a loaded verify result, reloads its preview.
        this.viewModel.province.observe(this, Observer {
            Glide.with(this)
                .load(it)
                .into(iv_id_front)
        });

        this.viewModel.address.observe(this, Observer {
            Glide.with(this)
                .load(it)
                .into(iv_id_back)
        });

        // Fed both by onCompany and by the CompanyData rebuilt from a verify result; only the name
        // is shown, and the id stays in the LiveData.
        this.viewModel.company.observe(this, Observer {
            tv_company.text = it.companyName
        });

        // Type 0 and any unlisted type only show a toast; 1 and 5 open LoginActivity and close
        // this screen through goBack, which also unregisters from EventBus.
        this.viewModel.message.observe(this, Observer {
            if(it.type == 0) {
                Toast.makeText(this,it.content,Toast.LENGTH_SHORT).show()
            } else if(it.type == 1 || it.type == 5) {
                startActivity(Intent(this, LoginActivity::class.java))
                goBack()
            } else {
                Toast.makeText(this,it.content,Toast.LENGTH_SHORT).show()
            }
        });

        // Only a toast; the form mode and step bar change only when verifyResult is set again.
        this.viewModel.submitResult.observe(this, Observer {
            Toast.makeText(this,"提交成功",Toast.LENGTH_LONG).show()

        });

        this.viewModel.verifyResult.observe(this, Observer {
            // State 1 shows the waiting panel with no submit button, 0 an empty editable form, 3
            // the success panel, 2 an editable form whose button is relabelled for resubmission,
            // and any other value the form read-only with no button.
            when(it.state) {
                1 -> {
                    btn_submit.visibility = View.GONE
                    ll_input.visibility = View.GONE
                    ll_wait.visibility = View.VISIBLE
                }
                0 -> {
                    btn_submit.visibility = View.VISIBLE
                    et_city.isEnabled = true
                    et_name.isEnabled = true
                    et_id.isEnabled = true
                    tv_company.isEnabled = true
                    iv_id_front.isEnabled = true
                    iv_id_back.isEnabled = true

                    ll_input.visibility = View.VISIBLE
                    ll_wait.visibility = View.GONE
                    ll_success.visibility = View.GONE
                }
                3 -> {
                    btn_submit.visibility = View.GONE

                    ll_input.visibility = View.GONE
                    ll_wait.visibility = View.GONE
                    ll_success.visibility = View.VISIBLE
                }
                else -> {
                    if(it.state == 2) {
                        btn_submit.visibility = View.VISIBLE
                        btn_submit.text = "重新提交"
                        et_city.isEnabled = true
                        et_name.isEnabled = true
                        et_id.isEnabled = true
                        tv_company.isEnabled = true
                        iv_id_front.isEnabled = true
                        iv_id_back.isEnabled = true
                    } else {
                        // Disabled views take no taps, so in these states the photos and company
                        // can't be changed.
                        btn_submit.visibility = View.GONE

                        et_city.isEnabled = false
                        et_name.isEnabled = false
                        et_id.isEnabled = false
                        tv_company.isEnabled = false
                        iv_id_front.isEnabled = false
                        iv_id_back.isEnabled = false
                    }
                    ll_input.visibility = View.VISIBLE
                    ll_wait.visibility = View.GONE
                }
            }
            // Any state except 0 refills the form from the server record. Writing company,
            // province and address fires their observers, so the company name and both ID
            // previews are redrawn too.
            if(it.state != 0) {
                et_city.setText(it.city)
                et_name.setText(it.name)
                et_id.setText(it.idCard)
                this.viewModel.company.value = CompanyData().apply {
                    this.id = it.company
                    this.companyName = it.companyName
                }
                this.viewModel.province.value = it.idCardFront
                this.viewModel.address.value = it.idCardBack
            }

            // Runs after the refill; a state outside 0 to 3 leaves the step bar as it was.
            this.updateStepViews(it.state)
        });

        // true opens the wait dialog and false closes it.
        this.viewModel.loading.observe(this, Observer {
            if (it) {
                WaitDialog.show(this,"请稍等");
            } else {
                TipDialog.dismiss()
            }
        });
    }

    /**
     * Colours the four connector views and sets the step icons and text colours from the same
     * state numbers verifyResult uses: 0 all grey with input current, 1 input done and review
     * waiting, 2 all lines done with a failure icon, 3 all done with a success icon.
     */
    private fun updateStepViews(state: Int) {
        when(state) {
            1 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_result_left.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))

                iv_input_indo.setImageResource(R.mipmap.icon_success)
                iv_varify.setImageResource(R.mipmap.icon_wait)
                iv_result.setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))

                tv_apply.setTextColor(resources.getColor(R.color.txt_black))
                tv_input.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.setText("审核结果")
            }
            2 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_result_left.setBackgroundColor(resources.getColor(R.color.tab_select))

                iv_input_indo.setImageResource(R.mipmap.icon_success)
                iv_varify.setImageResource(R.mipmap.icon_success)
                iv_result.setImageResource(R.mipmap.icon_fail)

                tv_apply.setTextColor(resources.getColor(R.color.progress_gray))
                tv_input.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.setTextColor(resources.getColor(R.color.txt_black))
                tv_result.setText("未通过")
            }
            3 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.tab_select))
                view_result_left.setBackgroundColor(resources.getColor(R.color.tab_select))

                iv_input_indo.setImageResource(R.mipmap.icon_success)
                iv_varify.setImageResource(R.mipmap.icon_success)
                iv_result.setImageResource(R.mipmap.icon_success)

                tv_apply.setTextColor(resources.getColor(R.color.progress_gray))
                tv_input.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.setTextColor(resources.getColor(R.color.txt_black))
                tv_result.setText("审核通过")
            }
            0 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_result_left.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))

                iv_varify.setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                iv_result.setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))

                tv_apply.setTextColor(resources.getColor(R.color.progress_gray))
                tv_input.setTextColor(resources.getColor(R.color.txt_black))
                tv_result.setTextColor(resources.getColor(R.color.progress_gray))
                tv_result.setText("审核结果")
            }
        }
    }

    /**
     * Every click goes through throttleFirst(200 ms), so a second tap within 200 ms of the first
     * is dropped.
     */
    override fun initViews() {
        layout_base_bar.findViewById<TextView>(R.id.tv_title).text = "企业汇"

        layout_base_bar.findViewById<LinearLayout>(R.id.ll_back)
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }

        iv_id_front
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Photo taps only write the slot; the statusCode observer does the permission and
                // picker work.
                viewModel.statusCode.value = 0
            }

        iv_id_back
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                viewModel.statusCode.value = 1
            }

        tv_company
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // The company shown changes only when the company LiveData is written, by
                // onCompany or by a loaded verify result.
                startActivityForResult(Intent(this, CompanyListActivity::class.java), 1)
            }

        btn_back
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }

        btn_submit
            .clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only validation runs here; the actual submit waits for the confirm dialog's
                // callback.
                submitVerification()
            }
        
        // The Boolean it receives is not read, so every callback submits. The texts of et_city,
        // et_name and et_id go, in that order, as submitCompany's three arguments.
        mCompanyVarifyDialog.setListener(CallbackObserver<Boolean> {
            val name = et_city.getText().toString()
            val company = et_name.getText().toString()
            val id = et_id.getText().toString()
            viewModel.submitCompany(name, company, id)
        })
        // Its answer is applied by the verifyResult observer, which sets the form mode, refills
        // the fields and redraws the step bar.
        viewModel.loadVerifyResult()
    }

    /**
     * Checks run in order and the first failure wins: with both city and name empty, only the city
     * message shows. The ID check rejects only lengths under 18, so 17 characters fail and 18 or
     * more pass. The back photo is tested after the when, so it is reported only once every other
     * check passes; with everything present the confirm dialog opens.
     */
    private fun submitVerification() {
        val errorMsg: String? = when {
            TextUtils.isEmpty(et_city.text) -> {
                "请输入所在城市"
            }
            TextUtils.isEmpty(et_name.text) -> {
                "请输入姓名"
            }
            TextUtils.isEmpty(et_id.text) -> {
                "请输入身份证号"
            }
            et_id.text.length < 18 -> {
                "请输入正确的身份证号"
            }
            this.viewModel.company.value == null -> {
                "请选择所在公司"
            }
            TextUtils.isEmpty(this.viewModel.province.value) -> {
                "请上传身份证正面照"
            }
            else -> {
                null
            }
        }
        if (TextUtils.isEmpty(errorMsg)) {
            if(TextUtils.isEmpty(this.viewModel.address.value)) {
                Toast.makeText(this,"请上传身份证反面照",Toast.LENGTH_SHORT).show()
            } else {
                DialogUtils.show(mCompanyVarifyDialog, this)
            }
        } else {
            Toast.makeText(this,errorMsg,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on the main thread for each CompanyData posted while registered, and replaces the
     * chosen company, whose observer redraws tv_company.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompany(company: CompanyData) {
        this.viewModel.company.value = company
    }

    /**
     * Type 0 carries an uploaded image URL and any other type goes to message. The slot comes from
     * statusCode: 0 sends the URL to province (front), anything else to address (back). After a
     * back-photo tap, for example, statusCode is 1 and the URL reloads iv_id_back. Because of the
     * !!, a type-0 payload that arrives before any photo tap throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImg(img: PushPayload) {
        if(img.type == 0) {
            if(this.viewModel.statusCode.value!! != 0) {
                this.viewModel.address.value = img.content
            } else {
                this.viewModel.province.value = img.content
            }
            Log.e("img url ==== ",img.content)
        } else {
            this.viewModel.message.value = img
        }
    }

    /**
     * Unregisters before the base goBack, so posted events stop reaching a closing screen.
     */
    override fun goBack() {
        EventBus.getDefault().unregister(this)
        super.goBack();
    }

    /**
     * The isRegistered check is needed because onStart runs on every return to the foreground, and
     * EventBus throws when the same subscriber registers twice.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, not only on finishing, so it also runs while the gallery picker or
        // company list is in front.
        this.viewModel.disposables.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the picker is handled. The first selected item's path becomes the
        // file to compress; first() throws on an empty list, and the picker is capped at one
        // image.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val mImageFile = File(selectList.first().path)
            compressAndUpload(mImageFile)
        }
    }

    /**
     * Only onSuccess with a non-null file leads to an upload. onStart and onError do nothing, so a
     * failed compression leaves the slot's preview unchanged. ignoreBy(200) leaves files under 200
     * KB uncompressed. The last expression in run, setCompressListener, returns the builder, so
     * launch() starts it with this configuration.
     */
    private fun compressAndUpload(file: File) {
        Luban.with(this).run {
            load(file) // 传人要压缩的图片
            ignoreBy(200)
            setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    file?.let {
                        // Passes the compressed file, not the picked original, to the ViewModel.
                        this@CompanyVarifyActivity.viewModel.uploadFile(it)
                    }
                }

                override fun onError(e: Throwable?) {

                }
            })
        }.launch()
    }
}
