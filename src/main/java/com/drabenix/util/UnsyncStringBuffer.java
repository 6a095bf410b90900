/*
 * Collects appended strings in one StringBuilder; append returns this for chaining, and toString
 * gives the text so far.
 */
package com.drabenix.util;

/**
 * An unsynchronized string buffer.
 */
public class UnsyncStringBuffer {

	private final StringBuilder m_builder = new StringBuilder();

	public UnsyncStringBuffer append(String str) {
		m_builder.append(str);
		return this;
	}

	@Override
	public String toString() {
		return m_builder.toString();
	}
}
