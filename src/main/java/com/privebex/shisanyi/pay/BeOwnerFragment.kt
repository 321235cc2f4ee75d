/*
 * Runs a form for an owner application. Its field state lives in a RenovationViewModel shared with
 * the host activity, and the form and a progress strip are redrawn whenever that model's
 * ownerApply value arrives. Picked gallery images are compressed off the main thread and handed to
 * the model for upload. Each upload result comes back as an EventBus PushPayload, which appends
 * the returned path and ends the loading state once the whole batch has reported. Submitting
 * checks every field in order and passes only the three typed texts to the model, because the
 * model already holds the picker and image values.
 */
package com.privebex.shisanyi.pay

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.jakewharton.rxbinding3.view.clicks
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.UploadImageAdapter
import com.privebex.shisanyi.data.QueryData
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.viewmodel.RenovationViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_be_owner.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.Luban
import java.io.File
import java.util.concurrent.TimeUnit

class BeOwnerFragment : Fragment() {

    /**
     * Scoped to the activity, so every fragment of that activity that asks for RenovationViewModel
     * gets this same instance and sees the same location, imageList and submitted values.
     */
    private lateinit var viewModel: RenovationViewModel

    /**
     * Each picker writes its selection into the model rather than into a view. The model observers
     * then fill the text views, so a value restored from ownerApply and one chosen by hand take
     * the same path.
     */
    private lateinit var trimPicker: OptionsPickerView<String>
    private lateinit var typePicker: OptionsPickerView<String>
    /**
     * Has no rows until the queryList observer hands it the fetched area list.
     */
    private lateinit var locationPicker: OptionsPickerView<QueryData>

    private lateinit var uploadAdapter: UploadImageAdapter

    /**
     * Files from the last gallery result. Together with uploadBaseCount, its size tells
     * onImageUpLoad when every upload of that batch has reported back.
     */
    private var selectedMedia: List<LocalMedia> = mutableListOf()

    /**
     * Number of images already in imageList when the last gallery result came in. For example,
     * with 2 existing and 3 picked, loading ends when the list reaches 5.
     */
    private var uploadBaseCount = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_be_owner, container, false)
        // activity!! throws if the fragment is not attached. ViewModelProviders.of(activity)
        // returns one shared instance per activity.
        viewModel = activity!!.let {
            ViewModelProviders.of(it).get(RenovationViewModel::class.java)
        }
        return view
    }

    /**
     * Binds each model value to its view. Renovation and type are stored as row indices, so they
     * are turned into labels by indexing the same FilterOptions lists their pickers were built
     * from.
     */
    private fun observeViewModel() {
        viewModel.imageList.observe(this, Observer {
            uploadAdapter.setImagePaths(it)
        })

        viewModel.renovation.observe(this, Observer {
            tv_renovation.text = FilterOptions.decorateOptions[it]
        })

        viewModel.type.observe(this, Observer {
            tv_type.text = FilterOptions.houseKinds[it]
        })

        // Feeds the area list to the location picker. The index the picker later reports is
        // resolved against this same list.
        viewModel.queryList.observe(this, Observer {
            locationPicker.setPicker(it)
        })

        viewModel.location.observe(this, Observer {
            tv_location.text = it.key
        })

        // Reconfigures the form from the fetched application's state. State 0 shows an empty
        // editable form. State 1 hides the inputs behind the waiting panel and removes submit.
        // State 2 shows the form editable and refilled with the saved values. Any other state
        // shows the saved values with every input disabled and no submit button.
        viewModel.ownerApply.observe(this, Observer {

            when (it.state) {
                0 -> {
                    btn_submit.visibility = View.VISIBLE
                    ll_input.visibility = View.VISIBLE
                    ll_wait.visibility = View.GONE
                    et_name.isEnabled = true
                    tv_location.isEnabled = true
                    et_phone.isEnabled = true
                    et_address.isEnabled = true
                    tv_renovation.isEnabled = true
                    tv_type.isEnabled = true
                    gv_upload.isEnabled = true
                    uploadAdapter.setMode(0)
                }
                1 -> {
                    ll_input.visibility = View.GONE
                    ll_wait.visibility = View.VISIBLE
                    btn_submit.visibility = View.GONE
                }
                2 -> {
                    btn_submit.visibility = View.VISIBLE
                    ll_input.visibility = View.VISIBLE
                    ll_wait.visibility = View.GONE
                    et_name.isEnabled = true
                    tv_location.isEnabled = true
                    et_phone.isEnabled = true
                    et_address.isEnabled = true
                    tv_renovation.isEnabled = true
                    tv_type.isEnabled = true
                    gv_upload.isEnabled = true
                    et_name.setText(it.name)
                    et_phone.setText(it.phone)
                    et_address.setText(it.houseAddress)
                    // Writing the saved values back into the model makes the other observers
                    // redraw the labels and images. It also lets submitForm's null checks pass
                    // without the user picking again.
                    viewModel.renovation.apply { value = it.renovation }
                    viewModel.type.apply { value = it.type }
                    viewModel.location.apply { value = QueryData(it.areaName, it.area) }
                    viewModel.imageList.apply { value = it.housePics }
                    uploadAdapter.setMode(0)
                }
                else -> {
                    ll_input.visibility = View.VISIBLE
                    ll_wait.visibility = View.GONE
                    btn_submit.visibility = View.GONE
                    et_name.isEnabled = false
                    tv_location.isEnabled = false
                    et_phone.isEnabled = false
                    et_address.isEnabled = false
                    tv_renovation.isEnabled = false
                    tv_type.isEnabled = false
                    gv_upload.isEnabled = false
                    et_name.setText(it.name)
                    et_phone.setText(it.phone)
                    et_address.setText(it.houseAddress)
                    viewModel.renovation.apply { value = it.renovation }
                    viewModel.type.apply { value = it.type }
                    viewModel.location.apply { value = QueryData(it.areaName, it.area) }
                    viewModel.imageList.apply { value = it.housePics }
                    uploadAdapter.setMode(1)
                }
            }

            // Runs after the branch, so the progress strip always reflects the same state as the
            // form.
            updateProgressUi(it.state)

        })
    }

    /**
     * Paints the progress views for a state. States 0 and 1 fall through to the shared tail, which
     * greys the result label and resets its text. States 2 and 3 set their own result text and
     * colour and return early. Any other state returns without touching the views.
     */
    private fun updateProgressUi(state: Int) {
        var text = "审核结果"
        when (state) {
            0 -> {
                view_input_right.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_apply_left.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_apply_right.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                view_result_left.setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                iv_varify.setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                iv_result.setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                tv_apply.setTextColor(resources.getColor(R.color.progress_gray))
                tv_input.setTextColor(resources.getColor(R.color.txt_black))
                text = "审核结果"
            }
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
                text = "审核结果"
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
                text = "未通过"
                tv_result.text = text
                return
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
                text = "审核通过"
                tv_result.text = text
                return
            }
            else -> return
        }
        // Reached only from states 0 and 1.
        tv_result.setTextColor(resources.getColor(R.color.progress_gray))
        tv_result.text = text
    }

    private fun initViews() {

        // Created here rather than in onCreateView because gv_upload is looked up through the
        // fragment's view, which exists from onViewCreated on.
        uploadAdapter = UploadImageAdapter(6)
        gv_upload.run {
            adapter = uploadAdapter
            // Any cell tap first requests both storage permissions. RxPermissions emits true only
            // when both are granted, and only then does the gallery open.
            onItemClickListener = AdapterView.OnItemClickListener { _, view, _, _ ->

                activity!!.let {
                    RxPermissions(it)
                        .request(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .subscribe {
                            if (it) {
                                // Binding the selector to this fragment routes its result to this
                                // fragment's onActivityResult under request code 188. It allows up
                                // to 6 images per pick, with compression on and cropping off.
                                PictureSelector.create(this@BeOwnerFragment)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(6)
                                    .compress(true)
                                    .enableCrop(false)
                                    .freeStyleCropEnabled(true)
                                    .circleDimmedLayer(false)
                                    .showCropFrame(false)
                                    .showCropGrid(false)
                                    .cropCompressQuality(90)
                                    .minimumCompressSize(200)
                                    .scaleEnabled(true)
                                    .forResult(188)
                            } else {
                                // The fragment's context may be null once detached, and then the
                                // toast is skipped.
                                this@BeOwnerFragment.context?.let { Toast.makeText(it, "无法获取权限", Toast.LENGTH_SHORT).show() }
                            }
                        }
                }
            }
        }

        // options1 indexes FilterOptions.decorateOptions, the same list the renovation observer
        // reads, so the stored index and the shown label stay paired.
        trimPicker = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, option2, options3, _ -> viewModel.renovation.apply { value = options1 } })
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(resources.getColor(R.color.txt_black))
            .setCancelColor(resources.getColor(R.color.txt_black))
            .setBgColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.white))
            .isCenterLabel(true)
            .setContentTextSize(17)
            .setLabels("", "", "")
            .isDialog(true)
            .setCyclic(false, false, false)
            .setSelectOptions(0)
            .build<String>()
            .apply {
                setPicker(FilterOptions.decorateOptions)
            }

        // Same pattern as above: the stored index points into FilterOptions.houseKinds, which the
        // type observer reads back.
        typePicker = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, option2, options3, _ -> viewModel.type.apply { value = options1 } })
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(resources.getColor(R.color.txt_black))
            .setCancelColor(resources.getColor(R.color.txt_black))
            .setBgColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.white))
            .isCenterLabel(true)
            .setContentTextSize(17)
            .setLabels("", "", "")
            .isDialog(true)
            .setCyclic(false, false, false)
            .setSelectOptions(0)
            .build<String>()
            .apply {
                setPicker(FilterOptions.houseKinds)
            }


        // Stores the QueryData at the picked index of queryList. If that list was never loaded,
        // the value becomes null and submitForm rejects the form.
        locationPicker = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, option2, options3, _ ->
                viewModel.location.apply {
                    value = viewModel.queryList.value?.get(options1)
                }
            })
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(resources.getColor(R.color.txt_black))
            .setCancelColor(resources.getColor(R.color.txt_black))
            .setBgColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.white))
            .isCenterLabel(true)
            .setContentTextSize(17)
            .setLabels("", "", "")
            .isDialog(true)
            .setCyclic(false, false, false)
            .setSelectOptions(0)
            .build<QueryData>()

        // throttleFirst drops further taps within 200 ms, so a quick double tap opens the dialog
        // only once. The soft keyboard is hidden before the picker dialog is shown.
        tv_renovation.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //隐藏键盘
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm != null) {
                imm.hideSoftInputFromWindow(
                    tv_renovation.windowToken,
                    0
                ) //强制隐藏键盘
            }
            trimPicker.show(true)
        }
        tv_type.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //隐藏键盘
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm != null) {
                imm.hideSoftInputFromWindow(
                    tv_type.windowToken,
                    0
                ) //强制隐藏键盘
            }
            typePicker.show(true)
        }
        tv_location.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //隐藏键盘
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm != null) {
                imm.hideSoftInputFromWindow(
                    tv_location.windowToken,
                    0
                ) //强制隐藏键盘
            }
            locationPicker.show(true)
        }

        // Only sets the shared submitted flag to true; this fragment never reads that flag itself.
        btn_back.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            //返回
            viewModel.submitted.value = true
        }

        btn_submit.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            submitForm()
        }
    }

    /**
     * Only an OK result with request code 188 is handled. A cancelled pick leaves selectedMedia
     * and uploadBaseCount unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                188 -> {
                    selectedMedia = PictureSelector.obtainMultipleResult(data)
                    // Recorded before any upload starts, so onImageUpLoad can tell when the list
                    // has grown by exactly the picked count.
                    uploadBaseCount = viewModel.imageList.value?.size ?: 0
                    val files = mutableListOf<File>()
                    for (localMedia in selectedMedia) {
                        files.add(File(localMedia.path))
                    }
                    // Loading is cleared in three cases: when onImageUpLoad sees the batch
                    // complete, when an upload reports a non-zero type, or below if compression
                    // fails.
                    viewModel.loading.value = true
                    // Luban compresses the whole list on an io thread, and the compressed files
                    // are handed to the model on the main thread. The empty subscribe callbacks
                    // consume the error after doOnError has cleared loading, so nothing is
                    // rethrown.
                    Flowable.just(files)
                        .subscribeOn(Schedulers.io())
                        .map {
                            Luban.with(context!!).load(it).get()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            viewModel.uploadImages(it)
                        }
                        .doOnError {
                            viewModel.loading.value = false
                        }
                        .subscribe({}, {})
                }
            }
        }
    }

    /**
     * Checks fields in screen order and stops at the first failure with a single toast. Name,
     * phone and address are read from the views, while area, renovation, type and images come from
     * the model.
     */
    private fun submitForm() {

        val name = et_name.text.toString()
        if (TextUtils.isEmpty(et_name.text)) {
            context?.let { Toast.makeText(it, "请输入姓名", Toast.LENGTH_SHORT).show() }

            return
        }
        if (viewModel.location.value == null) {
            context?.let {
                Toast.makeText(
                    it,
                    "请选择所在地区",
                    Toast.LENGTH_SHORT
                ).show()
            }

            return
        }
        if (TextUtils.isEmpty(et_phone.text)) {
            context?.let { Toast.makeText(it, "请输入手机号", Toast.LENGTH_SHORT).show() }

            return
        }
        // Matches the whole text: exactly 11 digits, starting with 1 and a second digit from 1 to
        // 9. For example, 13812345678 passes, while 12345 and 10812345678 fail.
        if (Regex("^1[123456789]\\d{9}$").matches(et_phone.text).not()) {
            context?.let { Toast.makeText(it, "请输入正确的手机号", Toast.LENGTH_SHORT).show() }

            return
        }
        if (TextUtils.isEmpty(et_address.text)) {
            context?.let { Toast.makeText(it, "请输入房屋地址", Toast.LENGTH_SHORT).show() }
            return
        }
        if (viewModel.renovation.value == null) {
            context?.let { Toast.makeText(it, "请选择装修程度", Toast.LENGTH_SHORT).show() }
            return
        }
        if (viewModel.type.value == null) {
            context?.let { Toast.makeText(it, "请选择租房/售房/租售", Toast.LENGTH_SHORT).show() }
            return
        }
        // An empty list is rejected the same way as a missing one.
        val imageList = viewModel.imageList.value
        if (imageList == null || imageList.size == 0) {
            context?.let { Toast.makeText(it, "请选择房源照", Toast.LENGTH_SHORT).show() }
            return
        }

        val phone = et_phone.text.toString()
        val address = et_address.text.toString()


        viewModel.submitApply(name, phone, address)
    }


    /**
     * Observers are registered before initViews creates the adapter and pickers they use. This
     * works because LiveData delivers only once the fragment is started, which is after this
     * method returns. The fetches run last, so their results reach observers that are already in
     * place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        initViews()
        viewModel.fetchQueryList()
        viewModel.fetchOwnerApply()
    }

    /**
     * Runs on the main thread, so it can set LiveData values directly. It is registered only
     * between onStart and onStop, so an upload result posted while stopped is not received here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageUpLoad(msg: PushPayload) {
        when (msg.type) {
            0 -> {
                // Appends to the current list object and then sets it again, because setting the
                // value is what makes the imageList observer and the adapter refresh.
                val tem = viewModel.imageList.value ?: ArrayList()
                tem.add(msg.content!!)
                viewModel.imageList.apply {
                    value = tem
                }
                // Loading ends only when the list has grown by the count picked in the last gallery
                // result. With 3 picked, the third type-0 event clears it.
                if (tem.size == uploadBaseCount + selectedMedia.size) {
                    viewModel.loading.value = false
                }
            }
            else -> {
                viewModel.message.value = msg
                viewModel.loading.value = false
            }
        }
    }

    /**
     * Registering in onStart and unregistering in onStop keeps the calls paired. EventBus throws
     * if the same subscriber is registered twice.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
