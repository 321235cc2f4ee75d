/*
 * Lets the user create, edit or delete an address through an AddressViewModel shared with the
 * hosting activity. When the view model's addressInfo is null, the form is cleared and submitting
 * adds a new address. When it holds an address, the fields are filled from it, a delete button is
 * shown and submitting updates that address. The chosen region lives in the view model's location,
 * which is set from the loaded address or from an options picker fed by queryList. Deletion goes
 * through a confirmation MessageDialog.
 */
package com.privebex.shisanyi.pay

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.data.QueryData
import com.privebex.shisanyi.dialog.MessageDialog
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils
import com.privebex.shisanyi.viewmodel.AddressViewModel
import java.util.concurrent.TimeUnit

class AddressEditFragment : Fragment() {

    /**
     * Assigned in onCreateView, so every later lifecycle callback can use it.
     */
    private lateinit var viewModel: AddressViewModel

    /**
     * Created on first use and kept for the fragment's lifetime, so the dialog shown on delete is
     * the same object that receives the confirm callback.
     */
    private val messageDialog by lazy {
        MessageDialog()
    }

    /**
     * Built in setupClickListeners, and the queryList observer calls setPicker on it.
     */
    private lateinit var locationPicker: com.bigkoo.pickerview.view.OptionsPickerView<QueryData>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_add_new_address, container, false)
        // Taken from the activity's provider rather than the fragment's, so anything else asking
        // this activity for AddressViewModel gets the same instance, and it outlives this
        // fragment's view.
        viewModel = activity!!.run {
            ViewModelProviders.of(this).get(AddressViewModel::class.java)
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers bound to viewLifecycleOwner are not called until the view lifecycle is
        // started, which comes after setupClickListeners below has assigned locationPicker.
        observeViewModel()
        setupClickListeners()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // validates the input, then adds a new address or updates the current one
    private fun submitAddress() {
        // 1. make sure name and phone format are correct
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(ViewIds.et_name).text)) {
            // Each failed check shows a short toast and returns, so only the first problem found
            // is reported and nothing reaches the view model.
            context?.let { Toast.makeText(it, "请输入名字", Toast.LENGTH_SHORT).show() }
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(ViewIds.et_phone).text)) {
            context?.let { Toast.makeText(it, "请输入手机号", Toast.LENGTH_SHORT).show() }
            return
        }
        // Accepts exactly 11 digits that start with 1 and whose second digit is not 0. For
        // example, 13812345678 passes, while 10012345678 and 1381234567 fail.
        val phoneRegex = Regex("^1[123456789]\\d{9}$")
        val phoneNumber = requireView().findViewById<EditText>(ViewIds.et_phone).text
        if (!phoneNumber.matches(phoneRegex)) {
            context?.let { Toast.makeText(it, "请输入正确的手机号", Toast.LENGTH_SHORT).show() }
            return
        }

        // 2. make sure location is not null
        if (viewModel.location.value == null) {
            // The region comes from viewModel.location, not from a text field, so the picker or a
            // loaded address must have set it.
            context?.let { Toast.makeText(it, "请选择所在区域", Toast.LENGTH_SHORT).show() }
            return
        }

        // 3. make sure address is not empty
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(ViewIds.et_address).text)) {
            context?.let { Toast.makeText(it, "请输入详细地址", Toast.LENGTH_SHORT).show() }
            return
        }

        // 4. get name, phone, address and isDefault
        val name = requireView().findViewById<EditText>(ViewIds.et_name).text.toString()
        val phone = requireView().findViewById<EditText>(ViewIds.et_phone).text.toString()
        val address = requireView().findViewById<EditText>(ViewIds.et_address).text.toString()
        val isDefault = requireView().findViewById<Switch>(ViewIds.switch_default).isChecked

        // A null addressInfo means the form is in create mode (see the observer in
        // observeViewModel), so the same button either adds or updates.
        if (viewModel.addressInfo.value == null) {
            viewModel.addAddress(name, phone, address, isDefault)
        } else {
            viewModel.updateAddress(name, phone, address, isDefault)
        }

    }

    /**
     * The picker callback uses only the first column's index, so picking index 2 sets location to
     * queryList[2], or to null when queryList has no value yet.
     */
    private fun setupClickListeners() {

        //set locationPicker
        locationPicker = com.bigkoo.pickerview.builder.OptionsPickerBuilder(context) { options1, option2, options3, v ->
            viewModel.location.value = viewModel.queryList.value?.get(options1)
        }.apply {
            setCancelText("取消")
            setSubmitText("确定")
            setSubmitColor(resources.getColor(R.color.txt_black))
            setCancelColor(resources.getColor(R.color.txt_black))
            setBgColor(resources.getColor(R.color.white))
            setTitleBgColor(resources.getColor(R.color.white))
            isCenterLabel(true)
            setContentTextSize(17)
            setLabels("", "", "")
            isDialog(true)
            setCyclic(false, false, false)
            // Starts on the first entry, with non-cyclic wheels and empty labels for all three
            // columns.
            setSelectOptions(0)
        }.build<QueryData>()

        // throttleFirst passes the first click and drops others within the next 200 ms, so taps at
        // 0 ms and 150 ms submit once, and a tap at 250 ms submits again.
        requireView().findViewById<Button>(ViewIds.btn_submit).clicks().throttleFirst(
            200L,
            TimeUnit.MILLISECONDS
        ).subscribe {
            submitAddress()
        }

        requireView().findViewById<Button>(ViewIds.btn_delete).clicks().throttleFirst(
            200L,
            TimeUnit.MILLISECONDS
        ).subscribe {
            // Only opens the confirmation and deletes nothing here. The dialog gets its texts
            // through the bundle keys title and msg.
            DialogUtils.showDialog(
                dialog = messageDialog,
                activity = activity as AppCompatActivity,
                bundle = Bundle().apply {
                    putString("title", "删除地址")
                    putString("msg", "确定删除该地址吗?")
                }
            )
        }

        // deletes the current address once the dialog is confirmed
        messageDialog.setCallback(CallbackObserver<Boolean> { isTrue ->
            if (!isTrue) return@CallbackObserver
            // Reached only when the dialog reports true, and it passes the loaded address's id to
            // deleteAddress.
            viewModel.addressInfo.value!!.apply {
                viewModel.deleteAddress(id)
            }
        })

        requireView().findViewById<LinearLayout>(ViewIds.ll_location).clicks().throttleFirst(
            200L,
            TimeUnit.MILLISECONDS
        ).subscribe {
            // The entries shown are the latest queryList handed over by the observer in
            // observeViewModel.
            locationPicker.show(true)
        }
    }

    private fun observeViewModel() {
        // Every change to addressInfo rewrites the whole form, so going from an address back to
        // null also clears the fields, the region and the default switch.
        viewModel.addressInfo.observe(viewLifecycleOwner) {
            if (it == null) {
                requireView().findViewById<EditText>(ViewIds.et_name).setText("")
                requireView().findViewById<EditText>(ViewIds.et_phone).setText("")
                requireView().findViewById<EditText>(ViewIds.et_address).setText("")
                // Clearing location here also empties the region text through the location
                // observer below.
                viewModel.location.value = null
                requireView().findViewById<Button>(ViewIds.btn_delete).visibility = View.GONE
                requireView().findViewById<Switch>(ViewIds.switch_default).isChecked = false
                requireView().findViewById<Button>(ViewIds.btn_submit).text = "保存并使用"
            } else {
                requireView().findViewById<EditText>(ViewIds.et_name).setText(it.name)
                requireView().findViewById<EditText>(ViewIds.et_phone).setText(it.phone)
                requireView().findViewById<EditText>(ViewIds.et_address).setText(it.address)
                // Rebuilds the region from the stored address, so the region check in
                // submitAddress passes without reopening the picker.
                viewModel.location.value = QueryData(it.locationName, it.location)
                requireView().findViewById<Switch>(ViewIds.switch_default).isChecked =
                    it.isDefault
                requireView().findViewById<Button>(ViewIds.btn_delete).visibility = View.VISIBLE
                requireView().findViewById<Button>(ViewIds.btn_submit).text = "保存修改"
            }
        }

        viewModel.queryList.observe(viewLifecycleOwner) {
            // Replaces the picker's entries on each change; the index in the picker callback
            // refers to this list.
            locationPicker.setPicker(it)
        }

        // observe location
        viewModel.location.observe(viewLifecycleOwner) {
            // Shows the chosen QueryData's key, or empty text when no region is set.
            if (it == null) {
                requireView().findViewById<TextView>(ViewIds.tv_location).text = ""
            } else {
                requireView().findViewById<TextView>(ViewIds.tv_location).text = it.key
            }
        }
    }


}
