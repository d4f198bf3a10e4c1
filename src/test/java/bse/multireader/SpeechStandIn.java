package bse.multireader;

import bse.stubs.StandInServer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the stand-in of stubs/ on the port that the JVM's proxy settings name, and gives the
 * host's MediaPlayer the duration of each WAV file that the app plays.
 */
public class SpeechStandIn extends ExternalResource {

	public StandInServer server;
	/** Each audio file that the app played: its path and its first four bytes. */
	public final List<String[]> played = Collections.synchronizedList(new ArrayList<String[]>());

	@Override
	protected void before() throws IOException {
		server = new StandInServer(Integer.getInteger("http.proxyPort"), Paths.get("stubs", "gutenberg"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("multireader"));
			for (File file : files) {
				if (DataSource.toDataSource(file.getAbsolutePath()).equals(source)) {
					try (RandomAccessFile wav = new RandomAccessFile(file, "r")) {
						byte[] head = new byte[32];
						wav.readFully(head);
						int byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16;
						played.add(new String[] { file.getPath(), new String(head, 0, 4) });
						return new ShadowMediaPlayer.MediaInfo((int) ((file.length() - 44) * 1000 / byteRate), 0);
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			return null;
		});
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** The texts that the speech services received, in order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		synchronized (server.speechRequests) {
			for (Map<String, String> request : server.speechRequests) {
				for (String field : new String[] { "text", "t", "txt" })
					if (request.containsKey(field))
						texts.add(request.get(field));
			}
		}
		return texts;
	}
}
