package com.drabenix.server.module.productkey;

import com.drabenix.error.license.ProductKeyException;

/**
 * A product key: five groups of five letters or digits joined by '-', letters in either case.
 * The first group is the product id, five digits. The first letter of the second group is the
 * licence type (T Trial, S Subscription, P Permanent), the second one the product type
 * (S Standard, P Professional, E Enterprise).
 */
public class ProductKey {

	private static final String KEY_FORMAT = "[0-9A-Za-z]{5}(-[0-9A-Za-z]{5}){4}";

	private String m_productId;

	private String m_licenseType;

	public ProductKey(String key) throws ProductKeyException {
		if (key == null || !key.matches(KEY_FORMAT)) {
			throw new ProductKeyException("Product key " + key + " is not five groups of five letters or digits joined by '-'");
		}
		m_productId = key.substring(0, 5);
		if (!m_productId.matches("[0-9]{5}")) {
			throw new ProductKeyException("Product id " + m_productId + " of product key " + key + " is not five digits");
		}
		m_licenseType = licenseTypeName(Character.toUpperCase(key.charAt(6)));
		if (m_licenseType == null) {
			throw new ProductKeyException("Licence type " + key.charAt(6) + " of product key " + key + " is not T, S or P");
		}
		if ("SPE".indexOf(Character.toUpperCase(key.charAt(7))) < 0) {
			throw new ProductKeyException("Product type " + key.charAt(7) + " of product key " + key + " is not S, P or E");
		}
	}

	private static String licenseTypeName(char letter) {
		switch (letter) {
			case 'T': return "Trial";
			case 'S': return "Subscription";
			case 'P': return "Permanent";
			default: return null;
		}
	}

	public String getProductId() {
		return m_productId;
	}

	public String getLicenseType() {
		return m_licenseType;
	}
}
