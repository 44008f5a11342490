/*
 * Sends the device's preferred locales over a platform channel and turns language tags into Locale
 * objects. The constructor installs a callback on the channel. pushLocales flattens a
 * Configuration's locale list, in preference order, and sends it as "setLocale" with no result
 * callback.
 */
package locale;

import channels.ChannelBinding;

import handlers.LocaleCallback;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleConfigurator {
    public final ChannelBinding channel;
    public final Context context;

    public LocaleConfigurator(Context context, ChannelBinding channelBinding) {
        this.context = context;
        this.channel = channelBinding;
        channelBinding.messageHandler = new LocaleCallback(10, this);
    }

    public final void pushLocales(Configuration configuration) {
        ArrayList<Locale> preferredLocales = new ArrayList<>();
        LocaleList locales = configuration.getLocales();
        int size = locales.size();
        for (int i = 0; i < size; i++) {
            preferredLocales.add(locales.get(i));
        }

        // Four entries per locale, with empty strings for absent parts, so en-US yields "en",
        // "US", "", "".
        ArrayList<String> localeInfo = new ArrayList<>();
        for (Locale locale : preferredLocales) {
            localeInfo.add(locale.getLanguage());
            localeInfo.add(locale.getCountry());
            localeInfo.add(locale.getScript());
            localeInfo.add(locale.getVariant());
        }
        this.channel.nativeChannel.invoke("setLocale", localeInfo, null);
    }

    public static Locale parseLocale(String languageTag) {
        Locale.Builder builder = new Locale.Builder();
        // Underscores count as hyphens: "zh_Hant_TW" gives language zh, script Hant and region TW,
        // while "en-US" skips the script step.
        String[] parts = languageTag.replace('_', '-').split("-");
        builder.setLanguage(parts[0]);

        int index = 1;

        if (parts.length > 1 && parts[1].length() == 4) {
            builder.setScript(parts[1]);
            index = 2;
        }

        // Only a 2- or 3-character part right after the language or script becomes the region; any
        // later parts are ignored.
        if (parts.length > index &&
                parts[index].length() >= 2 &&
                parts[index].length() <= 3) {
            builder.setRegion(parts[index]);
        }

        return builder.build();
    }
}
