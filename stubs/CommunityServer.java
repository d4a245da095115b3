/*
 * Stand-in for the game community server, which can't be had. A plain in-memory HTTP server
 * for local runs and tests: it signs players in by account, keeps each player's best score and
 * ranks players by it, lists friends (friends.txt), works out achievements from the scores
 * (achievements.txt), keeps challenge messages until they are removed, and gives a player's
 * info. Answers are plain text lines, fields split by '|'.
 *
 * Run: java stubs/CommunityServer.java PORT [DATA_DIR]   (listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityServer {

	static class Player {
		String openId, token, account, name = "", province = "", city = "", signature = "";
		int best;
		boolean scored;
		Map<String, String> achievedAt = new HashMap<>();
		Map<Long, String> messages = new LinkedHashMap<>();
	}

	/** title, subtitle, description, score threshold */
	final List<String[]> achievements = new ArrayList<>();
	final Map<String, String[]> profiles = new HashMap<>();
	final List<String[]> friendPairs = new ArrayList<>();
	final Map<String, Player> byAccount = new LinkedHashMap<>();
	final Map<String, Player> byToken = new HashMap<>();
	final Map<String, Player> byOpenId = new HashMap<>();
	/** From the start time, so that no id removed before a restart (the phone keeps those) comes again. */
	long nextMessageId = System.currentTimeMillis();

	CommunityServer(Path dataDir) throws IOException {
		for (String line : Files.readAllLines(dataDir.resolve("achievements.txt"), StandardCharsets.UTF_8)) {
			if (!line.isBlank()) achievements.add(line.split("\\|"));
		}
		for (String line : Files.readAllLines(dataDir.resolve("players.txt"), StandardCharsets.UTF_8)) {
			if (!line.isBlank()) profiles.put(line.split("\\|")[0], line.split("\\|", -1));
		}
		for (String line : Files.readAllLines(dataDir.resolve("friends.txt"), StandardCharsets.UTF_8)) {
			if (!line.isBlank()) friendPairs.add(line.trim().split("\\s+"));
		}
	}

	public static void main(String[] args) throws IOException {
		CommunityServer server = new CommunityServer(Path.of(args.length > 1 ? args[1] : "stubs"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		http.createContext("/", server::handle);
		http.start();
		System.out.println("community server on 127.0.0.1:" + args[0]);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		String path = ex.getRequestURI().getPath().substring(1);
		List<String> out = new ArrayList<>();
		int status = 200;
		Player me = byToken.get(q.getOrDefault("token", ""));
		if (path.equals("login") && q.get("account") != null && !q.get("account").isEmpty()) {
			me = login(q.get("account"));
			out.add(me.openId + "|" + me.token + "|" + me.name);
		} else if (me == null) {
			status = 403;
		} else {
			switch (path) {
			case "submit":
				submit(me, Integer.parseInt(q.get("score")));
				out.add("OK");
				break;
			case "top10":
				page(me, ranked(new ArrayList<>(byAccount.values())), q, out);
				break;
			case "friends":
				List<Player> circle = friendsOf(me);
				circle.add(me);
				page(me, ranked(circle), q, out);
				break;
			case "friendlist":
				for (Player p : friendsOf(me)) out.add(line(p, rankOf(p)));
				break;
			case "achievements":
				for (String[] a : achievements) {
					String at = me.achievedAt.get(a[0]);
					out.add(a[0] + "|" + a[1] + "|" + a[2] + "|" + (at == null ? "" : at) + "|" + (at == null ? 0 : 1));
				}
				break;
			case "player":
				Player p = byOpenId.get(q.get("openId"));
				if (p == null) status = 404; else out.add(line(p, rankOf(p)));
				break;
			case "challenge":
				Player target = byOpenId.get(q.get("target"));
				if (target == null) {
					status = 404;
				} else {
					target.messages.put(nextMessageId++, (me.name.isEmpty() ? "游客" : me.name) + " 向你发起挑战，TA 的最高分是 " + me.best + "，快来挑战吧！");
					out.add("OK");
				}
				break;
			case "messages":
				me.messages.forEach((id, text) -> out.add(id + "|" + text));
				break;
			case "remove":
				me.messages.remove(Long.valueOf(q.get("id")));
				out.add("OK");
				break;
			default:
				status = 404;
			}
		}
		byte[] body = String.join("\n", out).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	Player login(String account) {
		Player p = byAccount.get(account);
		if (p == null) {
			p = new Player();
			p.account = account;
			p.openId = "u" + (byAccount.size() + 1);
			String[] profile = profiles.get(account);
			if (profile != null) {
				p.name = profile[1];
				p.province = profile[2];
				p.city = profile[3];
				p.signature = profile[4];
			}
			byAccount.put(account, p);
			byOpenId.put(p.openId, p);
		}
		p.token = Long.toHexString(Double.doubleToLongBits(Math.random()));
		byToken.put(p.token, p);
		return p;
	}

	void submit(Player p, int score) {
		if (!p.scored || score > p.best) p.best = score;
		p.scored = true;
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		for (String[] a : achievements) {
			if (p.best >= Integer.parseInt(a[3])) p.achievedAt.putIfAbsent(a[0], now);
		}
	}

	/** Players with a score, best first; equal scores keep sign-in order. */
	static List<Player> ranked(List<Player> players) {
		players.removeIf(p -> !p.scored);
		players.sort((a, b) -> b.best - a.best);
		return players;
	}

	int rankOf(Player p) {
		return ranked(new ArrayList<>(byAccount.values())).indexOf(p) + 1;
	}

	List<Player> friendsOf(Player me) {
		List<Player> friends = new ArrayList<>();
		for (String[] pair : friendPairs) {
			String other = pair[0].equals(me.account) ? pair[1] : pair[1].equals(me.account) ? pair[0] : null;
			if (other != null && byAccount.containsKey(other)) friends.add(byAccount.get(other));
		}
		return friends;
	}

	/** First line total pages|page number; the asking player's row, when on the page, comes first. */
	static void page(Player me, List<Player> ranked, Map<String, String> q, List<String> out) {
		int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "10")));
		int total = Math.max(1, (ranked.size() + size - 1) / size);
		int pageNo = Math.min(total, Math.max(1, Integer.parseInt(q.getOrDefault("pageNo", "1"))));
		out.add(total + "|" + pageNo);
		List<String> rows = new ArrayList<>();
		for (int i = (pageNo - 1) * size; i < Math.min(ranked.size(), pageNo * size); i++) {
			String row = line(ranked.get(i), i + 1);
			if (ranked.get(i) == me) rows.add(0, row); else rows.add(row);
		}
		out.addAll(rows);
	}

	/** openId|name|best|rank|signature|province|city|achievements reached */
	static String line(Player p, int rank) {
		return p.openId + "|" + p.name + "|" + p.best + "|" + rank + "|" + p.signature + "|" + p.province + "|" + p.city + "|" + p.achievedAt.size();
	}
}
