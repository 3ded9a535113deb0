package com.qihoo.gamecenter.sdk.plugin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The plug-in's UI text by UiStringKey, read from the UTF-8 table ui_strings.properties beside this
 * class. Callers use three names for the one lookup: getString, resolve and get. It needs no
 * Context, so static initializers may call it. A key without an entry gives its name, never null.
 */
public final class StringResolver {

    private static final Properties TEXTS = new Properties();

    static {
        try (Reader in = new InputStreamReader(StringResolver.class.getResourceAsStream("ui_strings.properties"),
                StandardCharsets.UTF_8)) {
            TEXTS.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(UiStringKey key) {
        return TEXTS.getProperty(key.name(), key.name());
    }

    public static String resolve(UiStringKey key) {
        return getString(key);
    }

    public static String get(UiStringKey key) {
        return getString(key);
    }
}
