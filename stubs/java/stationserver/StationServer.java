// Stand-in for the station's backend (the TuneKast station server): serves a station folder over HTTP
// and takes the app's posts. Run: java stationserver.StationServer <station folder> <port> [received dir]
package stationserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * GET: the file at the path; in text files {base} becomes this server's address and {md5} the md5 of the
 * file; with data=md5 only {"list_md5": …} is answered; with search=words only the file's items that contain them. /live/&lt;file&gt; streams the file in a loop with ICY
 * metadata, the title read from now_playing.txt. POST, and GET of an endpoint (a name without extension that
 * is no file): the request is saved in the received folder; authorization and delete_account are checked
 * against users.json, a token alone against the known tokens, a message is answered as a text to the
 * station, anything else as an upload.
 */
public class StationServer implements HttpHandler {
	private static final int META_INT = 8192;
	/** Sent at once on connect, as stream servers do, so that the player's buffer fills; then real time. */
	private static final int BURST = 196608;
	private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

	private final File folder;
	private final File received;
	private final Set<String> deletedTokens = Collections.synchronizedSet(new HashSet<String>());
	/** Every request's method and path, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private ServerSocket tunnel;
	private String base;

	public StationServer(File folder, File received) {
		this.folder = folder;
		this.received = received;
	}

	/** Serves on 127.0.0.1:port (0: any free port); returns the server's base url. */
	public String start(int port) throws IOException {
		// Bound to the loopback address only, unlike a backend that the app reaches over the
		// network.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public void stop() {
		server.stop(0);
		if (tunnel != null) {
			try {
				tunnel.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/**
	 * For the https hosts named in the app's code that a device points at this machine (its proxy setting): an HTTP
	 * proxy on a free loopback port whose CONNECT tunnels end here, in TLS with the certificate in keystore (PKCS12,
	 * password "stand-in"), and are answered as this server answers. Returns the proxy's port.
	 */
	public int startTunnel(File keystore) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] password = "stand-in".toCharArray();
		InputStream file = Files.newInputStream(keystore.toPath());
		try {
			keys.load(file, password);
		} finally {
			file.close();
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		final SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final int port = server.getAddress().getPort();
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket client = tunnel.accept();
						daemon(new Runnable() {
							public void run() {
								try {
									InputStream in = client.getInputStream();
									// Reads up to the blank line that ends the request head and
									// then answers 200 whatever was asked. Unlike an HTTP proxy,
									// it does not check the method and ignores the host and port
									// of a CONNECT, so every tunnel reaches this server.
									for (int c, tail = 0; tail != 0x0d0a0d0a && (c = in.read()) >= 0; ) {
										tail = tail << 8 | c;
									}
									client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
									SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
									secure.setUseClientMode(false);
									Socket local = new Socket(InetAddress.getLoopbackAddress(), port);
									pipe(local.getInputStream(), secure.getOutputStream());
									pipe(secure.getInputStream(), local.getOutputStream());
								} catch (IOException e) {
									System.out.println("tunnel ended: " + e);
								}
							}
						});
					}
				} catch (IOException e) {
					// the server stopped
				}
			}
		});
		return tunnel.getLocalPort();
	}

	private static void pipe(final InputStream in, final OutputStream out) {
		daemon(new Runnable() {
			public void run() {
				try {
					byte[] buffer = new byte[8192];
					for (int read; (read = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, read);
						out.flush();
					}
				} catch (IOException e) {
					// one side closed
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						// already closed
					}
				}
			}
		});
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task, "stand-in tunnel");
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args[0]);
		File received = args.length > 2 ? new File(args[2]) : new File(folder, "received");
		System.out.println("Station server: " + new StationServer(folder, received).start(Integer.parseInt(args[1])) + " serving " + folder);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			requests.add(exchange.getRequestMethod() + " " + path);
			if ("POST".equals(exchange.getRequestMethod())) {
				Map<String, String> form = decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				form.putAll(query);
				answer(exchange, path, form);
			} else if (path.startsWith("/live/") && file(path.substring(5)).isFile()) {
				stream(exchange, file(path.substring(5)), "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData")));
			} else if (file(path).isFile()) {
				serve(exchange, file(path), query);
			} else if (!path.substring(path.lastIndexOf('/')).contains(".")) {
				answer(exchange, path, query);
			} else {
				send(exchange, 404, "text/plain", "no such file: " + path);
			}
		} catch (IOException e) {
			System.out.println("request ended: " + e);
		} finally {
			exchange.close();
		}
	}

	private File file(String path) throws IOException {
		File file = new File(folder, path).getCanonicalFile();
		return file.getPath().startsWith(folder.getCanonicalPath()) ? file : new File(folder, "-");
	}

	private void serve(HttpExchange exchange, File file, Map<String, String> query) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		String md5 = md5(data);
		if ("md5".equals(query.get("data"))) {
			send(exchange, 200, "application/json", "{\"list_md5\":\"" + md5 + "\"}");
			return;
		}
		String type = type(file.getName());
		if (file.getName().matches(".*\\.(json|xml|html|txt|pls|m3u|php)")) {
			String text = new String(data, StandardCharsets.UTF_8).replace("{base}", base).replace("{md5}", md5);
			send(exchange, 200, type, query.containsKey("search") ? search(text, query.get("search")) : text);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
		}
	}

	/** A search in a list: of the file's "items", only those with a text (not a link) that contains the words. */
	private static String search(String text, String words) {
		int start = text.indexOf('[', Math.max(0, text.indexOf("\"items\"")));
		int end = text.lastIndexOf(']');
		if (!text.contains("\"items\"") || start < 0 || end < start) {
			return text;
		}
		StringBuilder found = new StringBuilder();
		Matcher items = OBJECT.matcher(text.substring(start, end));
		while (items.find()) {
			Matcher fields = FIELD.matcher(items.group());
			boolean match = false;
			while (fields.find() && !match) {
				match = !fields.group(2).startsWith("http") && fields.group(2).toLowerCase(Locale.ROOT).contains(words.trim().toLowerCase(Locale.ROOT));
			}
			if (match) {
				found.append(found.length() > 0 ? ", " : "").append(items.group());
			}
		}
		return text.substring(0, start + 1) + found + text.substring(end);
	}

	private void stream(HttpExchange exchange, File file, boolean metadata) throws IOException {
		byte[] audio = Files.readAllBytes(file.toPath());
		Headers headers = exchange.getResponseHeaders();
		headers.set("Content-Type", type(file.getName()));
		headers.set("icy-name", folder.getName());
		if (metadata) {
			headers.set("icy-metaint", String.valueOf(META_INT));
		}
		// A length of 0 makes the JDK server send the audio in chunked encoding, where a stream
		// server sends an unframed body that never ends; a player reading through an HTTP client
		// still gets the same bytes.
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		int byteRate = byteRate(audio);
		long start = System.currentTimeMillis();
		long sent = 0;
		int position = 0;
		int sinceMetadata = 0;
		while (true) {
			int count = Math.min(META_INT - sinceMetadata, audio.length - position);
			out.write(audio, position, count);
			position = (position + count) % audio.length;
			sinceMetadata += count;
			if (sinceMetadata == META_INT) {
				if (metadata) {
					out.write(icyMetadata());
				}
				out.flush();
				sinceMetadata = 0;
				sent += META_INT;
				long ahead = start + Math.max(0, sent - BURST) * 1000 / byteRate - System.currentTimeMillis();
				if (ahead > 0) {
					try {
						Thread.sleep(ahead);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	/** Bytes per second of an MPEG-1 layer III file, from its first frame header (128 kbit/s if unknown). */
	private static int byteRate(byte[] audio) {
		int[] kbits = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
		int rate = audio.length > 2 && (audio[0] & 0xff) == 0xff && (audio[1] & 0xfe) == 0xfa ? kbits[(audio[2] & 0xff) >> 4] : 0;
		return (rate > 0 ? rate : 128) * 125;
	}

	private byte[] icyMetadata() throws IOException {
		File title = new File(folder, "now_playing.txt");
		String text = title.isFile() ? new String(Files.readAllBytes(title.toPath()), StandardCharsets.UTF_8).trim() : "";
		byte[] meta = ("StreamTitle='" + text.replace("'", "’") + "';").getBytes(StandardCharsets.UTF_8);
		int blocks = (meta.length + 15) / 16;
		byte[] result = new byte[1 + blocks * 16];
		result[0] = (byte) blocks;
		System.arraycopy(meta, 0, result, 1, meta.length);
		return result;
	}

	private void answer(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
		save(stamp, path, form);
		String name = path.substring(path.lastIndexOf('/') + 1);
		if ("authorization".equals(name)) {
			Map<String, String> user = user("email", form.get("email"));
			if (user != null && user.get("password").equals(form.get("password"))) {
				send(exchange, 200, "application/json", "{\"data\":{\"token\":\"" + user.get("token") + "\"}}");
			} else {
				send(exchange, 401, "application/json", "{\"error\":\"wrong email or password\"}");
			}
		} else if ("delete_account".equals(name)) {
			Map<String, String> user = user("token", form.get("token"));
			boolean ok = user != null && user.get("password").equals(form.get("password"));
			if (ok) {
				// Deletion only hides the token in memory: users.json is not changed, so unlike a
				// real account deletion the user is back once the server restarts.
				deletedTokens.add(user.get("token"));
			}
			send(exchange, 200, "application/json", "{\"data\":{\"status\":\"" + (ok ? "ok" : "error") + "\"}}");
		} else if (form.containsKey("token") && !form.containsKey("password")) {
			send(exchange, 200, "application/json", "{\"valid\":" + (user("token", form.get("token")) != null ? 1 : 0) + "}");
		} else if (form.containsKey("message")) {
			send(exchange, 200, "application/json", "{\"code\":\"1\",\"message\":\"Received: " + form.get("message").replace("\"", "'") + "\"}");
		} else {
			send(exchange, 200, "application/json", "{\"result_code\":1,\"result_description\":\"saved " + form.keySet() + "\",\"ref_number\":\"" + stamp + "\"}");
		}
	}

	/** The fields of the request to a text file; base64 files (fields ending in _file) decoded beside it. */
	private void save(String stamp, String path, Map<String, String> form) throws IOException {
		received.mkdirs();
		String prefix = stamp + path.replaceAll("[^\\w.]+", "_");
		StringBuilder text = new StringBuilder(path + "\n");
		for (Map.Entry<String, String> field : form.entrySet()) {
			if (field.getKey().endsWith("_file")) {
				write(new File(received, prefix + "-" + field.getKey()), Base64.getDecoder().decode(field.getValue()));
				text.append(field.getKey()).append("=<").append(prefix).append("-").append(field.getKey()).append(">\n");
			} else {
				text.append(field.getKey()).append("=").append(field.getValue()).append("\n");
			}
		}
		write(new File(received, prefix + ".txt"), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The user of users.json ({"users":[{"email","password","token"}, …]}) whose field is value, unless deleted. */
	private Map<String, String> user(String field, String value) throws IOException {
		File users = new File(folder, "users.json");
		if (value == null || !users.isFile()) {
			return null;
		}
		Matcher objects = OBJECT.matcher(new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8));
		while (objects.find()) {
			Map<String, String> user = new LinkedHashMap<String, String>();
			Matcher fields = FIELD.matcher(objects.group());
			while (fields.find()) {
				user.put(fields.group(1), fields.group(2));
			}
			if (value.equals(user.get(field)) && !deletedTokens.contains(user.get("token"))) {
				return user;
			}
		}
		return null;
	}

	private static Map<String, String> decode(String data) throws IOException {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (data != null && !data.isEmpty()) {
			for (String pair : data.split("&")) {
				int eq = pair.indexOf('=');
				result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return result;
	}

	private static String type(String name) {
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		switch (extension) {
			case "json": return "application/json";
			case "xml": return "application/xml";
			case "html": return "text/html";
			case "txt": return "text/plain";
			case "pls": return "audio/x-scpls";
			case "m3u": return "audio/x-mpegurl";
			case "mp3": return "audio/mpeg";
			case "png": return "image/png";
			case "jpg": return "image/jpeg";
			default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, data.length);
		exchange.getResponseBody().write(data);
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
