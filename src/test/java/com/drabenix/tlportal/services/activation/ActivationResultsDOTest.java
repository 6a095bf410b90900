/*
 * Checks how ActivationResultsDO.populate reads an activationresults document: the activation key
 * and error code come from their elements, and some codes get text from the resource bundle. Each
 * case starts from an object seeded with non-null strings, so the asserted nulls show that
 * populate clears fields whose element is missing or empty.
 */
package com.drabenix.tlportal.services.activation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drabenix.util.locale.ResourceBundleFacade;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

class ActivationResultsDOTest {

	/**
	 * Wraps the given elements in the root element and parses them with the JDK DOM parser, so
	 * each case lists only what it needs.
	 */
	private static ActivationResultsDO read(String elements) throws Exception {
		ActivationResultsDO results = new ActivationResultsDO("old code", "old error");
		results.populate(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<activationresults>" + elements + "</activationresults>").getBytes())));
		return results;
	}

	@Test
	void readsEachElementThatIsThere() throws Exception {
		ActivationResultsDO both = read("<activationkey>QUJD</activationkey><errorcode>301</errorcode>");
		assertEquals("QUJD", both.getActivationCode());
		assertEquals("301", both.getErrorCode());
		// The expected text is fetched under the same bundle key, so this holds whatever locale
		// the bundle resolves to.
		assertEquals(ResourceBundleFacade.getInstance().getValue("tlportal_activatedDifferentAccount"), both.getErrorString());

		ActivationResultsDO keyOnly = read("<activationkey>QUJD</activationkey>");
		assertEquals("QUJD", keyOnly.getActivationCode());
		assertNull(keyOnly.getErrorCode());
		assertNull(keyOnly.getErrorString());

		ActivationResultsDO codeOnly = read("<errorcode>305</errorcode>");
		assertNull(codeOnly.getActivationCode());
		assertEquals(ResourceBundleFacade.getInstance().getValue("tlportal_productkeyNotGeneratedByTL"), codeOnly.getErrorString());

		ActivationResultsDO empty = read("<activationkey/><errorcode></errorcode>");
		assertNull(empty.getActivationCode());
		assertNull(empty.getErrorCode());
	}

	@Test
	void codeOutsideTheMappedOnesHasNoText() throws Exception {
		assertNull(read("<errorcode>306</errorcode>").getErrorString());
	}
}
