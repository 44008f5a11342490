/*
 * Looks up the app's string resources by name, optionally in another locale, through the
 * configurator's context. The kind given at construction is stored alongside the configurator.
 */
package handlers;

import android.content.Context;
import android.content.res.Configuration;

import locale.LocaleConfigurator;

public final class LocaleCallback {
    public final int kind;
    public final LocaleConfigurator configurator;

    public LocaleCallback(int kind, LocaleConfigurator configurator) {
        this.kind = kind;
        this.configurator = configurator;
    }

    /**
     * The app's string resource named key, in the locale of localeTag when one is given; null when
     * the app has no string of that name.
     */
    public String getStringResource(String key, String localeTag) {
        Context context = configurator.context;
        if (localeTag != null) {
            // Works on a copy of the current configuration, so the app's own resources keep their
            // locale and only the derived context sees the new one.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(LocaleConfigurator.parseLocale(localeTag));
            // The new context resolves resources against the changed locale and falls back to the
            // default strings where that locale has none.
            context = context.createConfigurationContext(configuration);
        }
        // getIdentifier returns 0 when no string resource has this name, for example
        // "no_such_name", which becomes the null result.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
