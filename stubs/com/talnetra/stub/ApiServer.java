// Stand-in for the app's API server (the HOST that ApiUrls builds every request on), which can't be had
// here: a JDK HTTP server on 127.0.0.1 that answers each endpoint the app calls from stubs/api-data.json.
package com.talnetra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnetra.stub.League.Checkin;
import com.talnetra.stub.League.Club;
import com.talnetra.stub.League.Match;
import com.talnetra.stub.League.Node;
import com.talnetra.stub.League.Post;
import com.talnetra.stub.League.Row;
import com.talnetra.stub.League.Score;
import com.talnetra.stub.League.User;
import com.talnetra.stub.League.Venue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's API server (the host ApiUrls builds every request on), which can't be
 * had here. A small HTTP server on 127.0.0.1 that answers each endpoint the app calls, computed
 * from the league in stubs/api-data.json (see {@link League}), and keeps what the app writes
 * (answers, likes, removals, follows, check-ins, predictions, votes, uploads) in memory so that
 * later reads show it. The viewer is the user logged in on the device that the request's X-WSSE
 * user name names; the WSSE digest is accepted as it comes. It also serves the pictures that its
 * answers name: uploaded photos as sent, the others as a placeholder of their kind (stubs/pictures).
 *
 * <p>Use: {@code System.setProperty("talnetra.api.host", ApiServer.start())} before ApiUrls is
 * loaded; {@link #stop()} at the end.
 */
public final class ApiServer {
    private static final int PAGE = 10;
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRENCH);
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm", Locale.FRENCH);
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("d MMM yyyy 'à' HH'h'mm", Locale.FRENCH);
    /** The statistic of each code that competition stats ask for ("0_<code>"...), code 1 first. */
    private static final String[] CODES = {"points", "wins", "goals_for", "draws", "loss", "goals_against", "no_goals_against",
            "no_goals_for", "biggest_serie_wins", "biggest_serie_no_loss", "biggest_serie_loss", "wins_1_goal_diff",
            "wins_n_goal_diff", "loss_1_goal_diff", "loss_n_goal_diff"};

    private static HttpServer server;
    private static ExecutorService executor;
    private static League L;
    /** The placeholder pictures, one a kind (logo, avatar, flag, photo, icon): the folder "pictures" beside the data file. */
    private static Path pictures;

    private ApiServer() {
    }

    /** Starts on a free port with the data file stubs/api-data.json. */
    public static String start() {
        return start("stubs/api-data.json");
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in "/". */
    public static synchronized String start(String dataFile) {
        stop();
        try {
            L = new League(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
            pictures = Paths.get(dataFile).resolveSibling("pictures");
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("API stand-in: " + e, e);
        }
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", ApiServer::handle);
        server.setExecutor(executor);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // ---- HTTP

    /** An answer other than 200. */
    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** One request: path segments, query, form and multipart fields, the viewer and their time zone. */
    private static final class Req {
        final String[] seg;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String device;
        final User user;
        final ZoneId zone;

        Req(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
            seg = path.isEmpty() ? new String[0] : path.split("/");
            for (int i = 0; i < seg.length; i++) seg[i] = URLDecoder.decode(seg[i], "UTF-8");
            form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else form(new String(body, StandardCharsets.UTF_8));
            String wsse = ex.getRequestHeaders().getFirst("X-WSSE");
            Matcher m = Pattern.compile("Username=\"([^\"]*)\"").matcher(wsse == null ? "" : wsse);
            device = m.find() ? m.group(1) : null;
            user = L.userOf(device);
            ZoneId z;
            try {
                z = ZoneId.of(ex.getRequestHeaders().getFirst("tz"));
            } catch (RuntimeException e) {
                z = ZoneOffset.UTC;
            }
            zone = z;
        }

        private void form(String s) throws UnsupportedEncodingException {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
                if (!name.find()) continue;
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) files.put(name.group(1), bytes);
                else p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        String seg(int i) { return i < seg.length ? seg[i] : null; }

        int id(int i) { return Integer.parseInt(seg(i)); }

        String get(String k) { return p.get(k); }

        int user() { return user == null ? 0 : user.id; }

        User need() {
            if (user == null) throw new Fail(401, "Connectez-vous d'abord.");
            return user;
        }

        LocalDate today() { return LocalDate.now(zone); }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject out;
        byte[] picture = null;
        try {
            Req r = new Req(ex);
            synchronized (L) {
                out = route(r);
                if (out == null) picture = picture(ex.getRequestURI().getPath());
            }
            if (out == null && picture == null) throw new Fail(404, "Introuvable : " + ex.getRequestURI());
        } catch (Fail f) {
            code = f.code;
            out = o("error", f.getMessage());
        } catch (NumberFormatException e) {
            code = 404;
            out = o("error", "Introuvable : " + ex.getRequestURI());
        } catch (RuntimeException | JSONException e) {
            code = 500;
            out = o("error", String.valueOf(e));
        }
        if (picture != null) send(ex, code, picture[0] == (byte) 0x89 ? "image/png" : "image/jpeg", picture);
        else send(ex, code, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /**
     * The picture at a path that an answer names: a photo uploaded to a post, else the placeholder of its kind
     * (club logo, user avatar or background, flag, a seeded post's photo, a thanks icon); null for any other path.
     */
    private static byte[] picture(String path) throws IOException {
        String kind = null;
        for (Post p : L.posts.values()) {
            if (path.equals(p.media)) {
                if (L.uploads.containsKey(p.id)) return L.uploads.get(p.id);
                kind = "photo";
            }
        }
        for (Club c : L.clubs.values()) if (path.equals(logo(c))) kind = "logo";
        for (User u : L.users.values()) if (path.equals(avatar(u)) || path.equals(u.background)) kind = "avatar";
        for (Node a : L.areas.values()) if (a.iso != null && path.equals(flag(a.iso))) kind = "flag";
        for (Venue v : L.venues.values()) if (path.equals(flag(v.iso))) kind = "flag";
        for (int i = 0; i < L.thanks.length(); i++) if (path.equals(URI.create(L.thanks.optJSONObject(i).optString("i")).getPath())) kind = "icon";
        return kind == null ? null : Files.readAllBytes(pictures.resolve(kind + ".png"));
    }

    // ---- routes

    private static JSONObject route(Req r) throws JSONException {
        String s0 = r.seg(0), s1 = r.seg(1), s2 = r.seg(2);
        if (s0 == null) return null;
        if (s0.matches("\\d{4}") && r.seg.length == 3) return dayList(r, LocalDate.of(r.id(0), r.id(1), r.id(2)), false);
        switch (s0) {
            case "init":
                L.devices.put(r.get("android_id"), 0);
                return o("code", 200);
            case "start": {
                if (!L.devices.containsKey(r.device)) throw new Fail(401, "Appareil inconnu.");
                JSONObject j = o("mv", Integer.toHexString(L.menuSql().hashCode()));
                return r.user == null ? j : put(j, "displayName", r.user.name, "avatar", avatar(r.user));
            }
            case "menu":
                return o("menu", L.menuSql());
            case "login":
                return "facebook".equals(s1) ? login(r) : null;
            case "logout":
                L.devices.replace(r.device, 0);
                return o();
            case "calendar": {
                int u = r.user();
                LocalDate from = r.today().minusDays(1);
                return o("wall", feed(L.matchesWhere(m -> !League.day(m.at, r.zone).isBefore(from) && (u == 0 || L.mine(u, m))), r, false));
            }
            case "posts":
                return postWall(L.postsWhere(p -> true), r);
            case "rank":
                return clubsRank();
            case "fans":
                return fans();
            case "thanks":
                return o("urls", L.thanks);
            case "search":
                return search(r, s1);
            case "share":
                return share(r);
            case "comment":
                return comment(r, L.posts.get(r.id(1)), s2);
            case "match":
                return "live".equals(s1) ? live(r) : match(r, L.matches.get(r.id(1)), s2);
            case "club":
                return club(r, L.clubs.get(r.id(1)), s2);
            case "venue":
                return "list".equals(s1) ? venueList(r) : venue(r, L.venues.get(r.id(1)), s2);
            case "user":
                if (r.seg.length == 4 && s1 != null && s1.matches("\\d{4}")) return dayList(r, LocalDate.of(r.id(1), r.id(2), r.id(3)), true);
                return user(r, L.users.get(r.id(1)), s2);
            case "edition":
            case "round":
            case "group":
                return competition(r, s0.substring(0, 1), r.id(1), s2);
            default:
                return null;
        }
    }

    private static JSONObject login(Req r) {
        String token = String.valueOf(r.get("access_token")).replaceAll("=+$", "");
        User u = null;
        for (User x : L.users.values()) if (token.equals(x.fb)) u = x;
        if (u == null) {
            u = new User();
            u.id = ++L.nextUser;
            u.name = "Supporteur " + u.id;
            u.fb = token;
            L.users.put(u.id, u);
        }
        if (r.device != null) L.devices.put(r.device, u.id);
        return o("id", u.id, "displayName", u.name, "avatar", avatar(u));
    }

    // ---- lists by day

    private static JSONObject dayList(Req r, LocalDate d, boolean mine) {
        int u = r.user();
        List<Match> ms = L.matchesWhere(m -> League.day(m.at, r.zone).equals(d) && (!mine || L.mine(u, m)));
        ms.sort(Comparator.comparingInt((Match m) -> L.area(m).position).thenComparingInt(m -> L.comp(m).position)
                .thenComparingInt(m -> L.edition(m).id).thenComparingInt(m -> L.groups.get(m.group).position).thenComparingLong(m -> m.at));
        Map<Integer, List<Match>> byEdition = new LinkedHashMap<>();
        for (Match m : ms) byEdition.computeIfAbsent(L.edition(m).id, k -> new ArrayList<>()).add(m);
        JSONArray regions = new JSONArray();
        for (List<Match> em : byEdition.values()) {
            Match first = em.get(0);
            Node ed = L.edition(first);
            if (r.get("rid") != null && !r.get("rid").equals(String.valueOf(ed.id))) continue;
            boolean stages = em.stream().map(m -> m.group).distinct().count() > 1;
            JSONArray items = new JSONArray();
            int group = 0;
            for (Match m : em) {
                if (stages && m.group != group) items.put(o("type", "g", "i", m.group, "n", L.stage(m), "target", "group", "targetId", m.group));
                group = m.group;
                items.put(match(m, r));
            }
            regions.put(o("id", ed.id, "flag", null, "flag2", null, "flagIsoCode", L.area(first).iso,
                    "rfn", L.area(first).name + " - " + L.comp(first).name, "target", "e", "targetId", ed.id, "items", items));
        }
        return o("wall", o("items", regions));
    }

    // ---- matches

    private static JSONObject match(Match m, Req r) {
        Venue v = L.venues.get(m.venue);
        Instant at = Instant.ofEpochMilli(m.at);
        return o("type", "m", "id", m.id, "datetime", UTC.format(at), "date", DAY.format(at.atZone(r.zone)),
                "hour", HOUR.format(at.atZone(r.zone)), "compShortName", L.comp(m).shortName,
                "competition", L.comp(m).name + " - " + L.stage(m), "status", m.status, "ro", League.finished(m),
                "following", L.follows('m', r.user(), m.id), "isRankable", L.groups.get(m.group).rankable ? 1 : 0,
                "mz", 15, "venueId", v.id, "venue", v.address(), "latitude", v.lat, "longitude", v.lon,
                "clubHome", side(m, 0), "clubAway", side(m, 1));
    }

    private static JSONObject side(Match m, int i) {
        Club c = L.clubs.get(i == 0 ? m.home : m.away);
        return o("id", c.id, "name", c.name, "logo", logo(c), "score", at(League.shown(m.score, m), i),
                "scoreE", at(League.shown(m.scoreE, m), i), "scoreP", at(League.shown(m.scoreP, m), i));
    }

    private static Integer at(int[] pair, int i) { return pair == null ? null : pair[i]; }

    /** A match with what MatchActivity reads from every tab: counters and the viewer's flags. */
    private static JSONObject matchHeader(Match m, Req r) {
        int u = r.user();
        return put(match(m, r), "nbFollowers", L.followers('m', m.id),
                "nbCheckins", L.checkinsWhere(c -> c.type.equals("match") && c.target == m.id).size(),
                "isFollowing", L.follows('m', u, m.id),
                "isCheckedIn", !L.checkinsWhere(c -> c.user == u && c.type.equals("match") && c.target == m.id).isEmpty());
    }

    private static JSONObject match(Req r, Match m, String tab) throws JSONException {
        if (m == null || tab == null) return null;
        switch (tab) {
            case "details":
                return details(m, r);
            case "home":
                return put(postWall(L.postsWhere(p -> "m".equals(p.tagType) && p.tagId == m.id), r), matchHeader(m, r));
            case "history":
                return history(m, r);
            case "rank":
                return put(matchHeader(m, r), "rank", L.groups.get(m.group).rankable
                        ? rank(L.table(L.matchesIn(Collections.singleton(m.group)), League.now()), m.home, m.away) : null);
            case "toggle-follow":
                return toggleFollow(r, 'm', m.id);
            case "toggle-checkin":
                return toggleCheckin(r, "match", m.id);
            case "vote": {
                L.votes.put(r.need().id + ":" + m.id, Integer.parseInt(r.get("vote")));
                return votes(m, r);
            }
            case "score":
                if ("get".equals(r.seg(3))) {
                    Score s = L.score(r.user(), m.id);
                    return o("ush", s == null ? null : s.sh, "usa", s == null ? null : s.sa);
                }
                return predict(r, m);
            default:
                return null;
        }
    }

    private static JSONObject votes(Match m, Req r) {
        int[] n = new int[3];
        for (Map.Entry<String, Integer> v : L.votes.entrySet()) {
            if (v.getKey().endsWith(":" + m.id)) n[v.getValue() == 1 ? 0 : v.getValue() == 2 ? 1 : 2]++;
        }
        return o("v1", n[0], "v2", n[1], "vx", n[2], "uv", L.votes.get(r.user() + ":" + m.id));
    }

    private static JSONObject details(Match m, Req r) throws JSONException {
        Score mine = L.score(r.user(), m.id);
        JSONObject j = put(matchHeader(m, r), votes(m, r));
        List<Row> table = L.table(L.matchesIn(Collections.singleton(m.group)), League.now());
        JSONArray rank = rank(table, m.home, m.away), pair = new JSONArray();
        for (int club : new int[]{m.home, m.away}) {
            JSONObject row = null;
            for (int i = 0; i < rank.length(); i++) if (rank.getJSONObject(i).getInt("id") == club) row = rank.getJSONObject(i);
            pair.put(row != null ? row : rank(Collections.singletonList(new Row(L.clubs.get(club))), club).getJSONObject(0).put("pos", "-"));
        }
        JSONArray shared = new JSONArray();
        L.scores.stream().filter(s -> s.match == m.id).sorted(Comparator.comparingLong(s -> -s.at)).forEach(s -> {
            User u = L.users.get(s.user);
            shared.put(o("user_id", u.id, "user_name", u.name, "user_image", avatar(u), "scoreHome", s.sh, "scoreAway", s.sa,
                    "scoreDate", WHEN.format(Instant.ofEpochMilli(s.at).atZone(r.zone)), "scoreReliability", L.reliability(u.id)));
        });
        return put(j, "ush", mine == null ? null : mine.sh, "usa", mine == null ? null : mine.sa, "tweets", tweets(m),
                "rankable", L.groups.get(m.group).rankable, "rank", pair, "sharedResults", shared,
                "clubHomeLastResults", new JSONArray(L.lastResults(m.home, m.at)),
                "clubAwayLastResults", new JSONArray(L.lastResults(m.away, m.at)), "cTarget", "g", "cTargetId", m.group);
    }

    /** Posts and answers about the match by quarter hour from 15 minutes before kick-off; [n, 1] while it is played. */
    private static JSONArray tweets(Match m) {
        JSONArray a = new JSONArray();
        for (int b = 0; b < 8 && m.at + (b - 1) * 15 * League.MIN <= League.now(); b++) {
            long from = m.at + (b - 1) * 15 * League.MIN, to = from + 15 * League.MIN;
            int n = 0;
            for (Post p : L.postsWhere(p -> "m".equals(p.tagType) && p.tagId == m.id)) {
                if (p.at >= from && p.at < to) n++;
                for (League.Answer an : p.answers) if (an.at >= from && an.at < to) n++;
            }
            a.put(b == 0 ? new JSONArray().put(n) : new JSONArray().put(n).put(1));
        }
        return a;
    }

    private static JSONObject history(Match m, Req r) throws JSONException {
        String choice = r.seg(3) == null ? "" : r.seg(3);
        List<Match> past = L.matchesWhere(x -> x.id != m.id && League.counted(x) && x.at < m.at
                && ("1vs2".equals(choice) ? x.home == m.home && x.away == m.away
                : "2vs1".equals(choice) ? x.home == m.away && x.away == m.home
                : L.plays(x, m.home) && L.plays(x, m.away)));
        Collections.reverse(past);
        return put(matchHeader(m, r), "wall", feed(past, r, false), "headToHead",
                o("5", headToHead(past.subList(0, Math.min(5, past.size())), m), "all", headToHead(past, m)));
    }

    private static JSONObject headToHead(List<Match> ms, Match m) {
        int[] n = new int[5];
        for (Match x : ms) {
            int o = League.outcome(x, m.home), me = x.home == m.home ? 0 : 1;
            n[o > 0 ? 0 : o == 0 ? 1 : 2]++;
            n[3] += League.goals(x)[me];
            n[4] += League.goals(x)[1 - me];
        }
        return o("homeWins", n[0], "draws", n[1], "awayWins", n[2], "homeGoals", n[3], "awayGoals", n[4]);
    }

    private static JSONObject predict(Req r, Match m) throws JSONException {
        User u = r.need();
        if (!League.started(m) || League.finished(m)) throw new Fail(403, "Les pronostics sont fermés pour ce match.");
        int sh = Integer.parseInt(r.get("sh")), sa = Integer.parseInt(r.get("sa"));
        L.scores.remove(L.score(u.id, m.id));
        if (sh >= 0 && sa >= 0) {
            Score s = new Score();
            s.user = u.id; s.match = m.id; s.sh = sh; s.sa = sa; s.at = League.now();
            L.scores.add(s);
        }
        return details(m, r);
    }

    private static JSONObject live(Req r) throws JSONException {
        JSONArray ids = new JSONArray(r.get("m")), out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            Match m = L.matches.get(Integer.parseInt(ids.getString(i)));
            if (m == null) continue;
            Score s = L.score(r.user(), m.id);
            int[] g = League.shown(m.score, m), e = League.shown(m.scoreE, m), p = League.shown(m.scoreP, m);
            out.put(put(votes(m, r), "i", m.id, "sh", at(g, 0), "sa", at(g, 1), "shet", at(e, 0), "saet", at(e, 1),
                    "shp", at(p, 0), "sap", at(p, 1), "s", m.status, "ro", League.finished(m),
                    "ush", s == null ? null : s.sh, "usa", s == null ? null : s.sa));
        }
        return o("r", out);
    }

    /**
     * Results (newest first) or fixtures: matches, a row between weeks, and with seasons a season row on the
     * first page and where the season changes: a page ends where the season changes and the next one starts
     * with its season row.
     */
    private static JSONObject feed(List<Match> ms, Req r, boolean season) {
        String[] next = new String[1];
        List<Match> page = page(ms, r.get("maxId"), m -> m.id, next);
        JSONArray items = new JSONArray();
        for (int i = 1; season && i < page.size(); i++) {
            if (!L.edition(page.get(i)).name.equals(L.edition(page.get(0)).name)) {
                page = page.subList(0, i);
                next[0] = String.valueOf(page.get(i - 1).id);
            }
        }
        int first = page.isEmpty() ? 0 : ms.indexOf(page.get(0));
        if (season && !page.isEmpty() && (first == 0 || !L.edition(ms.get(first - 1)).name.equals(L.edition(page.get(0)).name))) {
            items.put(o("type", "season", "season", L.edition(page.get(0)).name));
        }
        LocalDate week = null;
        for (Match m : page) {
            LocalDate w = League.day(m.at, r.zone).with(DayOfWeek.MONDAY);
            // a match's head-to-head history (MatchHistoryFragment) lists matches only
            if (week != null && !w.equals(week) && !"history".equals(r.seg(2))) items.put(o("type", "weekSeparator"));
            week = w;
            items.put(match(m, r));
        }
        return o("items", items, "maxId", next[0]);
    }

    private static List<Match> results(Predicate<Match> p) {
        List<Match> l = L.matchesWhere(m -> League.started(m) && p.test(m));
        Collections.reverse(l);
        return l;
    }

    private static List<Match> fixtures(Predicate<Match> p) {
        return L.matchesWhere(m -> !League.started(m) && p.test(m));
    }

    private static <T> List<T> page(List<T> all, String maxId, ToIntFunction<T> id, String[] next) {
        int from = 0;
        if (maxId != null && !maxId.isEmpty()) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) if (maxId.equals(String.valueOf(id.applyAsInt(all.get(i))))) from = i + 1;
        }
        int to = Math.min(all.size(), from + PAGE);
        next[0] = to < all.size() ? String.valueOf(id.applyAsInt(all.get(to - 1))) : null;
        return all.subList(from, to);
    }

    // ---- tables and statistics

    private static JSONArray rank(List<Row> rows, int... active) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            Row w = rows.get(i);
            boolean on = false;
            for (int id : active) on |= id == w.club.id;
            a.put(o("active", on, "id", w.club.id, "logo", logo(w.club), "pos", "" + (i + 1), "name", w.club.name,
                    "played", "" + w.played, "wins", "" + w.wins, "draws", "" + w.draws, "loss", "" + w.loss,
                    "goalsfor", "" + w.gf, "goalsagainst", "" + w.ga, "points", "" + w.points(),
                    "lastMatchs", new JSONArray(w.form.subList(Math.max(0, w.form.size() - 5), w.form.size()))));
        }
        return a;
    }

    /** Every club of the current season's ranked groups, by points; "pb" is the place a week ago. */
    private static JSONObject clubsRank() {
        Map<Integer, Node> groupOf = new HashMap<>();
        List<Row> now = new ArrayList<>(), before = new ArrayList<>();
        for (Node g : L.groups.values()) {
            Node e = L.editions.get(L.rounds.get(g.parent).parent);
            if (!g.rankable || e.season != 0) continue;
            List<Match> ms = L.matchesIn(Collections.singleton(g.id));
            for (Club c : L.clubsOf(ms)) groupOf.put(c.id, g);
            now.addAll(L.table(ms, League.now()));
            before.addAll(L.table(ms, League.now() - 7 * 24 * 60 * League.MIN));
        }
        Comparator<Row> order = Comparator.comparingInt((Row w) -> -w.points()).thenComparingInt(w -> w.ga - w.gf).thenComparing(w -> w.club.name);
        now.sort(order);
        before.sort(order);
        JSONArray clubs = new JSONArray();
        for (int i = 0; i < now.size(); i++) {
            Row w = now.get(i);
            int pb = 0;
            while (before.get(pb).club != w.club) pb++;
            Node g = groupOf.get(w.club.id);
            clubs.put(o("cid", w.club.id, "p", "" + i, "pb", "" + pb, "s", "" + w.points(), "n", w.club.name,
                    "cn", L.comps.get(L.editions.get(L.rounds.get(g.parent).parent).parent).name, "gsn", g.name));
        }
        return o("clubs", clubs);
    }

    private static JSONObject fans() {
        List<User> us = new ArrayList<>(L.users.values());
        us.sort(Comparator.comparingInt((User u) -> -L.points(u.id)).thenComparing(u -> u.name));
        JSONArray a = new JSONArray();
        for (int i = 0; i < us.size(); i++) {
            User u = us.get(i);
            a.put(o("id", u.id, "p", i + 1, "pts", "" + L.points(u.id), "name", u.name, "avatar", avatar(u), "website", u.website));
        }
        return o("users", a);
    }

    /** STATS-FILTER: for each code, lists "0_<code>" (all), "1_<code>" (home), "2_<code>" (away), best first. */
    private static JSONObject compStats(List<Match> ms) {
        if (ms.stream().noneMatch(League::counted)) return o("stats", new JSONArray(), "clubsNames", o());
        JSONObject stats = o(), names = o();
        for (int code = 1; code <= CODES.length; code++) {
            String key = CODES[code - 1];
            for (int section = 0; section < 3; section++) {
                List<JSONObject> l = new ArrayList<>();
                for (Club c : L.clubsOf(ms)) {
                    Map<String, Object> s = L.clubStats(c.id, ms, section);
                    if ((Integer) s.get("played") == 0) continue;
                    l.add(o("clubId", c.id, "statKey", key, "played", s.get("played"), "statValue", s.get(key)));
                    put(names, c.id + "_" + key, c.name);
                }
                l.sort(Comparator.comparingInt(j -> -j.optInt("statValue")));
                put(stats, section + "_" + code, new JSONArray(l));
            }
        }
        return o("stats", stats, "clubsNames", names);
    }

    // ---- competitions (edition, round, group)

    private static JSONObject competition(Req r, String t, int id, String tab) {
        Node n = ("e".equals(t) ? L.editions : "r".equals(t) ? L.rounds : L.groups).get(id);
        if (n == null || tab == null) return null;
        Set<Integer> gs = L.groupsOf(t, id);
        List<Match> ms = L.matchesIn(gs);
        Set<Integer> cs = L.clubsOf(ms).stream().map(c -> c.id).collect(Collectors.toSet());
        Predicate<Post> in = p -> L.taggedMatch(p, m -> gs.contains(m.group)) || "c".equals(p.tagType) && cs.contains(p.tagId);
        switch (tab) {
            case "home":
                return compHome(ms, L.postsWhere(in), r);
            case "posts":
                return postWall(L.postsWhere(in), r);
            case "clubs":
                return clubWall(L.clubsOf(ms), r);
            case "rank":
                return o("rank", n.rankable ? rank(L.table(ms, League.now())) : null);
            case "results":
                return o("wall", feed(results(m -> gs.contains(m.group)), r, true));
            case "fixtures":
                return o("wall", feed(fixtures(m -> gs.contains(m.group)), r, true));
            case "stats":
                return compStats(ms);
            default:
                return null;
        }
    }

    private static JSONObject compHome(List<Match> ms, List<Post> ps, Req r) {
        List<Match> done = results(ms::contains), next = fixtures(ms::contains);
        JSONArray res = new JSONArray(), fix = new JSONArray(), photos = new JSONArray(), clubsStats = new JSONArray();
        done.stream().limit(5).forEach(m -> res.put(match(m, r)));
        next.stream().limit(5).forEach(m -> fix.put(match(m, r)));
        ps.stream().filter(p -> p.media != null).forEach(p -> photos.put(o("url", p.media)));
        List<Row> rows = L.table(ms, League.now()).stream().filter(w -> w.played > 0).collect(Collectors.toList());
        if (!rows.isEmpty()) {
            Object[][] best = {{"Meilleure attaque", (ToIntFunction<Row>) w -> w.gf}, {"Meilleure défense", (ToIntFunction<Row>) w -> -w.ga},
                    {"Plus de victoires", (ToIntFunction<Row>) w -> w.wins}};
            for (Object[] b : best) {
                @SuppressWarnings("unchecked") ToIntFunction<Row> f = (ToIntFunction<Row>) b[1];
                Row w = Collections.max(rows, Comparator.comparingInt(f));
                clubsStats.put(o("clubLogo", logo(w.club), "statName", b[0], "clubName", w.club.name, "statNb", Math.abs(f.applyAsInt(w))));
            }
        }
        int played = 0, draws = 0, home = 0, away = 0;
        for (Match m : ms) {
            if (!League.counted(m)) continue;
            played++;
            if (m.score[0] == m.score[1]) draws++;
            home += m.score[0];
            away += m.score[1];
        }
        return o("wallResults", o("items", res), "wallFixtures", o("items", fix), "photos", photos, "clubsStats", clubsStats,
                "stats", o("nbMatchs", "" + ms.size(), "nbMatchsPlayed", "" + played, "nbWins", "" + (played - draws),
                        "nbDraws", "" + draws, "nbGoals", "" + (home + away), "nbGoalsHome", "" + home, "nbGoalsAway", "" + away,
                        "nbGoalsAverage", played == 0 ? "0" : String.format(Locale.FRENCH, "%.2f", (home + away) / (double) played)));
    }

    // ---- clubs

    private static JSONObject club(Club c, Req r) {
        return o("id", c.id, "logo", logo(c), "name", c.name, "venue", L.venues.get(c.venue).address(), "fullname", c.fullname,
                "following", L.follows('c', r.user(), c.id));
    }

    private static JSONObject clubWall(List<Club> cs, Req r) {
        String[] next = new String[1];
        JSONArray a = new JSONArray();
        for (Club c : page(cs, r.get("maxId"), c -> c.id, next)) a.put(club(c, r));
        return o("wall", o("clubs", a, "maxId", next[0]));
    }

    private static JSONObject clubHeader(Club c, Req r) {
        int u = r.user();
        Venue v = L.venues.get(c.venue);
        LocalDate today = r.today();
        return o("logo", logo(c), "name", c.name, "venueId", v.id, "venue", v.address(), "fullname", c.fullname,
                "latitude", v.lat, "longitude", v.lon, "mz", 14, "nbFollowers", L.followers('c', c.id),
                "nbCheckins", L.checkinsWhere(k -> k.type.equals("club") && k.target == c.id).size(),
                "isFollowing", L.follows('c', u, c.id), "isClubCheckin", L.checkedIn(u, "club", c.id, today, r.zone),
                "isMatchsCheckin", !L.checkinsWhere(k -> k.user == u && k.type.equals("match") && L.plays(L.matches.get(k.target), c.id)
                        && League.day(k.at, r.zone).equals(today)).isEmpty());
    }

    private static JSONObject club(Req r, Club c, String tab) {
        if (c == null || tab == null) return null;
        String type = r.seg(3);
        Integer item = r.seg(4) == null ? null : r.id(4);
        switch (tab) {
            case "home":
                return put(postWall(L.postsWhere(p -> "c".equals(p.tagType) && p.tagId == c.id || L.taggedMatch(p, m -> L.plays(m, c.id))), r),
                        clubHeader(c, r));
            case "results":
            case "fixtures": {
                Set<Integer> gs = type == null ? L.groups.keySet() : L.groupsOf(type, item);
                Predicate<Match> p = m -> L.plays(m, c.id) && gs.contains(m.group);
                return put(clubHeader(c, r), "selectedItemId", item, "selectedItemType", type, "competitions", clubCompetitions(c, false),
                        "wall", feed("results".equals(tab) ? results(p) : fixtures(p), r, true));
            }
            case "stats": {
                if (type == null) {
                    type = "e";
                    item = mainGroup(c) == null ? 0 : L.rounds.get(mainGroup(c).parent).parent;
                }
                Set<Integer> in = L.groupsOf(type, item);
                List<Match> ms = L.matchesWhere(m -> L.plays(m, c.id) && in.contains(m.group));
                JSONObject stats = o();
                String[] suffix = {"_total", "_home", "_away"};
                for (int side = 0; side < 3; side++) {
                    for (Map.Entry<String, Object> e : L.clubStats(c.id, ms, side).entrySet()) put(stats, e.getKey() + suffix[side], e.getValue());
                }
                return put(clubHeader(c, r), "selectedItemId", item, "selectedItemType", type, "competitions", clubCompetitions(c, false),
                        "stats", stats);
            }
            case "rank": {
                Node g = type != null ? L.groups.get(Integer.parseInt(type)) : mainGroup(c);
                return put(clubHeader(c, r), "currentGroup", g == null ? null : g.id, "competitions", clubCompetitions(c, true),
                        "rank", g == null ? new JSONArray() : rank(L.table(L.matchesIn(Collections.singleton(g.id)), League.now()), c.id));
            }
            case "toggle-follow":
                return toggleFollow(r, 'c', c.id);
            case "toggle-checkin":
                return toggleCheckin(r, "club", c.id);
            default:
                return null;
        }
    }

    /** The club's ranked group of the current season (its league). */
    private static Node mainGroup(Club c) {
        for (Match m : L.matchesWhere(m -> L.plays(m, c.id) && L.groups.get(m.group).rankable && L.edition(m).season == 0)) {
            return L.groups.get(m.group);
        }
        return null;
    }

    /** The chooser's entries by season, newest first: the club's editions ("e") or its ranked groups ("g"). */
    private static JSONArray clubCompetitions(Club c, boolean groups) {
        Map<Integer, JSONArray> bySeason = new java.util.TreeMap<>(Collections.reverseOrder());
        Set<String> seen = new HashSet<>();
        for (Match m : L.matchesWhere(m -> L.plays(m, c.id))) {
            Node e = L.edition(m), g = L.groups.get(m.group);
            if (groups && !g.rankable || !seen.add(groups ? "g" + g.id : "e" + e.id)) continue;
            bySeason.computeIfAbsent(e.season, k -> new JSONArray()).put(groups
                    ? o("id", g.id, "type", "g", "name", L.comp(m).name + " - " + L.stage(m))
                    : o("id", e.id, "type", "e", "name", L.comp(m).name));
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, JSONArray> s : bySeason.entrySet()) {
            a.put(o("name", League.seasonLabel(League.seasonStart(L.today) + s.getKey()), "competitions", s.getValue()));
        }
        return a;
    }

    // ---- venues

    private static JSONObject venueHeader(Venue v, Req r) {
        int u = r.user();
        return o("address", v.address(), "country", v.country, "countryIsoCode", v.iso, "latitude", v.lat, "longitude", v.lon, "mz", 15,
                "nbCheckins", L.checkinsWhere(k -> k.type.equals("venue") && k.target == v.id).size(),
                "isVenueCheckin", L.checkedIn(u, "venue", v.id, r.today(), r.zone),
                "isMatchsCheckin", !L.checkinsWhere(k -> k.user == u && k.type.equals("match") && L.matches.get(k.target).venue == v.id
                        && League.day(k.at, r.zone).equals(r.today())).isEmpty());
    }

    private static JSONObject venue(Req r, Venue v, String tab) {
        if (v == null || tab == null) return null;
        switch (tab) {
            case "home":
                return put(postWall(L.postsWhere(p -> "v".equals(p.tagType) && p.tagId == v.id || L.taggedMatch(p, m -> m.venue == v.id)), r),
                        venueHeader(v, r));
            case "results":
                return put(venueHeader(v, r), "wall", feed(results(m -> m.venue == v.id), r, true));
            case "fixtures":
                return put(venueHeader(v, r), "wall", feed(fixtures(m -> m.venue == v.id), r, true));
            case "toggle-checkin":
                return toggleCheckin(r, "venue", v.id);
            default:
                return null;
        }
    }

    /** The venues within rad km of latitude, longitude, nearest first. */
    private static JSONObject venueList(Req r) {
        double lat = Double.parseDouble(r.get("latitude")), lon = Double.parseDouble(r.get("longitude"));
        double rad = r.get("rad") == null ? 50 : Double.parseDouble(r.get("rad"));
        int u = r.user();
        List<JSONObject> l = new ArrayList<>();
        for (Venue v : L.venues.values()) {
            double d = distance(lat, lon, v.lat, v.lon);
            if (d > rad) continue;
            List<Checkin> mine = L.checkinsWhere(k -> k.user == u && L.venueOf(k.type, k.target) == v.id);
            long last = mine.stream().mapToLong(k -> k.at).max().orElse(0);
            l.add(o("id", v.id, "co_isoCode", v.iso, "address", v.address(), "distance", Math.round(d * 10) / 10.0,
                    "lastCheckinDate", last == 0 ? null : WHEN.format(Instant.ofEpochMilli(last).atZone(r.zone)),
                    "isCheckedIn", L.checkedIn(u, "venue", v.id, r.today(), r.zone)));
        }
        l.sort(Comparator.comparingDouble(j -> j.optDouble("distance")));
        return o("venues", new JSONArray(l));
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- users

    private static JSONObject userHeader(User u) {
        return o("avatar", avatar(u), "displayName", u.name, "about", u.about, "background", u.background);
    }

    private static JSONObject user(Req r, User u, String tab) {
        if (u == null || tab == null) return null;
        switch (tab) {
            case "home":
                return put(postWall(L.postsWhere(p -> p.user == u.id), r), userHeader(u));
            case "clubs":
                return put(clubWall(L.clubs.values().stream().filter(c -> L.follows('c', u.id, c.id)).collect(Collectors.toList()), r), userHeader(u));
            case "results": {
                List<Score> ss = L.scores.stream().filter(s -> s.user == u.id)
                        .sorted(Comparator.comparingLong((Score s) -> -L.matches.get(s.match).at)).collect(Collectors.toList());
                String[] next = new String[1];
                JSONArray items = new JSONArray();
                for (Score s : page(ss, r.get("maxId"), s -> s.match, next)) {
                    Match m = L.matches.get(s.match);
                    int[] g = League.shown(m.score, m), e = League.shown(m.scoreE, m);
                    items.put(o("id", m.id, "scoreDate", WHEN.format(Instant.ofEpochMilli(s.at).atZone(r.zone)), "ro", League.finished(m),
                            "scoreReliability", L.reliability(u.id),
                            "clubHome", o("name", L.clubs.get(m.home).name, "scoreU", s.sh, "score", at(g, 0), "scoreE", at(e, 0)),
                            "clubAway", o("name", L.clubs.get(m.away).name, "scoreU", s.sa, "score", at(g, 1), "scoreE", at(e, 1))));
                }
                int[] rec = L.record(u.id);
                return put(userHeader(u), "nbScores", ss.size(), "nbGoodScores", rec[0], "nbBadScores", rec[2] - rec[0],
                        "wall", o("items", items, "maxId", next[0]));
            }
            case "checkins":
                return checkins(u, r);
            default:
                return null;
        }
    }

    /** A user's check-ins by venue, latest first. */
    private static JSONObject checkins(User u, Req r) {
        List<Checkin> mine = L.checkinsWhere(k -> k.user == u.id);
        Map<Integer, List<Checkin>> byVenue = new LinkedHashMap<>();
        mine.stream().sorted(Comparator.comparingLong(k -> -k.at))
                .forEach(k -> byVenue.computeIfAbsent(L.venueOf(k.type, k.target), x -> new ArrayList<>()).add(k));
        JSONArray wall = new JSONArray();
        Set<String> countries = new HashSet<>();
        for (Map.Entry<Integer, List<Checkin>> e : byVenue.entrySet()) {
            Venue v = L.venues.get(e.getKey());
            countries.add(v.iso);
            wall.put(o("country_flag", flag(v.iso), "address", v.address(),
                    "date", WHEN.format(Instant.ofEpochMilli(e.getValue().get(0).at).atZone(r.zone)),
                    "nbMatchs", e.getValue().stream().filter(k -> k.type.equals("match")).count(), "venue_id", v.id, "lat", v.lat, "lon", v.lon));
        }
        return put(userHeader(u), "wall", wall, "nbCountries", countries.size(), "nbCheckins", mine.size());
    }

    // ---- search

    private static JSONObject search(Req r, String mode) {
        String q = r.get("q") == null ? "" : r.get("q"), f = League.fold(q);
        JSONArray clubs = new JSONArray(), venues = new JSONArray();
        if (!"venue".equals(mode)) {
            L.clubs.values().stream().filter(c -> League.fold(c.name + " " + c.fullname + " " + L.venues.get(c.venue).city).contains(f))
                    .sorted(Comparator.comparing(c -> c.name)).limit(limit(r.get("nbClubs"))).forEach(c -> clubs.put(club(c, r)));
        }
        if (!"club".equals(mode)) {
            L.venues.values().stream().filter(v -> League.fold(v.address()).contains(f)).sorted(Comparator.comparing(Venue::address))
                    .limit(limit(r.get("nbVenues"))).forEach(v -> venues.put(o("id", v.id, "address", v.address(), "coName", v.country, "coIsoCode", v.iso)));
        }
        return o("q", q, "wall", o("clubs", clubs, "venues", venues));
    }

    private static int limit(String n) { return n == null ? 5 : Integer.parseInt(n); }

    // ---- posts and answers

    private static JSONObject post(Post p, Req r) {
        User u = L.users.get(p.user);
        int me = r.user();
        JSONArray answers = new JSONArray();
        for (League.Answer a : p.answers.subList(Math.max(0, p.answers.size() - 4), p.answers.size())) {
            answers.put(o("id", a.id, "content", a.content, "cb_id", a.user, "cb_name", L.users.get(a.user).name));
        }
        JSONObject j = o("id", p.id, "cb_id", u.id, "cb_name", u.name, "cb_picture", avatar(u), "content", p.content,
                "nbLikes", p.likes.size(), "isLiked", p.likes.contains(me) ? 1 : 0, "nbAnswers", p.answers.size(),
                "createdAt", UTC.format(Instant.ofEpochMilli(p.at)), "tag", tag(p), "answers", answers);
        for (int liker : p.likes) {
            if (liker != me) {
                put(j, "oul_id", liker, "oul_name", L.users.get(liker).name);
                break;
            }
        }
        return p.media == null ? j : put(j, "media", p.media);
    }

    private static JSONObject tag(Post p) {
        if ("m".equals(p.tagType)) {
            Match m = L.matches.get(p.tagId);
            return o("t", "m", "id", m.id, "v", L.clubs.get(m.home).name + " - " + L.clubs.get(m.away).name);
        }
        if ("c".equals(p.tagType)) return o("t", "c", "id", p.tagId, "v", L.clubs.get(p.tagId).name);
        if ("v".equals(p.tagType)) return o("t", "v", "id", p.tagId, "v", L.venues.get(p.tagId).address());
        return null;
    }

    private static JSONObject postWall(List<Post> ps, Req r) {
        String[] next = new String[1];
        JSONArray items = new JSONArray();
        for (Post p : page(ps, r.get("maxId"), p -> p.id, next)) items.put(post(p, r));
        return o("wall", o("items", items, "ds", true, "maxId", next[0]));
    }

    private static JSONObject comment(Req r, Post p, String sub) {
        if (p == null) return null;
        if ("remove".equals(sub)) {
            if (r.need().id != p.user) throw new Fail(403, "Seul l'auteur peut retirer ce message.");
            L.posts.remove(p.id);
            return o();
        }
        String action = String.valueOf(r.get("action"));
        switch (action) {
            case "load-answers": {
                String[] next = new String[1];
                JSONArray a = new JSONArray();
                for (League.Answer an : page(p.answers, r.get("maxId"), x -> x.id, next)) {
                    User u = L.users.get(an.user);
                    a.put(o("id", an.id, "content", an.content, "cb_id", u.id, "cb_name", u.name, "cb_picture", avatar(u),
                            "date", WHEN.format(Instant.ofEpochMilli(an.at).atZone(r.zone))));
                }
                return o("answers", a, "maxId", next[0], "nbAnswers", p.answers.size());
            }
            case "answer": {
                League.Answer an = new League.Answer();
                an.id = ++L.nextAnswer;
                an.user = r.need().id;
                an.content = r.get("answer");
                an.at = League.now();
                p.answers.add(an);
                return o("id", an.id, "nbAnswers", p.answers.size());
            }
            case "like": {
                Integer me = r.need().id;
                boolean liking = !p.likes.remove(me);
                if (liking) p.likes.add(me);
                return o("liking", liking, "nbLikes", p.likes.size());
            }
            case "remove-answer": {
                int id = Integer.parseInt(r.get("answer-id"));
                User u = r.need();
                p.answers.removeIf(a -> a.id == id && (a.user == u.id || p.user == u.id));
                return o("nbAnswers", p.answers.size());
            }
            default:
                return null;
        }
    }

    /** The multipart upload of CommentActivity: a photo with its text, about a club, match, user or venue. */
    private static JSONObject share(Req r) {
        Post p = new Post();
        p.id = ++L.nextPost;
        p.user = r.need().id;
        p.content = r.get("content") == null ? "" : r.get("content");
        p.at = League.now();
        int type = Integer.parseInt(r.get("targetType")), id = Integer.parseInt(r.get("targetId"));
        String[] tags = {null, "c", "m", null, "v"};
        p.tagType = type < tags.length ? tags[type] : null;
        if (p.tagType != null && ("c".equals(p.tagType) ? L.clubs : "m".equals(p.tagType) ? L.matches : L.venues).get(id) == null) {
            throw new Fail(404, "Cible inconnue.");
        }
        p.tagId = id;
        byte[] photo = r.files.get("upload[photo]");
        if (photo != null) {
            L.uploads.put(p.id, photo);
            p.media = "/uploads/" + p.id + ".jpg";
        }
        L.posts.put(p.id, p);
        return o("id", p.id, "media", p.media);
    }

    // ---- follows and check-ins

    private static JSONObject toggleFollow(Req r, char type, int id) {
        String key = type + ":" + r.need().id + ":" + id;
        boolean following = !L.follows.remove(key);
        if (following) L.follows.add(key);
        return o("following", following, "nbFollowers", L.followers(type, id));
    }

    /** With lat and lon: checks in (once a day, once for a match). Without: undoes that check-in. */
    private static JSONObject toggleCheckin(Req r, String type, int id) {
        if (r.user == null) return o("error", "Connectez-vous pour vous enregistrer.");
        int u = r.user.id;
        LocalDate today = r.today();
        Predicate<Checkin> same = k -> k.user == u && k.type.equals(type) && k.target == id
                && ("match".equals(type) || League.day(k.at, r.zone).equals(today));
        if (r.get("lat") != null && r.get("lon") != null) {
            if (L.checkinsWhere(same).isEmpty()) {
                Checkin k = new Checkin();
                k.user = u; k.type = type; k.target = id; k.at = League.now();
                k.lat = Double.parseDouble(r.get("lat")); k.lon = Double.parseDouble(r.get("lon"));
                L.checkins.add(k);
            }
        } else {
            L.checkins.removeIf(same);
        }
        return o("checkedIn", !L.checkinsWhere(same).isEmpty(), "nbCheckins", L.checkinsWhere(k -> k.type.equals(type) && k.target == id).size());
    }

    // ---- JSON

    private static String logo(Club c) { return "/img/clubs/" + c.id + ".png"; }

    private static String avatar(User u) { return "/img/users/" + u.id + ".jpg"; }

    private static String flag(String iso) { return "/img/flags/64/" + iso + ".png"; }

    /** An object from key, value pairs; a null value is a JSON null. */
    private static JSONObject o(Object... kv) { return put(new JSONObject(), kv); }

    private static JSONObject put(JSONObject j, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) {
                Object v = kv[i + 1];
                j.put((String) kv[i], v == null ? JSONObject.NULL : v instanceof Collection ? new JSONArray((Collection<?>) v) : v);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    /** Copies every key of {@code from} into {@code j}. */
    private static JSONObject put(JSONObject j, JSONObject from) {
        for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            put(j, k, from.opt(k));
        }
        return j;
    }
}
