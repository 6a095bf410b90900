package com.drabenix.server.module.productkey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drabenix.error.license.ProductKeyException;

import org.junit.jupiter.api.Test;

class ProductKeyTest {

	@Test
	void readsProductIdAndLicenseTypeInEitherCase() throws Exception {
		ProductKey key = new ProductKey("10001-ts3x9-abcde-12345-z9z9z");
		assertEquals("10001", key.getProductId());
		assertEquals("Trial", key.getLicenseType());
		assertEquals("Subscription", new ProductKey("10001-SP3X9-ABCDE-12345-Z9Z9Z").getLicenseType());
		assertEquals("Permanent", new ProductKey("00042-PE3X9-ABCDE-12345-Z9Z9Z").getLicenseType());
	}

	@Test
	void refusesEachMalformedPart() {
		String[] refused = {
				null,
				"",
				"10001-TS3X9-ABCDE-12345",          // four groups
				"10001-TS3X9-ABCDE-12345-Z9Z9",     // a short group
				"10001-TS3X9-ABCDE-12345-Z9Z9Z9",   // a long group
				"10001 TS3X9-ABCDE-12345-Z9Z9Z",    // another separator
				"10001-TS3X9-AB#DE-12345-Z9Z9Z",    // a sign in a group
				"1000A-TS3X9-ABCDE-12345-Z9Z9Z",    // a letter in the product id
				"10001-XS3X9-ABCDE-12345-Z9Z9Z",    // an unknown licence type
				"10001-TX3X9-ABCDE-12345-Z9Z9Z" };  // an unknown product type
		for (String key : refused) {
			assertThrows(ProductKeyException.class, () -> new ProductKey(key), String.valueOf(key));
		}
	}
}
