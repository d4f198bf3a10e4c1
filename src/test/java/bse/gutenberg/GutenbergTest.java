package bse.gutenberg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bse.multireader.SpeechStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GutenbergTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public SpeechStandIn standIn = new SpeechStandIn();

	@Test
	public void searchPairsEachIdWithItsTitleOnEvenAndOddRows() {
		Vector<GutenbergDocument> found = new Gutenberg().search("the");
		String[][] expected = { { "1001", "The Lighthouse Keeper" }, { "1002", "A Short Walk in the Hills" },
				{ "2003", "The Garden Letters" }, { "2004", "The Lighthouse Cook" }, { "3005", "Notes from the Harbour" } };
		assertEquals(expected.length, found.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], found.get(i).id);
			assertEquals(expected[i][1], found.get(i).name);
		}
		assertTrue(new Gutenberg().search("nothing like it").isEmpty());
	}

	@Test
	public void downloadTriesTheAddressesInTurnAndCleansTheTitle() throws Exception {
		Gutenberg gutenberg = new Gutenberg();
		String path = folder.getRoot().getPath();
		for (String id : new String[] { "1001", "1002", "2003", "2004" }) {
			gutenberg.download(id, path, "Book " + id);
			assertEquals(id, new String(Files.readAllBytes(Paths.get("stubs", "gutenberg", id + ".txt"))),
					new String(Files.readAllBytes(new File(folder.getRoot(), "Book " + id + ".txt").toPath())));
		}
		gutenberg.download("1002", path, "Walks: a guide/to the hills and the valleys");
		assertTrue(new File(folder.getRoot(), "Walks  a guide to the hills and .txt").exists());

		// the last address comes from the book's page, which the HTTP client can't reach here
		gutenberg.download("3005", path, "Harbour");
		assertEquals(5, folder.getRoot().list().length);
	}
}
