package com.dorrono.ecsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;

import java.util.List;
import java.util.Locale;

/**
 * Applies the app language: the device language, unless the active organization allows only other
 * languages, in which case its first allowed language is used.
 */
public class ECLocaleManager {

    public ECLocaleManager(Context context) {
    }

    /**
     * Returns the context with the chosen locale applied; the default locale is set to it too.
     */
    public Context setLocale(Context context) {
        Locale locale = getDeviceLocale();
        ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(context);
        if (shouldRestrictLanguageIfNeeded(activeOrg)) {
            // get(0) is valid because the restriction is only true for a non-empty list whose
            // first entry is not blank. Underscores become hyphens for the language tag, e.g.
            // "pt_BR" becomes "pt-BR".
            locale = Locale.forLanguageTag(activeOrg.getAllowedLanguages().get(0).trim().replace('_', '-'));
        }

        // Also set as the default so Locale.getDefault() users, such as phone number formatting,
        // follow the chosen locale.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The passed context is left unchanged, so callers must use the returned one.
        return context.createConfigurationContext(configuration);
    }

    /**
     * True when the organization names allowed languages and the device language is not one of
     * them.
     */
    public static boolean shouldRestrictLanguageIfNeeded(ECOrganizationData organization) {
        if (organization == null) {
            return false;
        }

        List<String> allowed = organization.getAllowedLanguages();
        // An empty list or a blank first entry means no restriction.
        if (allowed.isEmpty() || allowed.get(0).trim().isEmpty()) {
            return false;
        }

        String deviceLanguage = getDeviceLocale().getLanguage();
        for (String language : allowed) {
            // Only the language is compared, so an allowed "en_GB" matches a device in en-US.
            if (Locale.forLanguageTag(language.trim().replace('_', '-')).getLanguage().equals(deviceLanguage)) {
                return false;
            }
        }
        return true;
    }

    private static Locale getDeviceLocale() {
        // The system resources keep the device setting and are unaffected by locales applied to
        // app contexts.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }
}
