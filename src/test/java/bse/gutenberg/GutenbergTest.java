/*
 * Checks the Gutenberg client against HTTP servers reached through the JVM's proxy port. Usually
 * that is the server of the SpeechStandIn rule, which answers from the files of stubs/gutenberg;
 * one test puts its own server on that port to serve pages of its choosing. Search results are
 * checked as id and title pairs in page order. Downloads are checked as files in a temporary
 * folder whose bytes must equal stubs/gutenberg/<id>.txt.
 */
package bse.gutenberg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bse.multireader.SpeechStandIn;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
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
		// "the" must give exactly these five results in this order, each id paired with the title
		// on the same result row.
		Vector<GutenbergDocument> found = new Gutenberg().search("the");
		String[][] expected = { { "1001", "The Lighthouse Keeper" }, { "1002", "A Short Walk in the Hills" },
				{ "2003", "The Garden Letters" }, { "2004", "The Lighthouse Cook" }, { "3005", "Notes from the Harbour" } };
		assertEquals(expected.length, found.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], found.get(i).id);
			assertEquals(expected[i][1], found.get(i).name);
		}
		// A search that matches nothing gives an empty vector, not null.
		assertTrue(new Gutenberg().search("nothing like it").isEmpty());

		// the search text is sent encoded
		Vector<GutenbergDocument> cafe = new Gutenberg().search("Caf\u00e9");
		// Only one title matches the accented word, the one with id 4006.
		assertEquals(1, cafe.size());
		assertEquals("4006", cafe.get(0).id);
	}

	@Test
	public void searchLeavesOutWhatIsNotAResultRow() throws Exception {
		String[] page = { "<table><tr><td>No results</td><td><a href=\"/help\">Help</a></td></tr></table>" };
		// Port 0 lets the system pick a free port. The page is a one-element array so the handler
		// reads whatever page[0] holds at the time of each request, and the test can change the
		// page between searches.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = page[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Gutenberg's requests go to whatever listens on the http.proxyPort port, so the property
		// is pointed at this server and set back in the finally block for the tests that follow.
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// A table whose rows are not result rows gives no result at all.
			assertTrue(new Gutenberg().search("x").isEmpty());

			// a row whose title link has another form, then a usual one
			page[0] = "<tr class=\"evenrow\"><td>7</td><td><a href=\"/ebooks/7\">Other</a></td></tr>"
					+ "<tr class=\"oddrow\"><td>8</td><td><a href=\"/etext/8\">Usual</a></td></tr>";
			// Only the row whose link has the /etext/ form is taken; the row linking to /ebooks/
			// is dropped.
			Vector<GutenbergDocument> found = new Gutenberg().search("x");
			assertEquals(1, found.size());
			assertEquals("8", found.get(0).id);
			assertEquals("Usual", found.get(0).name);
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
			server.stop(0);
		}
	}

	@Test
	public void downloadTriesTheAddressesInTurnAndCleansTheTitle() throws Exception {
		Gutenberg gutenberg = new Gutenberg();
		String path = folder.getRoot().getPath();
		for (String id : new String[] { "1001", "1002", "2003", "2004" }) {
			// Each id must be found at one of the addresses tried in turn. The assertion message
			// is the id whose saved text differed.
			gutenberg.download(id, path, "Book " + id);
			assertEquals(id, new String(Files.readAllBytes(Paths.get("stubs", "gutenberg", id + ".txt"))),
					new String(Files.readAllBytes(new File(folder.getRoot(), "Book " + id + ".txt").toPath())));
		}
		// The expected name shows how the title is cleaned: ':' and '/' become spaces and the
		// result is cut to 32 characters, giving "Walks  a guide to the hills and " followed by
		// ".txt".
		gutenberg.download("1002", path, "Walks: a guide/to the hills and the valleys");
		assertTrue(new File(folder.getRoot(), "Walks  a guide to the hills and .txt").exists());

		// the last address comes from the book's page, which the HTTP client can't reach here
		gutenberg.download("3005", path, "Harbour");
		// Four files from the loop plus the cleaned title make five, so the download of 3005 added
		// nothing.
		assertEquals(5, folder.getRoot().list().length);
	}
}
