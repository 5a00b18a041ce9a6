package replacement.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Part of the replacement content server (see ContentServer): everything it keeps, in memory. Users
 * and their sessions, channels, worlds (the pictures auras are found by), augmentations (the
 * content shown), links (an augmentation placed on a world, which the app calls an aura),
 * screenshots and the usage and error events the app uploads. Callers hold the store's lock.
 */
final class Store {
    static final class User {
        final String id;
        String username;
        String password;
        String email;
        String defaultChannelId;
        final Set<String> subscriptions = new LinkedHashSet<>();

        User(String id) {
            this.id = id;
        }

        /** A guest account keeps its id as its name until it is renamed. */
        boolean isGuest() {
            return id.equalsIgnoreCase(username);
        }
    }

    static final class Channel {
        final String id;
        final long created;
        int rev = 1;
        String caption;
        String description;
        byte[] image;
        boolean isPrivate;
        String ownerId;
        boolean defaultChannel;
        /** a seeded channel whose anywhere auras every user gets as super auras */
        boolean superChannel;
        /** user id → rating given */
        final Map<String, Float> ratings = new HashMap<>();

        Channel(String id, long created) {
            this.id = id;
            this.created = created;
        }
    }

    static final class World {
        final String id;
        int rev = 1;
        byte[] picture;
        Double latitude;
        Double longitude;
        boolean trackable;

        World(String id) {
            this.id = id;
        }
    }

    static final class Augmentation {
        final String id;
        int rev = 1;
        String name;
        /** lower-case type name as the app's AugmentationType reads it: image, video, animation, modelagf, web */
        String type;
        /** where the data lives when it is not kept here (an URL augmentation) */
        String url;
        byte[] data;
        byte[] preview;
        String ownerId;
        boolean placeholder;
        /** seeded into the library every user can search */
        boolean library;

        Augmentation(String id) {
            this.id = id;
        }
    }

    /** An augmentation placed on a world: the app's aura. Its id is both the link id and the aura id. */
    static final class Link {
        final String id;
        int rev = 1;
        String augId;
        String worldId;
        String channelId;
        String name;
        String anchorPoints;
        String ownerId;
        Double latitude;
        Double longitude;

        Link(String id) {
            this.id = id;
        }

        boolean isAnywhere() {
            return latitude == null;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    /** session token (cookie value) → user id */
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, World> worlds = new LinkedHashMap<>();
    final Map<String, Augmentation> augmentations = new LinkedHashMap<>();
    final Map<String, Link> links = new LinkedHashMap<>();
    /** screenshot id → the picture's bytes */
    final Map<String, byte[]> screenshots = new LinkedHashMap<>();
    /** the "data" arrays of /phone/saveUsageEvents and /phone/saveErrorEvents, as sent */
    final List<String> usageEvents = new ArrayList<>();
    final List<String> errorEvents = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private long clock;

    String newId() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b & 0xff));
        }
        return id.toString();
    }

    // users and sessions

    User userByName(String username) {
        for (User user : users.values()) {
            if (user.username.equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    /** A new account with its own default channel; a null name makes a guest whose name is its id. */
    User addUser(String username, String password, String email) {
        User user = new User(newId());
        user.username = username == null ? user.id : username;
        user.password = password;
        user.email = email;
        users.put(user.id, user);
        Channel channel = addChannel(user.id, defaultCaption(user.username), null, null);
        channel.defaultChannel = true;
        user.defaultChannelId = channel.id;
        return user;
    }

    private static String defaultCaption(String username) {
        return "Auras by " + username;
    }

    String openSession(User user) {
        String token = newId() + newId();
        sessions.put(token, user.id);
        return token;
    }

    User sessionUser(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    void rename(User user, String username) {
        Channel own = channels.get(user.defaultChannelId);
        if (own != null) {
            own.caption = own.caption.replace(user.username, username);
        }
        user.username = username;
    }

    /**
     * Hands everything a guest made to the named account, the auras of the guest's default channel
     * to the account's default channel, and removes the guest.
     */
    void merge(User guest, User target) {
        channels.remove(guest.defaultChannelId);
        for (Channel channel : channels.values()) {
            channel.ownerId = guest.id.equals(channel.ownerId) ? target.id : channel.ownerId;
        }
        for (Augmentation augmentation : augmentations.values()) {
            augmentation.ownerId = guest.id.equals(augmentation.ownerId) ? target.id : augmentation.ownerId;
        }
        for (Link link : links.values()) {
            link.ownerId = guest.id.equals(link.ownerId) ? target.id : link.ownerId;
            link.channelId = guest.defaultChannelId.equals(link.channelId) ? target.defaultChannelId : link.channelId;
        }
        target.subscriptions.addAll(guest.subscriptions);
        for (User user : users.values()) {
            user.subscriptions.remove(guest.defaultChannelId);
        }
        sessions.values().removeIf(guest.id::equals);
        users.remove(guest.id);
    }

    // channels

    Channel addChannel(String ownerId, String caption, String description, byte[] image) {
        Channel channel = new Channel(newId(), clock++);
        channel.ownerId = ownerId;
        channel.caption = caption;
        channel.description = description;
        channel.image = image;
        channels.put(channel.id, channel);
        return channel;
    }

    /** Public channels are listed to everyone, private ones to their owner only (others reach them by id). */
    static boolean listed(Channel channel, User user) {
        return !channel.isPrivate || (user != null && user.id.equals(channel.ownerId));
    }

    static float rating(Channel channel) {
        float sum = 0;
        for (float rating : channel.ratings.values()) {
            sum += rating;
        }
        return channel.ratings.isEmpty() ? 0 : sum / channel.ratings.size();
    }

    List<Link> linksOf(Channel channel) {
        List<Link> found = new ArrayList<>();
        for (Link link : links.values()) {
            if (channel.id.equals(link.channelId)) {
                found.add(link);
            }
        }
        return found;
    }

    int subscriberCount(Channel channel) {
        int count = 0;
        for (User user : users.values()) {
            count += user.subscriptions.contains(channel.id) ? 1 : 0;
        }
        return count;
    }

    void deleteChannel(Channel channel) {
        for (Link link : linksOf(channel)) {
            deleteLink(link);
        }
        for (User user : users.values()) {
            user.subscriptions.remove(channel.id);
        }
        channels.remove(channel.id);
    }

    // links and worlds

    /** Removes the link, and its world too once no other link stands on it. */
    void deleteLink(Link link) {
        links.remove(link.id);
        for (Link other : links.values()) {
            if (other.worldId.equals(link.worldId)) {
                return;
            }
        }
        worlds.remove(link.worldId);
    }

    /**
     * A picture the server can read and that shows no contrast (a blank or covered shot) has
     * nothing to track, so a world made from it fails; bytes it cannot read are kept as given.
     */
    static boolean trackable(byte[] picture) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return picture.length > 0;
        }
        int darkest = 255;
        int brightest = 0;
        for (int y = 0; y < image.getHeight(); y += Math.max(1, image.getHeight() / 64)) {
            for (int x = 0; x < image.getWidth(); x += Math.max(1, image.getWidth() / 64)) {
                int rgb = image.getRGB(x, y);
                int luminance = (((rgb >> 16) & 0xff) * 3 + ((rgb >> 8) & 0xff) * 6 + (rgb & 0xff)) / 10;
                darkest = Math.min(darkest, luminance);
                brightest = Math.max(brightest, luminance);
            }
        }
        return brightest - darkest >= 16;
    }

    /** Image or video, told from the data's first bytes (PNG, JPEG, GIF are pictures). */
    static String typeOf(byte[] data) {
        return contentType(data).startsWith("image/") ? "image" : "video";
    }

    static String contentType(byte[] data) {
        if (startsWith(data, 0x89, 'P', 'N', 'G')) {
            return "image/png";
        } else if (startsWith(data, 0xff, 0xd8)) {
            return "image/jpeg";
        } else if (startsWith(data, 'G', 'I', 'F')) {
            return "image/gif";
        } else if (data.length > 8 && new String(data, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static boolean startsWith(byte[] data, int... prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if ((data[i] & 0xff) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** A plain square of one colour as PNG: the stand-in picture where none was given. */
    static byte[] solidPicture(Color colour) {
        return framedPicture(colour, 0);
    }

    /** A square of one colour inside a white frame of the given width, as PNG. */
    static byte[] framedPicture(Color colour, int frame) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                boolean inside = Math.min(Math.min(x, y), Math.min(63 - x, 63 - y)) >= frame;
                image.setRGB(x, y, inside ? colour.getRGB() : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // seed

    private Channel channelByCaption(String caption) {
        for (Channel channel : channels.values()) {
            if (channel.caption.equals(caption)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Reads a seed file: one item a line, fields separated by " | ", '#' starts a comment.
     * "channel | caption | description [| super]" adds a public channel of the seed's curator
     * account, a super channel with "super";
     * "image | name | #rrggbb" adds a library image augmentation, a plain square of that colour;
     * "aura | channel caption | name | #rrggbb" adds an anywhere aura of the curator to that
     * channel: that square as an image augmentation on a world picture of it in a white frame.
     */
    void loadSeed(Path file) throws IOException {
        User curator = addUser("curator", null, null);
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String[] fields = trimmed.split("\\s*\\|\\s*");
            Channel auraChannel = fields[0].equals("aura") && fields.length == 4 ? channelByCaption(fields[1]) : null;
            if (fields[0].equals("channel") && fields.length >= 2) {
                Channel channel = addChannel(curator.id, fields[1], fields.length > 2 ? fields[2] : null, null);
                channel.superChannel = fields.length > 3 && fields[3].equals("super");
            } else if (auraChannel != null) {
                Color colour = Color.decode(fields[3]);
                World world = new World(newId());
                world.picture = framedPicture(colour, 8);
                world.trackable = trackable(world.picture);
                worlds.put(world.id, world);
                Augmentation augmentation = new Augmentation(newId());
                augmentation.name = fields[2];
                augmentation.type = "image";
                augmentation.data = solidPicture(colour);
                augmentation.ownerId = curator.id;
                augmentations.put(augmentation.id, augmentation);
                Link link = new Link(newId());
                link.augId = augmentation.id;
                link.worldId = world.id;
                link.channelId = auraChannel.id;
                link.name = fields[2];
                link.anchorPoints = "(0,0,0) (1,0,0) (0,1,0)";
                link.ownerId = curator.id;
                links.put(link.id, link);
            } else if (fields[0].equals("image") && fields.length == 3) {
                Augmentation augmentation = new Augmentation(newId());
                augmentation.name = fields[1];
                augmentation.type = "image";
                augmentation.data = solidPicture(Color.decode(fields[2]));
                augmentation.ownerId = curator.id;
                augmentation.library = true;
                augmentations.put(augmentation.id, augmentation);
            } else {
                throw new IOException("Seed line not understood: " + line);
            }
        }
    }
}
