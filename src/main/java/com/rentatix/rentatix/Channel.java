package com.rentatix.rentatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.BaseListener;
import com.rentatix.rentatix.interfaces.Storable;
import com.rentatix.rentatix.ui.BitmapUtils;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An Rentatix channel
 */
public class Channel extends BaseListener implements Parcelable, Storable {

	private static final TagLogger log = new TagLogger("ch");

    // database fields
    public static final String uuidDbKey = "channelId";
    public static final String revDbKey = "revId";
    public static final String captionDbKey = "name";
    public static final String descriptionDbKey = "description";
    public static final String iconDbKey = "iconImageData";
    public static final String latitudeDbKey = "latitude";
    public static final String longitudeDbKey = "longitude";
    public static final String privacyDbKey = "privacy";
    public static final String ratingDbKey = "rating";
    public static final String subscribedDbKey = "isSubscribed";
    public static final String auracountDbKey = "auraCount";
    public static final String ownerUsernameDbKey = "creatorName";
    public static final String defaultChannelDbKey = "isDefaultChannel";
    public static final String rankRecommendedChannelDbKey = "rankRecommended";

    // database subscribedDbKey values
    public static final String subscribedTrueValue = "1";
    public static final String subscribedFalseValue = "0";

    // columns read by the Cursor constructor
    public static final String[] constructorRequiredFields = { uuidDbKey, revDbKey, captionDbKey, descriptionDbKey,
            iconDbKey, latitudeDbKey, longitudeDbKey, privacyDbKey, subscribedDbKey, ratingDbKey, auracountDbKey,
            ownerUsernameDbKey, defaultChannelDbKey, rankRecommendedChannelDbKey };

    /**
     * Whether the channel is subscribed locally.
     */
    private boolean subscribed = false;

    /**
     * Indicates a default channel.
     */
    private final boolean defaultChannel;

    private final String uuid;
    private String revision;
    private String name;
    private String description;
    private byte[] iconData;
    private LatLong location;
    private ChannelPrivacy privacy;
    private float rating;
    private int auraCount;
    private String ownerUsername;
    private int rankRecommended;
    private boolean pendingSubscribed;

    /**
     * Construct a new Channel from a set of values retrieved from the local database
     * 
     * @param dbValues
     *            the values retrieved from the local database
     */
    public Channel(Cursor dbValues) {
        uuid = dbValues.getString(dbValues.getColumnIndex(uuidDbKey));
        revision = dbValues.getString(dbValues.getColumnIndex(revDbKey));
        name = dbValues.getString(dbValues.getColumnIndex(captionDbKey));
        description = dbValues.getString(dbValues.getColumnIndex(descriptionDbKey));
        iconData = dbValues.getBlob(dbValues.getColumnIndex(iconDbKey));
        privacy = ChannelPrivacy.fromDbValue(dbValues.getInt(dbValues.getColumnIndex(privacyDbKey)));
        subscribed = subscribedTrueValue.equals(dbValues.getString(dbValues.getColumnIndex(subscribedDbKey)));
        // A loaded channel starts with no pending change, so its pending state equals the stored
        // state.
        pendingSubscribed = subscribed; // reset the value
        rating = dbValues.getFloat(dbValues.getColumnIndex(ratingDbKey));
        auraCount = dbValues.getInt(dbValues.getColumnIndex(auracountDbKey));
        ownerUsername = dbValues.getString(dbValues.getColumnIndex(ownerUsernameDbKey));
        if (dbValues.isNull(dbValues.getColumnIndex(latitudeDbKey)) == false
                && dbValues.isNull(dbValues.getColumnIndex(longitudeDbKey)) == false) {
            final double lat = dbValues.getDouble(dbValues.getColumnIndex(latitudeDbKey));
            final double lon = dbValues.getDouble(dbValues.getColumnIndex(longitudeDbKey));
            location = new LatLong(lat, lon);
        } else {
            location = null;
        }
        defaultChannel = (dbValues.getInt(dbValues.getColumnIndex(defaultChannelDbKey)) == 1);
        rankRecommended = dbValues.getInt(dbValues.getColumnIndex(rankRecommendedChannelDbKey));
    }

    /**
     * Construct a new Channel from the values sent by the server. Either the underscored or the plain id and
     * revision may be given.
     */
    @JsonCreator
    public Channel(@JsonProperty("_id") String idUnderscore, @JsonProperty("id") String id, @JsonProperty("_rev") String revUnderscore, @JsonProperty("rev") String rev, @JsonProperty("caption") String caption,
            @JsonProperty("description") String description, @JsonProperty("imageData") String imageBytes, @JsonProperty("privacy") String privacy, @JsonProperty("rating") float rating,
            @JsonProperty("numLinks") int auraCount, @JsonProperty("ownerUsername") String ownerUsername, @JsonProperty("latitude") Double latitude, @JsonProperty("longitude") Double longitude,
            @JsonProperty("defaultChannel") boolean defaultChannel, @JsonProperty("rankRecommended") Integer rankRecommended) {
        // The underscored id and revision win when both forms are given.
        this.uuid = (idUnderscore != null) ? idUnderscore : id;
        this.revision = (revUnderscore != null) ? revUnderscore : rev;
        this.name = caption;
        this.description = description;
        // The image arrives as Base64 text and is kept as raw bytes.
        this.iconData = (imageBytes != null) ? Base64.decode(imageBytes, Base64.DEFAULT) : null;
        this.privacy = ChannelPrivacy.fromServerValue(privacy);
        pendingSubscribed = false;
        this.rating = rating;
        this.auraCount = auraCount;
        this.ownerUsername = ownerUsername;
        location = (latitude != null && longitude != null) ? new LatLong(latitude, longitude) : null;
        this.defaultChannel = defaultChannel;
        // A missing rank becomes 0.
        this.rankRecommended = (rankRecommended != null) ? rankRecommended : 0;
    }

    /**
     * Called when loading the Channel from a Parcel
     * 
     * @param values
     *            a non-null set of Channel values
     */
    public Channel(Parcel values) {
        // The read order and array lengths must match writeToParcel exactly: 5 strings, 4
        // booleans, 6 ints, optional icon bytes, then the float rating.
        String[] strings = new String[5];
        values.readStringArray(strings);
        uuid = strings[0];
        revision = strings[1];
        name = strings[2];
        description = strings[3];
        ownerUsername = strings[4];

        boolean[] booleans = new boolean[4];
        values.readBooleanArray(booleans);
        pendingSubscribed = booleans[0];
        subscribed = booleans[1];
        defaultChannel = booleans[2];
        final boolean hasLatLong = booleans[3];

        int[] ints = new int[6];
        values.readIntArray(ints);
        auraCount = ints[0];
        privacy = ChannelPrivacy.fromDbValue(ints[1]);
        final int iconLength = ints[2];
        // The location is rebuilt from E6 ints, so a parcel round trip keeps only six decimal
        // places of each coordinate.
        location = (hasLatLong) ? new LatLong(ints[3], ints[4]) : null;
        rankRecommended = ints[5];

        // A length of 0 means no icon bytes were written. In that case, reading a byte array would
        // consume the rating.
        if (iconLength > 0) {
            iconData = new byte[iconLength];
            values.readByteArray(iconData);
        } else {
            iconData = null;
        }
        rating = values.readFloat();
    }

    /**
     * Incoming nulls leave the current values alone. Privacy, rating, aura count and rank are
     * always copied. Subscription state, uuid and the default flag are never merged.
     */
    public final void mergeFrom(final Channel otherChannel) {
        // any unknown value on the incoming channel is ignored so that defaults not overwritten
        if (otherChannel.iconData != null) {
            this.iconData = otherChannel.iconData;
        }
        if (otherChannel.revision != null) {
            this.revision = otherChannel.revision;
        }
        if (otherChannel.name != null) {
            this.name = otherChannel.name;
        }
        if (otherChannel.description != null) {
            this.description = otherChannel.description;
        }
        if (otherChannel.location != null) {
            this.location = otherChannel.location;
        }
        this.privacy = otherChannel.privacy;
        this.rating = otherChannel.rating;
        this.auraCount = otherChannel.auraCount;
        if (otherChannel.ownerUsername != null) {
            this.ownerUsername = otherChannel.ownerUsername;
        }
        this.rankRecommended = otherChannel.rankRecommended;
    }

    /**
     * Updates the channel details; null arguments are ignored.
     */
    public final void update(final String revision, final String caption, final String description, final byte[] iconData, final Boolean isSubscribed, final ChannelPrivacy privacy, final Float rating,
            final Integer auraCount, final String ownerUsername) {
        if (revision != null) {
            this.revision = revision;
        }
        if (caption != null) {
            this.name = caption;
        }
        if (description != null) {
            this.description = description;
        }
        if (iconData != null) {
            this.iconData = iconData;
        }
        if (isSubscribed != null) {
            // Only the pending flag changes; the stored subscription is set through subscribe() or
            // unsubscribe().
            this.pendingSubscribed = isSubscribed.booleanValue();
        }
        if (privacy != null) {
            this.privacy = privacy;
        }
        if (rating != null) {
            this.rating = rating;
        }
        if (auraCount != null) {
            this.auraCount = auraCount;
        }
        if (ownerUsername != null) {
            this.ownerUsername = ownerUsername;
        }
    }

    /**
     * Retrieves the raw icon data for this channel
     * 
     * @return the raw icon data.
     */
    public final byte[] getIconData() {
        return iconData;
    }

    /**
     * Decodes the icon to a bitmap; null if there is no icon or memory runs out.
     */
    private Bitmap decodeIcon() {

        Bitmap originalImage = null;

        if (null == iconData) {
            return originalImage;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A purgeable bitmap lets the system reclaim the pixel memory under pressure.
        options.inPurgeable = true;

        try {
            originalImage = BitmapFactory.decodeByteArray(iconData, 0, iconData.length, options);
        } catch (OutOfMemoryError e) {
            originalImage = null;
        }

        return originalImage;
    }

    /**
     * Retrieves the small thumbnail associated with this channel.
     * 
     * @param context
     *            the execution context from which the thumbnail is to be created
     * @return the thumbnail of size 100*75
     */
    public final Drawable getThumbnail(final Context context) {

        Drawable drawable = null;
        try {
            drawable = BitmapUtils.createFittedDrawable(context, decodeIcon(), 100, 75, true);

        } catch (OutOfMemoryError e) {
            drawable = null;
        }

        return drawable;
    }

    /**
     * Retrieves the normal thumbnail associated with this channel.
     * 
     * @param context
     *            the execution context from which the thumbnail is to be created
     * @return the thumbnail of size 200*150
     */
    public final Drawable getLargeThumbnail(final Context context) {

        Drawable drawable = null;
        try {
            drawable = BitmapUtils.createFittedDrawable(context, decodeIcon(), 200, 150, true);

        } catch (OutOfMemoryError e) {
            drawable = null;
        }

        return drawable;

    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Retrieves the UUID associated with this channel.
     * 
     * @return the channel UUID.
     */
    public final String getUuid() {
        return uuid;
    }

    /**
     * Retrieves the revision associated with this channel.
     * 
     * @return the channel revision.
     */
    public final String getRevision() {
        return revision;
    }

    /**
     * Retrieves the location associated with this channel.
     * 
     * @return the channel location. Null if none.
     */
    public final LatLong getLocation() {
        return location;
    }

    /**
     * Retrieves the database key for this channel.
     * 
     * @return the database key.
     */
    @Override
    public final String getKey() {
        return "channels";
    }

    /**
     * This is the full insert row: update values plus the uuid and default flag, which never
     * change after creation.
     */
    public final ContentValues toContentValues() {
        // fill the values
        final ContentValues values = toUpdateValues();
        values.put(uuidDbKey, uuid);
        values.put(defaultChannelDbKey, (defaultChannel) ? 1 : 0);

        return values;
    }

    /**
     * Create a ContentValues object representing the variable (post creation) values for this channel.
     * 
     * @return the pack
     */
    public final ContentValues toUpdateValues() {

        // fill the values
        final ContentValues values = new ContentValues();
        // Empty or null strings are left out so an update cannot blank the stored column.
        if (revision != null && !"".equals(revision)) {
            values.put(revDbKey, revision);

        }
        if (name != null && !"".equals(name)) {
            values.put(captionDbKey, name);
        }
        if (description != null && !"".equals(description)) {
            values.put(descriptionDbKey, description);
        }
        if (iconData != null) {
            values.put(iconDbKey, iconData);
        }
        if (location != null) {
            values.put(latitudeDbKey, location.getLatitude());
            values.put(longitudeDbKey, location.getLongitude());
        }
        // Privacy must not be null here, or this line throws.
        values.put(privacyDbKey, privacy.getDbValue());
        values.put(subscribedDbKey, (subscribed) ? subscribedTrueValue : subscribedFalseValue);
        values.put(ratingDbKey, rating);
        values.put(auracountDbKey, auraCount);
        if (ownerUsername != null && !"".equals(ownerUsername)) {
            values.put(ownerUsernameDbKey, ownerUsername);
        }
        values.put(rankRecommendedChannelDbKey, rankRecommended);

        return values;
    }

    @Override
    public final String getTableName() {
        return uuidDbKey;
    }

    @Override
    public final String getWhereClause() {
        return uuid;
    }

    /**
     * Retrieves the name associated with this channel.
     * 
     * @return the channel name
     */
    public final String getName() {
        return name;
    }

    /**
     * Setter for Name
     * 
     * @param nameString
     *            the new name
     */
    public void setName(final String nameString) {
        this.name = nameString;
    }

    /**
     * Retrieves the description associated with this channel.
     * 
     * @return the channel description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Indicates the average rating of this channel.
     * 
     * @return the channels rating.
     */
    public final float getRating() {
        return rating;
    }

    /**
     * Clears the pending subscription flag.
     */
    public final void resetPendingSubscribed() {
        pendingSubscribed = false;
    }

    /**
     * Indicates if this channel is pending subscription.
     * 
     * @return true if pending subscription, false otherwise.
     */
    public final boolean isPendingSubscribed() {
        return pendingSubscribed;
    }

    /**
     * Indicates if this channel is subscribed
     * 
     * @return true if subscribed, false otherwise.
     */
    public final boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Indicates if this channel is subscribed based upon the data manager value.
     * 
     * @return true if subscribed, false otherwise.
     */
    public final boolean isSubscribedInDb() {
        return DataManager.get().getRepository().isChannelSubscribed(uuid, subscribed);
    }

    public final void markPendingSubscribed() {
        this.pendingSubscribed = true;
    }

    /**
     * Marks the channel as subscribed, both pending and locally.
     */
    public final void subscribe() {
        this.pendingSubscribed = true;
        this.subscribed = true;
    } // subscribe();

    /**
     * Marks the channel as unsubscribed, both pending and locally.
     */
    public final void unsubscribe() {
        // update the locally maintained channel subscription value
        this.pendingSubscribed = false;
        this.subscribed = false;
    }

    /**
     * Resets the pending subscription flag to the subscribed value.
     */
    public final void revertPendingSubscription() {
        pendingSubscribed = subscribed;
    }

    /**
     * Indicates if this channel is from the default channels added.
     * 
     * @return true if this is a default channel
     */
    public final boolean isDefaultChannel() {
        return defaultChannel;
    }

    /**
     * Indicates the recommended rank of a channel for display.
     * 
     * @return the rank of a channel
     */
    public final int getRankRecommended() {
        return rankRecommended;
    }

    /**
     * Retrieves the privacy level for this channel.
     * 
     * @return the channel privacy
     */
    public final ChannelPrivacy getPrivacy() {
        return privacy;
    }

    /**
     * Sets the privacy for this channel.
     */
    public void setPrivacy(ChannelPrivacy privacy) {
        this.privacy = privacy;
    }

    /**
     * Set the revision id in the channel.
     */
    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * Returns the aura count
     * 
     * @return the aura count
     */
    public final int getAuraCount() {
        return auraCount;
    }

    /**
     * Increments the aura count by one.
     */
    public final void incrementAuraCount() {
        auraCount++;
    }

    /**
     * Set the auraCount value
     * 
     * @param count
     *            number of auras for a channel
     */
    public void setAuraCount(final int count) {
        this.auraCount = count;
    }

    /**
     * Returns the owner username tied to this channel
     * 
     * @return the owner username string value
     */
    public final String getOwnerUsername() {
        return ownerUsername;
    }

    /**
     * Method to set the owner username in the Channel object.
     * 
     * @param inName
     *            the owner username
     */
    public void setOwnerUsername(String inName) {
        this.ownerUsername = inName;
    }

    /**
     * Returns the distance to the channel location as reported by the tracking manager.
     * 
     * @return the distance away from the channel in meters
     */
    public final double getDistance() {
        return DataManager.get().getTrackingManager().distanceTo(location);
    }

    /**
     * Returns the distance text associated with this channel; empty if there is no location, no auras or no
     * distance.
     */
    public final String getDistanceText() {
        String distanceString = "";
        // There is no text without a location, and none when the channel has no auras.
        if (this.location != null && this.auraCount != 0) {
            double distance = getDistance();
            final StringBuilder sb = new StringBuilder();
            if (distance < 0) {
                distanceString = "";
            } else {
                if (distance < 10) {
                    sb.append("<10m");
                } else if (distance > 100000) {
                    sb.append(">100km");
                } else if (distance < 100) {
                    sb.append(Math.round(distance));
                    sb.append("m");
                } else if (distance < 1000) {
                    // For values from 100 to 999 m, the result is rounded to 0.1 km. For example,
                    // 456 m becomes 4.56, rounds to 5, and shows as 0.5km.
                    distance = (distance * 10) / 1000;
                    sb.append((Math.round(distance)) / 10.0);
                    sb.append("km");

                } else {
                    // From 1 km up to 100 km, whole kilometres are shown; for example, 12400 m
                    // shows as 12km.
                    distance = distance / 1000;
                    sb.append(Math.round(distance));
                    sb.append("km");
                }

                // A single aura is "away". With several auras, the distance is to the nearest one.
                if (this.auraCount == 1) {
                    sb.append(" away");
                } else {
                    sb.append(" to nearest");
                }

                distanceString = sb.toString();
            }
        }
        return distanceString;
    }

    @Override
    public int describeContents() {
        return 0; // means none
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        String[] strings = new String[] { uuid, revision, name, description, ownerUsername };
        parcel.writeStringArray(strings);

        final boolean hasLatLong = (location != null);
        boolean[] booleans = new boolean[] { pendingSubscribed, subscribed, defaultChannel, hasLatLong };
        parcel.writeBooleanArray(booleans);

        // The icon length is written so the reader knows whether a byte array follows.
        int[] ints = new int[] { auraCount, privacy.getDbValue(), (iconData == null) ? 0 : iconData.length,
                (hasLatLong) ? location.getLatitudeE6() : 0, (hasLatLong) ? location.getLongitudeE6() : 0, rankRecommended };
        parcel.writeIntArray(ints);

        if (iconData != null) {
            parcel.writeByteArray(iconData);
        }
        parcel.writeFloat(rating);
    }

    /**
     * creates channel objects from the channel parcel.
     * 
     */
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<Channel> CREATOR = new ChannelCreator();
}
