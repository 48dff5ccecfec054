/*
 * Tests UserInfoActivity against the server as user id 3: its fields match the server's profile,
 * and each edit (name, gender, birthday, native place, education, work types, department,
 * portrait) is sent and then shown after reload. info() fetches the server profile on every call,
 * and edited() runs an action then waits until the screen shows the server's new value for a
 * field. open() logs in, opens the screen and returns its controller once the name has loaded, so
 * later taps see loaded data.
 */
package com.yz.kxy.train

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.view.View
import com.google.gson.JsonObject
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.EditInfoActivity
import com.yz.kxy.activity.SelectDeptActivity
import com.yz.kxy.activity.UserInfoActivity
import com.yz.kxy.waitFor
import com.yz.kxy.loginAs
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/** Job 20: the profile shows the server's data and each edit is sent and shown after the reload (as wangwu). */
@RunWith(KxyTestRunner::class)
class ProfileTest {

    private fun info(): JsonObject = api("wangwu", "user/info", "userId" to 3).asJsonObject

    private fun open(): ActivityController<UserInfoActivity> {
        loginAs("wangwu")
        val ctl = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        waitFor { text(ctl.get(), R.id.tv_name).isNotEmpty() }
        return ctl
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Runs [edit] and waits until the screen shows the server's reloaded [field] in view [id]. */
    private fun edited(a: Activity, id: Int, field: String, edit: () -> Unit): String {
        edit()
        // Compared against the server on every poll, so this passes only once the server has saved
        // the change and the screen has reloaded it.
        waitFor { text(a, id) == info()[field].asString }
        return text(a, id)
    }

    @Test
    fun showsServerProfileEditsNameAndRefusesAnEmptyName() {
        loginAs("wangwu")
        // The intent is built as if the screen were opened from the user info entry on the Me tab.
        val ctl = Robolectric.buildActivity(UserInfoActivity::class.java, startFromMain(R.id.rb_me, R.id.ll_user_info)).setup()
        val a = ctl.get()
        val server = info()
        waitFor { text(a, R.id.tv_name) == server["realname"].asString }
        assertEquals(server["mobile"].asString, text(a, R.id.tv_phone))
        assertEquals(server["deptName"].asString, text(a, R.id.tv_dept))
        // Gender 1 is shown with the male label and any other value with the female label.
        assertEquals(if (server["gender"].asInt == 1) "男" else "女", text(a, R.id.tv_gender))

        a.findViewById<View>(R.id.ll_name).tap()
        val editIntent = shadowOf(a).nextStartedActivity
        // editType 0 makes the edit screen edit the name.
        assertEquals(0, editIntent.getIntExtra("editType", -1))
        val edit = Robolectric.buildActivity(EditInfoActivity::class.java, editIntent).setup().get()
        val input = edit.findViewById<EditText>(R.id.tv_value)
        assertEquals(server["realname"].asString, input.text.toString())
        // A name of spaces only is refused with a toast; the edit screen stays and the server
        // keeps the old name.
        input.setText("  ")
        edit.findViewById<View>(R.id.tv_save).tap()
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        assertEquals(server["realname"].asString, info()["realname"].asString)

        // nanoTime % 1000 gives a suffix from 0 to 999, so the new name almost always differs from
        // the previous run's.
        val name = "王五" + System.nanoTime() % 1000
        input.setText(name)
        edit.findViewById<View>(R.id.tv_save).tap()
        waitFor { edit.isFinishing }
        // Pausing and resuming reloads the profile, showing the saved name.
        ctl.pause().resume()
        waitFor { text(a, R.id.tv_name) == name }
    }

    @Test
    fun genderDateNativePlaceDictionaryAndWorkTypeEditsAreSentAndReloaded() {
        val a = open().get()
        // Taps the opposite gender's button, so the saved value flips between 1 and 2 on each run.
        val man = info()["gender"].asInt == 1
        a.findViewById<View>(R.id.ll_gender).tap()
        val gender = popup()!!.contentView
        gender.findViewById<View>(if (man) R.id.btn_woman else R.id.btn_man).tap()
        waitFor { text(a, R.id.tv_gender) == (if (man) "女" else "男") }
        assertEquals(if (man) 2 else 1, info()["gender"].asInt)

        a.findViewById<View>(R.id.ll_birthday).tap()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based in DatePickerDialog, so 5 is June and the expected text is
        // 1987-06-15.
        picker.updateDate(1987, 5, 15)
        assertEquals("1987-06-15", edited(a, R.id.tv_birthday, "birthday") {
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        })

        // The expected place is the first province, its first city and that city's first district
        // joined with no separator, read from the same asset the screen uses.
        val provinces = JSONArray(a.assets.open("province.json").reader().readText())
        val p = provinces.getJSONObject(0)
        val c = p.getJSONArray("children").getJSONObject(0)
        val place = p.getString("name") + c.getString("name") + c.getJSONArray("children").getJSONObject(0).getString("name")
        // The screen fills provinceItems from the asset asynchronously, so the test waits for one
        // item per province before opening the picker.
        waitFor { a.provinceItems.size == provinces.length() }
        a.findViewById<View>(R.id.ll_jiguan).tap()
        assertEquals(place, edited(a, R.id.tv_jiguan, "nativePlace") {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        })

        // The first label of the EDUCATION dictionary is expected to be the one confirmed by
        // default.
        val firstEdu = api("wangwu", "sys/dict/type", "type" to "EDUCATION").asJsonArray[0].asJsonObject["label"].asString
        // Clears dialogs so the wait below sees the education dialog and not the earlier native
        // place one.
        ShadowAlertDialog.reset()
        a.findViewById<View>(R.id.ll_edu).tap()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(firstEdu, edited(a, R.id.tv_wenhuachengdu, "education") {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        })

        val types = api("wangwu", "user/getWorkTypeList").asJsonArray.map { it.asJsonObject }
        // The popup is recorded before the tap so the wait can tell when a new one has opened.
        val before = popup()
        a.findViewById<View>(R.id.ll_work_type).tap()
        waitFor { popup() !== before }
        val pop = popup()!!.contentView
        val rows = pop.findViewById<ListView>(R.id.lv_multi_select)
        // Clicks every row that starts selected to clear it, so only rows 1 and 2 are selected
        // when confirmed.
        rows.adapter.let { ad -> (0 until ad.count).forEach { i -> if ((ad as com.yz.kxy.weight.MultiSelectList.MultiSelectPopWindow.MultiSelectAdapter).selectStates[i]) rows.performItemClick(null, i, 0) } }
        rows.performItemClick(null, 1, 1)
        rows.performItemClick(null, 2, 2)
        pop.findViewById<View>(R.id.tv_multi_select_confirm).performClick()
        // The screen joins the chosen work type names with a slash, and the server keeps their ids
        // in the same order.
        val names = types[1]["name"].asString + "/" + types[2]["name"].asString
        waitFor { text(a, R.id.tv_work_type) == names }
        assertEquals(listOf(types[1]["id"].asInt, types[2]["id"].asInt), info()["quesCates"].asJsonArray.map { it.asJsonObject["id"].asInt })
    }

    @Test
    fun departmentIsPickedInTheTreeAndShownAfterReturn() {
        val ctl = open()
        val a = ctl.get()
        val old = info()["deptId"].asInt
        a.findViewById<View>(R.id.ll_dept).tap()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(old, intent.getIntExtra("deptId", -1))
        val select = Robolectric.buildActivity(SelectDeptActivity::class.java, intent).setup().get()
        val tree = select.findViewById<ListView>(R.id.id_tree)
        waitFor { tree.adapter.count == 3 }
        // Row 2 is picked when the current deptId is 2 and row 1 otherwise; the assertion below
        // checks the saved id changed.
        val target = if (old == 2) 2 else 1
        // The node's label is the name the profile screen should show after returning.
        val targetName = (tree.adapter.getItem(target) as com.yz.kxy.model.Node<*>)._label
        tree.performItemClick(null, target, target.toLong())
        select.findViewById<View>(R.id.tv_save).tap()
        waitFor { select.isFinishing }
        assertNotEquals(old, info()["deptId"].asInt)
        // Pausing and resuming reloads the profile so the new department name appears.
        ctl.pause().resume()
        waitFor { text(a, R.id.tv_dept) == targetName }
    }

    @Test
    fun pickedPictureIsUploadedAndBecomesThePortrait() {
        val a = open().get()
        // A 4 by 4 PNG is written to the cache folder so the uploaded bytes can be compared later.
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "head.png")
        val bytes = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        png.writeBytes(bytes)
        val oldPortrait = info()["portrait"].asString
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        a.findViewById<View>(R.id.iv_head).tap()
        // In the portrait popup, the button with id btn_man is expected to start a content picker,
        // checked next.
        popup()!!.contentView.findViewById<View>(R.id.btn_man).tap()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Returns the PNG's file Uri to the activity as if the picker had chosen it, which starts
        // the upload.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))

        waitFor { info()["portrait"].asString != oldPortrait }
        val url = info()["portrait"].asString
        // The new portrait points at the test server's download path, and fetching it returns
        // exactly the bytes uploaded.
        assertTrue(url.startsWith(KxyTestRunner.server.baseUrl() + "file/download/"))
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertArrayEquals(bytes, it.body()!!.bytes())
        }
    }
}
