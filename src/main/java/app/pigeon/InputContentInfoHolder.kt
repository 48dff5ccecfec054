package app.pigeon

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import content.ContentInfoBuilder
import content.ContentPayload
import inputcontent.InputContentSource

/**
 * Holds the content an input method committed ([content], an InputContentSource); made from a clip and its
 * source it is the API 31 payload builder.
 */
class InputContentInfoHolder private constructor(val content: Any?, private val clip: ClipData?, private val source: Int) : ContentInfoBuilder {
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    constructor(content: InputContentSource) : this(content, null, 0)

    constructor(clip: ClipData, source: Int) : this(null, clip, source)

    override fun setLinkUri(uri: Uri?) {
        linkUri = uri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    override fun build() = ContentPayload(clip!!, source, linkUri, extras)
}
