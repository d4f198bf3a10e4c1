/*
 * Unit tests of TextReader on small UTF-8 files in a temporary folder: how lines group into
 * paragraphs, and what removeBadCharacter keeps of a line.
 */
package bse.multireader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bse.multireader.data.DocumentData;
import bse.multireader.util.Global;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns a reader that has already built its paragraphs from the text, read with the loading
	 * flag set.
	 */
	private TextReader read(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		Global.setLoadingDocument(true);
		TextReader reader = new TextReader(null, new DocumentData(file.getPath(), "1", false));
		reader.readDocument();
		return reader;
	}

	@Test
	public void paragraphsEndAtTwoEmptyLines() throws Exception {
		// a line that cleans to nothing counts as empty
		TextReader reader = read("a\n\n...\nb\nc\n\n\n\n\nd");
		// Trace: "a", then an empty line and "...", ends paragraph 0. "b" and "c", then four empty
		// lines, give paragraph 1 and, from the second pair, an empty paragraph 2. "d" is last.
		assertEquals(4, reader.getNumberOfParagraph());
		assertEquals("a\n", reader.getParagraph(0));
		assertEquals("b\nc\n", reader.getParagraph(1));
		assertEquals("", reader.getParagraph(2));
		assertEquals("d\n", reader.getParagraph(3));
	}

	@Test
	public void removeBadCharacterKeepsWordsNumbersAndSinglePunctuation() throws Exception {
		TextReader reader = read("");
		// "!!" and "#" each turn into a space beside the existing one, giving four spaces. ",,"
		// and "??" keep one mark, and the space after "a." is dropped.
		assertEquals("Hello, world    tag 3.14 a.b", reader.removeBadCharacter("  Hello,, world!! #tag 3.14 a. b"));
		assertEquals("What?", reader.removeBadCharacter("What??"));
		assertEquals("xy", reader.removeBadCharacter("x\n y"));
		assertNull(reader.removeBadCharacter(" .;\r\n"));
	}
}
