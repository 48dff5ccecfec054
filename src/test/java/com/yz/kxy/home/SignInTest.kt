/*
 * Checks course sign-in by QR code. The test renders the code's text to a PNG with ZXing and
 * starts the scanner library's CaptureActivity with that file as its intent data. It then passes
 * the scanner's result back to MainActivity under HomeFragment.REQUEST_CODE_SCAN. A success is
 * checked on the server's attendance table, and a refusal on the toast and an unchanged row count.
 */
package com.yz.kxy.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.MainActivity
import com.yz.kxy.fragment.HomeFragment
import com.yz.kxy.waitFor
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDate
import javax.imageio.ImageIO

/** Job 2: scanning a course's QR code on the home tab signs the user in to it. */
@RunWith(KxyTestRunner::class)
class SignInTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Draws each matrix module as a black or white pixel of a 240 by 240 image; newFile throws if
     * qr.png already exists, so this runs at most once per test.
     */
    private fun qrPng(text: String): File {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height)
            image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xffffff)
        return tmp.newFile("qr.png").also { ImageIO.write(image, "png", it) }
    }

    /** Taps tv_sao, lets the scanner read a QR code of [text] and hands its result back to the main screen. */
    private fun scan(main: MainActivity, text: String) {
        // The camera permission is granted before the tap that opens the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        click(main.fragment<HomeFragment>().view!!.findViewById(R.id.tv_sao))
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, started.intent.component!!.className)
        assertEquals(HomeFragment.REQUEST_CODE_SCAN, started.requestCode)
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java,
                Intent(started.intent).setData(Uri.fromFile(qrPng(text)))).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // The scanner's result is delivered to the main screen as if the scanner had returned to
        // it.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    /**
     * Counts only rows whose time starts with today's ISO date (for example "2024-03-05..."), so
     * sign-ins from earlier days don't count.
     */
    private fun attendance(userId: Int, trainId: Int) = serverRows("attendance").filter {
        it["userId"].asInt == userId && it["trainId"].asInt == trainId && it["time"].asString.startsWith(LocalDate.now().toString())
    }

    @Test
    fun scanSignsAttendance() {
        val main = startMain("wangwu")
        // There is no row for user 3 and course 1 today before the scan, so the one after it comes
        // from this scan.
        assertEquals(0, attendance(3, 1).size)
        scan(main, "1")
        waitFor { ShadowToast.getTextOfLatestToast() == "签到成功" }
        assertEquals(1, attendance(3, 1).size)
    }

    /** A code that names no course is refused by the server: the app says sign-in failed and nothing is recorded. */
    @Test
    fun unknownCodeFails() {
        val main = startMain("lisi")
        // The count covers the whole table, so any new row fails the test, not just one for this
        // user.
        val before = serverRows("attendance").size
        scan(main, "999")
        waitFor { ShadowToast.getTextOfLatestToast() == "签到失败" }
        assertEquals(before, serverRows("attendance").size)
    }
}
