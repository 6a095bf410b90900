/*
 * Runs the command-line options through Console and compares the printed text with bundle texts,
 * with no activation server running. Each test first deletes tllicense.properties and the output
 * file, so the licence starts without a product key; tests that need one install it with
 * License.setProductKey. Options given with -o also write key=value lines to out.properties, which
 * written reads back. The interactive mode -s is fed typed lines covering a bare product id,
 * another product's key, phone activation and the quit word.
 */
package com.drabenix.activation.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.server.license.License;
import com.drabenix.util.locale.ResourceBundleFacade;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The command-line jobs with no activation server running. The working directory lies under
 * target/, and each test starts with no product key installed.
 */
class CommandLineTest {

	/**
	 * Parses under ProductKey as product id 10001, licence type P (Permanent) and product type E;
	 * the tests treat 10001 as this product.
	 */
	static final String KEY = "10001-PE3X9-ABCDE-12345-Z9Z9Z";

	/**
	 * Same shape as KEY but with product id 20002, so it parses yet belongs to another product.
	 */
	static final String OTHER_PRODUCT_KEY = "20002-PE3X9-ABCDE-12345-Z9Z9Z";

	/**
	 * Prefix of most failure lines: the failure text, a colon and a space.
	 */
	static final String FAILED = text("activation_failed_msg") + ": ";

	static final Path OUT = Paths.get("out.properties");

	static String text(String key) {
		return ResourceBundleFacade.getInstance().getValue(key);
	}

	static String written() throws Exception {
		return new String(Files.readAllBytes(OUT));
	}

	@BeforeEach
	void noKeyInstalled() throws Exception {
		Files.deleteIfExists(Paths.get("tllicense.properties"));
		Files.deleteIfExists(OUT);
	}

	@Test
	void unknownOptionPrintsUsage() throws Exception {
		assertEquals(text("activation_usage_out") + "\n" + text("activation_interactMode_out") + "\n"
				+ text("activation_guiMode_out") + "\n", Console.run("-x"));
	}

	@Test
	void licenseTypeIsTheInstalledKeys() throws Exception {
		assertEquals(text("activation_licenseTypeFailured_out") + "\n", Console.run("-t"));
		new License().setProductKey(KEY);
		assertEquals("Permanent\n", Console.run("-t"));
	}

	@Test
	void installationIdOfAKeyOfThisProduct() throws Exception {
		// The installation id is six groups of five digits, and -o also writes it as
		// installationID.
		String id = Console.run("-i", KEY, "-o", OUT.toString()).trim();
		assertTrue(id.matches("\\d{5}(-\\d{5}){5}"), id);
		assertEquals("installationID=" + id, written());
		// Lower-case input gives the same id, so the key's case does not matter; changing only the
		// last character gives a different id.
		assertEquals(id + "\n", Console.run("-i", KEY.toLowerCase()));
		assertFalse(Console.run("-i", "10001-PE3X9-ABCDE-12345-Z9Z9Y").contains(id));
		assertEquals(text("activation_invalidProdkey_out") + " " + OTHER_PRODUCT_KEY + "\n", Console.run("-i", OTHER_PRODUCT_KEY));
		// A key cut to two groups is reported with the text as the user gave it.
		assertEquals(text("activation_invalidProdkey_out") + " 10001-PE3X9\n", Console.run("-i", "10001-PE3X9"));
	}

	@Test
	void activationByPhoneCodeIsRefused() throws Exception {
		String refusal = FAILED + text("activation_invalidActivationKey_out");
		// A twelve-digit code and an empty code get the same refusal, which -o writes as message=.
		assertEquals(refusal + "\n", Console.run("-p", KEY, "123456789012", "-o", OUT.toString()));
		assertEquals("message=" + refusal, written());
		assertEquals(refusal + "\n", Console.run("-p", KEY, ""));
		// A malformed key fails on length, and another product's key as invalid, each printed with
		// the failure prefix.
		assertEquals(FAILED + text("activation_invalidKeyLen_out") + "\n", Console.run("-p", "10001-PE3X9", "1234"));
		assertEquals(FAILED + text("activation_invalidKey_out") + "\n", Console.run("-p", OTHER_PRODUCT_KEY, "1234"));
	}

	@Test
	void activationByInternetWithNoServerIsAConnectionFailure() throws Exception {
		assertEquals(FAILED + text("activation_conn_failure_msg") + "\n", Console.run("-v", KEY));
	}

	@Test
	void remainingTimeIsZero() throws Exception {
		assertEquals("0\n", Console.run("-r", "-o", OUT.toString()));
		// With no key installed, the licence type reads UndefinedLicType and the licence counts as
		// expired.
		assertEquals(String.join(System.lineSeparator(), "licenseType=UndefinedLicType", "remainingTime=0", "isLicenseExpired=true"), written());
	}

	@Test
	void notActivated() throws Exception {
		new License().setProductKey(KEY);
		assertEquals("false\n", Console.run("-isactivated"));
	}

	@Test
	void interactiveModeActivatesByPhone() throws Exception {
		// Typed lines in order: a bare product id, another product's key, this key, then a phone
		// activation code; with no server the session falls back to phone after the connection
		// failure.
		String session = Console.typed("10001\n" + OTHER_PRODUCT_KEY + "\n" + KEY + "\n1234-5678\n", "-s");
		String id = Console.run("-i", KEY).trim();
		assertTrue(session.contains(FAILED + text("activation_invalidKey_out") + "\n"));
		assertTrue(session.contains(text("activation_conn_failure_msg") + "\n" + text("activation_internetDisable_msg")));
		// The installation id shown in the session equals the one -i gives for the same key.
		assertTrue(session.contains(text("activation_byPhoneStep2_label") + "\n     " + id + "\n" + text("activation_byPhoneStep3_label")));
		assertTrue(session.endsWith(FAILED + text("activation_invalidActivationKey_out") + "\n"), session);
	}

	@Test
	void quitWordEndsInteractiveMode() throws Exception {
		assertTrue(Console.typed("QUIT\n", "-s").endsWith(text("activation_productKeyUsage_msg") + " #####-#####-#####-#####-#####\n"));
		// quit is matched in any case; typed after a key, it stops the session at the phone step's
		// third label.
		assertTrue(Console.typed(KEY + "\nquit\n", "-s").endsWith(text("activation_byPhoneStep3_label") + "\n"));
	}
}
