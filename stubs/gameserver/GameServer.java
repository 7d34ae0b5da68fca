// Stand-in for the game's server (a separate program, not part of the app): a small HTTP server on the
// JDK's com.sun.net.httpserver that answers every route of IApiRequests, the three auth routes and the
// rewards page. Levels, boards, cheat packs, waterfalls, missions, version and settings come from the
// JSON files of its data folder; users, their cheats and notifications live in memory.
// Answers are bare JSON; errors are {"message": ...} with 400, 401, 403 or 404.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

	static final String APP_ID = "com.jalsafen.wordsearch.aphone";
	static final int LEADERBOARD_SIZE = 25;

	/** An answer other than 200: its status and the text of {"message": ...}. */
	static class ApiError extends RuntimeException {
		final int status;

		ApiError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static class User {
		int id;
		String uuid, email = "", password = "", fbToken, firstName = "", lastName = "", userName = "";
		String referralId, gender = "", birthday = "";
		boolean suspended;
		int points, wordsFound, boardsPlayed, videosWatched;
		Map<String, Integer> dailyWords = new HashMap<>();    // day -> words found that day
		Map<String, Integer> boardsByKind = new HashMap<>();  // "quickplay", "theme", "theme-<id>" -> boards
		Map<String, Integer> cheats = new HashMap<>();        // cheat id -> amount left
		List<Map<String, Object>> notifications = new ArrayList<>();

		String displayName() {
			String name = (firstName + " " + lastName).trim();
			return name.length() > 0 ? name : (userName.length() > 0 ? userName : "Player");
		}
	}

	private final HttpServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject games, cheatCatalogue, waterfalls, missions, version, settings, accounts;
	private final Map<String, JsonObject> boards = new HashMap<>();      // board id -> board
	private final Map<String, JsonObject> levelOfBoard = new HashMap<>(); // board id -> quickplay/theme entry
	private final Map<String, String> kindOfBoard = new HashMap<>();      // board id -> "quickplay"/"theme"
	private final List<User> users = new ArrayList<>();
	private final Map<String, User> usersByToken = new HashMap<>();

	private GameServer(int port, File dataDir) throws IOException {
		games = read(dataDir, "games.json");
		cheatCatalogue = read(dataDir, "cheats.json");
		waterfalls = read(dataDir, "waterfalls.json");
		File missionsFile = new File(dataDir, "missions.json");
		missions = missionsFile.exists() ? read(dataDir, "missions.json") : null;
		version = read(dataDir, "version.json");
		settings = read(dataDir, "settings.json");
		accounts = read(dataDir, "accounts.json");
		for (String kind : new String[] { "quickplay", "theme" }) {
			for (JsonElement e : games.getAsJsonArray(kind.equals("quickplay") ? "quickplays" : "themes")) {
				String boardId = e.getAsJsonObject().get("board").getAsString();
				boards.put(boardId, read(dataDir, "boards/" + boardId + ".json"));
				levelOfBoard.put(boardId, e.getAsJsonObject());
				kindOfBoard.put(boardId, kind);
			}
		}
		for (JsonElement e : accounts.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = newUser(o.get("email").getAsString(), o.get("password").getAsString(), null);
			u.firstName = str(o, "first_name");
			u.lastName = str(o, "last_name");
			u.points = num(o, "points");
			u.wordsFound = num(o, "words_found");
			u.boardsPlayed = num(o, "boards_played");
			u.suspended = o.has("suspended") && o.get("suspended").getAsBoolean();
		}
		final File files = new File(dataDir, "files");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> handle(ex, files));
		server.start();
	}

	/** Starts a server on the port (0 = any free port) with the data of the folder. */
	public static GameServer start(int port, File dataDir) throws IOException {
		return new GameServer(port, dataDir);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: port (default 38080) and data folder (default stubs/gameserver/data). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 38080;
		File data = new File(args.length > 1 ? args[1] : "stubs/gameserver/data");
		GameServer s = start(port, data);
		System.out.println("http://127.0.0.1:" + s.getPort());
	}

	// ---------------------------------------------------------------------------------- dispatch

	private static final Pattern USER = Pattern.compile("/v2/users/([^/]+)\\.json");
	private static final Pattern NOTIFICATIONS = Pattern.compile("/v2/users/([^/]+)/notifications\\.json");
	private static final Pattern WATERFALL = Pattern.compile("/v3/waterfalls/([^/]+)\\.json");
	private static final Pattern BOARD = Pattern.compile("/v1/word-search/boards/([^/]+)\\.json");
	private static final Pattern FILE = Pattern.compile("/files/([A-Za-z0-9_.-]+)");

	private void handle(HttpExchange ex, File files) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
			JsonObject body = readBody(ex, p);
			Matcher m;
			Object answer;
			if (method.equals("POST") && path.equals("/v1/auth/login.json")) {
				answer = login(p);
			} else if (method.equals("POST") && path.equals("/v1/auth/register.json")) {
				answer = register(p);
			} else if (method.equals("POST") && path.equals("/v1/auth/facebook.json")) {
				answer = facebook(p);
			} else if (method.equals("GET") && path.equals("/v1/rewards.html")) {
				rewardsPage(ex, p);
				return;
			} else if (method.equals("GET") && (m = FILE.matcher(path)).matches()) {
				sendFile(ex, new File(files, m.group(1)));
				return;
			} else if (method.equals("GET") && (m = USER.matcher(path)).matches()) {
				answer = userRecord(user(decode(m.group(1))), "word_search_stats".equals(p.get("includes")));
			} else if (method.equals("PUT") && (m = USER.matcher(path)).matches()) {
				answer = putUser(user(decode(m.group(1))), p);
			} else if (method.equals("GET") && (m = NOTIFICATIONS.matcher(path)).matches()) {
				answer = Collections.singletonMap("notifications", user(decode(m.group(1))).notifications);
			} else if (method.equals("GET") && path.equals("/v3/settings.json")) {
				answer = settings;
			} else if (method.equals("GET") && path.equals("/v4/versions.json")) {
				answer = versions(p);
			} else if (method.equals("GET") && (m = WATERFALL.matcher(path)).matches()) {
				answer = waterfall(decode(m.group(1)), p.get("placement"));
			} else if (method.equals("GET") && path.equals("/v2/word-search/cheats/available.json")) {
				answer = availableCheats(user(p.get("access_token")));
			} else if (method.equals("GET") && path.equals("/v2/word-search/cheats.json")) {
				answer = cheatCatalogue;
			} else if (method.equals("GET") && path.equals("/v2/word-search/leaderboards.json")) {
				answer = leaderboards(user(p.get("access_token")));
			} else if (method.equals("GET") && path.equals("/v2/word-search/missions.json")) {
				answer = missionsProgress(user(p.get("access_token")));
			} else if (method.equals("GET") && path.equals("/v1/word-search/games.json")) {
				answer = gameList(p);
			} else if (method.equals("GET") && path.equals("/v1/word-search/boards.json")) {
				user(p.get("access_token"));
				answer = boardOfLevel(p);
			} else if (method.equals("GET") && (m = BOARD.matcher(path)).matches()) {
				answer = board(decode(m.group(1)));
			} else if (method.equals("POST") && path.equals("/v2/word-search/cheatpacks.json")) {
				answer = redeemPack(user(p.get("access_token")), p.get("cheat_pack_id"));
			} else if (method.equals("POST") && path.equals("/v1/word-search/boards.json")) {
				answer = boardComplete(user(p.get("access_token")), body);
			} else if (method.equals("POST") && path.equals("/v1/word-search/cheats/use.json")) {
				answer = useCheat(user(p.get("access_token")), p.get("cheat_id"));
			} else if (method.equals("POST") && path.equals("/v2/word-search/videos.json")) {
				user(p.get("access_token")).videosWatched++;
				answer = new JsonObject();
			} else if (method.equals("POST") && path.equals("/v1/bonus-ads.json")) {
				answer = bonusVideo(user(p.get("access_token")));
			} else {
				throw new ApiError(404, "Not found.");
			}
			send(ex, 200, gson.toJson(answer));
		} catch (ApiError e) {
			send(ex, e.status, gson.toJson(Collections.singletonMap("message", e.getMessage())));
		} catch (RuntimeException e) {
			send(ex, 400, gson.toJson(Collections.singletonMap("message", "Bad request.")));
		}
	}

	// ---------------------------------------------------------------------------------- auth

	private Object login(Map<String, String> p) {
		String email = p.containsKey("email") ? p.get("email").trim() : "";
		for (User u : users) {
			if (u.email.equalsIgnoreCase(email) && email.length() > 0) {
				if (!u.password.equals(p.get("password"))) {
					break;
				}
				if (u.suspended) {
					throw new ApiError(403, "Your account has been suspended.");
				}
				return session(u);
			}
		}
		throw new ApiError(401, "Invalid email or password.");
	}

	private Object register(Map<String, String> p) {
		String email = p.containsKey("email") ? p.get("email").trim() : "";
		String password = p.containsKey("password") ? p.get("password") : "";
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new ApiError(400, "Please enter a valid email address.");
		}
		if (password.isEmpty()) {
			throw new ApiError(400, "Password can't be blank.");
		}
		if (!password.equals(p.get("password_confirmation"))) {
			throw new ApiError(400, "Password confirmation doesn't match Password.");
		}
		for (User u : users) {
			if (u.email.equalsIgnoreCase(email)) {
				throw new ApiError(400, "Email has already been taken.");
			}
		}
		return session(newUser(email, password, null));
	}

	private Object facebook(Map<String, String> p) {
		String fbToken = p.get("fb_access_token");
		if (fbToken == null || fbToken.isEmpty()) {
			throw new ApiError(401, "Invalid Facebook access token.");
		}
		for (User u : users) {
			if (fbToken.equals(u.fbToken)) {
				if (u.suspended) {
					throw new ApiError(403, "Your account has been suspended.");
				}
				return session(u);
			}
		}
		return session(newUser("", "", fbToken));
	}

	private Object session(User u) {
		String token = UUID.randomUUID().toString();
		usersByToken.put(token, u);
		return Collections.singletonMap("access_token", token);
	}

	private User newUser(String email, String password, String fbToken) {
		User u = new User();
		u.id = users.size() + 1;
		u.uuid = UUID.randomUUID().toString();
		u.email = email;
		u.password = password;
		u.fbToken = fbToken;
		u.userName = email.contains("@") ? email.substring(0, email.indexOf('@')) : "player" + u.id;
		u.referralId = Integer.toString(100000 + u.id * 7919, 36).toUpperCase(Locale.US);
		u.points = num(accounts, "starting_points");
		JsonObject start = accounts.getAsJsonObject("starting_cheats");
		for (JsonElement e : cheatCatalogue.getAsJsonArray("cheats")) {
			JsonObject c = e.getAsJsonObject();
			u.cheats.put(c.get("id").getAsString(), num(start, c.get("name").getAsString()));
		}
		users.add(u);
		return u;
	}

	/** The user of the token; 401 for a missing or unknown token, 403 for a suspended account. */
	private User user(String token) {
		User u = token == null ? null : usersByToken.get(token);
		if (u == null) {
			throw new ApiError(401, "Invalid access token.");
		}
		if (u.suspended) {
			throw new ApiError(403, "Your account has been suspended.");
		}
		return u;
	}

	private void rewardsPage(HttpExchange ex, Map<String, String> p) throws IOException {
		User u = user(p.get("access_token"));
		String type = p.containsKey("type") ? p.get("type") : "REDEMPTION_POINTS";
		String title = type.equals("REDEMPTION_POINTS") ? "Redeem points" : type.replace('_', ' ');
		String html = "<!DOCTYPE html>\n<html><head><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head>\n<body>\n<h1>" + title + "</h1>\n"
				+ "<p>" + escape(u.displayName()) + ", you have <b id=\"points\">" + u.points + "</b> points.</p>\n"
				+ "<p><a id=\"close\" href=\"perkwebview://close\">Close</a></p>\n"
				+ "<p><a id=\"logout\" href=\"perkwebview://logout\">Log out</a></p>\n</body></html>\n";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------------------------- users

	private Object userRecord(User u, boolean withStats) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uuid", u.uuid);
		m.put("first_name", u.firstName);
		m.put("last_name", u.lastName);
		// The profile screen shows this address; an email account has no other.
		m.put("fb_email", u.email);
		m.put("profile_image", "");
		// One balance: the app takes its spendable points from available_tokens and shows
		// available_perks on the profile.
		m.put("available_perks", u.points);
		m.put("available_tokens", u.points);
		m.put("pending_perks", 0);
		m.put("referral_id", u.referralId);
		m.put("gender", u.gender);
		m.put("birthday", u.birthday);
		if (withStats) {
			Map<String, Object> stats = new LinkedHashMap<>();
			stats.put("total_boards", u.boardsPlayed);
			stats.put("words_found", u.wordsFound);
			m.put("word_search_stats", stats);
		}
		return Collections.singletonMap("user", m);
	}

	private Object putUser(User u, Map<String, String> p) {
		if (p.containsKey("gender")) {
			u.gender = p.get("gender");
		}
		if (p.containsKey("birthday")) {
			u.birthday = p.get("birthday");
		}
		return new JsonObject();
	}

	private Object bonusVideo(User u) {
		int points = num(accounts, "bonus_video_points");
		u.points += points;
		notify(u, "Bonus video watched", points);
		return new JsonObject();
	}

	private void notify(User u, String text, int amount) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("date", now());
		n.put("status", "approved");
		n.put("text", text);
		n.put("amount", amount);
		n.put("currency_type", "points");
		n.put("points_for_tokens", false);
		u.notifications.add(0, n);
	}

	// ---------------------------------------------------------------------------------- app data

	private Object versions(Map<String, String> p) {
		String current = p.containsKey("version") ? p.get("version") : "";
		JsonObject v = version.deepCopy();
		v.addProperty("update", compareVersions(current, v.get("latest_version").getAsString()) < 0);
		v.addProperty("force_update", compareVersions(current, v.get("minimum_version").getAsString()) < 0);
		return v;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object waterfall(String app, String placement) {
		if (!APP_ID.equals(app) || placement == null || !waterfalls.has(placement)) {
			throw new ApiError(404, "No waterfall for this placement.");
		}
		JsonObject w = waterfalls.getAsJsonObject(placement).deepCopy();
		w.addProperty("placement", placement);
		JsonObject answer = new JsonObject();
		answer.add("waterfall", w);
		return answer;
	}

	private Object gameList(Map<String, String> p) {
		String type = p.get("type");
		String key = "quickplay".equals(type) ? "quickplays" : "theme".equals(type) ? "themes" : null;
		if (key == null) {
			throw new ApiError(400, "Unknown game type.");
		}
		int offset = p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0;
		int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : Integer.MAX_VALUE;
		JsonArray all = games.getAsJsonArray(key), page = new JsonArray();
		for (int i = Math.max(offset, 0); i < all.size() && page.size() < limit; i++) {
			JsonObject level = all.get(i).getAsJsonObject().deepCopy();
			level.remove("board");
			page.add(level);
		}
		JsonObject answer = new JsonObject();
		answer.add(key, page);
		return answer;
	}

	private Object boardOfLevel(Map<String, String> p) {
		for (Map.Entry<String, JsonObject> e : levelOfBoard.entrySet()) {
			String id = p.get(kindOfBoard.get(e.getKey()));
			if (id != null && id.equals(e.getValue().get("id").getAsString())) {
				return boards.get(e.getKey());
			}
		}
		throw new ApiError(404, "No board for this game.");
	}

	private Object board(String boardId) {
		if (!boards.containsKey(boardId)) {
			throw new ApiError(404, "Unknown board.");
		}
		return boards.get(boardId);
	}

	// ---------------------------------------------------------------------------------- play

	private Object boardComplete(User u, JsonObject body) {
		JsonObject sent = body == null ? null : body.getAsJsonObject("board");
		String boardId = sent == null || !sent.has("id") ? null : sent.get("id").getAsString();
		if (boardId == null || !boards.containsKey(boardId)) {
			throw new ApiError(404, "Unknown board.");
		}
		Map<String, String> words = new HashMap<>();
		for (JsonElement e : boards.get(boardId).getAsJsonArray("words")) {
			words.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("word").getAsString());
		}
		Set<String> found = new HashSet<>();
		if (sent.has("words")) {
			for (JsonElement e : sent.getAsJsonArray("words")) {
				JsonObject w = e.getAsJsonObject();
				String id = w.has("id") ? w.get("id").getAsString() : null;
				if (id != null && words.containsKey(id) && w.has("word")
						&& words.get(id).equalsIgnoreCase(w.get("word").getAsString())) {
					found.add(id);
				}
			}
		}
		JsonObject level = levelOfBoard.get(boardId);
		String kind = kindOfBoard.get(boardId);
		boolean all = found.size() == words.size();
		int points = all ? num(level, "points") : found.isEmpty() ? 0 : num(level, "pitty_points");
		u.points += points;
		u.wordsFound += found.size();
		String today = now().substring(0, 10);
		u.dailyWords.put(today, u.dailyWords.getOrDefault(today, 0) + found.size());
		u.boardsPlayed++;
		u.boardsByKind.merge(kind, 1, Integer::sum);
		if (kind.equals("theme")) {
			u.boardsByKind.merge("theme-" + level.get("id").getAsString(), 1, Integer::sum);
		}
		String name = kind.equals("theme") ? level.get("name").getAsString() : "Quickplay level " + level.get("id").getAsString();
		String text = name + ": " + found.size() + " of " + words.size() + " words found";
		notify(u, text, points);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("points_awarded", points);
		result.put("notification", text);
		return Collections.singletonMap("points", result);
	}

	private Object availableCheats(User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonElement e : cheatCatalogue.getAsJsonArray("cheats")) {
			JsonObject c = e.getAsJsonObject();
			list.add(cheat(c, u.cheats.getOrDefault(c.get("id").getAsString(), 0)));
		}
		return Collections.singletonMap("cheats", list);
	}

	private static Map<String, Object> cheat(JsonObject c, int amount) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", c.get("id").getAsString());
		m.put("name", c.get("name").getAsString());
		m.put("amount", amount);
		return m;
	}

	private Object useCheat(User u, String cheatId) {
		for (JsonElement e : cheatCatalogue.getAsJsonArray("cheats")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("id").getAsString().equals(cheatId)) {
				int left = u.cheats.getOrDefault(cheatId, 0);
				if (left <= 0) {
					throw new ApiError(400, "You have no " + c.get("name").getAsString() + " cheats left.");
				}
				u.cheats.put(cheatId, left - 1);
				return Collections.singletonMap("cheat", cheat(c, left - 1));
			}
		}
		throw new ApiError(404, "Unknown cheat.");
	}

	/** Answers the cheat with the bought pack, whose amount is the user's new total of that cheat. */
	private Object redeemPack(User u, String packId) {
		for (JsonElement e : cheatCatalogue.getAsJsonArray("cheats")) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement pe : c.getAsJsonArray("packs")) {
				JsonObject pack = pe.getAsJsonObject();
				if (!pack.get("id").getAsString().equals(packId)) {
					continue;
				}
				int cost = num(pack, "cost");
				if (u.points < cost) {
					throw new ApiError(400, "You don't have enough points for this pack.");
				}
				String cheatId = c.get("id").getAsString();
				u.points -= cost;
				u.cheats.put(cheatId, u.cheats.getOrDefault(cheatId, 0) + num(pack, "amount"));
				JsonObject bought = pack.deepCopy();
				bought.addProperty("amount", u.cheats.get(cheatId));
				JsonObject answer = new JsonObject();
				answer.addProperty("id", cheatId);
				answer.addProperty("name", c.get("name").getAsString());
				answer.add("packs", new JsonArray());
				answer.getAsJsonArray("packs").add(bought);
				return answer;
			}
		}
		throw new ApiError(404, "Unknown cheat pack.");
	}

	private Object leaderboards(User me) {
		String today = now().substring(0, 10);
		List<User> alltime = new ArrayList<>(), daily = new ArrayList<>();
		for (User u : users) {
			if (u.wordsFound > 0) {
				alltime.add(u);
			}
			if (u.dailyWords.getOrDefault(today, 0) > 0) {
				daily.add(u);
			}
		}
		alltime.sort((a, b) -> b.wordsFound - a.wordsFound);
		daily.sort((a, b) -> b.dailyWords.get(today) - a.dailyWords.get(today));
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("alltime_leaderboard", rows(alltime, null));
		answer.put("daily_leaderboard", rows(daily, today));
		Map<String, Object> current = new LinkedHashMap<>();
		int d = daily.indexOf(me), a = alltime.indexOf(me);
		current.put("is_daily_leader", d >= 0 && d < LEADERBOARD_SIZE ? d + 1 : 0);
		current.put("is_alltime_leader", a >= 0 && a < LEADERBOARD_SIZE ? a + 1 : 0);
		answer.put("current_user", current);
		Map<String, Object> words = new LinkedHashMap<>();
		words.put("daily_words", me.dailyWords.getOrDefault(today, 0));
		words.put("alltime_words", me.wordsFound);
		answer.put("current_words", words);
		return answer;
	}

	private static List<Map<String, Object>> rows(List<User> ranked, String day) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (User u : ranked.subList(0, Math.min(LEADERBOARD_SIZE, ranked.size()))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("name", u.displayName());
			row.put("username", u.userName);
			row.put("profile_image", "");
			row.put("words_found", day == null ? u.wordsFound : u.dailyWords.get(day));
			rows.add(row);
		}
		return rows;
	}

	/** Progress of each task in percent; the mission ends hours_left hours after the request. */
	private Object missionsProgress(User u) {
		if (missions == null) {
			throw new ApiError(404, "There is no mission right now.");
		}
		JsonObject answer = missions.deepCopy();
		answer.remove("hours_left");
		long end = System.currentTimeMillis() + num(missions, "hours_left") * 3600000L;
		answer.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(end)));
		for (JsonElement e : answer.getAsJsonArray("tasks")) {
			JsonObject task = e.getAsJsonObject();
			String type = task.get("type").getAsString();
			int done = type.equals("words") ? u.wordsFound : type.equals("video") ? u.videosWatched
					: u.boardsByKind.getOrDefault(type, 0);
			task.addProperty("progress", Math.min(100, done * 100 / Math.max(1, num(task, "goal"))));
			task.remove("goal");
		}
		return answer;
	}

	// ---------------------------------------------------------------------------------- plumbing

	private static JsonObject read(File dir, String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
		return new JsonParser().parse(text).getAsJsonObject();
	}

	private static int num(JsonObject o, String key) {
		return o != null && o.has(key) ? o.get(key).getAsInt() : 0;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return m;
	}

	/**
	 * Puts form fields and the top-level strings and numbers of a JSON body into the parameters,
	 * and returns the JSON body (null for none).
	 */
	private static JsonObject readBody(HttpExchange ex, Map<String, String> params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (text.isEmpty()) {
			return null;
		}
		if (type != null && type.contains("application/x-www-form-urlencoded")) {
			params.putAll(parseForm(text));
			return null;
		}
		JsonObject json = new JsonParser().parse(text).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : json.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				params.put(e.getKey(), e.getValue().getAsString());
			}
		}
		return json;
	}

	private static void sendFile(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			throw new ApiError(404, "Not found.");
		}
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
				: "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** Sends JSON; "{base}" in data texts becomes this server's own address as the client sees it. */
	private void send(HttpExchange ex, int status, String json) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
		send(ex, status, "application/json; charset=utf-8", json.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
