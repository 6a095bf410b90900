package com.drabenix.util.io;

import com.drabenix.util.ByteArrayReference;

import java.util.Base64;

/**
 * Decodes base64 text; getEncodedCharacters gives the bytes of the last decode.
 */
public class Base64Decoder {

	private ByteArrayReference m_decoded;

	public void decode(char[] chars, int offset, int length) {
		byte[] bytes = Base64.getMimeDecoder().decode(new String(chars, offset, length));
		m_decoded = new ByteArrayReference(bytes, 0, bytes.length);
	}

	public ByteArrayReference getEncodedCharacters() {
		return m_decoded;
	}
}
