/*
 * Runs activation by Internet while ActivationServer, started once for the class, refuses every
 * key with the not-generated text. It covers the -v option with and without -o, a malformed key
 * and a foreign key, the interactive choice i, and the window's Next button, whose refusal shows
 * in a dialog after which the key card returns.
 */
package com.drabenix.activation.main;

import static com.drabenix.activation.main.CommandLineTest.FAILED;
import static com.drabenix.activation.main.CommandLineTest.KEY;
import static com.drabenix.activation.main.CommandLineTest.OTHER_PRODUCT_KEY;
import static com.drabenix.activation.main.CommandLineTest.OUT;
import static com.drabenix.activation.main.CommandLineTest.written;
import static com.drabenix.activation.main.Gui.button;
import static com.drabenix.activation.main.Gui.click;
import static com.drabenix.activation.main.Gui.clickForDialog;
import static com.drabenix.activation.main.Gui.showing;
import static com.drabenix.activation.main.Gui.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.tlportal.ActivationServer;

import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Activation by Internet with the activation server stand-in running, which refuses every key.
 */
class InternetActivationTest {

	/**
	 * The refusal the server's answer produces: the not-generated message followed by the support
	 * sentence.
	 */
	static final String REFUSAL = text("tlportal_productkeyNotGeneratedByTL") + " " + text("activation_yolinkDesktop_support_msg");

	@BeforeAll
	static void serve() throws Exception {
		// Started once, before any test of this class runs.
		ActivationServer.main(new String[0]);
	}

	@BeforeEach
	void noOutput() throws Exception {
		Files.deleteIfExists(OUT);
	}

	@Test
	void serverRefusesTheKey() throws Exception {
		assertEquals(FAILED + REFUSAL + "\n", Console.run("-v", KEY, "-o", OUT.toString()));
		assertEquals("message=" + FAILED + REFUSAL, written());
		// A five-digit key fails on length and another product's key as invalid, both with the
		// same failure prefix as the refusal.
		assertEquals(FAILED + text("activation_invalidKeyLen_out") + "\n", Console.run("-v", "10001"));
		assertEquals(FAILED + text("activation_invalidKey_out") + "\n", Console.run("-v", OTHER_PRODUCT_KEY));
	}

	@Test
	void interactiveModeAnsweringIActivatesByInternet() throws Exception {
		// Interactive input: the key, then i to pick Internet from the offered options.
		String session = Console.typed(KEY + "\ni\n", "-s");
		assertTrue(session.contains(text("activation_option_msg") + "\n\n" + text("activation_IResponse") + "\n" + text("activation_PResponse") + "\n"));
		assertTrue(session.endsWith(text("activation_viaInternet_out") + "\n" + FAILED + REFUSAL + "\n"), session);
	}

	@Test
	void windowOffersInternetAndShowsTheRefusal() throws Exception {
		JFrame frame = Gui.open();
		Gui.typeKey(frame, KEY);
		click(frame, "activation_screenActivate_btn");
		assertTrue(showing(frame, JLabel.class).stream().anyMatch(label -> label.getText().equals(text("activation_option_msg"))));
		// With a server running, the Internet choice is offered and comes preselected.
		assertTrue(button(frame, "activation_byInternet_radioBtn").isSelected());
		String shown = clickForDialog(frame, "activation_next_btn", JOptionPane.OK_OPTION);
		assertTrue(shown.startsWith(text("activation_failed_msg") + ": "), shown);
		assertTrue(shown.contains(FAILED + REFUSAL), shown);
		// The Activate button showing again means the window went back to the key card after the
		// dialog closed.
		assertNotNull(button(frame, "activation_screenActivate_btn"));
	}
}
