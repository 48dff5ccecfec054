/*
 * Checks the signature method channel. With a certificate installed through Robolectric's package
 * manager, it expects the SHA-1 fingerprint as colon-separated uppercase hex, an MD5 string of the
 * matching length, and a null reply for a method the channel does not know. Without signing info,
 * it expects an error reply.
 */
package app.pigeon

import android.app.Application
import android.content.pm.Signature
import android.content.pm.SigningInfo
import channel.ChannelMethodCall
import com.example.kxy_flutter_app.MainActivity.Companion.SIGNATURE_CHANNEL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignatureChannelTest {
    private val cert = byteArrayOf(1, 2, 3, -1)

    @Test
    fun answersFingerprintsAndNotImplemented() {
        val activity = startFlutterActivity()
        val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
        info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(cert))) }
        // Formats each byte as two uppercase hex digits joined by colons, which is the form the
        // reply is expected to take.
        val sha1 = MessageDigest.getInstance("SHA-1").digest(cert).joinToString(":") { "%02X".format(it) }

        assertEquals(listOf(sha1), activity.messenger.call(SIGNATURE_CHANNEL, ChannelMethodCall("getAppSignatureSHA1")))
        val md5 = (activity.messenger.call(SIGNATURE_CHANNEL, ChannelMethodCall("getAppSignatureMD5")) as List<*>)[0] as String
        // MD5 gives 16 bytes: 16 pairs of digits plus 15 colons make 47 characters.
        assertEquals(47, md5.length)
        // A method the channel does not handle gets a null reply.
        assertNull(activity.messenger.call(SIGNATURE_CHANNEL, ChannelMethodCall("getAppSignature")))
    }

    @Test
    fun noCertificateIsAnErrorReply() {
        val activity = startFlutterActivity()
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).signingInfo = null
        // The error reply is a list of code, message and details.
        assertEquals(listOf("ERROR", "Failed to get MD5 signature", null),
            activity.messenger.call(SIGNATURE_CHANNEL, ChannelMethodCall("getAppSignatureMD5")))
    }
}
