package oui.j2ee.core.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects bytes and strings of a message and writes them to a stream on flush.
 */
public class OutputBuffer {

	private final OutputStream out;

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public OutputBuffer(OutputStream out) {
		this.out = out;
	}

	public void putBytes(byte[] bytes, int length) {
		buffer.write(bytes, 0, length);
	}

	public void putString(String text) {
		byte[] bytes = text.getBytes();
		putBytes(bytes, bytes.length);
	}

	public void flush() throws IOException {
		buffer.writeTo(out);
		buffer.reset();
		out.flush();
	}
}
