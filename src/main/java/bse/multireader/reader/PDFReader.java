/*
 * Loads a PDF with PDFBox and extracts its text one page at a time into the shared paragraph list
 * kept by ReaderAbstract, with one cleaned entry per page. Before each page it checks the global
 * loading flag and then free memory, and closes the document and stops if either says to stop.
 * After each page it keeps, it reports progress to the activity.
 */
package bse.multireader.reader;

import android.util.Log;

import bse.multireader.data.DocumentData;
import bse.multireader.gui.ReaderActivity;
import bse.multireader.util.Global;

import java.io.IOException;
import java.util.Properties;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class PDFReader extends ReaderAbstract {

	// -------------------------------------------------------------------------
	public PDFReader(ReaderActivity readerActivity, DocumentData currentDocument) {
		super(readerActivity, currentDocument);
	}

	// -------------------------------------------------------------------------
	public void readDocument() {
		try {
			// Maps PDF content-stream operator names to PDFBox operator classes. The table is
			// handed to the PDFTextStripper constructor, so the stripper handles the text and
			// graphics-state operators listed here.
			Properties prop = new Properties();
			prop.put("BT", "org.pdfbox.util.operator.BeginText");
			prop.put("cm", "org.pdfbox.util.operator.Concatenate");
			prop.put("Do", "org.pdfbox.util.operator.Invoke");
			prop.put("ET", "org.pdfbox.util.operator.EndText");
			prop.put("gs", "org.pdfbox.util.operator.SetGraphicsStateParameters");
			prop.put("q" , "org.pdfbox.util.operator.GSave");
			prop.put("Q" , "org.pdfbox.util.operator.GRestore");
			prop.put("T*", "org.pdfbox.util.operator.NextLine");
			prop.put("Tc", "org.pdfbox.util.operator.SetCharSpacing");
			prop.put("Td", "org.pdfbox.util.operator.MoveText");
			prop.put("TD", "org.pdfbox.util.operator.MoveTextSetLeading");
			prop.put("Tf", "org.pdfbox.util.operator.SetTextFont");
			prop.put("Tj", "org.pdfbox.util.operator.ShowText");
			prop.put("TJ", "org.pdfbox.util.operator.ShowTextGlyph");
			prop.put("TL", "org.pdfbox.util.operator.SetTextLeading");
			prop.put("Tm", "org.pdfbox.util.operator.SetMatrix");
			prop.put("Tr", "org.pdfbox.util.operator.SetTextRenderingMode");
			prop.put("Ts", "org.pdfbox.util.operator.SetTextRise");
			prop.put("Tw", "org.pdfbox.util.operator.SetWordSpacing");
			prop.put("Tz", "org.pdfbox.util.operator.SetHorizontalTextScaling");
			prop.put("w" , "org.pdfbox.util.operator.SetLineWidth");
			prop.put("'" , "org.pdfbox.util.operator.MoveAndShow");
			prop.put("\"", "org.pdfbox.util.operator.SetMoveAndShow");

			PDDocument document = PDDocument.load(currentDocument.path);
			// Written to the static page count shared by all readers; the loop below counts pages
			// from 1 up to this value inclusive.
			numberOfPages = document.getNumberOfPages();

			PDFTextStripper stripper = new PDFTextStripper(prop);

			// Extract pages one by one
			for (int i = 1; i <= numberOfPages; i++) {
				if (Global.isLoadingDocument() == false) {
					document.close();
					return;
				}

				// Setting start and end to the same page makes each getText call return only page
				// i; for example, i = 3 extracts just the third page.
				stripper.setStartPage(i);
				stripper.setEndPage(i);

				if (isOutOfMemory()) {
					document.close();
					return;
				}

				String st = removeBadCharacter(stripper.getText(document));

				// A page whose cleaned text is empty comes back null and is skipped, so the list
				// can hold fewer entries than numberOfPages.
				if (st != null) {
					vectoParagraph.add(st);
					readerActivity.setProgressValue(i, numberOfPages);
				}
			}
			document.close();
		} catch (IOException e) {
			Log.d("MultiReader", "PDFReader.readDocument()  Exception=" + e.getMessage());
		}
	}
}
