package com.qihoo.gamecenter.paysdk.plugin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The login layer's text by StringResId, read from the UTF-8 table resource_lookup_strings.properties
 * beside this class. A key without an entry gives its name, never null.
 */
public final class ResourceLookup {

	private static final Properties TEXTS = new Properties();

	static {
		try (Reader in = new InputStreamReader(
				ResourceLookup.class.getResourceAsStream("resource_lookup_strings.properties"), StandardCharsets.UTF_8)) {
			TEXTS.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getString(StringResId key) {
		return TEXTS.getProperty(key.name(), key.name());
	}
}
