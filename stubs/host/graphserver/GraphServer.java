/*
 * Stand-in for Facebook's servers (the Graph API at https://graph.facebook.com, which can't be had
 * here): an in-process answer to the SDK's requests, installed with URL.setURLStreamHandlerFactory.
 * It answers from the users, friends and app requests that the start or a test puts in it; other
 * URLs keep the JDK's handlers.
 */
package graphserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphServer extends URLStreamHandler {

	public static final String HOST = "graph.facebook.com";

	/** Users by id: id, name, username, picture. */
	public static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** The signed-in user's id; with none, "me" is unknown. */
	public static String me;
	public static final List<String> friends = new ArrayList<String>();
	public static final List<String> invitableFriends = new ArrayList<String>();
	/** App requests to the signed-in user, by id. */
	public static final Map<String, JSONObject> appRequests = new LinkedHashMap<String, JSONObject>();

	private static boolean installed;
	private final URL jdkHttps;

	private GraphServer() throws IOException {
		jdkHttps = new URL("https://" + HOST + "/");
	}

	/** Installs the stand-in once for this JVM and empties its data. */
	public static synchronized void install() throws IOException {
		if (!installed) {
			final GraphServer server = new GraphServer();
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? server : null);
			installed = true;
		}
		users.clear();
		friends.clear();
		invitableFriends.clear();
		appRequests.clear();
		me = null;
	}

	public static JSONObject addUser(String id, String name, String username, String pictureUrl) throws JSONException {
		JSONObject user = new JSONObject().put("id", id).put("name", name).put("username", username)
				.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
		users.put(id, user);
		return user;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		if (!HOST.equals(url.getHost())) {
			// The context's handler is the JDK's own, which new URL(context, spec) inherits.
			return new URL(jdkHttps, url.toExternalForm()).openConnection();
		}
		return new Connection(url);
	}

	/** One answer: an HTTP status and a JSON text. */
	private static final class Answer {
		final int code;
		final String body;

		Answer(int code, Object body) {
			this.code = code;
			this.body = String.valueOf(body);
		}
	}

	private static Answer error(String message) throws JSONException {
		return new Answer(400, new JSONObject().put("error",
				new JSONObject().put("message", message).put("type", "GraphMethodException").put("code", 100)));
	}

	private static JSONObject list(List<String> ids) throws JSONException {
		JSONArray data = new JSONArray();
		for (String id : ids) {
			data.put(users.get(id));
		}
		return new JSONObject().put("data", data);
	}

	/** Answers one Graph call; relativeUrl is the path and query after the host. */
	static synchronized Answer answer(String method, String relativeUrl, Map<String, String> params) throws JSONException {
		int query = relativeUrl.indexOf('?');
		if (query >= 0) {
			params.putAll(parseForm(relativeUrl.substring(query + 1)));
			relativeUrl = relativeUrl.substring(0, query);
		}
		List<String> path = new ArrayList<String>();
		for (String part : relativeUrl.split("/")) {
			if (!part.isEmpty() && !part.matches("v\\d+\\.\\d+")) {
				path.add(part);
			}
		}
		// Access tokens are never checked: every request is answered from the maps, where the
		// Graph API refuses requests that carry no valid token.
		if (path.isEmpty() && "POST".equals(method) && params.containsKey("batch")) {
			JSONArray batch = new JSONArray(params.get("batch"));
			JSONArray answers = new JSONArray();
			for (int i = 0; i < batch.length(); i++) {
				JSONObject call = batch.getJSONObject(i);
				Answer one = answer(call.getString("method"), call.getString("relative_url"), new HashMap<String, String>());
				// Each batch answer holds only a code and a body, while the Graph API also returns
				// a headers array in each answer.
				answers.put(new JSONObject().put("code", one.code).put("body", one.body));
			}
			return new Answer(200, answers);
		}
		if (path.isEmpty() || (path.get(0).equals("me") && me == null)) {
			return error("Unknown path components: /" + String.join("/", path));
		}
		String id = path.get(0).equals("me") ? me : path.get(0);
		if (path.size() == 2 && id.equals(me) && "GET".equals(method)) {
			switch (path.get(1)) {
				case "friends":
					return new Answer(200, list(friends));
				case "invitable_friends":
					return new Answer(200, list(invitableFriends));
				case "apprequests":
					return new Answer(200, new JSONObject().put("data", new JSONArray(appRequests.values())));
			}
		}
		if (path.size() == 1 && "DELETE".equals(method) && appRequests.remove(id) != null) {
			return new Answer(200, true);
		}
		JSONObject object = users.containsKey(id) ? users.get(id) : appRequests.get(id);
		if (path.size() != 1 || !"GET".equals(method) || object == null) {
			return error("Unsupported " + method.toLowerCase() + " request. Object with ID '" + id + "' does not exist");
		}
		if (!params.containsKey("fields")) {
			return new Answer(200, object);
		}
		JSONObject fields = new JSONObject().put("id", id);
		// A requested field the object lacks is left out without comment, whereas the Graph API
		// answers a nonexisting field with an error.
		for (String field : params.get("fields").split(",")) {
			if (object.has(field)) {
				fields.put(field, object.get(field));
			}
		}
		return new Answer(200, fields);
	}

	static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** A connection to the stand-in: the request body is read when the answer is first asked for. */
	private static final class Connection extends HttpURLConnection {
		private final ByteArrayOutputStream requestBody = new ByteArrayOutputStream();
		private Answer answer;

		Connection(URL url) {
			super(url);
		}

		@Override
		public void connect() {
			connected = true;
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean usingProxy() {
			return false;
		}

		@Override
		public OutputStream getOutputStream() {
			return requestBody;
		}

		private Answer answer() throws IOException {
			if (answer == null) {
				InputStream body = new ByteArrayInputStream(requestBody.toByteArray());
				if (requestBody.size() > 0 && "gzip".equals(getRequestProperty("Content-Encoding"))) {
					body = new GZIPInputStream(body);
				}
				String file = url.getFile();
				try {
					answer = GraphServer.answer(method, file,
							parseForm(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
				} catch (JSONException e) {
					throw new IOException(e);
				}
				System.out.println("graph " + method + " " + file + " -> " + answer.code + " " + answer.body);
			}
			return answer;
		}

		@Override
		public int getResponseCode() throws IOException {
			return answer().code;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return new ByteArrayInputStream(answer().body.getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public InputStream getErrorStream() {
			try {
				return answer().code >= 400 ? getInputStream() : null;
			} catch (IOException e) {
				return null;
			}
		}
	}
}
