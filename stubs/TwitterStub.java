// A stand-in for the Twitter API for this project's Twitter share screen (TwitterShareActivity through
// twitter4j 4.0.7); NOT the real Twitter service. It issues its own tokens, does not check OAuth
// signatures and keeps everything in memory. JDK only, listens on 127.0.0.1.
//   Run: java stubs/TwitterStub.java [port]   (port defaults to 8089)
//   twitter4j, with B=http://127.0.0.1:PORT: -Dtwitter4j.restBaseURL=B/1.1/
//     -Dtwitter4j.oauth.requestTokenURL=B/oauth/request_token -Dtwitter4j.oauth.accessTokenURL=B/oauth/access_token
//     -Dtwitter4j.oauth.authenticationURL=B/oauth/authenticate -Dtwitter4j.oauth.authorizationURL=B/oauth/authorize
//   GET B/statuses lists the posted statuses (JSON; "media" says whether a file came with one).
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class TwitterStub {
	static final String USER = "{\"id\":1,\"id_str\":\"1\",\"name\":\"Stub User\",\"screen_name\":\"stubuser\"}";
	static final Map<String, String[]> requestTokens = new HashMap<>(); // token -> {callback, verifier}
	static final Set<String> accessTokens = new HashSet<>();
	static final List<String> statuses = new ArrayList<>();
	static long seq = 1000;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", TwitterStub::handle);
		server.start();
		System.out.println("Twitter stand-in at http://127.0.0.1:" + port + "/");
	}

	static synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> p = params(x);
		String token = p.get("oauth_token");
		String[] req = requestTokens.get(token);
		// Any request that carries oauth_callback gets a request token, with no consumer key
		// check; Twitter rejects request-token calls from unknown consumer keys.
		if (path.equals("/oauth/request_token") && p.containsKey("oauth_callback")) {
			requestTokens.put("req" + ++seq, new String[] {p.get("oauth_callback"), null});
			send(x, 200, "oauth_token=req" + seq + "&oauth_token_secret=s" + seq + "&oauth_callback_confirmed=true");
		} else if (path.matches("/oauth/(authenticate|authorize)") && req != null) {
			req[1] = "ver" + ++seq;
			x.getResponseHeaders().set("Location", req[0] + (req[0].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + req[1]);
			send(x, 302, "");
		} else if (path.equals("/oauth/access_token") && req != null && req[1] != null && req[1].equals(p.get("oauth_verifier"))) {
			requestTokens.remove(token);
			accessTokens.add("acc" + ++seq);
			// Always names user 1, stubuser, while Twitter returns the id and screen name of the
			// account that authorized.
			send(x, 200, "oauth_token=acc" + seq + "&oauth_token_secret=s" + seq + "&user_id=1&screen_name=stubuser");
		} else if (path.equals("/statuses")) {
			send(x, 200, "[" + String.join(",", statuses) + "]");
		} else if (!accessTokens.contains(token)) {
			send(x, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (path.equals("/1.1/account/verify_credentials.json")) {
			// Every valid access token gets this same user, while Twitter returns the account the
			// token belongs to.
			send(x, 200, USER);
		} else if (path.matches("/1.1/statuses/update(_with_media)?\\.json") && p.containsKey("status")) {
			Long replyTo = p.containsKey("in_reply_to_status_id") ? Long.valueOf(p.get("in_reply_to_status_id")) : null;
			String status = "{\"id\":" + ++seq + ",\"id_str\":\"" + seq + "\",\"text\":" + quote(p.get("status"))
					+ ",\"created_at\":\"" + new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date())
					+ "\",\"in_reply_to_status_id\":" + replyTo + ",\"media\":" + p.containsKey("media[]") + ",\"user\":" + USER + "}";
			statuses.add(status);
			send(x, 200, status);
		} else {
			send(x, 404, "{}");
		}
	}

	// Query, OAuth Authorization header and form or multipart body, in one map.
	static Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(p, x.getRequestURI().getRawQuery());
		String auth = x.getRequestHeaders().getFirst("Authorization");
		if (auth != null) for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth); m.find(); ) p.put(m.group(1), URLDecoder.decode(m.group(2), UTF_8));
		String body = new String(x.getRequestBody().readAllBytes(), ISO_8859_1), type = x.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) form(p, body);
		else for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			Matcher m = Pattern.compile("(?s)name=\"([^\"]*)\".*?\r\n\r\n(.*)\r\n$").matcher(part);
			if (m.find()) p.put(m.group(1), new String(m.group(2).getBytes(ISO_8859_1), UTF_8));
		}
		return p;
	}

	static void form(Map<String, String> p, String s) {
		if (s != null && !s.isEmpty()) for (String kv : s.split("&")) p.put(URLDecoder.decode(kv.replaceAll("=.*", ""), UTF_8), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), UTF_8));
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	static void send(HttpExchange x, int code, String body) throws IOException {
		byte[] b = body.getBytes(UTF_8);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
		x.close();
	}
}
