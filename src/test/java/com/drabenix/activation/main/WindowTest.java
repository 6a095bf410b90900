/*
 * Drives the activation window through Gui with no activation server, deleting
 * tllicense.properties before each test so the window starts without a key unless the test
 * installs one. It checks the key card's fields and product table, how the key fields take typed,
 * pasted and inserted text, when Activate is enabled, the refusal of another product's key, the
 * phone activation card, and the confirmation asked on close and cancel. One test reloads the
 * program in a class loader of its own with altered settings, to check the title, background and
 * logo chosen by the product description.
 */
package com.drabenix.activation.main;

import static com.drabenix.activation.main.CommandLineTest.KEY;
import static com.drabenix.activation.main.CommandLineTest.OTHER_PRODUCT_KEY;
import static com.drabenix.activation.main.Gui.button;
import static com.drabenix.activation.main.Gui.click;
import static com.drabenix.activation.main.Gui.clickForDialog;
import static com.drabenix.activation.main.Gui.onEdt;
import static com.drabenix.activation.main.Gui.showing;
import static com.drabenix.activation.main.Gui.text;
import static com.drabenix.activation.main.Gui.type;
import static com.drabenix.activation.main.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.server.license.License;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.Document;

import info.clearthought.layout.TableLayout;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The activation window with no activation server running, each test on a window of its own
 * (Gui.open hides the one before).
 */
class WindowTest {

	/**
	 * Window of the current test; each test sets it before any helper below reads it.
	 */
	private JFrame frame;

	@BeforeEach
	void noKeyInstalled() throws Exception {
		Files.deleteIfExists(Paths.get("tllicense.properties"));
	}

	/**
	 * The five key fields are told apart from other text fields by their JTextFieldLimit document.
	 */
	private List<JTextField> keyFields() {
		return Gui.keyFields(frame);
	}

	private List<String> keyTexts() {
		return keyFields().stream().map(JTextField::getText).collect(Collectors.toList());
	}

	/**
	 * Text fields other than the key fields, in the order they were added; on the key card for KEY
	 * they read Enterprise, Permanent and 1.0.
	 */
	private List<String> otherFieldTexts() {
		return showing(frame, JTextField.class).stream().filter(field -> !keyFields().contains(field))
				.map(JTextField::getText).collect(Collectors.toList());
	}

	private void typeKey(String key) throws Exception {
		Gui.typeKey(frame, key);
	}

	private static Object header(JTable table, int column) {
		return table.getColumnModel().getColumn(column).getHeaderValue();
	}

	private boolean activateEnabled() {
		return button(frame, "activation_screenActivate_btn").isEnabled();
	}

	private boolean labelShows(String key) {
		return showing(frame, JLabel.class).stream().anyMatch(label -> label.getText().equals(text(key)));
	}

	/**
	 * Types KEY and clicks Activate; with no server this installs the key and moves on to the
	 * activation choice.
	 */
	private void activateThisProduct() throws Exception {
		typeKey(KEY);
		click(frame, "activation_screenActivate_btn");
	}

	@Test
	void keyCardShowsTheInstalledKey() throws Exception {
		new License().setProductKey(KEY);
		frame = Gui.open();
		assertEquals(Arrays.asList(KEY.split("-")), keyTexts());
		// For KEY, product type E reads as Enterprise and licence type P as Permanent.
		assertEquals(Arrays.asList("Enterprise", "Permanent", "1.0"), otherFieldTexts());
		JTable table = showing(frame, JTable.class).get(0);
		// The product table has its three headers but no rows.
		assertEquals(0, table.getRowCount());
		assertEquals(Arrays.asList(text("activation_prodIDColumn_tbl"), text("activation_descriptionColumn_tbl"), text("activation_licensedColumn_tbl")),
				Arrays.asList(header(table, 0), header(table, 1), header(table, 2)));
		assertEquals(text("activation_tigerTitle_form"), frame.getTitle());
		assertNotNull(frame.getIconImage());
		assertEquals(new Color(254, 198, 75), frame.getContentPane().getBackground());
		assertTrue(activateEnabled());
	}

	@Test
	void productDescriptionSelectsTheLook() throws Exception {
		// Each row gives a product description, the bundle key of the expected title, and a
		// non-empty third value when a logo has to show.
		String[][] looks = {
				{ "Sample Clarity Server", "activation_clarityTitle_form", "logo" },
				{ "yolink Sample", "activation_yolinkTitle_form", "logo" },
				{ "Sample MVS", "activation_tigerTitle_form", "" } };
		// The packaged settings are read once, then copied for each look with only
		// productDescription replaced.
		String settings = new String(Files.readAllBytes(Paths.get(MainFrame.class.getResource("tlactivation.properties").toURI())));
		for (String[] look : looks) {
			// A temporary directory under the working directory goes first on the class path, so
			// its tlactivation.properties hides the packaged one.
			Path ahead = Files.createTempDirectory(Paths.get(""), "look");
			Path properties = ahead.resolve("com/drabenix/activation/main/tlactivation.properties");
			Files.createDirectories(properties.getParent());
			Files.write(properties, settings.replaceAll("productDescription=.*", "productDescription=" + look[0]).getBytes());
			// Holds the altered settings, the program's classes, log4j and TableLayout; with the
			// platform loader as parent, MainFrame and its static fields load afresh rather than
			// from the test's class path.
			URL[] classPath = { ahead.toUri().toURL(), location(MainFrame.class), location(Logger.class), location(TableLayout.class) };
			ClassLoader loader = new URLClassLoader(classPath, ClassLoader.getPlatformClassLoader());
			Thread.currentThread().setContextClassLoader(loader); // where log4j looks up its appender
			frame = Gui.open(loader);
			assertEquals(text(look[1]), frame.getTitle());
			// Each of these descriptions gives a white background.
			assertEquals(Color.white, frame.getContentPane().getBackground());
			assertEquals(!look[2].isEmpty(), showing(frame, JLabel.class).stream().anyMatch(label -> label.getIcon() != null), look[0]);
			// The first five text fields, the key fields, start empty because no key is installed.
			assertEquals(Arrays.asList("", "", "", "", ""), showing(frame, JTextField.class).subList(0, 5).stream().map(JTextField::getText).collect(Collectors.toList()));
		}
	}

	/**
	 * The jar or directory the class was loaded from.
	 */
	private static URL location(Class<?> type) {
		return type.getProtectionDomain().getCodeSource().getLocation();
	}

	@Test
	void typingUpperCasesTakesFiveAndMovesToTheNextField() throws Exception {
		frame = Gui.open();
		assertEquals(Arrays.asList("", "", "", "", ""), keyTexts());
		List<JTextField> fields = keyFields();
		// Focus is set first so that a full field can hand focus on to the next one.
		onEdt(() -> fields.get(0).requestFocusInWindow());
		// The dash is dropped and letters are upper-cased, so 1-00a1 becomes 100A1, five
		// characters.
		type(fields.get(0), "1-00a1");
		assertEquals("100A1", fields.get(0).getText());
		// Filling the fifth character moves focus to the second field.
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == fields.get(1) ? true : null);
		// A full field takes no further character.
		type(fields.get(0), "7");
		assertEquals("100A1", fields.get(0).getText());
		type(fields.get(1), "pe3x9");
		assertEquals("PE3X9", fields.get(1).getText());
	}

	@Test
	void pastingAWholeKeySpreadsItOverTheFields() throws Exception {
		frame = Gui.open();
		// A whole lower-case key pasted into the third field fills all five fields in upper case.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(KEY.toLowerCase()), null);
		onEdt(() -> {
			keyFields().get(2).paste();
			return null;
		});
		assertEquals(Arrays.asList(KEY.split("-")), keyTexts());
	}

	@Test
	void keyFieldTakesOnlyWhatFitsAndSpreadsALongKey() throws Exception {
		frame = Gui.open();
		Document first = keyFields().get(0).getDocument();
		onEdt(() -> {
			// Direct inserts: ab1 gives AB1, the dash is dropped, cde would pass five and is
			// refused whole, and c fits, leaving AB1C.
			first.insertString(0, "ab1", null);
			first.insertString(3, "-", null);
			first.insertString(3, "cde", null);
			first.insertString(3, "c", null);
			return null;
		});
		assertEquals(Arrays.asList("AB1C", "", "", "", ""), keyTexts());
		onEdt(() -> {
			// Twenty-five characters without dashes, inserted into the fourth field, are spread
			// over all five fields in order.
			keyFields().get(3).getDocument().insertString(0, KEY.replace("-", "").toLowerCase(), null);
			return null;
		});
		assertEquals(Arrays.asList(KEY.split("-")), keyTexts());
	}

	@Test
	void activateIsEnabledOnlyWhenAllFieldsAreFullAndClearEmptiesThem() throws Exception {
		frame = Gui.open();
		assertFalse(activateEnabled());
		// The first 28 characters leave the last field with four of its five.
		typeKey(KEY.substring(0, 28));
		assertFalse(activateEnabled());
		type(keyFields().get(4), "Z");
		assertTrue(activateEnabled());
		click(frame, "activation_screenClear_btn");
		assertEquals(Arrays.asList("", "", "", "", ""), keyTexts());
		assertFalse(activateEnabled());
	}

	@Test
	void keyOfAnotherProductIsRefused() throws Exception {
		frame = Gui.open();
		// Another product's key is refused in a dialog before anything is installed: Activate
		// stays enabled and no licence file is written.
		typeKey(OTHER_PRODUCT_KEY);
		assertEquals(text("activation_activateFailed_title") + ": " + text("activation_activateFailed_msgBox"),
				clickForDialog(frame, "activation_screenActivate_btn", JOptionPane.OK_OPTION));
		assertTrue(activateEnabled());
		assertFalse(Files.exists(Paths.get("tllicense.properties")));
	}

	@Test
	void keyOfThisProductIsInstalledAndOnlyPhoneIsOffered() throws Exception {
		frame = Gui.open();
		activateThisProduct();
		// The key is written to tllicense.properties at this step.
		assertTrue(new String(Files.readAllBytes(Paths.get("tllicense.properties"))).contains(KEY));
		assertTrue(labelShows("activation_conn_failure_msg"));
		// With no server, the connection failure is shown, phone is selected, and the Internet
		// choice is not offered at all.
		assertTrue(button(frame, "activation_byPhone_radioBtn").isSelected());
		assertNull(button(frame, "activation_byInternet_radioBtn"));
		// Back returns to the key card with the key still in its fields.
		click(frame, "activation_back_btn");
		assertEquals(Arrays.asList(KEY.split("-")), keyTexts());
	}

	@Test
	void phoneCardShowsTheIdsAndTheActivationCodeIsRefused() throws Exception {
		frame = Gui.open();
		activateThisProduct();
		click(frame, "activation_next_btn");
		// The phone card shows the key and the installation id the activator computes for it.
		assertEquals(Arrays.asList(KEY, MainFrame.m_productActivator.getInstallationId(KEY)), otherFieldTexts().subList(0, 2));
		JFormattedTextField code = showing(frame, JFormattedTextField.class).get(0);
		String invalid = text("activation_invalidKey_title") + ": " + text("activation_invalidKey_msgBox");
		// A four-digit code and a 42-character code starting with zeros both get the invalid-key
		// dialog, unlike the plain 42-digit code typed later, which reaches the activator and is
		// refused as an invalid activation key.
		type(code, "1234");
		assertEquals(invalid, clickForDialog(frame, "activation_byPhoneNext_btn", JOptionPane.OK_OPTION));
		// The field is emptied between attempts so the next typing starts from nothing.
		onEdt(() -> {
			code.setText("");
			return null;
		});
		type(code, "000001234567890123456789012345678901234567");
		assertEquals(invalid, clickForDialog(frame, "activation_byPhoneNext_btn", JOptionPane.OK_OPTION));
		onEdt(() -> {
			code.setText("");
			return null;
		});
		// Back from the phone card leads to the choice card, which still shows the connection
		// failure.
		click(frame, "activation_byPhoneBack_btn");
		assertTrue(labelShows("activation_conn_failure_msg"));
		click(frame, "activation_next_btn");
		type(code, "123456789012345678901234567890123456789012");
		assertEquals(text("activation_failed_msg") + ": " + text("activation_invalidActivationKey_out"),
				clickForDialog(frame, "activation_byPhoneNext_btn", JOptionPane.OK_OPTION));
		// After the refusal the window returns to the key card.
		assertNotNull(button(frame, "activation_screenActivate_btn"));
	}

	@Test
	void closeAndCancelAskForConfirmation() throws Exception {
		frame = Gui.open();
		// Every confirmation here is answered No, so the window stays open.
		String confirm = text("activation_abortConfirm_title") + ": " + text("activation_abortConfirm_msgBox");
		assertEquals(confirm, clickForDialog(frame, "activation_screenClose_btn", JOptionPane.NO_OPTION));
		assertTrue(frame.isShowing());
		activateThisProduct();
		assertEquals(confirm, clickForDialog(frame, "activation_cancel_btn", JOptionPane.NO_OPTION));
		click(frame, "activation_next_btn");
		assertEquals(confirm, clickForDialog(frame, "activation_byPhoneCancel_btn", JOptionPane.NO_OPTION));
		assertTrue(frame.isShowing());
		// The phone card's Cancel is still showing, so answering No left the card as it was.
		assertNotNull(button(frame, "activation_byPhoneCancel_btn"));
	}
}
