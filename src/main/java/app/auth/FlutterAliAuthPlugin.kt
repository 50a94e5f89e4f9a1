/*
 * Bridges a Flutter method channel to an AuthTask account-authorization request on Android.
 * Attaching to the engine registers the channel handler. The activity lifecycle callbacks hold the
 * current activity and clear it whenever it detaches. A "getAuth" call passes its url argument to
 * AuthTask, whose callback goes through onAuthResult. That method logs the outcome with the auth
 * code masked and replies to Dart with a map holding the extracted auth code, or with null if no
 * activity is attached by then.
 */
package app.auth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import authsdk.AuthTask
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

class FlutterAliAuthPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    private lateinit var channel: MethodChannel
    /**
     * Set by the attach and reattach callbacks and cleared on every detach; onAuthResult reads it
     * at callback time, so a result arriving after detachment replies null.
     */
    private var activity: Context? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_ali_authentication_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getAuth" -> {
                // The url argument is required; if it is missing this throws before any AuthTask
                // is created.
                val url = call.argument<String>("url")!!
                val params =
                    mapOf<String, String>("url" to url)
                AuthTask(activity as Activity?).execute(
                    "__alipaysdkxjxb__",
                    AuthTask.AuthType.AccountAuth,
                    params,
                    { resultCode, memo, data ->
                        onAuthResult(result, resultCode, memo, data)
                    },
                    true
                )
            }
            "faceVerify" -> {
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private fun onAuthResult(result: MethodChannel.Result, code: Int, msg: String?, data: Bundle?) {
        if (activity != null) {
            Log.d("value=", "结果码 ${code} 结果信息${msg} 结果数据${bundleToString(data)}")
            // For example, a bundle holding auth_code=abc sends the map {auth_code: abc} back to
            // Dart.
            result.success(mapOf("auth_code" to extractAuthCode(data)))
        } else {
            result.success(null)
        }
    }

    private fun bundleToString(bundle: Bundle?): String {
        val builder = StringBuilder()

        if (bundle == null) return "null"

        for (key in bundle.keySet()) {
            // the auth code is a credential and is kept out of the log
            val value = if (key == "auth_code") "***" else bundle.get(key)
            // Each entry is written as key=>value followed by a comma, so a non-empty result ends
            // with a trailing comma.
            builder.append(key).append("=>").append(value).append(",")
        }

        return builder.toString()
    }

    private fun extractAuthCode(bundle: Bundle?): String {
        // A null bundle gives the text "null", while a bundle without an auth_code key gives an
        // empty string.
        if (bundle == null) return "null"

        var authCode = ""


        // Bundle keys are unique, so at most one iteration matches and sets authCode.
        for (key in bundle.keySet()) {
            if (key == "auth_code") {
                authCode = bundle.get(key) as String
            }
        }

        return authCode
    }
}
