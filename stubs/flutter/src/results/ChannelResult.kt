// Stand-in for Flutter's MethodChannel.Result.
package results

interface ChannelResult {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    fun notImplemented()
}
