package bse.multireader.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import bse.multireader.R;
import bse.multireader.configuration.Configuration;
import bse.multireader.data.DocumentData;
import bse.multireader.reader.PDFReader;
import bse.multireader.reader.PPTReader;
import bse.multireader.reader.RTFReader;
import bse.multireader.reader.ReaderAbstract;
import bse.multireader.reader.TextReader;
import bse.multireader.reader.WordReader;
import bse.multireader.speech.Talk;
import bse.multireader.util.ConstantsInterface;
import bse.multireader.util.Global;
import bse.multireader.util.Stats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This is the read activity of the app in which you will find the buttons,
 * the two fields to navigate in the document and to search something and
 * also the long field with the paragraph text content.
 */
public class ReaderActivity extends Activity implements ConstantsInterface {

	/* Menu Options */
	public final static int MENU_CONFIGURATION_VOICES = 3;
	
	/** Textview with the current paragraph number. */
	private static TextView textViewCurrentParagraph;
	
	/** Textview with the number of the last paragraph. */
	private static TextView textViewCurrentNumberOfParagraph;
	
	/** Button to jump to the previous chapter. */
	private ImageButton buttonChapterPrevious;
	/** Button to jump to the next chapter. */
	private ImageButton buttonChapterNext;
	/** Button to go to the previous paragraph. */
	private ImageButton buttonParagraphPrevious;
	/** Button to go to the next paragraph. */
	private ImageButton buttonParagraphNext;
	/** Play/Pause button. */
	private ImageButton buttonPlayPause;
	/** Search Previous button. */
	private ImageButton buttonSearchPrevious;
	/** Search Next button. */
	private ImageButton buttonSearchNext;
	/** Search field, to enter text to be searched. */
	private EditText edittextSearchText;
	
	/** Edittext field showing the current paragraph text. */
	private static EditText edittextCurrentText;
	
	/** Current paragraph text analyzed. */
	private static String paragraphText;
	
	/** Current paragraph text analyzed, as char array. */
	private static char[] paragraphAsCharArray;
	
	/** Current position in the paragraph text. */
	private static int sentenceStart;
	
	/** Where paragraphText starts in the text shown, which is not trimmed. */
	private static int paragraphTextOffset;
	
	/** Current document reading. 
	 * Variable is Static to be accessible from DocumentReadTask. */
	private static ReaderAbstract readerInterface = null;
	
	/** Access controler for posting to Timer tasks to handler. */
	private static Handler handlerDocumentReader = null;
	
	/** Indicates if reading of document is paused or not. */
	private static boolean isPaused = false;
	
	/** Dialog for showing the progress of loading document. */
	private static ProgressDialog mProgressDialog = null;
	
	private ReaderActivity readerActivity;
	
	/** Counts the paragraphs read by task. */
	private static int currentParagraph;
	
	/** Indicates if the next reading starts at the beginning of a paragraph. */
	private static boolean startNewParagraph;
	
	/** Thread for reading the document. */
	private static DocumentReadTask mDocumentReadTask;
	
	/** Thread to read the document selected in the title bar. */
	private static ReadDocThread readDocThread = null;

	/** Sentence next to speak. */
	private static String textToSpeak = null;
	
	/** Prepare reading a new document. 
	 * Reset all variables not yet reseted.
	 */
	public static void prepare() {
		// The fields are static, so they outlive a re-created activity. They must be cleared here
		// before the next document is loaded.
		if (readDocThread != null) {
			readDocThread.interrupt();
			readDocThread = null;
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		readerInterface = null;
		handlerDocumentReader = null;
		mDocumentReadTask = null;
		
		// This makes onCreate show the progress dialog and start ReadDocThread.
		Global.setLoadingDocument(true);
	}
	
	/** On Create is called when main activities class is called. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		/* check if file is an intent and not a selected file via title bar. */
		Intent intent = getIntent();
	    if (intent.getScheme() != null) {
	    	prepare();
	    	Global.resources = getResources();
	    	
			Global.stats = new Stats(getContentResolver());
			Global.stats.multiReaderStarted();
	    	
	    	final Configuration config = new Configuration(this);
	    	Global.configuration = config;
	    	
	    	String urlFilename = intent.getDataString();
	    	
	    	readFileFromIntent(urlFilename);

	    }

		readerActivity = this;
		
		setContentView(R.layout.readeractivity);
		
		TextView textViewTitle = (TextView) findViewById(R.id.document_title);
		
		Log.d("MultiReader", "onCreate()\tGlobal.configuration" + Global.configuration );
		Log.d("MultiReader", "onCreate()\tGlobal.configuration.currentDocumentGet()" 
				+ Global.configuration.currentDocumentGet() );
		Log.d("MultiReader", "onCreate()\tGlobal.configuration.currentDocumentGet().name" 
				+ Global.configuration.currentDocumentGet().name );
		textViewTitle.setText( Global.configuration.currentDocumentGet().name );
		textViewCurrentParagraph = (TextView) findViewById(R.id.document_current_paragraph);
		textViewCurrentNumberOfParagraph = (TextView) findViewById(R.id.document_number_of_paragraph);
		
		
		/* Previous chapter button - select previous chapter */
		buttonChapterPrevious = (ImageButton) findViewById(R.id.chapter_previous);
		buttonChapterPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				if (readerInterface != null) {
					commonToAllButton();
					readerInterface.chapterPrevious();
					currentParagraph = readerInterface.getCurrentParagraph();
					// Speech restarts 300 ms after a jump. commonToAllButton has already removed
					// pending runs and stopped the voice.
					handlerDocumentReader.postDelayed(mDocumentReadTask, 300);
				}
			}
		});

		/* Next chapter button - select next chapter */
		buttonChapterNext = (ImageButton) findViewById(R.id.chapter_next);
		buttonChapterNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				if (readerInterface != null) {
					commonToAllButton();
					readerInterface.chapterNext();
					currentParagraph = readerInterface.getCurrentParagraph();
					handlerDocumentReader.postDelayed(mDocumentReadTask, 300);
				}
			}
		});
		/* Previous paragraph button - select previous paragraph */
		buttonParagraphPrevious = (ImageButton) findViewById(R.id.paragraph_previous);
		buttonParagraphPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				if (readerInterface != null) {
					commonToAllButton();
					readerInterface.paragraphPrevious();
					currentParagraph = readerInterface.getCurrentParagraph();
					handlerDocumentReader.postDelayed(mDocumentReadTask, 300);
				}
			}
		});
		/* Next paragraph button - select next paragraph */
		buttonParagraphNext = (ImageButton) findViewById(R.id.paragraph_next);
		buttonParagraphNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				if (readerInterface != null) {
					// At the last paragraph this only rewinds to paragraph 0 without speaking. The
					// next play starts from the beginning.
					if (readerInterface.isLastParagraph()) {
						currentParagraph = 0;
						readerInterface.paragraphSet(currentParagraph);

						/* Set start of new paragraph for tasks reading
						 * to true. When false, it will read the next sentence. */
						startNewParagraph = true;
						
					} else {
						commonToAllButton();
						readerInterface.paragraphNext();
						currentParagraph = readerInterface.getCurrentParagraph();
						handlerDocumentReader.postDelayed(mDocumentReadTask, 300);
					}
				}
			}
		});
		/* Play/Pause button - start/pause the reading of the document */
		buttonPlayPause = (ImageButton) findViewById(R.id.play_pause);
		buttonPlayPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				handlerDocumentReader.removeCallbacks(mDocumentReadTask);
				
				if (isPaused) {
					// Resuming at the last paragraph starts again from paragraph 0.
					if (readerInterface.isLastParagraph()) {
						currentParagraph = 0;
						readerInterface.paragraphSet(currentParagraph);
						startNewParagraph = true;
					}
					buttonPlayPause.setImageResource(R.drawable.pause);
					isPaused = false;
					handlerDocumentReader.postDelayed(mDocumentReadTask, 300);
				} else {
					buttonPlayPause.setImageResource(R.drawable.play);
					isPaused = true;
				}
			}
		});
		/* Search previous button - select previous paragraph with searched text. */
		buttonSearchPrevious = (ImageButton) findViewById(R.id.search_previous);
		buttonSearchPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				if (readerInterface != null) {
					boolean gotoTextFound = readerInterface.gotoTextPrevious(
							edittextSearchText.getText().toString());
					if (gotoTextFound) {
						commonToAllButton();
						currentParagraph = readerInterface.getCurrentParagraph();
						handlerDocumentReader.postDelayed(mDocumentReadTask, 300);
						edittextCurrentText.requestFocus();
					}
				}
			}
		});
		/* Search next button - select next paragraph with searched text. */
		buttonSearchNext = (ImageButton) findViewById(R.id.search_next);
		buttonSearchNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				
				handlerDocumentReader.removeCallbacks(mDocumentReadTask);
				if (readerInterface != null) {
					boolean gotoTextFound = readerInterface.gotoTextNext(
							edittextSearchText.getText().toString());
					if (gotoTextFound) {
						commonToAllButton();
						currentParagraph = readerInterface.getCurrentParagraph();
						handlerDocumentReader.postDelayed(mDocumentReadTask, 300);
						edittextCurrentText.requestFocus();
					}
				}
			}
		});

		edittextSearchText = (EditText) findViewById(R.id.search_text);
		edittextCurrentText = (EditText) findViewById(R.id.currentText);
		
		handlerDocumentReader = new Handler();
		

		if (Global.isLoadingDocument()) {
			mProgressDialog = new ProgressDialog(readerActivity);
			mProgressDialog.setTitle(Global.resources.getString(R.string.loading_file));
			
			
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			
			mProgressDialog.show();
			// Cancelling stops the loader and clears the loading flag, so ReadDocThread does not
			// start reading, then closes the activity.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					/* stop reading document and return to title activity */
					readDocThread.interrupt();
					readDocThread = null;
					dialog.dismiss();
					Global.setLoadingDocument(false);

					handlerDocumentReader.removeCallbacks(mDocumentReadTask);
					readerActivity.finish();
				}
			});

			// Started once the dialog is set up, as the loader dismisses and clears it when done.
			// Does not start a second loader when the activity is re-created while a document is
			// still loading.
			if (readDocThread == null) {
				readDocThread = new ReadDocThread();
				readDocThread.start();
			}
		}
	}
	
    /**
     * Dismisses the progress dialog before the state is saved.
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
    	// The dialog is dismissed and nulled before the state is saved. Progress updates from
    	// setProgressValue then find null and are skipped.
    	if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
    	
    	super.onSaveInstanceState(outState);
    }
    
	/* Activity.onKeyDown */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			handlerDocumentReader.removeCallbacks(mDocumentReadTask);
			handlerDocumentReader = null;
			Talk.getTalk().stopVoice();
			
			if (readDocThread != null) {
				readDocThread.interrupt();
				readDocThread = null;
			}
			
			paragraphAsCharArray = null;
			readerInterface = null;

			
			DocumentData currentDocument = Global.configuration.currentDocumentGet();
			
			// A file copied from an intent is a temporary file and is removed when the reader is
			// left with back.
			if (currentDocument.isTmpFile) {
				File fileTmpToDelete = new File(currentDocument.path);
				fileTmpToDelete.delete();
			}
			System.gc();
		}

		// The event still goes to super, so back closes the activity as usual.
		return super.onKeyDown(keyCode, event);
	}
	
	/** Create Options menu to access the voice configuration. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, MENU_CONFIGURATION_VOICES, 0, R.string.configuration_voices);
		return true;
	}

	/** Option menu click results. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CONFIGURATION_VOICES:
				dialogConfigurationVoices();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Access voice configuration dialog. */
	private void dialogConfigurationVoices() {
		startActivity(new Intent(this, ConfigurationVoicesActivity.class));
	}
	
	/** Speaks the current sentence and schedules the next one. */
	private class DocumentReadTask extends Thread {
		
		/**
		 * This object is only posted to handlerDocumentReader and never started as a thread. run()
		 * therefore executes on the thread that created the Handler in onCreate, which is what
		 * lets it touch the views.
		 */
		@Override
		public void run() {
			// Drops any queued copy of this task, so only one run is ever pending.
			handlerDocumentReader.removeCallbacks(mDocumentReadTask);
			// Paragraphs are counted from 0, so this shows the index of the last paragraph.
			textViewCurrentNumberOfParagraph.setText(Integer.toString(
					readerInterface.getNumberOfParagraph() -1));

			Log.d("MultiReader", "ReaderActivity.run()\tSTART");
			isPaused = false;
			
			if (startNewParagraph) {
				startNewParagraph = false;
				
				textViewCurrentParagraph.setText(Integer.toString(currentParagraph));
				
				if (readerInterface == null) {
					return;
				}
				
				paragraphText = readerInterface.getParagraph(currentParagraph);
				
				// Line breaks become spaces so that a sentence can run across them.
				paragraphText = paragraphText.replace('\n', ' ');
				paragraphText = paragraphText.replace('\r', ' ');
				
				/* Trim remove any space befor and after string */
				String untrimmed = paragraphText;
				paragraphText = paragraphText.trim();
				paragraphTextOffset = untrimmed.indexOf(paragraphText);

				edittextCurrentText.setText( readerInterface.getParagraph(currentParagraph));
				
				sentenceStart = 0;
				
				paragraphAsCharArray = paragraphText.toCharArray();
				
				textToSpeak = getSentenceStartingAt(sentenceStart);
				
				Talk.getTalk().downloadSpeech(Talk.SENTENCE_CURRENT, textToSpeak);
				
	 		} else {
				// The sentence requested with downloadSpeech(SENTENCE_NEXT, ...) on the previous run
				// becomes the current text here instead of being downloaded again.
				Talk.getTalk().nextTextToCurrentText();
			}

			// The offsets are positions in paragraphText, the copy with line breaks replaced and
			// trimmed, so the leading spaces that trim removed are added back.
			edittextCurrentText.setSelection(paragraphTextOffset + sentenceStart,
					paragraphTextOffset + sentenceStart + textToSpeak.length());
			

			/* Wait for the speech download, at most 240 tries of 40 ms */
			int numberOfTries = 240;
			// Waits at most 240 × 40 ms = 9.6 s. After that the sentence is skipped, with a 100 ms
			// duration.
			while (!Talk.getTalk().isDownloadFinished(Talk.SENTENCE_CURRENT)) {
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
				}
				numberOfTries--;
				if (numberOfTries == 0) {
					break;
				}
			}

			if (Talk.getTalk().isDownloadFinished(Talk.SENTENCE_CURRENT)) {
				voiceDuration = Talk.getTalk().talk(Talk.SENTENCE_CURRENT);
			} else {
				voiceDuration = 100;
			}
			
			/* Find next sentence in paragraph, starting after current sentence */
			sentenceStart = sentenceStart + textToSpeak.length() + 1;
			// Further terminators, as in "...", start no sentence.
			while (sentenceStart < paragraphAsCharArray.length && ".?:".indexOf(paragraphAsCharArray[sentenceStart]) >= 0) {
				sentenceStart++;
			}
			textToSpeak = getSentenceStartingAt(sentenceStart);

			/* No more sentences on paragraph. Need new paragraph. */
			if (textToSpeak.length() == 0) {
				readerInterface.paragraphNext();
				currentParagraph = readerInterface.getCurrentParagraph();
				// Reading stops and the button shows play when the advance lands on the last
				// paragraph.
				if (readerInterface.isLastParagraph()) {
					buttonPlayPause.setImageResource(R.drawable.play);
					isPaused = true;
					return;
				}
				
				startNewParagraph = true;
			} else {
				Talk.getTalk().downloadSpeech(Talk.SENTENCE_NEXT, textToSpeak);
			}
			
			// From paragraph 4 on, DemoEndActivity is started and no further run is scheduled.
			if (currentParagraph >= 4) {
				startActivity(new Intent(readerActivity, DemoEndActivity.class));
			} else {
				// The next sentence starts 600 ms after the reported voice duration.
				handlerDocumentReader.postDelayed(mDocumentReadTask, voiceDuration + 600);
			}
		}
	}
	
	private int voiceDuration;
	
	/** Thread to Read a document selected by user.
	 * Reading a document takes time, so it is done in a separate thread.
	 */
	private class ReadDocThread extends Thread {
		
		/** Thread to read a document selected by user.*/
		public void run() {
			
			DocumentData currentDocument = Global.configuration.currentDocumentGet();
			String fileName = currentDocument.name;
			
			// The type is chosen by the end of the name, without a dot. Any other ending is read
			// as plain text.
			if (fileName.endsWith("rtf")) {
				Global.stats.openFileType("rtf");
				readerInterface = new RTFReader(readerActivity, currentDocument);
			} else {
				if (fileName.endsWith("pdf")) {
					readerInterface = new PDFReader(readerActivity, currentDocument);
					Global.stats.openFileType("pdf");
				} else {
					if (fileName.endsWith("doc")) {
						readerInterface = new WordReader(readerActivity, currentDocument);
						Global.stats.openFileType("doc");
					} else {
						if (fileName.endsWith("ppt")) {
							readerInterface = new PPTReader(readerActivity, currentDocument);
							Global.stats.openFileType("ppt");
						} else {
							readerInterface = new TextReader(readerActivity, currentDocument);
							Global.stats.openFileType("txt");
						}
					}
				}
			}

			if (readerInterface != null) {
				readerInterface.readDocument();
			}
			
			// This is false when the user cancelled the progress dialog. Reading then never
			// starts.
			if (Global.isLoadingDocument()) {
				/* Done. Dismiss progress dialog.*/
				// It is already gone when the screen turned and its new dialog is not made yet.
				ProgressDialog dialog = mProgressDialog;
				if (dialog != null) {
					dialog.dismiss();
				}
				mProgressDialog = null;
				Global.setLoadingDocument(false);

				/* Start reading at the first paragraph 100 ms later */
				if (readerInterface != null) {
					currentParagraph = 0;
					readerInterface.paragraphSet(currentParagraph);
				}
				
				sentenceStart = 0;
				startNewParagraph = true;
				
				// A new task is created for every loaded document, because prepare() clears the
				// old one.
				mDocumentReadTask = new DocumentReadTask();
				handlerDocumentReader.postDelayed(mDocumentReadTask, 100);
			}
		}
	}
	
	/** Stops the current reading and resets to the start of a paragraph. */
	private void commonToAllButton() {
		// Every jump restarts at the beginning of a paragraph and leaves the reader in the playing
		// state.
		handlerDocumentReader.removeCallbacks(mDocumentReadTask);
		Talk.getTalk().stopVoice();

		sentenceStart = 0;
		startNewParagraph = true;
		
		if (isPaused) {
			buttonPlayPause.setImageResource(R.drawable.pause);
			isPaused = false;
		}
	}
	
	
	/** Called from readerInterface to report current reading step. 
	 * @param progress - current progress value
	 * @param max - maximum progress value
	 */
	public void setProgressValue(final int progress, final int max) {

		// The reader calls this from the loading thread. Posting moves the dialog update onto the
		// handler's thread. The null check covers a dialog that was already dismissed.
		handlerDocumentReader.post(new Runnable() {
			public void run() {
				// Read once: the loading thread clears the field when it is done.
				ProgressDialog dialog = mProgressDialog;
				if (dialog != null) {
					dialog.setProgress(progress);
					dialog.setMax(max);
				}
			}
		});
	}
	
	/** Finds a sentence within paragraph starting at start index.
	 * 
	 * @param start - index of the paragraph char where the sentence starts. 
	 * @return - sentence
	 */
	private String getSentenceStartingAt(int start) {
		boolean endOfSentenceReached = false;
		int end = start;
		int length = paragraphAsCharArray.length;
		
		/* If no more paragraph, then return empty sentence. */
		if (start >= length) {
			// An empty result is how the caller learns that the paragraph is used up. An empty
			// paragraph returns "" at once.
			return "";
		}
		boolean isDigitCharPrevious;
		boolean isDigitCharNext;
		while (!endOfSentenceReached && end < length) {
			// Only '.', '?' and ':' end a sentence, and the terminator is not part of the returned
			// text. A dot with a digit on both sides stays inside the sentence, so "3.14" is not
			// split. A dot at the first or last index always ends it.
			if (paragraphAsCharArray[end] == '.') {
				if (end > 0 && end + 1 < length) {
					/* A dot between two digits is part of a number */
					isDigitCharPrevious = Character.isDigit(paragraphAsCharArray[end - 1]);
					isDigitCharNext = Character.isDigit(paragraphAsCharArray[end + 1]);
					if (!isDigitCharPrevious) {
						endOfSentenceReached = true;
					} else {
						if (!isDigitCharNext) {
							endOfSentenceReached = true;
						} else {
							end++;
						}
					}
				} else {
					endOfSentenceReached = true;
				}
			} else if (paragraphAsCharArray[end] == '?' || paragraphAsCharArray[end] == ':') {
				endOfSentenceReached = true;
			} else {
				end++;
			}
		}
		
		return paragraphText.substring(start, end);
	}
	
	/** Read file from intent and switch to App. */
	private void readFileFromIntent(final String urlFilename) {

		try {
			URL url = new URL(urlFilename);
			InputStream input = url.openStream();

			String fileExt;
			// Only pdf, doc and ppt URLs are copied. For anything else nothing is set and the
			// current document is unchanged.
			if (urlFilename.endsWith("pdf")) {
				fileExt = ".pdf";
			} else if (urlFilename.endsWith("doc")) {
				fileExt = ".doc";
			} else if (urlFilename.endsWith("ppt")) {
				fileExt = ".ppt";
			} else {
				input.close();
				return;
			}
			
	        File temp = File.createTempFile("multireaderTmp", fileExt);
	        FileOutputStream output = new FileOutputStream(temp);

	        byte[] buf = new byte[128];
	        // read returns -1 at end of stream. The copy is made in 128-byte chunks.
	        while (true) {
	        	int numread = input.read(buf);
	        	if (numread <= 0) {
	        		break;
	        	}
	        	output.write(buf, 0, numread);
	        }

	        input.close();
	        output.close();
				
	        // The absolute path serves as both name and path. Its ending therefore selects the
	        // reader in ReadDocThread, and true marks the file for deletion on back.
	        Global.configuration.currentDocumentSet(new DocumentData(temp.getAbsolutePath(), temp.getAbsolutePath(), true));

		} catch (MalformedURLException e) {
			Log.d("MultiReader", "Err downloading file: " + e.getLocalizedMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "Err downloading file: " + e.getLocalizedMessage());
		}

	}
}
