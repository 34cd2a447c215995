/*
 * Stand-in for the app's servers (test and run support, not part of the app): the HTTP API. Every
 * answer is computed from what earlier requests stored here (users, tokens, SMS codes, follows,
 * records of each path family, uploaded files). Paths are served by what follows the context
 * prefix ("/<ctx>/app/"), whatever the host; a leading "v2/" names the same family.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    static final int OK = 10000;
    static final int NO_USER = 10001;
    static final int BAD_PARAMS = 9998;
    static final int FAILED = 9999;
    static final int PHONE_REGISTERED = 9994;
    static final int CODE_EXPIRED = 9996;
    static final int CODE_WRONG = 9997;
    static final int PHONE_MISSING = 20001;
    static final int VALID_CODE_ERROR = 20005;
    static final int ACCOUNT_HAS_PHONE = 20011;
    static final int PHONE_BOUND = 20013;
    static final int NOT_REGISTERED = 20014;
    static final int BAD_PASSWORD = 20015;
    static final int PHONE_BOUND_ELSEWHERE = 20020;
    static final int BLACKLISTED = 9989;
    static final int GROUP_MISSING = 150000;
    static final int ALREADY_IN_GROUP = 150007;

    private static final long SMS_VALID_MS = 5 * 60 * 1000L;
    /** How many messages one may send to a stranger before the stranger answers (IM status 5 past it). */
    static final int STRANGER_MSG_LIMIT = 10;

    /** Verb prefixes of the action (the last path segment), matched at a camel-case boundary. */
    private static final String[] ADD = {"batchInsert", "insert", "add", "save", "create", "publish", "post",
            "apply", "join", "send", "sign", "reply", "report", "upload", "go", "invite", "love", "click", "event"};
    private static final String[] DELETE = {"batchDelete", "deleteBatch", "delete", "cancel", "remove", "quit",
            "relieve", "clear", "close", "unBind"};
    private static final String[] UPDATE = {"update", "sett", "set", "change", "modify", "edit", "refurbish", "bind"};

    /** Params that say who asks, never what to store or filter on. */
    private static final Set<String> META = new HashSet<>(Arrays.asList("uid", "token", "timestamp", "deviceid",
            "market", "currentLoginUserId", "loginUserId", "pageSize", "size", "count", "updateTime", "pageNum",
            "currentPageNum", "page", "currentUserId", "myId", "longtitude"));

    /** Private user fields, never sent to other clients. */
    private static final Set<String> PRIVATE = new HashSet<>(Arrays.asList("password", "token"));

    /** Paths whose callers read a list as result.data[] rather than as result[]. */
    private static final Set<String> DATA_LISTS = new HashSet<>(Arrays.asList(
            "dynamic/queryUserBeenAddressByUserId", "dynamic/refreshPersonalDynamic", "freeRide/queryMyFreeRide",
            "freeRide/searchDownFreeRide", "freeRide/searchUpFreeRide", "freeRideComment/queryApplyFreeRideList",
            "freeRideComment/queryUpFreeRideCommentsById", "landgrabordigtrap/coinInfo",
            "landgrabordigtrap/myLordList", "setoutplan/queryUserSetoutPlan", "tags/HotTagsList", "tags/TagsListLike",
            "tags/act_users/list", "tags/mytags", "tags/mytagsList", "targetArea/queryAllTargetArea",
            "topicPaster/queryAllTopicPasterByTopicIdDownNew", "topicPaster/queryAllTopicPasterByTopicIdNew"));

    private static final Pattern BY = Pattern.compile("By([A-Z][A-Za-z]*)$");

    interface Handler {
        JSONObject handle(Ctx c);
    }

    /** One API call: the request, its normalized path and the user its token names. */
    final class Ctx {
        final HttpMessage m;
        /** Path after the context prefix, with a leading "v2/" kept. */
        final String path;
        /** Family (all segments but the last, without "v2/") and action (the last segment). */
        final String family;
        final String action;
        final JSONObject me;

        Ctx(HttpMessage m, String path) {
            this.m = m;
            this.path = path;
            String p = path.startsWith("v2/") ? path.substring(3) : path;
            int slash = p.lastIndexOf('/');
            this.family = slash < 0 ? "" : p.substring(0, slash);
            this.action = slash < 0 ? p : p.substring(slash + 1);
            this.me = userByToken(m.header("Authorization"));
        }

        String p(String name) {
            String v = m.params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String p(String... names) {
            for (String n : names) {
                String v = p(n);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        long meId() {
            return me == null ? 0 : me.getLongValue("id");
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** family -> every kind an add ever stored there */
    private final Map<String, Set<String>> kinds = new HashMap<>();
    /** phone -> {code, expiry ms} */
    private final Map<String, Object[]> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private long lastId = 100000;
    /** The IM server, for notices the API sends through IM; set by ImServer. */
    ImServer im;
    private long lastTime;

    Api() {
        registerAccount();
        registerProfile();
        registerRelations();
        registerContent();
        registerUploads();
        registerTrips();
        registerDiaries();
        registerArticles();
        registerAlbums();
        registerMarks();
        registerTravelExtras();
        registerPlans();
        registerTogether();
        registerDiscover();
    }

    // ------------------------------------------------------------------ dispatch

    /** Answers one API call; apiPath is what follows "/app/". */
    synchronized byte[] handle(String apiPath, HttpMessage m) {
        String path = apiPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Ctx c = new Ctx(m, path);
        Handler h = handlers.get(path);
        if (h == null) {
            h = handlers.get(path.startsWith("v2/") ? path.substring(3) : "v2/" + path);
        }
        JSONObject env;
        try {
            env = h != null ? h.handle(c) : generic(c);
        } catch (RuntimeException e) {
            e.printStackTrace();
            env = env(FAILED, "server error: " + e, null);
        }
        return JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
    }

    static JSONObject env(int code, String msg, Object result) {
        JSONObject o = new JSONObject(true);
        o.put("resultCode", code);
        o.put("resultMsg", msg);
        o.put("result", result);
        return o;
    }

    static JSONObject ok(Object result) {
        return env(OK, "success", result);
    }

    // ------------------------------------------------------------------ shared state

    private long nextId() {
        return ++lastId;
    }

    /** Milliseconds, strictly increasing, so updateTime cursors never tie. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private List<JSONObject> table(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        List<JSONObject> t = tables.get(key);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(key, t);
        }
        return t;
    }

    synchronized JSONObject userByToken(String token) {
        if (token == null) {
            return null;
        }
        Long id = tokens.get(token.trim());
        return id == null ? null : users.get(id);
    }

    synchronized JSONObject user(long id) {
        return users.get(id);
    }

    /** The public view of a user, for the IM server. */
    synchronized JSONObject profile(long id, long viewerId) {
        JSONObject u = users.get(id);
        return u == null ? null : userView(u, users.get(viewerId));
    }

    private JSONObject user(String id) {
        try {
            return id == null ? null : users.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    synchronized String lastSmsCode(String phone) {
        Object[] s = smsCodes.get(phone);
        return s == null ? null : (String) s[0];
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    synchronized String fileType(String name) {
        return fileTypes.get(name);
    }

    private String storeFile(HttpMessage.Part part, String suffix) {
        String ext = suffix;
        if (ext == null) {
            int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
            ext = dot < 0 ? "bin" : part.fileName.substring(dot + 1);
        }
        String name = "f" + nextId() + "." + ext;
        files.put(name, part.data);
        fileTypes.put(name, part.contentType);
        return name;
    }

    /** True when dotted version a is above b (a missing b counts as 0). */
    private static boolean newer(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseLong(x[i].replaceAll("\\D", "")) : 0;
            long q = i < y.length ? parseLong(y[i].replaceAll("\\D", "")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    // ------------------------------------------------------------------ relations, used by the IM server too

    private boolean follows(long a, long b) {
        for (JSONObject r : table("_follow")) {
            if (r.getLongValue("userId") == a && r.getLongValue("friendId") == b) {
                return true;
            }
        }
        return false;
    }

    synchronized boolean isFriend(long a, long b) {
        return follows(a, b) && follows(b, a);
    }

    /** True when owner put other on the black list (byBlockOfUser/insertBlackUser). */
    synchronized boolean blacklisted(long owner, long other) {
        for (JSONObject r : table("byBlockOfUser")) {
            if ("blackuser".equals(r.getString("_kind")) && r.getLongValue("userId") == owner
                    && same(r.get("otherUserId"), other)) {
                return true;
            }
        }
        return false;
    }

    /** True when owner stopped chatting with other (byBlockOfUser/insertStopChat). */
    synchronized boolean stoppedChat(long owner, long other) {
        return hasKind("byBlockOfUser", "stopchat", owner, other);
    }

    /** True when the user applied to the invite (applyActivity/applyJoinActivity). */
    private boolean applied(String activityId, long userId) {
        for (JSONObject a : table("applyActivity")) {
            if (same(a.get("activityId"), activityId) && a.getLongValue("userId") == userId) {
                return true;
            }
        }
        return false;
    }

    /** The invite (activity/insertActivity) with this id, or null. */
    private JSONObject activity(String id) {
        return byId("activity", id);
    }

    /** The record of this table with this id, or null. */
    private JSONObject byId(String table, String id) {
        for (JSONObject a : table(table)) {
            if (same(a.get("id"), id)) {
                return a;
            }
        }
        return null;
    }

    /** The fightgroups record that carries this chat group id, or null. */
    synchronized JSONObject group(long groupId) {
        for (JSONObject g : table("fightgroups")) {
            if (g.getLongValue("groupId") == groupId) {
                return g;
            }
        }
        return null;
    }

    synchronized List<Long> groupMembers(long groupId) {
        JSONObject g = group(groupId);
        List<Long> ids = new ArrayList<>();
        if (g != null) {
            for (Object o : g.getJSONArray("members")) {
                ids.add(Long.valueOf(String.valueOf(o)));
            }
        }
        return ids;
    }

    private void follow(long a, long b) {
        if (a != b && !follows(a, b)) {
            JSONObject r = new JSONObject(true);
            r.put("id", nextId());
            r.put("userId", a);
            r.put("friendId", b);
            r.put("createTime", now());
            r.put("updateTime", r.get("createTime"));
            table("_follow").add(r);
        }
    }

    private int unfollow(long a, long b) {
        int n = 0;
        for (Iterator<JSONObject> it = table("_follow").iterator(); it.hasNext(); ) {
            JSONObject r = it.next();
            if (r.getLongValue("userId") == a && r.getLongValue("friendId") == b) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Users that a follows (following=true) or that follow a, newest first, each with its updateTime. */
    private List<JSONObject> followList(long a, boolean following, JSONObject viewer) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> rels = new ArrayList<>(table("_follow"));
        Collections.reverse(rels);
        for (JSONObject r : rels) {
            long self = r.getLongValue(following ? "userId" : "friendId");
            long other = r.getLongValue(following ? "friendId" : "userId");
            JSONObject u = users.get(other);
            if (self == a && u != null) {
                JSONObject v = userView(u, viewer);
                v.put("updateTime", r.getLongValue("updateTime"));
                out.add(v);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ users

    private JSONObject newUser(String phone, String phoneCode, String password) {
        JSONObject u = new JSONObject(true);
        long id = nextId();
        u.put("id", id);
        u.put("userId", id);
        u.put("systemAccount", String.valueOf(id));
        u.put("phone", phone);
        u.put("phoneCode", phoneCode == null ? "+86" : phoneCode);
        u.put("password", password);
        u.put("nickName", "");
        u.put("headIcon", "");
        u.put("sex", "");
        u.put("sign", "");
        u.put("lev", "1");
        u.put("status", "0");
        u.put("createTime", now());
        u.put("updateTime", u.get("createTime"));
        users.put(id, u);
        return u;
    }

    private String issueToken(JSONObject u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) {
            t.append(String.format("%02x", x));
        }
        tokens.put(t.toString(), u.getLongValue("id"));
        return t.toString();
    }

    /** What other clients may see of a user, with counts and the relation to viewer. */
    private JSONObject userView(JSONObject u, JSONObject viewer) {
        JSONObject v = new JSONObject(true);
        long id = u.getLongValue("id");
        boolean self = viewer != null && viewer.getLongValue("id") == id;
        for (Map.Entry<String, Object> e : u.entrySet()) {
            if (!PRIVATE.contains(e.getKey()) && (self || !e.getKey().equals("phone"))) {
                v.put(e.getKey(), e.getValue());
            }
        }
        if (self) {
            v.put("boundTel", u.getString("phone"));
        }
        v.put("birthdayString", u.getString("birthday"));
        // the wall's pictures as this viewer sees them: greatState 1 once the viewer liked one; notRead the owner's only
        JSONArray walls = new JSONArray();
        for (Object o : u.getJSONArray("walls") == null ? new JSONArray() : u.getJSONArray("walls")) {
            JSONObject w = new JSONObject(true);
            w.putAll((JSONObject) o);
            boolean liked = false;
            for (JSONObject g : table("_wallgreate")) {
                liked |= viewer != null && g.getLongValue("userId") == viewer.getLongValue("id") && same(g.get("wallId"), w.get("id"));
            }
            w.put("greatState", liked ? 1 : 0);
            if (!self) {
                w.remove("notRead");
            }
            walls.add(w);
        }
        v.put("walllist", walls);
        if (u.containsKey("walls")) {
            v.put("walls", walls);
        }
        v.put("age", age(u.getString("birthday")));
        int following = 0;
        int fans = 0;
        int friends = 0;
        for (JSONObject r : table("_follow")) {
            if (r.getLongValue("userId") == id) {
                following++;
                if (follows(r.getLongValue("friendId"), id)) {
                    friends++;
                }
            }
            if (r.getLongValue("friendId") == id) {
                fans++;
            }
        }
        v.put("followCount", following);
        v.put("attentionCount", following);
        v.put("fansCount", fans);
        v.put("friendCount", friends);
        int likes = 0;
        boolean liked = false;
        for (JSONObject r : table("usergreate")) {
            if (same(r.get("toUserId"), id)) {
                likes++;
                liked |= viewer != null && r.getLongValue("userId") == viewer.getLongValue("id") && today(r);
            }
        }
        v.put("greateNum", likes);
        v.put("isGreateState", liked ? 1 : 0);
        v.put("isSetDestination", ownsAny(id, "destination", "areabase") ? "0" : "1");
        if (viewer != null) {
            long me = viewer.getLongValue("id");
            v.put("isFollow", follows(me, id) ? 1 : 0);
            v.put("isFans", follows(id, me) ? 1 : 0);
            v.put("isFriendRelation", isFriend(me, id) ? 1 : 0);
            v.put("followState", follows(me, id) ? 1 : 0);
            // the profile page's relation: 1 when the viewer follows the user; friendType 1 for friends
            v.put("relationType", follows(me, id) ? 1 : 0);
            v.put("friendType", isFriend(me, id) ? 1 : 0);
            for (JSONObject r : table("_remark")) {
                if (r.getLongValue("userId") == me && r.getLongValue("friendId") == id) {
                    v.put("nickNameRemark", r.getString("nickNameRemark"));
                }
            }
        }
        return v;
    }

    /** The picture of the user's wall with this id, or null. */
    private static JSONObject wall(JSONObject u, String id) {
        for (Object w : u.getJSONArray("walls") == null ? new JSONArray() : u.getJSONArray("walls")) {
            if (same(((JSONObject) w).get("id"), id)) {
                return (JSONObject) w;
            }
        }
        return null;
    }

    /** True when the record was made today. */
    private static boolean today(JSONObject r) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        return day.format(new java.util.Date(r.getLongValue("createTime"))).equals(day.format(new java.util.Date()));
    }

    private boolean ownsAny(long id, String... tableNames) {
        for (String t : tableNames) {
            for (JSONObject r : table(t)) {
                if (r.getLongValue("userId") == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int age(String birthday) {
        if (birthday == null || birthday.length() < 4) {
            return 0;
        }
        try {
            int year = Integer.parseInt(birthday.substring(0, 4));
            return Math.max(0, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The SMS code check shared by register, reset, bind and phone change; null when it passes. */
    private JSONObject checkCode(String phone, String code, boolean consume) {
        Object[] s = phone == null ? null : smsCodes.get(phone);
        if (s == null || code == null || !code.equals(s[0])) {
            return env(VALID_CODE_ERROR, "验证码错误", null);
        }
        if ((Long) s[1] < System.currentTimeMillis()) {
            return env(VALID_CODE_ERROR, "验证码已过期", null);
        }
        if (consume) {
            smsCodes.remove(phone);
        }
        return null;
    }

    private void applyLocation(JSONObject u, Ctx c) {
        for (String k : new String[]{"longitude", "latitude", "currentAddress"}) {
            if (c.p(k) != null) {
                u.put(k, c.p(k));
            }
        }
        u.put("loginTime", now());
    }

    // ------------------------------------------------------------------ account

    private void registerAccount() {
        Handler sms = c -> {
            String phone = c.p("phone");
            if (phone == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            String type = c.p("type");
            JSONObject owner = userByPhone(phone);
            if ("register".equals(type) && owner != null) {
                return env(PHONE_REGISTERED, "该手机已经被注册", null);
            }
            if ("forgetPwd".equals(type) && owner == null) {
                return env(NOT_REGISTERED, "该账号未注册，请注册", null);
            }
            if (("updatePhone".equals(type) || type == null) && owner != null
                    && (c.me == null || owner != c.me)) {
                return env(PHONE_BOUND_ELSEWHERE, "该手机号已经绑定其他的账号", null);
            }
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            smsCodes.put(phone, new Object[]{code, System.currentTimeMillis() + SMS_VALID_MS});
            System.out.println("[stub-server] SMS code for " + phone + ": " + code);
            return ok(null);
        };
        handlers.put("v2/sms/getValidCode", sms);
        handlers.put("v2/sms/getVoiceCode", sms);
        handlers.put("v2/sms/checkCode", c -> {
            Object[] s = smsCodes.get(c.p("phone"));
            if (s == null || !String.valueOf(s[0]).equals(c.p("validCode"))) {
                return env(CODE_WRONG, "", null);
            }
            if ((Long) s[1] < System.currentTimeMillis()) {
                return env(CODE_EXPIRED, "", null);
            }
            return ok(null);
        });
        handlers.put("v2/userAccount/registUser", c -> {
            String phone = c.p("mobilePhone", "phone");
            String password = c.p("password");
            if (phone == null || password == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            JSONObject bad = checkCode(phone, c.p("validCode"), true);
            if (bad != null) {
                return bad;
            }
            if (userByPhone(phone) != null) {
                return env(PHONE_REGISTERED, "该手机已经被注册", null);
            }
            JSONObject u = newUser(phone, c.p("phoneCode"), password);
            for (String k : new String[]{"nickName", "sex", "birthday", "market"}) {
                if (c.p(k) != null) {
                    u.put(k, c.p(k));
                }
            }
            HttpMessage.Part head = c.m.files.get("file");
            if (head != null) {
                u.put("headIcon", storeFile(head, null));
            }
            u.put("status", u.getString("nickName").isEmpty() ? "0" : "1");
            return ok(userView(u, u));
        });
        Handler login = c -> {
            String account = c.p("userAccount", "phone", "mobilePhone");
            String password = c.p("password");
            if (account == null || password == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            JSONObject u = userByPhone(account);
            if (u == null) {
                u = user(account);
            }
            if (u == null) {
                return env(NO_USER, "无此用户", null);
            }
            if (!password.equals(u.getString("password"))) {
                return env(BAD_PASSWORD, "密码错误", null);
            }
            applyLocation(u, c);
            JSONObject v = userView(u, u);
            v.put("token", issueToken(u));
            return ok(v);
        };
        handlers.put("v2/userAccount/login", login);
        Handler refused = c -> {
            return env(FAILED, "third-party sign-in is not available on this server", null);
        };
        handlers.put("v2/userAccount/thirdILogin", refused);
        handlers.put("v2/userAccount/bindThirdAccount", refused);
        handlers.put("v2/userAccount/freeLogin", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            applyLocation(c.me, c);
            JSONObject v = userView(c.me, c.me);
            v.put("token", c.m.header("Authorization").trim());
            return ok(v);
        });
        handlers.put("v2/userAccount/reset", c -> {
            String phone = c.p("mobilePhone", "phone");
            JSONObject u = userByPhone(phone);
            if (u == null) {
                return env(PHONE_MISSING, "号码不存在", null);
            }
            JSONObject bad = checkCode(phone, c.p("validCode"), true);
            if (bad != null) {
                return bad;
            }
            if (c.p("password") == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            u.put("password", c.p("password"));
            return ok(null);
        });
        handlers.put("v2/userAccount/bindPhone", c -> {
            JSONObject u = c.me != null ? c.me : user(c.p("id"));
            String phone = c.p("phone");
            if (u == null || phone == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            JSONObject bad = checkCode(phone, c.p("validCode"), false);
            if (bad != null) {
                return bad;
            }
            if (u.getString("phone") != null && !u.getString("phone").isEmpty()) {
                return env(ACCOUNT_HAS_PHONE, "账号已绑定手机号", null);
            }
            if (userByPhone(phone) != null) {
                return env(PHONE_BOUND, "手机号已绑定", null);
            }
            smsCodes.remove(phone);
            u.put("phone", phone);
            if (c.p("password") != null) {
                u.put("password", c.p("password"));
            }
            return ok(userView(u, u));
        });
        handlers.put("v2/userAccount/updatePhone", c -> {
            JSONObject u = c.me != null ? c.me : user(c.p("id"));
            String newPhone = c.p("updatePhone");
            if (u == null || newPhone == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            JSONObject bad = checkCode(newPhone, c.p("validCode"), false);
            if (bad != null && checkCode(c.p("phone"), c.p("validCode"), false) != null) {
                return bad;
            }
            JSONObject owner = userByPhone(newPhone);
            if (owner != null && owner != u) {
                return env(PHONE_BOUND, "手机号已绑定", null);
            }
            smsCodes.remove(newPhone);
            // the app sends passwords encrypted under the phone's key: keep it usable with the new one
            u.put("password", rekey(u.getString("password"), u.getString("phone"), newPhone));
            u.put("phone", newPhone);
            return ok(userView(u, u));
        });
        handlers.put("v2/userAccount/checkPassWord", c -> {
            JSONObject u = c.me != null ? c.me : user(c.p("id"));
            if (u == null) {
                return env(NO_USER, "无此用户", null);
            }
            return same(u.getString("password"), c.p("password")) ? ok(null) : env(BAD_PASSWORD, "密码错误", null);
        });
        handlers.put("userInfo/upDatePassWord", c -> {
            JSONObject u = c.me;
            if (u == null) {
                return env(NO_USER, "无此用户", null);
            }
            if (!same(u.getString("password"), c.p("oldPassWord"))) {
                return env(BAD_PASSWORD, "密码错误", null);
            }
            if (c.p("newPassWord") == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            u.put("password", c.p("newPassWord"));
            return ok(null);
        });
        handlers.put("system/checkSystemVersionUpdate", c -> {
            // The newest release published (system/insertSystemVersion: version, updateState 1
            // optional / 2 forced, description, uploadAddr) for this phone type, if newer: 10001.
            JSONObject newest = null;
            for (JSONObject v : table("system")) {
                if ("systemversion".equals(v.getString("_kind")) && newer(v.getString("version"), c.p("currentVersion"))
                        && (v.get("phoneType") == null || same(v.get("phoneType"), c.p("phoneType")))
                        && (newest == null || newer(v.getString("version"), newest.getString("version")))) {
                    newest = v;
                }
            }
            if (newest != null) {
                return env(NO_USER, "有新版本", output(newest, c.me));
            }
            JSONObject r = new JSONObject(true);
            r.put("version", c.p("currentVersion"));
            r.put("updateState", "0");
            return ok(r);
        });
        // Hot target areas (the destinations guide, the city picker): the cities of the app's own
        // city list, those followed by most users (v2/destination/insertMyDestination) first. The
        // v2 path's callers read result[] of {city, pinYing, cityImg, postCode}; the other path's
        // result.data[] of {targetArea, pinYing, cityImage, postCode}.
        Handler targetAreas = c -> {
            final Map<String, Set<Long>> followers = new HashMap<>();
            for (JSONObject r : table("destination")) {
                if (r.getString("postCode") != null) {
                    followers.computeIfAbsent(r.getString("postCode"), k -> new HashSet<>()).add(r.getLongValue("userId"));
                }
            }
            List<JSONObject> areas = new ArrayList<>(cities());
            Collections.sort(areas, (x, y) -> followers.getOrDefault(y.getString("postCode"), Collections.emptySet()).size()
                    - followers.getOrDefault(x.getString("postCode"), Collections.emptySet()).size());
            JSONArray list = new JSONArray();
            boolean v2 = c.path.startsWith("v2/");
            for (JSONObject a : areas) {
                JSONObject o = new JSONObject(true);
                o.put(v2 ? "city" : "targetArea", a.getString("city"));
                o.put("pinYing", a.getString("pinYing"));
                o.put(v2 ? "cityImg" : "cityImage", "");
                o.put("postCode", a.getString("postCode"));
                list.add(o);
            }
            JSONObject data = new JSONObject(true);
            data.put("data", list);
            return ok(v2 ? list : data);
        };
        handlers.put("v2/targetArea/queryAllTargetArea", targetAreas);
        handlers.put("targetArea/queryAllTargetArea", targetAreas);
        // A followed destination, stored under its city's name as the destination lists show it.
        handlers.put("v2/destination/insertMyDestination", c -> {
            JSONObject rec = add(c, "destination", "mydestination");
            for (JSONObject a : cities()) {
                if (same(a.get("postCode"), rec.get("postCode"))) {
                    rec.put("areaName", a.getString("city"));
                }
            }
            return ok(output(rec, c.me));
        });
        // When the user plans to go to a destination (id): planType as sent (1 with the picked goTime as
        // planTime, 2..4 the preset spans); the delete takes the plan back and keeps the destination.
        handlers.put("v2/destination/updateUserDestinationGoTime", c -> {
            JSONObject d = byId("destination", c.p("id"));
            if (d == null || c.me == null || d.getLongValue("userId") != c.meId()) {
                return env(NO_USER, "记录不存在", null);
            }
            d.put("planType", (int) parseLong(c.p("type")));
            d.put("planTime", c.p("goTime"));
            d.put("updateTime", now());
            return ok(output(d, c.me));
        });
        handlers.put("v2/destination/deleteUserDestinationGoTime", c -> {
            JSONObject d = byId("destination", c.p("id"));
            if (d == null || c.me == null || d.getLongValue("userId") != c.meId()) {
                return env(NO_USER, "记录不存在", null);
            }
            d.remove("planType");
            d.remove("planTime");
            d.put("updateTime", now());
            return ok(null);
        });
    }

    /**
     * A password as the app sends it (3DES, DESede/ECB/PKCS5Padding, Base64; the key is the phone
     * number padded with '0' to 24 characters) re-encrypted under another phone's key.
     */
    private static String rekey(String password, String from, String to) {
        if (password == null || from == null) {
            return password;
        }
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, phoneKey(from));
            byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(password));
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, phoneKey(to));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return password;
        }
    }

    private static javax.crypto.SecretKey phoneKey(String phone) {
        StringBuilder key = new StringBuilder(phone);
        while (key.length() < 24) {
            key.append('0');
        }
        return new javax.crypto.spec.SecretKeySpec(key.substring(0, 24).getBytes(StandardCharsets.UTF_8), "DESede");
    }

    private List<JSONObject> cityList;

    /**
     * The cities the app ships (src/main/assets/citys.txt, its spellings in cityspell.txt) as
     * {city, postCode, pinYing}; none when run away from the project's folder.
     */
    private List<JSONObject> cities() {
        if (cityList == null) {
            cityList = new ArrayList<>();
            try {
                Map<String, String> spell = new HashMap<>();
                for (Object o : JSON.parseArray(new String(java.nio.file.Files.readAllBytes(
                        java.nio.file.Paths.get("src/main/assets/cityspell.txt")), StandardCharsets.UTF_8))) {
                    spell.putIfAbsent(((JSONObject) o).getString("city_code"), ((JSONObject) o).getString("name"));
                }
                for (Object state : JSON.parseArray(new String(java.nio.file.Files.readAllBytes(
                        java.nio.file.Paths.get("src/main/assets/citys.txt")), StandardCharsets.UTF_8))) {
                    for (Object o : ((JSONObject) state).getJSONArray("Cities")) {
                        JSONObject city = (JSONObject) o;
                        JSONObject a = new JSONObject(true);
                        a.put("city", city.getString("city"));
                        a.put("postCode", city.getString("post_code"));
                        a.put("pinYing", spell.get(city.getString("city_code")));
                        cityList.add(a);
                    }
                }
            } catch (java.io.IOException e) {
                System.out.println("[stub-server] no city list: " + e);
            }
        }
        return cityList;
    }

    // ------------------------------------------------------------------ profile

    private void registerProfile() {
        Handler detail = c -> {
            JSONObject u = user(c.p("userId", "otherUserId", "id"));
            if (u == null) {
                u = c.me;
            }
            if (u != null && c.me != null && u != c.me) {
                // a visit to another user's page, listed by userInfo/queryUserVistorByUserId
                JSONObject visit = new JSONObject(true);
                visit.put("userId", c.meId());
                visit.put("visitedId", u.getLongValue("id"));
                visit.put("createTime", now());
                table("_visit").add(visit);
            }
            return u == null ? env(NO_USER, "无此用户", null) : ok(userView(u, c.me));
        };
        // Who viewed a user's page: the latest visit of each visitor, newest first, with counts.
        handlers.put("userInfo/queryUserVistorByUserId", c -> {
            JSONObject u = user(c.p("userId"));
            long owner = u != null ? u.getLongValue("id") : c.meId();
            long today = System.currentTimeMillis() - System.currentTimeMillis() % (24 * 3600 * 1000L);
            JSONArray list = new JSONArray();
            Set<Long> seen = new HashSet<>();
            int all = 0;
            int todays = 0;
            List<JSONObject> visits = new ArrayList<>(table("_visit"));
            Collections.reverse(visits);
            for (JSONObject v : visits) {
                JSONObject visitor = users.get(v.getLongValue("userId"));
                if (v.getLongValue("visitedId") == owner && visitor != null) {
                    all++;
                    todays += v.getLongValue("createTime") >= today ? 1 : 0;
                    if (seen.add(visitor.getLongValue("id"))) {
                        JSONObject o = userView(visitor, c.me);
                        o.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                                .format(new java.util.Date(v.getLongValue("createTime"))));
                        o.put("updateTime", v.getLongValue("createTime"));
                        list.add(o);
                    }
                }
            }
            if (owner == c.meId()) {
                // the owner has now seen them (v2/userInfo/queryMyShockPoint counts the later ones)
                c.me.put("_visitsSeen", now());
            }
            JSONObject r = new JSONObject(true);
            r.put("vistorAllCount", all);
            r.put("vistorDateCount", todays);
            r.put("pageCount", 1);
            r.put("userlist", list);
            return ok(r);
        });
        // The Me tab's red dots (RedTips): visits to the user's page since the user last listed the
        // visitors; the newest dynamic of the users the user follows and its author's picture; the newest
        // like of the user's dynamics; readAchieve 2 while an achievement reached is unseen, else 1.
        handlers.put("v2/userInfo/queryMyShockPoint", c -> {
            JSONObject u = c.p("userId") != null ? user(c.p("userId")) : c.me;
            if (u == null) {
                return env(NO_USER, "无此用户", null);
            }
            long owner = u.getLongValue("id");
            JSONObject r = new JSONObject(true);
            int visits = 0;
            for (JSONObject v : table("_visit")) {
                visits += v.getLongValue("visitedId") == owner && v.getLongValue("createTime") > u.getLongValue("_visitsSeen") ? 1 : 0;
            }
            r.put("vistorNotifyCount", visits);
            for (JSONObject d : table("dynamic")) {
                if (follows(owner, d.getLongValue("userId")) && users.get(d.getLongValue("userId")) != null) {
                    r.put("dynamicId", d.getLongValue("id"));
                    r.put("dynamicHeadIcon", users.get(d.getLongValue("userId")).getString("headIcon"));
                }
            }
            for (JSONObject g : table("greate")) {
                JSONObject d = byId("dynamic", g.getString("dynamicId"));
                if (d != null && d.getLongValue("userId") == owner && g.getLongValue("userId") != owner) {
                    r.put("greateId", g.getLongValue("id"));
                }
            }
            r.put("readAchieve", "1");
            for (JSONObject a : table("achieve")) {
                if (a.containsKey("countOf") && "2".equals(achieveState(a, owner))) {
                    r.put("readAchieve", "2");
                }
            }
            return ok(r);
        });
        // The picture wall: each picture sent (imgDescList[] of {url, imgDesc}) joins the user's
        // walls, newest first; the answer lists the pictures added, as stored.
        handlers.put("v2/userInfo/batchPictureWall", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONArray sent = c.m.json == null ? null : c.m.json.getJSONArray("imgDescList");
            if (sent == null || sent.isEmpty()) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            JSONArray walls = c.me.getJSONArray("walls") == null ? new JSONArray() : c.me.getJSONArray("walls");
            JSONArray added = new JSONArray();
            for (int i = 0; i < sent.size(); i++) {
                JSONObject w = new JSONObject(true);
                w.put("id", nextId());
                w.put("pictureUrl", sent.getJSONObject(i).getString("url"));
                w.put("imgDesc", sent.getJSONObject(i).getString("imgDesc"));
                w.put("greatState", 0);
                w.put("sum", 0);
                w.put("notRead", 0);
                w.put("createTime", now());
                added.add(w);
            }
            walls.addAll(0, added);
            c.me.put("walls", walls);
            return ok(added);
        });
        // One picture of the user's wall, by id: deleted, or its description (desc) changed.
        handlers.put("userInfo/deletePictureWall", c -> {
            JSONObject w = c.me == null ? null : wall(c.me, c.p("id"));
            return w == null || !c.me.getJSONArray("walls").remove(w) ? env(NO_USER, "记录不存在", null) : ok(null);
        });
        handlers.put("v2/userInfo/updatePictureWallDesc", c -> {
            JSONObject w = c.me == null ? null : wall(c.me, c.p("id"));
            if (w == null) {
                return env(NO_USER, "记录不存在", null);
            }
            w.put("imgDesc", c.p("desc"));
            return ok(w);
        });
        // A like of a picture of another's wall (id), once per viewer: the picture's sum and its owner's
        // unread likes (notRead) grow; its likers, newest first, are listed by queryPictureWallGreateList,
        // which to the owner marks them read.
        handlers.put("v2/userInfo/insertPictureWallGreate", c -> {
            for (JSONObject u : c.me == null ? new ArrayList<JSONObject>() : users.values()) {
                JSONObject w = wall(u, c.p("id"));
                if (w != null && u != c.me) {
                    for (JSONObject g : table("_wallgreate")) {
                        if (g.getLongValue("userId") == c.meId() && same(g.get("wallId"), w.get("id"))) {
                            return env(FAILED, "已经赞过了", null);
                        }
                    }
                    JSONObject g = new JSONObject(true);
                    g.put("userId", c.meId());
                    g.put("wallId", w.getLongValue("id"));
                    g.put("updateTime", now());
                    table("_wallgreate").add(g);
                    w.put("sum", w.getIntValue("sum") + 1);
                    w.put("notRead", w.getIntValue("notRead") + 1);
                    return ok(w);
                }
            }
            return env(BAD_PARAMS, "参数错误", null);
        });
        handlers.put("v2/userInfo/queryPictureWallGreateList", c -> {
            JSONObject owner = user(c.p("userId"));
            JSONObject w = owner == null ? null : wall(owner, c.p("id"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : sorted(table("_wallgreate"))) {
                if (w != null && same(g.get("wallId"), w.get("id")) && users.get(g.getLongValue("userId")) != null) {
                    JSONObject o = userView(users.get(g.getLongValue("userId")), c.me);
                    o.put("userId", g.getLongValue("userId"));
                    o.put("updateTime", g.getLongValue("updateTime"));
                    out.add(o);
                }
            }
            if (w != null && owner == c.me) {
                w.put("notRead", 0);
            }
            return page(c, out);
        });
        // The air hostesses (users whose latest profession certification is 1, 空姐) with the most likes of
        // their page, ten at most.
        handlers.put("userInfo/queryAirhostessTopTen", c -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : users.values()) {
                JSONObject position = null;
                for (JSONObject r : table("certification")) {
                    position = r.getLongValue("userId") == u.getLongValue("id") && "position".equals(r.getString("_kind")) ? r : position;
                }
                if (position != null && "1".equals(position.getString("positionName"))) {
                    found.add(userView(u, c.me));
                }
            }
            found.sort((x, y) -> Integer.compare(y.getIntValue("greateNum"), x.getIntValue("greateNum")));
            return ok(new JSONArray(new ArrayList<Object>(found.subList(0, Math.min(10, found.size())))));
        });
        handlers.put("v2/userInfo/queryUserInfoDetail", detail);
        handlers.put("v2/userInfo/queryUserInfoDetailV2", detail);
        handlers.put("userInfo/queryIndividual", detail);
        // Avatar and cover uploads are stored as any profile update, answered with the stored file's name.
        for (String field : new String[]{"headIcon", "background"}) {
            handlers.put("userInfo/updateUser" + Character.toUpperCase(field.charAt(0)) + field.substring(1), c -> {
                JSONObject r = update(c);
                return c.me == null ? r : ok(c.me.getString(field));
            });
        }
        // The user's tags (v2/user/mytag/*): update stores the tag list sent; list gives one
        // record per tag; myList groups them by subcategory as tags<n> (8, custom, when none).
        handlers.put("v2/user/mytag/update", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            Object tags = c.m.json != null ? c.m.json.get("tags") : c.p("tags");
            c.me.put("_tags", tags instanceof JSONArray ? tags : JSON.parseArray(tags == null ? "[]" : String.valueOf(tags)));
            return ok("{\"success\":true}");
        });
        handlers.put("v2/user/mytag/official", c -> ok(new JSONArray()));
        Handler tagList = c -> {
            JSONObject u = user(c.p("userId"));
            JSONArray tags = (u != null ? u : c.me) == null ? null : (u != null ? u : c.me).getJSONArray("_tags");
            // with the tags saved by subcategory through the tag screen (v2/user/mytag/updateMy)
            long owner = u != null ? u.getLongValue("id") : c.meId();
            tags = tags == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(tags));
            for (JSONObject r : table("user/mytag")) {
                if (r.getLongValue("userId") == owner && r.get("tags") instanceof JSONArray) {
                    tags.addAll(r.getJSONArray("tags"));
                }
            }
            JSONArray list = new JSONArray();
            JSONObject groups = new JSONObject(true);
            for (String g : new String[]{"tags2", "tags3", "tags8"}) {
                groups.put(g, new JSONArray());
            }
            for (Object t : tags == null ? new JSONArray() : tags) {
                // a tag sent as a name, or as {subcategory, tag} (the profile's tag screen)
                int sub = t instanceof JSONObject && ((JSONObject) t).containsKey("subcategory")
                        ? ((JSONObject) t).getIntValue("subcategory") : 8;
                JSONObject r = new JSONObject(true);
                r.put("tag", t instanceof JSONObject ? ((JSONObject) t).getString("tag") : String.valueOf(t));
                r.put("official", false);
                r.put("subcategory", sub);
                r.put("isSelected", true);
                list.add(r);
                if (!groups.containsKey("tags" + sub)) {
                    groups.put("tags" + sub, new JSONArray());
                }
                groups.getJSONArray("tags" + sub).add(r);
            }
            return ok(c.action.equals("myList") ? groups : list);
        };
        handlers.put("v2/user/mytag/list", tagList);
        handlers.put("v2/user/mytag/myList", tagList);
        // The cloud album's photos, each also under the cloudId clients keep, its boxes (insertCloudAlbumBox, each also
        // under the boxId clients keep) and
        // the official boxes (none that a client stores): each list holds its own kind only.
        // The sync asks for the boxes made after its newest (updateTime: that box's createTime) and pages on from the
        // newest it got: oldest first, expand 1 while more follow.
        // Each box with the count of its links and the cover the phone draws (the newest linked photo's url).
        handlers.put("v2/cloudalbum/queryUserCloudAlbumBoxByUserId", c -> {
            List<JSONObject> newer = new ArrayList<>();
            for (JSONObject b : ownKind(c, "cloudalbum", "cloudalbumbox")) {
                if (b.getLongValue("createTime") > parseLong(c.p("updateTime"))) {
                    b.put("boxId", b.get("id"));
                    JSONArray links = boxLinks(c, b.get("id"));
                    JSONObject cover = null;
                    for (Object l : links) {
                        JSONObject p = byId("cloudalbum", ((JSONObject) l).getString("albumId"));
                        cover = p != null && (cover == null || p.getLongValue("createTime") > cover.getLongValue("createTime")) ? p : cover;
                    }
                    b.put("count", links.size());
                    b.put("coverUrl", cover == null ? null : cover.getString("url"));
                    newer.add(b);
                }
            }
            return forward(c, newer, "createTime");
        });
        // A rename names the box (boxId): the user's own box, else none.
        handlers.put("v2/cloudalbum/updateCloudAlbumName", c -> {
            for (JSONObject b : table("cloudalbum")) {
                if ("cloudalbumbox".equals(b.getString("_kind")) && same(b.get("id"), c.p("boxId"))
                        && b.getLongValue("userId") == c.meId() && c.p("name") != null) {
                    b.put("name", c.p("name"));
                    b.put("updateTime", now());
                    return ok(output(b, c.me));
                }
            }
            return env(NO_USER, "记录不存在", null);
        });
        handlers.put("v2/cloudalbum/queryOfficialCloudAlbumBoxByUserId", c -> page(c, ownKind(c, "cloudalbum", "officialcloudalbumbox")));
        // The photos put in boxes (insertImgToBox {boxId, cloudIds}): one {boxId, albumId, updateTime} each (the names
        // the app's link model reads). The sync asks for those linked after the time it sends (updateTime) and pages on
        // as for the boxes: oldest first, expand 1 while more follow.
        handlers.put("v2/cloudalbum/queryCloudAlbumBoxImgByUserId", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : ownKind(c, "cloudalbum", "imgtobox")) {
                for (Object id : r.getJSONArray("cloudIds") == null ? new JSONArray() : r.getJSONArray("cloudIds")) {
                    JSONObject link = new JSONObject(true);
                    link.put("boxId", r.get("boxId"));
                    link.put("albumId", id);
                    link.put("updateTime", r.get("updateTime"));
                    if (r.getLongValue("updateTime") > parseLong(c.p("updateTime"))) {
                        out.add(link);
                    }
                }
            }
            return forward(c, out, "updateTime");
        });
        // One box's links (the box screen, boxId), in the same names; the phone keeps those it lacks.
        handlers.put("v2/cloudalbum/queryCloudAlbumBoxImgByBoxId", c -> ok(boxLinks(c, c.p("boxId"))));
        // Taking photos (cloudIds) out of the user's box (boxId) unlinks them there.
        handlers.put("v2/cloudalbum/batchDeleteCloudAlbumBoxImgByBoxIdAndAlbumId", c -> {
            List<Object> out = JSON.parseArray(c.p("cloudIds") == null ? "[]" : c.p("cloudIds"));
            for (JSONObject r : table("cloudalbum")) {
                if ("imgtobox".equals(r.getString("_kind")) && r.getLongValue("userId") == c.meId()
                        && same(r.get("boxId"), c.p("boxId")) && r.getJSONArray("cloudIds") != null) {
                    r.getJSONArray("cloudIds").removeIf(id -> out.stream().anyMatch(o -> same(o, id)));
                    r.put("updateTime", now());
                }
            }
            return ok(null);
        });
        handlers.put("v2/cloudalbum/queryCloudAlbumByUserId", c -> {
            JSONObject env = page(c, ownKind(c, "cloudalbum", ""));
            for (Object o : (JSONArray) env.get("result")) {
                ((JSONObject) o).put("cloudId", ((JSONObject) o).get("id"));
            }
            return env;
        });
        // The user's albums and boxes deleted on the server (kept by delete()), by id, for the sync to remove on the
        // phone; boxes deleted after delTime, with this answer's time as the next delTime in expand.
        handlers.put("v2/cloudalbum/queryDeleteCloudAlbumByUserId", c -> page(c, ownKind(c, "cloudalbum/deleted", "")));
        handlers.put("v2/cloudalbum/queryDeleteCloudAlbumBoxByUserId", c -> {
            List<JSONObject> boxes = new ArrayList<>();
            for (JSONObject r : sorted(table("cloudalbum/deleted"))) {
                if ("cloudalbumbox".equals(r.getString("_kind")) && r.getLongValue("userId") == c.meId()
                        && r.getLongValue("_deleted") > parseLong(c.p("delTime"))) {
                    boxes.add(output(r, c.me));
                }
            }
            JSONObject env = page(c, boxes);
            env.put("expand", now());
            return env;
        });
        // The user's cloud album use: count photos kept, sum the capacity (the app's own default, 2000).
        handlers.put("v2/cloudalbum/queryCloudAlbumCountByUserId", c -> {
            JSONObject u = c.p("userId") != null ? user(c.p("userId")) : c.me;
            if (u == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject r = new JSONObject(true);
            r.put("count", ownKind(c, "cloudalbum", "").size());
            r.put("sum", 2000);
            return ok(r);
        });
        // Achievements, as v2/achieve/insertAchieve stores them: name, key (the group), img, desc and
        // the rule countOf/count (reached with count records of the family countOf). A user's state is
        // 1 not reached, 2 reached, 3 reached and its detail seen; detail counts who reached it.
        handlers.put("v2/achieve/insertAchieve", c -> {
            JSONObject a = add(c, "achieve", "");
            a.put("count", (int) parseLong(c.p("count")));
            JSONObject out = output(a, c.me);
            out.put("achieveId", a.getLongValue("id"));
            return ok(out);
        });
        handlers.put("v2/achieve/queryAchieveList", c -> {
            JSONObject u = c.p("userId") != null ? user(c.p("userId")) : c.me;
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject a : table("achieve")) {
                if (a.containsKey("countOf")) {
                    JSONObject g = groups.get(a.getString("key"));
                    if (g == null) {
                        g = new JSONObject(true);
                        g.put("key", a.getString("key"));
                        g.put("img", a.getString("img"));
                        g.put("value", new JSONArray());
                        groups.put(a.getString("key"), g);
                    }
                    JSONObject v = new JSONObject(true);
                    v.put("id", a.getLongValue("id"));
                    v.put("name", a.getString("name"));
                    v.put("img", a.getString("img"));
                    v.put("state", u == null ? "1" : achieveState(a, u.getLongValue("id")));
                    g.getJSONArray("value").add(v);
                }
            }
            return ok(new JSONArray(new ArrayList<Object>(groups.values())));
        });
        handlers.put("v2/achieve/queryAchieveDetailById", c -> {
            for (JSONObject a : table("achieve")) {
                if (a.containsKey("countOf") && same(a.get("id"), c.p("id"))) {
                    int reached = 0;
                    for (JSONObject u : users.values()) {
                        reached += "1".equals(achieveState(a, u.getLongValue("id"))) ? 0 : 1;
                    }
                    if (c.me != null && (c.p("userId") == null || same(c.p("userId"), c.meId()))
                            && !"1".equals(achieveState(a, c.meId()))) {
                        JSONObject seen = new JSONObject(true);
                        seen.put("userId", c.meId());
                        seen.put("achieveId", a.getLongValue("id"));
                        table("_achieveSeen").add(seen);
                    }
                    JSONObject d = new JSONObject(true);
                    d.put("name", a.getString("name"));
                    d.put("img", a.getString("img"));
                    d.put("desc", a.getString("desc"));
                    d.put("achieveEdPerson", String.valueOf(reached));
                    return ok(d);
                }
            }
            return env(NO_USER, "记录不存在", null);
        });
        // A share of an achievement, stored; the client reads back its id only (a map of numbers).
        handlers.put("v2/achieve/achieveShare", c -> {
            JSONObject r = new JSONObject(true);
            r.put("id", add(c, "achieve", "share").getLongValue("id"));
            return ok(r);
        });
        // The user's latest Sesame credit letter (scores), or none yet: scores 0.
        handlers.put("v2/sesameletter/queryUserSesameLetter", c -> {
            JSONObject u = c.p("userId") != null ? user(c.p("userId")) : c.me;
            JSONObject letter = new JSONObject(true);
            letter.put("scores", 0);
            for (JSONObject r : table("sesameletter")) {
                if (u != null && r.getLongValue("userId") == u.getLongValue("id")) {
                    letter = output(r, c.me);
                }
            }
            return ok(letter);
        });
        // Privacy switches (1 off, 2 on): v2/userInfo/setUserPrivacy<Field> (value) sets one on the
        // user's privacy record; queryUserPrivacySet and queryMsgRemindSet answer the record.
        for (String field : PRIVACY) {
            handlers.put("v2/userInfo/setUserPrivacy" + Character.toUpperCase(field.charAt(0)) + field.substring(1), c -> {
                if (c.me == null) {
                    return env(NO_USER, "无此用户", null);
                }
                if (!"1".equals(c.p("value")) && !"2".equals(c.p("value"))) {
                    return env(BAD_PARAMS, "参数错误", null);
                }
                privacy(c.meId()).put(field, Integer.parseInt(c.p("value")));
                return ok(null);
            });
        }
        Handler privacySet = c -> {
            JSONObject u = c.p("userId") != null ? user(c.p("userId")) : c.me;
            return u == null ? env(NO_USER, "无此用户", null) : ok(privacy(u.getLongValue("id")));
        };
        handlers.put("v2/userInfo/queryUserPrivacySet", privacySet);
        handlers.put("v2/userInfo/queryMsgRemindSet", privacySet);
        // Bound identities: 2 (under review) for each certification the user sent (identity card,
        // position = profession, celebrity position); no reviewer here, so none reaches 1 (certified).
        handlers.put("userInfo/queryBinding", c -> {
            JSONObject u = user(c.p("id", "userId"));
            long owner = u != null ? u.getLongValue("id") : c.meId();
            JSONObject r = new JSONObject(true);
            r.put("ifBoundIdentityCar", 0);
            r.put("ifBoundVocational", 0);
            r.put("ifBoundCelebrity", 0);
            r.put("medal", 0);
            for (JSONObject x : table("certification")) {
                if (x.getLongValue("userId") == owner) {
                    String k = x.getString("_kind");
                    r.put("identity".equals(k) ? "ifBoundIdentityCar" : "position".equals(k) ? "ifBoundVocational"
                            : "celebrityposition".equals(k) ? "ifBoundCelebrity" : "_other", 2);
                    r.putIfAbsent("identityCardNo", x.get("identityCardNo"));
                    r.putIfAbsent("companyName", x.get("companyName"));
                }
            }
            r.remove("_other");
            return ok(r);
        });
        // A reached city (userPlace record, by id or by the user and postCode) with the user's
        // dynamics and travel notes there counted.
        Handler cityImprint = c -> {
            JSONObject u = user(c.p("userId"));
            long owner = u != null ? u.getLongValue("id") : c.meId();
            JSONObject place = null;
            for (JSONObject r : table("userPlace")) {
                if (c.p("id") != null ? same(r.get("id"), c.p("id"))
                        : r.getLongValue("userId") == owner && same(r.get("postCode"), c.p("postCode"))) {
                    place = r;
                }
            }
            if (place == null) {
                return env(NO_USER, "记录不存在", null);
            }
            JSONObject o = output(place, c.me);
            int dynamics = 0;
            int videos = 0;
            int photos = 0;
            for (JSONObject d : table("dynamic")) {
                if (d.getLongValue("userId") == place.getLongValue("userId") && same(d.get("postCode"), place.get("postCode"))) {
                    dynamics++;
                    videos += same(d.get("dynamicType"), 2) ? 1 : 0;
                    photos += same(d.get("dynamicType"), 2) ? 0 : 1;
                }
            }
            int travels = 0;
            for (JSONObject t : table("travels")) {
                travels += t.getLongValue("userId") == place.getLongValue("userId") && same(t.get("postCode"), place.get("postCode")) ? 1 : 0;
            }
            o.put("dynamicCount", String.valueOf(dynamics));
            o.put("videoCount", String.valueOf(videos));
            o.put("photoCount", String.valueOf(photos));
            o.put("travelsCount", String.valueOf(travels));
            // the dynamics posted there, newest first, twenty a page after the updateTime cursor, by day
            long cursor = parseLong(c.p("updateTime"));
            Map<String, JSONArray> days = new LinkedHashMap<>();
            int shown = 0;
            boolean more = false;
            for (JSONObject d : sorted(table("dynamic"))) {
                if (d.getLongValue("userId") == place.getLongValue("userId") && same(d.get("postCode"), place.get("postCode"))
                        && (cursor <= 0 || d.getLongValue("updateTime") < cursor)) {
                    more = shown++ == 20;
                    if (more) {
                        break;
                    }
                    JSONObject seen = output(d, c.me);
                    JSONObject img = new JSONObject(true);
                    img.put("id", d.getLongValue("id"));
                    img.put("timestamp", String.valueOf(d.getLongValue("updateTime")));
                    img.put("content", d.getString("content"));
                    img.put("type", same(d.get("dynamicType"), 2) ? 12 : 1);
                    img.put("img", d.getString("imageCollection"));
                    img.put("greatNumber", seen.get("greatNumber"));
                    img.put("commentsNumber", seen.get("commentsNumber"));
                    days.computeIfAbsent(new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                            .format(new java.util.Date(d.getLongValue("createTime"))), k -> new JSONArray()).add(img);
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONArray> e : days.entrySet()) {
                JSONObject group = new JSONObject(true);
                group.put("key", e.getKey());
                group.put("value", e.getValue());
                list.add(group);
            }
            o.put("dynaimcList", list);
            // this caller reads expand "1" as the last page
            JSONObject env = ok(o);
            env.put("expand", more ? "0" : "1");
            return env;
        };
        handlers.put("v2/userPlace/userPlaceInfo", cityImprint);
        handlers.put("v2/userPlace/userPlaceInfoByPostCode", cityImprint);
        // Likes of a user's page ("usergreate/insertUserGreate" with toUserId): {"count": n}.
        handlers.put("v2/usergreate/queryUserMaxId", c -> {
            String to = c.p("toUserId", "userId");
            int n = 0;
            for (JSONObject r : table("usergreate")) {
                n += same(r.get("toUserId"), to != null ? to : c.meId()) ? 1 : 0;
            }
            JSONObject r = new JSONObject(true);
            r.put("count", n);
            return ok(r);
        });
        // A like of a user's page (fromUserId, toUserId), one a day per viewer and user.
        handlers.put("v2/usergreate/insertUserGreate", c -> {
            if (c.me == null || user(c.p("toUserId")) == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            for (JSONObject r : table("usergreate")) {
                if (r.getLongValue("userId") == c.meId() && same(r.get("toUserId"), c.p("toUserId")) && today(r)) {
                    return env(FAILED, "今天已经赞过了", null);
                }
            }
            return ok(output(add(c, "usergreate", ""), c.me));
        });
        // The cities a user reached (userPlace records) of the userId asked for, oldest first, each with its place
        // name and the distance from the one before.
        Handler places = c -> {
            JSONObject u = user(c.p("userId"));
            long owner = u != null ? u.getLongValue("id") : c.meId();
            JSONArray out = new JSONArray();
            JSONObject prev = null;
            for (JSONObject r : table("userPlace")) {
                if (r.getLongValue("userId") == owner) {
                    JSONObject o = output(r, c.me);
                    String name = r.getString("city") != null ? r.getString("city") : r.getString("place");
                    for (JSONObject city : name == null ? cities() : new ArrayList<JSONObject>()) {
                        name = same(city.get("postCode"), r.get("postCode")) ? city.getString("city") : name;
                    }
                    o.put("place", name);
                    o.put("city", name);
                    o.putIfAbsent("type", 0);
                    o.put("totalMileage", String.valueOf(prev == null ? 0 : km(prev, r)));
                    o.put("monthDay", new java.text.SimpleDateFormat("MM.dd", Locale.ROOT)
                            .format(new java.util.Date(r.getLongValue("createTime"))));
                    out.add(o);
                    prev = r;
                }
            }
            return ok(out);
        };
        handlers.put("v2/userPlace/queryUserPlaceListV2", places);
        handlers.put("v2/userPlace/userPlaceList", places);
        // The visits to a user's page on one day (createDate, yyyy-MM-dd): each visitor's latest that day, newest
        // first, ten a page after the updateDate cursor.
        handlers.put("userInfo/quereyUserVistroListByUserIdAndDate", c -> {
            JSONObject u = user(c.p("userId"));
            long owner = u != null ? u.getLongValue("id") : c.meId();
            long cursor = parseLong(c.p("updateDate"));
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            JSONArray list = new JSONArray();
            Set<Long> seen = new HashSet<>();
            List<JSONObject> visits = new ArrayList<>(table("_visit"));
            Collections.reverse(visits);
            for (JSONObject v : visits) {
                JSONObject visitor = users.get(v.getLongValue("userId"));
                long at = v.getLongValue("createTime");
                if (v.getLongValue("visitedId") == owner && visitor != null && day.format(new java.util.Date(at))
                        .equals(c.p("createDate")) && seen.add(visitor.getLongValue("id")) && (cursor <= 0 || at < cursor)
                        && list.size() < 10) {
                    JSONObject o = userView(visitor, c.me);
                    o.put("createTime", c.p("createDate"));
                    o.put("updateTime", at);
                    list.add(o);
                }
            }
            return ok(list);
        });
        // A user's latest profession (insertPosition) or celebrity (insertCelebrityPosition) certification.
        for (String kind : new String[]{"Position", "CelebrityPosition"}) {
            handlers.put("certification/query" + kind + "NoTime", c -> {
                JSONObject u = user(c.p("userId"));
                long owner = u != null ? u.getLongValue("id") : c.meId();
                JSONObject found = null;
                for (JSONObject r : table("certification")) {
                    found = r.getLongValue("userId") == owner && kind.equalsIgnoreCase(r.getString("_kind")) ? r : found;
                }
                return found == null ? env(NO_USER, "记录不存在", null) : ok(output(found, c.me));
            });
        }
        // A profession or celebrity certification sent again: the user's latest of that kind takes what was
        // sent (a first one is stored as new).
        for (String[] kind : new String[][]{{"updatePositionAttestation", "position"},
                {"updateCelebrityPositionNoTime", "celebrityposition"}}) {
            handlers.put("certification/" + kind[0], c -> {
                if (c.me == null) {
                    return env(NO_USER, "无此用户", null);
                }
                JSONObject found = null;
                for (JSONObject r : table("certification")) {
                    found = r.getLongValue("userId") == c.meId() && kind[1].equals(r.getString("_kind")) ? r : found;
                }
                if (found == null) {
                    return ok(output(add(c, "certification", kind[1]), c.me));
                }
                for (Map.Entry<String, String> e : c.m.params.entrySet()) {
                    if (!META.contains(e.getKey()) && !e.getKey().equals("id") && !e.getKey().equals("userId")) {
                        found.put(e.getKey(), e.getValue());
                    }
                }
                for (Map.Entry<String, HttpMessage.Part> f : c.m.files.entrySet()) {
                    found.put(f.getKey(), storeFile(f.getValue(), null));
                }
                found.put("updateTime", now());
                return ok(output(found, c.me));
            });
        }
        // Careers: the industries with their jobs (careers.json); the user's choice stored by job id.
        handlers.put("v2/career/queryUserCareer", c -> ok(catalogue("careers.json")));
        handlers.put("v2/userInfo/updateUserCareer", c -> {
            for (Object industry : c.me == null ? new JSONArray() : catalogue("careers.json")) {
                for (Object job : ((JSONObject) industry).getJSONArray("items")) {
                    if (same(((JSONObject) job).get("id"), c.p("careerId"))) {
                        c.me.put("careerId", ((JSONObject) job).getLongValue("id"));
                        c.me.put("career", ((JSONObject) job).getString("name"));
                        c.me.put("updateTime", now());
                        return ok(c.me.getString("career"));
                    }
                }
            }
            return env(BAD_PARAMS, "参数错误", null);
        });
        // The black list, no-disturb list and shielded chats share the family: a query names its kind even before
        // any was stored.
        kinds.put("byblockofuser", new HashSet<>(Arrays.asList("blackuser", "blockuser", "stopchat")));
        handlers.put("v2/userInfo/queryUserList", c -> {
            String q = c.p("content", "keyword", "nickName");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : users.values()) {
                if (u.getLongValue("id") == c.meId()) {
                    continue;
                }
                if (q == null || u.getString("nickName").contains(q) || q.equals(u.getString("phone"))
                        || q.equals(u.getString("systemAccount"))) {
                    found.add(userView(u, c.me));
                }
            }
            Collections.reverse(found);
            return page(c, found);
        });
        handlers.put("userInfo/queryUserInfoChatSet", c -> {
            long me = c.me != null ? c.meId() : parseLong(c.p("currentUserId"));
            long other = parseLong(c.p("otherUserId"));
            JSONObject r = new JSONObject(true);
            if (users.get(other) != null) {
                // the other user as the chat screen and its settings show them
                r.putAll(userView(users.get(other), users.get(me)));
            }
            // The app reads 0 as "I follow them" and "they follow me", 1 as not.
            r.put("isFriendRelation", follows(me, other) ? 0 : 1);
            r.put("isOtherFriendRelation", follows(other, me) ? 0 : 1);
            // The app reads 1 as "chat open" and anything else as "blocked by me".
            r.put("isStopChat", hasKind("byBlockOfUser", "stopchat", me, other) ? 0 : 1);
            r.put("isBlack", blacklisted(me, other) ? 1 : 0);
            r.put("isOtherBlack", blacklisted(other, me) ? 1 : 0);
            return ok(r);
        });
    }

    private boolean hasKind(String tableName, String kind, long owner, long other) {
        for (JSONObject r : table(tableName)) {
            if (kind.equals(r.getString("_kind")) && r.getLongValue("userId") == owner && same(r.get("otherUserId"), other)) {
                return true;
            }
        }
        return false;
    }

    /** The links of the box (boxId) of the userId asked for (else the caller): {boxId, albumId, updateTime} each. */
    private JSONArray boxLinks(Ctx c, Object boxId) {
        JSONArray out = new JSONArray();
        for (JSONObject r : ownKind(c, "cloudalbum", "imgtobox")) {
            for (Object id : same(r.get("boxId"), boxId) && r.getJSONArray("cloudIds") != null ? r.getJSONArray("cloudIds") : new JSONArray()) {
                JSONObject link = new JSONObject(true);
                link.put("boxId", r.get("boxId"));
                link.put("albumId", id);
                link.put("updateTime", r.get("updateTime"));
                out.add(link);
            }
        }
        return out;
    }

    /** The records of one kind of a family of the userId asked for (else the caller), newest first, as clients see them. */
    private List<JSONObject> ownKind(Ctx c, String family, String kind) {
        JSONObject u = user(c.p("userId"));
        long owner = u != null ? u.getLongValue("id") : c.meId();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : sorted(table(family))) {
            if (r.getLongValue("userId") == owner && kind.equals(r.getString("_kind"))) {
                out.add(output(r, c.me));
            }
        }
        return out;
    }

    private final Map<String, JSONArray> catalogues = new HashMap<>();

    /**
     * A catalogue a real server keeps (stubs/server/src/main/resources/name), with the pictures it names from the
     * app's src/main/assets/gif on the file host; none when run away from the project's folder.
     */
    private JSONArray catalogue(String name) {
        if (!catalogues.containsKey(name)) {
            catalogues.put(name, new JSONArray());
            try {
                java.nio.file.Path dir = java.nio.file.Paths.get("stubs/server/src/main/resources");
                catalogues.put(name, JSON.parseArray(new String(java.nio.file.Files.readAllBytes(dir.resolve(name)),
                        StandardCharsets.UTF_8)));
                for (Object o : catalogues.get(name)) {
                    for (String k : new String[]{"img", "url", "fullUrl"}) {
                        java.nio.file.Path f = java.nio.file.Paths.get("src/main/assets/gif", String.valueOf(((JSONObject) o).get(k)));
                        if (java.nio.file.Files.isRegularFile(f)) {
                            files.put(f.getFileName().toString(), java.nio.file.Files.readAllBytes(f));
                            fileTypes.put(f.getFileName().toString(), "image/gif");
                        }
                    }
                }
            } catch (java.io.IOException e) {
                System.out.println("[stub-server] no catalogue " + name + ": " + e);
            }
        }
        return catalogues.get(name);
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ follows and friends

    private JSONObject relationResult(long me, JSONObject other) {
        JSONObject r = new JSONObject(true);
        long id = other.getLongValue("id");
        r.put("isFriendRelation", isFriend(me, id) ? 1 : 0);
        r.put("state", follows(me, id) ? 1 : 0);
        r.put("nickName", other.getString("nickName"));
        r.put("headIcon", other.getString("headIcon"));
        r.put("sex", other.getString("sex"));
        return r;
    }

    private void registerRelations() {
        Handler follow = c -> {
            JSONObject other = user(c.p("friendId"));
            if (c.me == null || other == null) {
                return env(NO_USER, "无此用户", null);
            }
            follow(c.meId(), other.getLongValue("id"));
            if (c.action.equals("applyFriend")) {
                JSONObject a = new JSONObject(true);
                a.put("id", nextId());
                a.put("userId", c.meId());
                a.put("friendId", other.getLongValue("id"));
                a.put("type", c.p("type"));
                a.put("updateTime", now());
                table("_apply").add(a);
                if (im != null) {
                    // The one applied to hears of it as a friend-application notice (msgType 180)
                    // naming the applicant.
                    JSONObject ext = new JSONObject(true);
                    ext.put("msgType", 180);
                    ext.put("id", c.meId());
                    ext.put("content", c.p("content") != null ? c.p("content") : "请求添加你为好友");
                    im.notice(other.getLongValue("id"), c.meId(), ext);
                }
            }
            return ok(relationResult(c.meId(), other));
        };
        handlers.put("friendRelation/insertFriendRelation", follow);
        handlers.put("v2/friend/applyFriend", follow);
        handlers.put("applyActivity/applyJoinActivity", c -> {
            // kept as any add (a second application by the same user refused, 20010); the invite's
            // creator hears of it as an application notice (msgType 40)
            if (applied(c.p("activityId"), c.meId())) {
                return env(20010, "重复报名", null);
            }
            JSONObject r = generic(c);
            JSONObject invite = activity(c.p("activityId"));
            if (r.getIntValue("resultCode") == OK && invite != null && im != null) {
                JSONObject ext = new JSONObject(true);
                ext.put("msgType", 40);
                ext.put("id", invite.getLongValue("id"));
                ext.put("content", "报名了你的邀约：" + invite.getString("topic"));
                im.notice(invite.getLongValue("userId"), c.meId(), ext);
            }
            return r;
        });
        // The applicants of an invite, newest first, before the currentTime cursor (the Down list: from the newest),
        // each with the application's state as status (0 waiting, 1 let in).
        Handler applicants = c -> {
            long cursor = parseLong(c.p("currentTime"));
            JSONArray list = new JSONArray();
            int total = 0;
            for (JSONObject a : sorted(table("applyActivity"))) {
                JSONObject applicant = users.get(a.getLongValue("userId"));
                if (same(a.get("activityId"), c.p("activityId")) && applicant != null) {
                    total++;
                    if (cursor <= 0 || a.getLongValue("createTime") < cursor) {
                        JSONObject o = userView(applicant, c.me);
                        o.put("time", String.valueOf(a.getLongValue("createTime")));
                        o.put("createTime", a.getLongValue("createTime"));
                        o.put("status", a.getString("state") == null ? "0" : a.getString("state"));
                        list.add(o);
                    }
                }
            }
            JSONObject env = ok(list);
            env.put("totalNum", total);
            return env;
        };
        handlers.put("activity/queryGreatPeopleByActivityId", applicants);
        handlers.put("activity/queryGreatPeopleDownByActivityId", applicants);
        // An invite's comments (comments/insertActivityComments), newest first, a page before the currentTime cursor
        // (the createTime of the last one held, as yyyy-MM-dd HH:mm:ss), with whom each answers as commentOnNickName,
        // and all of the invite's comments counted as totalNum.
        Handler inviteComments = c -> {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            long cursor;
            try {
                cursor = c.p("currentTime") == null ? 0 : f.parse(c.p("currentTime")).getTime();
            } catch (java.text.ParseException e) {
                return env(BAD_PARAMS, "currentTime", null);
            }
            List<JSONObject> out = new ArrayList<>();
            int total = 0;
            for (JSONObject cm : sorted(table("comments"))) {
                total += same(cm.get("activityId"), c.p("activityId")) ? 1 : 0;
                if (same(cm.get("activityId"), c.p("activityId")) && (cursor <= 0 || cm.getLongValue("createTime") < cursor)) {
                    JSONObject o = output(cm, c.me);
                    o.put("createTime", f.format(new java.util.Date(cm.getLongValue("createTime"))));
                    if (cm.getString("activityOnNickName") != null) {
                        o.put("commentOnNickName", cm.getString("activityOnNickName"));
                    }
                    out.add(o);
                }
            }
            JSONObject env = page(c, out);
            env.put("totalNum", total);
            return env;
        };
        handlers.put("activity/queryAllCommentsByActivityId", inviteComments);
        handlers.put("activity/queryAllCommentsDownByActivityId", inviteComments);
        // An invite with the asker's states as its page reads them (applyState 1 may apply, 0 has;
        // collectState 0 collected, 1 not) and its comment count as totalNum.
        handlers.put("activity/queryActivityInfoById", c -> {
            JSONObject invite = activity(c.p("activityId", "id"));
            if (invite == null) {
                return env(BAD_PARAMS, "邀约已删除", null);
            }
            JSONObject o = output(invite, c.me);
            o.put("applyState", applied(c.p("activityId", "id"), c.meId()) ? "0" : "1");
            o.put("collectState", o.getIntValue("collectState") == 1 ? "0" : "1");
            int comments = 0;
            for (JSONObject cm : table("comments")) {
                comments += same(cm.get("activityId"), invite.get("id")) ? 1 : 0;
            }
            JSONObject env = ok(o);
            env.put("totalNum", comments);
            return env;
        });
        handlers.put("applyActivity/queryApplyActivity", c -> {
            // applications to the asker's invites (or to the one named), newest first: apId the
            // invite, id the applicant, isExpire once the invite has begun
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : sorted(table("applyActivity"))) {
                JSONObject invite = activity(a.getString("activityId"));
                JSONObject applicant = users.get(a.getLongValue("userId"));
                if (invite != null && applicant != null && invite.getLongValue("userId") == c.meId()
                        && (c.p("activityId") == null || same(a.get("activityId"), c.p("activityId")))) {
                    JSONObject o = userView(applicant, c.me);
                    o.put("topic", invite.getString("topic"));
                    o.put("apId", invite.getLongValue("id"));
                    o.put("state", a.getString("state") == null ? "0" : a.getString("state"));
                    o.put("createTime", a.getLongValue("createTime"));
                    o.put("updateTime", a.getLongValue("updateTime"));
                    o.put("isExpire", String.valueOf(invite.getString("beginTime") != null
                            && invite.getString("beginTime").compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())) < 0));
                    out.add(o);
                }
            }
            return page(c, out);
        });
        handlers.put("applyActivity/updateApplyActivityState", c -> {
            // the invite's creator lets an applicant in (state 1, told so) or turns the application down (2: removed)
            JSONObject invite = activity(c.p("activityId"));
            for (Iterator<JSONObject> it = table("applyActivity").iterator(); it.hasNext(); ) {
                JSONObject a = it.next();
                if (invite != null && invite.getLongValue("userId") == c.meId()
                        && same(a.get("activityId"), c.p("activityId")) && same(a.get("userId"), c.p("userId"))) {
                    if ("2".equals(c.p("state"))) {
                        it.remove();
                    } else {
                        a.put("state", c.p("state"));
                        a.put("updateTime", now());
                    }
                    if ("1".equals(c.p("state")) && im != null) {
                        // the applicant hears of it as an invite notice (msgType 31)
                        JSONObject ext = new JSONObject(true);
                        ext.put("msgType", 31);
                        ext.put("id", invite.getLongValue("id"));
                        ext.put("content", "邀请你参加：" + invite.getString("topic"));
                        im.notice(a.getLongValue("userId"), c.meId(), ext);
                    }
                    return ok(null);
                }
            }
            return env(11111, "你操作的数据已不存在", null);
        });
        handlers.put("friendRelation/insertManyFriend", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            int n = 0;
            String ids = c.p("friendIds", "friendId", "userIds", "ids");
            for (String id : ids == null ? new String[0] : ids.replaceAll("[\\[\\]\" ]", "").split(",")) {
                if (user(id) != null) {
                    follow(c.meId(), parseLong(id));
                    n++;
                }
            }
            JSONObject r = new JSONObject();
            r.put("count", n);
            return ok(r);
        });
        handlers.put("v2/friend/valiateFriend", c -> {
            JSONObject other = user(c.p("id"));
            if (c.me == null || other == null) {
                return env(NO_USER, "无此用户", null);
            }
            long o = other.getLongValue("id");
            for (Iterator<JSONObject> it = table("_apply").iterator(); it.hasNext(); ) {
                JSONObject a = it.next();
                if (a.getLongValue("userId") == o && a.getLongValue("friendId") == c.meId()) {
                    it.remove();
                }
            }
            if ("1".equals(c.p("code"))) {
                follow(c.meId(), o);
            }
            return ok(relationResult(c.meId(), other));
        });
        handlers.put("v2/friend/queryFriendApplay", c -> {
            // {"id": friendId} when that user's request to me waits, else {"id": 0}
            JSONObject r = new JSONObject();
            r.put("id", 0);
            for (JSONObject a : table("_apply")) {
                if (a.getLongValue("friendId") == c.meId() && a.getLongValue("userId") == parseLong(c.p("friendId"))) {
                    r.put("id", a.getLongValue("userId"));
                }
            }
            return ok(r);
        });
        handlers.put("friendRelation/cancelFriendRelation", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject r = new JSONObject(true);
            r.put("count", unfollow(c.meId(), parseLong(c.p("friendId"))));
            r.put("isFriendRelation", 0);
            return ok(r);
        });
        handlers.put("friendRelation/queryFriend", c -> {
            long a = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            JSONArray out = new JSONArray();
            for (JSONObject f : followList(a, true, c.me)) {
                if (follows(f.getLongValue("id"), a)) {
                    JSONObject rel = new JSONObject(true);
                    rel.put("userid", f.getLongValue("id"));
                    rel.put("friendId", f.getLongValue("id"));
                    rel.put("friendid", f.getLongValue("id"));
                    rel.put("userId", a);
                    rel.put("updateTime", f.getLongValue("updateTime"));
                    JSONObject item = new JSONObject(true);
                    item.put("friendRelationVo", rel);
                    item.put("userInfoVo", f);
                    out.add(item);
                }
            }
            return ok(out);
        });
        handlers.put("friendRelation/queryIsOrNoFriendS", c -> {
            JSONObject other = user(c.p("friendId"));
            if (other == null) {
                return env(NO_USER, "无此用户", null);
            }
            long me = c.me != null ? c.meId() : parseLong(c.p("userId"));
            return ok(relationResult(me, other));
        });
        handlers.put("friendRelation/updateNickNameRemark", c -> {
            long friend = parseLong(c.p("friendId"));
            if (c.me == null || user(friend) == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject found = null;
            for (JSONObject r : table("_remark")) {
                if (r.getLongValue("userId") == c.meId() && r.getLongValue("friendId") == friend) {
                    found = r;
                }
            }
            if (found == null) {
                found = new JSONObject(true);
                found.put("id", nextId());
                found.put("userId", c.meId());
                found.put("friendId", friend);
                table("_remark").add(found);
            }
            found.put("nickNameRemark", c.m.params.get("nickNameRemark"));
            found.put("updateTime", now());
            return ok(null);
        });
        handlers.put("friendRelation/queryNickNameRemark", c -> {
            long me = c.me != null ? c.meId() : parseLong(c.p("userId"));
            JSONArray data = new JSONArray();
            for (JSONObject r : table("_remark")) {
                if (r.getLongValue("userId") == me) {
                    JSONObject o = new JSONObject(true);
                    o.put("userid", r.getLongValue("friendId"));
                    o.put("nickNameRemark", r.getString("nickNameRemark"));
                    data.add(o);
                }
            }
            JSONObject res = new JSONObject();
            res.put("data", data);
            return ok(res);
        });
        Handler attention = c -> {
            long a = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            boolean following = c.action.contains("Attention") || c.action.contains("Follow");
            return page(c, followList(a, following, c.me));
        };
        handlers.put("userAttention/queryAllUserAttentionByUserId", attention);
        handlers.put("userAttention/queryAllUserFansByUserId", attention);
        // The contacts header: how many the user follows (followInterestCount) and its fans, with the user.
        handlers.put("userAttention/queryUserRemarkByUserId", c -> {
            JSONObject u = c.p("userId") != null ? user(c.p("userId")) : c.me;
            if (u == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject v = userView(u, c.me);
            v.put("followInterestCount", v.getIntValue("followCount"));
            return ok(v);
        });
        handlers.put("v2/friend/queryFollowList", attention);
        handlers.put("v2/friend/queryFansList", attention);
    }

    // ------------------------------------------------------------------ likes, collects, groups

    /** The user's coins less the magic face's price (magic_faces.json), taken when take and they suffice. */
    synchronized int payFace(long userId, int faceId, boolean take) {
        int price = 0;
        for (Object f : catalogue("magic_faces.json")) {
            price = ((JSONObject) f).getIntValue("id") == faceId ? ((JSONObject) f).getIntValue("price") : price;
        }
        int left = users.get(userId).getIntValue("coins") - price;
        if (take && left >= 0) {
            users.get(userId).put("coins", left);
        }
        return left;
    }

    private void registerContent() {
        // The friends' feed (the "关注" tab): the viewer's own dynamics and those of the users the
        // viewer follows, newest first.
        handlers.put("v2/dynamic/queryFriendDynamic", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : sorted(table("dynamic"))) {
                long author = r.getLongValue("userId");
                if (c.me != null && (author == c.meId() || follows(c.meId(), author))) {
                    out.add(output(r, c.me));
                }
            }
            return page(c, out);
        });
        // The city invite list's states, one entry per invite named (activityId, comma-separated) as result.activityList:
        // likes, comments and applications of each, the asker's like (1) and, as the invite's page reads them, its
        // favourite (collectState 0 kept, 1 not) and application (applyState 0 applied, 1 may apply); state Y once deleted.
        // The list reads whether a next page follows from it (expand).
        handlers.put("dynamic/queryGreatAndCommentByDynamicId", c -> {
            JSONObject u = user(c.p("userId"));
            JSONObject viewer = u != null ? u : c.me;
            long me = viewer == null ? 0 : viewer.getLongValue("id");
            JSONArray list = new JSONArray();
            for (String id : c.p("activityId") == null ? new String[0] : c.p("activityId").split(",")) {
                JSONObject invite = activity(id.trim());
                JSONObject o = new JSONObject(true);
                o.put("dynamicId", id.trim());
                int joins = 0;
                for (JSONObject a : table("applyActivity")) {
                    joins += same(a.get("activityId"), id.trim()) ? 1 : 0;
                }
                int comments = 0;
                for (JSONObject cm : table("comments")) {
                    comments += same(cm.get("activityId"), id.trim()) ? 1 : 0;
                }
                JSONObject counts = invite == null ? null : output(invite, viewer);
                o.put("greatNumber", counts == null ? 0 : counts.getIntValue("greatNumber"));
                o.put("commentsNumber", comments);
                o.put("joinNumber", joins);
                o.put("state", invite == null ? "Y" : "N");
                o.put("greateState", counts == null ? "0" : counts.getString("greatState"));
                o.put("collectState", counts != null && counts.getIntValue("collectState") == 1 ? "0" : "1");
                o.put("applyState", applied(id.trim(), me) ? "0" : "1");
                list.add(o);
            }
            JSONObject r = new JSONObject(true);
            r.put("activityList", list);
            // expand 1: the city of the last one named has older invites, a next page
            JSONObject last = list.isEmpty() ? null : activity(list.getJSONObject(list.size() - 1).getString("dynamicId"));
            boolean more = false;
            for (JSONObject a : last == null ? new ArrayList<JSONObject>() : table("activity")) {
                more |= same(a.get("postCode"), last.get("postCode")) && a.getLongValue("updateTime") < last.getLongValue("updateTime");
            }
            JSONObject env = ok(r);
            env.put("expand", more ? "1" : "0");
            return env;
        });
        // A profile's dynamics: how many the user posted, and the first picture of the newest six that have one (as
        // img: uri, type the dynamic's, 12 a video; and joined as image, as the older profile reads them).
        handlers.put("v2/dynamic/queryMyselfDynamicCountAndImage", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            int count = 0;
            JSONArray img = new JSONArray();
            List<String> uris = new ArrayList<>();
            for (JSONObject d : sorted(table("dynamic"))) {
                if (d.getLongValue("userId") == uid) {
                    count++;
                    String pics = d.getString("imageCollection");
                    if (pics != null && !pics.isEmpty() && img.size() < 6) {
                        JSONObject i = new JSONObject(true);
                        i.put("type", d.getIntValue("dynamicType"));
                        i.put("uri", pics.split(",")[0]);
                        img.add(i);
                        uris.add(pics.split(",")[0]);
                    }
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("count", count);
            r.put("image", String.join(",", uris));
            r.put("img", img);
            return ok(r);
        });
        // The airline page's dynamics (posted there as dynamicType 5), newest first, a page before the currentTime
        // cursor (the createTime of the last one held).
        Handler airline = c -> {
            long cursor = parseLong(c.p("currentTime"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : sorted(table("dynamic"))) {
                if (same(d.get("dynamicType"), 5) && (cursor <= 0 || d.getLongValue("createTime") < cursor)) {
                    out.add(output(d, c.me));
                }
            }
            return page(c, out);
        };
        handlers.put("dynamic/queryAirlineDynamicList", airline);
        handlers.put("dynamic/queryAirlineDynamicListDown", airline);
        // A city's picture (as the operators stored the city, v2/city/addCity), the post screen's background.
        handlers.put("v2/dynamic/queryCityImage", c -> {
            JSONObject r = new JSONObject(true);
            for (JSONObject city : table("city")) {
                if (same(city.get("postCode"), c.p("postCode"))) {
                    r.put("img", city.getString("img"));
                }
            }
            return ok(r);
        });
        // A city's dynamics that have pictures (posted there: postCode or currentPostCode), newest first: the city
        // page's strip takes the newest four, its map all.
        Handler cityImages = c -> {
            JSONArray list = new JSONArray();
            for (JSONObject d : sorted(table("dynamic"))) {
                boolean here = same(d.get("postCode"), c.p("postCode")) || same(d.get("currentPostCode"), c.p("postCode"));
                if (here && d.getString("imageCollection") != null && !d.getString("imageCollection").isEmpty()
                        && (c.action.equals("queryFollowCityImage") || list.size() < 4)) {
                    list.add(output(d, c.me));
                }
            }
            return ok(list);
        };
        handlers.put("v2/dynamic/queryFollowCityImage", cityImages);
        handlers.put("v2/dynamic/queryFourFollowCityImage", cityImages);
        // How often each picture of a dynamic was viewed (the photo browser's counts): kept apart from the dynamics.
        handlers.put("v2/dynamic/batchInsertDynamicImage", c -> ok(output(add(c, "dynamicImage", ""), c.me)));
        handlers.put("v2/greate/insertGreateInfo", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            long author = parseLong(c.p("dynamicUserId", "otherUserId"));
            if (author != 0 && blacklisted(author, c.meId())) {
                return env(BLACKLISTED, "你不能对该用户进行点赞", null);
            }
            String target = c.p("dynamicId", "activityId", "photoId", "id");
            JSONObject r = toggle(c, "greate", "dynamicId", target);
            return ok(r);
        });
        // A dynamic's likers and its comments (dynamicId), newest first, before the currentTime cursor (the last row's
        // updateTime).
        for (String kind : new String[]{"greate", "comments"}) {
            handlers.put(kind.equals("greate") ? "v2/greate/queryGreatPeopleByDynamicId" : "comments/queryAllCommentsDownByDynamicId", c -> {
                long cursor = parseLong(c.p("currentTime"));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : sorted(table(kind))) {
                    if (same(r.get("dynamicId"), c.p("dynamicId")) && (cursor <= 0 || r.getLongValue("updateTime") < cursor)) {
                        out.add(output(r, c.me));
                    }
                }
                return page(c, out);
            });
        }
        // A dynamic (id) as its detail reads it: with the first page of its comments, newest first (clist), its
        // likers (glist) and whether the reader follows its author (isFollow).
        handlers.put("v2/dynamic/queryDynamicInfoById", c -> {
            JSONObject env = query(c);
            JSONObject d = env.getJSONObject("result");
            if (d != null) {
                JSONArray comments = new JSONArray();
                JSONArray likers = new JSONArray();
                for (JSONObject r : sorted(table("comments"))) {
                    if (same(r.get("dynamicId"), d.get("id")) && comments.size() < 10) {
                        comments.add(output(r, c.me));
                    }
                }
                for (JSONObject g : sorted(table("greate"))) {
                    if (same(g.get("dynamicId"), d.get("id"))) {
                        likers.add(output(g, c.me));
                    }
                }
                d.put("clist", comments);
                d.put("glist", likers);
                d.put("isFollow", d.getIntValue("followState"));
            }
            return env;
        });
        // an invite's comment (commentId) taken back by its author or by the owner of the invite (activityId)
        handlers.put("comments/deleteActivityCommentById", c -> {
            JSONObject on = activity(c.p("activityId"));
            for (JSONObject r : table("comments")) {
                if (c.me != null && same(r.get("id"), c.p("commentId")) && same(r.get("activityId"), c.p("activityId"))
                        && (r.getLongValue("userId") == c.meId() || on != null && on.getLongValue("userId") == c.meId())) {
                    table("comments").remove(r);
                    return ok(null);
                }
            }
            return env(NO_USER, "记录不存在", null);
        });
        handlers.put("collect/insertCollect", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject r = toggle(c, "collect", "activityId", c.p("activityId"));
            return r.getIntValue("state") == 1 ? ok(r) : env(NO_USER, "取消收藏", r);
        });
        // The user's favourites, newest first, each with the item it names, under the name its type is read by
        // (1 dynamic, 2 invite, 5 ride, 6 article, 7 photo set, 8 trip as the city page's, 9 journey); one since deleted is
        // marked Y (a photo set's state; a journey's delState 2, else 1).
        String[][] collected = {{"1", "dynamic", "personalDynamic"}, {"2", "activity", "activity"},
                {"5", "freeRide", "freeRide"}, {"6", "travels", "travels"}, {"7", "photogreate", "photoGraphic"},
                {"8", "mytrip", "myTrip"}, {"9", "trip", "collectTripVo"}};
        handlers.put("collect/queryCollect", c -> {
            JSONObject u = user(c.p("userId"));
            long owner = u != null ? u.getLongValue("id") : c.meId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : sorted(table("collect"))) {
                if (r.getLongValue("userId") == owner) {
                    JSONObject o = output(r, c.me);
                    o.put("collectCreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0", Locale.ROOT)
                            .format(new java.util.Date(r.getLongValue("updateTime"))));
                    for (String[] t : collected) {
                        JSONObject d = byId(t[1], r.getString("activityId"));
                        JSONObject gone = d == null ? byId(t[1] + "/deleted", r.getString("activityId")) : null;
                        if (same(r.get("type"), t[0]) && (d != null || gone != null)) {
                            JSONObject item = t[0].equals("8") ? mytripView(d != null ? d : gone, c.me) : output(d != null ? d : gone, c.me);
                            if (t[0].equals("9")) {
                                item.put("delState", d != null ? 1 : 2);
                            } else if (gone != null) {
                                item.put(t[0].equals("7") ? "state" : "delState", "Y");
                            }
                            o.put(t[2], item);
                        }
                    }
                    out.add(o);
                }
            }
            return page(c, out);
        });
        handlers.put("v2/fightgroups/insertFightGroups", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject g = add(c, "fightgroups", "");
            g.put("groupId", nextId());
            JSONArray members = new JSONArray();
            members.add(c.meId());
            g.put("members", members);
            // when each member joined
            JSONObject joined = new JSONObject();
            joined.put(String.valueOf(c.meId()), g.getLongValue("createTime"));
            g.put("_joined", joined);
            g.put("peopleNum", 1);
            return ok(output(g, c.me));
        });
        Handler membership = c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject g = group(parseLong(c.p("groupId")));
            if (g == null) {
                return env(GROUP_MISSING, "群不存在", null);
            }
            JSONArray members = g.getJSONArray("members");
            boolean in = members.contains(c.meId());
            if (c.action.startsWith("join")) {
                if (in) {
                    return env(ALREADY_IN_GROUP, "已在群中", null);
                }
                members.add(c.meId());
                g.getJSONObject("_joined").put(String.valueOf(c.meId()), now());
            } else {
                members.remove(c.meId());
            }
            g.put("peopleNum", members.size());
            g.put("updateTime", now());
            return ok(String.valueOf(g.getLongValue("groupId")));
        };
        handlers.put("v2/fightgroups/joinFightGroups", membership);
        handlers.put("v2/fightgroups/quitFightGroups", membership);
        handlers.put("v2/fightgroups/queryFightGroupsInfo", c -> {
            JSONObject g = group(parseLong(c.p("groupId")));
            if (g == null) {
                return env(GROUP_MISSING, "群不存在", null);
            }
            // the chat screens read the members as item[] (role 1: the owner), the asker's
            // do-not-disturb as settDisturb and the notices the owner may still publish today as descCount
            JSONObject v = groupView(g, c.me);
            for (Object o : v.getJSONArray("memberList")) {
                ((JSONObject) o).put("userId", ((JSONObject) o).getLongValue("id"));
                ((JSONObject) o).put("role", ((JSONObject) o).getLongValue("id") == g.getLongValue("userId") ? 1 : 0);
            }
            v.put("item", v.get("memberList"));
            v.put("settDisturb", g.containsKey("_disturb") && g.getJSONArray("_disturb").contains(c.meId()) ? 1 : 0);
            v.put("descCount", DESC_PER_DAY - descToday(g));
            return ok(v);
        });
        handlers.put("v2/fightgroups/setFightGroupsDisturb", c -> {
            JSONObject g = group(parseLong(c.p("groupId")));
            if (g == null || !g.getJSONArray("members").contains(c.meId())) {
                return env(GROUP_MISSING, "群不存在", null);
            }
            if (!g.containsKey("_disturb")) {
                g.put("_disturb", new JSONArray());
            }
            g.getJSONArray("_disturb").remove(c.meId());
            if ("1".equals(c.p("settDisturb"))) {
                g.getJSONArray("_disturb").add(c.meId());
            }
            return ok(null);
        });
        handlers.put("v2/fightgroups/updateFightGroupsDesc", c -> {
            // the owner's notice to all members (an empty one clears it); at most DESC_PER_DAY a day
            JSONObject g = null;
            for (JSONObject x : table("fightgroups")) {
                g = same(x.get("id"), c.p("id")) ? x : g;
            }
            if (g == null || g.getLongValue("userId") != c.meId()) {
                return env(FAILED, "只有组长可以发布", null);
            }
            String desc = c.p("desc");
            if (desc != null && descToday(g) >= DESC_PER_DAY) {
                return env(FAILED, "每天最多发布" + DESC_PER_DAY + "次全员提醒", null);
            }
            if (desc != null) {
                if (!g.containsKey("_descTimes")) {
                    g.put("_descTimes", new JSONArray());
                }
                g.getJSONArray("_descTimes").add(System.currentTimeMillis());
            }
            g.put("desc", desc == null ? "" : desc);
            g.put("descTime", now());
            JSONObject r = new JSONObject(true);
            r.put("time", DESC_PER_DAY - descToday(g));
            r.put("updateTime", g.getLongValue("descTime"));
            return ok(r);
        });
        handlers.put("v2/fightgroups/queryFightGroupsTravelInfo", c -> {
            // each member with the title of the trip under way, "" when none
            JSONArray out = new JSONArray();
            for (long member : groupMembers(parseLong(c.p("groupId")))) {
                String title = "";
                for (JSONObject t : trips(member)) {
                    title = title.isEmpty() && t.getIntValue("isFin") != 1 ? t.getString("title") : title;
                }
                JSONObject r = new JSONObject(true);
                r.put("userId", member);
                r.put("travelInfo", title);
                out.add(r);
            }
            return ok(out);
        });
        Handler myGroups = c -> {
            long me = c.me != null ? c.meId() : parseLong(c.p("userId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : sorted(table("fightgroups"))) {
                if (g.getJSONArray("members").contains(me)) {
                    JSONObject v = groupView(g, c.me);
                    v.put("joinTime", g.getJSONObject("_joined").getLongValue(String.valueOf(me)));
                    out.add(v);
                }
            }
            return page(c, out);
        };
        // The magic faces of the chat panel (magic_faces.json); the IM server charges them (payFace).
        handlers.put("v2/item_store/queryMagicFace", c -> ok(catalogue("magic_faces.json")));
        handlers.put("v2/msg/getStrangerMsgConfig", c -> {
            JSONObject r = new JSONObject(true);
            r.put("count", STRANGER_MSG_LIMIT);
            return ok(r);
        });
        handlers.put("landgrabordigtrap/myCoins", c -> {
            JSONObject u = c.me != null ? c.me : user(c.p("userId"));
            if (u == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject r = new JSONObject(true);
            r.put("coins", u.getIntValue("coins"));
            return ok(r);
        });
        handlers.put("v2/fightgroups/queryFightGroupsMyList", myGroups);
        handlers.put("v2/fightgroups/queryFightGroupsMyAllList", myGroups);
        Handler groups = c -> {
            // newest, nearby, active, recommended and per-type lists: every group (of the type asked)
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : sorted(table("fightgroups"))) {
                if (c.p("type") == null || same(g.get("type"), c.p("type"))) {
                    out.add(groupView(g, c.me));
                }
            }
            return page(c, out);
        };
        for (String list : new String[]{"New", "Nearby", "Active", "Recommend", "Type"}) {
            handlers.put("v2/fightgroups/queryFightGroups" + list + "List", groups);
        }
    }

    /** Notices a group's owner may publish a day (v2/fightgroups/updateFightGroupsDesc). */
    private static final int DESC_PER_DAY = 3;

    /** How many notices g's owner published today. */
    private static int descToday(JSONObject g) {
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        int n = 0;
        for (Object t : g.containsKey("_descTimes") ? g.getJSONArray("_descTimes") : new JSONArray()) {
            n += Long.parseLong(String.valueOf(t)) >= dayStart ? 1 : 0;
        }
        return n;
    }

    private JSONObject groupView(JSONObject g, JSONObject viewer) {
        JSONObject v = output(g, viewer);
        JSONArray list = new JSONArray();
        for (Object id : g.getJSONArray("members")) {
            JSONObject u = users.get(Long.valueOf(String.valueOf(id)));
            if (u != null) {
                list.add(userView(u, viewer));
            }
        }
        v.put("memberList", list);
        v.put("peopleNum", list.size());
        // the app reads isJoin 0 as "joined" and any other value as "not joined"
        v.put("isJoin", viewer != null && g.getJSONArray("members").contains(viewer.getLongValue("id")) ? 0 : 1);
        return v;
    }

    /** Adds the current user's mark on target in tableName, or takes it away when it is there. */
    private JSONObject toggle(Ctx c, String tableName, String targetField, String target) {
        List<JSONObject> t = table(tableName);
        int removed = 0;
        for (Iterator<JSONObject> it = t.iterator(); it.hasNext(); ) {
            JSONObject r = it.next();
            if (r.getLongValue("userId") == c.meId() && same(r.get(targetField), target)
                    && (c.p("type") == null || same(r.get("type"), c.p("type")))) {
                it.remove();
                removed++;
            }
        }
        JSONObject r = new JSONObject(true);
        if (removed == 0) {
            JSONObject rec = add(c, tableName, "");
            rec.put(targetField, target);
            r.put("id", rec.getLongValue("id"));
        }
        r.put("state", removed == 0 ? 1 : 0);
        int count = 0;
        for (JSONObject x : t) {
            if (same(x.get(targetField), target)) {
                count++;
            }
        }
        r.put("count", count);
        return r;
    }

    // ------------------------------------------------------------------ uploads

    // ------------------------------------------------------------------ together posts (aboutwithv2)

    /** Loves and leave messages a user may send a day (queryAboutWithresidueCount types 2 and 1). */
    private static final int TOGETHER_DAILY = 5;

    /** The user's newest post that is neither interrupted nor deleted, or null. */
    private JSONObject ongoingPost(long userId) {
        List<JSONObject> posts = table("aboutwithv2:post");
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject p = posts.get(i);
            if (p.getLongValue("userId") == userId && !"1".equals(p.getString("interruption"))) {
                return p;
            }
        }
        return null;
    }

    private JSONObject love(long from, long to) {
        for (JSONObject l : table("aboutwithv2:love")) {
            if (l.getLongValue("userId") == from && l.getLongValue("otherUserId") == to) {
                return l;
            }
        }
        return null;
    }

    private int sentToday(String table, long userId) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        int n = 0;
        for (JSONObject r : table(table)) {
            if (r.getLongValue("userId") == userId && r.getLongValue("createTime") >= day.getTimeInMillis()) {
                n++;
            }
        }
        return n;
    }

    /** The tag names the user saved with user/mytag/updateMy. */
    private JSONArray tagsOf(long userId) {
        JSONArray out = new JSONArray();
        for (JSONObject r : table("user/mytag")) {
            Object tags = r.getLongValue("userId") == userId ? r.get("tags") : null;
            if (tags instanceof JSONArray) {
                for (Object t : (JSONArray) tags) {
                    if (t instanceof JSONObject && ((JSONObject) t).getString("tag") != null) {
                        out.add(((JSONObject) t).getString("tag"));
                    }
                }
            }
        }
        return out;
    }

    /** One of my posts with how many want to go with me on it and how many matched. */
    private JSONObject myPostView(JSONObject post, JSONObject viewer) {
        JSONObject o = togetherView(post, viewer);
        int want = 0;
        int matched = 0;
        for (JSONObject l : table("aboutwithv2:love")) {
            if (same(l.get("aboutWithId"), post.get("id"))) {
                want++;
                if (love(post.getLongValue("userId"), l.getLongValue("userId")) != null) {
                    matched++;
                }
            }
        }
        o.put("wantGoWithNum", want);
        o.put("goWithNum", matched);
        return o;
    }

    /** 1: a loves b's trip, 2: b loves a's, 3: both, 4: only messages between them. */
    private int pairState(long a, long b) {
        boolean asked = love(a, b) != null;
        boolean askedBack = love(b, a) != null;
        return asked && askedBack ? 3 : asked ? 1 : askedBack ? 2 : 4;
    }

    /** A post as the list and card screens read it: owner's card fields and picture wall, the viewer's love state. */
    private JSONObject togetherView(JSONObject post, JSONObject viewer) {
        JSONObject o = output(post, viewer);
        JSONObject owner = users.get(post.getLongValue("userId"));
        long me = viewer == null ? 0 : viewer.getLongValue("id");
        if (owner != null) {
            o.put("nickname", owner.getString("nickName"));
            o.put("sign", owner.getString("sign"));
            o.put("celebrityMedal", owner.getIntValue("celebrityMedal"));
            o.put("myTags", tagsOf(owner.getLongValue("id")));
        }
        boolean asked = love(me, post.getLongValue("userId")) != null;
        boolean askedBack = love(post.getLongValue("userId"), me) != null;
        o.put("showState", asked && askedBack ? 3 : asked ? 1 : askedBack ? 2 : 0);
        JSONObject mine = ongoingPost(me);
        o.put("otherAboutWithId", mine == null ? 0 : mine.getLongValue("id"));
        JSONArray walls = owner == null ? null : owner.getJSONArray("walls");
        o.put("walls", walls == null ? new JSONArray() : walls);
        return o;
    }

    private void registerTogether() {
        // The tag pickers (subcategory n = tags<n>): updateMy replaces the user's tags of the
        // subcategories sent; official2 gives each subcategory's tags the user saved.
        handlers.put("v2/user/mytag/updateMy", c -> {
            if (c.me == null || c.m.json == null) {
                return env(c.me == null ? NO_USER : BAD_PARAMS, c.me == null ? "无此用户" : "参数错误", null);
            }
            JSONObject rec = null;
            for (JSONObject r : table("user/mytag")) {
                rec = r.getLongValue("userId") == c.meId() ? r : rec;
            }
            if (rec == null) {
                rec = new JSONObject(true);
                rec.put("userId", c.meId());
                rec.put("tags", new JSONArray());
                table("user/mytag").add(rec);
            }
            JSONArray sent = c.m.json.getJSONArray("subcategory");
            JSONArray tags = new JSONArray();
            for (Object t : rec.getJSONArray("tags")) {
                if (sent == null || !sent.contains(((JSONObject) t).getInteger("subcategory"))) {
                    tags.add(t);
                }
            }
            tags.addAll(c.m.json.getJSONArray("tags") == null ? new JSONArray() : c.m.json.getJSONArray("tags"));
            rec.put("tags", tags);
            JSONObject r = new JSONObject(true);
            r.put("success", true);
            r.put("badTags", new JSONArray());
            return ok(r);
        });
        handlers.put("v2/user/mytag/official2", c -> {
            long user = parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId();
            JSONObject r = new JSONObject(true);
            for (int n = 0; n <= 8; n++) {
                r.put("tags" + n, new JSONArray());
            }
            for (JSONObject rec : table("user/mytag")) {
                if (rec.getLongValue("userId") == user && rec.get("tags") instanceof JSONArray) {
                    for (Object t : rec.getJSONArray("tags")) {
                        JSONObject tag = new JSONObject(true);
                        tag.put("tag", ((JSONObject) t).getString("tag"));
                        tag.put("subcategory", ((JSONObject) t).getIntValue("subcategory"));
                        tag.put("official", false);
                        tag.put("userId", String.valueOf(user));
                        r.getJSONArray("tags" + tag.getIntValue("subcategory")).add(tag);
                    }
                }
            }
            return ok(r);
        });
        handlers.put("v2/aboutwithv2/wantAboutwith", c -> {
            // Who loved my post (state 2), or only those I loved back (3), newest first (updateTime cursor)
            long me = parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId();
            long cursor = parseLong(c.p("updateTime"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject l : sorted(table("aboutwithv2:love"))) {
                JSONObject lover = users.get(l.getLongValue("userId"));
                boolean matched = love(me, l.getLongValue("userId")) != null;
                if (lover == null || !same(l.get("aboutWithId"), c.p("aboutwithId")) || ("3".equals(c.p("state")) && !matched)
                        || (cursor > 0 && l.getLongValue("updateTime") >= cursor)) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", lover.getLongValue("id"));
                row.put("nickName", lover.getString("nickName"));
                row.put("headIcon", lover.getString("headIcon"));
                row.put("sex", lover.getString("sex"));
                row.put("content", l.getString("content"));
                row.put("stateMsg", matched ? "互相喜欢" : "TA喜欢了我的行程");
                JSONObject theirs = ongoingPost(lover.getLongValue("id"));
                row.put("aboutWithId", parseLong(l.getString("userAboutWithId")) > 0 ? parseLong(l.getString("userAboutWithId"))
                        : theirs == null ? 0 : theirs.getLongValue("id"));
                row.put("otherAboutWithId", parseLong(l.getString("aboutWithId")));
                row.put("updateTime", l.getLongValue("updateTime"));
                rows.add(row);
            }
            JSONObject env = ok(new JSONArray(new ArrayList<Object>(rows.subList(0, Math.min(10, rows.size())))));
            env.put("expand", rows.size() > 10 ? 1 : 0);
            return env;
        });
        handlers.put("v2/aboutwithv2/insertAboutwith", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            for (JSONObject p : table("aboutwithv2:post")) {
                if (p.getLongValue("userId") == c.meId()) {
                    p.put("interruption", "1");
                }
            }
            return ok(String.valueOf(add(c, "aboutwithv2:post", "").getLongValue("id")));
        });
        handlers.put("v2/aboutwithv2/updateAboutwith", c -> {
            JSONObject post = ongoingPost(c.meId());
            if (post == null || (c.p("id") != null && !same(post.get("id"), c.p("id")))) {
                return env(FAILED, "约伴不存在", null);
            }
            for (String k : new String[]{"idealPartner", "idealTrip", "otherIdeas"}) {
                if (c.m.json != null && c.m.json.containsKey(k)) {
                    post.put(k, c.m.json.get(k));
                }
            }
            post.put("updateTime", now());
            return ok(String.valueOf(post.getLongValue("id")));
        });
        Handler stop = c -> {
            boolean delete = c.action.startsWith("delete");
            for (Iterator<JSONObject> it = table("aboutwithv2:post").iterator(); it.hasNext(); ) {
                JSONObject p = it.next();
                if (same(p.get("id"), c.p("id")) && p.getLongValue("userId") == c.meId()) {
                    if (delete) {
                        it.remove();
                    } else {
                        p.put("interruption", "1");
                        p.put("updateTime", now());
                    }
                    return ok(String.valueOf(p.getLongValue("id")));
                }
            }
            return env(FAILED, "约伴不存在", null);
        };
        handlers.put("v2/aboutwithv2/deleteAboutwith", stop);
        handlers.put("v2/aboutwithv2/updateInterrupt", stop);
        handlers.put("v2/aboutwithv2/queryAboutWithHome", c -> {
            JSONObject post = ongoingPost(parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId());
            return ok(post == null ? null : togetherView(post, c.me));
        });
        handlers.put("v2/aboutwithv2/previewAboutwith", c -> {
            // The card others will see: the user's profile, tags (user/mytag/updateMy) and picture wall
            JSONObject u = parseLong(c.p("userId")) > 0 ? users.get(parseLong(c.p("userId"))) : c.me;
            if (u == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject r = new JSONObject(true);
            r.put("userId", u.getLongValue("id"));
            r.put("nickname", u.getString("nickName"));
            for (String k : new String[]{"headIcon", "sex", "sign"}) {
                r.put(k, u.getString(k));
            }
            r.put("celebrityMedal", u.getIntValue("celebrityMedal"));
            r.put("secureScore", u.getIntValue("secureScore"));
            r.put("myTags", tagsOf(u.getLongValue("id")));
            JSONArray walls = u.getJSONArray("walls") == null ? new JSONArray() : u.getJSONArray("walls");
            int size = (int) parseLong(c.p("size"));
            r.put("walls", size > 0 && walls.size() > size ? walls.subList(0, size) : walls);
            return ok(r);
        });
        handlers.put("v2/aboutwithv2/queryMyAboutwithManage", c -> {
            // One row per traveller I exchanged loves or leave messages with, newest first, grouped
            // under my post they concern (key: its destination and date); items: the newest message first.
            long me = parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId();
            Map<Long, List<JSONObject>> byOther = new LinkedHashMap<>();
            List<JSONObject> all = new ArrayList<>(table("aboutwithv2:love"));
            all.addAll(table("aboutwithv2:leave"));
            for (JSONObject r : sorted(all)) {
                long from = r.getLongValue("userId");
                long to = parseLong(r.getString(r.containsKey("otherUserId") ? "otherUserId" : "otherId"));
                long other = from == me ? to : to == me ? from : 0;
                if (other != 0 && users.get(other) != null) {
                    if (!byOther.containsKey(other)) {
                        byOther.put(other, new ArrayList<JSONObject>());
                    }
                    byOther.get(other).add(r);
                }
            }
            long cursor = parseLong(c.p("updateTime"));
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<Long, List<JSONObject>> e : byOther.entrySet()) {
                List<JSONObject> rs = e.getValue();
                long updateTime = rs.get(0).getLongValue("updateTime");
                if (cursor > 0 && updateTime >= cursor) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                JSONObject latest = rs.get(0);
                boolean mineFirst = latest.getLongValue("userId") == me;
                long myPost = parseLong(latest.getString(mineFirst ? "userAboutWithId" : "aboutWithId"));
                row.put("aboutWithId", myPost);
                row.put("otherAboutWithId", parseLong(latest.getString(mineFirst ? "aboutWithId" : "userAboutWithId")));
                row.put("userId", me);
                row.put("otherUserId", e.getKey());
                int state = pairState(me, e.getKey());
                row.put("showState", state);
                row.put("stateDesc", state == 3 ? "互相喜欢" : state == 1 ? "喜欢了TA的行程" : state == 2 ? "TA喜欢了我的行程" : "留言");
                row.put("updateTime", updateTime);
                int unread = 0;
                for (JSONObject r : rs) {
                    if (r.getLongValue("userId") != me && !r.getBooleanValue("_read")) {
                        unread++;
                    }
                }
                JSONArray items = new JSONArray();
                for (JSONObject r : rs) {
                    JSONObject author = users.get(r.getLongValue("userId"));
                    JSONObject item = new JSONObject(true);
                    item.put("userId", author.getLongValue("id"));
                    item.put("nickName", author.getString("nickName"));
                    item.put("headIcon", author.getString("headIcon"));
                    item.put("sex", author.getString("sex"));
                    item.put("content", r.getString("content"));
                    item.put("msgCount", unread);
                    items.add(item);
                }
                row.put("items", items);
                JSONObject post = null;
                for (JSONObject p : table("aboutwithv2:post")) {
                    if (p.getLongValue("id") == myPost) {
                        post = p;
                    }
                }
                row.put("_key", post == null ? "" : post.getString("toPlace") + " " + post.getString("goTime"));
                rows.add(row);
            }
            int size = 10;
            JSONArray groups = new JSONArray();
            JSONObject group = null;
            for (JSONObject row : rows.subList(0, Math.min(size, rows.size()))) {
                String key = (String) row.remove("_key");
                if (group == null || !key.equals(group.getString("key"))) {
                    group = new JSONObject(true);
                    group.put("key", key);
                    group.put("list", new JSONArray());
                    groups.add(group);
                }
                group.getJSONArray("list").add(row);
            }
            JSONObject env = ok(groups);
            env.put("expand", rows.size() > size ? 1 : 0);
            return env;
        });
        handlers.put("v2/aboutwithv2/myAboutwithDetail", c -> {
            // My ongoing post and, below it, my interrupted ones, newest first (updateTime cursor)
            long me = parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId();
            JSONObject ongoing = ongoingPost(me);
            long cursor = parseLong(c.p("updateTime"));
            List<JSONObject> history = new ArrayList<>();
            for (JSONObject p : sorted(table("aboutwithv2:post"))) {
                if (p.getLongValue("userId") == me && p != ongoing
                        && (cursor <= 0 || p.getLongValue("updateTime") < cursor)) {
                    history.add(p);
                }
            }
            int size = 10;
            JSONArray old = new JSONArray();
            for (JSONObject p : history.subList(0, Math.min(size, history.size()))) {
                old.add(myPostView(p, c.me));
            }
            JSONObject r = new JSONObject(true);
            r.put("ongoingAboutWithVO", ongoing == null || cursor > 0 ? null : myPostView(ongoing, c.me));
            r.put("historyAboutWithVO", old);
            JSONObject env = ok(r);
            env.put("expand", history.size() > size ? "1" : "0");
            return env;
        });
        handlers.put("v2/aboutwithv2/aboutwithDetail", c -> {
            for (JSONObject p : table("aboutwithv2:post")) {
                if (same(p.get("id"), c.p("id"))) {
                    return ok(togetherView(p, c.me));
                }
            }
            return env(FAILED, "约伴不存在", null);
        });
        handlers.put("v2/aboutwithv2/replyAboutwith", c -> {
            if (c.me == null || users.get(parseLong(c.p("otherUserId"))) == null) {
                return env(NO_USER, "无此用户", null);
            }
            return ok(output(add(c, "aboutwithv2:leave", ""), c.me));
        });
        handlers.put("v2/aboutwithv2/queryAboutwithComment", c -> {
            // The other traveller, their post and the newest messages between us, oldest first
            long me = parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId();
            JSONObject other = users.get(parseLong(c.p("otherUserId")));
            if (other == null) {
                return env(NO_USER, "无此用户", null);
            }
            long otherId = other.getLongValue("id");
            JSONObject mine = null;
            JSONObject theirs = null;
            for (JSONObject p : table("aboutwithv2:post")) {
                mine = same(p.get("id"), c.p("aboutWithId")) ? p : mine;
                theirs = same(p.get("id"), c.p("userAboutWithId")) ? p : theirs;
            }
            JSONObject r = new JSONObject(true);
            r.put("userId", otherId);
            r.put("nickname", other.getString("nickName"));
            r.put("headIcon", other.getString("headIcon"));
            r.put("sex", other.getString("sex"));
            r.put("secureScore", other.getIntValue("secureScore"));
            r.put("state", mine == null ? 5 : pairState(me, otherId));
            r.put("showAboutwithState", mine == null ? 5 : 1);
            r.put("myAboutwithState", theirs == null ? 5 : 1);
            JSONObject trip = theirs != null ? theirs : ongoingPost(otherId);
            for (String k : new String[]{"goTimeType", "goTime", "fromPlace", "fromPlacePostCode", "toPlace", "toPlacePostCode"}) {
                r.put(k, trip == null ? null : trip.get(k));
            }
            List<JSONObject> talk = new ArrayList<>();
            for (JSONObject m : sorted(table("aboutwithv2:leave"))) {
                long from = m.getLongValue("userId");
                long to = parseLong(m.getString(m.containsKey("otherUserId") ? "otherUserId" : "otherId"));
                if ((from == me && to == otherId) || (from == otherId && to == me)) {
                    talk.add(m);
                    if (from == otherId) {
                        m.put("_read", true);
                    }
                }
            }
            int size = (int) parseLong(c.p("size"));
            talk = talk.subList(0, size > 0 ? Math.min(size, talk.size()) : talk.size());
            JSONArray comments = new JSONArray();
            for (int i = talk.size() - 1; i >= 0; i--) {
                JSONObject cm = new JSONObject(true);
                cm.put("nickName", users.get(talk.get(i).getLongValue("userId")).getString("nickName"));
                cm.put("content", talk.get(i).getString("content"));
                comments.add(cm);
            }
            r.put("commentVOs", comments);
            return ok(r);
        });
        handlers.put("v2/aboutwithv2/queryMsgCount", c -> {
            // Messages to me not yet opened (queryAboutwithComment marks them read)
            long me = parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId();
            int unread = 0;
            for (JSONObject m : table("aboutwithv2:leave")) {
                long to = parseLong(m.getString(m.containsKey("otherUserId") ? "otherUserId" : "otherId"));
                if (to == me && !m.getBooleanValue("_read")) {
                    unread++;
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("msgCount", unread);
            return ok(r);
        });
        handlers.put("v2/aboutwithv2/queryAboutWithCount", c -> {
            Set<Long> people = new HashSet<>();
            for (JSONObject p : table("aboutwithv2:post")) {
                if (!"1".equals(p.getString("interruption"))) {
                    people.add(p.getLongValue("userId"));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("count", String.valueOf(people.size()));
            return ok(r);
        });
        handlers.put("v2/aboutwithv2/aboutwithDetailList", c -> {
            // Others' ongoing posts under the list's filter, newest first; pagedkey is the last id shown.
            JSONObject mine = ongoingPost(c.meId());
            List<String> myPlaces = mine == null ? new ArrayList<String>()
                    : Arrays.asList(String.valueOf(mine.getString("toPlacePostCode")).split(","));
            long after = parseLong(c.p("pagedkey"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : sorted(table("aboutwithv2:post"))) {
                JSONObject owner = users.get(p.getLongValue("userId"));
                if ("1".equals(p.getString("interruption")) || owner == null || p.getLongValue("userId") == c.meId()) {
                    continue;
                }
                if (c.p("sex") != null && !c.p("sex").equals(owner.getString("sex"))) {
                    continue;
                }
                if ("1".equals(c.p("identity")) && owner.getIntValue("celebrityMedal") < 1) {
                    continue;
                }
                if ("1".equals(c.p("imageCount")) && (owner.getJSONArray("walls") == null || owner.getJSONArray("walls").isEmpty())) {
                    continue;
                }
                if ("1".equals(c.p("sameDestination"))
                        && Collections.disjoint(myPlaces, Arrays.asList(String.valueOf(p.getString("toPlacePostCode")).split(",")))) {
                    continue;
                }
                found.add(p);
            }
            int from = 0;
            for (int i = 0; after > 0 && i < found.size(); i++) {
                if (found.get(i).getLongValue("id") == after) {
                    from = i + 1;
                }
            }
            int to = Math.min(found.size(), from + 10);
            JSONArray list = new JSONArray();
            for (JSONObject p : found.subList(from, to)) {
                list.add(togetherView(p, c.me));
            }
            JSONObject r = new JSONObject(true);
            r.put("detailList", list);
            r.put("pagedkey", to > 0 ? String.valueOf(found.get(to - 1).getLongValue("id")) : "");
            r.put("mst", 1);
            JSONObject env = ok(r);
            env.put("expand", to < found.size() ? "1" : "0");
            return env;
        });
        handlers.put("v2/aboutwithv2/love", c -> {
            long other = parseLong(c.p("otherUserId"));
            if (c.me == null || users.get(other) == null) {
                return env(NO_USER, "无此用户", null);
            }
            if (love(c.meId(), other) == null) {
                if (sentToday("aboutwithv2:love", c.meId()) >= TOGETHER_DAILY) {
                    return env(FAILED, "今天的次数已用完", null);
                }
                add(c, "aboutwithv2:love", "");
            }
            return ok(love(other, c.meId()) != null ? 3 : 1);
        });
        handlers.put("v2/aboutwithv2/insertAboutWithLeave", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            if (sentToday("aboutwithv2:leave", c.meId()) >= TOGETHER_DAILY) {
                return env(FAILED, "今天的次数已用完", null);
            }
            return ok(output(add(c, "aboutwithv2:leave", ""), c.me));
        });
        handlers.put("v2/aboutwithv2/queryAboutWithresidueCount", c -> {
            long user = parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId();
            String table = "1".equals(c.p("type")) ? "aboutwithv2:leave" : "aboutwithv2:love";
            JSONObject r = new JSONObject(true);
            r.put("count", Math.max(0, TOGETHER_DAILY - sentToday(table, user)));
            return ok(r);
        });
        handlers.put("v2/aboutwithv2/queryAboutWithPushSwitch", c -> {
            long user = parseLong(c.p("userId")) > 0 ? parseLong(c.p("userId")) : c.meId();
            JSONObject r = new JSONObject(true);
            r.put("userId", user);
            for (String k : new String[]{"offon", "toOffon", "fromOffon", "gotimeOffon"}) {
                r.put(k, 1);
            }
            r.put("gotimeOffonExt", 3);
            for (JSONObject s : table("aboutwithv2:push")) {
                if (s.getLongValue("userId") == user) {
                    r.putAll(s);
                }
            }
            // 1: the ongoing post names it, so a switch for it is offered; 2: it doesn't
            JSONObject post = ongoingPost(user);
            boolean to = post != null && post.getString("toPlacePostCode") != null && !"8888".equals(post.getString("toPlacePostCode"));
            boolean fromPlace = post != null && post.getString("fromPlacePostCode") != null && !"8888".equals(post.getString("fromPlacePostCode"));
            r.put("showTo", to ? 1 : 2);
            r.put("showFrom", fromPlace ? 1 : 2);
            r.put("showGotime", post != null && post.getIntValue("goTimeType") == 1 ? 1 : 2);
            r.put("gotime", post == null ? null : post.getString("goTime"));
            return ok(r);
        });
        handlers.put("v2/aboutwithv2/settAboutwithPushSwitch", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject s = null;
            for (JSONObject r : table("aboutwithv2:push")) {
                if (r.getLongValue("userId") == c.meId()) {
                    s = r;
                }
            }
            if (s == null) {
                s = new JSONObject(true);
                s.put("userId", c.meId());
                table("aboutwithv2:push").add(s);
            }
            for (String k : new String[]{"offon", "toOffon", "fromOffon", "gotimeOffon", "gotimeOffonExt"}) {
                if (c.p(k) != null) {
                    s.put(k, Integer.parseInt(c.p(k)));
                }
            }
            return ok(null);
        });
    }

    private void registerUploads() {
        handlers.put("system/addChatImage", c -> {
            HttpMessage.Part f = c.m.files.get("file");
            if (f == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            return ok(storeFile(f, "voice".equals(c.p("type")) ? "spx" : null));
        });
        // The old diary screen's photos (file1), one a call: the stored file's path as the result; its diary
        // (travel/insertTravel) answers its id.
        handlers.put("travel/insertImg", c -> {
            HttpMessage.Part f = c.m.files.get("file1");
            return f == null ? env(BAD_PARAMS, "参数错误", null) : ok(storeFile(f, null));
        });
        handlers.put("travel/insertTravel", c -> c.me == null ? env(NO_USER, "无此用户", null)
                : ok(String.valueOf(add(c, "travel", "").getLongValue("id"))));
        handlers.put("system/addChatImageNew", c -> {
            HttpMessage.Part video = c.m.files.get("file");
            HttpMessage.Part thumb = c.m.files.get("file1");
            if (video == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            JSONObject r = new JSONObject(true);
            r.put("videoId", storeFile(video, "mp4"));
            r.put("imageId", thumb == null ? "" : storeFile(thumb, "jpg"));
            return ok(r);
        });
    }

    // ------------------------------------------------------------------ trips and footprints

    /**
     * The user's footprints: each change of city in the positions the app reported
     * (location/positionRecord/insert), oldest first, with the distance from the one before and the
     * trip that covers it (finishStatus 2) if any.
     */
    private List<JSONObject> footprints(long userId) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject prev = null;
        for (JSONObject r : table("location/positionRecord")) {
            if (r.getLongValue("userId") != userId || r.getString("postCode") == null
                    || prev != null && same(prev.get("postCode"), r.get("postCode"))) {
                continue;
            }
            JSONObject f = new JSONObject(true);
            f.put("id", r.getLongValue("id"));
            f.put("userId", userId);
            f.put("toPlace", r.getString("city"));
            f.put("toPlacePostCode", r.getString("postCode"));
            f.put("placeDistance", prev == null ? 0 : km(prev, r));
            f.put("createAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                    .format(new java.util.Date(r.getLongValue("createTime"))));
            f.put("tripId", 0);
            f.put("finishStatus", 0);
            out.add(f);
            prev = r;
        }
        for (JSONObject t : table("trip")) {
            if (t.getLongValue("userId") != userId || !"".equals(t.getString("_kind"))) {
                continue;
            }
            boolean in = false;
            for (JSONObject f : out) {
                in |= same(f.get("id"), t.get("fromId"));
                if (in) {
                    f.put("tripId", t.getLongValue("id"));
                    f.put("finishStatus", 2);
                }
                in &= !same(f.get("id"), t.get("toId"));
            }
        }
        return out;
    }

    /**
     * The newest run of footprints outside any trip (the recommended trip, type 3 in getUserBeenList), oldest first;
     * none while it holds fewer than two places, as a trip needs a start and an end.
     */
    private static List<JSONObject> newestFreeRun(List<JSONObject> places) {
        int to = places.size();
        while (to > 0 && places.get(to - 1).getLongValue("tripId") != 0) {
            to--;
        }
        int from = to;
        while (from > 0 && places.get(from - 1).getLongValue("tripId") == 0) {
            from--;
        }
        return places.subList(to - from < 2 ? to : from, to);
    }

    private static int km(JSONObject a, JSONObject b) {
        double la1 = Math.toRadians(a.getDoubleValue("latitude"));
        double la2 = Math.toRadians(b.getDoubleValue("latitude"));
        double dLo = Math.toRadians(b.getDoubleValue("longitude") - a.getDoubleValue("longitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return (int) Math.round(2 * 6371 * Math.asin(Math.sqrt(h)));
    }

    private List<JSONObject> trips(long userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : sorted(table("trip"))) {
            if (t.getLongValue("userId") == userId && "".equals(t.getString("_kind"))) {
                out.add(t);
            }
        }
        return out;
    }

    /** A trip as clients see it, with its mileage and footprint count from the footprints it spans. */
    private JSONObject tripView(JSONObject t, JSONObject viewer) {
        JSONObject v = output(t, viewer);
        int km = 0;
        int places = 0;
        for (JSONObject f : footprints(t.getLongValue("userId"))) {
            if (f.getLongValue("tripId") == t.getLongValue("id")) {
                places++;
                km += same(f.get("id"), t.get("fromId")) ? 0 : f.getIntValue("placeDistance");
            }
        }
        v.put("mileage", km);
        v.put("travelCount", places);
        v.put("ext", 0);
        v.put("meetCount", tripMeets(t).size());
        v.put("tripDays", tripDays(t.getString("tripBegin"), t.getString("tripEnd")));
        return v;
    }

    /** Calendar days from begin to end (today while it has none), both counted; 0 without a begin. */
    private static int tripDays(String begin, String end) {
        if (begin == null || begin.length() < 10) {
            return 0;
        }
        try {
            java.time.LocalDate from = java.time.LocalDate.parse(begin.substring(0, 10));
            java.time.LocalDate to = end == null || end.length() < 10 ? java.time.LocalDate.now() : java.time.LocalDate.parse(end.substring(0, 10));
            return (int) java.time.temporal.ChronoUnit.DAYS.between(from, to) + 1;
        } catch (java.time.format.DateTimeParseException e) {
            return 0;
        }
    }

    /** The users the trip's owner met on it (v2/trip/tripMeet), the newest meeting with each, newest first. */
    private List<JSONObject> tripMeets(JSONObject t) {
        List<JSONObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JSONObject m : sorted(table("_tripMeet"))) {
            if (same(m.get("tripId"), t.get("id")) && m.getLongValue("userId") == t.getLongValue("userId")
                    && !same(m.get("targetId"), m.get("userId")) && seen.add(m.getString("targetId"))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The dynamics the trip's owner posted from its begin to its end (up to now while it has none), newest first. */
    private List<JSONObject> tripDynamics(JSONObject t, JSONObject viewer) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        String begin = t.getString("tripBegin") == null ? "" : t.getString("tripBegin");
        String end = t.getString("tripEnd") == null || t.getString("tripEnd").isEmpty() ? "9" : t.getString("tripEnd");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : sorted(table("dynamic"))) {
            String at = f.format(new java.util.Date(d.getLongValue("createTime")));
            if (d.getLongValue("userId") == t.getLongValue("userId") && at.compareTo(begin) >= 0 && at.compareTo(end) <= 0) {
                out.add(output(d, viewer));
            }
        }
        return out;
    }

    private void registerTrips() {
        handlers.put("v2/trip/getUserBeenList", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            JSONArray groups = new JSONArray();
            JSONObject group = null;
            List<JSONObject> places = footprints(uid);
            List<JSONObject> free = newestFreeRun(places);
            for (JSONObject f : places) {
                if (group == null || group.getLongValue("tripId") != f.getLongValue("tripId")) {
                    group = new JSONObject(true);
                    group.put("tripId", f.getLongValue("tripId"));
                    JSONObject t = null;
                    for (JSONObject x : table("trip")) {
                        t = same(x.get("id"), f.get("tripId")) ? x : t;
                    }
                    group.put("type", t == null ? (free.contains(f) ? 3 : 4) : t.getIntValue("isFin") == 1 ? 2 : 1);
                    group.put("subList", new JSONArray());
                    groups.add(group);
                }
                group.getJSONArray("subList").add(f);
            }
            return ok(groups);
        });
        handlers.put("v2/trip/insertTrip", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            List<JSONObject> places = footprints(c.meId());
            int from = -1;
            int to = -1;
            for (int i = 0; i < places.size(); i++) {
                from = same(places.get(i).get("id"), c.p("fromId")) ? i : from;
                to = same(places.get(i).get("id"), c.p("toId")) ? i : to;
            }
            if (c.p("title") == null || from < 0 || to < from) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            for (int i = from; i <= to; i++) {
                if (places.get(i).getLongValue("tripId") != 0) {
                    return env(FAILED, "足迹已属于其他旅程", null);
                }
            }
            JSONObject t = add(c, "trip", "");
            if (c.p("refId") != null) {
                linkToTrip(c, t.getLongValue("id"), c.p("refId"), c.p("type"));
            }
            return ok(t.getLongValue("id"));
        });
        handlers.put("v2/trip/getTripForTravelPage", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> mine = trips(uid);
            int km = 0;
            JSONObject current = null;
            for (JSONObject t : mine) {
                km += tripView(t, c.me).getIntValue("mileage");
                if (current == null && t.getIntValue("isFin") != 1) {
                    current = new JSONObject(true);
                    current.put("id", t.getLongValue("id"));
                    current.put("title", t.getString("title"));
                    current.put("image", t.getString("image"));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("totalTripCount", String.valueOf(mine.size()));
            r.put("totalMileage", String.valueOf(km));
            r.put("totalAlbumCount", String.valueOf(owned(uid, "cloudalbum")));
            r.put("totalTravelCount", owned(uid, "travels"));
            r.put("totalPhotoGraphicCount", owned(uid, "photogreate"));
            r.put("tripForTravelPageInfoVO", current);
            r.put("show", current == null ? 1 : 0);
            return ok(r);
        });
        Handler myTrips = c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : trips(uid)) {
                out.add(tripView(t, c.me));
            }
            return page(c, out);
        };
        handlers.put("v2/trip/getRefMyTripList", myTrips);
        // The trip screen's cards: each of the user's trips, 1 under way or 2 finished, with its footprints,
        // and 3 the recommended trip while footprints lie outside any trip.
        handlers.put("v2/trip/getTripCardList", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            JSONArray cards = new JSONArray();
            for (JSONObject t : trips(uid)) {
                JSONObject v = tripView(t, c.me);
                v.put("type", t.getIntValue("isFin") == 1 ? 2 : 1);
                JSONArray been = new JSONArray();
                for (JSONObject f : footprints(uid)) {
                    if (f.getLongValue("tripId") == t.getLongValue("id")) {
                        been.add(f);
                    }
                }
                v.put("tripUserBeenList", been);
                cards.add(v);
            }
            JSONArray free = new JSONArray();
            for (JSONObject f : footprints(uid)) {
                if (f.getLongValue("tripId") == 0) {
                    free.add(f);
                }
            }
            if (!free.isEmpty()) {
                JSONObject v = new JSONObject(true);
                v.put("id", 0);
                v.put("type", 3);
                v.put("userId", uid);
                v.put("tripUserBeenList", free);
                cards.add(v);
            }
            return ok(cards);
        });
        // The trip the newest run of footprints outside any trip makes, from the first of them to the newest; none
        // for a run of one place.
        handlers.put("v2/trip/getRecommendTrip", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> free = newestFreeRun(footprints(uid));
            if (free.isEmpty()) {
                return env(NO_USER, "暂无推荐旅程", null);
            }
            JSONObject from = free.get(0);
            JSONObject to = free.get(free.size() - 1);
            List<String> through = new ArrayList<>();
            for (JSONObject f : free.subList(1, Math.max(1, free.size() - 1))) {
                through.add(f.getString("toPlace"));
            }
            JSONObject r = new JSONObject(true);
            r.put("userId", uid);
            r.put("fromId", from.getLongValue("id"));
            r.put("fromPlace", from.getString("toPlace"));
            r.put("fromPlacePostCode", from.getString("toPlacePostCode"));
            r.put("toId", to.getLongValue("id"));
            r.put("toPlace", to.getString("toPlace"));
            r.put("toPlacePostCode", to.getString("toPlacePostCode"));
            r.put("throughCity", String.join(",", through));
            r.put("createAt", from.getString("createAt"));
            r.put("endAt", to.getString("createAt"));
            r.put("status", 1);
            r.put("travelCount", free.size());
            int albums = 0;
            int dynamics = 0;
            String since = from.getString("createAt");
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            for (JSONObject a : table("cloudalbum")) {
                albums += a.getLongValue("userId") == uid && f.format(new java.util.Date(a.getLongValue("createTime"))).compareTo(since) >= 0 ? 1 : 0;
            }
            for (JSONObject d : table("dynamic")) {
                dynamics += d.getLongValue("userId") == uid && f.format(new java.util.Date(d.getLongValue("createTime"))).compareTo(since) >= 0 ? 1 : 0;
            }
            r.put("albumCount", albums);
            r.put("personalDynamicCount", dynamics);
            return ok(r);
        });
        // The profile page's record tiles: type 1 marks, 2 albums, 3 articles, 4 achievements reached, 5 lands,
        // 6 trips (with the newest trip's picture), each with its count.
        handlers.put("v2/stat/travelRecord", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            int marks = 0;
            for (JSONObject r : table("sign")) {
                marks += "".equals(r.getString("_kind")) && r.getLongValue("userId") == uid ? 1 : 0;
            }
            int articles = 0;
            for (JSONObject a : table("travels")) {
                articles += a.getLongValue("userId") == uid && article(a.getString("id")) != null ? 1 : 0;
            }
            int achieved = 0;
            for (JSONObject a : table("achieve")) {
                achieved += a.containsKey("countOf") && !"1".equals(achieveState(a, uid)) ? 1 : 0;
            }
            List<JSONObject> mine = trips(uid);
            int[] counts = {marks, owned(uid, "photogreate"), articles, achieved, owned(uid, "_land"), mine.size()};
            String[] names = {"打点", "相册", "游记", "成就", "领地", "旅程"};
            JSONArray tiles = new JSONArray();
            for (int i = 0; i < names.length; i++) {
                JSONObject t = new JSONObject(true);
                t.put("name", names[i]);
                t.put("count", counts[i]);
                t.put("type", i + 1);
                t.put("img", i == 5 && !mine.isEmpty() ? mine.get(0).getString("image") : "");
                tiles.add(t);
            }
            return ok(tiles);
        });
        // The profile page's trips: how many, and the newest (limit, 10 unless told).
        handlers.put("v2/trip/getMyTripListForSnapshot", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            int limit = c.p("limit") == null ? 10 : (int) parseLong(c.p("limit"));
            List<JSONObject> mine = trips(uid);
            JSONArray list = new JSONArray();
            for (JSONObject t : mine.subList(0, Math.min(limit, mine.size()))) {
                list.add(tripView(t, c.me));
            }
            JSONObject r = new JSONObject(true);
            r.put("tripCount", mine.size());
            r.put("tripInfoVOList", list);
            return ok(r);
        });
        // Meeting someone (type 1 hotel, 2 flight, 4 group; refId the place) counts on the user's trip under way.
        handlers.put("v2/trip/tripMeet", c -> {
            if (c.me == null || user(c.p("targetId")) == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            JSONObject on = null;
            for (JSONObject t : trips(c.meId())) {
                on = on == null && t.getIntValue("isFin") != 1 ? t : on;
            }
            JSONObject m = add(c, "_tripMeet", "");
            m.put("tripId", on == null ? 0 : on.getLongValue("id"));
            return ok(null);
        });
        // The users met on a trip (not its owner), newest first, before the updateTime cursor.
        handlers.put("v2/trip/queryTripMeetList", c -> {
            JSONObject t = byId("trip", c.p("tripId"));
            if (t == null) {
                return env(NO_USER, "记录不存在", null);
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : tripMeets(t)) {
                JSONObject v = userView(users.get(m.getLongValue("targetId")), c.me);
                v.put("targetId", m.getLongValue("targetId"));
                v.put("describe", m.getIntValue("type") == 1 ? "在酒店相遇" : m.getIntValue("type") == 2 ? "在航班上相遇"
                        : m.getIntValue("type") == 4 ? "在群里相遇" : "旅途中相遇");
                v.put("updateTime", m.getLongValue("updateTime"));
                v.put("followFriend", c.me != null && follows(c.meId(), m.getLongValue("targetId")));
                out.add(v);
            }
            return page(c, out);
        });
        handlers.put("v2/trip/getMyTripList", myTrips);
        handlers.put("v2/trip/insertRefTripTravle", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject t = null;
            for (JSONObject x : trips(c.meId())) {
                t = same(x.get("id"), c.p("tripId")) ? x : t;
            }
            if (t == null) {
                return env(NO_USER, "记录不存在", null);
            }
            linkToTrip(c, t.getLongValue("id"), c.p("refIds", "refId"), c.p("extType", "type"));
            return ok(null);
        });
        handlers.put("v2/trip/insertRefMultipleTripTravle", c -> {     // paramJson: [{refId, subType}, ...]
            StringBuilder ids = new StringBuilder();
            for (Object o : JSON.parseArray(c.p("paramJson") == null ? "[]" : c.p("paramJson"))) {
                ids.append(ids.length() == 0 ? "" : ",").append(((JSONObject) o).getLongValue("refId"));
            }
            for (JSONObject t : c.me == null ? new ArrayList<JSONObject>() : trips(c.meId())) {
                if (same(t.get("id"), c.p("tripId"))) {
                    linkToTrip(c, t.getLongValue("id"), ids.toString(), null);
                    return ok(null);
                }
            }
            return env(NO_USER, "记录不存在", null);
        });
        handlers.put("v2/trip/queryTripRefByShowFlag", c -> page(c, tripDiaries(c, true)));
        handlers.put("v2/trip/queryTripRefByNotShowFlag", c -> page(c, tripDiaries(c, false)));
        handlers.put("v2/trip/updateTripRefShow", c -> {        // id: the trip; paramJson: [{id: diary, show: 1|2}]
            for (Object o : JSON.parseArray(c.p("paramJson") == null ? "[]" : c.p("paramJson"))) {
                for (JSONObject ref : table("trip")) {
                    if ("ref".equals(ref.getString("_kind")) && same(ref.get("tripId"), c.p("id"))
                            && ref.getLongValue("userId") == c.meId() && same(ref.get("refId"), ((JSONObject) o).get("id"))) {
                        ref.put("showFlag", ((JSONObject) o).getIntValue("show"));
                        ref.put("updateTime", now());
                    }
                }
            }
            return ok(null);
        });
        // The edit screen's trip: with its status as queryTripPage answers it (1 under way, 2 finished).
        handlers.put("v2/trip/queryTripInfoById", c -> {
            JSONObject t = byId("trip", c.p("tripId", "id"));
            if (t == null || !"".equals(t.getString("_kind"))) {
                return env(NO_USER, "记录不存在", null);
            }
            JSONObject v = tripView(t, c.me);
            v.put("status", t.getIntValue("isFin") == 1 ? 2 : 1);
            return ok(v);
        });
        handlers.put("v2/trip/updateTripRefSort", c -> {        // tripId; refIds: its diaries in the order to show
            List<Object> ids = JSON.parseArray(c.p("refIds") == null ? "[]" : c.p("refIds"));
            for (JSONObject ref : table("trip")) {
                if ("ref".equals(ref.getString("_kind")) && same(ref.get("tripId"), c.p("tripId")) && ref.getLongValue("userId") == c.meId()) {
                    for (int i = 0; i < ids.size(); i++) {
                        if (same(ids.get(i), ref.get("refId"))) {
                            ref.put("sort", i);
                        }
                    }
                }
            }
            return ok(null);
        });
        handlers.put("v2/trip/queryTripPage", c -> {
            JSONObject t = null;
            for (JSONObject x : table("trip")) {
                t = same(x.get("id"), c.p("tripId")) && "".equals(x.getString("_kind")) ? x : t;
            }
            if (t == null) {
                return env(NO_USER, "记录不存在", null);
            }
            JSONObject info = tripView(t, c.me);
            JSONArray been = new JSONArray();
            for (JSONObject f : footprints(t.getLongValue("userId"))) {
                if (f.getLongValue("tripId") == t.getLongValue("id")) {
                    been.add(f);
                }
            }
            info.put("tripUserBeenList", been);
            info.put("status", t.getIntValue("isFin") == 1 ? 2 : 1);
            JSONObject r = new JSONObject(true);
            r.put("tripInfoVO", info);
            r.put("showFlag", t.containsKey("showFlag") ? t.getIntValue("showFlag") : 1);
            int albums = 0;
            for (JSONObject g : table("photogreate")) {
                albums += same(g.get("tripId"), t.get("id")) ? 1 : 0;
            }
            r.put("graphicCount", albums);
            r.put("personalDynamicCount", tripDynamics(t, c.me).size());
            return ok(r);
        });
        // A trip's dynamics: its owner's, within its dates (tripDynamics).
        handlers.put("v2/dynamic/queryTripDynamicList", c -> {
            JSONObject t = byId("trip", c.p("tripId"));
            return t == null ? env(NO_USER, "记录不存在", null) : page(c, tripDynamics(t, c.me));
        });
        // Deleting a trip also unties what it held: its links and its diaries' tripId.
        handlers.put("v2/trip/deleteTrip", c -> {
            JSONObject r = delete(c);
            if (r.get("result") != null && ((JSONObject) r.get("result")).getIntValue("count") > 0) {
                table("trip").removeIf(ref -> "ref".equals(ref.getString("_kind")) && same(ref.get("tripId"), c.p("id")));
                for (JSONObject d : table("travels")) {
                    if (same(d.get("tripId"), c.p("id"))) {
                        d.put("tripId", 0);
                        d.put("updateTime", now());
                    }
                }
            }
            return r;
        });
        // The trip page's people met ({count, tripMeetVOList}) and photos ({count, cloudAlbumList}: the newest 4 of the
        // cloud album's photos of the trip, insertRefTripAlbums).
        handlers.put("v2/trip/queryTripMeetForSnapshot", c -> {
            JSONObject t = byId("trip", c.p("tripId"));
            if (t == null) {
                return env(NO_USER, "记录不存在", null);
            }
            JSONArray list = new JSONArray();
            for (JSONObject m : tripMeets(t)) {
                list.add(userView(users.get(m.getLongValue("targetId")), c.me));
            }
            JSONObject r = new JSONObject(true);
            r.put("count", list.size());
            r.put("tripMeetVOList", list);
            return ok(r);
        });
        handlers.put("v2/trip/queryTripCloudAlbumForSnapshot", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : sorted(table("cloudalbum"))) {
                if ("".equals(a.getString("_kind")) && same(a.get("tripId"), c.p("tripId"))) {
                    list.add(output(a, c.me));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("count", list.size());
            r.put("cloudAlbumList", new JSONArray(list.subList(0, Math.min(4, list.size()))));
            return ok(r);
        });
        // The trip's album: the user's cloud album photos of the trip (tripId), newest taken first, before the
        // updateTime cursor (the photoTime of the oldest the phone has), limit a page.
        handlers.put("v2/trip/queryCloudAlbumListByUserIdAndTripId", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : ownKind(c, "cloudalbum", "")) {
                if (same(a.get("tripId"), c.p("tripId")) && (parseLong(c.p("updateTime")) <= 0 || a.getLongValue("photoTime") < parseLong(c.p("updateTime")))) {
                    list.add(a);
                }
            }
            Collections.sort(list, (x, y) -> Long.compare(y.getLongValue("photoTime"), x.getLongValue("photoTime")));
            int size = c.p("limit") == null ? 20 : (int) parseLong(c.p("limit"));
            JSONObject env = ok(new JSONArray(new ArrayList<Object>(list.subList(0, Math.min(size, list.size())))));
            env.put("expand", list.size() > size ? "1" : "0");
            return env;
        });
        // A photo backed up from a trip is a cloud album photo that carries its tripId.
        handlers.put("v2/trip/insertRefTripAlbums", c -> ok(output(add(c, "cloudalbum", ""), c.me)));
        handlers.put("v2/trip/queryTripTravelsForSnapshot", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject d : sorted(table("travels"))) {
                if (same(d.get("tripId"), c.p("tripId"))) {
                    list.add(diaryView(d, c.me));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("count", list.size());
            r.put("travelsV2List", list);
            return ok(r);
        });
    }

    // ------------------------------------------------------------------ diaries (travels)

    /** A diary as its list cards read it: its images, a text summary, the trip it belongs to. */
    private JSONObject diaryView(JSONObject d, JSONObject viewer) {
        JSONObject v = output(d, viewer);
        StringBuilder images = new StringBuilder();
        StringBuilder text = new StringBuilder();
        try {
            for (Object o : JSON.parseArray(d.getString("content"))) {
                JSONObject item = (JSONObject) o;
                if (item.getString("image") != null && !item.getString("image").isEmpty()) {
                    images.append(images.length() == 0 ? "" : ",").append(item.getString("image"));
                }
                text.append(item.getString("content") == null ? "" : item.getString("content"));
            }
        } catch (RuntimeException notAList) {
            text.append(d.getString("content") == null ? "" : d.getString("content"));
        }
        v.put("imags", images.toString());
        v.put("summary", text.length() > 100 ? text.substring(0, 100) : text.toString());
        v.put("lastTime", d.getLongValue("updateTime"));
        v.put("isTrip", d.getLongValue("tripId") != 0 ? 1 : 0);
        v.put("delState", "N");
        for (JSONObject t : table("trip")) {
            if (d.getLongValue("tripId") != 0 && same(t.get("id"), d.get("tripId"))) {
                v.put("tripTitle", t.getString("title"));
                v.put("tripBegin", t.getString("tripBegin"));
                v.put("tripEnd", t.getString("tripEnd"));
            }
        }
        return v;
    }

    /** The diaries linked to trip tripId that it shows (showFlag 1), or that it hides, in the order set (updateTripRefSort). */
    private List<JSONObject> tripDiaries(Ctx c, boolean shown) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> refs = new ArrayList<>(table("trip"));
        refs.sort((x, y) -> Integer.compare(x.getIntValue("sort"), y.getIntValue("sort")));
        for (JSONObject ref : refs) {
            if ("ref".equals(ref.getString("_kind")) && same(ref.get("tripId"), c.p("tripId"))
                    && (ref.getIntValue("showFlag") == 1) == shown) {
                for (JSONObject d : table("travels")) {
                    if (same(d.get("id"), ref.get("refId"))) {
                        out.add(diaryView(d, c.me));
                    }
                }
            }
        }
        return out;
    }

    /** The user's diaries newest first, of one sub type when subType is not null, of trip tripId if asked, before the lastTime cursor. */
    private List<JSONObject> diaries(Ctx c, String subType) {
        long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
        long cursor = parseLong(c.p("lastTime"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : sorted(table("travels"))) {
            if (d.getLongValue("userId") == uid && (subType == null || same(d.get("subType"), subType))
                    && (c.p("tripId") == null || same(d.get("tripId"), c.p("tripId")))
                    && (cursor <= 0 || d.getLongValue("updateTime") < cursor)) {
                out.add(diaryView(d, c.me));
            }
        }
        return out;
    }

    private void registerDiaries() {
        handlers.put("v2/travels/travelsListTime", c -> page(c, diaries(c, null)));
        handlers.put("v2/travels/getTravelsDetailV2", c -> {
            for (JSONObject d : table("travels")) {
                if (same(d.get("id"), c.p("id"))) {
                    return ok(diaryView(d, c.me));
                }
            }
            return env(NO_USER, "记录不存在", null);
        });
        handlers.put("v2/travels/travelsListSubType", c -> page(c, diaries(c, c.p("subType"))));
        handlers.put("v2/travels/travelsListTrip", c -> {     // the diaries linked to a trip (isTrip 1) or not (0)
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject v : diaries(c, null)) {
                if (v.getIntValue("isTrip") == parseLong(c.p("isTrip"))) {
                    out.add(v);
                }
            }
            return page(c, out);
        });
        handlers.put("v2/travels/travelsListType", c -> {
            // one group per sub type: 0 stories, 1 tickets, 2 hotels, 3 places, 4 food
            JSONArray items = new JSONArray();
            for (int sub = 0; sub <= 4; sub++) {
                List<JSONObject> all = diaries(c, String.valueOf(sub));
                JSONObject g = new JSONObject(true);
                g.put("key", String.valueOf(sub));
                g.put("subType", sub);
                g.put("expand", all.size() > 10 ? 1 : 0);
                JSONArray first = new JSONArray();
                first.addAll(all.subList(0, Math.min(10, all.size())));
                g.put("item", first);
                items.add(g);
            }
            JSONObject r = new JSONObject(true);
            r.put("items", items);
            return ok(r);
        });
        // The same lists of one trip's diaries (tripId; extType the sub type), paged by the updateTime cursor.
        handlers.put("v2/trip/getTravelsByUserIdAndTripId", handlers.get("v2/travels/travelsListTime"));
        handlers.put("v2/trip/getTravelsByUserIdAndTripIdAndExtType", c -> page(c, diaries(c, c.p("extType"))));
        handlers.put("v2/trip/queryTripRefByUserIdAndTripIdAndTypeAndExtType", handlers.get("v2/travels/travelsListType"));
    }

    // ------------------------------------------------------------------ articles (travels with a cover)

    /** An article as lists and its detail page read it: cover, day and image counts, comments, recommends. */
    private JSONObject articleView(JSONObject a, JSONObject viewer) {
        JSONObject v = output(a, viewer);
        int days = 0;
        int images = 0;
        StringBuilder text = new StringBuilder();
        try {
            for (Object o : JSON.parseArray(a.getString("content"))) {
                JSONObject item = (JSONObject) o;
                days += item.getIntValue("type") == 0 ? 1 : 0;
                images += item.getString("image") != null && !item.getString("image").isEmpty() ? 1 : 0;
                text.append(item.getString("content") == null ? "" : item.getString("content"));
            }
        } catch (RuntimeException notAList) {
            text.append(a.getString("content") == null ? "" : a.getString("content"));
        }
        int thoughts = 0;
        int recommends = 0;
        boolean recommended = false;
        for (JSONObject r : table("travels")) {
            if (same(r.get("travelsId"), a.get("id"))) {
                thoughts += "thought".equals(r.getString("_kind")) ? 1 : 0;
                if ("recommendtravel".equals(r.getString("_kind"))) {
                    recommends++;
                    recommended |= r.getLongValue("userId") == (viewer == null ? 0 : viewer.getLongValue("id"));
                }
            }
        }
        v.put("summary", text.length() > 100 ? text.substring(0, 100) : text.toString());
        v.put("backImg", a.getString("backimage"));
        v.put("dayCount", days);
        v.put("imgsNum", images + 1);
        v.put("commNum", recommends);
        v.put("recommNum", recommends);
        v.put("count", recommended ? 1 : 0);
        v.put("commPersonNum", thoughts);
        v.put("lastTime", a.getLongValue("updateTime"));
        v.put("state", 1);
        JSONObject ext = new JSONObject(true);
        ext.put("beginTime", a.getString("beginTime"));
        ext.put("dayNum", days);
        ext.put("commNum", recommends);
        v.put("ext", ext);
        JSONObject owner = users.get(a.getLongValue("userId"));
        if (owner != null) {
            JSONObject u = userView(owner, viewer);
            u.put("userId", owner.getLongValue("id"));
            v.put("userDTO", u);
        }
        return v;
    }

    private JSONObject thoughtView(JSONObject t) {
        JSONObject v = output(t, null);
        JSONObject by = user(t.getString("commentId"));
        JSONObject to = user(t.getString("commentOnId"));
        v.put("commentNickName", by == null ? null : by.getString("nickName"));
        v.put("commentHeadIcon", by == null ? null : by.getString("headIcon"));
        v.put("commentOnNickName", to == null ? null : to.getString("nickName"));
        v.put("lastTime", t.getLongValue("updateTime"));
        v.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new java.util.Date(t.getLongValue("createTime"))));
        return v;
    }

    private JSONObject article(String id) {
        for (JSONObject a : table("travels")) {
            if (same(a.get("id"), id) && "".equals(a.getString("_kind")) && a.containsKey("backimage")) {
                return a;
            }
        }
        return null;
    }

    /** All articles newest first, of one city (postCode, as their days name it) when given, before the lastTime cursor. */
    private List<JSONObject> articles(Ctx c) {
        long cursor = parseLong(c.p("lastTime"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : sorted(table("travels"))) {
            boolean here = c.p("postCode") == null;
            try {
                for (Object o : JSON.parseArray(a.getString("content"))) {
                    here |= same(((JSONObject) o).get("postCode"), c.p("postCode"));
                }
            } catch (RuntimeException notAList) {
                // an article without days names no city
            }
            if (here && article(a.getString("id")) != null && (cursor <= 0 || a.getLongValue("updateTime") < cursor)) {
                out.add(articleView(a, c.me));
            }
        }
        return out;
    }

    private void registerArticles() {
        handlers.put("v2/travels/myTravelsList", c -> {
            JSONObject owner = user(c.p("userId"));
            if (owner == null) {
                return env(NO_USER, "无此用户", null);
            }
            long cursor = parseLong(c.p("lastTime"));
            JSONArray dto = new JSONArray();
            int all = 0;
            for (JSONObject a : sorted(table("travels"))) {
                if (a.getLongValue("userId") == owner.getLongValue("id") && article(a.getString("id")) != null) {
                    all++;
                    if (cursor <= 0 || a.getLongValue("updateTime") < cursor) {
                        dto.add(articleView(a, c.me));
                    }
                }
            }
            JSONObject r = userView(owner, c.me);
            r.put("userId", owner.getLongValue("id"));
            r.put("travelsSize", all);
            r.put("dto", dto);
            return ok(r);
        });
        handlers.put("v2/travels/getTravelsDetail", c -> {
            JSONObject a = article(c.p("travelsId", "id"));
            return a == null ? env(80004, "途记已删除", null) : ok(articleView(a, c.me));
        });
        handlers.put("v2/travels/getThoughtsList", c -> {
            long cursor = parseLong(c.p("lastTime"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : sorted(table("travels"))) {
                if ("thought".equals(t.getString("_kind")) && same(t.get("travelsId"), c.p("id"))
                        && (cursor <= 0 || t.getLongValue("updateTime") < cursor)) {
                    out.add(thoughtView(t));
                }
            }
            return page(c, out);
        });
        handlers.put("v2/travels/postThoughts", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            if (article(c.p("travelsId")) == null) {
                return env(80004, "途记已删除", null);
            }
            return ok(thoughtView(add(c, "travels", "thought")));
        });
        // a comment (id) taken back by its author or by the article's owner
        handlers.put("v2/travels/deleteComment", c -> {
            for (JSONObject t : table("travels")) {
                JSONObject a = "thought".equals(t.getString("_kind")) && same(t.get("id"), c.p("id")) ? article(t.getString("travelsId")) : null;
                if (c.me != null && a != null && (t.getLongValue("userId") == c.meId() || a.getLongValue("userId") == c.meId())) {
                    table("travels").remove(t);
                    return ok(null);
                }
            }
            return env(NO_USER, "记录不存在", null);
        });
        handlers.put("v2/travels/queryTravelsList", c -> page(c, articles(c)));
        // the city page's articles: the newest four of the city
        handlers.put("v2/travels/queryFourCityTravelsList", c -> {
            List<JSONObject> all = articles(c);
            return ok(all.subList(0, Math.min(4, all.size())));
        });
        // the articles whose title or text holds the words searched (parmStr)
        handlers.put("v2/travels/searchTravels", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : sorted(table("travels"))) {
                JSONObject v = article(a.getString("id")) != null && c.p("parmStr") != null ? articleView(a, c.me) : null;
                if (v != null && (String.valueOf(v.get("title")).contains(c.p("parmStr")) || v.getString("summary").contains(c.p("parmStr")))) {
                    out.add(v);
                }
            }
            return ok(out);
        });
    }

    // ------------------------------------------------------------------ photo albums (photogreate)

    private JSONObject album(String id) {
        return byId("photogreate", id);
    }

    /** A comment on an album as its rows read it: the commenter's name and picture. */
    private JSONObject albumCommentView(JSONObject cm) {
        JSONObject v = output(cm, null);
        JSONObject to = user(cm.getString("commentOnId"));
        v.put("commentOnNickName", to == null ? null : to.getString("nickName"));
        return v;
    }

    /** An album with its likes (who and how many, and whether the viewer likes it) and newest comments. */
    private JSONObject albumView(JSONObject a, JSONObject viewer) {
        JSONObject v = output(a, viewer);
        JSONArray likers = new JSONArray();
        boolean liked = false;
        for (JSONObject g : table("photographic")) {
            JSONObject u = same(g.get("photoId"), a.get("id")) ? users.get(g.getLongValue("userId")) : null;
            if (u != null) {
                JSONObject p = userView(u, viewer);
                p.put("userId", u.getLongValue("id"));
                likers.add(p);
                liked |= viewer != null && u.getLongValue("id") == viewer.getLongValue("id");
            }
        }
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject cm : sorted(table("photocomments"))) {
            if (same(cm.get("photoId"), a.get("id"))) {
                comments.add(albumCommentView(cm));
            }
        }
        v.put("greateCount", likers.size());
        v.put("isGreate", liked ? 1 : 0);
        v.put("glist", likers);
        v.put("commentCount", comments.size());
        v.put("clist", comments.subList(0, Math.min(10, comments.size())));
        v.put("readCount", a.getIntValue("readCount"));
        JSONArray images = new JSONArray();
        try {
            images = JSON.parseArray(a.getString("images"));
        } catch (RuntimeException notAList) {
            images.add(a.getString("images"));
        }
        v.put("imageList", images == null ? new JSONArray() : images);
        return v;
    }

    private void registerAlbums() {
        // links the user's albums named in refIds to one of the user's trips
        handlers.put("v2/trip/insertRefTripGraphic", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject t = null;
            for (JSONObject x : trips(c.meId())) {
                t = same(x.get("id"), c.p("tripId")) ? x : t;
            }
            if (t == null) {
                return env(NO_USER, "记录不存在", null);
            }
            String refIds = c.p("refIds", "refId");
            for (String id : refIds == null ? new String[0] : refIds.replaceAll("[\\[\\]\" ]", "").split(",")) {
                JSONObject a = album(id);
                if (a != null && a.getLongValue("userId") == c.meId()) {
                    a.put("tripId", t.getLongValue("id"));
                    a.put("tripName", t.getString("title"));
                    a.put("updateTime", now());
                }
            }
            return ok(null);
        });
        // the user's albums newest first, grouped by the day they were made on
        handlers.put("v2/photogreate/queryPhotoGraphicMyListV2", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject a : sorted(table("photogreate"))) {
                if (a.getLongValue("userId") == uid && (c.p("tripId") == null || same(a.get("tripId"), c.p("tripId")))) {
                    mine.add(albumView(a, c.me));
                }
            }
            JSONObject env = page(c, mine);
            JSONArray groups = new JSONArray();
            JSONObject group = null;
            for (Object o : env.getJSONArray("result")) {
                JSONObject a = (JSONObject) o;
                String key = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                        .format(new java.util.Date(a.getLongValue("createTime")));
                if (group == null || !key.equals(group.getString("key"))) {
                    group = new JSONObject(true);
                    group.put("key", key);
                    group.put("list", new JSONArray());
                    groups.add(group);
                }
                group.getJSONArray("list").add(a);
            }
            env.put("result", groups);
            return env;
        });
        // the same, of the albums linked to one trip (tripId)
        handlers.put("v2/trip/queryPhotoGraphicListByUserIdAndTripId", handlers.get("v2/photogreate/queryPhotoGraphicMyListV2"));
        // an album's comments (photoId) newest first, with the name each one replies to
        handlers.put("v2/photocomments/queryPhotoCommentsByPhotoId", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject cm : sorted(table("photocomments"))) {
                if (same(cm.get("photoId"), c.p("photoId"))) {
                    out.add(albumCommentView(cm));
                }
            }
            return page(c, out);
        });
        // a profile's album section: how many albums the user made, and the newest of them
        handlers.put("v2/photogreate/queryPhotoGraphicUserInfo", c -> {
            JSONArray list = new JSONArray();
            int num = 0;
            for (JSONObject a : sorted(table("photogreate"))) {
                if (same(a.get("userId"), c.p("userId")) && num++ < 4) {
                    list.add(albumView(a, c.me));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("num", num);
            r.put("list", list);
            return ok(r);
        });
        // the albums whose name holds the words searched (titile), newest first
        handlers.put("v2/photogreate/searchPhotoGraphic", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : sorted(table("photogreate"))) {
                if (c.p("titile") != null && String.valueOf(a.get("photoName")).contains(c.p("titile"))) {
                    out.add(albumView(a, c.me));
                }
            }
            return page(c, out);
        });
        // the user's albums newest first, with their images (a chat's album picker)
        handlers.put("v2/photogreate/queryPhotoGraphicMyList", c -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject a : sorted(table("photogreate"))) {
                if (a.getLongValue("userId") == (c.p("userId") != null ? parseLong(c.p("userId")) : c.meId())) {
                    mine.add(albumView(a, c.me));
                }
            }
            return page(c, mine);
        });
        // all albums, of one city (postCode) when given, newest first (orderBy 0) or most liked first (1),
        // after the last one shown (its updateTime and greateCount)
        handlers.put("v2/photogreate/queryPhotoGraphicList", c -> {
            boolean byLikes = "1".equals(c.p("orderBy"));
            long time = parseLong(c.p("updateTime"));
            long likes = parseLong(c.p("greateCount"));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject a : sorted(table("photogreate"))) {
                if (c.p("postCode") == null || same(a.get("photoPlacePostCode"), c.p("postCode"))) {
                    all.add(albumView(a, c.me));
                }
            }
            if (byLikes) {
                all.sort((x, y) -> Integer.compare(y.getIntValue("greateCount"), x.getIntValue("greateCount")));
            }
            JSONArray list = new JSONArray();
            int after = 0;
            for (JSONObject v : all) {
                long t = v.getLongValue("updateTime");
                int n = v.getIntValue("greateCount");
                if (time <= 0 || (byLikes ? n < likes || n == likes && t < time : t < time)) {
                    after++;
                    if (list.size() < 20) {
                        list.add(v);
                    }
                }
            }
            JSONObject env = ok(list);
            env.put("expand", after > list.size() ? "1" : "0");
            return env;
        });
        // the list's banner: the most liked albums (with a like), at most five
        handlers.put("v2/photogreate/queryHotPhotoGraphicList", c -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject a : sorted(table("photogreate"))) {
                JSONObject v = albumView(a, c.me);
                if (v.getIntValue("greateCount") > 0) {
                    all.add(v);
                }
            }
            all.sort((x, y) -> Integer.compare(y.getIntValue("greateCount"), x.getIntValue("greateCount")));
            return ok(all.subList(0, Math.min(5, all.size())));
        });
        handlers.put("v2/photogreate/queryPhotoGraphicById", c -> {
            JSONObject a = album(c.p("id"));
            if (a == null) {
                return env(NO_USER, "记录不存在", null);
            }
            a.put("readCount", a.getIntValue("readCount") + 1);
            return ok(albumView(a, c.me));
        });
        // operateType 0 likes the album, 1 takes the like back
        handlers.put("v2/photographic/insertGreate", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            if (album(c.p("photoId")) == null) {
                return env(NO_USER, "记录不存在", null);
            }
            JSONObject mine = null;
            for (JSONObject g : table("photographic")) {
                mine = same(g.get("photoId"), c.p("photoId")) && g.getLongValue("userId") == c.meId() ? g : mine;
            }
            if ("1".equals(c.p("operateType"))) {
                table("photographic").remove(mine);
            } else if (mine == null) {
                add(c, "photographic", "");
            }
            return ok(null);
        });
    }

    // ------------------------------------------------------------------ marks (sign)

    /** Experience a mark earns at a place the user has not marked before. */
    private static final int MARK_EXPERIENCE = 10;

    private void registerMarks() {
        // A mark, stored as any add, a place's (type 1) when it names the place (placeUniqueKey), else a
        // city's (2); answered with its id and the experience it earned (none where the user marked that
        // place, or for a city's mark that city, before).
        handlers.put("v2/sign/sign", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            String key = c.p("placeUniqueKey") != null ? "placeUniqueKey" : "city";
            boolean again = false;
            for (JSONObject r : table("sign")) {
                again |= "".equals(r.getString("_kind")) && r.getLongValue("userId") == c.meId()
                        && same(r.get(key), c.p(key));
            }
            JSONObject r = new JSONObject(true);
            JSONObject rec = add(c, "sign", "");
            rec.put("type", c.p("placeUniqueKey") != null ? 1 : 2);
            r.put("id", rec.getLongValue("id"));
            r.put("experience", again ? 0 : MARK_EXPERIENCE);
            c.me.put("experience", c.me.getIntValue("experience") + r.getIntValue("experience"));
            return ok(r);
        });
        // the user's marks newest first, each with its lastTime, before the lastTime cursor
        handlers.put("v2/sign/getMySignList", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : sorted(table("sign"))) {
                if ("".equals(r.getString("_kind")) && r.getLongValue("userId") == uid
                        && (parseLong(c.p("lastTime")) <= 0 || r.getLongValue("updateTime") < parseLong(c.p("lastTime")))) {
                    JSONObject v = output(r, c.me);
                    v.put("lastTime", String.valueOf(r.getLongValue("updateTime")));
                    out.add(v);
                }
            }
            return page(c, out);
        });
        // a mark with its time and its distance in metres from where the viewer is
        handlers.put("v2/sign/getSignDetail", c -> {
            for (JSONObject r : table("sign")) {
                if ("".equals(r.getString("_kind")) && same(r.get("id"), c.p("id"))) {
                    JSONObject v = output(r, c.me);
                    JSONObject here = new JSONObject();
                    here.put("latitude", c.p("latitude"));
                    here.put("longitude", c.p("longitude"));
                    v.put("distance", c.p("latitude") == null || c.p("longitude") == null ? "0"
                            : String.valueOf(km(here, r) * 1000));
                    v.put("lastTime", String.valueOf(r.getLongValue("updateTime")));
                    v.put("leaveState", 1);
                    return ok(v);
                }
            }
            return env(70001, "打点已删除", null);
        });
        // the messages left on a mark, newest first, before the lastTime cursor
        handlers.put("v2/sign/getSignRecordList", c -> {
            long cursor = parseLong(c.p("lastTime"));
            int size = (int) parseLong(c.p("querySize"));
            JSONArray list = new JSONArray();
            int total = 0;
            for (JSONObject r : sorted(table("sign"))) {
                if ("signrecord".equals(r.getString("_kind")) && same(r.get("signId"), c.p("id"))) {
                    total++;
                    if ((cursor <= 0 || r.getLongValue("updateTime") < cursor) && (size <= 0 || list.size() < size)) {
                        JSONObject v = output(r, c.me);
                        v.put("lastTime", r.getLongValue("updateTime"));
                        v.put("createdAt", String.valueOf(r.getLongValue("createTime")));
                        list.add(v);
                    }
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("list", list);
            result.put("totalCount", total);
            return ok(result);
        });
        handlers.put("v2/sign/addSignRecord", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            boolean found = false;
            for (JSONObject r : table("sign")) {
                found |= "".equals(r.getString("_kind")) && same(r.get("id"), c.p("signId"));
            }
            if (!found) {
                return env(70001, "打点已删除", null);
            }
            JSONObject result = new JSONObject(true);
            result.put("id", add(c, "sign", "signrecord").getLongValue("id"));
            return ok(result);
        });
    }

    // ------------------------------------------------------------------ travel plans (setoutplan)

    private static final String[] PLAN_REASONS = {"", "出差", "旅游", "散心"};

    private void registerPlans() {
        handlers.put("setoutplan/insertSetoutPlan", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            if (c.p("destination") == null || c.p("setoutDate") == null) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            JSONObject plan = add(c, "setoutplan", "");
            JSONObject env = ok(plan.getLongValue("id"));
            env.put("shareImage", c.m.files.isEmpty() ? "" : plan.getString(c.m.files.keySet().iterator().next()));
            // others who plan to go to the same place, to follow
            JSONArray others = new JSONArray();
            Set<Long> seen = new HashSet<>();
            for (JSONObject r : table("setoutplan")) {
                JSONObject u = users.get(r.getLongValue("userId"));
                if (u != null && u != c.me && same(r.get("destination"), c.p("destination")) && seen.add(u.getLongValue("id"))) {
                    others.add(userView(u, c.me));
                }
            }
            env.put("users", others);
            return env;
        });
        // the user's plans newest first, as the plan list reads them: from, to, dates, reason, expired
        handlers.put("setoutplan/queryUserSetoutPlan", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : sorted(table("setoutplan"))) {
                if (r.getLongValue("userId") == uid && "".equals(r.getString("_kind"))) {
                    JSONObject v = output(r, c.me);
                    int reason = (int) parseLong(r.getString("reason"));
                    v.put("fromCity", r.getString("releasePlace"));
                    v.put("targetCity", r.getString("destination"));
                    v.put("startDate", r.getString("setoutDate"));
                    v.put("endDate", r.getString("setoutDate"));
                    v.put("reason", reason > 0 && reason < PLAN_REASONS.length ? PLAN_REASONS[reason] : "");
                    v.put("expired", r.getString("setoutDate").compareTo(today) < 0 ? 1 : 0);
                    out.add(v);
                }
            }
            return page(c, out);
        });
    }

    private int owned(long uid, String tableName) {
        int n = 0;
        for (JSONObject r : table(tableName)) {
            n += r.getLongValue("userId") == uid ? 1 : 0;
        }
        return n;
    }

    /** Links the user's diaries (travels records) named in refIds to the trip. */
    private void linkToTrip(Ctx c, long tripId, String refIds, String extType) {
        for (String id : refIds == null ? new String[0] : refIds.replaceAll("[\\[\\]\" ]", "").split(",")) {
            for (JSONObject d : table("travels")) {
                if (same(d.get("id"), id) && d.getLongValue("userId") == c.meId()) {
                    d.put("tripId", tripId);
                    d.put("updateTime", now());
                    JSONObject ref = new JSONObject(true);
                    ref.put("id", nextId());
                    ref.put("userId", c.meId());
                    ref.put("tripId", tripId);
                    ref.put("refId", d.getLongValue("id"));
                    ref.put("extType", extType);
                    ref.put("showFlag", 1);
                    ref.put("_kind", "ref");
                    kinds.get("trip").add("ref");
                    ref.put("createTime", now());
                    ref.put("updateTime", ref.get("createTime"));
                    table("trip").add(ref);
                }
            }
        }
    }

    /** v2/upload/{res|cloud|...}/{jpg|mp4}: stores the "file" part; the path is served on the file hosts. */
    private JSONObject upload(Ctx c, String suffix) {
        HttpMessage.Part f = c.m.files.get("file");
        if (f == null) {
            return env(BAD_PARAMS, "参数错误", null);
        }
        JSONObject r = new JSONObject(true);
        String meta = c.p("mateData");
        if (meta != null && meta.startsWith("{")) {
            r.putAll(JSON.parseObject(meta));
        }
        String name = storeFile(f, suffix);
        r.put("path", name);
        r.put("url", name);
        return ok(r);
    }

    // ------------------------------------------------------------------ travel area: article recommends, marks around a place

    private void registerTravelExtras() {
        // num 1..3 recommends the article at that level (one recommend per user), 0 takes it back
        handlers.put("v2/travels/addRecommendTravels", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            if (article(c.p("travelsId")) == null) {
                return env(NO_USER, "记录不存在", null);
            }
            JSONObject mine = null;
            for (JSONObject r : table("travels")) {
                mine = "recommendtravel".equals(r.getString("_kind")) && same(r.get("travelsId"), c.p("travelsId"))
                        && r.getLongValue("userId") == c.meId() ? r : mine;
            }
            if ("0".equals(c.p("num"))) {
                table("travels").remove(mine);
            } else if (mine == null) {
                add(c, "travels", "recommendtravel");
            } else {
                mine.put("num", c.p("num"));
                mine.put("updateTime", now());
            }
            return ok(null);
        });
        // the people who recommended article id, newest first before the lastTime cursor, at their level
        handlers.put("v2/travels/getReferrerList", c -> {
            long cursor = parseLong(c.p("lastTime"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : sorted(table("travels"))) {
                JSONObject u = users.get(r.getLongValue("userId"));
                if ("recommendtravel".equals(r.getString("_kind")) && same(r.get("travelsId"), c.p("id")) && u != null
                        && (cursor <= 0 || r.getLongValue("updateTime") < cursor)) {
                    JSONObject v = userView(u, c.me);
                    v.put("userId", u.getLongValue("id"));
                    v.put("travelsId", r.get("travelsId"));
                    v.put("recommendCount", r.getIntValue("num"));
                    v.put("lastTime", r.getLongValue("updateTime"));
                    out.add(v);
                }
            }
            return page(c, out);
        });
        // the marks made at a place (placeKey), the viewer's own first, and the other marked places
        // near the viewer (latitude, longitude) with how many marked each
        handlers.put("v2/sign/getSignUserList", c -> {
            JSONObject here = new JSONObject();
            here.put("latitude", c.p("latitude"));
            here.put("longitude", c.p("longitude"));
            List<JSONObject> item = new ArrayList<>();
            Map<String, JSONObject> places = new LinkedHashMap<>();
            for (JSONObject r : sorted(table("sign"))) {
                if (!"".equals(r.getString("_kind"))) {
                    continue;
                }
                String key = r.getString("placeUniqueKey");
                if (key != null && key.equals(c.p("placeKey"))) {
                    JSONObject v = output(r, c.me);
                    v.put("distance", km(here, r) * 1000);
                    v.put("lastTime", r.getLongValue("updateTime"));
                    int records = 0;
                    for (JSONObject m : table("sign")) {
                        records += "signrecord".equals(m.getString("_kind")) && same(m.get("signId"), r.get("id")) ? 1 : 0;
                    }
                    v.put("recordCount", records);
                    item.add(r.getLongValue("userId") == c.meId() ? 0 : item.size(), v);
                } else if (key != null && km(here, r) <= 3) {
                    JSONObject place = places.get(key);
                    if (place == null) {
                        place = output(r, c.me);
                        place.put("peopleCount", 0);
                        places.put(key, place);
                    }
                    place.put("peopleCount", place.getIntValue("peopleCount") + 1);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("count", String.valueOf(item.size()));
            result.put("item", item);
            result.put("upItem", new ArrayList<>(places.values()));
            return ok(result);
        });
    }

    // ------------------------------------------------------------------ the Discover tab: flights, hotels, people met, land game

    /** The user's newest record in t (optionally with field = value), or null. */
    private JSONObject newest(List<JSONObject> t, long userId, String field, String value) {
        for (JSONObject r : sorted(t)) {
            if (r.getLongValue("userId") == userId && (field == null || same(r.get(field), value))) {
                return r;
            }
        }
        return null;
    }

    /** Flights the operators stored (flight/addFlight) from one city to another on a day, with their riders. */
    private JSONArray flights(String from, String to, String day, JSONObject viewer) {
        JSONArray out = new JSONArray();
        for (JSONObject f : table("flight")) {
            if (same(f.get("fromCity"), from) && same(f.get("toCity"), to) && f.getString("flightStartTime").startsWith(day)) {
                JSONObject o = output(f, viewer);
                int n = 0;
                for (JSONObject r : table("_flightUser")) {
                    n += same(r.get("flightId"), f.get("id")) ? 1 : 0;
                }
                o.put("peploeNum", n);
                out.add(o);
            }
        }
        return out;
    }

    /** A rider as the flight screens show one: the user, the flight and the rider's status. */
    private JSONObject rider(JSONObject r, JSONObject flight, int type, JSONObject viewer) {
        JSONObject v = userView(users.get(r.getLongValue("userId")), viewer);
        for (String k : new String[]{"flightNum", "flightBoardingGate", "fromCity", "toCity", "flightStartTime", "flightEndTime"}) {
            v.put(k, flight.get(k));
        }
        v.putAll(r);
        // the rider's own status, not the account's
        v.put("status", r.getString("status"));
        v.put("type", type);
        return v;
    }

    /** A land as its screens show it: whole days held, coins waiting (one an hour), visitors, and whether it was renamed. */
    private JSONObject landView(JSONObject land, JSONObject viewer) {
        JSONObject v = output(land, viewer);
        long now = now();
        long since = land.containsKey("collectTime") ? land.getLongValue("collectTime") : land.getLongValue("beginTime");
        int visits = 0;
        for (JSONObject r : table("_landVisit")) {
            visits += same(r.get("landId"), land.get("id")) ? 1 : 0;
        }
        v.put("totalTime", (int) ((now - land.getLongValue("beginTime")) / (24 * 3600000L)));
        v.put("coinCount", (int) ((now - since) / 3600000L));
        v.put("shockPoint", String.valueOf(visits));
        v.put("signCount", visits);
        v.put("isUpdate", land.containsKey("isUpdate") ? land.getString("isUpdate") : "0");
        return v;
    }

    private void coinLog(long userId, String content) {
        JSONObject r = new JSONObject(true);
        r.put("userId", userId);
        r.put("content", content);
        r.put("createTime", now());
        r.put("updateTime", r.get("createTime"));
        table("_coinLog").add(r);
    }

    /** Moves the land game's clock on: every land taken (and its coins last collected) ms earlier. */
    synchronized void landTimePasses(long ms) {
        for (JSONObject land : table("_land")) {
            land.put("beginTime", land.getLongValue("beginTime") - ms);
            if (land.containsKey("collectTime")) {
                land.put("collectTime", land.getLongValue("collectTime") - ms);
            }
        }
    }

    /** Metres between two records' latitude/longitude. */
    private static double metres(JSONObject a, JSONObject b) {
        double la1 = Math.toRadians(a.getDoubleValue("latitude"));
        double la2 = Math.toRadians(b.getDoubleValue("latitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                * Math.pow(Math.sin(Math.toRadians(b.getDoubleValue("longitude") - a.getDoubleValue("longitude")) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Traps a player digs free (the land screen offers "可以免费挖3个陷阱"). */
    private static final int FREE_TRAPS = 3;

    /** How many free traps the user has left. */
    private int freeTraps(long userId) {
        int dug = 0;
        for (JSONObject land : table("_land")) {
            dug += land.getLongValue("userId") == userId && land.getIntValue("type") == 2 ? 1 : 0;
        }
        return Math.max(0, FREE_TRAPS - dug);
    }

    /** When each user last opened the Discover tab (home/queryDiscoverPageHead). */
    private final Map<Long, Long> foundSeen = new HashMap<>();

    /** Each user's newest hotel status, newest first; only those at hotelCode when it is given. */
    private List<JSONObject> hotelGuests(String hotelCode) {
        List<JSONObject> out = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (JSONObject s : sorted(table("hotel"))) {
            if (seen.add(s.getLongValue("userId")) && (hotelCode == null || same(s.get("hotelCode"), hotelCode))) {
                out.add(s);
            }
        }
        return out;
    }

    /** What a city trip's (mytrip) owner made of table in its dates (beginDate..endDate), newest first. */
    private List<JSONObject> inMytrip(JSONObject t, String tableName) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        String begin = t.getString("beginDate") == null ? "" : t.getString("beginDate");
        String end = t.getString("endDate") == null ? begin : t.getString("endDate");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : sorted(table(tableName))) {
            String at = day.format(new java.util.Date(r.getLongValue("createTime")));
            if (r.getLongValue("userId") == t.getLongValue("userId") && (r.getString("_kind") == null || "".equals(r.getString("_kind")))
                    && at.compareTo(begin) >= 0 && at.compareTo(end) <= 0) {
                out.add(r);
            }
        }
        return out;
    }

    /** The cities user userId (else the caller) follows (its destinations), newest first, as the operators stored them, named and with their heat. */
    private List<JSONObject> followedCities(Ctx c) {
        long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
        List<JSONObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JSONObject f : sorted(table("destination"))) {
            if (f.getLongValue("userId") == uid && f.getString("postCode") != null && seen.add(f.getString("postCode"))) {
                JSONObject v = new JSONObject(true);
                v.put("areaName", f.getString("areaName"));
                for (JSONObject city : table("city")) {
                    if (same(city.get("postCode"), f.get("postCode"))) {
                        v.putAll(output(city, c.me));
                    }
                }
                Set<Long> going = new HashSet<>();
                for (JSONObject d : table("destination")) {
                    if (same(d.get("postCode"), f.get("postCode"))) {
                        going.add(d.getLongValue("userId"));
                    }
                }
                v.put("heatCount", going.size());
                v.put("postCode", f.getString("postCode"));
                v.put("updateTime", f.getLongValue("updateTime"));
                out.add(v);
            }
        }
        return out;
    }

    /** A city trip as its screens read it: its places as a list, days, state (0 to come, 2 under way, 1 over), counts. */
    private JSONObject mytripView(JSONObject t, JSONObject viewer) {
        JSONObject v = output(t, viewer);
        Object to = t.get("toPlaceList");
        v.put("toPlaceList", to instanceof JSONArray ? to : to == null ? new JSONArray() : JSON.parseArray(String.valueOf(to)));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date());
        String begin = t.getString("beginDate") == null ? "" : t.getString("beginDate");
        String end = t.getString("endDate") == null ? begin : t.getString("endDate");
        v.put("state", today.compareTo(begin) < 0 ? 0 : today.compareTo(end.length() > 10 ? end.substring(0, 10) : end) > 0 ? 1 : 2);
        v.put("dayCount", tripDays(begin, end));
        v.put("signNum", inMytrip(t, "sign").size());
        v.put("dynamicNum", inMytrip(t, "dynamic").size());
        v.put("photoNum", inMytrip(t, "photogreate").size());
        int articles = 0;
        for (JSONObject a : inMytrip(t, "travels")) {
            articles += article(a.getString("id")) != null ? 1 : 0;
        }
        v.put("travleNum", articles);
        return v;
    }

    /** A land (type 1) or trap (2) the user makes at the address and postCode asked for. */
    private JSONObject claim(Ctx c, JSONObject here, int type) {
        here.put("id", nextId());
        here.put("userId", c.meId());
        here.put("territoryName", c.p("address"));
        here.put("postCode", c.p("postCode"));
        here.put("type", type);
        here.put("beginTime", now());
        here.put("createTime", here.get("beginTime"));
        here.put("updateTime", here.get("beginTime"));
        table("_land").add(here);
        return output(here, c.me);
    }

    /** Another traveller in a history row (o: their record): who, when and what they said. */
    private JSONObject companion(JSONObject o, JSONObject viewer, String descr) {
        JSONObject v = userView(users.get(o.getLongValue("userId")), viewer);
        v.put("userId", o.getLongValue("userId"));
        v.put("time", o.getLongValue("updateTime"));
        v.put("descr", descr);
        return v;
    }

    private void registerDiscover() {
        handlers.put("v2/flight/queryFlightCity", c -> {
            JSONArray items = new JSONArray();
            Set<String> seen = new HashSet<>();
            for (JSONObject f : table("flight")) {
                for (String k : new String[]{"fromCity", "toCity"}) {
                    if (f.getString(k) != null && seen.add(f.getString(k))) {
                        JSONObject city = new JSONObject(true);
                        city.put("city", f.getString(k));
                        items.add(city);
                    }
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("items", items);
            for (String k : new String[]{"hotItems", "abroadItems", "hotAbroadItems"}) {
                r.put(k, new JSONArray());
            }
            return ok(r);
        });
        handlers.put("v2/flight/queryFlightBaseInfo", c -> ok(flights(c.p("fromCity"), c.p("toCity"), c.p("day"), c.me)));
        // From the departure airport (a flight's latitude/longitude) nearest the position, on that flight's day;
        // the message names "from,to,day".
        handlers.put("v2/flight/queryFlightBaseInfoByLatLon", c -> {
            JSONObject here = new JSONObject();
            here.put("latitude", c.p("latitude"));
            here.put("longitude", c.p("longitude"));
            JSONObject best = null;
            for (JSONObject f : table("flight")) {
                if (same(f.get("toCity"), c.p("toCity")) && (best == null || km(here, f) < km(here, best))) {
                    best = f;
                }
            }
            if (best == null) {
                return ok(new JSONArray());
            }
            String day = best.getString("flightStartTime").substring(0, 10);
            return env(OK, best.getString("fromCity") + "," + best.getString("toCity") + "," + day,
                    flights(best.getString("fromCity"), best.getString("toCity"), day, c.me));
        });
        // Joins the flight named by id (leaving any other), then lists the user first and the riders of the same
        // flight (type 1), destination (2) and departure airport (4); type 0 when the user is on no flight, 2 once
        // it has landed.
        handlers.put("v2/flight/selectFlight", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            Map<Long, JSONObject> byId = new HashMap<>();
            for (JSONObject f : table("flight")) {
                byId.put(f.getLongValue("id"), f);
            }
            List<JSONObject> riders = table("_flightUser");
            JSONObject mine = newest(riders, c.meId(), null, null);
            long id = parseLong(c.p("id"));
            if (id != 0 && (mine == null || mine.getLongValue("flightId") != id)) {
                if (!byId.containsKey(id)) {
                    return env(NO_USER, "航班不存在", null);
                }
                riders.remove(mine);
                mine = new JSONObject(true);
                mine.put("userId", c.meId());
                mine.put("flightId", id);
                mine.put("isShowFlightNo", "Y");
                mine.put("updateTime", now());
                riders.add(mine);
            }
            JSONObject r = new JSONObject(true);
            JSONArray items = new JSONArray();
            r.put("items", items);
            r.put("type", 0);
            if (mine == null) {
                return ok(r);
            }
            JSONObject flight = byId.get(mine.getLongValue("flightId"));
            r.put("type", flight.getString("flightEndTime").compareTo(new java.text.SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date())) < 0 ? 2 : 1);
            long cursor = parseLong(c.p("updateTime"));
            if (cursor <= 0) {
                items.add(rider(mine, flight, 0, c.me));
            }
            long asked = parseLong(c.p("type"));
            for (JSONObject o : sorted(riders)) {
                JSONObject f = byId.get(o.getLongValue("flightId"));
                int type = o == mine ? 0 : f == flight ? 1 : same(f.get("toCity"), flight.get("toCity")) ? 2
                        : same(f.get("fromCity"), flight.get("fromCity")) ? 4 : 0;
                if (type != 0 && (asked == 0 || asked == type) && (cursor <= 0 || o.getLongValue("updateTime") < cursor)
                        && (c.p("sex") == null || same(users.get(o.getLongValue("userId")).get("sex"), c.p("sex")))) {
                    items.add(rider(o, f, type, c.me));
                }
            }
            JSONObject env = ok(r);
            env.put("expand", "0");
            return env;
        });
        // The rider's status, picture and whether the flight number shows, on the flight named by flightId.
        Handler riderUpdate = c -> {
            JSONObject mine = newest(table("_flightUser"), c.meId(), "flightId", c.p("flightId"));
            if (mine == null) {
                return env(NO_USER, "你不在该航班上", null);
            }
            for (String k : new String[]{"expression", "status", "image", "isShowFlightNo"}) {
                if (c.m.params.containsKey(k)) {
                    mine.put(k, c.m.params.get(k));
                }
            }
            mine.put("updateTime", now());
            return ok(null);
        };
        handlers.put("v2/flight/updateFlightUserStatus", riderUpdate);
        handlers.put("v2/flight/updateFlightUserImage", riderUpdate);
        handlers.put("v2/flight/closeFlightNo", riderUpdate);
        // Clearing one's info: the user leaves the flight named by flightId, and its riders no longer list the user.
        handlers.put("v2/flight/clearFlightUser", c -> {
            JSONObject mine = newest(table("_flightUser"), c.meId(), "flightId", c.p("flightId"));
            if (mine == null) {
                return env(NO_USER, "你不在该航班上", null);
            }
            table("_flightUser").remove(mine);
            return ok(null);
        });
        // The user's flight history: each flight ridden (newest first, before the updateTime cursor) with its other riders.
        handlers.put("v2/flight/queryFlightFriendsV2", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject mine : sorted(table("_flightUser"))) {
                JSONObject flight = byId("flight", mine.getString("flightId"));
                if (mine.getLongValue("userId") != uid || flight == null) {
                    continue;
                }
                JSONObject rec = new JSONObject(true);
                rec.put("id", String.valueOf(flight.get("id")));
                rec.put("day", flight.getString("flightStartTime").substring(0, 10));
                rec.put("name", flight.getString("flightNum") + " " + flight.getString("fromCity") + "-" + flight.getString("toCity"));
                rec.put("updateTime", mine.getLongValue("updateTime"));
                JSONArray items = new JSONArray();
                for (JSONObject o : sorted(table("_flightUser"))) {
                    if (o != mine && same(o.get("flightId"), flight.get("id"))) {
                        items.add(companion(o, c.me, o.getString("status")));
                    }
                }
                rec.put("items", items);
                out.add(rec);
            }
            return page(c, out);
        });
        // The land game: a place within 100 m of a land's centre has one lord. Grabbing a free place makes the user
        // its lord (10000); one's own land answers 9993, another's 9998 (to be challenged).
        handlers.put("landgrabordigtrap/landGrab", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject here = new JSONObject(true);
            here.put("latitude", c.p("latitude"));
            here.put("longitude", c.p("longitude"));
            for (JSONObject land : table("_land")) {
                if (metres(here, land) <= 100) {
                    if (land.getLongValue("userId") == c.meId()) {
                        return env(9993, "这是你的领地", output(land, c.me));
                    }
                    if (land.getIntValue("type") == 2) {
                        return env(9997, "你踩中了陷阱", output(land, c.me));
                    }
                    JSONObject visit = new JSONObject(true);
                    visit.put("landId", land.getLongValue("id"));
                    visit.put("userId", c.meId());
                    visit.put("updateTime", now());
                    table("_landVisit").add(visit);
                    return env(9998, "该地已有领主", output(land, c.me));
                }
            }
            return env(OK, "你已成为该地的领主", claim(c, here, 1));
        });
        // Who came to a land (tried to grab it), newest first, ten a page before the updateTime cursor.
        handlers.put("landgrabordigtrap/landGrabAndDigTrapVistorList", c -> {
            JSONArray list = new JSONArray();
            long cursor = parseLong(c.p("updateTime"));
            int total = 0;
            for (JSONObject v : sorted(table("_landVisit"))) {
                if (same(v.get("landId"), c.p("id"))) {
                    total++;
                    if ((cursor <= 0 || v.getLongValue("updateTime") < cursor) && list.size() < 10) {
                        JSONObject o = userView(users.get(v.getLongValue("userId")), c.me);
                        o.put("updateTime", v.getLongValue("updateTime"));
                        // the area the visitor set as target, empty when none
                        o.put("targetArea", o.getString("targetArea") == null ? "" : o.getString("targetArea"));
                        list.add(o);
                    }
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("data1", list);
            JSONObject env = ok(r);
            env.put("totalNum", total);
            return env;
        });
        // A land yields its lord one coin a full hour since it was taken or last collected.
        Handler landCoins = c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            int coins = 0;
            long now = now();
            for (JSONObject land : table("_land")) {
                // collectOne names the land (id); a type (1 lands, 2 traps) names the kind
                if (land.getLongValue("userId") == c.meId() && (c.p("id") == null || same(land.get("id"), c.p("id")))
                        && (c.p("type") == null || same(land.get("type"), c.p("type")))) {
                    long since = land.containsKey("collectTime") ? land.getLongValue("collectTime") : land.getLongValue("beginTime");
                    int n = (int) ((now - since) / 3600000L);
                    coins += n;
                    if (c.action.startsWith("collect")) {
                        land.put("collectTime", since + n * 3600000L);
                    }
                }
            }
            JSONObject r = new JSONObject(true);
            if (c.action.startsWith("collect")) {
                c.me.put("coins", c.me.getIntValue("coins") + coins);
                if (coins > 0) {
                    coinLog(c.meId(), "领地产出" + coins + "金币");
                }
                r.put("coins", c.me.getIntValue("coins"));
                return env(OK, "收集了" + coins + "个金币", r);
            }
            r.put("coins", coins);
            return ok(r);
        };
        handlers.put("landgrabordigtrap/myCanChargeSumCoins", landCoins);
        handlers.put("landgrabordigtrap/collectSumCoins", landCoins);
        handlers.put("landgrabordigtrap/collectOneLordOrTrapCoins", landCoins);
        // Challenging a land's lord: a bomb (isUseBomb 0, 15 coins, 9994 when short) wins it, else the player with
        // more coins; the winner becomes its lord from now (10000), the loser leaves it (9998).
        handlers.put("landgrabordigtrap/challengeLord", c -> {
            JSONObject land = byId("_land", c.p("id"));
            if (c.me == null || land == null) {
                return env(NO_USER, "领地不存在", null);
            }
            if (land.getLongValue("userId") == c.meId()) {
                return env(9993, "这是你的领地", landView(land, c.me));
            }
            boolean bomb = "0".equals(c.p("isUseBomb"));
            if (bomb && c.me.getIntValue("coins") < 15) {
                return env(9994, "金币不足", null);
            }
            if (bomb) {
                c.me.put("coins", c.me.getIntValue("coins") - 15);
                coinLog(c.meId(), "使用炸弹超人15金币");
            }
            if (!bomb && c.me.getIntValue("coins") <= users.get(land.getLongValue("userId")).getIntValue("coins")) {
                return env(9998, "挑战失败", landView(land, c.me));
            }
            land.put("userId", c.meId());
            land.put("beginTime", now());
            land.put("updateTime", land.get("beginTime"));
            land.remove("collectTime");
            land.put("isUpdate", "0");
            return env(OK, "你已成为该地的领主", landView(land, c.me));
        });
        // Digging a trap (type 2) where the map points: the first FREE_TRAPS are free, each after costs 10 coins
        // (9994 when short); on one's own land or trap 9996, on another's 9997.
        handlers.put("landgrabordigtrap/digTrap", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject here = new JSONObject(true);
            here.put("latitude", c.p("latitude"));
            here.put("longitude", c.p("longitude"));
            for (JSONObject land : table("_land")) {
                if (metres(here, land) <= 100) {
                    return land.getLongValue("userId") == c.meId() ? env(9996, "这里已是你的地盘", output(land, c.me))
                            : env(9997, "该地已被他人占有", output(land, c.me));
                }
            }
            if (freeTraps(c.meId()) == 0 && c.me.getIntValue("coins") < 10) {
                return env(9994, "金币不足", null);
            }
            if (freeTraps(c.meId()) == 0) {
                c.me.put("coins", c.me.getIntValue("coins") - 10);
                coinLog(c.meId(), "挖陷阱消耗10金币");
            }
            return env(OK, "挖陷阱成功", claim(c, here, 2));
        });
        handlers.put("landgrabordigtrap/myDigTrapCount", c -> {
            JSONObject r = new JSONObject(true);
            r.put("digTrapCount", freeTraps(c.meId()));
            return ok(r);
        });
        // Renaming one's land (once: 9997 after) or leaving a message on one's trap.
        handlers.put("landgrabordigtrap/updateLordOrTrapName", c -> {
            JSONObject land = byId("_land", c.p("id"));
            if (land == null || land.getLongValue("userId") != c.meId()) {
                return env(9998, "不是你的领地", null);
            }
            if (land.getIntValue("type") == 1 && "1".equals(land.getString("isUpdate"))) {
                return env(9997, "领地名称只能修改一次", null);
            }
            land.put("territoryName", c.p("name"));
            land.put("isUpdate", land.getIntValue("type") == 1 ? "1" : "0");
            return ok(null);
        });
        // A user's lands (type 1; 2 would be traps), newest first, ten a page before the beginTime cursor.
        handlers.put("landgrabordigtrap/myLordOrTrapList", c -> {
            long owner = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            long cursor = parseLong(c.p("beginTime"));
            int size = c.p("pageSize") == null ? 10 : (int) parseLong(c.p("pageSize"));
            JSONArray list = new JSONArray();
            List<JSONObject> lands = new ArrayList<>(table("_land"));
            Collections.reverse(lands);
            for (JSONObject land : lands) {
                if (land.getLongValue("userId") == owner && same(land.get("type"), c.p("type") == null ? "1" : c.p("type"))
                        && (cursor <= 0 || land.getLongValue("beginTime") < cursor) && list.size() < size) {
                    list.add(landView(land, c.me));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("data", list);
            return ok(r);
        });
        // The lands the user visited (tried to grab another's), newest visit first, pageSize a page before the
        // updateTime cursor, as result.data[].
        handlers.put("landgrabordigtrap/myVistorLordOrTrapList", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject v : sorted(table("_landVisit"))) {
                JSONObject land = byId("_land", v.getString("landId"));
                if (v.getLongValue("userId") == uid && land != null) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", land.getString("id"));
                    o.put("content", "访问了领地\"" + land.getString("territoryName") + "\"");
                    o.put("updateTime", v.getLongValue("updateTime"));
                    out.add(o);
                }
            }
            JSONObject env = page(c, out);
            JSONObject r = new JSONObject(true);
            r.put("data", env.get("result"));
            env.put("result", r);
            return env;
        });
        // The friends the user may invite to the game: those who hold no land, as result.data[].
        handlers.put("landgrabordigtrap/inviteFriendsList", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject u : users.values()) {
                if (isFriend(c.meId(), u.getLongValue("id")) && !ownsAny(u.getLongValue("id"), "_land")) {
                    list.add(userView(u, c.me));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("data", list);
            return ok(r);
        });
        // Every land of the user (the digging map draws them), as result.data[].
        handlers.put("landgrabordigtrap/myLordList", c -> {
            long owner = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject land : sorted(table("_land"))) {
                if (land.getLongValue("userId") == owner) {
                    out.add(landView(land, c.me));
                }
            }
            return page(c, out);
        });
        // A land: its lord sees it as his (10000), anyone else as taken (9998).
        handlers.put("landgrabordigtrap/lordOrTrapInfo", c -> {
            JSONObject land = byId("_land", c.p("id"));
            if (land == null) {
                return env(NO_USER, "领地不存在", null);
            }
            return land.getLongValue("userId") == c.meId() ? ok(landView(land, c.me)) : env(9998, "该地已有领主", landView(land, c.me));
        });
        // The user's coin record, newest first, with the balance as totalNum.
        handlers.put("landgrabordigtrap/coinInfo", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : sorted(table("_coinLog"))) {
                if (r.getLongValue("userId") == c.meId()) {
                    out.add(output(r, null));
                }
            }
            JSONObject env = page(c, out);
            env.put("totalNum", String.valueOf(c.me.getIntValue("coins")));
            return env;
        });
        // Coins given to another user: taken from the giver's balance (9998 when it is short), answered with what is left.
        handlers.put("landgrabordigtrap/giftGoldToFriend", c -> {
            JSONObject friend = user(c.p("friendId"));
            int coins = (int) parseLong(c.p("coin"));
            if (c.me == null || friend == null || coins <= 0) {
                return env(BAD_PARAMS, "参数错误", null);
            }
            if (coins > c.me.getIntValue("coins")) {
                return env(9998, "金币不足,赠送失败", null);
            }
            c.me.put("coins", c.me.getIntValue("coins") - coins);
            friend.put("coins", friend.getIntValue("coins") + coins);
            coinLog(c.meId(), "赠送" + friend.getString("nickName") + coins + "金币");
            coinLog(friend.getLongValue("id"), c.me.getString("nickName") + "赠送你" + coins + "金币");
            JSONObject r = new JSONObject(true);
            r.put("coins", c.me.getIntValue("coins"));
            return ok(r);
        });
        // Fingerprint pairing: the users of the sex asked for who scanned (fingerprint/insertFingerprint), each at the
        // place of their newest scan, nearest to the user's newest scan first.
        handlers.put("fingerprint/queryFingerprint", c -> {
            JSONObject mine = newest(table("fingerprint"), c.meId(), null, null);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : users.values()) {
                JSONObject scan = newest(table("fingerprint"), u.getLongValue("id"), null, null);
                if (scan != null && u != c.me && (c.p("sex") == null || same(u.get("sex"), c.p("sex")))) {
                    JSONObject v = userView(u, c.me);
                    v.put("latitude", scan.getString("latitude"));
                    v.put("longitude", scan.getString("longitude"));
                    v.put("targetArea", scan.getString("targetArea"));
                    out.add(v);
                }
            }
            if (mine != null) {
                Collections.sort(out, (x, y) -> Double.compare(metres(mine, x), metres(mine, y)));
            }
            return ok(out);
        });
        // People brushed past: each call records where the user is; another user counts as met once for each pair of
        // their recorded places within 1 km, nearest first by the distance between both users' newest places.
        handlers.put("v2/location/shoulders/queryShouldersMain", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            JSONObject here = new JSONObject(true);
            here.put("userId", c.meId());
            here.put("latitude", c.p("lat"));
            here.put("longitude", c.p("lon"));
            here.put("addr", c.p("currentAddress") != null ? c.p("currentAddress") : c.p("city"));
            here.put("id", nextId());
            here.put("createTime", now());
            table("_shoulders").add(here);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : users.values()) {
                long id = u.getLongValue("id");
                boolean skipped = id == c.meId();
                for (JSONObject r : table("location/shoulders")) {
                    // insertNoMeet: not to be met again
                    skipped |= r.getLongValue("userId") == c.meId() && same(r.get("meetUserid"), id);
                }
                int meets = 0;
                JSONObject theirs = null;
                String met = null;
                for (JSONObject q : table("_shoulders")) {
                    if (q.getLongValue("userId") == id && !skipped) {
                        theirs = q;
                        for (JSONObject p : table("_shoulders")) {
                            if (p.getLongValue("userId") == c.meId() && metres(p, q) <= 1000) {
                                meets++;
                                // where they met: the address either of them was at then
                                met = q.getString("addr") != null ? q.getString("addr") : p.getString("addr") != null ? p.getString("addr") : met;
                            }
                        }
                    }
                }
                if (meets > 0) {
                    JSONObject m = new JSONObject(true);
                    m.putAll(theirs);
                    m.put("addr", met);
                    m.put("userid", c.meId());
                    m.put("meetUserid", id);
                    m.put("meetNickName", u.getString("nickName"));
                    m.put("meetHeadIcon", u.getString("headIcon"));
                    m.put("meetSex", u.getString("sex"));
                    m.put("meetLev", u.getIntValue("lev"));
                    m.put("meetAge", age(u.getString("birthday")));
                    m.put("meetCount", meets);
                    m.put("_m", metres(here, theirs));
                    m.put("distance", String.format(Locale.ROOT, "%.1fkm", metres(here, theirs) / 1000));
                    out.add(m);
                }
            }
            Collections.sort(out, (x, y) -> Double.compare(x.getDoubleValue("_m"), y.getDoubleValue("_m")));
            int size = (int) Math.max(1, parseLong(c.p("pageSize")));
            int pageNum = (int) Math.max(1, parseLong(c.p("currentPageNum")));
            JSONArray list = new JSONArray();
            for (JSONObject m : out.subList(Math.min(out.size(), (pageNum - 1) * size), Math.min(out.size(), pageNum * size))) {
                m.remove("_m");
                list.add(m);
            }
            JSONObject env = ok(list);
            env.put("expand", String.valueOf(pageNum + 1));
            return env;
        });
        // Clearing the user's meetings forgets the places recorded for them (the not-to-meet list stays).
        handlers.put("v2/location/shoulders/close", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            table("_shoulders").removeIf(q -> q.getLongValue("userId") == c.meId());
            return ok(null);
        });
        // The meetings of the user and meetUserid as queryShouldersMain counts them (a pair of their places within 1 km,
        // met when the later was recorded), a row a day, newest first: how many that day, and where and how far apart
        // the last of them was.
        handlers.put("v2/location/shoulders/queryPassMeetCardInfo", c -> {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            Map<String, JSONObject> days = new java.util.TreeMap<>(Collections.reverseOrder());
            for (JSONObject q : table("_shoulders")) {
                for (JSONObject p : table("_shoulders")) {
                    if (same(q.get("userId"), c.p("meetUserid")) && p.getLongValue("userId") == c.meId() && metres(p, q) <= 1000) {
                        long at = Math.max(p.getLongValue("createTime"), q.getLongValue("createTime"));
                        JSONObject d = days.computeIfAbsent(day.format(new java.util.Date(at)), k -> new JSONObject(true));
                        d.put("createDate", day.format(new java.util.Date(at)));
                        d.put("meetCount", d.getIntValue("meetCount") + 1);
                        if (at >= d.getLongValue("createTime")) {
                            d.put("createTime", at);
                            d.put("addr", q.getString("addr") != null ? q.getString("addr") : p.getString("addr"));
                            d.put("distance", String.format(Locale.ROOT, "%.1fkm", metres(p, q) / 1000));
                        }
                    }
                }
            }
            return ok(new ArrayList<>(days.values()));
        });
        // The Discover tab's cards: the newest followed author's face, faces of others going where the user goes, and
        // whether groups, riders of the user's flight or guests of the user's hotel are new since the last visit.
        handlers.put("v2/home/queryDiscoverPageHead", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            Long seen = foundSeen.put(c.meId(), now());
            seen = seen == null ? 0 : seen;
            JSONObject r = new JSONObject(true);
            r.put("userIcons", "");
            for (JSONObject d : sorted(table("dynamic"))) {
                if (follows(c.meId(), d.getLongValue("userId"))) {
                    r.put("userIcons", users.get(d.getLongValue("userId")).getString("headIcon"));
                    break;
                }
            }
            JSONArray icons = new JSONArray();
            for (JSONObject d : sorted(table("destination"))) {
                if (d.getLongValue("userId") != c.meId() && icons.size() < 3 && newest(table("destination"), c.meId(), "postCode", d.getString("postCode")) != null) {
                    icons.add(users.get(d.getLongValue("userId")).getString("headIcon"));
                }
            }
            r.put("dynamicIcons", icons);
            r.put("destinatDesc", "");
            boolean group = false;
            for (JSONObject g : table("fightgroups")) {
                group |= g.getLongValue("updateTime") > seen && !g.getJSONArray("members").contains(c.meId());
            }
            r.put("newPtGroup", group);
            JSONObject rider = newest(table("_flightUser"), c.meId(), null, null);
            JSONObject guest = newest(table("hotel"), c.meId(), null, null);
            boolean flight = false;
            for (JSONObject o : table("_flightUser")) {
                flight |= o != rider && rider != null && same(o.get("flightId"), rider.get("flightId")) && o.getLongValue("updateTime") > seen;
            }
            boolean hotel = false;
            for (JSONObject o : guest == null ? new ArrayList<JSONObject>() : hotelGuests(guest.getString("hotelCode"))) {
                hotel |= o != guest && o.getLongValue("updateTime") > seen;
            }
            r.put("newFlight", flight);
            r.put("newHotel", hotel);
            return ok(r);
        });
        // Travellers (not the user) who set the city as a destination, newest first, ten a page after pagedkey.
        Handler travellers = c -> {
            JSONArray list = new JSONArray();
            long key = parseLong(c.p("pagedkey"));
            long last = key;
            for (JSONObject d : sorted(table("destination"))) {
                JSONObject u = users.get(d.getLongValue("userId"));
                if (same(d.get("postCode"), c.p("postCode")) && u != null && d.getLongValue("userId") != c.meId()
                        && (key == 0 || d.getLongValue("id") < key) && (c.p("sex") == null || same(u.get("sex"), c.p("sex")))
                        && list.size() < (parseLong(c.p("size")) > 0 ? parseLong(c.p("size")) : 10)) {
                    JSONObject v = userView(u, c.me);
                    v.put("time", d.getLongValue("createTime"));
                    list.add(v);
                    last = d.getLongValue("id");
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("pagedkey", String.valueOf(last));
            r.put("list", list);
            return ok(r);
        };
        handlers.put("v2/travelFriends/queryTravelUsersOfCityV5", travellers);
        handlers.put("v2/travelFriends/queryTravelUsersOfCity", travellers);
        // The city's two rankings of those going there (of the sex asked), ten each, as [[charm], [travel]]: by the
        // likes they got (charmCount), and by the trips they made (goOutCount).
        Handler rankings = c -> {
            List<JSONObject> going = new ArrayList<>();
            Set<Long> seen = new HashSet<>();
            for (JSONObject d : sorted(table("destination"))) {
                JSONObject u = users.get(d.getLongValue("userId"));
                if ((c.p("postCode") == null || same(d.get("postCode"), c.p("postCode"))) && u != null
                        && seen.add(u.getLongValue("id")) && (c.p("sex") == null || same(u.get("sex"), c.p("sex")))) {
                    JSONObject v = userView(u, c.me);
                    v.put("charmCount", v.getIntValue("greateNum"));
                    v.put("goOutCount", trips(u.getLongValue("id")).size());
                    going.add(v);
                }
            }
            JSONArray out = new JSONArray();
            for (String by : new String[]{"charmCount", "goOutCount"}) {
                List<JSONObject> ranked = new ArrayList<>(going);
                ranked.sort((x, y) -> y.getIntValue(by) - x.getIntValue(by));
                out.add(new JSONArray(new ArrayList<Object>(ranked.subList(0, Math.min(10, ranked.size())))));
            }
            return ok(out);
        };
        handlers.put("v2/travelFriends/queryRankingsUsersV5", rankings);
        handlers.put("v2/travelFriends/queryRankingsUsers", rankings);
        // People the user may like: users the user does not follow yet, newest first, pageSize a
        // page after the updateTime (here the join time) of the last one shown; sex narrows them.
        handlers.put("v2/travelFriends/queryInterestingUserV3", c -> {
            JSONArray list = new JSONArray();
            long before = parseLong(c.p("updateTime"));
            long size = parseLong(c.p("pageSize")) > 0 ? parseLong(c.p("pageSize")) : 10;
            List<JSONObject> all = new ArrayList<>(users.values());
            Collections.reverse(all);
            for (JSONObject u : all) {
                long id = u.getLongValue("id");
                long joined = u.getLongValue("createTime");
                if (id != c.meId() && !follows(c.meId(), id) && (before == 0 || joined < before)
                        && (c.p("sex") == null || c.p("sex").isEmpty() || same(u.get("sex"), c.p("sex")))
                        && list.size() < size) {
                    JSONObject v = userView(u, c.me);
                    v.put("updateTime", joined);
                    list.add(v);
                }
            }
            return ok(list);
        });
        // A city as the operators stored it (city/addCity), with how many users set it as a destination.
        handlers.put("v2/city/queryCityInfo", c -> {
            for (JSONObject city : table("city")) {
                if (same(city.get("postCode"), c.p("postCode"))) {
                    Set<Long> going = new HashSet<>();
                    for (JSONObject d : table("destination")) {
                        if (same(d.get("postCode"), c.p("postCode"))) {
                            going.add(d.getLongValue("userId"));
                        }
                    }
                    JSONObject o = output(city, c.me);
                    o.put("heatCount", going.size());
                    return ok(o);
                }
            }
            return env(NO_USER, "记录不存在", null);
        });
        // Following a city (postCode) makes it one of the user's destinations, as insertMyDestination does;
        // taking the follow back removes it.
        handlers.put("v2/city/insertCity", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            for (JSONObject d : table("destination")) {
                if (d.getLongValue("userId") == c.meId() && same(d.get("postCode"), c.p("postCode"))) {
                    return ok(output(d, c.me));
                }
            }
            return handlers.get("v2/destination/insertMyDestination").handle(c);
        });
        handlers.put("v2/city/cancelFollowCity", c -> {
            table("destination").removeIf(d -> c.me != null && d.getLongValue("userId") == c.meId() && same(d.get("postCode"), c.p("postCode")));
            return ok(null);
        });
        // The cities a user (userId) follows: a profile's line of names, and the followed-city cards.
        handlers.put("v2/city/queryMyFollowCity", c -> {
            List<JSONObject> list = followedCities(c);
            JSONObject r = new JSONObject(true);
            r.put("count", list.size());
            r.put("list", list);
            return ok(r);
        });
        handlers.put("v2/city/queryMyCityList", c -> page(c, followedCities(c)));
        // The users who set the city (postCode) as a destination, newest first.
        handlers.put("v2/city/queryCityUserList", c -> {
            List<JSONObject> out = new ArrayList<>();
            Set<Long> seen = new HashSet<>();
            for (JSONObject d : sorted(table("destination"))) {
                JSONObject u = same(d.get("postCode"), c.p("postCode")) ? users.get(d.getLongValue("userId")) : null;
                if (u != null && seen.add(u.getLongValue("id"))) {
                    JSONObject v = userView(u, c.me);
                    v.put("userId", u.getLongValue("id"));
                    v.put("updateTime", d.getLongValue("updateTime"));
                    out.add(v);
                }
            }
            return page(c, out);
        });
        // The operators' city pictures changed after the cache's updateTime, and the newest such time.
        handlers.put("v2/city/queryCityImg", c -> {
            JSONArray item = new JSONArray();
            long newest = parseLong(c.p("updateTime"));
            for (JSONObject city : table("city")) {
                if (city.getLongValue("updateTime") > parseLong(c.p("updateTime"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("postCode", city.getString("postCode"));
                    o.put("img", city.getString("img"));
                    item.add(o);
                    newest = Math.max(newest, city.getLongValue("updateTime"));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("item", item);
            r.put("updateTime", newest);
            return ok(r);
        });
        // The operators' cities, those most users set as a destination first.
        handlers.put("v2/city/queryHotCity", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject city : table("city")) {
                Set<Long> going = new HashSet<>();
                for (JSONObject d : table("destination")) {
                    if (same(d.get("postCode"), city.get("postCode"))) {
                        going.add(d.getLongValue("userId"));
                    }
                }
                JSONObject o = output(city, c.me);
                o.put("heatCount", going.size());
                list.add(o);
            }
            list.sort((x, y) -> y.getIntValue("heatCount") - x.getIntValue("heatCount"));
            return ok(list);
        });
        handlers.put("v2/city/querySixCityList", c -> {
            List<JSONObject> list = followedCities(c);
            return ok(list.subList(0, Math.min(6, list.size())));
        });
        // Hotels: each user's newest status (hotel/insertHotelUserState) says where the user stays.
        handlers.put("v2/hotel/queryLocalUserHotelInfo", c -> {
            JSONObject mine = newest(table("hotel"), c.meId(), null, null);
            JSONObject r = mine == null ? new JSONObject(true) : output(mine, c.me);
            r.put("id", mine == null ? 0 : mine.getLongValue("id"));
            return ok(r);
        });
        handlers.put("v2/hotel/queryIconList", c -> {
            JSONArray icons = new JSONArray();
            for (JSONObject s : hotelGuests(null)) {
                if (s.getLongValue("userId") != c.meId()) {
                    icons.add(users.get(s.getLongValue("userId")).getString("headIcon"));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("count", icons.size());
            r.put("icons", icons);
            return ok(r);
        });
        // The guests of the user's hotel, the user first, each with the time of the status as loginTime.
        handlers.put("v2/hotel/queryHotelMemberList", c -> {
            JSONObject mine = newest(table("hotel"), c.meId(), null, null);
            JSONArray list = new JSONArray();
            long cursor = parseLong(c.p("loginTime"));
            for (JSONObject s : mine == null ? new ArrayList<JSONObject>() : hotelGuests(mine.getString("hotelCode"))) {
                JSONObject o = output(s, c.me);
                o.put("loginTime", s.getLongValue("updateTime"));
                if (s == mine && cursor <= 0) {
                    list.add(0, o);
                } else if (s != mine && (cursor <= 0 || s.getLongValue("updateTime") < cursor)) {
                    list.add(o);
                }
            }
            JSONObject env = ok(list);
            env.put("expand", "0");
            return env;
        });
        // The user's hotel history, as the flight history (flight/queryFlightFriendsV2): each status sent (newest
        // first, before the updateTime cursor) with the other guests who sent one at that hotel.
        handlers.put("v2/hotel/queryHistoryHotelFriend", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject mine : sorted(table("hotel"))) {
                if (mine.getLongValue("userId") != uid) {
                    continue;
                }
                JSONObject rec = new JSONObject(true);
                rec.put("id", String.valueOf(mine.get("id")));
                rec.put("day", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date(mine.getLongValue("createTime"))));
                rec.put("name", mine.getString("hotelName"));
                rec.put("updateTime", mine.getLongValue("updateTime"));
                JSONArray items = new JSONArray();
                for (JSONObject o : sorted(table("hotel"))) {
                    if (o.getLongValue("userId") != uid && same(o.get("hotelCode"), mine.get("hotelCode"))) {
                        items.add(companion(o, c.me, o.getString("msgContent")));
                    }
                }
                rec.put("items", items);
                out.add(rec);
            }
            return page(c, out);
        });
        // An invite: stored as any add, its pictures (file1, file2...) joined as imageCollection; the first
        // one is also named as shareImage, the picture its share shows. Its start time, posted to the minute,
        // is kept as a date-time (yyyy-MM-dd HH:mm:ss), as its readers parse it.
        handlers.put("activity/insertActivity", c -> {
            JSONObject env = generic(c);
            JSONObject invite = env.getIntValue("resultCode") == OK ? activity(env.getJSONObject("result").getString("id")) : null;
            if (invite != null) {
                if (invite.getString("beginTime") != null && invite.getString("beginTime").length() == 16) {
                    invite.put("beginTime", invite.getString("beginTime") + ":00");
                    env.getJSONObject("result").put("beginTime", invite.getString("beginTime"));
                }
                List<String> images = new ArrayList<>();
                for (int i = 1; invite.getString("file" + i) != null; i++) {
                    images.add(invite.getString("file" + i));
                }
                invite.put("imageCollection", String.join(",", images));
                env.getJSONObject("result").put("imageCollection", invite.getString("imageCollection"));
                env.put("shareImage", images.isEmpty() ? "" : images.get(0));
            }
            return env;
        });
        // The city page's invites: the newest four published for the city.
        handlers.put("v2/activity/queryFourCityActivity", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : sorted(table("activity"))) {
                if (same(a.get("postCode"), c.p("postCode")) && list.size() < 4) {
                    list.add(output(a, c.me));
                }
            }
            return ok(list);
        });
        // The city's invite list: those published for the city (postCode), newest first, a page before the
        // deleteToken cursor (each one's updateTime).
        handlers.put("v2/activity/queryCityActivity", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : sorted(table("activity"))) {
                if (same(a.get("postCode"), c.p("postCode"))) {
                    JSONObject o = output(a, c.me);
                    o.put("deleteToken", String.valueOf(a.getLongValue("updateTime")));
                    out.add(o);
                }
            }
            return page(c, out);
        });
        // The city page's albums: the newest four taken in the city (photoPlacePostCode).
        handlers.put("v2/photogreate/queryFourCityPhotoGraphicList", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : sorted(table("photogreate"))) {
                if (same(a.get("photoPlacePostCode"), c.p("postCode")) && list.size() < 4) {
                    list.add(albumView(a, c.me));
                }
            }
            return ok(list);
        });
        // The city page's trips: the newest four whose destinations (toPlaceList) take in the city, with their days and state.
        handlers.put("v2/mytrip/queryCityFourMyTripList", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : sorted(table("mytrip"))) {
                Object to = t.get("toPlaceList");
                JSONArray places = to instanceof JSONArray ? (JSONArray) to : to == null ? new JSONArray() : JSON.parseArray(String.valueOf(to));
                boolean here = false;
                for (Object p : places) {
                    here |= same(((JSONObject) p).get("toPostCode"), c.p("postCode"));
                }
                if (here && list.size() < 4) {
                    list.add(mytripView(t, c.me));
                }
            }
            return ok(list);
        });
        // The user's city trip under way or to come (else none); a city trip by id (110000 once deleted); a city's
        // trips after the updateTime cursor; a trip's description (addMyTripContent).
        handlers.put("v2/mytrip/queryMyTripOne", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            for (JSONObject t : sorted(table("mytrip"))) {
                JSONObject v = t.getLongValue("userId") == uid && "".equals(t.getString("_kind")) ? mytripView(t, c.me) : null;
                if (v != null && v.getIntValue("state") != 1) {
                    return ok(v);
                }
            }
            return ok(null);
        });
        handlers.put("v2/mytrip/queryMyTripById", c -> {
            JSONObject t = byId("mytrip", c.p("id"));
            return t == null || !"".equals(t.getString("_kind")) ? env(110000, "行程已删除", null) : ok(mytripView(t, c.me));
        });
        handlers.put("v2/mytrip/queryCityMyTripList", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : sorted(table("mytrip"))) {
                JSONObject v = "".equals(t.getString("_kind")) ? mytripView(t, c.me) : null;
                boolean here = false;
                for (Object p : v == null ? new JSONArray() : v.getJSONArray("toPlaceList")) {
                    here |= same(((JSONObject) p).get("toPostCode"), c.p("postCode"));
                }
                if (here) {
                    list.add(v);
                }
            }
            return page(c, list);
        });
        handlers.put("v2/mytrip/addMyTripContent", c -> {
            JSONObject t = byId("mytrip", c.p("id"));
            if (t == null || t.getLongValue("userId") != c.meId()) {
                return env(NO_USER, "记录不存在", null);
            }
            t.put("content", c.p("content"));
            t.put("updateTime", now());
            return ok(null);
        });
        // A city trip's marks (lastTime cursor), dynamics and albums (updateTime cursor) and articles (lastTime): its
        // owner's, made in its dates.
        handlers.put("v2/mytrip/getTripSignList", c -> {
            JSONObject t = byId("mytrip", c.p("id"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : t == null ? new ArrayList<JSONObject>() : inMytrip(t, "sign")) {
                if (parseLong(c.p("lastTime")) <= 0 || r.getLongValue("updateTime") < parseLong(c.p("lastTime"))) {
                    JSONObject v = output(r, c.me);
                    v.put("lastTime", String.valueOf(r.getLongValue("updateTime")));
                    out.add(v);
                }
            }
            return page(c, out);
        });
        for (String kind : new String[]{"dynamic", "photogreate"}) {
            handlers.put(kind.equals("dynamic") ? "v2/mytrip/queryTripDynamicList" : "v2/mytrip/queryTripPhotoGraphicList", c -> {
                JSONObject t = byId("mytrip", c.p("id"));
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : t == null ? new ArrayList<JSONObject>() : inMytrip(t, kind)) {
                    out.add(kind.equals("dynamic") ? output(r, c.me) : albumView(r, c.me));
                }
                return page(c, out);
            });
        }
        handlers.put("v2/mytrip/queryTripTravelsList", c -> {
            JSONObject t = byId("mytrip", c.p("id"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : t == null ? new ArrayList<JSONObject>() : inMytrip(t, "travels")) {
                if (article(r.getString("id")) != null
                        && (parseLong(c.p("lastTime")) <= 0 || r.getLongValue("updateTime") < parseLong(c.p("lastTime")))) {
                    out.add(articleView(r, c.me));
                }
            }
            return page(c, out);
        });
        // The classify screen's tabs: how many groups there are of each type (as its lists show them).
        handlers.put("v2/fightgroups/queryFightGroupsTypeCountList", c -> {
            Map<Integer, Integer> counts = new java.util.TreeMap<>();
            for (JSONObject g : table("fightgroups")) {
                counts.merge(g.getIntValue("type"), 1, Integer::sum);
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                JSONObject o = new JSONObject(true);
                o.put("type", e.getKey());
                o.put("count", e.getValue());
                list.add(o);
            }
            return ok(list);
        });
        // The group screen's head: the city (as the operators stored it), how many groups its lists hold and how
        // many travellers are in them.
        handlers.put("v2/fightgroups/queryFightGroupsHomeInfo", c -> {
            JSONObject r = new JSONObject(true);
            for (JSONObject city : table("city")) {
                if (same(city.get("postCode"), c.p("postCode"))) {
                    r.put("img", city.getString("img"));
                    r.put("city", city.getString("areaName"));
                }
            }
            Set<Object> people = new HashSet<>();
            for (JSONObject g : table("fightgroups")) {
                people.addAll(g.getJSONArray("members"));
            }
            r.put("fightGroupCount", table("fightgroups").size());
            r.put("peopleNum", people.size());
            return ok(r);
        });
        // Interest tags are the tags family's own records (tags/add: name); a follow is one of its usertag records
        // (tags/insertUserTags: tagId). Whether the asker follows the tag: state 1, else 0.
        handlers.put("tags/myInterestTags", c -> {
            JSONObject r = new JSONObject(true);
            r.put("state", newest(table("tags"), c.meId(), "tagId", c.p("tagId")) != null ? 1 : 0);
            return ok(r);
        });
        // The tags the user follows, the newest followed first, as result.data[].
        handlers.put("tags/mytags", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : sorted(table("tags"))) {
                JSONObject tag = f.getLongValue("userId") == uid ? byId("tags", f.getString("tagId")) : null;
                if (tag != null) {
                    JSONObject o = output(tag, c.me);
                    o.put("state", 1);
                    o.put("updateTime", f.getLongValue("updateTime"));
                    out.add(o);
                }
            }
            return page(c, out);
        });
        // The tags the user follows (MineAttentionActivity), the newest followed first, pageSize a page before the
        // createTime cursor (when each was followed), as result.data[] with totalNum; each with its newest dynamic's id
        // (dynamicId, for the new-posts dot).
        handlers.put("tags/mytagsList", c -> {
            long uid = c.p("userId") != null ? parseLong(c.p("userId")) : c.meId();
            long cursor = parseLong(c.p("createTime"));
            int size = c.p("pageSize") == null ? 10 : (int) parseLong(c.p("pageSize"));
            JSONArray list = new JSONArray();
            int total = 0;
            for (JSONObject f : sorted(table("tags"))) {
                JSONObject tag = f.getLongValue("userId") == uid && f.containsKey("tagId") ? byId("tags", f.getString("tagId")) : null;
                if (tag != null) {
                    total++;
                    if ((cursor <= 0 || f.getLongValue("createTime") < cursor) && list.size() < size) {
                        JSONObject o = output(tag, c.me);
                        o.put("state", 1);
                        o.put("createTime", f.getLongValue("createTime"));
                        for (JSONObject d : sorted(table("dynamic"))) {
                            if (ofTag(d, tag.getString("id")) && !o.containsKey("dynamicId")) {
                                o.put("dynamicId", d.getLongValue("id"));
                            }
                        }
                        list.add(o);
                    }
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("data", list);
            JSONObject env = ok(r);
            env.put("totalNum", total);
            return env;
        });
        // All tags (InterestAllActivity, the search page's list), newest first, pageSize a page before the createTime
        // cursor, as result.data[], each with the asker's follow as state; expand 1 once no more follow, else 0.
        handlers.put("tags/HotTagsList", c -> {
            long cursor = parseLong(c.p("createTime"));
            int size = c.p("pageSize") == null ? 20 : (int) parseLong(c.p("pageSize"));
            JSONArray list = new JSONArray();
            boolean more = false;
            for (JSONObject t : sorted(table("tags"))) {
                if ("".equals(t.getString("_kind")) && (cursor <= 0 || t.getLongValue("createTime") < cursor)) {
                    more = list.size() == size;
                    if (more) {
                        break;
                    }
                    JSONObject o = output(t, c.me);
                    o.put("state", newest(table("tags"), c.meId(), "tagId", t.getString("id")) != null ? 1 : 0);
                    list.add(o);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("data", list);
            JSONObject env = ok(r);
            env.put("expand", more ? 0 : 1);
            return env;
        });
        // A tag's users: those who posted in it, the latest poster first (updateTime: their newest post there), a page
        // before the updateTime cursor, as result.data[] (headicon as the page reads it) with totalNum.
        handlers.put("tags/act_users/list", c -> {
            List<JSONObject> out = new ArrayList<>();
            Set<Long> seen = new HashSet<>();
            for (JSONObject d : sorted(table("dynamic"))) {
                JSONObject u = users.get(d.getLongValue("userId"));
                if (ofTag(d, c.p("tagId")) && u != null && seen.add(u.getLongValue("id"))) {
                    JSONObject o = userView(u, c.me);
                    o.put("userId", u.getLongValue("id"));
                    o.put("headicon", u.getString("headIcon"));
                    o.put("updateTime", d.getLongValue("updateTime"));
                    out.add(o);
                }
            }
            JSONObject env = page(c, out);
            env.put("totalNum", out.size());
            return env;
        });
        // The interest home page's tags, the most followed first, pageSize of them (expand 1: more follow, shown
        // by "see more"; 2: none), each with the asker's follow as state.
        handlers.put("tags/queryHotTagsTop", c -> {
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject t : sorted(table("tags"))) {
                if ("".equals(t.getString("_kind"))) {
                    int n = 0;
                    for (JSONObject f : table("tags")) {
                        n += same(f.get("tagId"), t.get("id")) ? 1 : 0;
                    }
                    JSONObject o = output(t, c.me);
                    o.put("tagId", t.getLongValue("id"));
                    o.put("hotNum", String.valueOf(n));
                    o.put("state", newest(table("tags"), c.meId(), "tagId", t.getString("id")) != null ? 1 : 0);
                    hot.add(o);
                }
            }
            Collections.sort(hot, (x, y) -> Integer.compare(y.getIntValue("hotNum"), x.getIntValue("hotNum")));
            int size = c.p("pageSize") == null ? 10 : (int) parseLong(c.p("pageSize"));
            JSONObject r = new JSONObject(true);
            r.put("data", hot.subList(0, Math.min(size, hot.size())));
            JSONObject env = ok(r);
            env.put("expand", hot.size() > size ? 1 : 2);
            return env;
        });
        // The tag search: tags whose name holds the word, newest first, pageSize a page before the createTime
        // cursor, as result.data[], each with the asker's follow as state.
        handlers.put("tags/TagsListLike", c -> {
            String word = c.p("name") == null ? "" : c.p("name");
            long cursor = parseLong(c.p("createTime"));
            int size = c.p("pageSize") == null ? 20 : (int) parseLong(c.p("pageSize"));
            JSONArray list = new JSONArray();
            for (JSONObject t : sorted(table("tags"))) {
                if ("".equals(t.getString("_kind")) && t.getString("name") != null && t.getString("name").contains(word)
                        && (cursor <= 0 || t.getLongValue("createTime") < cursor) && list.size() < size) {
                    JSONObject o = output(t, c.me);
                    o.put("state", newest(table("tags"), c.meId(), "tagId", t.getString("id")) != null ? 1 : 0);
                    list.add(o);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("data", list);
            return ok(r);
        });
        // Unfollowing a tag: the asker's follows (tags/insertUserTags) of that tagId go.
        handlers.put("tags/deleteUserTags", c -> {
            if (c.me == null) {
                return env(NO_USER, "无此用户", null);
            }
            int n = 0;
            for (Iterator<JSONObject> it = table("tags").iterator(); it.hasNext(); ) {
                JSONObject r = it.next();
                if (r.getLongValue("userId") == c.meId() && same(r.get("tagId"), c.p("tagId"))) {
                    it.remove();
                    n++;
                }
            }
            JSONObject r = new JSONObject();
            r.put("count", n);
            return ok(r);
        });
        // An interest tag's feed: its dynamics, newest first, ten a page before the deleteToken cursor (each one's
        // updateTime); expand 1 once no more follow.
        handlers.put("v2/tags/tag_dynamics/list", c -> {
            JSONArray list = new JSONArray();
            long cursor = parseLong(c.p("deleteToken"));
            boolean more = false;
            for (JSONObject d : sorted(table("dynamic"))) {
                if (ofTag(d, c.p("tagId")) && (cursor <= 0 || d.getLongValue("updateTime") < cursor)) {
                    more = list.size() == 10;
                    if (!more) {
                        JSONObject o = output(d, c.me);
                        o.put("deleteToken", String.valueOf(d.getLongValue("updateTime")));
                        list.add(o);
                    }
                }
            }
            JSONObject env = ok(list);
            env.put("expand", more ? 0 : 1);
            return env;
        });
        // Its hottest: the tag's dynamics someone liked, most liked first.
        handlers.put("v2/tags/tag_dynamics/top", c -> {
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject d : sorted(table("dynamic"))) {
                JSONObject o = output(d, c.me);
                if (ofTag(d, c.p("tagId")) && o.getIntValue("greatNumber") > 0) {
                    hot.add(o);
                }
            }
            Collections.sort(hot, (x, y) -> Integer.compare(y.getIntValue("greatNumber"), x.getIntValue("greatNumber")));
            return ok(hot);
        });
    }

    /**
     * Whether a dynamic is of the tag: sent with its tagId, or (as a tag page posts it, SendDycService's JSON body
     * leaving the tagId out) with its text opening with the tag's name between '#' marks.
     */
    private boolean ofTag(JSONObject d, String tagId) {
        JSONObject tag = byId("tags", tagId);
        String name = tag == null ? null : tag.getString(tag.containsKey("name") ? "name" : "tagName");
        return same(d.get("tagId"), tagId)
                || name != null && d.getString("content") != null && d.getString("content").startsWith("#" + name + "#");
    }

    // ------------------------------------------------------------------ the shared rules per family

    private static boolean verb(String action, String[] verbs) {
        for (String v : verbs) {
            if (action.length() >= v.length() && action.substring(0, v.length()).equalsIgnoreCase(v)
                    && (action.length() == v.length() || !Character.isLowerCase(action.charAt(v.length())))) {
                return true;
            }
        }
        return false;
    }

    private static String stripVerb(String action, String[] verbs) {
        for (String v : verbs) {
            if (action.length() >= v.length() && action.substring(0, v.length()).equalsIgnoreCase(v)
                    && (action.length() == v.length() || !Character.isLowerCase(action.charAt(v.length())))) {
                return action.substring(v.length());
            }
        }
        return action;
    }

    private static String singular(String s) {
        String l = s.toLowerCase(Locale.ROOT);
        return l.endsWith("s") && l.length() > 1 ? l.substring(0, l.length() - 1) : l;
    }

    /** What an add stores: "" for the family's own records, else e.g. "blackuser" or "signrecord". */
    private static final String[] PRIVACY = {"cert", "createAchieve", "createPhoto", "createTrip", "dynamic",
            "footPrint", "mileage", "plan", "ptGroup", "sesame", "wall"};

    /** Switches on (2) until set, as the app reads them: what is shared to the feed automatically. */
    private static final Set<String> PRIVACY_ON = new HashSet<>(Arrays.asList("cert", "createAchieve",
            "createPhoto", "createTrip", "mileage", "wall"));

    /** The user's privacy switches (see v2/userInfo/setUserPrivacy*). */
    private JSONObject privacy(long userId) {
        for (JSONObject r : table("_privacy")) {
            if (r.getLongValue("userId") == userId) {
                return r;
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("userId", userId);
        for (String f : PRIVACY) {
            r.put(f, PRIVACY_ON.contains(f) ? 2 : 1);
        }
        table("_privacy").add(r);
        return r;
    }

    /** A user's state of an achievement (see v2/achieve/queryAchieveList). */
    private String achieveState(JSONObject achieve, long userId) {
        if (owned(userId, achieve.getString("countOf")) < achieve.getIntValue("count")) {
            return "1";
        }
        for (JSONObject s : table("_achieveSeen")) {
            if (s.getLongValue("userId") == userId && s.getLongValue("achieveId") == achieve.getLongValue("id")) {
                return "3";
            }
        }
        return "2";
    }

    private static String kindOf(String family, String action) {
        String k = stripVerb(action, ADD).replaceAll("^(All|Many|Multiple|Batch)", "")
                .replaceAll("(Info|ById|V\\d|New)$", "");
        k = singular(k);
        String famLast = family.substring(family.lastIndexOf('/') + 1);
        return k.isEmpty() || k.equals(singular(famLast)) ? "" : k;
    }

    private static String lowerFirst(String s) {
        return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private JSONObject generic(Ctx c) {
        if (c.family.equals("upload") || c.family.startsWith("upload/")) {
            return upload(c, c.action);
        }
        if (verb(c.action, DELETE)) {
            return delete(c);
        }
        if (verb(c.action, ADD)) {
            JSONObject rec = add(c, c.family, kindOf(c.family, c.action));
            JSONObject out = output(rec, c.me);
            // the new id also under the name callers read, e.g. addComments -> commentId
            for (String name : new String[]{stripVerb(c.action, ADD).replaceAll("(Info|V\\d)$", ""),
                    c.family.substring(c.family.lastIndexOf('/') + 1)}) {
                String e = name.endsWith("s") ? name.substring(0, name.length() - 1) : name;
                if (!e.isEmpty()) {
                    out.put(lowerFirst(e) + "Id", rec.getLongValue("id"));
                }
            }
            return ok(out);
        }
        if (verb(c.action, UPDATE)) {
            return update(c);
        }
        return query(c);
    }

    /** Stores a record of what was sent, owned by the current user. */
    private JSONObject add(Ctx c, String family, String kind) {
        JSONObject rec = new JSONObject(true);
        Map<String, Object> sent = c.m.json != null ? c.m.json : new LinkedHashMap<String, Object>(c.m.params);
        for (Map.Entry<String, Object> e : sent.entrySet()) {
            if (!META.contains(e.getKey()) && !e.getKey().equals("id")) {
                rec.put(e.getKey(), e.getValue());
            }
        }
        if (c.m.json != null && c.m.query != null) {
            for (Map.Entry<String, String> e : c.m.params.entrySet()) {
                if (!rec.containsKey(e.getKey()) && !META.contains(e.getKey())) {
                    rec.put(e.getKey(), e.getValue());
                }
            }
        }
        for (Map.Entry<String, HttpMessage.Part> f : c.m.files.entrySet()) {
            rec.put(f.getKey(), storeFile(f.getValue(), null));
        }
        rec.put("id", nextId());
        if (c.me != null) {
            rec.put("userId", c.meId());
        }
        rec.put("_kind", kind);
        Set<String> seen = kinds.get(family.toLowerCase(Locale.ROOT));
        if (seen == null) {
            seen = new HashSet<>();
            kinds.put(family.toLowerCase(Locale.ROOT), seen);
        }
        seen.add(kind);
        rec.put("createTime", now());
        rec.put("updateTime", rec.get("createTime"));
        table(family).add(rec);
        return rec;
    }

    /** The record named by id (or <family>Id), else the current user's one of this family. */
    private JSONObject target(Ctx c, List<JSONObject> t) {
        String famId = singular(c.family.substring(c.family.lastIndexOf('/') + 1)) + "Id";
        String id = c.p("id", famId);
        for (JSONObject r : t) {
            if (id != null && same(r.get("id"), id)) {
                return r;
            }
        }
        if (id == null && c.me != null) {
            for (int i = t.size() - 1; i >= 0; i--) {
                if (t.get(i).getLongValue("userId") == c.meId()) {
                    return t.get(i);
                }
            }
        }
        return null;
    }

    private JSONObject update(Ctx c) {
        if (c.me == null) {
            return env(NO_USER, "无此用户", null);
        }
        if (c.family.equalsIgnoreCase("userInfo")) {
            // The user's own profile: nick name, sex, sign, home town, location, birthday, head icon...
            for (Map.Entry<String, String> e : c.m.params.entrySet()) {
                String k = e.getKey();
                if (!META.contains(k) && !PRIVATE.contains(k) && !k.equals("id") && !k.equals("userId")
                        && !k.equals("phone") && !k.equals("systemAccount")) {
                    c.me.put(k, c.m.json != null ? c.m.json.get(k) : e.getValue());
                }
            }
            String field = lowerFirst(stripVerb(c.action, UPDATE).replaceFirst("^User", ""));
            for (Map.Entry<String, HttpMessage.Part> f : c.m.files.entrySet()) {
                c.me.put(field.isEmpty() ? f.getKey() : field, storeFile(f.getValue(), null));
            }
            if (!c.me.getString("nickName").isEmpty()) {
                c.me.put("status", "1");
            }
            c.me.put("updateTime", now());
            return ok(userView(c.me, c.me));
        }
        List<JSONObject> t = table(c.family);
        JSONObject rec = target(c, t);
        if (rec == null) {
            if (c.p("id") != null) {
                return env(NO_USER, "记录不存在", null);
            }
            rec = add(c, c.family, kindOf(c.family, c.action));
        } else if (rec.getLongValue("userId") != c.meId() && rec.containsKey("userId")) {
            return env(FAILED, "不能修改他人的记录", null);
        }
        Map<String, Object> sent = c.m.json != null ? c.m.json : new LinkedHashMap<String, Object>(c.m.params);
        for (Map.Entry<String, Object> e : sent.entrySet()) {
            if (!META.contains(e.getKey()) && !e.getKey().equals("id") && !e.getKey().equals("userId")) {
                rec.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, HttpMessage.Part> f : c.m.files.entrySet()) {
            rec.put(f.getKey(), storeFile(f.getValue(), null));
        }
        rec.put("updateTime", now());
        return ok(output(rec, c.me));
    }

    private JSONObject delete(Ctx c) {
        if (c.me == null) {
            return env(NO_USER, "无此用户", null);
        }
        List<JSONObject> t = table(c.family);
        Set<String> ids = new HashSet<>();
        String famId = singular(c.family.substring(c.family.lastIndexOf('/') + 1)) + "Id";
        String entity = lowerFirst(stripVerb(c.action, DELETE).replaceAll("^(Multiple|Batch|All)", "")
                .replaceAll("(ById|s)$", "")) + "Id";
        for (String k : new String[]{"id", "ids", "idList", famId, entity}) {
            String v = c.p(k);
            if (v != null) {
                ids.addAll(Arrays.asList(v.replaceAll("[\\[\\]\" ]", "").split(",")));
            }
        }
        int n = 0;
        for (Iterator<JSONObject> it = restrictKinds(c, t, false).iterator(); it.hasNext(); ) {
            JSONObject r = it.next();
            boolean mine = !r.containsKey("userId") || r.getLongValue("userId") == c.meId();
            boolean match;
            if (!ids.isEmpty()) {
                match = ids.contains(String.valueOf(r.get("id")));
            } else {
                // No id: the user's records that carry every other value sent, e.g. otherUserId.
                match = true;
                for (Map.Entry<String, String> e : c.m.params.entrySet()) {
                    if (!META.contains(e.getKey()) && !e.getKey().equals("userId") && !same(r.get(e.getKey()), e.getValue())) {
                        match = false;
                    }
                }
            }
            if (match && mine) {
                t.remove(r);
                // kept apart with the time of its deletion, for the cloud album's sync to ask for
                r.put("_deleted", now());
                table(c.family + "/deleted").add(r);
                n++;
            }
        }
        JSONObject r = new JSONObject();
        r.put("count", n);
        return ok(r);
    }

    /**
     * Where one family holds records of several kinds (black list, block list, stop-chat...), a
     * query or delete that names a kind sees only that kind; one naming a By-field sees all; else
     * the family's own records.
     */
    private List<JSONObject> restrictKinds(Ctx c, List<JSONObject> t, boolean hasBy) {
        String a = c.action.toLowerCase(Locale.ROOT);
        Set<String> named = new HashSet<>();
        Set<String> seen = kinds.get(c.family.toLowerCase(Locale.ROOT));
        for (String k : seen == null ? new HashSet<String>() : seen) {
            if (!k.isEmpty() && a.contains(k)) {
                named.add(k);
            }
        }
        boolean generic = seen != null && seen.contains("");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : t) {
            String k = r.getString("_kind") == null ? "" : r.getString("_kind");
            if (!named.isEmpty() ? named.contains(k) : hasBy || !generic || k.isEmpty()) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<JSONObject> sorted(List<JSONObject> t) {
        List<JSONObject> s = new ArrayList<>(t);
        Collections.sort(s, (x, y) -> Long.compare(y.getLongValue("updateTime"), x.getLongValue("updateTime")));
        return s;
    }

    private JSONObject query(Ctx c) {
        List<JSONObject> t = table(c.family);
        Matcher by = BY.matcher(c.action);
        List<String> byFields = new ArrayList<>();
        if (by.find()) {
            for (String f : by.group(1).split("And")) {
                byFields.add(lowerFirst(f));
            }
        }
        List<JSONObject> candidates = restrictKinds(c, t, !byFields.isEmpty());
        Map<String, String> filters = new LinkedHashMap<>();
        for (String f : byFields) {
            String v = f.equals("userId") ? c.p("userId", "currentUserId", "otherUserId") : c.p(f);
            if (v == null && f.equals("userId") && c.me != null) {
                v = String.valueOf(c.meId());
            }
            if (v != null) {
                filters.put(f, v);
            }
        }
        if (c.action.matches("((query|get)My|my)[A-Z].*|.*(Myself|Mine|MyList).*|mytags.*")
                && !filters.containsKey("userId")) {
            String v = c.p("userId");
            if (v == null && c.me != null) {
                v = String.valueOf(c.meId());
            }
            if (v != null) {
                filters.put("userId", v);
            }
        }
        for (Map.Entry<String, String> e : c.m.params.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("Id") && !META.contains(k) && !k.equals("userId") && !k.equals("id")
                    && !k.equals("otherUserId") && !filters.containsKey(k)) {
                for (JSONObject r : candidates) {
                    if (r.containsKey(k)) {
                        filters.put(k, e.getValue());
                        break;
                    }
                }
            }
        }
        boolean detail = c.action.contains("ById") || c.action.contains("Detail") || c.action.endsWith("Info");
        String famId = singular(c.family.substring(c.family.lastIndexOf('/') + 1)) + "Id";
        String id = detail ? c.p("id", famId) : null;
        if (detail && id == null) {
            // e.g. queryCityInfo?postCode=...: the record that carries every value sent
            for (Map.Entry<String, String> e : c.m.params.entrySet()) {
                if (!META.contains(e.getKey()) && !e.getKey().equals("userId") && !filters.containsKey(e.getKey())) {
                    for (JSONObject r : candidates) {
                        if (r.containsKey(e.getKey())) {
                            filters.put(e.getKey(), e.getValue());
                            break;
                        }
                    }
                }
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : sorted(candidates)) {
            boolean match = id == null || same(r.get("id"), id);
            for (Map.Entry<String, String> f : filters.entrySet()) {
                if (!(id != null && f.getKey().equals(famId)) && !same(r.get(f.getKey()), f.getValue())) {
                    match = false;
                }
            }
            if (match) {
                found.add(r);
            }
        }
        if (c.action.contains("Count")) {
            JSONObject r = new JSONObject(true);
            r.put("count", found.size());
            r.put("totalCount", found.size());
            return ok(r);
        }
        if (detail) {
            return found.isEmpty() ? env(NO_USER, "记录不存在", null) : ok(output(found.get(0), c.me));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : found) {
            JSONObject other = c.family.equalsIgnoreCase("byBlockOfUser") ? user(r.getString("otherUserId")) : null;
            if (other != null) {
                // black list, block list, stop-chat list: the users they name
                JSONObject v = userView(other, c.me);
                v.put("createTime", r.getLongValue("createTime"));
                v.put("updateTime", r.getLongValue("updateTime"));
                out.add(v);
            } else {
                out.add(output(r, c.me));
            }
        }
        return page(c, out);
    }

    /** Cuts a newest-first list at the updateTime (or deleteToken) cursor and the page size. */
    private JSONObject page(Ctx c, List<JSONObject> all) {
        long cursor = parseLong(c.p("updateTime", "deleteToken"));
        int size = (int) parseLong(c.p("pageSize", "size", "count"));
        if (size <= 0) {
            size = 20;
        }
        int pageNum = (int) parseLong(c.p("currentPageNum", "pageNum", "page"));
        List<JSONObject> after = new ArrayList<>();
        for (JSONObject r : all) {
            if (cursor <= 0 || r.getLongValue("updateTime") < cursor) {
                after.add(r);
            }
        }
        int from = pageNum > 1 ? Math.min(after.size(), (pageNum - 1) * size) : 0;
        int to = Math.min(after.size(), from + size);
        JSONArray list = new JSONArray();
        list.addAll(after.subList(from, to));
        boolean more = to < after.size();
        Object result = list;
        if (DATA_LISTS.contains(c.path) || c.family.equals("userAttention")) {
            JSONObject wrapped = new JSONObject(true);
            wrapped.put("data", list);
            wrapped.put("count", after.size());
            result = wrapped;
        }
        JSONObject env = ok(result);
        env.put("expand", more ? "1" : "0");
        return env;
    }

    /** The first pageSize (default 20) of rows, oldest first by key; expand 1 while more follow. */
    private JSONObject forward(Ctx c, List<JSONObject> rows, String key) {
        Collections.sort(rows, (x, y) -> Long.compare(x.getLongValue(key), y.getLongValue(key)));
        int size = c.p("pageSize") == null ? 20 : (int) parseLong(c.p("pageSize"));
        JSONObject env = ok(new JSONArray(new ArrayList<Object>(rows.subList(0, Math.min(size, rows.size())))));
        env.put("expand", rows.size() > size ? "1" : "0");
        return env;
    }

    /** A stored record as clients see it: its owner's name and picture, and counts of marks on it. */
    private JSONObject output(JSONObject rec, JSONObject viewer) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                o.put(e.getKey(), e.getValue());
            }
        }
        JSONObject owner = rec.containsKey("userId") ? users.get(rec.getLongValue("userId")) : null;
        if (owner != null) {
            for (String k : new String[]{"nickName", "headIcon", "sex", "lev", "systemAccount"}) {
                if (!o.containsKey(k)) {
                    o.put(k, owner.get(k));
                }
            }
        }
        long id = rec.getLongValue("id");
        long me = viewer == null ? 0 : viewer.getLongValue("id");
        int likes = 0;
        boolean liked = false;
        for (JSONObject g : table("greate")) {
            if (same(g.get("dynamicId"), id)) {
                likes++;
                liked |= g.getLongValue("userId") == me;
            }
        }
        int comments = 0;
        for (JSONObject cm : table("comments")) {
            if (same(cm.get("dynamicId"), id)) {
                comments++;
            }
        }
        boolean collected = false;
        for (JSONObject cl : table("collect")) {
            collected |= same(cl.get("activityId"), id) && cl.getLongValue("userId") == me;
        }
        o.put("greatNumber", likes);
        o.put("greatState", liked ? 1 : 0);
        o.put("commentsNumber", comments);
        o.put("collectState", collected ? 1 : 0);
        if (owner != null && viewer != null) {
            o.put("followState", follows(me, owner.getLongValue("id")) ? 1 : 0);
        }
        return o;
    }

    // ------------------------------------------------------------------ the IM server's HTTP side

    /** msgapi paths (deviceRegister/*, setting/notify-remind/*, user/push/offon/*): {"code":0,"rs":...}. */
    synchronized byte[] handleMsgApi(String path, HttpMessage m) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.lastIndexOf('/');
        String family = "msgapi:" + (slash < 0 ? "" : p.substring(0, slash));
        String action = slash < 0 ? p : p.substring(slash + 1);
        JSONObject me = userByToken(m.header("Authorization"));
        long uid = me != null ? me.getLongValue("id") : parseLong(m.params.containsKey("fromUser")
                ? m.params.get("fromUser") : m.params.get("userId"));
        JSONObject out = new JSONObject(true);
        if (uid == 0 || users.get(uid) == null) {
            out.put("code", 1);
            out.put("errmsg", "no such user");
            return JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
        }
        List<JSONObject> t = table(family);
        String category = m.params.get("category");
        Object rs;
        if (verb(action, new String[]{"update", "setting", "set"})) {
            JSONObject rec = null;
            for (JSONObject r : t) {
                if (r.getLongValue("userId") == uid && (category == null || same(r.get("category"), category))) {
                    rec = r;
                }
            }
            if (rec == null) {
                rec = new JSONObject(true);
                rec.put("userId", uid);
                t.add(rec);
            }
            Map<String, Object> sent = m.json != null ? m.json : new LinkedHashMap<String, Object>(m.params);
            for (Map.Entry<String, Object> e : sent.entrySet()) {
                if (!META.contains(e.getKey()) && !e.getKey().equals("userId") && !e.getKey().equals("fromUser")) {
                    rec.put(e.getKey(), e.getValue());
                }
            }
            rs = rec;
        } else if (action.equals("list")) {
            JSONArray list = new JSONArray();
            for (JSONObject r : t) {
                if (r.getLongValue("userId") == uid) {
                    list.add(r);
                }
            }
            rs = list;
        } else {
            // The user's settings over what a new device starts with: ring, vibrate, details shown.
            JSONObject rec = new JSONObject(true);
            rec.put("ring", true);
            rec.put("vibrate", true);
            rec.put("isShowDetails", 2);
            rec.put("userId", uid);
            for (JSONObject r : t) {
                if (r.getLongValue("userId") == uid) {
                    rec.putAll(r);
                }
            }
            rs = rec;
        }
        out.put("code", 0);
        out.put("rs", rs);
        return JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
    }
}
