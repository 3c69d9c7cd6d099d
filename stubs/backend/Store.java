/*
 * Part of the small working replacement for the app's backend (see Backend.java): the state kept
 * in memory, seeded from seed.json, and what each endpoint of api/ApiInterface does with it.
 */
package backend;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

class Store {
    private static final int PAGE = 20;
    private static final int FEED_PAGE = 10;
    private static final String LIKE = "LIKE", DISLIKE = "DISLIKE", HEART = "HEART", VIEW = "VIEW";

    /** Answered as a non-2xx status with {"result": code, "error": message}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Query and form parameters of one request (names and values URL-decoded) and its token. */
    static class Req {
        final Map<String, List<String>> params;
        final String token;

        Req(Map<String, List<String>> params, String token) {
            this.params = params;
            this.token = token;
        }

        String str(String key) {
            List<String> values = params.get(key);
            return values == null ? null : values.get(0);
        }

        int num(String key) {
            String value = str(key);
            return value == null ? 0 : Integer.parseInt(value);
        }

        List<Integer> ints(String key) {
            List<Integer> out = new ArrayList<>();
            for (String value : params.getOrDefault(key, new ArrayList<String>())) {
                out.add(Integer.valueOf(value));
            }
            return out;
        }
    }

    static class User {
        String id, accessToken, displayName, age, about, email, gender, photo, deviceToken;
        int balance;
        long boostUntil;
        Set<Integer> viewed = new HashSet<>();
        Set<Integer> abused = new HashSet<>();
    }

    /**
     * A content item or an article (type "article", its image = its preview); image, mp4 etc. are
     * paths under files/ or urls.
     */
    static class Item {
        int id, width, height;
        String owner, type, image, mp4, text, title, link, previewImage, lang;
        boolean deleted;
    }

    static class Reaction {
        int id, item;
        String user, type, at;
        long time;
        boolean read;
    }

    static class Award {
        String key, description;
        int value;
    }

    static class Seed {
        List<User> users;
        List<Item> items;
        List<Reaction> reactions;
        Map<String, String> remoteConfig;
        List<Award> awards;
        /** Per contest (day, week, month, photo) the prizes of places 1, 2, 3. */
        Map<String, int[]> prizes;
        int version, viewTarget, boostMinutes, boostPercent;
    }

    private final String baseUrl;
    private final File uploads, seedFiles;
    private final Seed seed;
    private final ZoneId zone = ZoneId.systemDefault();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final TreeMap<Integer, Item> items = new TreeMap<>();
    private final List<Reaction> reactions = new ArrayList<>();
    private final Set<String> paidPeriods = new HashSet<>();
    private int nextUser = 1, nextItem = 1;

    Store(String baseUrl, File seedFile, File uploads) throws IOException {
        this.baseUrl = baseUrl;
        this.uploads = uploads;
        this.seedFiles = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
        seed = new Gson().fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), Seed.class);
        for (User u : seed.users) {
            users.put(u.id, u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
        }
        for (Item it : seed.items) {
            if (it.image == null) it.image = it.previewImage;
            if (it.width == 0) {
                int[] size = size(it.image);
                it.width = size[0];
                it.height = size[1];
            }
            items.put(it.id, it);
            nextItem = Math.max(nextItem, it.id + 1);
        }
        // Seeded reactions say "today", "yesterday" or "lastMonth", so the periods have data.
        LocalDate today = LocalDate.now(zone);
        long now = System.currentTimeMillis();
        for (Reaction r : seed.reactions) {
            r.id = reactions.size() + 1;
            r.time = "yesterday".equals(r.at) ? ms(today.minusDays(1)) + 12 * 3600_000L
                    : "lastMonth".equals(r.at) ? ms(today.withDayOfMonth(1).minusMonths(1)) + 12 * 3600_000L
                    : Math.max(ms(today), now - 60_000L);
            reactions.add(r);
        }
    }

    /** Where files/NAME lives: an upload, else a file shipped beside the seed. */
    File file(String name) {
        File upload = new File(uploads, name);
        return upload.isFile() ? upload : new File(seedFiles, name);
    }

    User user(Req q) {
        String id = q.token == null ? null : tokens.get(q.token);
        return id == null ? null : users.get(id);
    }

    User need(User me) {
        if (me == null) {
            throw new ApiError(401, "Sign in first");
        }
        return me;
    }

    Object handle(String path, Req q) {
        settlePrizes();
        User me = user(q);
        switch (path) {
            case "client/auth": return auth(q.str("accessToken"), q.ints("exclude[]"));
            case "client/remoteConfig": return remoteConfig();
            case "client/device": return device(need(me), q.str("deviceToken"));
            case "client/check":
                if (q.str("deviceToken") != null) need(me).deviceToken = q.str("deviceToken");
                return userJson(need(me), me);
            case "client/setup": return setup(need(me), q, true);
            case "client/update": return setup(need(me), q, false);
            case "client/mainPhoto":
                need(me).photo = own(me, q.num("mainId")).image;
                return userJson(me, me);
            case "client/profile": return profile(me, q.str("profile"));
            case "client/reward": return reward(need(me), q);
            case "client/boost": return boost(need(me));
            case "feed/videos": return feed(me, q.ints("exclude[]"), false);
            case "feed/profiles": return feed(me, q.ints("exclude[]"), true);
            case "feed/uploaded": return uploaded(need(me), q.num("offset"));
            case "feed/articles": return articles(q.str("lang"), q.num("offset"));
            case "feed/byIds": return byIds(me, q.ints("ids[]"));
            case "content/add": return itemJson(add(need(me), q.str("type"), q.str("link"), q.str("text")), me);
            case "content/delete": return delete(need(me), q.num("id"));
            case "like/like": return react(need(me), q.ints("id[]"), LIKE);
            case "like/dislike": return react(need(me), q.ints("id[]"), DISLIKE);
            case "like/heart": return react(need(me), q.ints("id[]"), HEART);
            case "like/view": return react(need(me), q.ints("id[]"), VIEW);
            case "abuse": return map("status", 1, "count", need(me).abused.add(q.num("id")) ? 1 : 0);
            case "like/mark": return mark(need(me), q.num("id"));
            case "like/markall": return mark(need(me), null);
            case "like/index": return likes(need(me), q.num("offset"));
            case "like/log": return likeLog(q.num("id"));
            case "notification/feed": return notifications(need(me), q.num("offset"));
            case "notification/check": return unread(need(me));
            case "rating/day": return rating(me, q.num("offset"), day(0));
            case "rating/week": return rating(me, q.num("offset"), week(0));
            case "rating/month": return rating(me, q.num("offset"), month(0));
            case "rating/photos": return ratingPhotos(q.num("offset"));
            case "rating/winners": return winners();
            default: throw new ApiError(404, "No such endpoint: " + path);
        }
    }

    // ---- accounts and profiles

    private Object auth(String accessToken, List<Integer> exclude) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new ApiError(400, "accessToken is required");
        }
        User u = null;
        for (User known : users.values()) {
            if (accessToken.equals(known.accessToken)) u = known;
        }
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUser++);
            u.accessToken = accessToken;
            users.put(u.id, u);
        }
        u.viewed.addAll(exclude);
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        Map<String, Object> answer = userJson(u, u);
        answer.put("token", token);
        return answer;
    }

    /** Counts 1 when the device token changed. */
    private Object device(User me, String token) {
        boolean changed = !Objects.equals(me.deviceToken, token);
        me.deviceToken = token;
        return map("status", 1, "count", changed ? 1 : 0);
    }

    private Object setup(User me, Req q, boolean setup) {
        me.email = q.str("email");
        me.displayName = q.str("name");
        me.age = q.str("age");
        me.gender = q.str("gender");
        if (!setup) {
            String about = q.str("about");
            me.about = about == null || about.isEmpty() ? null : about;
        } else if (q.str("photo") != null && !q.str("photo").isEmpty()) {
            // The avatar becomes the user's main profile photo, a content item of type "profile".
            me.photo = rel(q.str("photo"));
            boolean known = false;
            for (Item it : items.values()) {
                known |= !it.deleted && me.id.equals(it.owner) && me.photo.equals(it.image);
            }
            if (!known) add(me, "profile", q.str("photo"), null);
        }
        return userJson(me, me);
    }

    private Object profile(User me, String id) {
        User u = id == null ? need(me) : users.get(id);
        if (u == null) {
            throw new ApiError(404, "No such user");
        }
        return userJson(u, me);
    }

    /** The User model; email only to its owner. */
    private Map<String, Object> userJson(User u, User me) {
        Map<String, Object> m = map("id", u.id, "displayName", u.displayName, "age", u.age, "about", u.about,
                "email", u == me ? u.email : null, "gender", u.gender, "photo", abs(u.photo));
        m.put("rating", map("all", String.valueOf(score(u, new long[]{0, Long.MAX_VALUE})),
                "month", String.valueOf(score(u, month(0))), "daily", String.valueOf(score(u, day(0)))));
        // The main photo first: the profile screen reacts to the first item.
        List<Object> content = new ArrayList<>();
        for (Item it : items.descendingMap().values()) {
            if (!it.deleted && u.id.equals(it.owner)) {
                content.add(Objects.equals(it.image, u.photo) ? 0 : content.size(), itemJson(it, me));
            }
        }
        m.put("contentItems", content);
        m.put("rewards", seed.awards);
        return m;
    }

    private Map<String, Object> shortUser(User u) {
        return map("id", u.id, "displayName", u.displayName, "photo", abs(u.photo));
    }

    private Object remoteConfig() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : seed.remoteConfig.entrySet()) {
            list.add(map("key", e.getKey(), "value", e.getValue()));
        }
        return map("remoteConfig", list, "status", 1);
    }

    // ---- content

    private Item add(User me, String type, String link, String text) {
        if (type == null || link == null) {
            throw new ApiError(400, "type and link are required");
        }
        Item it = new Item();
        it.id = nextItem++;
        it.owner = me.id;
        it.type = type;
        it.text = text;
        it.image = rel(link);
        if (it.image.endsWith(".mp4")) it.mp4 = it.image;
        int[] size = size(it.image);
        it.width = size[0];
        it.height = size[1];
        items.put(it.id, it);
        return it;
    }

    private Item own(User me, int id) {
        Item it = items.get(id);
        if (it == null || it.deleted) {
            throw new ApiError(404, "No such content");
        }
        if (!me.id.equals(it.owner)) {
            throw new ApiError(403, "Not your content");
        }
        return it;
    }

    /** Deleting an own item again counts 0. */
    private Object delete(User me, int id) {
        Item it = items.get(id);
        boolean gone = it != null && it.deleted && me.id.equals(it.owner);
        if (!gone) {
            own(me, id).deleted = true;
            if (Objects.equals(it.image, me.photo)) me.photo = null;
        }
        return map("status", 1, "count", gone ? 0 : 1);
    }

    /** Width and height of an image under files/; other files count as 640 x 640. */
    private int[] size(String path) {
        try {
            BufferedImage image = path != null && path.startsWith("files/") ? ImageIO.read(file(path.substring(6))) : null;
            if (image != null) return new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException ignored) {
            // not an image: the default below
        }
        return new int[]{640, 640};
    }

    /** ContentData: counts of likes and hearts, new ones since the owner's last mark, liked by me. */
    private Map<String, Object> itemJson(Item it, User me) {
        int likes = 0, hearts = 0, newLikes = 0, newHearts = 0;
        boolean liked = false;
        for (Reaction r : reactions) {
            if (r.item != it.id || !received(r)) continue;
            if (LIKE.equals(r.type)) {
                likes++;
                newLikes += r.read ? 0 : 1;
            } else {
                hearts++;
                newHearts += r.read ? 0 : 1;
            }
            liked |= me != null && me.id.equals(r.user);
        }
        boolean mine = me != null && me.id.equals(it.owner);
        String url = it.mp4 != null ? it.mp4 : it.image;
        User owner = it.owner == null ? null : users.get(it.owner);
        String text = it.text == null && "profile".equals(it.type) && owner != null ? owner.displayName : it.text;
        return map("id", it.id, "share_url", abs(it.link != null ? it.link : url), "countLikes", likes, "countHearts", hearts,
                "updateLikes", map("like", mine ? newLikes : 0, "heart", mine ? newHearts : 0),
                "text", text, "image", abs(it.image), "mp4", abs(it.mp4),
                "image_type", url.substring(url.lastIndexOf('.') + 1), "type", it.type, "title", it.title,
                "hash", String.format("%08x", url.hashCode()), "width", it.width, "height", it.height,
                "previewImage", abs(it.previewImage != null ? it.previewImage : it.image), "link", abs(it.link),
                "liked", liked);
    }

    private Map<String, Object> articleJson(Item it) {
        return map("id", it.id, "share_url", abs(it.link), "link", abs(it.link), "type", it.type,
                "title", it.title, "previewImage", abs(it.previewImage));
    }

    /** Newest first, leaving out excluded, viewed, reacted, abused and own items; ends with the marker. */
    private Object feed(User me, List<Integer> exclude, boolean profiles) {
        Set<Integer> skip = new HashSet<>(exclude);
        if (me != null) {
            skip.addAll(me.viewed);
            skip.addAll(me.abused);
            for (Reaction r : reactions) {
                if (r.user.equals(me.id)) skip.add(r.item);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Item it : items.descendingMap().values()) {
            if (out.size() == FEED_PAGE) break;
            if (it.deleted || skip.contains(it.id) || me != null && me.id.equals(it.owner)) continue;
            User owner = it.owner == null ? null : users.get(it.owner);
            // Profiles: each user's main photo; videos: all other content but articles.
            boolean wanted = profiles ? owner != null && it.image.equals(owner.photo)
                    : !"profile".equals(it.type) && !"article".equals(it.type);
            if (wanted) out.add(itemJson(it, me));
        }
        out.add(map("version", seed.version));
        return out;
    }

    private Object uploaded(User me, int offset) {
        List<Object> own = new ArrayList<>();
        for (Item it : items.descendingMap().values()) {
            if (!it.deleted && me.id.equals(it.owner)) own.add(itemJson(it, me));
        }
        return page(own, offset, PAGE);
    }

    private Object articles(String lang, int offset) {
        List<Object> list = new ArrayList<>();
        for (Item it : items.descendingMap().values()) {
            if (!it.deleted && "article".equals(it.type) && (it.lang == null || it.lang.equals(lang))) {
                list.add(articleJson(it));
            }
        }
        List<Object> out = page(list, offset, FEED_PAGE);
        // An empty page is the end of the list: no marker.
        if (!out.isEmpty()) out.add(map("version", seed.version));
        return out;
    }

    private Object byIds(User me, List<Integer> ids) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) {
            Item it = items.get(id);
            if (it != null && !it.deleted) out.add(itemJson(it, me));
        }
        return out;
    }

    // ---- reactions, notifications, rewards

    private static boolean received(Reaction r) {
        return LIKE.equals(r.type) || HEART.equals(r.type);
    }

    /** Records each new reaction; the giver earns award_view / award_like, the owner award_like / award_heart. */
    private Object react(User me, List<Integer> ids, String type) {
        int count = 0;
        for (int id : ids) {
            Item it = items.get(id);
            boolean done = false;
            for (Reaction r : reactions) {
                done |= r.item == id && r.user.equals(me.id) && r.type.equals(type);
            }
            if (it == null || it.deleted || done) continue;
            Reaction r = new Reaction();
            r.id = reactions.size() + 1;
            r.item = id;
            r.user = me.id;
            r.type = type;
            r.time = System.currentTimeMillis();
            reactions.add(r);
            count++;
            earn(me, award(VIEW.equals(type) ? "award_view" : "award_like"));
            if (received(r) && it.owner != null && users.containsKey(it.owner)) {
                earn(users.get(it.owner), award(HEART.equals(type) ? "award_heart" : "award_like"));
            }
        }
        return map("count", count, "reward", me.balance, "status", 1, "views", level(me));
    }

    private int award(String key) {
        for (Award a : seed.awards) {
            if (a.key.equals(key)) return a.value;
        }
        return 0;
    }

    /** A running boost raises every amount earned by boostPercent. */
    private void earn(User u, int amount) {
        u.balance += u.boostUntil > System.currentTimeMillis() ? amount * (100 + seed.boostPercent) / 100 : amount;
    }

    /** Today's views as a percentage of the daily target, at most 100. */
    private int level(User me) {
        long[] today = day(0);
        int views = 0;
        for (Reaction r : reactions) {
            if (VIEW.equals(r.type) && r.user.equals(me.id) && r.time >= today[0]) views++;
        }
        return Math.min(100, views * 100 / seed.viewTarget);
    }

    /** A reward sent is one watched video, which pays award_video; none sent only answers the balance. */
    private Object reward(User me, Req q) {
        int added = q.params.isEmpty() ? 0 : award("award_video");
        me.balance += added;
        return map("count", added, "reward", me.balance, "status", 1, "views", level(me));
    }

    private Object boost(User me) {
        long now = System.currentTimeMillis();
        if (me.boostUntil > now) {
            return map("boostTime", (int) ((me.boostUntil - now) / 60_000), "boostValue", seed.boostPercent,
                    "status", 0, "error", "A boost is already running");
        }
        me.boostUntil = now + seed.boostMinutes * 60_000L;
        return map("boostTime", seed.boostMinutes, "boostValue", seed.boostPercent, "status", 1);
    }

    /** Likes and hearts on my live content (one item when id is given). */
    private List<Reaction> toMe(User me, Integer id) {
        List<Reaction> out = new ArrayList<>();
        for (Reaction r : reactions) {
            Item it = items.get(r.item);
            if (received(r) && !it.deleted && me.id.equals(it.owner) && (id == null || id == r.item)) out.add(r);
        }
        return out;
    }

    private Object mark(User me, Integer id) {
        int count = 0;
        for (Reaction r : toMe(me, id)) {
            count += r.read ? 0 : 1;
            r.read = true;
        }
        return map("status", 1, "count", count);
    }

    private Object unread(User me) {
        int likes = 0, hearts = 0;
        for (Reaction r : toMe(me, null)) {
            if (!r.read && LIKE.equals(r.type)) likes++;
            if (!r.read && HEART.equals(r.type)) hearts++;
        }
        return map("like", likes, "heart", hearts);
    }

    /** Unread first, then newest first. */
    private Object notifications(User me, int offset) {
        List<Reaction> list = toMe(me, null);
        list.sort((a, b) -> a.read != b.read ? (a.read ? 1 : -1) : Long.compare(b.time, a.time));
        List<Object> out = new ArrayList<>();
        for (Reaction r : list) {
            out.add(map("id", r.id, "clientId", r.user, "authorId", me.id, "idContentItem", r.item,
                    "type", r.type, "markRead", r.read ? 1 : 0, "updated", time(r.time),
                    "client", shortUser(users.get(r.user)), "content", itemJson(items.get(r.item), me)));
        }
        return page(out, offset, PAGE);
    }

    private Object likeLog(int id) {
        List<Object> out = new ArrayList<>();
        for (int i = reactions.size() - 1; i >= 0; i--) {
            Reaction r = reactions.get(i);
            if (r.item != id || !received(r)) continue;
            User u = users.get(r.user);
            out.add(map("id", r.id, "idContentItem", r.item, "clientId", u.id, "displayName", u.displayName,
                    "photoUrl", abs(u.photo), "type", r.type, "updated", time(r.time)));
        }
        return out;
    }

    /** Favorites: the content (not the articles) I liked or hearted, latest first. */
    private Object likes(User me, int offset) {
        List<Object> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (int i = reactions.size() - 1; i >= 0; i--) {
            Reaction r = reactions.get(i);
            Item it = items.get(r.item);
            if (received(r) && r.user.equals(me.id) && !it.deleted && !"article".equals(it.type) && seen.add(it.id)) {
                out.add(itemJson(it, me));
            }
        }
        return page(out, offset, PAGE);
    }

    // ---- ratings and winners: likes and hearts received in a period

    private long ms(LocalDate date) {
        return date.atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private long[] day(int back) {
        LocalDate d = LocalDate.now(zone).minusDays(back);
        return new long[]{ms(d), ms(d.plusDays(1))};
    }

    private long[] week(int back) {
        LocalDate d = LocalDate.now(zone).with(DayOfWeek.MONDAY).minusWeeks(back);
        return new long[]{ms(d), ms(d.plusWeeks(1))};
    }

    private long[] month(int back) {
        LocalDate d = LocalDate.now(zone).withDayOfMonth(1).minusMonths(back);
        return new long[]{ms(d), ms(d.plusMonths(1))};
    }

    /** Per owner id (or per item id) the likes and hearts received in [from, to). */
    private Map<String, Integer> scores(long[] period, boolean byItem) {
        Map<String, Integer> scores = new HashMap<>();
        for (Reaction r : reactions) {
            Item it = items.get(r.item);
            if (!received(r) || r.time < period[0] || r.time >= period[1] || it.deleted || it.owner == null) continue;
            scores.merge(byItem ? String.valueOf(it.id) : it.owner, 1, Integer::sum);
        }
        return scores;
    }

    private int score(User u, long[] period) {
        return scores(period, false).getOrDefault(u.id, 0);
    }

    /** Best first; ties by id. */
    private List<String> ranked(long[] period, boolean byItem) {
        Map<String, Integer> scores = scores(period, byItem);
        List<String> keys = new ArrayList<>(scores.keySet());
        keys.sort((a, b) -> scores.get(a).equals(scores.get(b)) ? a.compareTo(b) : scores.get(b) - scores.get(a));
        return keys;
    }

    /** The seed's prize of the place in the contest; 0 past the prized places. */
    private int prize(String contest, int place) {
        int[] prizes = seed.prizes.get(contest);
        return place <= prizes.length ? prizes[place - 1] : 0;
    }

    private Map<String, Object> entry(User u, int place) {
        return map("place", place, "clientId", u.id, "displayName", u.displayName, "photoUrl", abs(u.photo),
                "day_reward", prize("day", place), "week_reward", prize("week", place),
                "month_reward", prize("month", place));
    }

    private Object rating(User me, int offset, long[] period) {
        List<String> ids = ranked(period, false);
        List<Object> list = new ArrayList<>();
        for (int i = offset; i < Math.min(ids.size(), offset + PAGE); i++) {
            list.add(entry(users.get(ids.get(i)), i + 1));
        }
        int mine = me == null ? -1 : ids.indexOf(me.id);
        return map("end", period[1] / 1000, "my", mine < 0 ? null : entry(me, mine + 1), "rating", list);
    }

    private Object ratingPhotos(int offset) {
        long[] period = day(0);
        List<String> ids = ranked(period, true);
        List<Object> list = new ArrayList<>();
        for (int i = offset; i < Math.min(ids.size(), offset + PAGE); i++) {
            Item it = items.get(Integer.valueOf(ids.get(i)));
            User owner = users.get(it.owner);
            list.add(map("place", i + 1, "clientId", owner.id, "displayName", owner.displayName,
                    "photoUrl", abs(it.image), "day_reward", prize("photo", i + 1)));
        }
        return map("end", period[1] / 1000, "rating", list);
    }

    /** Top 3 users of yesterday and of last month, top 3 items of yesterday. */
    private Object winners() {
        Map<String, Object> w = map("day", LocalDate.now(zone).minusDays(1).toString());
        List<String> days = ranked(day(1), false), months = ranked(month(1), false), photos = ranked(day(1), true);
        for (int i = 0; i < 3; i++) {
            String top = "top" + (i + 1);
            if (i < days.size()) {
                User u = users.get(days.get(i));
                w.put(top + "_day", map("displayName", u.displayName, "photoUrl", abs(u.photo),
                        "reward", prize("day", i + 1)));
            }
            if (i < months.size()) {
                User u = users.get(months.get(i));
                w.put(top + "_month", map("displayName", u.displayName, "photoUrl", abs(u.photo),
                        "reward", prize("month", i + 1)));
            }
            if (i < photos.size()) {
                Item item = items.get(Integer.valueOf(photos.get(i)));
                Map<String, Object> it = itemJson(item, null);
                w.put(top + "_day_photo", map("reward", prize("photo", i + 1), "image", it.get("image"),
                        "id", String.valueOf(it.get("id")), "text", it.get("text"), "type", it.get("type"),
                        "image_type", it.get("image_type"), "client", shortUser(users.get(item.owner))));
            }
        }
        return w;
    }

    /** Pays the top 3 of each period once it has finished (checked on every request). */
    private void settlePrizes() {
        pay("day", day(1), false);
        pay("photo", day(1), true);
        pay("week", week(1), false);
        pay("month", month(1), false);
    }

    /** Ranks a finished period only the first time it is seen. */
    private void pay(String contest, long[] period, boolean byItem) {
        if (!paidPeriods.add(contest + " " + period[0])) return;
        List<String> ranked = ranked(period, byItem);
        for (int i = 0; i < Math.min(3, ranked.size()); i++) {
            String id = ranked.get(i);
            users.get(byItem ? items.get(Integer.valueOf(id)).owner : id).balance += prize(contest, i + 1);
        }
    }

    // ---- helpers

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static List<Object> page(List<Object> list, int offset, int size) {
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size())));
    }

    private String time(long millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zone).format(Instant.ofEpochMilli(millis));
    }

    /** Paths under files/ are kept relative and answered against the base url. */
    private String abs(String path) {
        return path == null || path.startsWith("http") ? path : baseUrl + path;
    }

    private String rel(String url) {
        return url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : url;
    }
}
