/*
 * Checks RTFTextExtract on a small cp1252 RTF file: the text lines it returns and the code page it
 * records in RTFDocumentGlobalParameters.
 */
package bse.rtf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RTFTextExtractTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void controlWordsLeaveNoTextAndSkippedGroupsAreLeftOut() throws Exception {
		File rtf = folder.newFile("a.rtf");
		// Only the two \par paragraphs carry text. The font, colour, \* generator, \info and \pict
		// groups give none. \rquote gives an apostrophe, \'e9 gives é under cp1252, and ~ gives a
		// plain space.
		Files.write(rtf.toPath(), String.join("\n",
				"{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0\\fnil\\fcharset0 Calibri;}}",
				"{\\colortbl ;\\red255\\green0\\blue0;}",
				"{\\*\\generator Riched20 10.0;}{\\info{\\title Secret}{\\author Someone}}",
				"\\viewkind4\\uc1\\pard\\sa200\\sl276\\slmult1\\fcs0\\f0\\fs22\\lang9 {It\\rquote}s caf\\'e9 time.\\par",
				"{\\pict\\pngblip 89504e47}Done~now\\par",
				"}").getBytes("ISO-8859-1"));

		assertEquals(Arrays.asList(" It's caf\u00e9 time.", "Done now"), new RTFTextExtract().extractText(rtf.getPath()));
		assertEquals("1252", RTFDocumentGlobalParameters.documentCharacterSetCP);
	}
}
