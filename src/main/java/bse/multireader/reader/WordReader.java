/*
 * Reads a Word document with Apache POI's HWPF and adds the cleaned text of each kept paragraph to
 * the shared list, one entry per paragraph. The loop stops when the loading flag clears or free
 * memory runs low. File and I/O errors are logged and end the read.
 */
package bse.multireader.reader;

import android.util.Log;

import bse.multireader.data.DocumentData;
import bse.multireader.gui.ReaderActivity;
import bse.multireader.util.Global;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;

public class WordReader extends ReaderAbstract {

	// -------------------------------------------------------------------------
	public WordReader(ReaderActivity readerActivity, DocumentData currentDocument) {
		super(readerActivity, currentDocument);
	}

	// -------------------------------------------------------------------------
	public void readDocument() {
		try {
			HWPFDocument doc = new HWPFDocument(new FileInputStream(currentDocument.path));

			Range r = doc.getRange();
			// Here numberOfPages holds the paragraph count.
			numberOfPages = r.numParagraphs();

			for (int i = 0; i < numberOfPages && Global.isLoadingDocument() == true; i++) {
				// Progress is reported before any skip, so skipped paragraphs still advance it.
				readerActivity.setProgressValue(i, numberOfPages);
				Paragraph p = r.getParagraph(i);

				if (isOutOfMemory()) {
					return;
				}

				// only paragraph and character types are kept
				if (p.type() != Range.TYPE_CHARACTER && p.type() != Range.TYPE_PARAGRAPH) {
					continue;
				}

				// Paragraphs inside tables are skipped, so table text never reaches the list.
				if (p.isInTable()) {
					continue;
				}

				String s = p.text();
				s = removeBadCharacter(s);
				if (s != null) {
					vectoParagraph.add(s);
				}
			}
		} catch (FileNotFoundException e) {
			Log.d("MultiReader", e.getMessage());
		} catch (IOException e) {
			Log.d("MultiReader", e.getMessage());
		}
	}
}
