/*
 * Turns text into speech by sending it to one of four online text-to-speech services, picked by
 * the provider name in Configuration, then saving the audio to a temporary file and playing it
 * with a MediaPlayer. Two slots, current and next, each hold one downloaded file and a finished
 * flag. downloadSpeech clears a slot's flag and starts a background thread that fills the slot and
 * then sets the flag; nextTextToCurrentText moves the next slot into the current one, and talk
 * plays a slot's file and deletes it. For three providers the thread makes two requests: a form
 * post whose HTML reply is scanned for the audio link, then a download of that link, while NextEns
 * returns audio straight from the post. The thread stores the file before setting the flag, so a
 * caller that sees the flag true can read the slot's file.
 */
package bse.multireader.speech;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import bse.multireader.configuration.Configuration;
import bse.multireader.util.ConstantsInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Talk implements ConstantsInterface {

	/**
	 * Slot indexes into structVoice; the two values match its two entries, and any other voiceId
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int SENTENCE_NEXT = 1;
	public static final int SENTENCE_CURRENT = 0;
	
	private static Talk talk = null;
	
	/**
	 * Slot 0 holds the sentence being spoken and slot 1 the one being prepared; download threads
	 * write fileVoice here directly, outside the synchronized methods.
	 */
	private StructVoice structVoice[] = { new StructVoice(), new StructVoice() };
	
	private final String URL_CONVERT_VOZME = "http://vozme.com/text2voice.php";
	private final String TEXT_VOZME = "text=";
	private final String URL_NEXTENS = "http://nextens.uvt.nl/cgi-bin/tts-demo.py";
	private final String URL_CONVERT_VOICE_FORGE = "http://www.voiceforge.com/demo/demo.cgi";
	/**
	 * A bare host address; getVoiceURL_at_t puts the same host in front of the relative link the
	 * service returns.
	 */
	private final String URL_CONVERT_AT_T = "http://192.20.225.55/tts/cgi-bin/nph-talk";
	
	private Configuration conf;
	
	/**
	 * Added to the end of every text before it is sent to a service.
	 */
	private static final String POINT = ".";

	/**
	 * Lazily created single instance. It follows the Configuration singleton, which the documents
	 * list replaces each time it is created.
	 */
	public static Talk getTalk() {
		
		if (talk == null) {
			talk = new Talk();
		}
		talk.conf = Configuration.getConfiguration();
		
		return talk;
	}

	/**
	 * The single player shared by playVoice and stopVoice; null when none is loaded.
	 */
	private MediaPlayer mp;
	
	/**
	 * fileVoice stays null until a download succeeds, and downloadFinished starts false through
	 * the Java default.
	 */
	private class StructVoice {

		File fileVoice;
		boolean downloadFinished;

		public StructVoice() {
			fileVoice = null;
		}
		
	}
	
	private Talk() {
		
		conf = Configuration.getConfiguration();
	}
	
	/**
	 * Both slots then point at the same File, so calling talk on either one deletes it for both
	 * until the next slot is filled again.
	 */
	public synchronized void nextTextToCurrentText() {
		
		structVoice[SENTENCE_CURRENT].fileVoice = structVoice[SENTENCE_NEXT].fileVoice;
		structVoice[SENTENCE_CURRENT].downloadFinished = structVoice[SENTENCE_NEXT].downloadFinished;
	}

	protected synchronized void setDownloadFinished(int voiceId, boolean b) {
		structVoice[voiceId].downloadFinished = b;
	}

	public synchronized boolean isDownloadFinished(int voiceId) {
		return structVoice[voiceId].downloadFinished;
	}

	/**
	 * The method is synchronized and sleeps 800 ms while holding the lock, so isDownloadFinished
	 * and the thread's setDownloadFinished wait until it returns. A null text does nothing and
	 * leaves the flag as it was. For example, "Hello" is sent as "Hello.".
	 */
	public synchronized void downloadSpeech(int voiceId, String text) {
		
		if (text != null) {
			
			// The flag is cleared before the thread starts so a poller cannot see the true left by
			// the previous download.
			structVoice[voiceId].downloadFinished = false;
			
			try {
				// An interrupt only ends the pause early; the download still starts.
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}
			
			DownloadVoiceThread t = new DownloadVoiceThread(voiceId, (text + POINT));
			t.start();
		}
	}
	
	/**
	 * Returns at once with the clip length in milliseconds from playVoice, or 0 when the slot has
	 * no file, and does not wait for playback to finish. fileVoice is not reset after the delete.
	 */
	public int talk(int voiceId) {
		
		// a failed download leaves no file to play
		if (structVoice[voiceId].fileVoice == null) {
			return 0;
		}
		
		int ret = playVoice(structVoice[voiceId].fileVoice);
		
		structVoice[voiceId].fileVoice.delete();
		
		return ret;
	}

	private class DownloadVoiceThread extends Thread {

		String text;
		int voiceId;

		public DownloadVoiceThread(int voiceId, String text) {
			this.text = text;
			this.voiceId = voiceId;
		}

		@Override
		public void run() {
			
			// Provider names are matched exactly; an unknown name leaves the slot's file unchanged
			// but the slot is still marked finished.
			String provider = conf.getVoiceProvider();
			
			Log.d("MultiReader", "DownloadVoiceThread() provider = " + provider);
			
			if (provider.equals("Vozme")) {
				
				String voiceurl = getVoiceURL_vozme(text);
				structVoice[voiceId].fileVoice = downloadVoice_vozme(voiceurl);
			
			} else if (provider.equals("AT_T")) {

				String voiceurl = getVoiceURL_at_t(text);
				if (voiceurl == null)
					structVoice[voiceId].fileVoice = null;
				else
					structVoice[voiceId].fileVoice = downloadVoice_at_t(voiceurl);
			
			} else if (provider.equals("VoiceForge")) {

				String voiceurl = getVoiceURL_VoiceForge(text);
				if (voiceurl == null)
					structVoice[voiceId].fileVoice = null;
				else
					structVoice[voiceId].fileVoice = downloadVoice_VoiceForge(voiceurl);
			
			} else if (provider.equals("NextEns")) {

				structVoice[voiceId].fileVoice = getVoiceURL_and_download_nextens(text);
			}

			// Runs whether the download worked or not, so a finished slot can still have a null
			// file, which talk reports as 0.
			setDownloadFinished(voiceId, true);
		}
	}

	/**
	 * Posts the text to the Vozme form and returns the first .mp3 link found in the HTML reply, or
	 * null on failure or when no line matches.
	 */
	private String getVoiceURL_vozme(String text) {
		
		try {
			
			URL url = new URL(URL_CONVERT_VOZME);
			URLConnection conn = url.openConnection();
			
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
			
			// Any voice setting other than "Female" gives the male voice, and any language other
			// than the two listed gives English.
			String gentle = "ml";
			if (conf.getVoiceGentle().equals("Female")) {
				gentle = "fm";
			}
			
			String language = "en";
			if (conf.getVoiceLanguage().equals("Spanish")) {
				language = "es";
			} else if (conf.getVoiceLanguage().equals("Portuges")) {
				language = "pt";
			}

			printout.writeBytes(TEXT_VOZME + 
					URLEncoder.encode(text, "UTF-8") + 
					"&lang=" +
					language +
					"&gn=" +
					gentle +
					"&interface=full");
			
			printout.flush();
			printout.close();

			DataInputStream input = new DataInputStream(conn.getInputStream());

			String str;
			// Each line is checked for the link on its own, so a link split across two lines is
			// not found.
			while (null != ((str = input.readLine()))) {
				
				final String HREF_START = "<a href=\"";
				final String HREF_END = ".mp3\"";
				
				int indexOfHREF = str.indexOf(HREF_START);
				
				if (indexOfHREF >= 0) {
					String urlString = str.substring(indexOfHREF +
							HREF_START.length());
					int indexOfMP3 = urlString.indexOf(HREF_END);
					if (indexOfMP3 >= 0) {
						// Keeps the text up to ".mp3" and drops the closing quote. For example,
						// the rest of the line `x/a.mp3">` has the match at 3, so substring(0, 3 +
						// 5 - 1) returns "x/a.mp3".
						urlString = urlString.substring(0, indexOfMP3 +
								HREF_END.length() - 1);
						
						input.close();
						return (urlString);
					}
				}
			}
			
			input.close();
		} catch (MalformedURLException e) {
			Log.d("MultiReader", "getVoiceURL_vozme() : " + e.getMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "getVoiceURL_vozme() : " + e.getMessage());
		}
		
		return null;
	}

	/**
	 * NextEns needs only one request: the post asks for wav output with method=direct, and the
	 * reply body is written straight to a temporary file, which is returned, or null on failure.
	 */
	private File getVoiceURL_and_download_nextens(String text) {
		
		try {
			
			URL url = new URL(URL_NEXTENS);

			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			DataOutputStream printout = new DataOutputStream(
					conn.getOutputStream());
			
			// Only the male and female Dutch voices exist; every value except "Female" picks the
			// male one.
			String gentle = "Dutch male (net_nl_ad_mbrola)";
			if (conf.getVoiceGentle().equals("Female")) {
				gentle = "Dutch female (net_nl_ib_mbrola)";
			}
			
			printout.writeBytes("voice=" + 
					gentle + 
					"&text=" + URLEncoder.encode(text, "UTF-8") +
					"&format=wav&method=direct");
			printout.flush();
			printout.close();

			final InputStream in = conn.getInputStream();
			
			if (in == null) {
				return null;
			}
			
			// Created in the default temporary directory; talk deletes it after starting playback.
			File temp = File.createTempFile("multireader", ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			byte buf[] = new byte[128];
			
			// Copies 128 bytes at a time and stops when read returns -1 at end of stream, or 0.
			do {
				int numread = in.read(buf);
				if (numread <= 0)
					break;
				out.write(buf, 0, numread);
			} while (true);
			
			in.close();
			out.close();
			
			return (temp);
			
		} catch (MalformedURLException e) {
			Log.d("MultiReader", "getVoiceURL_and_download_nextens() : " + e.getMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "getVoiceURL_and_download_nextens() : " + e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Downloads the link found by getVoiceURL_vozme into a new temporary file and returns it, or
	 * null if the URL or connection fails.
	 */
	private File downloadVoice_vozme(String voiceurl) {

		File temp = null;
		
		try {
			URL url = new URL(voiceurl);
			URLConnection cn = url.openConnection();
			cn.connect();
			InputStream in = cn.getInputStream();
			
			if (in == null) {
				return null;
			}
			
			temp = File.createTempFile("multireader", ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			byte buf[] = new byte[128];
			
			do {
				int numread = in.read(buf);
				if (numread <= 0)
					break;
				out.write(buf, 0, numread);
			} while (true);
			
			in.close();
			out.close();
			
			return (temp);
			
		} catch (MalformedURLException e) {
			Log.d("MultiReader", "downloadVoice_vozme() : " + e.getMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "downloadVoice_vozme() : " + e.getMessage());
		}
		
		return null;
	}

	/**
	 * Posts the text with a VoiceForge voice code and returns the first .mp3 link from the reply,
	 * taken from a param tag with single quotes, or null.
	 */
	private String getVoiceURL_VoiceForge(String text) {
		
		try {
			
			URL url = new URL(URL_CONVERT_VOICE_FORGE);
			URLConnection conn = url.openConnection();
			
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "close");

			String postString = "p=Synthesize&v=";
			
			// Maps the display name in the settings to the service's voice code; some codes differ
			// from the name, such as "Dave" giving DesignerDave, and any name not listed gives
			// Millie.
			String voiceName = conf.getVoiceName();
			if (voiceName.equals("Amy - US English")) {
				postString += "Amy";
			} else if (voiceName.equals("Allison - US English")) {
				postString += "Allison";
			} else if (voiceName.equals("Belle - US English")) { 
				postString += "Belle";
			} else if (voiceName.equals("CallieQ - US English")) { 
				postString += "CallieQ";
			} else if (voiceName.equals("Dallas - US English")) { 
				postString += "Dallas";
			} else if (voiceName.equals("David - US English")) { 
				postString += "David";
			} else if (voiceName.equals("Dave - US English")) { 
				postString += "DesignerDave";
			} else if (voiceName.equals("Diane - US English")) { 
				postString += "Diane";
			} else if (voiceName.equals("Diesel - US English")) { 
				postString += "Diesel";
			} else if (voiceName.equals("Dog")) {
				postString += "Dog";
			} else if (voiceName.equals("Emily - US English")) { 
				postString += "Emily";
			} else if (voiceName.equals("Alex - French")) { 
				postString += "French-fry";
			} else if (voiceName.equals("Katrin - German")) { 
				postString += "Katrin";
			} else if (voiceName.equals("Layo - Nigeria")) { 
				postString += "Layo";
			} else if (voiceName.equals("Marta - MX Spanish")) { 
				postString += "Marta";
			} else if (voiceName.equals("Matthias - German")) { 
				postString += "Matthias";
			} else if (voiceName.equals("Miguel -MX Spanish")) { 
				postString += "Miguel";
			} else if (voiceName.equals("Vlad - Russian")) { 
				postString += "Vlad";
			} else if (voiceName.equals("Vittoria - Italian")) { 
				postString += "Vittoria";
			} else if (voiceName.equals("Vixen - US English")) { 
				postString += "Vixen";
			} else {
				postString += "Millie";
			}

			postString += "&t=" + URLEncoder.encode(text, "UTF-8");
			
			DataOutputStream printout = new DataOutputStream(
					conn.getOutputStream());
			printout.writeBytes(postString);
			printout.flush();
			printout.close();

			DataInputStream input = new DataInputStream(conn.getInputStream());

			String str;
			while (null != ((str = input.readLine()))) {

				final String HREF_START = "<param name='src' value='";
				final String HREF_END = ".mp3'";

				int indexOfHREF = str.indexOf(HREF_START);

				if (indexOfHREF >= 0) {
					
					String urlString = str.substring(indexOfHREF +
							HREF_START.length());
					
					int indexOfMP3 = urlString.indexOf(HREF_END);
					if (indexOfMP3 >= 0) {
						// Same cut as in the Vozme reply: ".mp3" is kept and the single quote
						// after it is dropped.
						urlString = urlString.substring(0, indexOfMP3 +
								HREF_END.length() - 1);
						
						input.close();
						return (urlString);
					}
				}
			}

			input.close();
		} catch (MalformedURLException e) {
			Log.d("MultiReader", "getVoiceURL_VoiceForge() : " + e.getMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "getVoiceURL_VoiceForge() : " + e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Downloads the VoiceForge link into a temporary file and returns it, or null on error; the
	 * copy works the same way as the Vozme download.
	 */
	private File downloadVoice_VoiceForge(String voiceurl) {

		File temp = null;
		
		try {
			
			URL url = new URL(voiceurl);
			URLConnection cn = url.openConnection();
			cn.connect();

			InputStream in = cn.getInputStream();
			
			if (in == null) {
				return null;
			}
			
			temp = File.createTempFile("multireader", ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			byte buf[] = new byte[128];
			
			do {
				int numread = in.read(buf);
				if (numread <= 0)
					break;
				out.write(buf, 0, numread);
			} while (true);
			
			in.close();
			out.close();
			
			return (temp);
			
		} catch (MalformedURLException e) {
			Log.d("MultiReader", "downloadVoice_VoiceForge() : " + e.getMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "downloadVoice_VoiceForge() : " + e.getMessage());
		}
		
		return null;

	}

	/**
	 * Posts to the AT&T service with the text first and the voice second, then returns the
	 * absolute .wav link from the reply, or null.
	 */
	private String getVoiceURL_at_t(String text) {
		
		try {
			
			URL url = new URL(URL_CONVERT_AT_T);
			URLConnection conn = url.openConnection();
			
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			DataOutputStream printout = new DataOutputStream(conn.getOutputStream());

			String postString = "txt=" + URLEncoder.encode(text, "UTF-8") + "&" + "voice=";

			// Names not in this list fall back to the voice "anjali".
			String voiceName = conf.getVoiceName();
			if (voiceName.equals("Crystal - US English")) {
				postString += "crystal";
			} else if (voiceName.equals("Mike - US English")) {
				postString += "mike";
			} else if (voiceName.equals("Rich - US English")) {
				postString += "rich";
			} else if (voiceName.equals("Lauren - US English")) {
				postString += "lauren";
			} else if (voiceName.equals("Claire - US English")) {
				postString += "claire";
			} else if (voiceName.equals("Rosa - US Spanish")) {
				postString += "rosa";
			} else if (voiceName.equals("Alberto - US Spanish")) {
				postString += "alberto";
			} else if (voiceName.equals("Klara - German")) {
				postString += "klara";
			} else if (voiceName.equals("Reiner - German")) {
				postString += "reiner";
			} else if (voiceName.equals("Alain - French")) {
				postString += "alain";
			} else if (voiceName.equals("Juliette - French")) {
				postString += "juliette";
			} else if (voiceName.equals("Arnaud - CA French")) {
				postString += "arnaud";
			} else if (voiceName.equals("Charles - UK English")) {
				postString += "charles";
			} else if (voiceName.equals("Audrey - UK English")) {
				postString += "audrey";
			} else {
				postString += "anjali";
			}

			printout.writeBytes(postString);
			
			printout.flush();
			printout.close();

			DataInputStream input = new DataInputStream(conn.getInputStream());

			String str;
			while (null != ((str = input.readLine()))) {

				// Unlike the other services, this reply uses an uppercase tag and a .wav file.
				final String HREF_START = "<A HREF=\"";
				final String HREF_END = ".wav\"";

				int indexOfHREF = str.indexOf(HREF_START);

				if (indexOfHREF >= 0) {
					String urlString = str.substring(indexOfHREF + HREF_START.length());
					int indexOfMP3 = urlString.indexOf(HREF_END);
					if (indexOfMP3 >= 0) {
						urlString = urlString.substring(0, indexOfMP3 + HREF_END.length() - 1);
						input.close();
						return ("http://192.20.225.55" + urlString);
					}
				}
			}

			input.close();
		} catch (MalformedURLException e) {
			Log.d("MultiReader", "getVoiceURL_at_t() : " + e.getMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "getVoiceURL_at_t() : " + e.getMessage());
		}
		
		return null;
	}

	/**
	 * Downloads the .wav link into a temporary file and returns it, or null on error, copying the
	 * same way as the other downloads.
	 */
	private File downloadVoice_at_t(String voiceurl) {

		File temp = null;
		
		try {
			
			URL url = new URL(voiceurl);
			URLConnection cn = url.openConnection();
			cn.connect();

			InputStream in = cn.getInputStream();
			
			if (in == null) {
				return null;
			}
			
			temp = File.createTempFile("multireader", ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			byte buf[] = new byte[128];
			
			do {
				int numread = in.read(buf);
				if (numread <= 0)
					break;
				out.write(buf, 0, numread);
			} while (true);
			
			in.close();
			out.close();
			
			return (temp);
			
		} catch (MalformedURLException e) {
			Log.d("MultiReader", "downloadVoice_at_t() : " + e.getMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "downloadVoice_at_t() : " + e.getMessage());
		}
		
		return null;

	}
	
	/**
	 * Does nothing when no player exists, and clears the field so the next playVoice builds a
	 * fresh player.
	 */
	public void stopVoice() {
		
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}		
	}
	
	/**
	 * Builds a new player for the file, prepares it synchronously, starts it and returns its
	 * duration in milliseconds; an IOException is logged and gives 0.
	 */
	private int playVoice(File tempFile) {
		
		int duration = 0;
		
		try {
			
			// A player that is still playing is stopped, and the old one is released before a new
			// one takes its place.
			if (mp != null) {
				
				if (mp.isPlaying()) {
					mp.stop();
				}
				mp.release();
				
				mp = null;
			}
			
			mp = new MediaPlayer();
			// The music stream makes playback follow the media volume.
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(tempFile.getAbsolutePath());
			mp.prepare();
			mp.start();
			duration = mp.getDuration();
		} catch (IOException e) {
			Log.d("MultiReader", "playVoice() : " + e.getLocalizedMessage());
		}
		
		return duration;
	}
}
