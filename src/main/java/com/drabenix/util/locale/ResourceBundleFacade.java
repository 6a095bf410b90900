/*
 * Loads the English activation bundle once and serves its texts by key; getValue throws
 * MissingResourceException for a key the bundle lacks.
 */
package com.drabenix.util.locale;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * One shared access point to the activation texts in com/drabenix/util/locale/activation_en.properties.
 */
public class ResourceBundleFacade {

	private static final String BUNDLE_NAME = "com.drabenix.util.locale.activation";

	private static ResourceBundleFacade m_instance;

	private final ResourceBundle m_bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);

	/**
	 * Synchronized so that concurrent first calls create one instance only; every later call
	 * returns that same one.
	 */
	public static synchronized ResourceBundleFacade getInstance() {
		if (m_instance == null) {
			m_instance = new ResourceBundleFacade();
		}
		return m_instance;
	}

	public String getValue(String key) {
		return m_bundle.getString(key);
	}

	public Locale getLocale() {
		return m_bundle.getLocale();
	}
}
