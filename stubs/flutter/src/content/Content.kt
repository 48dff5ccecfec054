// Stand-ins for androidx.core's content receiving: ContentPayload (ContentInfoCompat), ContentInfoBuilder
// (ContentInfoCompat.Builder), LegacyContentInfoBuilder (its builder below API 31) and ContentReceivers
// (ViewCompat.performReceiveContent: the platform's View.performReceiveContent from API 31, the view's own
// handling below).
package content

import android.content.ClipData
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import widget.ContentReceivingView

class ContentPayload(val clip: ClipData, val source: Int, val linkUri: Uri?, val extras: Bundle?)

interface ContentInfoBuilder {
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentPayload
}

class LegacyContentInfoBuilder : ContentInfoBuilder {
    var clip: ClipData? = null
    var source = 0
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) {
        linkUri = uri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    override fun build() = ContentPayload(clip!!, source, linkUri, extras)
}

object ContentReceivers {
    /** What the view did not take, or null when it took everything. */
    fun performReceiveContent(view: ContentReceivingView, payload: ContentPayload): ContentPayload? {
        if (Build.VERSION.SDK_INT < 31) return if (view.take(payload.clip)) null else payload
        val info = ContentInfo.Builder(payload.clip, payload.source).setLinkUri(payload.linkUri).setExtras(payload.extras).build()
        return view.performReceiveContent(info)?.let { ContentPayload(it.clip, it.source, it.linkUri, it.extras) }
    }
}
