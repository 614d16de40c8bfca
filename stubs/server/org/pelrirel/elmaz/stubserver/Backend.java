/*
 * Stand-in for the app's backend (the real one can't be had), written from the app's callers:
 * the request keys come from the controllers, the answers are shaped as the models they read.
 * State lives in memory; StubServer calls it under one lock.
 */
package org.pelrirel.elmaz.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class Backend {

    static final int PAGE = 10;
    static final int APP_USER_ID = 1;
    static final long ONLINE_MS = 5 * 60_000L;
    static final long NEW_MS = 3 * 86_400_000L;
    /** Calls made before signing in (or to end a session): they never answer invalidLogin. */
    private static final Set<String> OPEN = Set.of("init/get", "init/get/country", "common/login",
            "common/facebooklogin", "common/lostpassword", "page/registration", "common/logout");
    /** Profile-view about-me rows in AboutMeLayout's order: singleChoice index, or -1 gender,
     *  -2 birthday, -3 zodiac, -4 marital status. */
    private static final int[] PROFILE_ROWS = {-1, -2, 0, -3, 1, 6, 2, -4, 3, 11, 4, 8, 12, 9, 7, 13, 14};
    private static final int[] ZODIAC_CUT = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    static final class User {
        int id, country, area, city, birthYear, birthMonth, birthDay, gender, preference;
        String userName, password, email, firstName, lastName, cityCustomText = "", title = "", text = "";
        String language = "", deviceToken = "";
        long registered, lastActive, modified, likesSeen, looksSeen, vipProfileUntil, vipStripeUntil;
        int credits, vipMessages;
        int[] notifications = {1, 1, 1};
        boolean extra, deleteChecked;
        List<String> aboutMe = new ArrayList<>();
        boolean[] relationType;
        JsonObject search;
        final List<Integer> photos = new ArrayList<>();
        final Map<Integer, Long> likes = new LinkedHashMap<>();
        final Set<Integer> blocks = new HashSet<>();
        final Map<Integer, long[]> lookedBy = new HashMap<>(); // viewer -> {count, last}
        final Map<Integer, Integer> votes = new HashMap<>();
        final List<JsonObject> reports = new ArrayList<>();
    }

    static final class Msg {
        int id, from, to;
        String title, text;
        long time;
        boolean read, vip, fromDeleted, toDeleted;
    }

    static final class Photo {
        int id, owner;
        byte[] data, thumb;
    }

    final JsonObject data;
    final JsonObject appData;
    final JsonObject payments;
    String base;
    boolean forceUpdate;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Integer> facebook = new HashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<Integer, Photo> photos = new HashMap<>();
    final Map<Integer, String> invoices = new HashMap<>();
    private int nextUser = APP_USER_ID + 1, nextPhoto = 1, nextMsg = 1, nextInvoice = 1;

    Backend(JsonObject data) {
        this.data = data;
        appData = data.getAsJsonObject("appData");
        payments = data.getAsJsonObject("payments");
    }

    /** Answers one JSON call; null for an unknown uri. */
    JsonObject handle(String uri, JsonObject q) {
        User me = user(q);
        if (!OPEN.contains(uri)) {
            if (me == null) return obj("invalidLogin", true);
            me.lastActive = now();
        }
        switch (uri) {
            case "init/get": {
                JsonObject a = appData.deepCopy();
                for (JsonElement c : a.getAsJsonArray("countries"))
                    if (c.getAsJsonObject().has("onDemand")) c.getAsJsonObject().remove("areas");
                a.addProperty("forceUpdate", forceUpdate);
                a.addProperty("isElmazExtra", me != null && me.extra);
                return a;
            }
            case "init/get/country": {
                JsonObject c = country(num(q, "countryId"));
                return c == null ? obj("success", false) : c.deepCopy();
            }
            case "init/location/searchCityInCountry": return findCity(me, str(q, "cityName"));
            case "init/changelanguage": me.language = str(q, "language"); return ok();
            case "common/login": {
                User u = byName(str(q, "userName"));
                if (u == null || !u.password.equals(str(q, "password"))) return obj("success", false);
                u.deviceToken = str(q, "deviceToken");
                return obj("success", true, "sessionId", session(u), "hasNoPhotos", u.photos.isEmpty());
            }
            case "common/facebooklogin": {
                User u = users.get(facebook.get(str(q, "facebookToken")));
                return u == null ? obj("successFacebookLogin", false, "error", "This Facebook account is not registered yet.")
                        : obj("successFacebookLogin", true, "sessionId", session(u));
            }
            case "common/facebooklogin/synchronize":
                if (str(q, "facebookToken").isEmpty()) return obj("success", false);
                facebook.put(str(q, "facebookToken"), me.id);
                return ok();
            case "common/logout": sessions.remove(str(q, "sessionId")); return ok();
            case "common/lostpassword": {
                String email = str(q, "email");
                return obj("successLostPassword", users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email)));
            }
            case "page/registration": return register(q);
            case "common/infobar": return infoBar(me);
            case "get/personalinfo": return personalInfo(me);
            case "put/personalinfo": return savePersonalInfo(me, q);
            case "get/personalinfo/aboutme": {
                JsonArray rel = new JsonArray();
                for (boolean b : me.relationType) rel.add(b);
                return obj("aboutMe", strings(me.aboutMe), "relationType", rel);
            }
            case "put/personalinfo/aboutme": {
                JsonArray a = arr(q, "aboutMe"), r = arr(q, "relationType");
                for (int i = 0; i < Math.min(a.size(), me.aboutMe.size()); i++)
                    if (!a.get(i).isJsonNull()) me.aboutMe.set(i, a.get(i).getAsString());
                for (int i = 0; i < Math.min(r.size(), me.relationType.length); i++)
                    me.relationType[i] = r.get(i).getAsBoolean();
                me.modified = now();
                return ok();
            }
            case "get/personalinfo/searchoptions":
                return obj("searchOptions", me.search.deepCopy(), "isElmazExtra", me.extra);
            case "put/personalinfo/searchoptions":
                for (String k : me.search.keySet().toArray(new String[0]))
                    if (q.has(k) && !q.get(k).isJsonNull()) me.search.add(k, q.get(k));
                return ok();
            case "get/personalinfo/notifications":
                return obj("pushNotofications", obj("newMessage", me.notifications[0],
                        "theyLikeYou", me.notifications[1], "theyWatchYou", me.notifications[2]),
                        "services", obj("elmazExtra", me.extra, "credits", me.credits, "vipMessages", me.vipMessages,
                                "vipProfile", me.vipProfileUntil > now(), "vipStripe", me.vipStripeUntil > now()));
            case "put/personalinfo/notifications":
                me.notifications = new int[]{num(q, "newMessage"), num(q, "theyLikeYou"), num(q, "theyWatchYou")};
                me.deviceToken = str(q, "deviceToken");
                return ok();
            case "get/otherprofileinfo": {
                User u = users.get(num(q, "targetUserId"));
                if (u == null || blocked(me, u)) return obj("success", false);
                if (u != me) u.lookedBy.merge(me.id, new long[]{1, now()}, (o, n) -> new long[]{o[0] + 1, n[1]});
                return profile(me, u);
            }
            case "page/useroverviews/get": {
                List<User> found = search(me, true, num(q, "ignoreCity") == 1, u -> true, byActivity());
                JsonArray cards = new JsonArray();
                for (User u : page(found, q))
                    cards.add(obj("userId", u.id, "name", u.userName, "age", age(u), "location", location(u),
                            "photo", photoUrl(u, false)));
                return obj("userOverviews", cards);
            }
            case "page/useroverviews/like": {
                User u = users.get(num(q, "likeId"));
                if (u == null || u == me || blocked(me, u)) return obj("success", false);
                me.likes.putIfAbsent(u.id, now());
                return ok();
            }
            case "page/useroverviews/unlike": me.likes.remove(num(q, "likeId")); return ok();
            case "page/search/all":
                return obj("allSearchResults", cards(page(search(me, false, false, u -> true, byActivity()), q), null));
            case "page/search/online":
                return obj("onlineSearchResults",
                        cards(page(search(me, false, false, this::online, byActivity()), q), null));
            case "page/search/fresh":
                return obj("newProfilesSearchResults", cards(page(search(me, false, false,
                        u -> now() - u.registered < NEW_MS, Comparator.comparingLong(u -> -u.registered)), q), null));
            case "page/likeprofile/they": {
                List<User> they = others(me, u -> u.likes.containsKey(me.id));
                they.sort(Comparator.comparingLong(u -> -u.likes.get(me.id)));
                me.likesSeen = now();
                return obj("theyLikeProfile", cards(page(they, q), null), "accountType", account(me));
            }
            case "page/likeprofile/you":
                return obj("youLikeProfile", cards(page(others(me, u -> me.likes.containsKey(u.id)), q), null),
                        "accountType", account(me));
            case "page/friends":
                return obj("friends", cards(page(others(me, u -> friends(me, u)), q), null), "accountType", account(me));
            case "page/watchprofile/they": {
                List<User> they = others(me, u -> me.lookedBy.containsKey(u.id));
                they.sort(Comparator.comparingLong(u -> -me.lookedBy.get(u.id)[1]));
                me.looksSeen = now();
                return obj("theyWatchProfile", cards(page(they, q), u -> me.lookedBy.get(u.id)), "accountType", account(me));
            }
            case "page/watchprofile/you": {
                List<User> mine = others(me, u -> u.lookedBy.containsKey(me.id));
                mine.sort(Comparator.comparingLong(u -> -u.lookedBy.get(me.id)[1]));
                return obj("youWatchProfile", cards(page(mine, q), u -> u.lookedBy.get(me.id)), "accountType", account(me));
            }
            case "put/vote": {
                User u = users.get(num(q, "voteID"));
                int stars = num(q, "voteStars");
                if (u == null || u == me || stars < 1 || stars > 5) return obj("success", false);
                u.votes.put(me.id, stars);
                return ok();
            }
            case "common/block/add": {
                User u = users.get(num(q, "blockId"));
                if (u == null || u == me) return obj("success", false);
                me.blocks.add(u.id);
                return ok();
            }
            case "common/report/message":
            case "common/report/photo": {
                if (!users.containsKey(num(q, "reportId"))) return obj("success", false);
                me.reports.add(obj("type", uri.substring(uri.lastIndexOf('/') + 1), "userId", num(q, "reportId"),
                        "text", str(q, "reportText"), "photoNumber", q.has("photoNumber") ? num(q, "photoNumber") : null));
                return ok();
            }
            case "common/sendmessage":
            case "common/sendmessage/vip": return send(me, q, uri.endsWith("/vip"));
            case "page/messages/received": return messageList(me, true);
            case "page/messages/sent": return messageList(me, false);
            case "page/viewmessage/received":
            case "page/viewmessage/sent": {
                boolean received = uri.endsWith("received");
                Msg m = message(me, str(q, "messageId"), received);
                if (m == null) return obj("success", false);
                if (received) m.read = true;
                return message(me, m, received);
            }
            case "page/messages/deleteReceived":
            case "page/messages/deleteSent": {
                boolean received = uri.endsWith("Received");
                for (JsonElement id : arr(q, "deleteMessages")) {
                    Msg m = message(me, id.getAsString(), received);
                    if (m != null && received) m.toDeleted = true;
                    else if (m != null) m.fromDeleted = true;
                }
                return ok();
            }
            case "common/photo/delete":
            case "common/photo/makefirst": {
                Integer id = num(q, "photoNumber");
                if (!me.photos.remove(id)) return obj("success", false);
                if (uri.endsWith("makefirst")) me.photos.add(0, id);
                else photos.remove(id);
                me.modified = now();
                return ok();
            }
            case "page/deleteaccount/checkPassword":
                me.deleteChecked = me.password.equals(str(q, "password"));
                return me.deleteChecked ? obj("successPasswordCheck", true)
                        : obj("successPasswordCheck", false, "message", "The password is not correct.");
            case "page/deleteaccount/delete":
                if (!me.deleteChecked) return obj("successDelete", false);
                delete(me);
                return obj("successDelete", true);
            case "get/vipservices": {
                JsonObject vip = payments.getAsJsonObject("vip").deepCopy();
                return obj("VipServicesActivation", vip, "accountType", account(me));
            }
            case "put/vipactivation/messages":
            case "put/vipactivation/profile":
            case "put/vipactivation/stripe": return activate(me, uri.substring(uri.lastIndexOf('/') + 1), num(q, "plan"));
            case "get/paymentsplans/elmazextra":
                return obj("ElmazExtra", payments.getAsJsonObject("elmazExtra").deepCopy(), "accountType", account(me));
            case "get/paymentsplans/vipservices": return obj("VipServices", payments.getAsJsonObject("credits").deepCopy());
            case "get/paymentsplans/epayinvoce": {
                JsonObject plan = plan("epay", num(q, "planId"));
                if (plan == null) return obj("success", false);
                // Invoice numbers count up from 1 in memory and only the plan text is kept,
                // because nothing here marks an invoice paid or adds credits, unlike a working
                // ePay payment that credits the account once it is paid.
                invoices.put(nextInvoice, plan.get("text").getAsString());
                return obj("min", payments.get("epayMin").getAsString(), "invoiceId", String.valueOf(nextInvoice++),
                        "price", plan.get("price").getAsString(), "desc", plan.get("text").getAsString());
            }
            case "get/paymentsplans/g2sinvoce": {
                JsonObject plan = plan("gate2shop", num(q, "planId"));
                if (plan == null) return obj("success", false);
                invoices.put(nextInvoice, plan.get("text").getAsString() + ", " + plan.get("price").getAsString());
                // The URL points back at this server's base and not at Gate2Shop's payment page,
                // so no card payment can happen through it.
                return obj("gate2shopUrl", base + "g2s/invoice/" + nextInvoice++);
            }
            case "common/paypal/getToken": return obj("token", UUID.randomUUID().toString());
            // The answer is a failure whatever nonce arrives, even one set with
            // PayPalClient.setTestNonce, so a PayPal checkout never completes or adds anything
            // here, where a working payment backend would charge the nonce.
            case "common/paypal/transaction":
                return obj("successTransaction", false, "successPayment", false,
                        "message", "The payment was not completed.");
            case "common/androidpayment/validate":
                // The store check is a stand-in: no purchase is ever confirmed, so Extra stays off.
                return obj("success", false, "message", "The purchase could not be verified.");
            default: return null;
        }
    }

    /** The multipart photo upload: the file is stored and waits for a check that never comes. */
    JsonObject upload(String sessionId, byte[] file) {
        Integer id = sessionId == null ? null : sessions.get(sessionId);
        User me = id == null ? null : users.get(id);
        if (me == null) return obj("invalidLogin", true);
        me.lastActive = now();
        if (file == null || file.length == 0) return obj("successUploadPhoto", false);
        Photo p = new Photo();
        p.id = nextPhoto++;
        p.owner = me.id;
        p.data = file;
        p.thumb = thumbnail(file);
        photos.put(p.id, p);
        me.photos.add(p.id);
        me.modified = now();
        return obj("successUploadPhoto", true);
    }

    private static byte[] thumbnail(byte[] file) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            if (img == null) return file;
            int w = 150, h = Math.max(1, img.getHeight() * w / Math.max(1, img.getWidth()));
            BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            t.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(t, "jpg", out);
            return out.toByteArray();
        } catch (Exception | LinkageError e) {
            return file;
        }
    }

    private JsonObject register(JsonObject q) {
        String userName = str(q, "userName").trim(), email = str(q, "email").trim();
        int year = num(q, "birthYear"), month = num(q, "birthMonth"), day = num(q, "birthDay");
        int gender = num(q, "gender"), pref = num(q, "sexualPreference");
        String error = null;
        LocalDate birth = null;
        try {
            birth = LocalDate.of(year, month, day);
        } catch (RuntimeException e) {
            error = "Please enter a valid birth date.";
        }
        if (userName.isEmpty() || str(q, "password").isEmpty() || email.isEmpty() || str(q, "name").trim().isEmpty()
                || country(num(q, "country")) == null || gender < 1 || gender > 2 || pref < 1 || pref > 3) {
            error = "Please fill in all required fields.";
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = "Please enter a valid email address.";
        } else if (byName(userName) != null) {
            error = "This username is already taken.";
        } else if (users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email))) {
            error = "This email is already registered.";
        } else if (error == null && Period.between(birth, LocalDate.now()).getYears() < 18) {
            error = "You must be at least 18 years old to register.";
        }
        if (error != null) return obj("successRegistration", false, "message", error);

        User u = new User();
        u.id = nextUser++;
        u.userName = userName;
        u.password = str(q, "password");
        u.email = email;
        u.firstName = str(q, "name").trim();
        u.lastName = str(q, "lastName").trim();
        u.country = num(q, "country");
        u.area = num(q, "area");
        u.city = num(q, "city");
        u.cityCustomText = u.city == 0 ? str(q, "cityCustomText").trim() : "";
        u.birthYear = year;
        u.birthMonth = month;
        u.birthDay = day;
        u.gender = gender;
        u.preference = pref;
        u.registered = u.lastActive = u.modified = now();
        for (int i = 0; i < details("singleChoice").size(); i++) u.aboutMe.add("0");
        u.relationType = new boolean[options("multipleChoice", 0).size()];
        JsonArray married = new JsonArray();
        for (JsonElement ignored : appData.getAsJsonObject("marriageStatus").getAsJsonArray("options")) married.add(false);
        JsonObject height = range(0), weight = range(1);
        u.search = obj("gender", gender, "genderPreference", pref < 3 ? pref : 3 - gender, "country", u.country, "area", 0,
                "city", 0, "ageFrom", 18, "ageTo", 100, "heightFrom", height.get("min"), "heightTo", height.get("max"),
                "weightFrom", weight.get("min"), "weightTo", weight.get("max"), "marriageStatus", married);
        users.put(u.id, u);
        return obj("successRegistration", true, "sessionId", session(u));
    }

    private JsonObject savePersonalInfo(User me, JsonObject q) {
        me.firstName = str(q, "firstName");
        me.lastName = str(q, "lastName");
        // The app leaves out all the address keys when the address was not set.
        if (q.has("cityId") && country(num(q, "countryId")) != null) {
            me.country = num(q, "countryId");
            me.area = num(q, "areaId");
            me.city = num(q, "cityId");
            me.cityCustomText = me.city == 0 ? str(q, "cityCustomText") : "";
        }
        try {
            LocalDate.of(num(q, "birthYear"), num(q, "birthMonth"), num(q, "birthDay"));
            me.birthYear = num(q, "birthYear");
            me.birthMonth = num(q, "birthMonth");
            me.birthDay = num(q, "birthDay");
        } catch (RuntimeException ignored) {
            // an unparsable date keeps the stored one
        }
        if (num(q, "gender") > 0) me.gender = num(q, "gender");
        if (num(q, "sexualPreference") > 0) me.preference = num(q, "sexualPreference");
        // A title under 5 or a text under 50 characters is left out by the app, which clears it.
        me.title = str(q, "ProfileTitle");
        me.text = str(q, "ProfileText");
        me.modified = now();
        return ok();
    }

    private JsonObject personalInfo(User u) {
        JsonArray pics = new JsonArray();
        for (int i = 0; i < u.photos.size(); i++) {
            int id = u.photos.get(i);
            pics.add(obj("url", base + "photo/" + id, "number", id, "position", i + 1,
                    "statusChecked", false, "statusApproved", false));
        }
        return obj("firstName", u.firstName, "lastName", u.lastName, "countryId", u.country, "areaId", u.area,
                "cityId", u.city, "cityCustomText", u.cityCustomText, "birthYear", u.birthYear, "birthMonth", u.birthMonth,
                "birthDay", u.birthDay, "gender", u.gender, "sexualPreference", u.preference, "ProfileTitle", u.title,
                "ProfileText", u.text, "pictures", pics, "percentComplete", percent(u), "accountType", account(u));
    }

    /** Share of the profile that is filled: the form's fields, a photo, the about-me answers. */
    static int percent(User u) {
        boolean relation = false;
        for (boolean b : u.relationType) relation |= b;
        boolean[] filled = {!u.firstName.isEmpty(), !u.lastName.isEmpty(), u.city != 0 || !u.cityCustomText.isEmpty(),
                u.birthYear > 0, u.gender > 0, u.preference > 0, !u.title.isEmpty(), !u.text.isEmpty(),
                !u.photos.isEmpty(), relation};
        int n = 0;
        for (boolean b : filled) n += b ? 1 : 0;
        for (String a : u.aboutMe) n += a.isEmpty() || a.equals("0") ? 0 : 1;
        return n * 100 / (filled.length + u.aboutMe.size());
    }

    private JsonObject findCity(User me, String name) {
        JsonObject info = personalInfo(me);
        JsonObject c = country(me.country);
        for (JsonElement a : c == null ? new JsonArray() : c.getAsJsonArray("areas"))
            for (JsonElement city : a.getAsJsonObject().getAsJsonArray("cities"))
                if (!name.isEmpty() && name(city).toLowerCase().startsWith(name.toLowerCase())) {
                    info.addProperty("areaId", a.getAsJsonObject().get("id").getAsInt());
                    info.addProperty("cityId", city.getAsJsonObject().get("id").getAsInt());
                    info.addProperty("cityCustomText", "");
                    return info;
                }
        info.addProperty("cityId", 0);
        info.addProperty("cityCustomText", name);
        return info;
    }

    private JsonObject profile(User me, User u) {
        JsonArray pics = new JsonArray();
        for (int id : u.photos) pics.add(obj("url", base + "photo/" + id, "number", id));
        float rating = (float) u.votes.values().stream().mapToInt(Integer::intValue).average().orElse(0);
        long views = u.lookedBy.values().stream().mapToLong(l -> l[0]).sum();
        JsonObject details = obj("created", date(u.registered, false), "accessed", date(u.lastActive, true),
                "modified", date(u.modified, true), "showProfile", String.valueOf(views), "ID", u.id,
                "voteProfile", obj("rating", rating, "votes", u.votes.size()));
        JsonArray single = details("singleChoice");
        JsonArray about = new JsonArray();
        for (int row : PROFILE_ROWS) {
            String title, text;
            if (row == -1) { title = "Gender"; text = u.gender == 1 ? "Male" : "Female"; }
            else if (row == -2) {
                title = "Birthday";
                text = String.format("%02d.%02d.%d", u.birthDay, u.birthMonth, u.birthYear);
            }
            else if (row == -3) { title = "Zodiac sign"; text = zodiac(u); }
            else if (row == -4) { title = appData.getAsJsonObject("marriageStatus").get("title").getAsString(); text = ""; }
            else { title = single.get(row).getAsJsonObject().get("title").getAsString(); text = answer(u, row); }
            about.add(obj("title", title, "text", text));
        }
        return obj("userId", u.id, "name", u.userName, "age", age(u), "location", location(u),
                "isLiked", me.likes.containsKey(u.id), "isOnline", online(u), "isVip", u.vipProfileUntil > now(),
                "ProfileTitle", u.title, "ProfileText", u.text,
                "pictures", pics, "profileDetails", details, "aboutMe", about);
    }

    private String answer(User u, int i) {
        String v = u.aboutMe.get(i);
        if (v.isEmpty() || v.equals("0")) return "";
        if (i < 2) return v;
        JsonArray opts = options("singleChoice", i);
        int n = Integer.parseInt(v);
        return n >= 1 && n <= opts.size() ? opts.get(n - 1).getAsString() : "";
    }

    private String zodiac(User u) {
        int m = u.birthMonth;
        return appData.getAsJsonArray("ZodiacSigns").get(u.birthDay >= ZODIAC_CUT[m - 1] ? m % 12 : m - 1).getAsString();
    }

    private JsonObject infoBar(User me) {
        boolean newMessage = messages.stream()
                .anyMatch(m -> m.to == me.id && !m.toDeleted && !m.read && !blockedId(me, m.from));
        boolean newLike = !others(me, u -> u.likes.getOrDefault(me.id, 0L) > me.likesSeen).isEmpty();
        boolean newWatch = !others(me, u -> me.lookedBy.getOrDefault(u.id, new long[2])[1] > me.looksSeen).isEmpty();
        return obj("infoBar", obj("newMessage", newMessage, "newWatch", newWatch, "newLike", newLike,
                "youWatch", others(me, u -> u.lookedBy.containsKey(me.id)).size(),
                "youLike", others(me, u -> me.likes.containsKey(u.id)).size(),
                "yourFriends", others(me, u -> friends(me, u)).size(),
                "theyWatch", others(me, u -> me.lookedBy.containsKey(u.id)).size()), "accountType", account(me));
    }

    /**
     * Users matching the searcher's options, leaving out the searcher and blocked users (and for
     * swipe, the ones already liked). Swipe keeps to the chosen (else the searcher's own) city;
     * with ignoreCity it shows the users beyond that city.
     */
    private List<User> search(User me, boolean swipe, boolean ignoreCity, Predicate<User> extra, Comparator<User> order) {
        JsonObject so = me.search;
        int pref = num(so, "genderPreference"), mine = num(so, "gender");
        int country = num(so, "country"), area = num(so, "area"), city = num(so, "city");
        if (swipe && city == 0 && (country == 0 || country == me.country) && (area == 0 || area == me.area))
            city = me.city;
        boolean beyond = swipe && ignoreCity;
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            int age = age(u), height = number(u.aboutMe.get(0)), weight = number(u.aboutMe.get(1));
            if (u == me || blocked(me, u) || swipe && me.likes.containsKey(u.id) || !extra.test(u)
                    || (pref == 1 || pref == 2) && u.gender != pref
                    || (mine == 1 || mine == 2) && (u.preference == 1 || u.preference == 2) && u.preference != mine
                    || country != 0 && u.country != country || area != 0 && u.area != area
                    || city != 0 && (u.city == city) == beyond
                    || !within(age, num(so, "ageFrom"), num(so, "ageTo"))
                    || height > 0 && !within(height, num(so, "heightFrom"), num(so, "heightTo"))
                    || weight > 0 && !within(weight, num(so, "weightFrom"), num(so, "weightTo"))) continue;
            found.add(u);
        }
        found.sort(order);
        return found;
    }

    /** VIP stripe first, then the most recently active. */
    private Comparator<User> byActivity() {
        long now = now();
        return Comparator.<User>comparingInt(u -> u.vipStripeUntil > now ? 0 : 1).thenComparingLong(u -> -u.lastActive);
    }

    private static boolean within(int v, int from, int to) {
        return (from <= 0 || v >= from) && (to <= 0 || v <= to);
    }

    private List<User> others(User me, Predicate<User> p) {
        return users.values().stream().filter(u -> u != me && !blocked(me, u) && p.test(u)).collect(Collectors.toList());
    }

    private static boolean friends(User a, User b) {
        return a.likes.containsKey(b.id) && b.likes.containsKey(a.id);
    }

    private boolean blocked(User a, User b) {
        return a.blocks.contains(b.id) || b.blocks.contains(a.id);
    }

    private boolean blockedId(User a, int id) {
        User b = users.get(id);
        return b != null && blocked(a, b);
    }

    private static List<User> page(List<User> all, JsonObject q) {
        int from = (Math.max(1, num(q, "page")) - 1) * PAGE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private JsonArray cards(List<User> list, Function<User, long[]> looks) {
        JsonArray a = new JsonArray();
        for (User u : list) {
            JsonObject c = obj("userId", u.id, "isVip", u.vipProfileUntil > now(), "isOnline", online(u), "age", age(u),
                    "photo", photoUrl(u, false), "thumbnail", photoUrl(u, true), "name", u.userName,
                    "location", location(u), "status", u.title);
            if (looks != null) {
                c.addProperty("lookCount", String.valueOf(looks.apply(u)[0]));
                c.addProperty("lookDate", date(looks.apply(u)[1], true));
            }
            a.add(c);
        }
        return a;
    }

    private JsonObject send(User me, JsonObject q, boolean vip) {
        User to = users.get(num(q, "sendTo"));
        String text = str(q, "messageText").trim(), key = vip ? "successVip" : "success";
        String reason = to == null || to == me ? "This user does not exist."
                : blocked(me, to) ? "You can't send messages to this user."
                : text.isEmpty() ? "The message is empty."
                : vip && me.vipMessages < 1 ? "You have no VIP messages left." : null;
        if (reason != null) return obj(key, false, "reason", reason);
        if (vip) me.vipMessages--;
        Msg m = add(me.id, to.id, str(q, "messageTitle").trim(), text);
        m.vip = vip;
        Msg original = message(me, str(q, "replayId"), true);
        return obj(key, true, "user", to.userName, "userId", to.id, "title", original == null ? null : original.title,
                "messageReceived", original == null ? null : original.text,
                "messageReceivedId", original == null ? null : String.valueOf(original.id));
    }

    Msg add(int from, int to, String title, String text) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.from = from;
        m.to = to;
        m.title = title;
        m.text = text;
        m.time = now();
        messages.add(m);
        return m;
    }

    private JsonObject messageList(User me, boolean received) {
        JsonArray list = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (received ? m.to == me.id && !m.toDeleted && !blockedId(me, m.from) : m.from == me.id && !m.fromDeleted)
                list.add(message(me, m, received));
        }
        return obj(received ? "receivedMessages" : "sentMessages", list);
    }

    private Msg message(User me, String id, boolean received) {
        for (Msg m : messages)
            if (String.valueOf(m.id).equals(id)
                    && (received ? m.to == me.id && !m.toDeleted : m.from == me.id && !m.fromDeleted)) return m;
        return null;
    }

    private JsonObject message(User me, Msg m, boolean received) {
        int other = received ? m.from : m.to;
        User u = users.get(other);
        return obj("messageId", String.valueOf(m.id), "userId", other,
                "user", other == APP_USER_ID ? "Elmaz" : u == null ? "" : u.userName, "title", m.title, "text", m.text,
                "date", date(m.time, true), "thumbnail", u == null ? null : photoUrl(u, true), "isRead", m.read,
                "isVip", m.vip, "accountType", account(me));
    }

    private JsonObject activate(User me, String service, int planNumber) {
        String key = "Vip" + Character.toUpperCase(service.charAt(0)) + service.substring(1);
        JsonObject plan = null;
        for (JsonElement p : payments.getAsJsonObject("vip").getAsJsonObject(key).getAsJsonArray("plans"))
            if (p.getAsJsonObject().get("plan").getAsInt() == planNumber) plan = p.getAsJsonObject();
        if (plan == null) return obj("success", false, "message", "This plan does not exist.");
        int cost = plan.get("credits").getAsInt(), amount = plan.get("amount").getAsInt();
        if (me.credits < cost)
            return obj("success", false, "message", "Not enough credits: this plan costs " + cost
                    + " credits and you have " + me.credits + ".");
        me.credits -= cost;
        long days = amount * 86_400_000L;
        if (key.equals("VipMessages")) me.vipMessages += amount;
        else if (key.equals("VipProfile")) me.vipProfileUntil = Math.max(me.vipProfileUntil, now()) + days;
        else me.vipStripeUntil = Math.max(me.vipStripeUntil, now()) + days;
        return obj("success", true, "message", "Activated: " + plan.get("text").getAsString()
                + ". Credits left: " + me.credits + ".");
    }

    private JsonObject plan(String method, int id) {
        for (String group : new String[]{"elmazExtra", "credits"})
            for (JsonElement p : payments.getAsJsonObject(group).getAsJsonArray(method))
                if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        return null;
    }

    void delete(User me) {
        users.remove(me.id);
        sessions.values().removeIf(id -> id == me.id);
        facebook.values().removeIf(id -> id == me.id);
        messages.removeIf(m -> m.from == me.id || m.to == me.id);
        for (int id : me.photos) photos.remove(id);
        for (User u : users.values()) {
            u.likes.remove(me.id);
            u.blocks.remove(me.id);
            u.lookedBy.remove(me.id);
            u.votes.remove(me.id);
        }
    }

    User byName(String name) {
        for (User u : users.values()) if (u.userName.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    private User user(JsonObject q) {
        Integer id = sessions.get(str(q, "sessionId"));
        return id == null ? null : users.get(id);
    }

    private String session(User u) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, u.id);
        u.lastActive = now();
        return id;
    }

    private JsonObject country(int id) {
        for (JsonElement c : appData.getAsJsonArray("countries"))
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        return null;
    }

    private String location(User u) {
        JsonObject c = country(u.country);
        if (c == null) return u.cityCustomText;
        for (JsonElement a : c.getAsJsonArray("areas"))
            for (JsonElement city : a.getAsJsonObject().getAsJsonArray("cities"))
                if (city.getAsJsonObject().get("id").getAsInt() == u.city) return name(city);
        return u.cityCustomText.isEmpty() ? name(c) : u.cityCustomText;
    }

    private String photoUrl(User u, boolean thumb) {
        return u.photos.isEmpty() ? null : base + "photo/" + u.photos.get(0) + (thumb ? "/thumb" : "");
    }

    private JsonArray options(String kind, int i) {
        return details(kind).get(i).getAsJsonObject().getAsJsonArray("options");
    }

    private JsonObject range(int i) {
        return details("singleChoice").get(i).getAsJsonObject().getAsJsonObject("range");
    }

    private JsonArray details(String kind) {
        return appData.getAsJsonObject("profileDetailsFieldsAndOptions").getAsJsonArray(kind);
    }

    private static String name(JsonElement e) {
        return e.getAsJsonObject().get("name").getAsString();
    }

    boolean online(User u) {
        return now() - u.lastActive < ONLINE_MS;
    }

    static int age(User u) {
        return Period.between(LocalDate.of(u.birthYear, u.birthMonth, u.birthDay), LocalDate.now()).getYears();
    }

    static String account(User u) {
        return u.extra ? "1" : "0";
    }

    static long now() {
        return System.currentTimeMillis();
    }

    private static String date(long time, boolean withTime) {
        return new SimpleDateFormat(withTime ? "dd.MM.yyyy HH:mm" : "dd.MM.yyyy").format(new Date(time));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject q, String key) {
        JsonElement e = q.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return number(e.getAsString());
        }
    }

    private static JsonArray arr(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static JsonObject ok() {
        return obj("success", true);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }
}
