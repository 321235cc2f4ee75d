/*
 * Screen for applying to add a house listing: the user picks a region, renovation level and
 * listing type, types an address, uploads up to six photos and submits, then follows the review
 * status. Picker choices and uploaded paths are stored in HouseApplyViewModel LiveData, and
 * observers mirror each value into both the input panel and the approved panel. The state of
 * houseApplyInfo chooses the visible panel, locks or unlocks the inputs and redraws the progress
 * bar. Photos go from the gallery through compression to viewModel.uploadImages, and each finished
 * upload comes back as an EventBus PushPayload that onImageUpLoad appends to imgList.
 */
package com.privebex.shisanyi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.adapter.UploadImageAdapter
import com.privebex.shisanyi.data.AddHouseApplyInfoData
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.QueryData
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.AntGridView
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.HouseApplyViewModel
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的房源--加房源
 */
class AddNewHouseActivity : BaseActivity() {

    /**
     * Assigned in observeViewModel, which onCreate runs before initViews. Every picker callback
     * and the two loads at the end of initViews read it, so that order must stay.
     */
    private lateinit var viewModel: HouseApplyViewModel

    /**
     * Editable grid for the photos being prepared. It is built with 6, the same limit passed to
     * the gallery's maxSelectNum. The state observer switches it to mode 1 whenever the form is
     * locked and back to 0 when it is editable.
     */
    private lateinit var uploadAdapter: UploadImageAdapter
    /**
     * Second grid, fed the same path list and shown in the approved panel. It gets mode 1 once at
     * creation, the value uploadAdapter also gets in the locked states.
     */
    private lateinit var successUploadAdapter: UploadImageAdapter

    /**
     * Last gallery result. It is handed back to the selector as the preselection, and its size is
     * the number of successful upload events onImageUpLoad waits for before it hides the wait
     * dialog.
     */
    private var selectedMedia: List<LocalMedia> = ArrayList()

    /**
     * The three pickers are built in initViews and shown from their matching text fields. Trim and
     * type get fixed option lists, while location gets its rows only when queryList arrives.
     */
    private lateinit var trimPicker: OptionsPickerView<String>
    private lateinit var typePicker: OptionsPickerView<String>
    private lateinit var locationPicker: OptionsPickerView<QueryData>

    /**
     * Wires clicks, grids and pickers, then starts both loads. Every click stream here uses
     * throttleFirst(200 ms): taps at 0 and 150 ms yield a single action, and a tap at 250 ms
     * yields a second one.
     */
    override fun initViews() {
        val titleView = findViewById<View>(ViewIds.layout_bar).findViewById<TextView>(R.id.tv_title)
        titleView.text = "添加房源"

        // 返回
        findViewById<View>(ViewIds.layout_bar).findViewById<View>(R.id.ll_back).clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Unit> {
                    goBack()
                })

        // 上传图片
        val uploadGridView = findViewById<AntGridView>(ViewIds.gv_upload)
        uploadAdapter = UploadImageAdapter(6)
        uploadGridView.adapter = uploadAdapter

        // 提交成功后显示的图片
        val successGridView = findViewById<AntGridView>(ViewIds.gv_success_upload)
        successUploadAdapter = UploadImageAdapter(6)
        successUploadAdapter.mode = 1
        successGridView.adapter = successUploadAdapter

        // Tapping any cell of the upload grid asks for storage read and write first. The gallery
        // opens only when both are granted; otherwise a toast is shown and nothing else happens.
        uploadGridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                RxPermissions(this@AddNewHouseActivity).request(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (!granted) {
                            Toast.makeText(this@AddNewHouseActivity, "无法获取权限", Toast.LENGTH_SHORT).show()
                        } else {
                            // The result arrives in onActivityResult under request code 188.
                            // Passing selectedMedia keeps earlier picks ticked, so the returned
                            // list is the whole new selection.
                            PictureSelector.create(this@AddNewHouseActivity)
                                    .openGallery(PictureMimeType.ofImage())// 图片
                                    .maxSelectNum(6)// 最大图片选择数量
                                    .compress(true)// 是否压缩
                                    .enableCrop(false)// 是否裁剪
                                    .freeStyleCropEnabled(true)
                                    .circleDimmedLayer(false)// 是否圆形裁剪
                                    .showCropFrame(false)// 是否显示裁剪矩形边框
                                    .showCropGrid(false)// 是否显示裁剪矩形网格
                                    .cropCompressQuality(90)// 裁剪压缩质量
                                    .minimumCompressSize(200)
                                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                                    .selectionMedia(selectedMedia)
                                    .forResult(188)
                        }
                    }
                })
            }
        }

        // 装修程度
        val trimBuilder = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            // options1 is the row index in decorateOptions. The renovation observer turns it back
            // into text, and -1 is reserved for no choice.
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                viewModel.renovation.setValue(options1)
            }
        })
        trimBuilder.setCancelText("取消")
        trimBuilder.setSubmitText("确定")
        trimBuilder.setSubmitColor(resources.getColor(R.color.txt_black))
        trimBuilder.setCancelColor(resources.getColor(R.color.txt_black))
        trimBuilder.setBgColor(resources.getColor(R.color.white))
        trimBuilder.setTitleBgColor(resources.getColor(R.color.white))
        trimBuilder.isCenterLabel(true)
        trimBuilder.setContentTextSize(Gravity.CENTER)
        trimBuilder.setLabels("", "", "")
        // Single-column, non-cyclic dialog picker that opens on the first row. The type and
        // location builders below repeat the same styling.
        trimBuilder.isDialog(true)
        trimBuilder.setCyclic(false, false, false)
        trimBuilder.setSelectOptions(0)
        trimPicker = trimBuilder.build()
        // The index and the text list must stay aligned, because the observer reads
        // decorateOptions[type] with the same index it stored.
        trimPicker.setPicker(FilterOptions.decorateOptions)

        // 房源类型
        val typeBuilder = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // Stores the row index into houseKinds, which the type observer reads back the
                // same way.
                viewModel.type.setValue(options1)
            }
        })
        typeBuilder.setCancelText("取消")
        typeBuilder.setSubmitText("确定")
        typeBuilder.setSubmitColor(resources.getColor(R.color.txt_black))
        typeBuilder.setCancelColor(resources.getColor(R.color.txt_black))
        typeBuilder.setBgColor(resources.getColor(R.color.white))
        typeBuilder.setTitleBgColor(resources.getColor(R.color.white))
        typeBuilder.isCenterLabel(true)
        typeBuilder.setContentTextSize(Gravity.CENTER)
        typeBuilder.setLabels("", "", "")
        typeBuilder.isDialog(true)
        typeBuilder.setCyclic(false, false, false)
        typeBuilder.setSelectOptions(0)
        typePicker = typeBuilder.build()
        typePicker.setPicker(FilterOptions.houseKinds)

        // 地理位置
        val locationBuilder = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // Maps the chosen row back to the QueryData object in the loaded list. If
                // queryList is still null, location becomes null and the field is cleared.
                viewModel.location.setValue(viewModel.queryList.value?.get(options1))
            }
        })
        locationBuilder.setCancelText("取消")
        locationBuilder.setSubmitText("确定")
        locationBuilder.setSubmitColor(resources.getColor(R.color.txt_black))
        locationBuilder.setCancelColor(resources.getColor(R.color.txt_black))
        locationBuilder.setBgColor(resources.getColor(R.color.white))
        locationBuilder.setTitleBgColor(resources.getColor(R.color.white))
        locationBuilder.isCenterLabel(true)
        locationBuilder.setContentTextSize(Gravity.CENTER)
        locationBuilder.setLabels("", "", "")
        locationBuilder.isDialog(true)
        locationBuilder.setCyclic(false, false, false)
        locationBuilder.setSelectOptions(0)
        // No rows are set here. The queryList observer calls setPicker once the region list loads.
        locationPicker = locationBuilder.build()

        // 装修程度选择
        findViewById<TextView>(ViewIds.tv_renovation).clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Unit> {
                    // Hides the soft keyboard, for example one left open by the address field,
                    // before the picker dialog opens. The type and location handlers below do the
                    // same.
                    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(findViewById<TextView>(ViewIds.tv_renovation).windowToken, 0)
                    }
                    trimPicker.show(true)
                })
        // 房源类型选择
        findViewById<TextView>(ViewIds.tv_type).clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Unit> {
                    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(findViewById<TextView>(ViewIds.tv_type).windowToken, 0)
                    }
                    typePicker.show(true)
                })
        // 所在区域选择
        findViewById<TextView>(ViewIds.tv_location).clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Unit> {
                    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(findViewById<TextView>(ViewIds.tv_location).windowToken, 0)
                    }
                    locationPicker.show(true)
                })

        // 提交
        findViewById<Button>(ViewIds.btn_submit).clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Unit> {
                    // In the approved state 3 the button does not submit. It posts a blank record
                    // with state 0, and the houseApplyInfo observer then reopens the input panel
                    // with every field cleared for a new listing.
                    if (viewModel.houseApplyInfo.value?.state == 3) {
                        var data = AddHouseApplyInfoData()
                        data.state = 0
                        viewModel.houseApplyInfo.setValue(data)
                    } else {
                        validateAndSubmit()
                    }
                })

        // 返回
        findViewById<Button>(ViewIds.btn_back).clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Unit> {
                    goBack()
                })

        // Both loads start only after the pickers exist, since their results feed locationPicker
        // and the form views.
        viewModel.loadQueryList()
        viewModel.loadApplyInfo()
    }

    override fun observeViewModel() {
        // Observers here touch views, adapters and pickers that initViews creates afterwards.
        // LiveData delivers values only once the activity is started, so nothing reaches them
        // before they exist.
        viewModel = ViewModelProviders.of(this).get(HouseApplyViewModel::class.java)

        viewModel.imgList.observe(this, object : Observer<ArrayList<String>> {
            override fun onChanged(paths: ArrayList<String>) {
                // The same list goes to both grids, so the editable view and the approved view
                // always show the same photos.
                uploadAdapter.setImagePaths(paths)
                successUploadAdapter.setImagePaths(paths)
            }
        })
        viewModel.renovation.observe(this, object : Observer<Int> {
            override fun onChanged(type: Int?) {
                // -1 marks no choice, as set when the form resets to state 0. Any other value must
                // be a valid index into decorateOptions.
                if (type == null || type == -1) {
                    findViewById<TextView>(ViewIds.tv_renovation).text = ""
                    findViewById<TextView>(ViewIds.tv_success_renovation).text = ""
                    return
                }
                findViewById<TextView>(ViewIds.tv_renovation).text = FilterOptions.decorateOptions[type]
                findViewById<TextView>(ViewIds.tv_success_renovation).text = FilterOptions.decorateOptions[type]
            }
        })
        // Same scheme as renovation, but read against houseKinds.
        viewModel.type.observe(this, object : Observer<Int> {
            override fun onChanged(type: Int?) {
                if (type == null || type == -1) {
                    findViewById<TextView>(ViewIds.tv_type).text = ""
                    findViewById<TextView>(ViewIds.tv_success_type).text = ""
                    return
                }
                findViewById<TextView>(ViewIds.tv_type).text = FilterOptions.houseKinds[type]
                findViewById<TextView>(ViewIds.tv_success_type).text = FilterOptions.houseKinds[type]
            }
        })
        viewModel.queryList.observe(this, object : Observer<ArrayList<QueryData>> {
            override fun onChanged(list: ArrayList<QueryData>?) {
                // Reloading the region list replaces the picker rows. An already selected location
                // keeps its old QueryData.
                locationPicker.setPicker(list)
            }
        })
        viewModel.location.observe(this, object : Observer<QueryData> {
            override fun onChanged(query: QueryData?) {
                if (query != null) {
                    // key is the text shown. The state observer rebuilds QueryData from
                    // locationName and location, in that order.
                    findViewById<TextView>(ViewIds.tv_location).text = query.key
                    findViewById<TextView>(ViewIds.tv_success_location).text = query.key
                } else {
                    findViewById<TextView>(ViewIds.tv_location).text = ""
                    findViewById<TextView>(ViewIds.tv_success_location).text = ""
                }
            }
        })

        viewModel.message.observe(this, object : Observer<PushPayload> {
            override fun onChanged(payload: PushPayload) {
                // Types 1 and 5 open the login screen. Any other type shows its content as a
                // toast.
                if (payload.type != 0 && (payload.type == 1 || payload.type == 5)) {
                    startActivity(Intent(this@AddNewHouseActivity, LoginActivity::class.java))
                } else {
                    Toast.makeText(this@AddNewHouseActivity, payload.content as CharSequence, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // 状态
        viewModel.houseApplyInfo.observe(this, object : Observer<AddHouseApplyInfoData> {
            // The state decides the panel. 0 and 2 show the editable input panel, and 2 only
            // relabels the button. 1 hides the button and shows the waiting panel with inputs
            // locked. 3 locks the inputs and shows the approved panel with a button that starts
            // over. Other values change no view here but still fill the fields and call
            // updateProgress.
            override fun onChanged(info: AddHouseApplyInfoData) {
                when (info.state) {
                    0 -> {
                        findViewById<Button>(ViewIds.btn_submit).text = "提交"
                        findViewById<Button>(ViewIds.btn_submit).isEnabled = true
                        findViewById<Button>(ViewIds.btn_submit).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tv_renovation).isEnabled = true
                        findViewById<TextView>(ViewIds.tv_type).isEnabled = true
                        findViewById<EditText>(ViewIds.et_address).isEnabled = true
                        findViewById<TextView>(ViewIds.tv_location).isEnabled = true
                        findViewById<AntGridView>(ViewIds.gv_upload).isEnabled = true
                        uploadAdapter.mode = 0
                        findViewById<LinearLayout>(ViewIds.ll_input).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.ll_wait).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.ll_success).visibility = View.GONE
                    }
                    2 -> {
                        findViewById<Button>(ViewIds.btn_submit).text = "重新提交"
                        findViewById<Button>(ViewIds.btn_submit).isEnabled = true
                        findViewById<Button>(ViewIds.btn_submit).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tv_renovation).isEnabled = true
                        findViewById<TextView>(ViewIds.tv_type).isEnabled = true
                        findViewById<EditText>(ViewIds.et_address).isEnabled = true
                        findViewById<TextView>(ViewIds.tv_location).isEnabled = true
                        findViewById<AntGridView>(ViewIds.gv_upload).isEnabled = true
                        uploadAdapter.mode = 0
                        findViewById<LinearLayout>(ViewIds.ll_input).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.ll_wait).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.ll_success).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<Button>(ViewIds.btn_submit).visibility = View.GONE
                        findViewById<TextView>(ViewIds.tv_renovation).isEnabled = false
                        findViewById<TextView>(ViewIds.tv_type).isEnabled = false
                        findViewById<EditText>(ViewIds.et_address).isEnabled = false
                        findViewById<TextView>(ViewIds.tv_location).isEnabled = false
                        findViewById<AntGridView>(ViewIds.gv_upload).isEnabled = false
                        uploadAdapter.mode = 1
                        findViewById<LinearLayout>(ViewIds.ll_input).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.ll_wait).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.ll_success).visibility = View.GONE
                    }
                    3 -> {
                        findViewById<Button>(ViewIds.btn_submit).text = "继续提交"
                        findViewById<Button>(ViewIds.btn_submit).isEnabled = true
                        findViewById<Button>(ViewIds.btn_submit).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tv_renovation).isEnabled = false
                        findViewById<TextView>(ViewIds.tv_type).isEnabled = false
                        findViewById<EditText>(ViewIds.et_address).isEnabled = false
                        findViewById<TextView>(ViewIds.tv_location).isEnabled = false
                        findViewById<AntGridView>(ViewIds.gv_upload).isEnabled = false
                        uploadAdapter.mode = 1
                        findViewById<LinearLayout>(ViewIds.ll_input).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.ll_wait).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.ll_success).visibility = View.VISIBLE
                    }
                }
                // After the views come the field values. State 0 wipes every selection and the
                // photo list. Any other state copies the record into the LiveData, so the
                // observers above fill both the input and the approved views. Example: state 2
                // with decorateType 1 sets renovation to 1, which shows decorateOptions[1] in both
                // text views.
                val imgListLive = viewModel.imgList
                if (info.state == 0) {
                    viewModel.renovation.setValue(-1)
                    viewModel.type.setValue(-1)
                    viewModel.location.setValue(null)
                    findViewById<EditText>(ViewIds.et_address).setText("")
                    // A fresh empty list, so photos from a previous application do not stay in
                    // either grid.
                    imgListLive.setValue(ArrayList())
                } else {
                    viewModel.renovation.setValue(info.decorateType)
                    viewModel.type.setValue(info.type)
                    viewModel.location.setValue(QueryData(info.locationName, info.location))
                    findViewById<EditText>(ViewIds.et_address).setText(info.address)
                    findViewById<TextView>(ViewIds.et_success_address).setText(info.address)
                    imgListLive.setValue(info.pictures)
                }
                // The progress bar is redrawn from the same state, after the fields are filled.
                updateProgress(info.state)
            }
        })

        viewModel.loading.observe(this, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean) {
                // true opens the wait dialog; false closes it through TipDialog.dismiss.
                if (loading) {
                    WaitDialog.show(this@AddNewHouseActivity, "请稍等")
                } else {
                    TipDialog.dismiss()
                }
            }
        })

        viewModel.result.observe(this, object : Observer<BaseData<Any>> {
            override fun onChanged(result: BaseData<Any>) {
                // Any result value ends the screen; its content is not inspected here.
                finish()
            }
        })
    }

    /**
     * Colours the four connector segments, the step icons and the three step labels. Example:
     * state 1 colours the first two segments tab_select, marks iv_varify with icon_wait, and makes
     * only tv_apply black. States without a branch leave the bar unchanged.
     */
    private fun updateProgress(state: Int) {
        when (state) {
            // State 0 greys all segments and resets only the iv_varify and iv_result icons.
            // iv_input_indo is not touched in this branch.
            0 -> {
                findViewById<View>(ViewIds.view_input_right).setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                findViewById<View>(ViewIds.view_apply_left).setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                findViewById<View>(ViewIds.view_apply_right).setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                findViewById<View>(ViewIds.view_result_left).setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                (findViewById<ImageView>(ViewIds.iv_varify)).setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                (findViewById<ImageView>(ViewIds.iv_result)).setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                (findViewById<TextView>(ViewIds.tv_apply)).setTextColor(resources.getColor(R.color.progress_gray))
                (findViewById<TextView>(ViewIds.tv_input)).setTextColor(resources.getColor(R.color.txt_black))
                (findViewById<TextView>(ViewIds.tv_result)).setTextColor(resources.getColor(R.color.progress_gray))
                (findViewById<TextView>(ViewIds.tv_result)).text = "审核结果"
            }
            // State 2 colours every segment, marks the first two steps as done, shows icon_fail on
            // the result step and makes tv_result black with its rejected label.
            2 -> {
                findViewById<View>(ViewIds.view_input_right).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(ViewIds.view_apply_left).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(ViewIds.view_apply_right).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(ViewIds.view_result_left).setBackgroundColor(resources.getColor(R.color.tab_select))
                (findViewById<ImageView>(ViewIds.iv_input_indo)).setImageResource(R.mipmap.icon_success)
                (findViewById<ImageView>(ViewIds.iv_varify)).setImageResource(R.mipmap.icon_success)
                (findViewById<ImageView>(ViewIds.iv_result)).setImageResource(R.mipmap.icon_fail)
                (findViewById<TextView>(ViewIds.tv_apply)).setTextColor(resources.getColor(R.color.progress_gray))
                (findViewById<TextView>(ViewIds.tv_input)).setTextColor(resources.getColor(R.color.progress_gray))
                (findViewById<TextView>(ViewIds.tv_result)).setTextColor(resources.getColor(R.color.txt_black))
                (findViewById<TextView>(ViewIds.tv_result)).text = "未通过"
            }
            // State 1 colours only up to the review step, which shows icon_wait. The result step
            // stays grey.
            1 -> {
                findViewById<View>(ViewIds.view_input_right).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(ViewIds.view_apply_left).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(ViewIds.view_apply_right).setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                findViewById<View>(ViewIds.view_result_left).setBackgroundColor(resources.getColor(R.color.gray_progress_undo))
                (findViewById<ImageView>(ViewIds.iv_input_indo)).setImageResource(R.mipmap.icon_success)
                (findViewById<ImageView>(ViewIds.iv_varify)).setImageResource(R.mipmap.icon_wait)
                (findViewById<ImageView>(ViewIds.iv_result)).setImageDrawable(resources.getDrawable(R.drawable.item_gray_point_size_10))
                (findViewById<TextView>(ViewIds.tv_apply)).setTextColor(resources.getColor(R.color.txt_black))
                (findViewById<TextView>(ViewIds.tv_input)).setTextColor(resources.getColor(R.color.progress_gray))
                (findViewById<TextView>(ViewIds.tv_result)).setTextColor(resources.getColor(R.color.progress_gray))
                (findViewById<TextView>(ViewIds.tv_result)).text = "审核结果"
            }
            // State 3 colours every segment and shows icon_success on all three steps.
            3 -> {
                findViewById<View>(ViewIds.view_input_right).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(ViewIds.view_apply_left).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(ViewIds.view_apply_right).setBackgroundColor(resources.getColor(R.color.tab_select))
                findViewById<View>(ViewIds.view_result_left).setBackgroundColor(resources.getColor(R.color.tab_select))
                (findViewById<ImageView>(ViewIds.iv_input_indo)).setImageResource(R.mipmap.icon_success)
                (findViewById<ImageView>(ViewIds.iv_varify)).setImageResource(R.mipmap.icon_success)
                (findViewById<ImageView>(ViewIds.iv_result)).setImageResource(R.mipmap.icon_success)
                (findViewById<TextView>(ViewIds.tv_apply)).setTextColor(resources.getColor(R.color.progress_gray))
                (findViewById<TextView>(ViewIds.tv_input)).setTextColor(resources.getColor(R.color.progress_gray))
                (findViewById<TextView>(ViewIds.tv_result)).setTextColor(resources.getColor(R.color.txt_black))
                (findViewById<TextView>(ViewIds.tv_result)).text = "审核通过"
            }
        }
    }

    /**
     * 提交加房源申请时的表单验证
     */
    private fun validateAndSubmit() {
        // 所在区域
        if (viewModel.location.value == null) {
            // First of five checks. Each one shows a single toast and returns at the first
            // failure, in the order region, address, renovation, type, photos.
            Toast.makeText(this, "请选择所在区域", Toast.LENGTH_SHORT).show()
            return
        }
        // 房源地址
        val etAddress = findViewById<EditText>(ViewIds.et_address)
        if (TextUtils.isEmpty(etAddress.text)) {
            Toast.makeText(this, "请输入房屋地址", Toast.LENGTH_SHORT).show()
            return
        }
        // 装修程度
        val decorateType = if (viewModel.renovation.value == null) -1 else viewModel.renovation.value
        if (decorateType == -1) {
            Toast.makeText(this, "请选择装修程度", Toast.LENGTH_SHORT).show()
            return
        }
        // 房源类型
        val houseType = if (viewModel.type.value == null) -1 else viewModel.type.value
        if (houseType == -1) {
            Toast.makeText(this, "请选择租房/售房/租售", Toast.LENGTH_SHORT).show()
            return
        }
        // 房源图片
        val picList: ArrayList<String>? = viewModel.imgList.value
        // Counts only uploaded paths in imgList, not the gallery selection, so photos still
        // uploading are not counted.
        if (picList == null || picList.size == 0) {
            Toast.makeText(this, "请上传房源图", Toast.LENGTH_SHORT).show()
            return
        }
        // Only the address text is passed. The other choices stay in the view model's LiveData
        // that were just checked.
        viewModel.submitApply(etAddress.text.toString())
    }

    override protected fun onStart() {
        super.onStart()
        // Registered only while the screen is started, so upload events posted while it is stopped
        // are not delivered to onImageUpLoad.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override protected fun onStop() {
        super.onStop()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        // Paired with the unregister: viewModel.disposables is cleared each time the screen stops.
        viewModel.disposables.clear()
    }

    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before observeViewModel and initViews, which look up views by id.
        setContentView(R.layout.activity_add_new_house)

        // White status and navigation bars with dark icons and fonts.
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.statusBarColor(R.color.white)
        bar.navigationBarDarkIcon(true)
        bar.navigationBarColor(R.color.white)
        bar.fitsSystemWindows(true)
        bar.init()

        // observeViewModel must run first, because it assigns viewModel, which initViews uses.
        observeViewModel()
        initViews()
    }

    override protected fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled or failed pick changes nothing, including selectedMedia.
        if (resultCode != RESULT_OK) {
            return
        }

        when (requestCode) {
            188 -> {
                // Replaces the selection with the full returned list. The selector was opened with
                // the previous selection already ticked.
                selectedMedia = PictureSelector.obtainMultipleResult(intent)
                // 图片选择结果回调
                var filesToUpload = ArrayList<File>()
                for (media in selectedMedia) {
                    filesToUpload.add(File(media.path))
                }
                // 压缩，并上传
                viewModel.loading.setValue(true)
                // Compression runs on the io scheduler because Luban's get() is synchronous. The
                // compressed files then go to uploadImages on the main thread. Upload results
                // arrive later as EventBus events, not from this chain.
                io.reactivex.Flowable.just(filesToUpload)
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(io.reactivex.functions.Function<ArrayList<File>, List<File>> { files ->
                            val compressBuilder = top.zibin.luban.Luban.with(this@AddNewHouseActivity)
                            compressBuilder.load(files)
                            compressBuilder.get()
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(Consumer<List<File>> { files ->
                            viewModel.uploadImages(files)
                        })
                        .doOnError(Consumer<Throwable> {
                            // A compression failure only closes the dialog. The empty error
                            // consumer in subscribe keeps the error from reaching RxJava's global
                            // error handler.
                            viewModel.loading.setValue(false)
                        })
                        .subscribe(Consumer<List<File>> { }, Consumer<Throwable> { })
            }
        }
    }

    /**
     * Each event is one upload outcome. Type 0 carries an uploaded image path in content. Any
     * other type is forwarded to message, which shows it or opens login, and the dialog is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageUpLoad(msg: PushPayload) {
        if (msg.type != 0) {
            viewModel.message.setValue(msg)
            viewModel.loading.setValue(false)
            return
        }
        // Appends to the current list, or to a new one if none exists, and sets it back so both
        // grids refresh. Example: with 3 images selected and an empty list, the third type 0 event
        // makes the size 3 and closes the wait dialog.
        val list = viewModel.imgList.value ?: ArrayList()
        list.add(msg.content!!)
        viewModel.imgList.setValue(list)
        // 所有选中的图片都已上传完成
        if (list.size == selectedMedia.size) {
            viewModel.loading.setValue(false)
        }
    }
}
