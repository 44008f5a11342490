/*
 * Answers Flutter method-channel calls, choosing which set of methods to serve by handlerId.
 * Handler 0 serves only "pending", handing the activity's pendingPayload to Dart once. Any other
 * id serves update support: network state, app build info, checks on the install-unknown-apps
 * permission, and launching the system installer on a downloaded APK. Each reply goes through
 * result as success, error or notImplemented. An exception in the non-zero branch comes back as a
 * "native_error" reply.
 */
package app.update

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.FileProvider

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

import tech.ideagroup.idea_chat.MainActivity

import text.TextLimits

class UpdateMethodHandler(
    private val activity: MainActivity,
    private val handlerId: Int,
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (handlerId) {
            0 -> {
                if (call.method == "pending") {
                    // The payload is sent and then cleared, so it is consumed once and a later
                    // "pending" call gets null.
                    result.success(activity.pendingPayload)
                    activity.pendingPayload = null
                } else {
                    result.notImplemented()
                }
            }
            else -> try {
                when (call.method) {
                    "network" -> {
                        // getActiveNetwork can return null, giving null capabilities; then "wifi"
                        // and "online" both fall back to false.
                        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE)
                            as ConnectivityManager
                        val caps = cm.getNetworkCapabilities(cm.getActiveNetwork())
                        result.success(mapOf(
                            "wifi" to (caps?.let {
                                // Ethernet is reported under the "wifi" key as well, so a wired
                                // connection counts the same as Wi-Fi to the caller.
                                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            } ?: false),
                            "metered" to cm.isActiveNetworkMetered,
                            "online" to (caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                ?: false),
                        ))
                    }
                    "info" -> {
                        val pi = activity.packageManager.getPackageInfo(activity.packageName, 0)
                        // longVersionCode exists only from API 28 (P); older devices read the
                        // deprecated int versionCode, widened to Long.
                        val build = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            pi.longVersionCode
                        } else {
                            @Suppress("DEPRECATION") pi.versionCode.toLong()
                        }
                        // build.toInt() keeps only the low 32 bits of the long version code, so a
                        // value above Int.MAX_VALUE would wrap to a negative or smaller number.
                        result.success(mapOf(
                            "build" to build.toInt(),
                            "version" to (pi.versionName ?: ""),
                            "model" to TextLimits.limit(60, "${Build.MANUFACTURER} ${Build.MODEL}"),
                            "os" to "Android ${Build.VERSION.RELEASE}",
                        ))
                    }
                    "canInstall" -> {
                        // Before Android O there is no per-app install permission to check, so
                        // older devices always report true.
                        val can = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                            || activity.packageManager.canRequestPackageInstalls()
                        result.success(can)
                    }
                    "openInstallSettings" -> {
                        // Below O no settings screen is opened, yet the call still replies true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startActivity(
                                Intent(
                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:${activity.packageName}"),
                                )
                            )
                        }
                        result.success(true)
                    }
                    "installApk" -> {
                        val path = call.argument<String>("path")
                        // A missing "path" argument is a caller error, reported as "bad_args"
                        // rather than thrown.
                        if (path == null) {
                            result.error("bad_args", "path missing", null)
                        } else {
                            val file = File(path)
                            if (!file.isFile) {
                                result.error("no_file", "The downloaded file is missing", null)
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && !activity.packageManager.canRequestPackageInstalls()
                            ) {
                                // A missing permission is returned as a success string, not an
                                // error, so the caller can tell it apart from a real failure.
                                result.success("need_permission")
                            } else {
                                // The authority is the package name plus ".updates". It must match
                                // a FileProvider declared in the manifest, and the file must lie
                                // under that provider's paths; otherwise getUriForFile throws and
                                // the catch below replies "native_error".
                                val uri = FileProvider.getUriForFile(
                                    activity, "${activity.packageName}.updates", file
                                )
                                // The installer runs in its own task and needs read access to the shared file.
                                activity.startActivity(
                                    Intent(Intent.ACTION_VIEW)
                                        .setDataAndType(uri, "application/vnd.android.package-archive")
                                        .addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                or Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        )
                                )
                                result.success("started")
                            }
                        }
                    }
                    else -> result.notImplemented()
                }
            } catch (e: Exception) {
                // e.message can be null, so the error may reach Dart with only its "native_error"
                // code.
                result.error("native_error", e.message, null)
            }
        }
    }
}
