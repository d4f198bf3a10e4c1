/*
 * Stand-in for the web services that the app reaches and that can't be reached here: the four
 * speech services of bse.multireader.speech.Talk (Vozme, VoiceForge, AT&T's demo, NextEns) and
 * the Gutenberg catalogue of bse.gutenberg.Gutenberg. It is a small HTTP proxy server: the JVM's
 * proxy settings (http.proxyHost, http.proxyPort) send the app's requests for those hosts here,
 * and it answers each in the form that the app parses. Speech is made from the posted text by
 * espeak-ng, in the language, gender or voice that the request names, and served as WAV, also at
 * the .mp3 addresses. The catalogue is the few books of stubs/gutenberg/catalog.txt.
 * Alone: java stubs/bse/stubs/StandInServer.java [port]
 */
package bse.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

	static final String VOZME = "vozme.com", VOICE_FORGE = "www.voiceforge.com", AT_T = "192.20.225.55",
			NEXTENS = "nextens.uvt.nl", GUTENBERG = "www.gutenberg.org";

	/** Espeak-ng voice for each VoiceForge and AT&T voice name: language, then +f or +m. */
	static final Map<String, String> VOICES = new HashMap<>();
	static {
		for (String v : "Amy Allison Belle CallieQ Diane Emily Vixen Millie crystal lauren claire audrey anjali".split(" "))
			VOICES.put(v, "en+f3");
		for (String v : "Dallas David DesignerDave Diesel Dog Layo mike rich charles".split(" "))
			VOICES.put(v, "en+m3");
		VOICES.put("Katrin", "de+f3"); VOICES.put("klara", "de+f3");
		VOICES.put("Matthias", "de+m3"); VOICES.put("reiner", "de+m3");
		VOICES.put("French-fry", "fr+m3"); VOICES.put("alain", "fr+m3"); VOICES.put("arnaud", "fr+m3");
		VOICES.put("juliette", "fr+f3");
		VOICES.put("Marta", "es+f3"); VOICES.put("rosa", "es+f3");
		VOICES.put("Miguel", "es+m3"); VOICES.put("alberto", "es+m3");
		VOICES.put("Vittoria", "it+f3"); VOICES.put("Vlad", "ru+m3");
	}

	private final HttpServer server;
	private final Path catalogDirectory;
	private final Map<String, byte[]> audio = new ConcurrentHashMap<>();
	private final AtomicInteger audioCount = new AtomicInteger();

	/** Each request that the speech services received: host, then its form fields. */
	public final List<Map<String, String>> speechRequests = new ArrayList<>();
	/** While set, the speech services refuse every request, as a failing service would. */
	public volatile boolean refuseSpeech = false;

	public StandInServer(int port, Path catalogDirectory) throws IOException {
		this.catalogDirectory = catalogDirectory;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			String path = uri.getPath();
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (GUTENBERG.equals(host)) {
				gutenberg(exchange, path, form);
			} else if (path.startsWith("/speech/") && audio.containsKey(path)) {
				// Stored audio is found by its path alone, whatever host the request names, so a
				// file made for one speech service can also be fetched through another; each real
				// service serves only the audio it made itself.
				reply(exchange, 200, "audio/wav", audio.get(path));
			} else if ("POST".equals(exchange.getRequestMethod())) {
				speech(exchange, host, path, form);
			} else {
				reply(exchange, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	private void speech(HttpExchange exchange, String host, String path, Map<String, String> form) throws Exception {
		Map<String, String> logged = new HashMap<>(form);
		logged.put("host", host);
		synchronized (speechRequests) {
			speechRequests.add(logged);
		}
		if (refuseSpeech) {
			reply(exchange, 503, "text/plain", "refused".getBytes());
			return;
		}
		String page;
		if (VOZME.equals(host) && path.equals("/text2voice.php")) {
			String voice = form.get("lang") + ("fm".equals(form.get("gn")) ? "+f3" : "+m3");
			page = "<html><body>\n<a href=\"http://" + VOZME + store(".mp3", form.get("text"), voice) + "\">mp3</a>\n</body></html>";
		} else if (VOICE_FORGE.equals(host) && path.equals("/demo/demo.cgi")) {
			page = "<object>\n<param name='src' value='http://" + VOICE_FORGE
					+ store(".mp3", form.get("t"), voiceOf(form.get("v"))) + "'>\n</object>";
		} else if (AT_T.equals(host) && path.equals("/tts/cgi-bin/nph-talk")) {
			page = "<HTML><BODY>\n<A HREF=\"" + store(".wav", form.get("txt"), voiceOf(form.get("voice"))) + "\">wav</A>\n</BODY></HTML>";
		} else if (NEXTENS.equals(host) && path.equals("/cgi-bin/tts-demo.py") && "direct".equals(form.get("method"))) {
			String voice = String.valueOf(form.get("voice")).contains("female") ? "nl+f3" : "nl+m3";
			reply(exchange, 200, "audio/wav", espeak(form.get("text"), voice));
			return;
		} else {
			reply(exchange, 404, "text/plain", "not found".getBytes());
			return;
		}
		reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String voiceOf(String name) {
		String voice = VOICES.get(name);
		if (voice == null)
			throw new IllegalArgumentException("unknown voice " + name);
		return voice;
	}

	/** Speaks the text and keeps the audio under a new path, which it returns. */
	private String store(String extension, String text, String voice) throws Exception {
		String path = "/speech/" + audioCount.incrementAndGet() + extension;
		audio.put(path, espeak(text, voice));
		return path;
	}

	static byte[] espeak(String text, String voice) throws Exception {
		if (text == null || text.isEmpty())
			throw new IllegalArgumentException("no text");
		Process process = new ProcessBuilder("espeak-ng", "-v", voice, "--stdout", text).start();
		byte[] wav = process.getInputStream().readAllBytes();
		if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0 || wav.length == 0)
			throw new IOException("espeak-ng failed: " + new String(process.getErrorStream().readAllBytes()));
		return wav;
	}

	private void gutenberg(HttpExchange exchange, String path, Map<String, String> form) throws Exception {
		List<String[]> books = new ArrayList<>();
		for (String line : Files.readAllLines(catalogDirectory.resolve("catalog.txt"))) {
			if (!line.isBlank() && !line.startsWith("#"))
				books.add(line.split("\\|"));
		}
		if (path.equals("/catalog/world/results")) {
			String title = String.valueOf(form.get("title")).toLowerCase();
			StringBuilder page = new StringBuilder("<html><body><table>\n");
			int row = 0;
			for (String[] book : books) {
				if (book[1].toLowerCase().contains(title)) {
					page.append("<tr class=\"").append(row++ % 2 == 0 ? "evenrow" : "oddrow").append("\"><td>").append(book[0])
							.append("</td><td><a href=\"/etext/").append(book[0]).append("\">").append(book[1]).append("</a></td></tr>\n");
				}
			}
			reply(exchange, 200, "text/html", page.append("</table></body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (String[] book : books) {
			String address = zipAddress(book[0], book[2]);
			if (path.equals(address)) {
				reply(exchange, 200, "application/zip", zip(book[0]));
				return;
			}
			if (path.equals("/etext/" + book[0])) {
				String page = "<html><body>\n<a href=\"http://" + GUTENBERG + zipAddress(book[0], "etext") + "\">Plain text</a>\n</body></html>\n";
				reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		reply(exchange, 404, "text/plain", "not found".getBytes());
	}

	/** The one address at which a book's zip is served, by the layout that the catalogue gives it. */
	static String zipAddress(String id, String layout) {
		StringBuilder nested = new StringBuilder("/dirs/");
		for (int i = 0; i < id.length() - 1; i++)
			nested.append(id.charAt(i)).append('/');
		switch (layout) {
		case "nested-8": return nested + id + "/" + id + "-8.zip";
		case "nested": return nested + id + "/" + id + ".zip";
		case "flat-8": return "/dirs/" + id + "/" + id + "-8.zip";
		case "flat": return "/dirs/" + id + "/" + id + ".zip";
		default: return "/dirs/etext/" + id + ".zip";
		}
	}

	private byte[] zip(String id) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(id + ".txt"));
			zip.write(Files.readAllBytes(catalogDirectory.resolve(id + ".txt")));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals <= 0)
				continue;
			String value = pair.substring(equals + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (IllegalArgumentException e) {
				// a value that was sent without encoding stays as it came
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			form.put(pair.substring(0, equals), value);
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		StandInServer server = new StandInServer(port, Paths.get("stubs", "gutenberg"));
		System.out.println("Stand-in listening on 127.0.0.1:" + server.port()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
	}
}
