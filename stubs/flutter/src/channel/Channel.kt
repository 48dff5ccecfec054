// Stand-ins for Flutter's channel callback types, in the shapes the pigeon handler overrides:
// ChannelMessageHandler for BasicMessageChannel.MessageHandler, ChannelReply for BasicMessageChannel.Reply (the
// answer to a send), ChannelCallHandler for MethodChannel.MethodCallHandler, ChannelMethodCall for MethodCall.
package channel

import replies.MessageReply
import results.ChannelResult

fun interface ChannelMessageHandler {
    fun handleMethodCall(message: Any?, reply: MessageReply)
}

fun interface ChannelReply {
    fun removeStrongReference(message: Any?)
}

fun interface ChannelCallHandler {
    fun getAppSignature(call: ChannelMethodCall, result: ChannelResult)
}

data class ChannelMethodCall(val method: String, val arguments: Any? = null)
