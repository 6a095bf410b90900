/*
 * Runs command-line activation by Internet against a local HTTP server on the port of the
 * configured connectionURL, so each test picks the reply the client gets. The server answers a
 * request other than POST with 200 and the stored document, and a POST with the status set by
 * activate, sending the document only when that status is 200. The tests check the printed message
 * for each error code and for a refused status, and that a base64 activation key reaches the
 * licence and is logged as invalid.
 */
package com.drabenix.activation.main;

import static com.drabenix.activation.main.CommandLineTest.FAILED;
import static com.drabenix.activation.main.CommandLineTest.KEY;
import static com.drabenix.activation.main.Gui.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Activation by Internet against a server of the test's own at connectionURL, which answers what
 * the activation server stand-in never does. It answers the reachability check with 200 and each
 * activation request with the status and document that the test sets.
 */
class ActivationRepliesTest {

	/**
	 * The support sentence that follows the failure text for most refusals; the OS and CPU
	 * refusals are checked without it.
	 */
	private static final String SUPPORT = " " + text("activation_yolinkDesktop_support_msg");

	private static HttpServer server;

	/**
	 * Volatile because the test thread writes status and reply while the server's handler thread
	 * reads them.
	 */
	private static volatile int status;

	private static volatile String reply;

	@BeforeAll
	static void listen() throws Exception {
		URL url = new URL(PropertyUtil.loadFromJar("tlactivation.properties").getProperty("connectionURL"));
		server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes();
			int code = exchange.getRequestMethod().equals("POST") ? status : 200;
			// A length of -1 tells HttpServer that no body follows, so only a 200 answer carries
			// the document.
			exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
			if (code == 200) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static String activate(int answerStatus, String document) throws Exception {
		status = answerStatus;
		// Wraps the document in an activationresults root so the client gets one well-formed XML
		// reply.
		reply = "<?xml version=\"1.0\"?><activationresults>" + document + "</activationresults>";
		return Console.run("-v", KEY);
	}

	private static String errorCode(String code) {
		return "<errorcode>" + code + "</errorcode>";
	}

	@Test
	void operatingSystemAndProcessorRefusals() throws Exception {
		assertEquals(text("activation_failed_msg") + ":" + text("activation_invalidOS_msg") + "\n", activate(200, errorCode("306")));
		// The activator keeps the server's code negated: 306 becomes -306.
		assertEquals(-306, MainFrame.m_productActivator.getActivateErrCode());
		assertEquals(text("activation_failed_msg") + ":" + text("activation_invalidCPU_msg") + "\n", activate(200, errorCode("307")));
		assertEquals(-307, MainFrame.m_productActivator.getActivateErrCode());
	}

	@Test
	void accountAndExpiryRefusalsHaveTheirTexts() throws Exception {
		assertEquals(FAILED + text("tlportal_activatedDifferentAccount") + SUPPORT + "\n", activate(200, errorCode("301")));
		assertEquals(FAILED + text("tlportal_productkeyExpired") + SUPPORT + "\n", activate(200, errorCode("302")));
	}

	@Test
	void codeWithNoTextIsAnUnknownError() throws Exception {
		assertEquals(FAILED + text("activation_unknownErr_msg") + SUPPORT + "\n", activate(200, errorCode("308")));
	}

	@Test
	void statusOtherThanTheAcceptedOnesIsAConnectionFailure() throws Exception {
		assertEquals(FAILED + text("activation_conn_failure_msg") + SUPPORT + "\n", activate(404, ""));
	}

	@Test
	void activationKeyIsDecodedAndHandedToTheLicence() throws Exception {
		String code = "code-" + System.nanoTime();
		String key = Base64.getEncoder().encodeToString(code.getBytes());
		// The nanoTime suffix makes the code unique, so the match in activation.log can only come
		// from this run.
		assertEquals(FAILED + text("activation_unknownErr_msg") + SUPPORT + "\n", activate(200, "<activationkey>" + key + "</activationkey>"));
		assertTrue(new String(Files.readAllBytes(Paths.get("activation.log"))).contains("activation code " + code + " is not valid"));
	}
}
