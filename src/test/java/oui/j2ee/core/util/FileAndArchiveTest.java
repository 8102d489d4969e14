/*
 * Exercises zip creation and extraction, file existence and parent-directory helpers, recursive
 * deletion, and reading a jar manifest. Every test works inside a fresh temporary directory that
 * JUnit supplies and removes.
 */
package oui.j2ee.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oui.j2ee.core.exception.JOUIProcessFileException;
import oui.j2ee.core.message.MessageFormat;

class FileAndArchiveTest {

	@TempDir
	Path dir;

	@Test
	void archiveRoundTrip() throws Exception {
		Path base = dir.resolve("base");
		Files.createDirectories(base.resolve("stage/sub"));
		Files.writeString(base.resolve("stage/a.txt"), "alpha");
		Files.writeString(base.resolve("stage/sub/b.txt"), "beta");
		// The source folder "stage" is named relative to the base, and the zip is written into the
		// base itself as out.zip.
		new ArchiveUtil().createArchive(base.toString(), "out.zip", "stage");
		String zip = base.resolve("out.zip").toString();
		Path dest = Files.createDirectories(dir.resolve("dest"));
		new ArchiveUtil().extractArchive(zip, dest.toString());

		try (var files = Files.walk(dest)) {
			// Only regular files are counted, so the rebuilt sub folder does not add to the two.
			assertEquals(2, files.filter(Files::isRegularFile).count());
		}
		try (var files = Files.walk(dest)) {
			// b.txt is searched for at any depth, so the check holds whether or not extraction
			// keeps the stage folder prefix.
			Path b = files.filter(p -> p.getFileName().toString().equals("b.txt")).findFirst().get();
			assertEquals("beta", Files.readString(b));
		}
	}

	@Test
	void archiveRefusesMissingSourceAndDestination() throws Exception {
		String missing = dir.resolve("none.zip").toString();
		JOUIProcessFileException e = assertThrows(JOUIProcessFileException.class,
				() -> new ArchiveUtil().extractArchive(missing, dir.toString()));
		// The message is the formatted "fops.file.found" text carrying the missing path.
		assertEquals(MessageFormat.formatKey("fops.file.found", missing), e.getMessage());

		// An empty but existing zip gets past the source check, so the missing destination is what
		// gets reported.
		Path zip = Files.writeString(dir.resolve("x.zip"), "");
		String noDir = dir.resolve("nodir").toString();
		e = assertThrows(JOUIProcessFileException.class,
				() -> new ArchiveUtil().extractArchive(zip.toString(), noDir));
		assertEquals(MessageFormat.formatKey("fops.no.dir", noDir), e.getMessage());
	}

	@Test
	void fileUtilsChecksWalksUpAndDeletes() throws Exception {
		FileUtils utils = new FileUtils();
		Path file = Files.writeString(Files.createDirectories(dir.resolve("a/b/c")).resolve("f"), "x");
		assertTrue(utils.checkFileExist(file.toString()));
		// A blank path counts as not existing.
		assertFalse(utils.checkFileExist(" "));
		// The level count is passed as text: from f, three steps up go c, then b, then a, so the
		// result is the a folder.
		assertEquals(dir.resolve("a").toString(), utils.getParentDir(file.toString(), "3"));
		// A relative path runs out of parents: a/b goes up to a, then to nothing, giving null.
		assertNull(utils.getParentDir("a/b", "2"));

		// Deletion removes a non-empty tree, down to the file in a/b/c.
		utils.deleteFileDir(dir.resolve("a").toString());
		assertFalse(Files.exists(dir.resolve("a")));
	}

	@Test
	void manifestIsReadFromJar() throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Implementation-Version", "12.2.1");
		File jar = dir.resolve("m.jar").toFile();
		// The jar holds only its manifest; closing the stream writes it out.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();

		assertEquals("12.2.1", ManifestReader.getManifestFromMFFile(jar.getPath())
				.getMainAttributes().getValue("Implementation-Version"));
	}
}
