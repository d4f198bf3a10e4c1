/*
 * Reads a PowerPoint slide show with Apache POI and stores one paragraph per slide in the shared
 * list from ReaderAbstract. For each slide it joins the text of its text-box shapes into a buffer
 * that is reused across slides, putting a space before each piece. A slide with no such text
 * yields an empty string. An IOException ends reading silently, and the slides already added stay
 * in the list.
 */
package bse.multireader.reader;

import bse.multireader.data.DocumentData;
import bse.multireader.gui.ReaderActivity;
import bse.multireader.util.ConstantsInterface;

import java.io.IOException;

import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.ShapeTypes;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.SlideShow;

public class PPTReader extends ReaderAbstract implements ConstantsInterface {

	// -------------------------------------------------------------------------
	public PPTReader(ReaderActivity readerActivity, DocumentData currentDocument) {
		super(readerActivity, currentDocument);
	}

	// -------------------------------------------------------------------------
	public void readDocument() {
		StringBuffer sb = new StringBuffer(200);
		try {
			SlideShow ppt = new SlideShow(new HSLFSlideShow(currentDocument.path));
			Slide[] slides = ppt.getSlides();

			numberOfPages = slides.length;
			for (int i = 0; i < numberOfPages; i++) {
				Shape[] shapes = slides[i].getShapes();
				sb.setLength(0);
				// Progress is reported before the slide is read and uses the 0-based index, so the
				// last call reports numberOfPages - 1.
				readerActivity.setProgressValue(i, numberOfPages);

				for (int j = 0; j < shapes.length; j++) {
					// TextBox shapes are cast to TextBox directly; Rectangle shapes are used only
					// when their class is TextBox.
					if (shapes[j].getShapeType() == ShapeTypes.TextBox) {
						TextBox t = (TextBox) shapes[j];
						if (t == null) {
							continue;
						}

						String text = t.getText();
						if (text == null) {
							continue;
						}

						sb.append(" " + text);
					}
					if (shapes[j].getShapeType() == ShapeTypes.Rectangle) {
						// Compares the exact runtime class name, so a subclass of TextBox with
						// Rectangle type is not read.
						if (shapes[j].getClass().getName().equals("org.apache.poi.hslf.model.TextBox")) {
							TextBox t = (TextBox) shapes[j];
							if (t != null) {
								String text = t.getText();
								if (text != null) {
									sb.append(" " + text);
								}
							}
						}
					}
				}
				vectoParagraph.add(sb.toString());
			}
		} catch (IOException e) {}
	}
}
