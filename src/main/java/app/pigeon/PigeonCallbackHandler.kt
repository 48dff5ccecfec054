/*
 * Routes many unrelated platform callbacks through one class: `kind` picks the behaviour and
 * `target` is cast to the object that behaviour works on, so a `kind` paired with the wrong
 * `target` type fails with a ClassCastException. Image-ready events either count and drain frames
 * into a queue or pass the latest image to a capture receiver. Committed input-method content is
 * wrapped as clip data and handed to a receiving view. Channel method calls decode an argument
 * list, build a platform object, register it in the proxy instance store under the Dart-supplied
 * identifier and always reply with a list. Task kinds store the given future completer on their
 * target for later resolution and return a label string describing the future.
 */
package app.pigeon

import adapters.FutureAdapters
import android.content.ClipData
import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.ContentInfo
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputConnection
import android.webkit.WebStorage
import camera.CameraInfoHandle
import camera.CameraRepository
import camera.ImageReaderHandle
import camera.ImageReadyListener
import cameraplugin.CameraApiDelegate
import cameraplugin.CameraApiHandler
import cameraplugin.CameraControlCallback
import cameraplugin.CameraFlutterException
import cameraplugin.CameraHandlerHolder
import cameraplugin.CameraRegistrar
import cameraplugin.CameraRegistry
import cameraplugin.FetchTask
import cameraplugin.InstanceReference
import cameraplugin.PreviewApiHandler
import cameraplugin.PreviewCallback
import cameraplugin.PreviewSurface
import cameraplugin.ProxyInstanceStore
import capture.CaptureImageReceiver
import channel.ChannelCallHandler
import channel.ChannelMessageHandler
import channel.ChannelMethodCall
import channel.ChannelReply
import com.example.kxy_flutter_app.MainActivity
import content.ContentInfoBuilder
import content.ContentReceivers
import content.LegacyContentInfoBuilder
import futures.CompleterResolver
import futures.FutureCompleter
import immediate.CompletedFutures
import inputcontent.InputContentSource
import pipeline.CaptureError
import pipeline.CaptureRequestInfo
import replies.MessageReply
import resolution.ResolutionInfo
import resolution.ResolutionSelection
import resolution.Rotation
import results.ChannelResult
import surface.SettableFutureHolder
import surface.SurfaceOutputEntry
import util.SharedHelpers
import viewfilter.ViewClassFilter
import webviewplugin.SslErrorCategory
import webviewplugin.WebViewApiHandler
import webviewplugin.WebViewCallback
import webviewplugin.WebViewPlatformSslError
import webviewplugin.WebViewStringCallback
import widget.ContentReceivingView

/**
 * Shared callback implementation; [kind] selects the behaviour and [target] is the object it acts on.
 */
class PigeonCallbackHandler(
    val kind: Int,
    val target: Any,
) : CompleterResolver,
    ImageReadyListener,
    ChannelMessageHandler,
    ChannelReply,
    ViewClassFilter,
    ChannelCallHandler
{
    // Casts target to an array of classes and returns true at the first class the view is an
    // instance of. An empty array gives false.
    override fun isInstanceOfAny(view: View): Boolean {
        for (clazz in target as Array<Class<*>>) {
            if (clazz.isInstance(view)) return true
        }
        return false
    }

    fun registerHandler(holder: CameraHandlerHolder) {
        // Unwraps two levels: target must be another PigeonCallbackHandler, and that handler's own
        // target must be the CameraRegistry passed on to the registrar.
        val cameraRegistry = (target as PigeonCallbackHandler).target as CameraRegistry
        CameraRegistrar.register(holder, cameraRegistry)
    }

    override fun onImageAvailable(reader: ImageReaderHandle) {
        // Only kind 1 treats target as an ImageReaderQueue. Every other kind treats it as a
        // CaptureImageReceiver.
        when (kind) {
            1 -> {
                val queue = target as ImageReaderQueue
                // The counter is raised under queue.lock so concurrent callbacks do not lose
                // increments. acquireImages is called after the lock is released.
                synchronized(queue.lock) {
                    queue.availableCount++
                }
                queue.acquireImages(reader)
            }
            else -> {
                val receiver = target as CaptureImageReceiver
                // A null image and an IllegalStateException lead to the same error message for the
                // current request. Only the cause differs: null in the first case, the caught
                // exception in the second. If there is no current request, the failure is not
                // reported.
                try {
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        receiver.processImage(image)
                    } else {
                        (receiver.currentRequest as CaptureRequestInfo?)?.let { request ->
                            receiver.sendError(CaptureError(request.requestId, ImageCaptureFailure("Failed to acquire latest image", null)))
                        }
                    }
                } catch (e: IllegalStateException) {
                    (receiver.currentRequest as CaptureRequestInfo?)?.let { request ->
                        receiver.sendError(CaptureError(request.requestId, ImageCaptureFailure("Failed to acquire latest image", e)))
                    }
                }
            }
        }
    }

    // Returns false only when the permission request fails. Otherwise it returns whether
    // performReceiveContent gave back null. The read-permission step runs only on API 25 and
    // above, and only when the grant flag bit is set in flags.
    fun commitContent(inputContentInfo: InputContentInfoHolder, flags: Int, opts: Bundle?): Boolean {
        var opts = opts
        val sdkInt = Build.VERSION.SDK_INT
        val builder: ContentInfoBuilder
        if (sdkInt >= 25 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (inputContentInfo.content as InputContentSource).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // Returning here means nothing is delivered to the view when the URI permission
                // could not be obtained.
                return false
            }
            val contentInfo = inputContentInfo.content.getInputContentInfo() as Parcelable
            // Bundle(it) copies the caller's bundle so the content-info extra is not written into
            // it. A null opts gets a new empty Bundle instead.
            opts = opts?.let { Bundle(it) } ?: Bundle()
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
        }
        // This cast is unconditional, so the content source type is required on every API level,
        // not only when the permission branch runs.
        val content = inputContentInfo.content as InputContentSource
        val data = ClipData(
            content.getDescription(),
            ClipData.Item(content.getContentUri())
        )
        // Source 2: the content comes from the input method.
        if (sdkInt >= 31) {
            // On API 31 and above, InputContentInfoHolder serves as the builder and takes the clip
            // and source in its constructor. Below that, LegacyContentInfoBuilder has the same two
            // values assigned as fields.
            builder = InputContentInfoHolder(data, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val legacyBuilder = LegacyContentInfoBuilder()
            builder = legacyBuilder
            legacyBuilder.clip = data
            legacyBuilder.source = ContentInfo.SOURCE_INPUT_METHOD
        }
        // The link URI and extras are applied after the builder is chosen, so both API paths get
        // them. When the permission branch was skipped, opts is still the caller's original bundle
        // and may be null.
        builder.setLinkUri(content.getLinkUri())
        builder.setExtras(opts)
        // Passes the built content to the target view, which must be a ContentReceivingView.
        return ContentReceivers.performReceiveContent(target as ContentReceivingView, builder.build()) == null
    }

    // Kind 3 uses the camera error type and channel name. Every other kind uses the webview ones.
    // A List reply with more than one entry is read as an error, a List of one or no entries
    // counts as success and does nothing, and a non-List reply (for example null) is treated as a
    // channel failure.
    override fun removeStrongReference(message: Any?) {
        when (kind) {
            3 -> {
                val identifier = (target as InstanceReference).identifier
                if (message is List<*>) {
                    if (message.size > 1) {
                        // Example: a reply of ["code", "msg", null] builds an exception with code
                        // "code", message "msg" and null details, then logs the identifier.
                        SharedHelpers.createFailure(CameraFlutterException(
                            message[0]!! as String,
                            message[1]!! as String,
                            message[2] as String?
                        ))
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier)
                    }
                } else {
                    // The channel-error branch uses an empty details string, unlike the reply
                    // branch, where details come from the third entry and may be null.
                    SharedHelpers.createFailure(
                        CameraFlutterException("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.", "")
                    )
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier)
                }
            }

            else -> {
                val identifier = (target as InstanceReference).identifier
                if (message is List<*>) {
                    if (message.size > 1) {
                        // Same reading of the reply as the kind 3 branch, but failures are wrapped
                        // in WebViewPlatformSslError.
                        SharedHelpers.createFailure(WebViewPlatformSslError(
                            message[0]!! as String,
                            message[1]!! as String,
                            message[2] as String?
                        ))
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier)
                    }
                } else {
                    SharedHelpers.createFailure(
                        WebViewPlatformSslError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.", "")
                    )
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier)
                }
            }
        }
    }

    // Every branch follows the same contract. It reads the argument list, usually with a Long
    // identifier first, builds one object, adds it to the instance store under that identifier,
    // and then sends exactly one reply before returning. On success the reply is listOf(null); on
    // any Throwable it is a three-entry error list.
    override fun handleMethodCall(message: Any?, reply: MessageReply) {
        when (kind) {
            4 -> {
                val handler = target as CameraApiHandler
                var result: List<Any?>
                // The argument casts sit before the try, so a wrong-typed or missing argument
                // throws out of the method rather than becoming an error reply.
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(CameraControlCallback(handler), identifierArg)

                    result = listOf(null)
                } catch (exception: Throwable) {
                    // A CameraFlutterException keeps its own code, message and details. Any other
                    // Throwable becomes [simple class name, toString(), cause plus stack trace].
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            5 -> {
                val handler = target as CameraApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                val lowerArg = args[1] as Long
                val upperArg = args[2] as Long
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(Range(lowerArg.toInt(), upperArg.toInt()), identifierArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            6 -> {
                val handler = target as CameraApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                val widthArg = args[1] as Long
                val heightArg = args[2] as Long
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(Size(widthArg.toInt(), heightArg.toInt()), identifierArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            7 -> {
                val handler = target as CameraApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(CaptureRequest.CONTROL_AE_LOCK, identifierArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            8 -> {
                val handler = target as CameraApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                // Unchecked cast of the map. Its contents are converted by toCaptureRequestKeys
                // inside the try, so a conversion failure becomes an error reply.
                val keysArg = args[1] as Map<CaptureRequest.Key<*>, Any?>
                try {
                    val newRequestOptions =
                        CameraApiHandler.toCaptureRequestKeys(keysArg)
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(newRequestOptions, identifierArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            9 -> {
                val handler = target as CameraApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                val cameraInfoArg = args[1] as CameraInfoHandle
                val widthArg = args[2] as Double
                val heightArg = args[3] as Double
                try {
                    val registrar = handler.registrar
                    val store = registrar.instanceStore as ProxyInstanceStore
                    // API 30 and above read the display from the context. Older levels ask the
                    // WindowManager for its default display. Context.getDisplay can throw for a
                    // context not tied to a display, and the catch turns that into an error reply.
                    val display: Display?
                    if (Build.VERSION.SDK_INT >= 30) {
                        display = (registrar.context as Context).display
                    } else {
                        display = ((registrar.context as Context).getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    }

                    if (display == null) {
                        // Example: with no display, the reply is ["IllegalStateException",
                        // "java.lang.IllegalStateException: A Display could not be retrieved.",
                        // "Cause: null, Stacktrace: ..."].
                        throw IllegalStateException("A Display could not be retrieved.")
                    }

                    // The Dart Doubles for width and height are narrowed to Float before building
                    // the factory.
                    val factory = DisplayPointFactory(
                        display,
                        cameraInfoArg,
                        widthArg.toFloat(),
                        heightArg.toFloat()
                    )

                    store.addInstance(factory, identifierArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            10 -> {
                val handler = target as CameraApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(CameraApiDelegate(0, handler), identifierArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }

                reply.reply(result)
                return
            }

            11 -> {
                val handler = target as PreviewApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                // The size arrives already decoded as a Size, so no Long conversion is needed
                // here, unlike kind 6.
                val sizeArg = args[1] as Size
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(
                        PreviewSurface(sizeArg), identifierArg
                    )
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            12 -> {
                val handler = target as PreviewApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                val surfaceProviderArg = args[1] as PreviewSurface?
                val resolutionFilterArg = args[2] as ResolutionInfo?
                val targetRotationArg = args[3] as Rotation?
                try {
                    val store = handler.registrar.instanceStore as ProxyInstanceStore
                    // A missing rotation falls back to Rotation.DEFAULT. The resolution filter and
                    // surface provider may be null and are passed through unchanged.
                    val resolutionSelection = ResolutionSelection((targetRotationArg ?: Rotation.DEFAULT), resolutionFilterArg, surfaceProviderArg)
                    store.addInstance(resolutionSelection, identifierArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }

                reply.reply(result)
                return
            }

            13 -> {
                val handler = target as PreviewApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val identifierArg = args[0] as Long
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(PreviewCallback(handler), identifierArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is CameraFlutterException) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            22 -> {
                val handler = target as WebViewApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val instanceIdArg = args[0] as Long
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(WebViewCallback(handler), instanceIdArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    // The webview branches treat WebViewPlatformSslError as the coded error type.
                    // A CameraFlutterException thrown here would fall to the generic three-entry
                    // form.
                    result = if (exception is WebViewPlatformSslError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            23 -> {
                val handler = target as WebViewApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val instanceIdArg = args[0] as Long
                val userAgentArg = args[1] as String
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(WebViewStringCallback(userAgentArg, handler), instanceIdArg)
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is WebViewPlatformSslError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            // Does not use target. It works only on the SslError from the arguments and replies
            // with a one-entry list holding a Boolean rather than null.
            24 -> {
                var result: List<Any?>
                val args = message as List<Any?>
                val instanceArg = args[0] as SslError
                val errorArg = args[1] as SslErrorCategory
                try {
                    var platformError: Int
                    // Maps each category to its SslError constant. Example: EXPIRED maps to
                    // SSL_EXPIRED, and the reply is [true] when that error is set on the instance.
                    when (errorArg) {
                        SslErrorCategory.DATE_INVALID -> platformError = SslError.SSL_DATE_INVALID
                        SslErrorCategory.CERT_INVALID -> platformError = SslError.SSL_INVALID
                        SslErrorCategory.UNTRUSTED -> platformError = SslError.SSL_UNTRUSTED
                        SslErrorCategory.IDMISMATCH -> platformError = SslError.SSL_IDMISMATCH
                        SslErrorCategory.NOTYETVALID -> platformError = SslError.SSL_NOTYETVALID
                        SslErrorCategory.EXPIRED -> platformError = SslError.SSL_EXPIRED
                        SslErrorCategory.UNKNOWN -> {
                            // UNKNOWN has no platform constant, so it throws. The catch turns this
                            // into ["IllegalArgumentException", ..., ...] with the category name
                            // in the message.
                            throw IllegalArgumentException("$errorArg doesn't represent a native value.")
                        }
                    else -> platformError = -1
                    }
                    // The result is computed inside the try, so an exception from hasError is also
                    // sent back as an error list.
                    result = listOf(instanceArg.hasError(platformError))
                } catch (exception: Throwable) {
                    result = if (exception is WebViewPlatformSslError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }

            else -> {
                // Registers the process-wide WebStorage singleton, so repeated calls add the same
                // object under each new identifier.
                val handler = target as WebViewApiHandler
                var result: List<Any?>
                val args = message as List<Any?>
                val instanceIdArg = args[0] as Long
                try {
                    (handler.registrar.instanceStore as ProxyInstanceStore).addInstance(
                        WebStorage.getInstance(), instanceIdArg
                    )
                    result = listOf(null)
                } catch (exception: Throwable) {
                    result = if (exception is WebViewPlatformSslError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(result)
                return
            }
        }
    }

    // Dispatches on the method name and answers each call exactly once: success with the
    // fingerprint, an "ERROR" error when the fingerprint is null, or notImplemented for any other
    // method name.
    override fun getAppSignature(call: ChannelMethodCall, result: ChannelResult) {
        val activity = target as MainActivity
        when (call.method) {
            "getAppSignatureSHA1" -> {
                // Asks the activity for a fingerprint using the "SHA1" algorithm name. A null
                // result means it could not be computed.
                val sha1 = activity.getSignatureFingerprint("SHA1")
                if (sha1 != null) {
                    result.success(sha1)
                } else {
                    result.error("ERROR", "Failed to get SHA1 signature", null)
                }
            }
            "getAppSignatureMD5" -> {
                // Same flow as the SHA1 branch, with the "MD5" algorithm name and its own error
                // message.
                val md5 = activity.getSignatureFingerprint("MD5")
                if (md5 != null) {
                    result.success(md5)
                } else {
                    result.error("ERROR", "Failed to get MD5 signature", null)
                }
            }
            else -> result.notImplemented()
        }
    }

    // Each kind either stores the completer on its target or passes it to a runnable that will
    // resolve it. The returned string is a label describing the future, and only kinds 19 and 28
    // include changing values in it.
    override fun runTask(completer: FutureCompleter): Any {
        when (kind) {
            0 -> {
                val task = target as ShutdownTask
                // The controller is shut down before the repository lock is taken, so this step is
                // not serialized with the camera bookkeeping below.
                task.controller.shutdown()
                val repo = task.cameraRepository
                val future = synchronized(repo.lock) {
                    if (repo.cameras.isEmpty()) {
                        // With no open cameras, an earlier pending deinit future is reused, or an
                        // already-completed null future is used when none exists.
                        repo.deinitFuture ?: CompletedFutures.nullFuture
                    } else {
                        var pending = repo.deinitFuture
                        if (pending == null) {
                            // Created at most once per pending deinit: a nested handler of kind 18
                            // stores its completer on the repository. That branch takes repo.lock
                            // again, and JVM monitors are reentrant, so if it runs on this thread
                            // it does not block.
                            pending = FutureAdapters.getFuture(PigeonCallbackHandler(18, repo))
                            repo.deinitFuture = pending
                        }
                        // The cameras are copied into releasingCameras before any release listener
                        // is attached. A listener that runs at once on the direct executor
                        // therefore already finds every camera in that set.
                        repo.releasingCameras.addAll(repo.cameras.values)
                        for (camera in repo.cameras.values) {
                            camera.release().addListener(TaskRunnable(15, repo, camera), SharedHelpers.directExecutor())
                        }
                        // Clearing the map means a later call sees no cameras and joins the
                        // existing deinitFuture instead of releasing anything twice.
                        repo.cameras.clear()
                        pending
                    }
                }
                // Runs after the chosen future finishes, on the task's own executor, passing the
                // outer completer so the shutdown future can be resolved.
                future.addListener(TaskRunnable(1, task, completer), task.executor)
                return "CameraX shutdownInternal"
            }

            18 -> {
                val repo = target as CameraRepository
                synchronized(repo.lock) {
                    // The completer is stored under the same lock that guards the camera map and
                    // deinitFuture, so it is published together with that state.
                    repo.deinitCompleter = completer
                }
                return "CameraRepository-deinit"
            }

            19 -> {
                val task = target as FetchTask
                // Moves the fetch work onto the main-thread executor. The label includes the
                // uptime at call time, for example "task [fetch@123456]", so repeated fetches get
                // distinct labels.
                SharedHelpers.mainThreadExecutor().execute(TaskRunnable(18, task, completer))
                return "$task [fetch@${SystemClock.uptimeMillis()}]"
            }

            28 -> {
                val holder = target as SettableFutureHolder
                // Stores the completer on the holder for later resolution. The label uses the
                // holder's hashCode, so it identifies which holder the future belongs to.
                holder.completer = completer
                return "SettableFuture hashCode: ${holder.hashCode()}"
            }

            else -> {
                // Any kind not listed above lands here and treats target as a SurfaceOutputEntry
                // whose close completer is replaced by this one.
                val output = target as SurfaceOutputEntry
                output.closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }
        }
    }
}
