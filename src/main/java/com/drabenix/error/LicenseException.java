package com.drabenix.error;

/**
 * A licence failure with its code as text, for example "-303" for an invalid activation key.
 */
public class LicenseException extends TLException {

	private String m_code;

	public LicenseException(String code, String message) {
		super(message);
		m_code = code;
	}

	public String getCode() {
		return m_code;
	}
}
