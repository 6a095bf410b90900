package com.drabenix.error.license;

import com.drabenix.error.TLException;

/**
 * Thrown for a product key that does not parse.
 */
public class ProductKeyException extends TLException {

	public ProductKeyException(String message) {
		super(message);
	}
}
