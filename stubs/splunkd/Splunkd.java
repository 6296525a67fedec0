/*
 * Stand-in for the Splunk server (splunkd's REST API over HTTPS), for runs and tests on this machine only.
 * It serves the three calls that the Splunk SDK for Java makes for this project: auth/login (users of
 * users.properties), server/info, and search/jobs/export with XML results. Its search language is only what
 * the project's queries use: index=NAME (events of NAME.csv in the folder), field=value with * wildcards,
 * field>=value and field<=value as string comparisons, parentheses, OR (binding tighter than the implicit AND)
 * and "| table". earliest_time and latest_time are accepted and not applied: the terms alone choose the events.
 * Left out: every other endpoint, indexing, other commands and output modes, time ordering, and JSON.
 * Start: java stubs/splunkd/Splunkd.java [port] [folder]   (8089 and stubs/splunkd by default)
 */
package splunkd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Splunkd {

	private static final Pattern TERM = Pattern.compile("([^=<>\"]+)(>=|<=|=)(.*)", Pattern.DOTALL);

	private final Path folder;
	/**
	 * Session keys last until the process stops and never expire, unlike Splunk, which ends a
	 * session after it has been idle for its timeout.
	 */
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();

	private Splunkd(Path folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/splunkd");
		start(port, folder);
		System.out.println("Splunk stand-in on https://localhost:" + port + ", data in " + folder);
	}

	/* Serves on the loopback address until the returned server is stopped. */
	public static HttpsServer start(int port, Path folder) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(folder.resolve("splunkd.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		Splunkd splunkd = new Splunkd(folder);
		server.createContext("/", exchange -> {
			try {
				splunkd.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "<response><messages><msg type=\"ERROR\">" + escape(String.valueOf(e)) + "</msg></messages></response>");
			}
		});
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (path.equals("/services/auth/login")) {
			Properties users = new Properties();
			try (InputStream in = Files.newInputStream(folder.resolve("users.properties"))) {
				users.load(in);
			}
			String password = form.get("password");
			if (form.get("username") == null || password == null || !password.equals(users.getProperty(form.get("username")))) {
				reply(exchange, 401, "<response><messages><msg type=\"WARN\">Login failed</msg></messages></response>");
				return;
			}
			String key = UUID.randomUUID().toString();
			sessions.add(key);
			reply(exchange, 200, "<response><sessionKey>" + key + "</sessionKey></response>");
			return;
		}
		if (!path.equals("/services/server/info") && !path.equals("/services/search/jobs/export")) {
			reply(exchange, 404, "<response><messages><msg type=\"ERROR\">Not Found</msg></messages></response>");
			return;
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !sessions.contains(authorization.replaceFirst("^Splunk ", ""))) {
			reply(exchange, 401, "<response><messages><msg type=\"WARN\">call not properly authenticated</msg></messages></response>");
			return;
		}
		if (path.equals("/services/server/info")) {
			// Version and server name are fixed here, whereas a real Splunk server reports its
			// own.
			reply(exchange, 200, "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:s=\"http://dev.splunk.com/ns/rest\">"
					+ "<entry><title>server-info</title><updated>" + OffsetDateTime.now() + "</updated>"
					+ "<content type=\"text/xml\"><s:dict><s:key name=\"version\">8.2.6</s:key>"
					+ "<s:key name=\"serverName\">splunkd-stand-in</s:key></s:dict></content></entry></feed>");
			return;
		}
		reply(exchange, 200, export(form.get("search")));
	}

	/* Runs the search over the folder's data and writes the results as XML. */
	private String export(String search) throws IOException {
		String[] parts = search.trim().split("\\|", 2);
		List<String> tokens = tokens(parts[0].trim().replaceFirst("^search\\s+", ""));
		Predicate<Map<String, String>> filter = and(tokens, new int[1]);
		List<Map<String, String>> events = new ArrayList<>();
		for (Map<String, String> event : events())
			if (filter.test(event))
				events.add(event);
		Set<String> fields = new LinkedHashSet<>();
		// Any command after the pipe other than table is ignored here and every field of the
		// matched events is returned, whereas Splunk would run that command.
		if (parts.length > 1 && parts[1].trim().startsWith("table "))
			for (String field : parts[1].trim().substring(6).trim().split("[\\s,]+"))
				fields.add(field);
		else
			for (Map<String, String> event : events)
				fields.addAll(event.keySet());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><results preview=\"0\"><meta><fieldOrder>");
		for (String field : fields)
			xml.append("<field>").append(escape(field)).append("</field>");
		xml.append("</fieldOrder></meta>");
		for (int offset = 0; offset < events.size(); offset++) {
			xml.append("<result offset=\"").append(offset).append("\">");
			for (String field : fields) {
				String value = events.get(offset).get(field);
				if (value != null)
					xml.append("<field k=\"").append(escape(field)).append("\"><value><text>").append(escape(value)).append("</text></value></field>");
			}
			xml.append("</result>");
		}
		return xml.append("</results>").toString();
	}

	/* Every event of every NAME.csv in the folder, with index=NAME; an empty cell leaves the field out. */
	private List<Map<String, String>> events() throws IOException {
		List<Map<String, String>> events = new ArrayList<>();
		try (var files = Files.list(folder)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".csv"))::iterator) {
				List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
				String[] header = lines.get(0).split(",", -1);
				for (String line : lines.subList(1, lines.size())) {
					if (line.isBlank())
						continue;
					String[] cells = line.split(",", -1);
					Map<String, String> event = new LinkedHashMap<>();
					for (int i = 0; i < header.length && i < cells.length; i++)
						if (!cells[i].isEmpty())
							event.put(header[i].trim(), cells[i]);
					event.put("index", file.getFileName().toString().replaceFirst("\\.csv$", ""));
					events.add(event);
				}
			}
		}
		return events;
	}

	/* Splits the search into "(", ")", "OR" and terms; a double-quoted value keeps its spaces. */
	private static List<String> tokens(String search) {
		List<String> tokens = new ArrayList<>();
		int i = 0;
		while (i < search.length()) {
			char c = search.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(' || c == ')') {
				tokens.add(String.valueOf(c));
				i++;
			} else {
				StringBuilder token = new StringBuilder();
				boolean quoted = false;
				for (; i < search.length(); i++) {
					c = search.charAt(i);
					if (!quoted && (Character.isWhitespace(c) || c == '(' || c == ')'))
						break;
					if (quoted && c == '\\' && i + 1 < search.length())
						token.append(c).append(search.charAt(++i));
					else {
						if (c == '"')
							quoted = !quoted;
						token.append(c);
					}
				}
				tokens.add(token.toString());
			}
		}
		return tokens;
	}

	/* Terms side by side, up to ")" or the end, all of which must hold. */
	private static Predicate<Map<String, String>> and(List<String> tokens, int[] at) {
		Predicate<Map<String, String>> all = event -> true;
		while (at[0] < tokens.size() && !tokens.get(at[0]).equals(")"))
			all = all.and(or(tokens, at));
		return all;
	}

	private static Predicate<Map<String, String>> or(List<String> tokens, int[] at) {
		Predicate<Map<String, String>> any = primary(tokens, at);
		while (at[0] < tokens.size() && tokens.get(at[0]).equals("OR")) {
			at[0]++;
			any = any.or(primary(tokens, at));
		}
		return any;
	}

	private static Predicate<Map<String, String>> primary(List<String> tokens, int[] at) {
		String token = tokens.get(at[0]++);
		if (token.equals("(")) {
			Predicate<Map<String, String>> inner = and(tokens, at);
			at[0]++;
			return inner;
		}
		Matcher term = TERM.matcher(token);
		// A bare word with no operator is rejected here and, through the handler in start,
		// answered with status 500, whereas Splunk would search the event text for it.
		if (!term.matches())
			throw new IllegalArgumentException("Unsupported search term: " + token);
		String field = term.group(1);
		String value = term.group(3);
		if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1)
			value = value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1");
		String bound = value;
		if (term.group(2).equals(">="))
			return event -> event.containsKey(field) && event.get(field).compareTo(bound) >= 0;
		if (term.group(2).equals("<="))
			return event -> event.containsKey(field) && event.get(field).compareTo(bound) <= 0;
		StringBuilder regex = new StringBuilder();
		for (String piece : value.split("\\*", -1))
			regex.append(regex.length() > 0 ? ".*" : "").append(Pattern.quote(piece));
		Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		return event -> event.containsKey(field) && pattern.matcher(event.get(field)).matches();
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
