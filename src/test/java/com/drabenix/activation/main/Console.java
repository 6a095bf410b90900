package com.drabenix.activation.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Runs MainFrame.main as the command line does, with the given standard input, and gives what it
 * printed. The activator is made anew for each run, so it reads the licence state of that moment.
 */
final class Console {

	static String typed(String input, String... args) throws Exception {
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		MainFrame.m_productActivator = null;
		System.setOut(new PrintStream(printed, true));
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		try {
			MainFrame.main(args);
		} finally {
			System.setOut(out);
			System.setIn(in);
		}
		return printed.toString().replace("\r", "");
	}

	static String run(String... args) throws Exception {
		return typed("", args);
	}
}
