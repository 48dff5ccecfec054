/*
 * An Android screen that shows the current user's profile fields and lets each one be changed
 * through popups, pickers or separate edit screens. Clicks call methods on p, and the public show*
 * methods receive the replies; showData fills every field, and showUpdateData and
 * showEditWorkTypeSuccess call getUserInfo again so saved changes are shown. A new avatar takes
 * several steps: the photo popup opens PictureSelector, onActivityResult passes the compressed
 * file to uploadPic, and showUploadSuccess passes the returned id to editHead. The four dictionary
 * fields share one reply method, and mCurrentChangeType tells it which field to save. Province,
 * city and area lists are parsed on a background thread, and the native place picker joins that
 * thread before it uses them.
 */
package com.yz.kxy.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.yz.kxy.R
import com.yz.kxy.adapter.WorkTypeAdapter
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.AddressInfoPO
import com.yz.kxy.model.CategoryModel
import com.yz.kxy.model.DictModel
import com.yz.kxy.model.PCACodePO
import com.yz.kxy.model.SysOssModel
import com.yz.kxy.model.UserInfoModel
import com.yz.kxy.present.PUserInfoPresent
import com.yz.kxy.utils.GetJsonDataUtil
import com.yz.kxy.utils.GlideUtils
import com.yz.kxy.utils.SingleOptionsPicker
import com.yz.kxy.weight.MultiSelectList.MultiSelectPopWindow

import java.io.File

import org.jetbrains.anko.startActivity

class UserInfoActivity : XActivity<PUserInfoPresent>() {

    /**
     * Edit type codes. They are sent as the "editType" extra to EditInfoActivity and
     * SelectDeptActivity, and codes 4 to 7 are also stored in mCurrentChangeType so that
     * showDictData knows which field a picked label belongs to.
     */
    companion object {
        const val CHANGE_NAME = 0
        const val CHANGE_IDCARD = 1
        const val CHANGE_PHONE = 2
        const val CHANGE_DEPT = 3
        const val CHANGE_ZHIWU = 4
        const val CHANGE_ZHICHENG = 5
        const val CHANGE_EDU = 6
        const val CHANGE_ZHENGZHIMIANMAO = 7
    }

    //当前用户信息
    private var mCurrentUserInfo: UserInfoModel? = null
    /**
     * Created and started only once, in initData. The native place click joins it before reading
     * the three address lists.
     */
    private var thread: Thread? = null
    /**
     * Lets initData load the user info only on its first call. Once initData clears it, every
     * onResume loads the data again.
     */
    private var isFirst = true
    /**
     * These three lists run in parallel: provinceItems[i] is a province, cityItems[i] holds its
     * cities, and areaItems[i][j] holds the areas of city j in province i. initJsonData appends to
     * all three together so that the indices stay aligned.
     */
    var provinceItems: ArrayList<AddressInfoPO> = ArrayList()
    var cityItems: ArrayList<List<AddressInfoPO>> = ArrayList()
    var areaItems: ArrayList<List<List<AddressInfoPO>>> = ArrayList()
    /**
     * Ids of the user's current work categories, cleared and refilled by each showData.
     * showWorkTypeData uses them to pre-check the matching rows.
     */
    private val quesCateList = arrayListOf<Int>()
    /**
     * -1 means no dictionary field has been chosen yet. In that case a picked option matches no
     * branch in showDictData and nothing is saved.
     */
    private var mCurrentChangeType = -1

    //头像选择的请求码
    private val CHANGE_HEAD_IMAGE = 1

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun initData() {
        if (thread == null) {
            // The address lists are filled on this background thread, once per activity instance,
            // and are read later by the native place picker, which waits for it to finish.
            thread = Thread(Runnable { initJsonData() })
            thread?.start()
        }
        if (isFirst) {
            p.getUserInfo(context)
            isFirst = false
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "基本信息"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
    }

    override fun initEvent() {
        findViewById<View>(R.id.iv_head).clickWithTrigger {
            // The photo popup opens only when the camera permission is granted. A denial does
            // nothing and shows no message.
            rxPermissions.request(Manifest.permission.CAMERA).subscribe { granted ->
                if (granted) {
                    showHeadBottomPopWindow(window)
                }
            }

        }

        findViewById<View>(R.id.ll_name).clickWithTrigger {
            startActivity<EditInfoActivity>("editType" to CHANGE_NAME, "userId" to mCurrentUserInfo?.userId, "value" to mCurrentUserInfo?.realname)
        }

        findViewById<View>(R.id.ll_work_type).clickWithTrigger {
            // The category list comes back through showWorkTypeData, which builds the multi-select
            // popup.
            p.getWorkTypeList(context)
        }

        findViewById<LinearLayout>(R.id.ll_gender).clickWithTrigger {
            showGenderBottomPopWindow(window)
        }

        findViewById<LinearLayout>(R.id.ll_birthday).clickWithTrigger {
            // date.time is the chosen date in epoch milliseconds. The birthday text changes only
            // after the save succeeds and the user info is loaded again.
            TimePickerBuilder(this) { date, _ ->
                run {
                    p.editBirthday(context, date.time)
                }
            }.setCancelText("取消").setSubmitText("确定").build().show()
        }

        findViewById<View>(R.id.ll_phone).clickWithTrigger {
            startActivity<EditInfoActivity>("editType" to CHANGE_PHONE, "userId" to mCurrentUserInfo?.userId, "value" to mCurrentUserInfo?.mobile)
        }

        findViewById<View>(R.id.ll_dept).clickWithTrigger {
            startActivity<SelectDeptActivity>("editType" to CHANGE_DEPT, "userId" to mCurrentUserInfo?.userId, "deptId" to mCurrentUserInfo?.deptId)
        }

        findViewById<View>(R.id.ll_zhiwu).clickWithTrigger {
            // Set before the request so that the later showDictData reply can be routed to the
            // right edit call. The other three dictionary clicks follow the same pattern.
            this.mCurrentChangeType = CHANGE_ZHIWU
            p.getDictList(context, "DUTY")
        }

        findViewById<View>(R.id.ll_zhicheng).clickWithTrigger {
            this.mCurrentChangeType = CHANGE_ZHICHENG
            p.getDictList(context, "PROFESSIONAL_TITLE")
        }

        findViewById<View>(R.id.ll_edu).clickWithTrigger {
            this.mCurrentChangeType = CHANGE_EDU
            p.getDictList(context, "EDUCATION")
        }

        findViewById<View>(R.id.ll_zhengzhimiaomao).clickWithTrigger {
            this.mCurrentChangeType = CHANGE_ZHENGZHIMIANMAO
            p.getDictList(context, "POLITIC_COUNTENANCE")
        }

        findViewById<View>(R.id.ll_rdtime).clickWithTrigger {
            TimePickerBuilder(this) { date, _ ->
                run {
                    p.editJoinThePartyTime(context, date.time)
                }
            }.setCancelText("取消").setSubmitText("确定").build().show()
        }

        findViewById<View>(R.id.ll_jiguan).clickWithTrigger {
            // The lists are whole only once initJsonData's thread has ended.
            thread?.join()
            //条件选择器
            val pvOptions = OptionsPickerBuilder(this@UserInfoActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                val province = provinceItems[options1].name
                val city = cityItems[options1][option2].name
                val area = areaItems[options1][option2][options3].name
                // The three names are joined with no separator, so the options (2, 0, 3) save
                // provinceItems[2].name + cityItems[2][0].name + areaItems[2][0][3].name as one
                // string.
                p.editNativePlace(context, province + city + area)
            }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20).build()
            pvOptions.setPicker(provinceItems, cityItems, areaItems)//三级选择器
            pvOptions.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the profile when the user returns from EditInfoActivity or SelectDeptActivity,
        // so that changes made there are shown.
        if (!isFirst) {
            p.getUserInfo(context)
        }
    }

    override fun newP(): PUserInfoPresent {
        return PUserInfoPresent();
    }

    fun showData(userInfoModel: UserInfoModel?) {
        this.quesCateList.clear()
        if (userInfoModel != null) {
            val cates = userInfoModel.quesCates
            // With a null or empty category list, tv_work_type keeps whatever text it had before,
            // while quesCateList stays empty.
            if (!cates.isNullOrEmpty()) {
                var cateStr = ""
                for (index in cates.indices) {
                    this.quesCateList.add(cates[index].id)

                    // The names are joined with "/" between them but not after the last one, so
                    // the names A, B and C give "A/B/C".
                    cateStr += if (index != cates.size - 1) {
                        cates[index].name + "/"
                    } else {
                        cates[index].name
                    }
                }
                findViewById<TextView>(R.id.tv_work_type).text = cateStr
            }
        }

        // Stored so that the later edit clicks can pass its userId and current values. A null
        // model leaves them passing null extras.
        this.mCurrentUserInfo = userInfoModel
        GlideUtils.loadImage(this, userInfoModel?.portrait, findViewById(R.id.iv_head))
        findViewById<TextView>(R.id.tv_name).text = userInfoModel?.realname
        // Only gender 1 shows the first label. Any other value, null included, shows the second
        // one.
        findViewById<TextView>(R.id.tv_gender).text = if (userInfoModel?.gender == 1) "男" else "女"
        findViewById<TextView>(R.id.tv_idcard).text = userInfoModel?.identityCard
        findViewById<TextView>(R.id.tv_birthday).text = userInfoModel?.birthday
        findViewById<TextView>(R.id.tv_phone).text = userInfoModel?.mobile
        findViewById<TextView>(R.id.tv_dept).text = userInfoModel?.deptName
        findViewById<TextView>(R.id.tv_zhiwu).text = userInfoModel?.duty
        findViewById<TextView>(R.id.tv_zhicheng).text = userInfoModel?.professionalTitle
        findViewById<TextView>(R.id.tv_wenhuachengdu).text = userInfoModel?.education
        findViewById<TextView>(R.id.tv_zhengzhimianmao).text = userInfoModel?.politicCountenance
        findViewById<TextView>(R.id.tv_rudangshijian).text = userInfoModel?.joinThePartyTime
        findViewById<TextView>(R.id.tv_jiguan).text = userInfoModel?.nativePlace
    }

    //头像选择弹窗
    fun showHeadBottomPopWindow(window: Window): PopupWindow {
        // Reuses the gender dialog layout. Its two buttons are relabelled so that btn_man opens
        // the gallery and btn_woman opens the camera.
        val view = View.inflate(this, R.layout.dialog_choice_gender_layout, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.setOnDismissListener {
            backgroundAlpha(1f, window)
        }
        //设置window出现的动画
        popupWindow.animationStyle = R.style.MyPopupWindow_anim_style
        val manButton = view.findViewById<Button>(R.id.btn_man)
        val womanButton = view.findViewById<Button>(R.id.btn_woman)
        val cancleBtn = view.findViewById<Button>(R.id.btn_cancel)
        manButton.text = "相册"
        womanButton.text = "拍照"

        manButton.clickWithTrigger {
            popupWindow.dismiss()
            // One image is chosen, then cropped and compressed. The result comes back to
            // onActivityResult under CHANGE_HEAD_IMAGE, which uploads only the compressed path.
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .previewImage(true)
                    .imageSpanCount(3)
                    .compress(true)
                    .enableCrop(true)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .showCropGrid(false)
                    .showCropFrame(false)
                    .previewImage(true)
                    .previewEggs(true)
                    .forResult(CHANGE_HEAD_IMAGE)
        }
        womanButton.clickWithTrigger {
            popupWindow.dismiss()
            PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true)
                    .enableCrop(true)
                    .compress(true)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .showCropFrame(false)
                    .previewEggs(false)
                    .forResult(CHANGE_HEAD_IMAGE)
        }
        cancleBtn.setOnClickListener { popupWindow.dismiss() }
        popupWindow.showAtLocation(View.inflate(this, R.layout.activity_main, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // Dims the activity to half opacity while the popup is open. The dismiss listener set
        // above restores it to 1.
        backgroundAlpha(0.5f, window)
        return popupWindow
    }

    //工种列表界面
    private fun showWorkTypeBottomPopWindow(window: Window, list: List<CategoryModel>?): PopupWindow {
        val view = View.inflate(this, R.layout.dialog_work_type, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.setOnDismissListener {
            backgroundAlpha(1f, window)
        }
        //设置window出现的动画
        popupWindow.animationStyle = R.style.MyPopupWindow_anim_style
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycle_view)
        recyclerView.adapter = WorkTypeAdapter(dataList = list!!)
        recyclerView.layoutManager = LinearLayoutManager(this)

        popupWindow.showAtLocation(View.inflate(this, R.layout.activity_user_info, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        backgroundAlpha(0.5f, window)
        return popupWindow
    }

    //从asset获取城市json数据
    private fun initJsonData() {//解析数据
        // province.json from assets is parsed into a nested list of provinces, each with child
        // cities, and each city with child areas.
        val jsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据
        val jsonBean = Gson().fromJson<List<PCACodePO>>(jsonData, object : TypeToken<List<PCACodePO>>() {}.getType())
        jsonBean.forEach { po ->
            val provinceCityList = ArrayList<AddressInfoPO>()
            val cityList = ArrayList<List<AddressInfoPO>>()
            // Each city adds its code and name to this province's city list, and its areas as the
            // matching entry in cityList. City j and its areas therefore share index j.
            po.children.forEach { city ->
                provinceCityList.add(AddressInfoPO(city.code, city.name))
                //--------------------添加第三级区县------------------------
                val areaList = ArrayList<AddressInfoPO>()
                city.children.forEach { area ->
                    areaList.add(area)
                }
                cityList.add(areaList)
            }
            // The province and its two nested lists are appended together, so one province adds
            // exactly one entry to each of the three lists and index i stays in step.
            provinceItems.add(AddressInfoPO(po.code, po.name))
            cityItems.add(provinceCityList)
            areaItems.add(cityList)
        }
    }

    //性别弹窗
    private fun showGenderBottomPopWindow(window: Window): PopupWindow {
        val view = View.inflate(this, R.layout.dialog_choice_gender_layout, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.setOnDismissListener {
            backgroundAlpha(1f, window)
        }
        //设置window出现的动画
        popupWindow.animationStyle = R.style.MyPopupWindow_anim_style
        val manButton = view.findViewById<Button>(R.id.btn_man)
        val womanButton = view.findViewById<Button>(R.id.btn_woman)
        val cancleBtn = view.findViewById<Button>(R.id.btn_cancel)

        manButton.clickWithTrigger {
            // Gender codes sent here are 1 for the first button and 2 for the second, and showData
            // displays the first label only for 1. The popup closes after the request is sent.
            p.editGender(context, 1)
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }
        womanButton.clickWithTrigger {
            p.editGender(context, 2)
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }
        cancleBtn.setOnClickListener { popupWindow.dismiss() }
        popupWindow.showAtLocation(View.inflate(this, R.layout.activity_main, null), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        backgroundAlpha(0.5f, window)
        return popupWindow
    }

    //设置窗口背景透明度
    private fun backgroundAlpha(bgAlpha: Float, window: Window) {
        // Changes the alpha of the whole activity window. The attributes must be assigned back to
        // window.attributes for the change to take effect.
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    /**
     * 上传头像图片
     */
    private fun uploadPic(imgStr: String) {
        val choicePhotoList = ArrayList<File>()
        val img = File(imgStr)
        // If the file at the path does not exist, nothing is uploaded and no message is shown.
        if (img.exists()) {
            choicePhotoList.add(img)
            p.uploadHeadImg(context, choicePhotoList[0])
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CHANGE_HEAD_IMAGE -> {
                //得到的是LocalMedia列表
                val list = PictureSelector.obtainMultipleResult(data)
                // Only the first selected item is used, and only when the library reports it as
                // compressed. A cancelled pick gives an empty or null list and is ignored.
                if (list != null && list.size > 0) {
                    //判断是否压缩过，压缩过才上传
                    if (list[0].isCompressed) {
                        val path = list[0].compressPath
                        uploadPic(path)
                    }
                }

            }
        }
    }

    fun showUploadSuccess(map: SysOssModel?) {
        // The id from the upload reply becomes the new avatar through editHead. A null model or a
        // null id throws here.
        p.editHead(context, map?.id ?: throw NullPointerException())
    }

    fun showUpdateData(data: BaseResponse<Any>?) {
        // Any successful field update reloads the whole profile, and showData then repaints every
        // field.
        p.getUserInfo(context)
    }

    fun showUpdateError(errCode: Int, errMsg: String?) {
        Toast.makeText(this, "保存失败:$errMsg", Toast.LENGTH_SHORT).show()
    }

    fun showDictData(list: List<DictModel>?) {
        // A null or empty dictionary list shows no picker.
        if (list.isNullOrEmpty().not()) {
            val listData = ArrayList<String>()
            // A null label throws, so every entry needs a label. The label text is both what is
            // shown and what is saved.
            list!!.forEach { model -> run { listData.add(model.label ?: throw NullPointerException()) } }
            val options = SingleOptionsPicker(this, "", listData, object : SingleOptionsPicker.OnPickerOptionsClickListener {
                override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) {
                    val model = UserInfoModel()
                    // A null current user throws here, before any edit call is made.
                    model.userId = mCurrentUserInfo?.userId ?: throw NullPointerException()
                    // The dictionary reply carries no field tag, so mCurrentChangeType, set just
                    // before each getDictList call, decides which field the picked label is saved
                    // to; any other value saves nothing.
                    when (mCurrentChangeType) {
                        CHANGE_ZHIWU -> {
                            // option1 indexes listData, so picking the third row saves listData[2]
                            // as the new duty. The three branches below work the same way.
                            p.editDuty(context, listData[option1])
                        }

                        CHANGE_ZHICHENG -> {
                            p.editProfessionalTitle(context, listData[option1])
                        }

                        CHANGE_EDU -> {
                            p.editEdu(context, listData[option1])
                        }

                        CHANGE_ZHENGZHIMIANMAO -> {
                            p.editPoliticCountenance(context, listData[option1])
                        }
                    }
                }
            })
            options.show()
        }
    }

    fun showDictError(errCode: Int, errMsg: String?) {

    }


    fun showWorkTypeData(list: List<CategoryModel>?) {
        if (list.isNullOrEmpty().not()) {
            val nameArray = ArrayList<String>()
            // nameArray keeps the order of list, so a row index in the popup is also the index of
            // its CategoryModel.
            list!!.forEach { po -> nameArray.add(po.name ?: throw NullPointerException()) }
            val pop = MultiSelectPopWindow.Builder(this)
                    .setNameArray(nameArray)
                    .setConfirmListener(object : MultiSelectPopWindow.OnConfirmClickListener {
                        override fun onClick(indexList: ArrayList<Int>?, selectedList: ArrayList<String>?) {
                            val selectedArray = ArrayList<Int>()
                            if (!indexList.isNullOrEmpty()) {
                                for (index in indexList) {
                                    // Maps the checked rows back to category ids. For example,
                                    // rows [0, 2] send the ids of list[0] and list[2]. An empty or
                                    // null selection sends no request.
                                    selectedArray.add(list[index].id)
                                }
                                p.editWorkType(this@UserInfoActivity, selectedArray)
                            }
                        }
                    })
                    .setCancel("取消")
                    .setConfirm("确定")
                    .setTitle("工种列表")
                    .build()
            if (this.quesCateList.isNotEmpty()) {
                // Each current category id is compared with every row, and a row whose id matches
                // is checked. Ids with no matching row are ignored.
                val selectedStates = pop.adapter.selectStates
                for (index in this.quesCateList.indices) {
                    for (i in list.indices) {
                        if (this.quesCateList[index] == list[i].id) {
                            selectedStates[i] = true
                        }
                    }
                }
                // Needed so that the checks set directly in selectStates appear before the popup
                // is shown.
                pop.adapter.notifyDataSetChanged()
            }
            pop.show(findViewById(R.id.mBottom))

        }

    }

    fun showWorkTypeError(errCode: Int, errMsg: String?) {

    }

    fun showEditWorkTypeSuccess(data: BaseResponse<Any>?) {
        // After the work types are saved, the profile is loaded again so that showData rebuilds
        // the category text and quesCateList.
        p.getUserInfo(this)
    }

    fun showError(code: Int, msg: String?) {
    }

    fun showUploadError(code: Int, msg: String?) {
    }
}
