/*
 * Base class for the format readers. A subclass's readDocument fills a paragraph list, and the
 * methods here move a current-paragraph index over that list, search it and return its entries.
 * The list, document, page count and index are static, so every reader instance shares them, and
 * each new reader's constructor replaces the list and document for all readers. Subclasses run
 * removeBadCharacter on each raw line or page before storing it, and call isOutOfMemory so long
 * loads can stop early.
 */
package bse.multireader.reader;

import bse.multireader.data.DocumentData;
import bse.multireader.gui.ReaderActivity;
import bse.multireader.util.ConstantsInterface;

import java.util.Vector;

// =============================================================================
public abstract class ReaderAbstract implements ConstantsInterface {

	protected static Vector<String>  vectoParagraph  = null;
	protected static DocumentData    currentDocument = null;
	protected static int             numberOfPages;

	/**
	 * The constructor does not reset this, so the position carries over from an earlier reader
	 * until paragraphSet or a move changes it.
	 */
	protected static int currentParagraph = 0;

	protected ReaderActivity readerActivity;

	public boolean isFileTooBig;

	/**
	 * Free-heap threshold in bytes: 512 * 1024 = 524288.
	 */
	protected final long minMemory = 512 * 1024;

	// -------------------------------------------------------------------------
	public abstract void readDocument();

	// -------------------------------------------------------------------------
	public ReaderAbstract(ReaderActivity readerActivity, DocumentData currentDocument) {
		super();
		this.currentDocument  = currentDocument;
		this.readerActivity   = readerActivity;
		this.vectoParagraph   = new Vector<String>();
		isFileTooBig          = false;
	}

	// -------------------------------------------------------------------------
	public void paragraphSet(int p) {
		if (p >= 0 && p < vectoParagraph.size()) {
			currentParagraph = p;
		}
	}

	// -------------------------------------------------------------------------
	public void paragraphNext() {
		// No upper bound is applied here. getParagraph clamps indexes past the end, and
		// isLastParagraph turns true once the index equals the list size.
		currentParagraph++;
	}

	// -------------------------------------------------------------------------
	public void paragraphPrevious() {
		// Steps back two and clamps at zero: 5 becomes 3, and 1 becomes 0.
		currentParagraph -= 2;
		if (currentParagraph <= 0) {
			currentParagraph = 0;
		}
	}

	// -------------------------------------------------------------------------
	public void chapterNext() {
		currentParagraph += 10;
		// Clamps to the last index: at 5 of 8 paragraphs, 15 becomes 7. With an empty list the
		// index becomes -1.
		if (currentParagraph >= getNumberOfParagraph()) {
			currentParagraph = getNumberOfParagraph() - 1;
		}
	}

	// -------------------------------------------------------------------------
	public void chapterPrevious() {
		currentParagraph -= 10;
		if (currentParagraph < 0) {
			currentParagraph = 0;
		}
	}

	// -------------------------------------------------------------------------
	public boolean gotoTextPrevious(String s) {
		boolean found = false;

		// Searches only the paragraphs before the current one, nearest first. An empty s matches
		// the first paragraph tried.
		for (int i = currentParagraph - 1; i >= 0; i--) {
			String str = vectoParagraph.get(i);
			if (str.indexOf(s) != -1) {
				currentParagraph = i;
				found = true;
				break;
			}
		}
		return found;
	}

	// -------------------------------------------------------------------------
	public boolean gotoTextNext(String s) {
		boolean found = false;

		int nbParagraph = vectoParagraph.size();
		// Searches only the paragraphs after the current one; if nothing matches, the index stays
		// where it is and false is returned.
		for (int i = currentParagraph + 1; i < nbParagraph; i++) {
			String str = vectoParagraph.get(i);
			if (str.indexOf(s) != -1) {
				currentParagraph = i;
				found = true;
				break;
			}
		}
		return found;
	}

	// -------------------------------------------------------------------------
	public int getCurrentParagraph() {
		return currentParagraph;
	}

	// -------------------------------------------------------------------------
	public int getNumberOfParagraph() {
		return vectoParagraph.size();
	}

	// -------------------------------------------------------------------------
	public boolean isLastParagraph() {
		return (currentParagraph == vectoParagraph.size());
	}

	// -------------------------------------------------------------------------
	public synchronized String getParagraph(int i) {
		// An index past the end reads the last paragraph. A negative index returns an empty
		// string, and so does any index when the list is empty, since size - 1 is then -1.
		int size = vectoParagraph.size();
		if (i >= size) {
			i = size - 1;
		}
		if (i < 0) {
			return "";
		}
		return vectoParagraph.get(i);
	}

	// -------------------------------------------------------------------------
	public synchronized void setParagraph(int i, String p) {
		vectoParagraph.set(i, p);
	}

	// -------------------------------------------------------------------------
	protected String removeBadCharacter(String s) {
		// Drops line breaks. It also drops '.', space, '?', ';' and NUL at the start or right
		// after a break, a space or one of those marks. It keeps digit-dot-digit, letters, digits,
		// other whitespace and non-repeated punctuation, and turns anything else into a space. The
		// previous character is read from the input, not the output. For example, "Hi..  there"
		// gives "Hi.there". Returns null when nothing is kept, and s must not be null.
		char[] cWithoutBadCharacters;
		int    cWithoutBadCharactersLength;

		cWithoutBadCharacters = new char[s.length()];
		cWithoutBadCharactersLength = 0;

		char[] cWithBadCaracters = s.toCharArray();
		int cWithBadCaractersLen = cWithBadCaracters.length;
		char cPrevious;

		for (int i = 0; i < cWithBadCaractersLen; i++) {
			char c = cWithBadCaracters[i];
			cPrevious = (i > 0 ? cWithBadCaracters[i - 1] : 0);

			if (c == '\n') {
				continue;
			} else if (c == '\r') {
				continue;
			} else if (cPrevious == '\n' || cPrevious == '\r' || cPrevious == '.' ||
					   cPrevious == ' ' || cPrevious == '?' || cPrevious == ';' ||
					   cPrevious == 0) {
				if (c == '.' || c == ' ' || c == '?' || c == ';') {
					continue;
				} else if (c == 0) {
					continue;
				}
			}

			if (c == '.' && i > 0 && Character.isDigit(cWithBadCaracters[i - 1]) &&
				i + 1 < cWithBadCaractersLen && Character.isDigit(cWithBadCaracters[i + 1])) {
				// this is probably a number
				cWithoutBadCharacters[cWithoutBadCharactersLength++] = c;
			} else if (Character.isLetterOrDigit(c)) {
				cWithoutBadCharacters[cWithoutBadCharactersLength++] = c;
			} else if (Character.isWhitespace(c)) {
				cWithoutBadCharacters[cWithoutBadCharactersLength++] = c;
			} else if (c == '.' || c == ',' || c == ';' || c == '"' || c == '\'' || c == '/' || c == '?') {
				if (cPrevious == '.' || cPrevious == ',' || cPrevious == ';' || cPrevious == '"' || cPrevious == '\'' || cPrevious == '/' || cPrevious == '?') {
					// repeating punctuation, skip.
				} else {
					cWithoutBadCharacters[cWithoutBadCharactersLength++] = c;
				}
			} else {
				cWithoutBadCharacters[cWithoutBadCharactersLength++] = ' ';
			}
		}

		return (cWithoutBadCharactersLength > 0 ? new String(cWithoutBadCharacters, 0, cWithoutBadCharactersLength) : null);
	} 

	// -------------------------------------------------------------------------
	protected boolean isOutOfMemory() {
		long freeMemory = Runtime.getRuntime().freeMemory();

		boolean ret = false;

		// Compares against the free space in the heap currently allocated (Runtime.freeMemory),
		// not the maximum heap size; the result is also stored in isFileTooBig.
		if (freeMemory <= minMemory) {
			ret = true;
		}

		isFileTooBig = ret;
		return ret;
	}
}
