// Stand-in for the Flutter text input view that accepts IME content (images, GIFs): an EditText whose input
// connection hands committed content to the pigeon handler, and which keeps the URIs it was given.
package widget

import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.view.inputmethod.InputContentInfo
import android.widget.EditText
import app.pigeon.InputContentInfoHolder
import app.pigeon.PigeonCallbackHandler
import inputcontent.PlatformInputContent

class ContentReceivingView(context: Context) : EditText(context) {
    val received = mutableListOf<Uri>()

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        outAttrs.contentMimeTypes = arrayOf("image/*")
        return object : InputConnectionWrapper(connection, false) {
            override fun commitContent(inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?) =
                PigeonCallbackHandler(20, this@ContentReceivingView)
                    .commitContent(InputContentInfoHolder(PlatformInputContent(inputContentInfo)), flags, opts)
        }
    }

    /** API 31+: the platform's receive-content path lands here. */
    override fun onReceiveContent(payload: ContentInfo): ContentInfo? = if (take(payload.clip)) null else super.onReceiveContent(payload)

    /** Takes the clip's content URIs; false when it has none. */
    fun take(clip: ClipData): Boolean {
        var took = false
        for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { received.add(it); took = true }
        return took
    }
}
