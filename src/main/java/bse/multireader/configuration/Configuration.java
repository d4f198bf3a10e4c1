/*
 * Holds the user's settings in memory and mirrors them in a private SharedPreferences store named
 * by PREFERENCE_NAME. The constructor reads the directory list, the last document and the voice
 * choice once, and each setter writes its change back with commit. The instance registers itself
 * in a static field when it is built, so getConfiguration returns null until the constructor has
 * run with a Context. Directories are stored as a count key plus one key per index, and the
 * directory methods rewrite these keys whenever the list changes. fileChooser_currentPath lives
 * only in memory and is not saved.
 */
package bse.multireader.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import bse.multireader.data.DocumentData;
import bse.multireader.util.ConstantsInterface;

import java.util.Vector;

/**
 * This class manages configuration.
 * It loads, saves and store configuration defined by the user. 
 */
public class Configuration implements ConstantsInterface
{	
	// Path chosen in the file chooser screen (when just exiting the screen).
	public String fileChooser_currentPath = "/";
	
	/**
	 * Set by the most recently constructed instance.
	 */
	private static Configuration		configuration		= null;
	
	private static final String			PREFERENCE_NAME			= "MultiReader";	// Preference name for file read.
	private static final String			DIRECTORY_NUMBER		= "DirectoryNumber";
	/**
	 * Prefix for the per-index keys: with two directories the keys are "Directory_0" and
	 * "Directory_1", and DirectoryNumber holds 2.
	 */
	private static final String			DIRECTORY				= "Directory_";

	private static final String			CURRENT_DOCUMENT_NAME			= "CurrentDocumentName";
	private static final String			CURRENT_DOCUMENT_PATH			= "CurrentDocumentPath";
	private static final String			CURRENT_DOCUMENT_SIZE			= "CurrentDocumentSize";
	
	private static final String			VOICE_PROVIDER			= "VoiceProvider";
	private static final String			VOICE_GENTLE			= "VoiceGentle";
	private static final String			VOICE_LANGUAGE			= "VoiceLanguage";
	private static final String			VOICE_NAME				= "VoiceName";


	private SharedPreferences			settings;

	private Vector<String>				directoryList;
	
	private DocumentData				currentDocument;

	private String						voiceProvider;
	private String						voiceGentle;
	private String						voiceLanguage;
	private String						voiceName;

	public Configuration(Context context)
	{
		Configuration.configuration = this;
		
		directoryList = new Vector<String> ();
		
		// Getting stored preference values.
		settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing count gives 0, so a first run starts with an empty list.
		int directoryNumber = settings.getInt(DIRECTORY_NUMBER, 0); //0: default value to assign.
		for (int idx = 0; idx < directoryNumber; idx++)
			directoryList.add(settings.getString(DIRECTORY + Integer.toString(idx), null/*default value*/));
		
		// Last document used :
		currentDocument = new DocumentData(); 
		// Each field stays null when nothing has been saved yet.
		currentDocument.name = settings.getString(CURRENT_DOCUMENT_NAME, null);
		currentDocument.path = settings.getString(CURRENT_DOCUMENT_PATH, null);
		currentDocument.fileSize = settings.getString(CURRENT_DOCUMENT_SIZE, null);
				
		
		// Voices used :
		voiceProvider = settings.getString(VOICE_PROVIDER, "Vozme");
		// These defaults are used until currentVoiceSet has stored a choice.
		voiceGentle = settings.getString(VOICE_GENTLE, "Male");
		voiceLanguage = settings.getString(VOICE_LANGUAGE, "English");
		voiceName = settings.getString(VOICE_NAME, "default");
		
	}
	
	public static Configuration getConfiguration()
	{
		return configuration;
	}
	
	public int directoryNumber()
	{
		return directoryList.size();
	}
	
	public String directoryGet(int idx)
	{
		return directoryList.get(idx);
	}
	
	public void directoryRemove(String directoryName)
	{
		// Vector.remove(Object) drops the first equal entry. A name that is not in the list
		// changes nothing, but the preferences are still rewritten.
		directoryList.remove(directoryName);
		directoryUpdateConfiguration();
	}
	
	public void directoryAdd(String directoryName)
	{
		// A name already present is ignored and nothing is written, so names added here appear at
		// most once.
		if(directoryList.contains(directoryName) == false)
		{
			directoryList.add(directoryName);
			directoryUpdateConfiguration();
		}
	}
	
	// Saves the directory list to the preferences.
	private void directoryUpdateConfiguration()
	{
		// Old keys are counted from the stored count, not from the list size, so after a removal
		// the key for the last old index is deleted too.
		SharedPreferences.Editor editor = settings.edit();
		
		// Remove everything.
		int directoryNumber = settings.getInt(DIRECTORY_NUMBER, 0); //0: default value to assign.
		for (int idx = 0; idx < directoryNumber; idx++)
		{
			editor.remove(DIRECTORY + idx);
		}
		// The removals are committed before the new entries are added, and the same editor is then
		// reused for the second commit.
		editor.commit();
		
		// Reinsert everything.
		int size = directoryList.size();
		for (int idx = 0; idx < size; idx++)
		{
			editor.putString(DIRECTORY + idx, directoryList.get(idx));
		}

		// The count matches the keys just written, and the constructor uses it as its loop bound
		// when it reloads the list.
		editor.putInt(DIRECTORY_NUMBER, size);
		editor.commit();		
	}

	
	// To get the current document.
	public DocumentData currentDocumentGet()
	{
		return currentDocument;
	}
	
	// To set a new current document.
	public void currentDocumentSet(DocumentData currentDocument)
	{
		// The object is kept by reference, so later changes to its fields are seen in memory but
		// are not saved until this method is called again.
		this.currentDocument = currentDocument;
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(CURRENT_DOCUMENT_NAME, this.currentDocument.name);
		editor.putString(CURRENT_DOCUMENT_PATH, this.currentDocument.path);
		editor.putString(CURRENT_DOCUMENT_SIZE, this.currentDocument.fileSize);
		editor.commit();
	}

	// Set voice to use.
	public void currentVoiceSet(String prvoiderName, String gentle, String language, String name)
	{
		// All four values are written in one commit. Callers pass "" for the fields their provider
		// does not use.
		SharedPreferences.Editor editor = settings.edit();

		voiceProvider = prvoiderName;
		editor.putString(VOICE_PROVIDER, voiceProvider);
		
		voiceGentle = gentle;
		editor.putString(VOICE_GENTLE, voiceGentle);
		
		voiceLanguage = language;
		editor.putString(VOICE_LANGUAGE, voiceLanguage);
		
		voiceName = name;
		editor.putString(VOICE_NAME, voiceName);
		
		editor.commit();
	}
	
	// To get the voice used.
	public String getVoiceProvider()
	{
		return voiceProvider;
	}

	public String getVoiceGentle()
	{
		return voiceGentle;
	}

	public String getVoiceLanguage()
	{
		return voiceLanguage;
	}
	
	public String getVoiceName()
	{
		return voiceName;
	}
	

}
