package com.drabenix.activation.main;

import com.drabenix.util.locale.ResourceBundleFacade;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Opens the window as MainFrame.main does and works it as a user would: through the buttons,
 * fields and dialogs that show. No test answers Yes to a confirmation, since every dispose() in
 * MainFrame ends the JVM.
 */
final class Gui {

	static String text(String key) {
		return ResourceBundleFacade.getInstance().getValue(key);
	}

	/** Starts the program without arguments and gives its window. */
	static JFrame open() throws Exception {
		return open(Gui.class.getClassLoader());
	}

	/** The same with the program's classes and resources as the class loader finds them. */
	static JFrame open(ClassLoader loader) throws Exception {
		for (Frame old : Frame.getFrames()) {
			old.setVisible(false);
		}
		Class<?> program = loader.loadClass(MainFrame.class.getName());
		program.getField("m_productActivator").set(null, null);
		program.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		return waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing()) {
					return (JFrame) frame;
				}
			}
			return null;
		});
	}

	/** The showing components of a type below root, in the order they were added. */
	static <T> List<T> showing(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (child.isShowing()) {
				if (type.isInstance(child)) {
					found.add(type.cast(child));
				}
				if (child instanceof Container) {
					found.addAll(showing((Container) child, type));
				}
			}
		}
		return found;
	}

	/** The showing button or radio button labelled with the bundle's text, or null. */
	static AbstractButton button(Container root, String key) {
		for (AbstractButton button : showing(root, AbstractButton.class)) {
			if (button.getText().equals(text(key))) {
				return button;
			}
		}
		return null;
	}

	/** The five fields of the product key on the key card. */
	static List<JTextField> keyFields(Container root) {
		List<JTextField> fields = new ArrayList<>();
		for (JTextField field : showing(root, JTextField.class)) {
			if (field.getDocument() instanceof MainFrame.JTextFieldLimit) {
				fields.add(field);
			}
		}
		return fields;
	}

	/** Types the characters into the field as key strokes. */
	static void type(JTextComponent field, String chars) throws Exception {
		onEdt(() -> {
			for (char c : chars.toCharArray()) {
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			}
			return null;
		});
	}

	/** Types each group of the key into its field. */
	static void typeKey(Container root, String key) throws Exception {
		String[] groups = key.split("-");
		for (int i = 0; i < groups.length; i++) {
			type(keyFields(root).get(i), groups[i]);
		}
	}

	static void click(Container root, String key) throws Exception {
		AbstractButton button = button(root, key);
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/**
	 * Clicks a button that opens a dialog, answers the dialog and gives its title and message as
	 * "title: message".
	 */
	static String clickForDialog(Container root, String key, int answer) throws Exception {
		AbstractButton button = button(root, key);
		SwingUtilities.invokeLater(button::doClick);
		JDialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		JOptionPane pane = showing(dialog.getContentPane(), JOptionPane.class).get(0);
		String shown = dialog.getTitle() + ": " + pane.getMessage();
		SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
		waitFor(() -> dialog.isShowing() ? null : dialog);
		onEdt(() -> null);
		return shown;
	}

	static <T> T onEdt(Callable<T> work) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(work.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Polls until the check gives a value, for at most ten seconds. */
	static <T> T waitFor(Callable<T> check) throws Exception {
		for (int i = 0; i < 200; i++) {
			T value = onEdt(check);
			if (value != null) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
