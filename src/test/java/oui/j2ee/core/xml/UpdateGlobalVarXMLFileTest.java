/*
 * Tests that UpdateGlobalVarXMLFile.main, given a file and variable names, sets ADVISE="T" on each
 * named VAR, leaves the others unchanged and writes a .bak copy of the original. A second check
 * uses an ISO-8859-1 file with a non-ASCII name and requires the backup to be byte-for-byte equal
 * to the original.
 */
package oui.j2ee.core.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateGlobalVarXMLFileTest {

	@Test
	void namedVarsGetAdvise(@TempDir Path dir) throws Exception {
		String original = "<VARS><VAR NAME=\"A\"/><VAR NAME=\"B\"/><VAR NAME=\"C\" ADVISE=\"F\"/></VARS>";
		Path file = Files.writeString(dir.resolve("vars.xml"), original);

		// The first argument is the file, and the rest are the VAR names to mark.
		UpdateGlobalVarXMLFile.main(new String[] { file.toString(), "A", "C" });

		String updated = Files.readString(file);
		// Either attribute order is accepted because the written order is not fixed.
		assertTrue(updated.contains("ADVISE=\"T\" NAME=\"A\"") || updated.contains("NAME=\"A\" ADVISE=\"T\""), updated);
		// C's existing ADVISE="F" is also turned to "T", so no "F" value remains.
		assertFalse(updated.contains("ADVISE=\"F\""));
		assertTrue(updated.contains("<VAR NAME=\"B\"/>"), updated);
		assertEquals(original, Files.readString(dir.resolve("vars.xml.bak")));

		byte[] latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><VARS><VAR NAME=\"caf\u00e9\"/></VARS>"
				.getBytes(StandardCharsets.ISO_8859_1);
		Path latinFile = Files.write(dir.resolve("latin.xml"), latin);
		UpdateGlobalVarXMLFile.main(new String[] { latinFile.toString(), "caf\u00e9" });
		// The backup matching the Latin-1 bytes exactly shows that the original is copied, not
		// re-encoded.
		assertArrayEquals(latin, Files.readAllBytes(dir.resolve("latin.xml.bak")));
	}
}
