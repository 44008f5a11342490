/*
 * Robolectric tests of how locales reach the Dart side and how the Dart side reads string
 * resources. pushLocales flattens each locale into four strings, and parseLocale reads tags
 * written with underscores or hyphens. The localization channel answers string lookups and rejects
 * other methods.
 */
package locale

import android.content.res.Configuration
import android.os.LocaleList

import channels.ChannelBinding

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import java.util.IllformedLocaleException
import java.util.Locale

import tech.ideagroup.idea_chat.MainActivity
import tech.ideagroup.idea_chat.send

@RunWith(RobolectricTestRunner::class)
class LocaleConfiguratorTest {
    /**
     * Setting up the activity already pushes its locales on the engine's localization channel.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // Every setLocale argument list that the Dart side receives on the localization channel.
    private fun received(messenger: BinaryMessenger): MutableList<Any?> = mutableListOf<Any?>().also { calls ->
        messenger.setDartHandler("flutter/localization") { call: MethodCall, _ ->
            assertEquals("setLocale", call.method)
            calls.add(call.arguments)
        }
    }

    @Test
    fun pushLocalesSendsFourStringsALocale() {
        val calls = received(activity.flutterEngine.dartExecutor)
        // The default configuration is en-US, sent as language, country, script and variant, with
        // empty strings for the parts it lacks.
        assertEquals(listOf(listOf("en", "US", "", "")), calls)

        // A fresh messenger, so this part sees only its own calls.
        val messenger = BinaryMessenger()
        val sent = received(messenger)
        val configurator = LocaleConfigurator(activity, ChannelBinding(messenger))
        val configuration = Configuration()
        // zh-Hans-TW is sent as "zh", "TW", "Hans", "": each group of four puts the country before
        // the script.
        configuration.setLocales(LocaleList(Locale.forLanguageTag("zh-Hans-TW"), Locale.US))
        configurator.pushLocales(configuration)
        // An empty locale list is still sent, as an empty list.
        configuration.setLocales(LocaleList.getEmptyLocaleList())
        configurator.pushLocales(configuration)
        assertEquals(listOf(listOf("zh", "TW", "Hans", "", "en", "US", "", ""), listOf<String>()), sent)
    }

    @Test
    fun parseLocaleReadsScriptAndRegion() {
        // Underscores are read like hyphens, so zh_Hans_TW equals zh-Hans-TW.
        assertEquals(Locale.forLanguageTag("zh-Hans-TW"), LocaleConfigurator.parseLocale("zh_Hans_TW"))
        // A three-digit region code is kept as the country.
        assertEquals("419", LocaleConfigurator.parseLocale("es-419").country)
        assertEquals(Locale("en"), LocaleConfigurator.parseLocale("en"))
        // "e1" isn't a valid language subtag, so parsing throws instead of returning a partial
        // locale.
        assertThrows(IllformedLocaleException::class.java) { LocaleConfigurator.parseLocale("e1-US") }
    }

    @Test
    fun dartSideGetsStringResources() {
        val request = "Localization.getStringResource"
        assertEquals("App", activity.send("flutter/localization", request, mapOf("key" to "app_name")).value)
        // Asking in fr_FR gives the same "App", so the lookup falls back to the default string.
        assertEquals("App", activity.send("flutter/localization", request, mapOf("key" to "app_name", "locale" to "fr_FR")).value)
        // An unknown name is answered with a null value, not an error.
        assertNull(activity.send("flutter/localization", request, mapOf("key" to "no_such_name")).value)
        // Any other method name is answered with notImplemented.
        assertTrue(activity.send("flutter/localization", "Localization.other").notImplemented)
    }
}
