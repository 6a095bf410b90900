/*
 * Stand-in for the licence library that the product ships encrypted in tllc.dat, which can't be
 * had here. It keeps the installed product key in tllicense.properties in the working directory,
 * derives the installation ID from the key and this machine, and activates nothing: it holds
 * nothing to check an activation code against, so it refuses every code.
 */
package com.drabenix.server.license;

import com.drabenix.error.LicenseException;
import com.drabenix.error.TLException;
import com.drabenix.server.module.productkey.ProductKey;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;

public class License {

	private static final String LICENSE_FILE = "tllicense.properties";

	private static final String PRODUCT_KEY = "productKey";

	public void setProductKey(String key) throws TLException, IOException {
		new ProductKey(key);
		Properties props = new Properties();
		props.setProperty(PRODUCT_KEY, key);
		try (OutputStream out = new FileOutputStream(LICENSE_FILE)) {
			props.store(out, "installed product key");
		}
	}

	public String getProductKey(long productId) throws TLException {
		String key = installedKey();
		return key != null && Long.parseLong(new ProductKey(key).getProductId()) == productId ? key : null;
	}

	public String getLicenseTypeString(long productId) throws TLException {
		String key = getProductKey(productId);
		return key == null ? "UndefinedLicType" : new ProductKey(key).getLicenseType();
	}

	public String getProductTypeString(long productId) throws TLException {
		String key = getProductKey(productId);
		if (key == null) {
			return "UndefinedProductType";
		}
		switch (Character.toUpperCase(key.charAt(7))) {
			case 'S': return "Standard";
			case 'P': return "Professional";
			default: return "Enterprise";
		}
	}

	public Long getProductId() throws TLException {
		String key = installedKey();
		return key == null ? null : Long.valueOf(new ProductKey(key).getProductId());
	}

	public String getHardwareID() throws TLException {
		try {
			return InetAddress.getLocalHost().getHostName() + " " + System.getProperty("os.name") + " "
					+ System.getProperty("os.arch") + " " + Runtime.getRuntime().availableProcessors();
		} catch (IOException e) {
			throw new LicenseException("license-productKey-00013", "license-productKey-00013: no host name: " + e.getMessage());
		}
	}

	public String getInstallationId(String key) throws Exception {
		new ProductKey(key);
		byte[] digest = MessageDigest.getInstance("SHA-256")
				.digest((key.toUpperCase() + getHardwareID()).getBytes(StandardCharsets.UTF_8));
		StringBuilder id = new StringBuilder();
		for (int group = 0; group < 6; group++) {
			long value = 0;
			for (int i = 0; i < 5; i++) {
				value = (value << 8) | (digest[group * 5 + i] & 0xff);
			}
			if (group > 0) {
				id.append('-');
			}
			id.append(String.format("%05d", value % 100000));
		}
		return id.toString();
	}

	public long getRemainingTime(long productId) {
		return 0;
	}

	public boolean activate(String activationCode, String productKey) throws TLException {
		throw new TLException(new LicenseException("-303", "activation code " + activationCode + " is not valid for product key " + productKey));
	}

	private String installedKey() throws TLException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(LICENSE_FILE)) {
			props.load(in);
		} catch (IOException e) {
			return null;
		}
		return props.getProperty(PRODUCT_KEY);
	}
}
