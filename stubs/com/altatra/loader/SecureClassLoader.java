/*
 * Stand-in for the loader of the encrypted licence library tllc.dat, which can't be had here.
 * It reads no file and decrypts nothing: getClass loads the named class from the class path,
 * where the licence library stand-in (stubs/com/drabenix/server/license/License.java) lies.
 */
package com.altatra.loader;

public class SecureClassLoader {

	public static SecureClassLoader getInstance(String fileName) {
		return new SecureClassLoader();
	}

	public Class<?> getClass(String className) throws ClassNotFoundException {
		return Class.forName(className, true, SecureClassLoader.class.getClassLoader());
	}
}
