// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (with MethodChannel's envelope): channels carry
// decoded values, not bytes. A message goes to the handler registered for its channel, on the calling thread, and the
// handler's reply goes back to the sender; without a handler (or if it throws) the sender gets null, as when Flutter
// finds no listener. Both sides share one table: the platform registers its handlers, whoever plays Dart registers its.
package io.flutter.plugin.common

import android.util.Log
import channel.ChannelCallHandler
import channel.ChannelMessageHandler
import channel.ChannelMethodCall
import channel.ChannelReply
import replies.MessageReply
import results.ChannelResult

class BinaryMessenger {
    private val handlers = HashMap<String, ChannelMessageHandler>()

    fun setMessageHandler(channel: String, handler: ChannelMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun send(channel: String, message: Any?, callback: ChannelReply?) {
        val handler = handlers[channel]
        if (handler == null) {
            callback?.removeStrongReference(null)
            return
        }
        try {
            handler.handleMethodCall(message, MessageReply { callback?.removeStrongReference(it) })
        } catch (e: RuntimeException) {
            Log.e("BinaryMessenger", "Uncaught exception in handler of channel $channel", e)
            callback?.removeStrongReference(null)
        }
    }

    /** A method channel: the message is a [ChannelMethodCall]; the reply is [result], [code, message, details] or null (not implemented). */
    fun setMethodCallHandler(channel: String, handler: ChannelCallHandler?) {
        setMessageHandler(channel, handler?.let { h ->
            ChannelMessageHandler { message, reply ->
                h.getAppSignature(message as ChannelMethodCall, object : ChannelResult {
                    override fun success(result: Any?) = reply.reply(listOf(result))
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply.reply(listOf(errorCode, errorMessage, errorDetails))
                    override fun notImplemented() = reply.reply(null)
                })
            }
        })
    }
}
