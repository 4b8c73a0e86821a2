// Part of the stand-in for the app's API server (see ApiServer): the league in stubs/api-data.json and what
// the app writes, from which the stand-in computes its answers.
package com.talnetra.stub;

import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The league of the API server stand-in: what the data file holds (competitions, clubs, venues,
 * matches, users, posts, check-ins...) plus what the app writes while it runs, and the figures
 * computed from them (standings, club statistics, prediction points).
 */
final class League {
    static final long MIN = 60000L;
    /** A match lasts 105 minutes from kick-off, as the app's Match.isInProgress counts it. */
    static final long PLAY = 105 * MIN;

    static final class Node {
        int id, parent, position, season;
        String name, shortName, iso;
        boolean rankable, separator;
    }

    static final class Venue {
        int id;
        String name, city, country, iso;
        double lat, lon;
        String address() { return name + ", " + city; }
    }

    static final class Club { int id, venue; String name, fullname; }

    static final class User { int id; String name, fb, about, background, website; }

    static final class Match {
        int id, group, home, away, venue;
        long at;
        Integer status;
        int[] score, scoreE, scoreP;
    }

    static final class Answer { int id, user; long at; String content; }

    static final class Post {
        int id, user, tagId;
        String tagType, content, media;
        long at;
        List<Integer> likes = new ArrayList<>();
        List<Answer> answers = new ArrayList<>();
    }

    static final class Checkin { int user, target; String type; long at; double lat, lon; }

    static final class Score { int user, match, sh, sa; long at; }

    /** One club's line of a table. */
    static final class Row {
        final Club club;
        int played, wins, draws, loss, gf, ga;
        final List<String> form = new ArrayList<>();
        Row(Club club) { this.club = club; }
        int points() { return 3 * wins + draws; }
    }

    final long start = System.currentTimeMillis() / MIN * MIN;
    final LocalDate today = LocalDate.now();

    final Map<Integer, Node> sections = new LinkedHashMap<>(), areas = new LinkedHashMap<>(),
            comps = new LinkedHashMap<>(), editions = new LinkedHashMap<>(), rounds = new LinkedHashMap<>(),
            groups = new LinkedHashMap<>();
    final Map<Integer, Venue> venues = new LinkedHashMap<>();
    final Map<Integer, Club> clubs = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Match> matches = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<Checkin> checkins = new ArrayList<>();
    final List<Score> scores = new ArrayList<>();
    /** "user:match" to the vote code the app sent. */
    final Map<String, Integer> votes = new HashMap<>();
    /** "c:user:club" and "m:user:match". */
    final Set<String> follows = new LinkedHashSet<>();
    /** Device id (the WSSE user name) to the user logged in on it, 0 for none. */
    final Map<String, Integer> devices = new HashMap<>();
    /** Photos uploaded through share, by post id. */
    final Map<Integer, byte[]> uploads = new HashMap<>();
    final JSONArray thanks;
    int nextPost, nextAnswer, nextUser;

    League(JSONObject d) throws JSONException {
        nodes(d.getJSONArray("sections"), sections, null);
        nodes(d.getJSONArray("areas"), areas, "section");
        nodes(d.getJSONArray("competitions"), comps, "area");
        nodes(d.getJSONArray("editions"), editions, "competition");
        nodes(d.getJSONArray("rounds"), rounds, "edition");
        nodes(d.getJSONArray("groups"), groups, "round");
        for (JSONObject o : each(d.getJSONArray("venues"))) {
            Venue v = new Venue();
            v.id = o.getInt("id"); v.name = o.getString("name"); v.city = o.getString("city");
            v.country = o.getString("country"); v.iso = o.getString("iso");
            v.lat = o.getDouble("lat"); v.lon = o.getDouble("lon");
            venues.put(v.id, v);
        }
        for (JSONObject o : each(d.getJSONArray("clubs"))) {
            Club c = new Club();
            c.id = o.getInt("id"); c.name = o.getString("name"); c.fullname = o.optString("fullname", null);
            c.venue = o.getInt("venue");
            clubs.put(c.id, c);
        }
        for (JSONObject o : each(d.getJSONArray("users"))) {
            User u = new User();
            u.id = o.getInt("id"); u.name = o.getString("name"); u.fb = o.optString("fb", null);
            u.about = o.optString("about", null); u.background = o.optString("background", null);
            u.website = o.optString("website", null);
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id);
        }
        for (JSONObject o : each(d.getJSONArray("matches"))) {
            Match m = new Match();
            m.id = o.getInt("id"); m.group = o.getInt("group"); m.home = o.getInt("home"); m.away = o.getInt("away");
            m.venue = o.optInt("venue", clubs.get(m.home).venue);
            m.at = time(o);
            m.status = o.has("status") ? o.getInt("status") : null;
            m.score = pair(o, "score"); m.scoreE = pair(o, "scoreE"); m.scoreP = pair(o, "scoreP");
            matches.put(m.id, m);
        }
        for (JSONObject o : each(d.getJSONArray("posts"))) {
            Post p = new Post();
            p.id = o.getInt("id"); p.user = o.getInt("user"); p.at = time(o);
            p.content = o.getString("content"); p.media = o.optString("media", null);
            if (o.has("tag")) {
                p.tagType = o.getJSONArray("tag").getString(0);
                p.tagId = o.getJSONArray("tag").getInt(1);
            }
            JSONArray likes = o.optJSONArray("likes");
            for (int i = 0; likes != null && i < likes.length(); i++) p.likes.add(likes.getInt(i));
            JSONArray answers = o.optJSONArray("answers");
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i);
                Answer an = new Answer();
                an.id = a.getInt("id"); an.user = a.getInt("user"); an.content = a.getString("content");
                an.at = p.at + a.optInt("after", 1) * MIN;
                p.answers.add(an);
                nextAnswer = Math.max(nextAnswer, an.id);
            }
            posts.put(p.id, p);
            nextPost = Math.max(nextPost, p.id);
        }
        for (JSONObject o : each(d.getJSONArray("checkins"))) {
            Checkin c = new Checkin();
            c.user = o.getInt("user"); c.type = o.getString("type"); c.target = o.getInt("id"); c.at = time(o);
            Venue v = venues.get(venueOf(c.type, c.target));
            c.lat = v.lat; c.lon = v.lon;
            checkins.add(c);
        }
        for (JSONObject o : each(d.getJSONArray("scores"))) {
            Score s = new Score();
            s.user = o.getInt("user"); s.match = o.getInt("match"); s.at = time(o);
            s.sh = o.getJSONArray("score").getInt(0); s.sa = o.getJSONArray("score").getInt(1);
            scores.add(s);
        }
        JSONArray v = d.getJSONArray("votes");
        for (int i = 0; i < v.length(); i++) {
            votes.put(v.getJSONArray(i).getInt(0) + ":" + v.getJSONArray(i).getInt(1), v.getJSONArray(i).getInt(2));
        }
        JSONObject f = d.getJSONObject("follows");
        for (String t : new String[]{"clubs", "matches"}) {
            JSONArray a = f.getJSONArray(t);
            for (int i = 0; i < a.length(); i++) {
                follows.add(t.charAt(0) + ":" + a.getJSONArray(i).getInt(0) + ":" + a.getJSONArray(i).getInt(1));
            }
        }
        thanks = d.getJSONArray("thanks");
    }

    private void nodes(JSONArray a, Map<Integer, Node> into, String parent) throws JSONException {
        for (JSONObject o : each(a)) {
            Node n = new Node();
            n.id = o.getInt("id"); n.parent = parent == null ? 0 : o.getInt(parent);
            n.position = o.optInt("position", n.id); n.season = o.optInt("season");
            n.name = o.has("name") ? o.getString("name") : seasonLabel(seasonStart(today) + n.season);
            n.shortName = o.optString("short", n.name); n.iso = o.optString("iso", null);
            n.rankable = o.optInt("rankable", 1) == 1; n.separator = o.optInt("separator") == 1;
            into.put(n.id, n);
        }
    }

    static List<JSONObject> each(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static int[] pair(JSONObject o, String key) throws JSONException {
        JSONArray a = o.optJSONArray(key);
        return a == null ? null : new int[]{a.getInt(0), a.getInt(1)};
    }

    /** "min" counts minutes from the server's start; otherwise "day" (from today) at "time", in this machine's time zone. */
    private long time(JSONObject o) throws JSONException {
        if (o.has("min")) return start + o.getInt("min") * MIN;
        LocalTime t = LocalTime.parse(o.optString("time", "12:00"));
        return today.plusDays(o.optInt("day")).atTime(t).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long now() { return System.currentTimeMillis(); }

    static LocalDate day(long at, ZoneId zone) { return Instant.ofEpochMilli(at).atZone(zone).toLocalDate(); }

    /** The season starts in July: June 2025 is in 2024/2025. */
    static int seasonStart(LocalDate d) { return d.getMonthValue() < 7 ? d.getYear() - 1 : d.getYear(); }

    static String seasonLabel(int startYear) { return startYear + "/" + (startYear + 1); }

    // ---- structure

    Node round(Match m) { return rounds.get(groups.get(m.group).parent); }
    Node edition(Match m) { return editions.get(round(m).parent); }
    Node comp(Match m) { return comps.get(edition(m).parent); }
    Node area(Match m) { return areas.get(comp(m).parent); }

    /** The groups of an edition ("e"), a round ("r") or a group ("g"). */
    Set<Integer> groupsOf(String type, int id) {
        Set<Integer> s = new LinkedHashSet<>();
        for (Node g : groups.values()) {
            Node r = rounds.get(g.parent);
            if ("g".equals(type) ? g.id == id : "r".equals(type) ? r.id == id : "e".equals(type) && r.parent == id) s.add(g.id);
        }
        return s;
    }

    /** The name a match's competition shows: the group where its round has several, else the round. */
    String stage(Match m) {
        Node r = round(m);
        return groupsOf("r", r.id).size() > 1 ? groups.get(m.group).name : r.name;
    }

    List<Match> matchesWhere(Predicate<Match> p) {
        return matches.values().stream().filter(p).sorted(Comparator.comparingLong((Match m) -> m.at).thenComparingInt(m -> m.id))
                .collect(Collectors.toList());
    }

    List<Match> matchesIn(Set<Integer> groupIds) { return matchesWhere(m -> groupIds.contains(m.group)); }

    List<Club> clubsOf(Collection<Match> ms) {
        Set<Integer> ids = new HashSet<>();
        for (Match m : ms) { ids.add(m.home); ids.add(m.away); }
        return clubs.values().stream().filter(c -> ids.contains(c.id)).sorted(Comparator.comparing(c -> c.name))
                .collect(Collectors.toList());
    }

    boolean plays(Match m, int club) { return m.home == club || m.away == club; }

    int venueOf(String type, int id) {
        return "venue".equals(type) ? id : "match".equals(type) ? matches.get(id).venue : clubs.get(id).venue;
    }

    // ---- match state

    static boolean started(Match m) { return m.at <= now(); }
    static boolean finished(Match m) { return m.at + PLAY <= now(); }

    /** The score shown: the stored one, once the match has kicked off. */
    static int[] shown(int[] s, Match m) { return started(m) ? s : null; }

    /** Played to its end with a score and no special status: counts in tables and statistics. */
    static boolean counted(Match m) { return finished(m) && m.score != null && m.status == null; }

    /** Goals after extra time when there was some. */
    static int[] goals(Match m) { return m.scoreE != null ? m.scoreE : m.score; }

    /** 1 win, 0 draw, -1 loss for the club; penalties decide a draw after extra time. */
    static int outcome(Match m, int club) {
        int[] s = m.scoreP != null ? m.scoreP : goals(m);
        int r = Integer.compare(s[0], s[1]);
        return m.home == club ? r : -r;
    }

    // ---- tables and statistics

    List<Row> table(Collection<Match> ms, long before) {
        Map<Integer, Row> rows = new LinkedHashMap<>();
        for (Club c : clubsOf(ms)) rows.put(c.id, new Row(c));
        for (Match m : ms) {
            if (!counted(m) || m.at + PLAY > before) continue;
            for (int side = 0; side < 2; side++) {
                Row r = rows.get(side == 0 ? m.home : m.away);
                int o = outcome(m, r.club.id);
                r.played++;
                r.gf += m.score[side]; r.ga += m.score[1 - side];
                if (o > 0) r.wins++; else if (o == 0) r.draws++; else r.loss++;
                r.form.add(o > 0 ? "W" : o == 0 ? "N" : "L");
            }
        }
        List<Row> l = new ArrayList<>(rows.values());
        l.sort(Comparator.comparingInt((Row r) -> -r.points()).thenComparingInt(r -> r.ga - r.gf)
                .thenComparingInt(r -> -r.gf).thenComparing(r -> r.club.name));
        return l;
    }

    /**
     * The 23 figures of a club's statistics over the given matches: side 0 all of them, 1 at home,
     * 2 away. Values are Integer, String or null (nothing to show).
     */
    Map<String, Object> clubStats(int club, Collection<Match> ms, int side) {
        int played = 0, wins = 0, draws = 0, loss = 0, gf = 0, ga = 0, cleanSheets = 0, blanks = 0;
        int w1 = 0, wn = 0, l1 = 0, ln = 0;
        int[] run = new int[6], best = new int[6];
        int[] bigWin = null, bigLoss = null;
        for (Match m : ms) {
            if (!counted(m) || !plays(m, club) || side == 1 && m.home != club || side == 2 && m.away != club) continue;
            int me = m.home == club ? 0 : 1;
            int f = goals(m)[me], a = goals(m)[1 - me], o = outcome(m, club);
            played++; gf += f; ga += a;
            if (o > 0) wins++; else if (o == 0) draws++; else loss++;
            if (a == 0) cleanSheets++;
            if (f == 0) blanks++;
            if (o > 0 && f - a == 1) w1++; else if (o > 0 && f - a > 1) wn++;
            if (o < 0 && a - f == 1) l1++; else if (o < 0 && a - f > 1) ln++;
            if (o > 0 && (bigWin == null || f - a > bigWin[0] - bigWin[1])) bigWin = new int[]{f, a};
            if (o < 0 && (bigLoss == null || a - f > bigLoss[1] - bigLoss[0])) bigLoss = new int[]{f, a};
            boolean[] on = {o > 0, o >= 0, o <= 0, o < 0, a == 0, f == 0};
            for (int i = 0; i < 6; i++) { run[i] = on[i] ? run[i] + 1 : 0; best[i] = Math.max(best[i], run[i]); }
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("played", played); s.put("wins", wins); s.put("draws", draws); s.put("loss", loss);
        s.put("points", 3 * wins + draws);
        s.put("biggest_win", bigWin == null ? null : bigWin[0] + "-" + bigWin[1]);
        s.put("biggest_loss", bigLoss == null ? null : bigLoss[0] + "-" + bigLoss[1]);
        String[] series = {"biggest_serie_wins", "biggest_serie_no_loss", "biggest_serie_no_wins", "biggest_serie_loss",
                "biggest_serie_no_goals_against", "biggest_serie_no_goals_for"};
        for (int i = 0; i < 6; i++) s.put(series[i], best[i]);
        s.put("goals_for", gf); s.put("goals_against", ga);
        s.put("goals_for_average", played == 0 ? null : String.format(Locale.FRENCH, "%.2f", gf / (double) played));
        s.put("goals_against_average", played == 0 ? null : String.format(Locale.FRENCH, "%.2f", ga / (double) played));
        s.put("no_goals_against", cleanSheets); s.put("no_goals_for", blanks);
        s.put("wins_1_goal_diff", w1); s.put("wins_n_goal_diff", wn); s.put("loss_1_goal_diff", l1); s.put("loss_n_goal_diff", ln);
        return s;
    }

    /** The last five results of a club before a time, oldest first: "win", "draw" or "loss". */
    List<String> lastResults(int club, long before) {
        List<Match> played = matchesWhere(m -> counted(m) && plays(m, club) && m.at < before);
        List<String> l = new ArrayList<>();
        for (Match m : played.subList(Math.max(0, played.size() - 5), played.size())) {
            int o = outcome(m, club);
            l.add(o > 0 ? "win" : o == 0 ? "draw" : "loss");
        }
        return l;
    }

    // ---- users, follows, check-ins, predictions

    User userOf(String device) {
        Integer id = device == null ? null : devices.get(device);
        return id == null ? null : users.get(id);
    }

    boolean follows(char type, int user, int id) { return follows.contains(type + ":" + user + ":" + id); }

    int followers(char type, int id) {
        int n = 0;
        for (String f : follows) if (f.charAt(0) == type && f.endsWith(":" + id)) n++;
        return n;
    }

    /** The matches a user's lists show: the followed ones and those of followed clubs. */
    boolean mine(int user, Match m) {
        return follows('m', user, m.id) || follows('c', user, m.home) || follows('c', user, m.away);
    }

    List<Checkin> checkinsWhere(Predicate<Checkin> p) {
        return checkins.stream().filter(p).collect(Collectors.toList());
    }

    /** Whether the user has a check-in of this type and target on the given day. */
    boolean checkedIn(int user, String type, int id, LocalDate on, ZoneId zone) {
        return !checkinsWhere(c -> c.user == user && c.type.equals(type) && c.target == id && day(c.at, zone).equals(on)).isEmpty();
    }

    Score score(int user, int match) {
        for (Score s : scores) if (s.user == user && s.match == match) return s;
        return null;
    }

    /** [exact scores, right outcomes, predictions on counted matches] of a user. */
    int[] record(int user) {
        int[] r = new int[3];
        for (Score s : scores) {
            Match m = matches.get(s.match);
            if (s.user != user || !counted(m)) continue;
            r[2]++;
            int[] g = goals(m);
            if (s.sh == g[0] && s.sa == g[1]) r[0]++;
            if (Integer.compare(s.sh, s.sa) == Integer.compare(g[0], g[1])) r[1]++;
        }
        return r;
    }

    /** The share of right outcomes among a user's predictions, in percent; null before any. */
    String reliability(int user) {
        int[] r = record(user);
        return r[2] == 0 ? null : String.valueOf(r[1] * 100 / r[2]);
    }

    /** Prediction points: 3 for an exact score, 1 for the right outcome only. */
    int points(int user) {
        int[] r = record(user);
        return 3 * r[0] + (r[1] - r[0]);
    }

    // ---- posts

    List<Post> postsWhere(Predicate<Post> p) {
        return posts.values().stream().filter(p)
                .sorted(Comparator.comparingLong((Post x) -> -x.at).thenComparingInt(x -> -x.id)).collect(Collectors.toList());
    }

    boolean taggedMatch(Post p, Predicate<Match> m) { return "m".equals(p.tagType) && m.test(matches.get(p.tagId)); }

    static String fold(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    // ---- the menu tables

    /** The SQL that drops, creates and fills the c_* tables, ';'-separated as StartActivity splits it. */
    String menuSql() {
        StringBuilder b = new StringBuilder();
        table(b, "c_section", "_id INTEGER PRIMARY KEY, name_fr TEXT, position INTEGER", sections, n -> "");
        table(b, "c_area", "_id INTEGER PRIMARY KEY, name_fr TEXT, position INTEGER, section_id INTEGER, flagIsoCode TEXT",
                areas, n -> "," + n.parent + "," + q(n.iso));
        table(b, "c_competition", "_id INTEGER PRIMARY KEY, name_fr TEXT, position INTEGER, area_id INTEGER, isViewable INTEGER, isSeparator INTEGER",
                comps, n -> "," + n.parent + ",1," + (n.separator ? 1 : 0));
        table(b, "c_edition", "_id INTEGER PRIMARY KEY, name_fr TEXT, position INTEGER, competition_id INTEGER, rankable INTEGER",
                editions, n -> "," + n.parent + "," + (n.rankable ? 1 : 0));
        table(b, "c_round", "_id INTEGER PRIMARY KEY, name_fr TEXT, position INTEGER, edition_id INTEGER, rankable INTEGER",
                rounds, n -> "," + n.parent + "," + (n.rankable ? 1 : 0));
        table(b, "c_group", "_id INTEGER PRIMARY KEY, name_fr TEXT, position INTEGER, round_id INTEGER, rankable INTEGER",
                groups, n -> "," + n.parent + "," + (n.rankable ? 1 : 0));
        return b.substring(0, b.length() - 1);
    }

    private static void table(StringBuilder b, String name, String columns, Map<Integer, Node> rows,
                              java.util.function.Function<Node, String> rest) {
        b.append("DROP TABLE IF EXISTS ").append(name).append(";CREATE TABLE ").append(name).append(" (").append(columns).append(");");
        if (rows.isEmpty()) return;
        b.append("INSERT INTO ").append(name).append(" VALUES ");
        for (Node n : rows.values()) b.append('(').append(n.id).append(',').append(q(n.name)).append(',').append(n.position).append(rest.apply(n)).append("),");
        b.setCharAt(b.length() - 1, ';');
    }

    private static String q(String s) { return s == null ? "NULL" : "'" + s.replace("'", "''") + "'"; }
}
