// Stand-in for androidx.core's InputContentInfoCompat implementation: InputContentSource is its Impl interface,
// PlatformInputContent its API 25 implementation over android.view.inputmethod.InputContentInfo.
package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/**
 * Unlike androidx's InputContentInfoCompat, this interface has no releasePermission(), only
 * requestPermission().
 */
interface InputContentSource {
    fun requestPermission()
    fun getInputContentInfo(): Any?
    fun getDescription(): ClipDescription
    fun getContentUri(): Uri
    fun getLinkUri(): Uri?
}

class PlatformInputContent(private val info: InputContentInfo) : InputContentSource {
    override fun requestPermission() = info.requestPermission()
    override fun getInputContentInfo(): Any = info
    override fun getDescription(): ClipDescription = info.description
    override fun getContentUri(): Uri = info.contentUri
    override fun getLinkUri(): Uri? = info.linkUri
}
