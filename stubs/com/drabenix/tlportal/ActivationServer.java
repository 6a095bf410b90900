/*
 * Stand-in for the activation server, a licence server that can't be had here. It listens on
 * localhost at the port of connectionURL in tlactivation.properties until it is stopped, and
 * answers every request with status 200 and an activation result: error code 300 when the pkey
 * header is not a product key, else 303, since it has issued no keys. It refuses every
 * activation and never sends an activation key.
 */
package com.drabenix.tlportal;

import com.drabenix.activation.main.PropertyUtil;
import com.drabenix.error.license.ProductKeyException;
import com.drabenix.server.module.productkey.ProductKey;
import com.drabenix.tlportal.services.activation.ActivationServiceImpl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ActivationServer {

	public static void main(String[] args) throws IOException {
		URL url = new URL(PropertyUtil.loadFromJar("tlactivation.properties").getProperty("connectionURL"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext("/", ActivationServer::answer);
		server.start();
		System.out.println("Activation server stand-in listening at " + url);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String errorCode = "303";
		try {
			new ProductKey(exchange.getRequestHeaders().getFirst(ActivationServiceImpl.POST_PKEY));
		} catch (ProductKeyException e) {
			errorCode = "300";
		}
		byte[] reply = ("<?xml version=\"1.0\"?><activationresults><errorcode>" + errorCode
				+ "</errorcode></activationresults>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream body = exchange.getResponseBody()) {
			body.write(reply);
		}
	}
}
