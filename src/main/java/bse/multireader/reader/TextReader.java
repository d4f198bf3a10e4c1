/*
 * Reads a text file line by line and groups the cleaned lines, each followed by LINE_SEPARATOR,
 * into paragraphs in the shared list. The loading flag is checked before each line.
 */
package bse.multireader.reader;

import bse.multireader.data.DocumentData;
import bse.multireader.gui.ReaderActivity;
import bse.multireader.util.ConstantsInterface;
import bse.multireader.util.Global;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class TextReader extends ReaderAbstract implements ConstantsInterface {

	// -------------------------------------------------------------------------
	public TextReader(ReaderActivity readerActivity, DocumentData currentDocument) {
		super(readerActivity, currentDocument);
	}

	// -------------------------------------------------------------------------
	public void readDocument() {
		try {
			FileReader fileReader = new FileReader(currentDocument.path);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			int numberOfEmptyLines = 0;
			StringBuffer sbTmp = new StringBuffer();
			String line;

			while ((line = bufferedReader.readLine()) != null) {
				if (Global.isLoadingDocument() == false) {
					bufferedReader.close();
					return;
				}

				line = removeBadCharacter(line);
				// Blank lines clean to null, but a tab-only line keeps its tab and counts as text.
				if (line == null) {
					// empty line
					numberOfEmptyLines++;
					// Blank lines are counted since the last flush, not only consecutive ones, and
					// the flush adds the buffer even when it is empty.
					if (numberOfEmptyLines >= 2) {
						vectoParagraph.add(sbTmp.toString());
						sbTmp.setLength(0);
						numberOfEmptyLines = 0;
					}
				} else {
					sbTmp.append(line);
					sbTmp.append(LINE_SEPARATOR);
				}
			}
			// After the last line, the remaining buffer is added even when it is empty.
			vectoParagraph.add(sbTmp.toString());

			bufferedReader.close();
			fileReader.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
}
