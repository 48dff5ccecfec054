// Stand-in for the camera_android_camerax plugin's Kotlin side: CameraRegistrar (its ProxyApiRegistrar: the
// instance store, the context, the channel set-up, and the registry of handler holders), ProxyInstanceStore
// (the Pigeon instance manager), the API handlers whose constructors Dart calls (CameraApiHandler,
// PreviewApiHandler), the proxy objects they make (CameraControlCallback, CameraApiDelegate, PreviewCallback,
// PreviewSurface), CameraFlutterException (its FlutterError), InstanceReference, FetchTask (CameraX's
// LiveDataObservable fetch) and CameraHandlerHolder / CameraRegistry (activity-result listeners and their registry).
package cameraplugin

import adapters.FutureAdapters
import android.hardware.camera2.CaptureRequest
import android.util.Size
import app.pigeon.PigeonCallbackHandler
import futures.ListenableFuture
import io.flutter.plugin.common.BinaryMessenger
import java.util.Collections

class CameraRegistrar(messenger: BinaryMessenger, val context: Any?) {
    val instanceStore: Any = ProxyInstanceStore { id ->
        messenger.send(REMOVE_STRONG_REFERENCE, listOf(id), PigeonCallbackHandler(3, InstanceReference(id)))
    }
    val registry = CameraRegistry()
    val addHandler: (CameraHandlerHolder) -> Unit = PigeonCallbackHandler(16, PigeonCallbackHandler(17, registry))::registerHandler

    init {
        val camera = CameraApiHandler(this)
        val preview = PreviewApiHandler(this)
        CHANNELS.forEachIndexed { i, api ->
            val kind = i + 4
            messenger.setMessageHandler("$PREFIX.$api", PigeonCallbackHandler(kind, if (kind < 11) camera else preview))
        }
    }

    companion object {
        const val PREFIX = "dev.flutter.pigeon.camera_android_camerax"
        const val REMOVE_STRONG_REFERENCE = "$PREFIX.PigeonInternalInstanceManager.removeStrongReference"

        /** The channels of kinds 4 to 13, in order. */
        val CHANNELS = listOf(
            "CameraControlCallback.pigeon_defaultConstructor", "Range.pigeon_defaultConstructor",
            "Size.pigeon_defaultConstructor", "CaptureRequest.controlAELock",
            "CaptureRequestOptions.pigeon_defaultConstructor", "DisplayPointFactory.pigeon_defaultConstructor",
            "CameraApiDelegate.pigeon_defaultConstructor", "PreviewSurface.pigeon_defaultConstructor",
            "ResolutionSelection.pigeon_defaultConstructor", "PreviewCallback.pigeon_defaultConstructor",
        )

        fun register(holder: CameraHandlerHolder, registry: CameraRegistry) {
            registry.holders.add(holder)
        }
    }
}

/** Keeps Dart-created instances by id; remove() lets one go and tells the listener, which tells Dart. */
class ProxyInstanceStore(private val onFinalize: (Long) -> Unit) {
    private val instances = HashMap<Long, Any>()

    @Synchronized
    fun addInstance(instance: Any, identifier: Long) {
        require(identifier !in instances) { "Identifier has already been added: $identifier" }
        instances[identifier] = instance
    }

    @Synchronized
    fun getInstance(identifier: Long): Any? = instances[identifier]

    fun remove(identifier: Long): Any? {
        val instance = synchronized(this) { instances.remove(identifier) } ?: return null
        onFinalize(identifier)
        return instance
    }
}

data class InstanceReference(val identifier: Long)

class CameraFlutterException(val code: String, val errorMessage: String?, val details: Any?) : RuntimeException(errorMessage)

class CameraApiHandler(val registrar: CameraRegistrar) {
    companion object {
        /** The capture request options: an unmodifiable copy of the keys and values. */
        fun toCaptureRequestKeys(options: Map<CaptureRequest.Key<*>, Any?>): Any = Collections.unmodifiableMap(LinkedHashMap(options))
    }
}

class PreviewApiHandler(val registrar: CameraRegistrar)

class CameraControlCallback(val handler: CameraApiHandler)

class CameraApiDelegate(val kind: Int, val handler: CameraApiHandler)

class PreviewCallback(val handler: PreviewApiHandler)

class PreviewSurface(val size: Size)

interface CameraHandlerHolder

class CameraRegistry {
    val holders = mutableListOf<CameraHandlerHolder>()
}

/** An observable's fetch of its current value: [latest] is null until a value or an error is posted. */
class FetchTask(private val name: String) {
    @Volatile
    var latest: Result<Any?>? = null

    fun fetch(): ListenableFuture = FutureAdapters.getFuture(PigeonCallbackHandler(19, this))

    override fun toString() = name
}
