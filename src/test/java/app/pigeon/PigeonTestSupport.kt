package app.pigeon

import com.example.kxy_flutter_app.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import org.robolectric.Robolectric

/**
 * Starts the Flutter-version activity: its onCreate makes the engine and the registrant attaches the plugins. The
 * activity gets a real activity context (as on a device), so it is associated with a display.
 */
fun startFlutterActivity(): MainActivity {
    val key = "robolectric.createActivityContexts"
    val old = System.setProperty(key, "true")
    try {
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    } finally {
        if (old == null) System.clearProperty(key) else System.setProperty(key, old)
    }
}

val MainActivity.messenger: BinaryMessenger get() = flutterEngine!!.dartExecutor.binaryMessenger

inline fun <reified T> MainActivity.plugin(): T = flutterEngine!!.plugins.filterIsInstance<T>().single()

/** Plays Dart: sends [message] on [channel] and returns the reply ("no reply" if none came). */
fun BinaryMessenger.call(channel: String, message: Any?): Any? {
    var reply: Any? = "no reply"
    send(channel, message) { reply = it }
    return reply
}
