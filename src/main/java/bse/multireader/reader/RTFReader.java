/*
 * Extracts the lines of an RTF file and groups them into paragraphs in the shared list. Each
 * cleaned line is appended to a buffer, followed by LINE_SEPARATOR.
 */
package bse.multireader.reader;

import bse.multireader.data.DocumentData;
import bse.multireader.gui.ReaderActivity;
import bse.multireader.util.ConstantsInterface;
import bse.multireader.util.Global;
import bse.rtf.RTFTextExtract;

import java.util.Vector;

public class RTFReader extends ReaderAbstract implements ConstantsInterface {

	// -------------------------------------------------------------------------
	public RTFReader(ReaderActivity readerActivity, DocumentData currentDocument) {
		super(readerActivity, currentDocument);
	}

	// -------------------------------------------------------------------------
	public void readDocument() {
		RTFTextExtract r = new RTFTextExtract();
		String line;
		String docFileName = currentDocument.path;
		Vector<String> vlines = r.extractText(docFileName);

		// Here numberOfPages holds the line count, which serves as both the loop bound and the
		// progress total.
		numberOfPages = vlines.size();

		int numberOfEmptyLines = 0;
		StringBuffer sbTmp = new StringBuffer();

		for (int i = 0; i < numberOfPages; i++) {
			if (Global.isLoadingDocument() == false) {
				return;
			}

			line = removeBadCharacter(vlines.elementAt(i));
			// Whitespace-only lines count as empty, the same as lines that clean to null.
			if (line != null && line.trim().length() <= 0) {
				line = null;
			}

			if (line == null) {
				// empty line
				numberOfEmptyLines++;
				if (numberOfEmptyLines >= 2) {
					if (sbTmp.length() > 0) {
						vectoParagraph.add(sbTmp.toString());
					}
					sbTmp.setLength(0);
					numberOfEmptyLines = 0;
				}
			} else {
				sbTmp.append(line);
				sbTmp.append(LINE_SEPARATOR);
				readerActivity.setProgressValue(i, numberOfPages);
			}
		}
		// Adds the last buffer even when it is empty; a cancelled load returns above and never
		// gets here.
		vectoParagraph.add(sbTmp.toString());
	}
}
