/*
 * Robolectric tests of the launch and update channels that MainActivity registers. They cover the
 * one-time launch payload, network state, device info, the install permission and its settings
 * screen, and APK installation. Each test starts the activity and shapes Android state through
 * Robolectric shadows. It then calls the channel as Dart would and checks the Reply.
 */
package tech.ideagroup.idea_chat

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.provider.Settings

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The optional intent lets a test supply launch extras before onCreate reads them.
     */
    private fun start(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun update(activity: MainActivity, method: String, arguments: Any? = null) =
        activity.send("app/update", method, arguments)

    @Test
    fun pendingHandsOutThePayloadOnce() {
        val activity = start(Intent().putExtra("payload", "chat:42"))
        assertEquals("chat:42", activity.send("app/launch", "pending").value)
        // The second call gets null because the first one already handed the payload out.
        assertNull(activity.send("app/launch", "pending").value)
        // network belongs to the update channel, so the launch channel reports it as
        // notImplemented.
        assertTrue(activity.send("app/launch", "network").notImplemented)
    }

    /**
     * Sets the active network's type and transport, or clears the active network when type is
     * null.
     */
    private fun network(activity: MainActivity, type: Int?, transport: Int) {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (type == null) {
            shadowOf(cm).setActiveNetworkInfo(null)
            return
        }
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are tied to the active network, so lookups by that network find them.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun networkReportsWifiMeteredAndOnline() {
        val activity = start()
        network(activity, ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI)
        // Wi-Fi is reported as wifi and unmetered.
        assertEquals(mapOf("wifi" to true, "metered" to false, "online" to true), update(activity, "network").value)
        network(activity, ConnectivityManager.TYPE_ETHERNET, NetworkCapabilities.TRANSPORT_ETHERNET)
        // Ethernet is reported exactly like Wi-Fi.
        assertEquals(mapOf("wifi" to true, "metered" to false, "online" to true), update(activity, "network").value)
        network(activity, ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR)
        // Cellular is reported as metered and not wifi.
        assertEquals(mapOf("wifi" to false, "metered" to true, "online" to true), update(activity, "network").value)
        network(activity, null, 0)
        // With no active network, every flag is false.
        assertEquals(mapOf("wifi" to false, "metered" to false, "online" to false), update(activity, "network").value)
    }

    @Test
    fun infoGivesVersionModelAndOs() {
        ShadowBuild.setManufacturer("Maker")
        // An 80-character model name, to show how the reported model is shortened.
        ShadowBuild.setModel("M".repeat(80))
        val info = update(start(), "info").value as Map<*, *>
        assertEquals(1, info["build"])
        assertEquals("1.0.0", info["version"])
        // The result is 60 characters: "Maker " is 6 of them, followed by 54 of the 80 M's.
        assertEquals("Maker " + "M".repeat(54), info["model"])
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, info["os"])
    }

    @Test
    fun canInstallFollowsThePermissionAndSettingsOpen() {
        val activity = start()
        // canInstall follows whether the package manager allows install requests.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        assertEquals(false, update(activity, "canInstall").value)
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        assertEquals(true, update(activity, "canInstall").value)

        // openInstallSettings answers true and opens the unknown-sources settings screen for this
        // app's package.
        assertEquals(true, update(activity, "openInstallSettings").value)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, opened.action)
        assertEquals(Uri.parse("package:tech.ideagroup.idea_chat"), opened.data)
    }

    // FileProvider caches its roots per authority, so every installApk case stays in this method.
    @Test
    fun installApkChecksItsArgumentsThenStartsTheInstaller() {
        val activity = start()
        val apk = File(activity.cacheDir, "update.apk").apply { writeText("apk") }
        // Without a path argument, the call fails with "bad_args".
        assertEquals("bad_args", update(activity, "installApk", mapOf<String, Any>()).errorCode)
        // A path to a file that doesn't exist fails with "no_file".
        assertEquals("no_file", update(activity, "installApk", mapOf("path" to apk.path + ".gone")).errorCode)
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        // Without install permission, "need_permission" comes back as a success value, not as an
        // error.
        assertEquals("need_permission", update(activity, "installApk", mapOf("path" to apk.path)).value)

        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // With permission, the installer is started on a content URI for the cached file.
        assertEquals("started", update(activity, "installApk", mapOf("path" to apk.path)).value)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://tech.ideagroup.idea_chat.updates/cache/update.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The installer is launched as a new task and given read access to the URI so it can open
        // the file.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags)
        // uninstall isn't one of the update channel's methods.
        assertTrue(update(activity, "uninstall").notImplemented)
    }
}
