package replacement.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import replacement.server.Store.Augmentation;
import replacement.server.Store.Channel;
import replacement.server.Store.Link;
import replacement.server.Store.User;
import replacement.server.Store.World;

/**
 * A replacement for the app's content server, for runs and tests on this machine: plain Java on
 * the JDK's HTTP server, bound to 127.0.0.1, keeping its data in memory. It serves only the calls
 * the app makes, with the fields the app reads, and computes each reply from what it was sent and
 * what it stores.
 * <p>
 * Start: {@code java -cp target/test-classes replacement.server.ContentServer <port> [seed file]},
 * or in-process {@link #start(int, Path)} (port 0 picks a free port), then {@link #getUrl()}.
 * <p>
 * Root hand-over: the app sends /user/login, /user/register, /user/merge and /user/logout to its
 * server root, which answers 301 and whose Location's scheme://authority becomes the app's base
 * URL. Here root and base are this one server: those four paths answer 301 to the same path on
 * {@link #getUrl()} with {@code from=root} added to the query, and the app resends the request
 * there, where it is served.
 * <p>
 * Sessions: register and login set the cookie "session"; every 200 reply to a request that carries
 * a live session has the header X-Rentatix-User (the user's name), without which the app takes
 * the reply for guest data and signs in again.
 */
public final class ContentServer implements HttpHandler {
    static final String USER_HEADER = "X-Rentatix-User";
    private static final String SESSION_COOKIE = "session";
    private static final String HANDED_OVER = "from";
    private static final Set<String> ROOT_PATHS = Set.of("/user/login", "/user/register", "/user/merge", "/user/logout");
    /** how far (in degrees) a channel's auras may be for the channel to count as nearby */
    private static final double NEARBY_CHANNEL_DEGREES = 0.1;
    private static final int GROUP_SIZE = 20;
    /** the data URL of a video augmentation whose video the phone has yet to upload, as the app knows it */
    private static final String PLACEHOLDER_URL = "http://cdn.media-host.example/videos/placeholder.mp4";

    /** A refused request: its status and a short reason. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final class Call {
        final String path;
        final Form form;
        final String token;
        User user;
        String newSession;

        Call(String path, Form form, String token) {
            this.path = path;
            this.form = form;
            this.token = token;
            this.user = store.sessionUser(token);
        }

        User user() {
            if (user == null) {
                throw new Refusal(401, "Not signed in");
            }
            return user;
        }

        String need(String name) {
            String value = form.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Refusal(400, "Missing " + name);
            }
            return value;
        }

        byte[] file(String name) {
            byte[] data = form.file(name);
            if (data == null || data.length == 0) {
                throw new Refusal(400, "Missing file " + name);
            }
            return data;
        }

        void signIn(User signedIn) {
            user = signedIn;
            newSession = store.openSession(signedIn);
        }
    }

    private interface Endpoint {
        Reply serve(Call call) throws IOException;
    }

    private final Store store = new Store();
    private final HttpServer server;
    private final Map<String, Endpoint> posts = new HashMap<>();
    private final Map<String, Endpoint> gets = new HashMap<>();

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        posts.put("/user/register", this::register);
        posts.put("/user/login", this::login);
        posts.put("/user/merge", this::merge);
        gets.put("/user/logout", this::logout);
        posts.put("/user/changePassword", this::changePassword);
        posts.put("/user/rename", this::rename);
        posts.put("/channels/add", this::addChannel);
        posts.put("/channels/search", this::searchChannels);
        posts.put("/channels/getAll", this::getChannels);
        posts.put("/channels/getAllGroups", this::getGroups);
        posts.put("/channels/subscriptions", this::subscriptions);
        posts.put("/channels/rate", this::rate);
        posts.put("/channels/changePrivacy", this::changePrivacy);
        posts.put("/channels/delete", this::deleteChannel);
        posts.put("/phone/addWorld", this::addWorld);
        gets.put("/world/getTrainingImage", this::trainingImage);
        posts.put("/phone/addAugmentation", this::addAugmentation);
        posts.put("/phone/addPlaceholderAugmentation", this::addPlaceholder);
        posts.put("/phone/addUrlAugmentation", this::addUrlAugmentation);
        posts.put("/augmentation/edit", this::editAugmentation);
        gets.put("/augmentation/getAugData", this::augmentationData);
        gets.put("/augmentation/getImage", this::augmentationImage);
        posts.put("/augmentation/search", this::searchAugmentations);
        posts.put("/augmentation/counts", this::countAugmentations);
        posts.put("/phone/searchBlinkx", this::searchVideos);
        posts.put("/phone/addLink", this::addLink);
        posts.put("/phone/nearby", this::nearby);
        posts.put("/happenings/nearby", this::happenings);
        posts.put("/aura/byChannel", this::channelAuras);
        posts.put("/phone/shareAnywhere", this::shareAnywhere);
        posts.put("/phone/removeAnywhere", this::removeAnywhere);
        posts.put("/phone/getFailedAnywheres", this::failedAnywheres);
        posts.put("/phone/addScreenshot", this::addScreenshot);
        gets.put("/screenshot/get", this::screenshot);
        posts.put("/phone/saveUsageEvents", call -> saveEvents(call, store.usageEvents));
        posts.put("/phone/saveErrorEvents", call -> saveEvents(call, store.errorEvents));
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one), loading the seed file if one is given. */
    public static ContentServer start(int port, Path seed) throws IOException {
        ContentServer contentServer = new ContentServer(port);
        if (seed != null) {
            contentServer.store.loadSeed(seed);
        }
        contentServer.server.start();
        return contentServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** scheme://authority of this server: the root and, after the hand-over, the app's base URL. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java -cp target/test-classes replacement.server.ContentServer <port> [seed file]");
            System.exit(2);
        }
        ContentServer contentServer = start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Content server listening on " + contentServer.getUrl());
    }

    // transport

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Form form = Form.read(exchange);
            if (ROOT_PATHS.contains(path) && form.get(HANDED_OVER) == null) {
                String query = uri.getRawQuery();
                exchange.getResponseHeaders().set("Location",
                        getUrl() + path + "?" + (query == null ? "" : query + "&") + HANDED_OVER + "=root");
                reply = new Reply(301, "text/plain", new byte[0]);
            } else {
                boolean get = "GET".equals(exchange.getRequestMethod());
                Endpoint endpoint = get && path.startsWith("/videos/") ? this::video : (get ? gets : posts).get(path);
                if (endpoint == null) {
                    throw new Refusal((get ? posts : gets).containsKey(path) ? 405 : 404, "No " + exchange.getRequestMethod() + " " + path);
                }
                synchronized (store) {
                    Call call = new Call(path, form, cookie(exchange));
                    reply = endpoint.serve(call);
                    if (call.newSession != null) {
                        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + call.newSession + "; Path=/");
                    }
                    if (call.user != null && reply.status == 200) {
                        exchange.getResponseHeaders().set(USER_HEADER, call.user.username);
                    }
                }
            }
        } catch (Refusal refusal) {
            reply = text(refusal.status, refusal.getMessage());
        } catch (IOException | RuntimeException e) {
            reply = text(400, "Bad request: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String trimmed = pair.trim();
                if (trimmed.startsWith(SESSION_COOKIE + "=")) {
                    return trimmed.substring(SESSION_COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    private static Reply text(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply data(byte[] bytes) {
        if (bytes == null) {
            throw new Refusal(404, "No data");
        }
        return new Reply(200, Store.contentType(bytes), bytes);
    }

    private static <T> T found(T item, String what) {
        if (item == null) {
            throw new Refusal(404, "No such " + what);
        }
        return item;
    }

    private static void mustOwn(User user, String ownerId) {
        if (!user.id.equals(ownerId)) {
            throw new Refusal(403, "Not yours");
        }
    }

    private static void sameRevision(int rev, String given) {
        if (!String.valueOf(rev).equals(given)) {
            throw new Refusal(409, "Revision " + given + " is not the current " + rev);
        }
    }

    // users

    private static Json session(User user) {
        return Json.object().put("user", Json.object().put("id", user.id).put("username", user.username)
                .put("email", user.email).put("name", user.username));
    }

    private Reply register(Call call) {
        String password = call.need("password");
        String username = call.form.get("username");
        if (username != null) {
            username = call.need("username").trim();
            if (store.userByName(username) != null) {
                throw new Refusal(409, "Username taken");
            }
        }
        call.signIn(store.addUser(username, password, username == null ? null : call.form.get("email")));
        return json(session(call.user));
    }

    private User authenticate(Call call) {
        User user = store.userByName(call.need("username").trim());
        if (user == null || user.password == null || !user.password.equals(call.need("password"))) {
            throw new Refusal(401, "Wrong username or password");
        }
        return user;
    }

    private Reply login(Call call) {
        call.signIn(authenticate(call));
        return json(session(call.user));
    }

    /** Signs in as the named account, handing it what the session's guest account made. */
    private Reply merge(Call call) {
        User guest = call.user();
        User target = authenticate(call);
        if (!guest.isGuest() || guest == target) {
            throw new Refusal(403, "Only a guest account is merged");
        }
        store.merge(guest, target);
        call.signIn(target);
        return json(session(target));
    }

    private Reply logout(Call call) {
        if (call.token != null) {
            store.sessions.remove(call.token);
        }
        call.user = null;
        return json(Json.object());
    }

    private Reply changePassword(Call call) {
        User user = call.user();
        if (!call.need("oldPassword").equals(user.password)) {
            throw new Refusal(400, "Wrong password");
        }
        user.password = call.need("newPassword");
        return json(session(user));
    }

    private Reply rename(Call call) {
        User user = call.user();
        String username = call.need("username").trim();
        User holder = store.userByName(username);
        if (holder != null && holder != user) {
            throw new Refusal(409, "Username taken");
        }
        store.rename(user, username);
        return json(session(user));
    }

    // channels

    /** A channel as the app's Channel reads it. */
    private Json channel(Channel channel, boolean images) {
        List<Link> links = store.linksOf(channel);
        Json json = Json.object().put("_id", channel.id).put("_rev", String.valueOf(channel.rev))
                .put("caption", channel.caption).put("description", channel.description)
                .put("imageData", images ? channel.image : null)
                .put("privacy", channel.isPrivate ? "private" : "public")
                .put("rating", Store.rating(channel)).put("numLinks", links.size())
                .put("ownerUsername", username(channel.ownerId)).put("defaultChannel", channel.defaultChannel);
        // placed where its latest aura with a place is
        Link placed = null;
        for (Link link : links) {
            placed = link.isAnywhere() ? placed : link;
        }
        return placed == null ? json : json.put("latitude", placed.latitude).put("longitude", placed.longitude);
    }

    private String username(String userId) {
        User user = userId == null ? null : store.users.get(userId);
        return user == null ? null : user.username;
    }

    /** Listed to the user, and not someone's default channel that holds nothing yet. */
    private boolean shown(Channel channel, User user) {
        return Store.listed(channel, user) && !(channel.defaultChannel && store.linksOf(channel).isEmpty()
                && (user == null || !user.id.equals(channel.ownerId)));
    }

    private static boolean matches(String text, String... fields) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        for (String field : fields) {
            if (field != null && field.toLowerCase().contains(text.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private Reply addChannel(Call call) {
        Channel channel = store.addChannel(call.user().id, call.need("caption").trim(),
                call.form.get("description"), call.form.file("image"));
        return json(channel(channel, true));
    }

    private Reply searchChannels(Call call) {
        Json found = Json.array();
        for (Channel channel : store.channels.values()) {
            if (shown(channel, call.user) && matches(call.form.get("searchText"), channel.caption, channel.description)) {
                found.add(channel(channel, call.form.flag("includeImages")));
            }
        }
        return json(found);
    }

    /** ChannelListing: the channels asked for by id, and the id lists given. */
    private Reply listing(Call call, Set<String> ids, Map<String, List<String>> groups) {
        Map<String, Json> listed = new LinkedHashMap<>();
        for (String id : ids) {
            listed.put(id, channel(store.channels.get(id), call.form.flag("includeImages")));
        }
        Json json = Json.object().put("channels", listed);
        groups.forEach(json::put);
        return json(json);
    }

    private Reply getChannels(Call call) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : call.form.all("channelId")) {
            if (store.channels.containsKey(id)) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            throw new Refusal(404, "No such channel");
        }
        return listing(call, ids, Map.of());
    }

    private List<String> ids(List<Channel> channels) {
        List<String> ids = new ArrayList<>();
        for (Channel channel : channels.subList(0, Math.min(GROUP_SIZE, channels.size()))) {
            ids.add(channel.id);
        }
        return ids;
    }

    /** The channel tabs' lists: recommended, popular, recent, nearby, the user's own and subscribed. */
    private Reply getGroups(Call call) {
        User user = call.user;
        List<Channel> open = new ArrayList<>();
        for (Channel channel : store.channels.values()) {
            if (shown(channel, null)) {
                open.add(channel);
            }
        }
        Map<String, List<String>> groups = new LinkedHashMap<>();
        List<Channel> rated = new ArrayList<>(open);
        rated.removeIf(channel -> channel.ratings.isEmpty());
        rated.sort(Comparator.comparingDouble(channel -> -Store.rating(channel)));
        groups.put("recommended", ids(rated));
        List<Channel> popular = new ArrayList<>(open);
        popular.sort(Comparator.<Channel>comparingInt(channel -> -store.subscriberCount(channel))
                .thenComparingInt(channel -> -store.linksOf(channel).size()));
        groups.put("mostPopular", ids(popular));
        List<Channel> recent = new ArrayList<>(open);
        recent.sort(Comparator.comparingLong(channel -> -channel.created));
        groups.put("mostRecent", ids(recent));
        Double latitude = call.form.number("latitude");
        Double longitude = call.form.number("longitude");
        if (latitude != null && longitude != null) {
            Map<Channel, Double> nearest = new HashMap<>();
            for (Link link : store.links.values()) {
                Channel channel = link.channelId == null ? null : store.channels.get(link.channelId);
                if (channel != null && !link.isAnywhere() && shown(channel, user)) {
                    double distance = Math.hypot(link.latitude - latitude, link.longitude - longitude);
                    if (distance <= NEARBY_CHANNEL_DEGREES) {
                        nearest.merge(channel, distance, Math::min);
                    }
                }
            }
            List<Channel> nearby = new ArrayList<>(nearest.keySet());
            nearby.sort(Comparator.comparingDouble(nearest::get));
            groups.put("nearby", ids(nearby));
        }
        if (user != null) {
            List<String> own = new ArrayList<>();
            for (Channel channel : store.channels.values()) {
                if (user.id.equals(channel.ownerId)) {
                    own.add(channel.id);
                }
            }
            groups.put("forOwner", own);
            groups.put("subscribed", new ArrayList<>(user.subscriptions));
        }
        Set<String> ids = new LinkedHashSet<>();
        groups.values().forEach(ids::addAll);
        return listing(call, ids, groups);
    }

    private Reply subscriptions(Call call) {
        User user = call.user();
        for (String id : call.form.all("addId")) {
            if (store.channels.containsKey(id)) {
                user.subscriptions.add(id);
            }
        }
        user.subscriptions.removeAll(call.form.all("removeId"));
        return json(Json.object().put("subscribed", new ArrayList<>(user.subscriptions)));
    }

    private Reply rate(Call call) {
        User user = call.user();
        Channel channel = found(store.channels.get(call.need("channelId")), "channel");
        Double rating = call.form.number("rating");
        if (rating == null || rating < 0 || rating > 5) {
            throw new Refusal(400, "Rating must be 0 to 5");
        }
        channel.ratings.put(user.id, rating.floatValue());
        return json(Json.object());
    }

    private Reply changePrivacy(Call call) {
        User user = call.user();
        Channel channel = found(store.channels.get(call.need("channelId")), "channel");
        mustOwn(user, channel.ownerId);
        sameRevision(channel.rev, call.form.get("channelRev"));
        String privacy = call.need("privacy");
        if (!privacy.equals("public") && !privacy.equals("private")) {
            throw new Refusal(400, "Privacy is public or private");
        }
        channel.isPrivate = privacy.equals("private");
        channel.rev++;
        return json(channel(channel, true));
    }

    private Reply deleteChannel(Call call) {
        User user = call.user();
        Channel channel = found(store.channels.get(call.need("channelId")), "channel");
        mustOwn(user, channel.ownerId);
        if (channel.defaultChannel) {
            throw new Refusal(403, "A default channel stays");
        }
        sameRevision(channel.rev, call.form.get("channelRev"));
        store.deleteChannel(channel);
        return json(Json.object());
    }

    // worlds and augmentations

    private Reply addWorld(Call call) {
        call.user(); // only a signed-in user adds one
        byte[] image = call.form.file("image");
        if (image == null || image.length == 0) {
            return json(Json.object().put("ok", false));
        }
        World world = new World(store.newId());
        world.picture = image;
        world.trackable = Store.trackable(image);
        Double latitude = call.form.number("latitude");
        Double longitude = call.form.number("longitude");
        if (latitude != null && longitude != null) {
            world.latitude = latitude;
            world.longitude = longitude;
        }
        store.worlds.put(world.id, world);
        return json(Json.object().put("ok", true).put("id", world.id));
    }

    private Reply trainingImage(Call call) {
        return data(found(store.worlds.get(call.need("worldId")), "world").picture);
    }

    private String dataUrl(Augmentation augmentation) {
        if (augmentation.placeholder) {
            return PLACEHOLDER_URL;
        }
        if (augmentation.url != null) {
            return augmentation.url;
        }
        return augmentation.data == null ? null : getUrl() + "/augmentation/getAugData?augId=" + augmentation.id;
    }

    /** The augmentation's preview picture, else its data if it is an image; null if neither. */
    private static byte[] preview(Augmentation augmentation) {
        return augmentation.preview != null ? augmentation.preview
                : "image".equals(augmentation.type) ? augmentation.data : null;
    }

    /** An augmentation as the app's AugmentationItem reads it. */
    private Json item(Augmentation augmentation, boolean images) {
        return Json.object().put("_id", augmentation.id).put("name", augmentation.name)
                .put("imageData", images ? preview(augmentation) : null).put("augDataUrl", dataUrl(augmentation))
                .put("augType", augmentation.type);
    }

    private Augmentation newAugmentation(Call call, String type) {
        Augmentation augmentation = new Augmentation(store.newId());
        augmentation.ownerId = call.user().id;
        augmentation.name = call.form.get("name");
        augmentation.type = type;
        store.augmentations.put(augmentation.id, augmentation);
        return augmentation;
    }

    private Reply addAugmentation(Call call) {
        byte[] data = call.file("augData");
        Augmentation augmentation = newAugmentation(call, Store.typeOf(data));
        augmentation.data = data;
        return json(item(augmentation, true));
    }

    private Reply addPlaceholder(Call call) {
        String type = call.form.get("augType");
        Augmentation augmentation = newAugmentation(call, type == null ? "video" : type.toLowerCase());
        augmentation.placeholder = true;
        return json(item(augmentation, true));
    }

    private Reply addUrlAugmentation(Call call) {
        String url = call.need("url");
        byte[] image = call.file("image");
        Augmentation augmentation = newAugmentation(call, "video");
        augmentation.url = url;
        augmentation.preview = image;
        return json(item(augmentation, true));
    }

    /** Replaces an augmentation's data, e.g. the video of a placeholder; its auras get a new revision. */
    private Reply editAugmentation(Call call) {
        User user = call.user();
        Augmentation augmentation = found(store.augmentations.get(call.need("_id")), "augmentation");
        mustOwn(user, augmentation.ownerId);
        sameRevision(augmentation.rev, call.form.get("_rev"));
        augmentation.data = call.file("augData");
        augmentation.placeholder = false;
        augmentation.rev++;
        for (Link link : store.links.values()) {
            link.rev += augmentation.id.equals(link.augId) ? 1 : 0;
        }
        return json(Json.object());
    }

    private Reply augmentationData(Call call) {
        return data(found(store.augmentations.get(call.need("augId")), "augmentation").data);
    }

    /** /videos/<augId>-0/<file>: where the app looks for an animation or video without a data URL. */
    private Reply video(Call call) {
        String name = call.path.substring("/videos/".length());
        String augId = name.contains("-0/") ? name.substring(0, name.indexOf("-0/")) : name;
        return data(found(store.augmentations.get(augId), "augmentation").data);
    }

    /** An augmentation's preview picture; one without gets a plain grey square. */
    private Reply augmentationImage(Call call) {
        byte[] preview = preview(found(store.augmentations.get(call.need("augId")), "augmentation"));
        return data(preview != null ? preview : Store.solidPicture(Color.GRAY));
    }

    /** The library and the user's own augmentations that have data. */
    private List<Augmentation> searchable(User user) {
        List<Augmentation> found = new ArrayList<>();
        for (Augmentation augmentation : store.augmentations.values()) {
            boolean own = user != null && user.id.equals(augmentation.ownerId);
            if ((augmentation.library || own) && !augmentation.placeholder && dataUrl(augmentation) != null) {
                found.add(augmentation);
            }
        }
        return found;
    }

    private Reply searchAugmentations(Call call) {
        String type = call.form.get("augType");
        List<Augmentation> found = new ArrayList<>();
        for (Augmentation augmentation : searchable(call.user)) {
            if ((type == null || type.equalsIgnoreCase(augmentation.type))
                    && matches(call.form.get("searchText"), augmentation.name)) {
                found.add(augmentation);
            }
        }
        int skip = Math.min(Math.max(0, call.form.integer("skip", 0)), found.size());
        int limit = Math.max(0, call.form.integer("limit", 10));
        List<Json> results = new ArrayList<>();
        for (Augmentation augmentation : found.subList(skip, Math.min(found.size(), skip + limit))) {
            results.add(item(augmentation, call.form.flag("includeImages")));
        }
        return json(Json.object().put("results", results));
    }

    /** How many searchable augmentations there are of each type; only types that have some are named. */
    private Reply countAugmentations(Call call) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Augmentation augmentation : searchable(call.user)) {
            counts.merge(augmentation.type, 1, Integer::sum);
        }
        return json(Json.object().put("augType", counts));
    }

    /** The video search: the searchable videos, one per video URL, as the app's AuraDetails reads them. */
    private Reply searchVideos(Call call) {
        int max = call.form.integer("maxResults", 20);
        Set<String> urls = new LinkedHashSet<>();
        Json found = Json.array();
        for (Augmentation augmentation : searchable(call.user)) {
            if ("video".equals(augmentation.type) && urls.size() < max
                    && matches(call.form.get("searchText"), augmentation.name)
                    && urls.add(dataUrl(augmentation))) {
                found.add(Json.object().put("name", augmentation.name)
                        .put("image", getUrl() + "/augmentation/getImage?augId=" + augmentation.id)
                        .put("url", dataUrl(augmentation)));
            }
        }
        return json(found);
    }

    // auras: links of an augmentation to a world

    /** A link as the app's Augmentation reads it. */
    private Json link(Link link) {
        Augmentation augmentation = store.augmentations.get(link.augId);
        return Json.object().put("uuid", link.id).put("worlduuid", link.worldId).put("augId", link.augId)
                .put("rev", String.valueOf(link.rev)).put("augRev", String.valueOf(augmentation.rev))
                .put("name", link.name).put("auraId", link.id).put("channelId", link.channelId)
                .put("augDataUrl", dataUrl(augmentation)).put("placeholder", augmentation.placeholder)
                // the app's Augmentation parses "layer" and fails without it
                .put("augType", augmentation.type).put("creatorUsername", username(link.ownerId)).put("layer", "0")
                .put("superChannel", superAura(link))
                .put("anchorPoints", points(link.anchorPoints));
    }

    /** The numbers of "(x,y,z) (x,y,z) (x,y,z)" (or "x,y,z,x,y,z,x,y,z"), in order. */
    private static String[] anchorNumbers(String anchorPoints) {
        return anchorPoints.replaceAll("[()]", " ").trim().split("[\\s,]+");
    }

    /** "(x,y,z) (x,y,z) (x,y,z)" as the app's Point3D list reads it. */
    private static Json points(String anchorPoints) {
        Json points = Json.array();
        String[] numbers = anchorNumbers(anchorPoints);
        for (int i = 0; i + 2 < numbers.length; i += 3) {
            points.add(Json.object().put("x", Double.valueOf(numbers[i])).put("y", Double.valueOf(numbers[i + 1]))
                    .put("z", Double.valueOf(numbers[i + 2])));
        }
        return points;
    }

    /** A world as the app's WorldModel reads it; its picture stands for the tracker model. */
    private static Json world(World world, boolean thumbnail, boolean modelData) {
        return Json.object().put("uuid", world.id).put("rev", String.valueOf(world.rev))
                .put("modeldata", modelData ? world.picture : null).put("thumbnail", thumbnail ? world.picture : null)
                .put("lat", world.latitude).put("long", world.longitude);
    }

    /** A link as the app's Aura reads it. */
    private Json aura(Link link, User user, boolean images) {
        World world = store.worlds.get(link.worldId);
        Channel channel = link.channelId == null ? null : store.channels.get(link.channelId);
        return Json.object().put("auraId", link.id).put("auraRev", String.valueOf(link.rev)).put("worldId", link.worldId)
                .put("name", link.name).put("thumbnail", images ? world.picture : null)
                .put("latitude", link.latitude).put("longitude", link.longitude)
                .put("channelId", link.channelId).put("channelName", channel == null ? null : channel.caption)
                .put("creatorUsername", username(link.ownerId))
                .put("owned", user != null && user.id.equals(link.ownerId))
                .put("subscribed", user != null && channel != null && user.subscriptions.contains(channel.id));
    }

    /** An anywhere aura of a super channel, which every user gets. */
    private boolean superAura(Link link) {
        Channel channel = link.channelId == null ? null : store.channels.get(link.channelId);
        return channel != null && channel.superChannel && link.isAnywhere();
    }

    private boolean usable(Link link) {
        World world = store.worlds.get(link.worldId);
        return world != null && world.trackable;
    }

    private Reply addLink(Call call) {
        User user = call.user();
        Augmentation augmentation = found(store.augmentations.get(call.need("augId")), "augmentation");
        World world = found(store.worlds.get(call.need("worldId")), "world");
        String anchorPoints = call.need("anchorPoints");
        String[] numbers = anchorNumbers(anchorPoints);
        if (numbers.length != 9) {
            throw new Refusal(400, "Anchor points are three (x,y,z) triples");
        }
        for (String number : numbers) {
            Double.parseDouble(number);
        }
        String channelId = call.form.get("channelId");
        if (channelId != null && !Store.listed(found(store.channels.get(channelId), "channel"), user)) {
            throw new Refusal(403, "Not your channel");
        }
        Double latitude = call.form.number("latitude");
        Double longitude = call.form.number("longitude");
        if ((latitude == null) != (longitude == null) || (latitude != null && channelId == null)) {
            throw new Refusal(400, "An aura with a place needs latitude, longitude and a channel");
        }
        Link link = new Link(store.newId());
        link.augId = augmentation.id;
        link.worldId = world.id;
        link.anchorPoints = anchorPoints;
        link.name = call.form.get("name");
        link.channelId = channelId;
        link.latitude = latitude;
        link.longitude = longitude;
        link.ownerId = user.id;
        store.links.put(link.id, link);
        if (world.latitude == null && latitude != null) {
            world.latitude = latitude;
            world.longitude = longitude;
            world.rev++;
        }
        // the app reads nothing of it; a test takes the new aura's id from it
        return json(Json.object().put("id", link.id));
    }

    /**
     * The sync: the worlds and links of the channels the user follows or owns, the user's own
     * links, and the nearest links within distance of the place, each left out when the app
     * already holds it at the same revision; plus the ids the app holds that are gone (deleted)
     * or no longer in its set (inactive).
     */
    private Reply nearby(Call call) {
        User user = call.user;
        Map<String, Link> chosen = new LinkedHashMap<>();
        for (Link link : store.links.values()) {
            boolean own = user != null && user.id.equals(link.ownerId);
            Channel channel = link.channelId == null ? null : store.channels.get(link.channelId);
            boolean followed = user != null && channel != null
                    && (user.subscriptions.contains(channel.id) || user.id.equals(channel.ownerId));
            if ((own || followed || superAura(link)) && usable(link)) {
                chosen.put(link.id, link);
            }
        }
        Double latitude = call.form.number("latitude");
        Double longitude = call.form.number("longitude");
        if (latitude != null && longitude != null) {
            double distance = call.form.number("distance") == null ? 0.005 : call.form.number("distance");
            List<Link> close = new ArrayList<>();
            Map<Link, Double> distances = new HashMap<>();
            for (Link link : store.links.values()) {
                Channel channel = link.channelId == null ? null : store.channels.get(link.channelId);
                if (channel != null && !link.isAnywhere() && shown(channel, user) && usable(link)) {
                    distances.put(link, Math.hypot(link.latitude - latitude, link.longitude - longitude));
                    if (distances.get(link) <= distance) {
                        close.add(link);
                    }
                }
            }
            close.sort(Comparator.comparingDouble(distances::get));
            for (Link link : close.subList(0, Math.min(close.size(), Math.max(0, call.form.integer("limit", 20))))) {
                chosen.put(link.id, link);
            }
        }
        Map<String, String> heldWorlds = new HashMap<>();
        Map<String, String> heldLinks = new HashMap<>();
        for (Map.Entry<String, List<String>> field : call.form.fields().entrySet()) {
            String name = field.getKey();
            if (name.startsWith("w_")) {
                heldWorlds.put(name.substring(2), field.getValue().get(0));
            } else if (name.startsWith("l_")) {
                heldLinks.put(name.substring(2), field.getValue().get(0));
            }
        }
        boolean includeWorlds = call.form.flag("includeWorlds");
        List<Json> worlds = new ArrayList<>();
        List<Json> links = new ArrayList<>();
        Set<String> worldIds = new LinkedHashSet<>();
        for (Link link : chosen.values()) {
            World world = store.worlds.get(link.worldId);
            if (worldIds.add(world.id) && includeWorlds && !String.valueOf(world.rev).equals(heldWorlds.get(world.id))) {
                worlds.add(world(world, call.form.flag("includeThumbnails"), call.form.flag("includeModelData")));
            }
            if (!String.valueOf(link.rev).equals(heldLinks.get(link.id))) {
                links.add(link(link));
            }
        }
        Json deleted = Json.object().put("worlds", gone(heldWorlds.keySet(), store.worlds.keySet(), null))
                .put("links", gone(heldLinks.keySet(), store.links.keySet(), null));
        Json inactive = Json.object().put("worlds", gone(heldWorlds.keySet(), worldIds, store.worlds.keySet()))
                .put("links", gone(heldLinks.keySet(), chosen.keySet(), store.links.keySet()));
        return json(Json.object().put("worlds", worlds).put("links", links).put("deleted", deleted).put("inactive", inactive));
    }

    /** The held ids not in the set; with existing given, only those that still exist. */
    private static List<String> gone(Set<String> held, Set<String> set, Set<String> existing) {
        List<String> ids = new ArrayList<>();
        for (String id : held) {
            if (!set.contains(id) && (existing == null || existing.contains(id))) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The auras with a place inside the box around the centre (the deltas are its full height and width). */
    private Reply happenings(Call call) {
        double latitude = number(call, "latitude");
        double longitude = number(call, "longitude");
        double halfHeight = Math.abs(number(call, "latitudeDelta")) / 2;
        double halfWidth = Math.abs(number(call, "longitudeDelta")) / 2;
        List<Link> inside = new ArrayList<>();
        for (Link link : store.links.values()) {
            Channel channel = link.channelId == null ? null : store.channels.get(link.channelId);
            if (channel != null && !link.isAnywhere() && usable(link)
                    && (shown(channel, call.user) || (call.user != null && call.user.subscriptions.contains(channel.id)))
                    && Math.abs(link.latitude - latitude) <= halfHeight && Math.abs(link.longitude - longitude) <= halfWidth) {
                inside.add(link);
            }
        }
        inside.sort(Comparator.comparingDouble(link -> Math.hypot(link.latitude - latitude, link.longitude - longitude)));
        List<Json> results = new ArrayList<>();
        for (Link link : inside.subList(0, Math.min(inside.size(), Math.max(0, call.form.integer("limit", 30))))) {
            results.add(aura(link, call.user, call.form.flag("includeImages")));
        }
        return json(Json.object().put("results", results));
    }

    private static double number(Call call, String name) {
        Double value = call.form.number(name);
        if (value == null) {
            throw new Refusal(400, "Missing number " + name);
        }
        return value;
    }

    private Reply channelAuras(Call call) {
        Channel channel = found(store.channels.get(call.need("channelId")), "channel");
        List<Json> results = new ArrayList<>();
        for (Link link : store.linksOf(channel)) {
            if (store.worlds.containsKey(link.worldId)) {
                results.add(aura(link, call.user, true));
            }
        }
        return json(Json.object().put("results", results));
    }

    /** Shares an anywhere aura by putting it in its owner's default channel. */
    private Reply shareAnywhere(Call call) {
        User user = call.user();
        Link link = found(store.links.get(call.need("id")), "aura");
        mustOwn(user, link.ownerId);
        if (link.channelId == null) {
            link.channelId = user.defaultChannelId;
            link.rev++;
        }
        return json(Json.object().put("channel", Json.object().put("_id", link.channelId))
                .put("link", Json.object().put("_id", link.id).put("_rev", String.valueOf(link.rev))));
    }

    private Reply removeAnywhere(Call call) {
        User user = call.user();
        Link link = found(store.links.get(call.need("linkId")), "aura");
        mustOwn(user, link.ownerId);
        store.deleteLink(link);
        return json(Json.object());
    }

    /** The user's anywhere auras whose world has nothing to track. */
    private Reply failedAnywheres(Call call) {
        User user = call.user();
        Json failed = Json.array();
        for (Link link : store.links.values()) {
            if (user.id.equals(link.ownerId) && link.isAnywhere() && !usable(link) && store.worlds.containsKey(link.worldId)) {
                failed.add(Json.object().put("world", Json.object().put("_id", link.worldId)));
            }
        }
        return json(failed);
    }

    // screenshots and events

    private Reply addScreenshot(Call call) {
        call.user(); // only a signed-in user adds one
        byte[] data = call.file("data");
        String id = store.newId();
        store.screenshots.put(id, data);
        return json(Json.object().put("id", id).put("url", getUrl() + "/screenshot/get?id=" + id));
    }

    private Reply screenshot(Call call) {
        return data(found(store.screenshots.get(call.need("id")), "screenshot"));
    }

    private Reply saveEvents(Call call, List<String> events) {
        String data = call.need("data").trim();
        if (!data.startsWith("[") || !data.endsWith("]")) {
            throw new Refusal(400, "data is a JSON array");
        }
        events.add(data);
        return json(Json.object());
    }
}
