package com.drabenix.activation.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drabenix.util.locale.ResourceBundleFacade;

import org.junit.jupiter.api.Test;

class CommandLineTest {

	private static String text(String key) {
		return ResourceBundleFacade.getInstance().getValue(key);
	}

	@Test
	void unknownOptionPrintsUsage() throws Exception {
		assertEquals(text("activation_usage_out") + "\n" + text("activation_interactMode_out") + "\n"
				+ text("activation_guiMode_out") + "\n", Console.run("-x"));
	}
}
