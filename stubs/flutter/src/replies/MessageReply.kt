// Stand-in for Flutter's BasicMessageChannel.Reply as a handler receives it: called once with the encoded answer.
package replies

fun interface MessageReply {
    fun reply(reply: Any?)
}
