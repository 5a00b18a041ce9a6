/*
 * Keeps one aura's metadata (ids, revisions, name, icon bytes, location, channel and ownership
 * flags) and moves it between forms: it is built from a loaded Augmentation with its WorldModel,
 * from JSON, from a Parcel or from a database Cursor row, and written back out through
 * writeToParcel and the ContentValues methods. The Parcel constructor must read exactly what
 * writeToParcel writes, in the same order. Ownership, subscription and distance text go through
 * the DataManager singleton, so its session, repository and tracking managers must be available on
 * those paths. update and updateFromChannel change an existing instance in place.
 */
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
import com.rentatix.rentatix.interfaces.BaseListener;
import com.rentatix.rentatix.interfaces.Storable;
import com.rentatix.rentatix.ui.BitmapUtils;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class Aura extends BaseListener implements Parcelable, Storable {
	private final String auraId;
	private String revisionId;
	private String name;
	private String worldId;
	private String worldRev;
	private byte[] iconImageData;
	private LatLong location;
	private String channelName;
	private String channelId;
	private String creatorUsername;

	private boolean owned;
	private boolean subscribed;
	private boolean superChannel;
	
	/**
	 * Icon width divided by height; only the Parcel constructor sets it, so instances built any
	 * other way keep 0.0.
	 */
	private double aspectRatio;

	public final static String AURA_TABLE_NAME = "auras";
	public final static String AURA_ID_DB_KEY = "auraId";
	public final static String AURA_REV_DB_KEY = "revId";
	public final static String ICON_DB_KEY = "iconImageData";
	public final static String LATITUDE_DB_KEY = "latitude";
	public final static String LONGITUDE_DB_KEY = "longitude";
	public final static String CHANNEL_ID_DB_KEY = "channelId";
	public final static String WORLD_ID_DB_KEY = "worldId";
	public final static String WORLD_REV_DB_KEY = "worldRev";
	public final static String NAME_DB_KEY = "name";
	public final static String CREATOR_NAME_DB_KEY = "creatorUsername";
	/**
	 * In the channels join, channels.name is aliased to channelName so the Cursor constructor can
	 * find it, and channels.isSubscribed is looked up in the cursor by its bare name isSubscribed.
	 */
	public static final String CHANNEL_NAME_DB_KEY = "channels.name";
	public static final String CHANNEL_NAME_AS_KEY = "channelName";
	public static final String CHANNEL_SUBSCRIBED_DB_KEY = "channels.isSubscribed";
	public static final String CHANNEL_SUBSCRIBED_DB_CURSOR_KEY = "isSubscribed";

	public static final String SUPER_CHANNEL_DB_KEY = "superChannel";

	/**
	 * Subscription is stored as text; the Cursor constructor counts only "1" as subscribed, so "0"
	 * or any other value reads as not subscribed.
	 */
	public static final String subscribedTrueValue = "1";
	public static final String subscribedFalseValue = "0";

	/**
	 * Projection for a plain query on the auras table; it has no channel columns, so the Cursor
	 * constructor leaves channelName null and subscribed true.
	 */
	public final static String[] dbAuraRequiredFields = {
		AURA_ID_DB_KEY,
		AURA_REV_DB_KEY,
		ICON_DB_KEY,
		LATITUDE_DB_KEY,
		LONGITUDE_DB_KEY,
		CHANNEL_ID_DB_KEY,
		WORLD_ID_DB_KEY,
		WORLD_REV_DB_KEY,
		NAME_DB_KEY,
		CREATOR_NAME_DB_KEY,
		SUPER_CHANNEL_DB_KEY
	};

	/**
	 * Projection for a query joining auras with channels: aura columns carry the table prefix so
	 * they are not confused with channel columns of the same name, such as name.
	 */
	public final static String[] subscribedChannelRequiredFields = {
		AURA_TABLE_NAME + '.' + AURA_ID_DB_KEY,
		AURA_TABLE_NAME + '.' + AURA_REV_DB_KEY,
		AURA_TABLE_NAME + '.' + ICON_DB_KEY,
		AURA_TABLE_NAME + '.' + LATITUDE_DB_KEY,
		AURA_TABLE_NAME + '.' + LONGITUDE_DB_KEY,
		AURA_TABLE_NAME + '.' + CHANNEL_ID_DB_KEY,
		AURA_TABLE_NAME + '.' + WORLD_ID_DB_KEY,
		AURA_TABLE_NAME + '.' + WORLD_REV_DB_KEY,
		AURA_TABLE_NAME + '.' + NAME_DB_KEY,
		AURA_TABLE_NAME + '.' + CREATOR_NAME_DB_KEY,
		AURA_TABLE_NAME + '.' + SUPER_CHANNEL_DB_KEY,
		CHANNEL_NAME_DB_KEY + " AS " + CHANNEL_NAME_AS_KEY,
		CHANNEL_SUBSCRIBED_DB_KEY
	};

	///Constructor from a loaded augmentation and its world
	public Aura(Augmentation loadedAugmentation, WorldModel server) {
		// Aura id, revision, channel, name, creator and super-channel flag come from the
		// augmentation; icon, location, world id and world revision come from the world.
		// channelName stays null.
		this.auraId = loadedAugmentation.getAuraId();
		this.revisionId = loadedAugmentation.getRevisionId();
		this.iconImageData = server.getThumbnail();
		this.location = server.getLocation();
		this.channelId = loadedAugmentation.getChannel();
		this.worldId = server.getWorldId();
		this.worldRev = server.getRevisionId();
		this.name = loadedAugmentation.getName();
		this.creatorUsername = loadedAugmentation.getCreatorUsername();
		this.superChannel = loadedAugmentation.isSuperChannel();
		this.subscribed = true;
		// Owned only when the creator name is non-null and equals the session user name; the null
		// check keeps equals from being called on null.
		this.owned = creatorUsername != null && creatorUsername.equals(DataManager.get().getSessionManager().getUserName());
	}

	///Constructor from JSON
	@JsonCreator
	public Aura(@JsonProperty("auraId") String auraId,
			@JsonProperty("auraRev") String revisionId,
			@JsonProperty("worldId") String worldId,
			@JsonProperty("name") String name,
			@JsonProperty("thumbnail") String thumbnailBase64,
			@JsonProperty("latitude") Double latitude,
			@JsonProperty("longitude") Double longitude,
			@JsonProperty("channelId") String channelId,
			@JsonProperty("channelName") String channelName,
			@JsonProperty("creatorUsername") String creatorUsername,
			@JsonProperty("owned") boolean owned,
			@JsonProperty("subscribed") boolean subscribed) {

		// superChannel and worldRev have no JSON key here, so they keep false and null.
		this.auraId = auraId;
		this.revisionId = revisionId;
		this.worldId = worldId;
		this.name = name;
		// The thumbnail arrives as Base64 text and is decoded into raw icon bytes; without it the
		// icon stays null.
		if(thumbnailBase64 != null) {
			this.iconImageData = Base64.decode(thumbnailBase64, Base64.DEFAULT);
		}
		// A location needs both coordinates; if either is missing it stays null.
		if( latitude != null && longitude != null) {
			this.location = new LatLong(latitude, longitude);
		}
		this.channelId = channelId;
		this.channelName = channelName;
		this.creatorUsername = creatorUsername;
		this.owned = owned;
		this.subscribed = subscribed;
	}

	///Constructor for parcelable
	public Aura(Parcel parcel) {
		// Reads the seven strings in the order writeToParcel writes them, and the array length
		// must match that count. worldRev and superChannel are not in the parcel, so they come
		// back as null and false.
		String[] strings = new String[7];
		parcel.readStringArray(strings);
		auraId = strings[0];
		revisionId = strings[1];
		name = strings[2];
		worldId = strings[3];
		channelId = strings[4];
		channelName = strings[5];
		creatorUsername = strings[6];
		
		boolean hasLocation;
		{//create a new block just for clarity
			// Flags arrive as hasLocation, owned, subscribed, the order writeToParcel uses.
			boolean[] booleans = new boolean[3];
			parcel.readBooleanArray(booleans);
			hasLocation = booleans[0];
			owned = booleans[1];
			subscribed = booleans[2];
		}
		
		// Two ints are always present, zeros when there was no location; hasLocation decides
		// whether they are used.
		int[] coordinates = new int[2];
		parcel.readIntArray(coordinates);
		location = hasLocation ? new LatLong(coordinates[0], coordinates[1]) : null;
		//IconImageData is never written to parcel, just set it to null
		iconImageData = null;
		
		// The ratio is written last, so it has to be read last.
		aspectRatio = parcel.readDouble();
	}
	
	public Aura(Cursor fromCursor) {
		// getColumnIndex gives -1 for a column missing from the projection; only the channel name
		// and subscription columns are checked for that below, and the rest are read without a
		// check.
		int auraIdColumn = fromCursor.getColumnIndex(AURA_ID_DB_KEY);
		int auraRevColumn = fromCursor.getColumnIndex(AURA_REV_DB_KEY);
		int iconColumn = fromCursor.getColumnIndex(ICON_DB_KEY);
		int latitudeColumn = fromCursor.getColumnIndex(LATITUDE_DB_KEY);
		int longitudeColumn = fromCursor.getColumnIndex(LONGITUDE_DB_KEY);
		int channelIdColumn = fromCursor.getColumnIndex(CHANNEL_ID_DB_KEY);
		int worldIdColumn = fromCursor.getColumnIndex(WORLD_ID_DB_KEY);
		int worldRevColumn = fromCursor.getColumnIndex(WORLD_REV_DB_KEY);
		int nameColumn = fromCursor.getColumnIndex(NAME_DB_KEY);
		int creatorNameColumn = fromCursor.getColumnIndex(CREATOR_NAME_DB_KEY);
		int channelNameColumn = fromCursor.getColumnIndex(CHANNEL_NAME_AS_KEY);
		int subscribedColumn = fromCursor.getColumnIndex(CHANNEL_SUBSCRIBED_DB_CURSOR_KEY);
		int superChannelColumn = fromCursor.getColumnIndex(SUPER_CHANNEL_DB_KEY);
		
		this.auraId = fromCursor.getString(auraIdColumn);
		this.revisionId = fromCursor.getString(auraRevColumn);
		this.name = fromCursor.getString(nameColumn);
		this.worldId = fromCursor.getString(worldIdColumn);
		this.worldRev = fromCursor.getString(worldRevColumn);
		
		//Icon could be null?
		if(!fromCursor.isNull(iconColumn)) {
			this.iconImageData = fromCursor.getBlob(iconColumn);		
		} else {
			this.iconImageData = null;
		}
		
		if( fromCursor.isNull(latitudeColumn) || fromCursor.isNull(longitudeColumn) ) {
			this.location = null;
		} else {
			double latitude = fromCursor.getDouble(latitudeColumn);
			double longitude = fromCursor.getDouble(longitudeColumn);
			this.location = new LatLong(latitude, longitude);
		}
		
		this.channelId = fromCursor.getString(channelIdColumn);
		this.creatorUsername = fromCursor.getString(creatorNameColumn);
		// toUpdateValues stores superChannel as 1 or 0, so any nonzero int reads as true.
		this.superChannel = fromCursor.getInt(superChannelColumn) != 0;
		// equals is called on the session user name, so that name must be non-null; a null creator
		// then just gives false.
		this.owned = DataManager.get().getSessionManager().getUserName().equals(creatorUsername);

		if(channelNameColumn != -1) {
			this.channelName = fromCursor.getString(channelNameColumn);
		}

		if(subscribedColumn != -1) {
			this.subscribed = subscribedTrueValue.equals(fromCursor.getString(subscribedColumn));
		} else {
			// Without the channels join there is no subscription column, and the aura counts as
			// subscribed.
			this.subscribed = true;
		}
	}

	//used for updating auras from new objects
	public final void update(String revisionId, byte[] iconImageData,
			LatLong location, String channelId, String worldId, String worldRev, String name, String creatorUsername, Boolean superChannel) {
		// Every argument is optional: null keeps the current value, so fields can be overwritten
		// but never cleared. superChannel is a Boolean so that null can mean unchanged; auraId,
		// channelName, owned and subscribed are not touched.
		if(revisionId != null) {
			this.revisionId = revisionId;
		}
		if(iconImageData != null) {
			this.iconImageData = iconImageData;
		}

		if(location != null) {
			this.location = location;
		}

		if(channelId != null) {
			this.channelId = channelId;
		}

		if(worldId != null) {
			this.worldId = worldId;
		}

		if(worldRev != null) {
			this.worldRev = worldRev;
		}

		if(name != null) {
			this.name = name;
		}

		if(creatorUsername != null) {
			this.creatorUsername = creatorUsername;
		}
		
		if(superChannel != null) {
			this.superChannel = superChannel;
		}
	}

	/**
	 * The channel owner becomes the aura's creator, and owned is recomputed against the session
	 * user name.
	 */
	public final void updateFromChannel(Channel channel) {
		channelId = channel.getUuid();
		channelName = channel.getName();
		creatorUsername = channel.getOwnerUsername();
		owned = DataManager.get().getSessionManager().getUserName().equals(channel.getOwnerUsername());
		subscribed = channel.isSubscribed();
	}

	public final String getAuraId() {
		return this.auraId;
	}
	
	public final String getRevisionId() {
		return this.revisionId;
	}
	
	public final String getName() {
		return this.name;
	}	
	
	public final String getWorldId() {
		return this.worldId;
	}
	
	public final boolean isOwned() {
		return this.owned;
	}
	
	public final String getChannelId() {
		return this.channelId;
	}

	public final boolean isSubscribed() {
		// The repository gives the answer, receiving the channel id together with this object's
		// own subscribed flag.
		return DataManager.get().getRepository().isChannelSubscribed(this.channelId, subscribed);
	}

	public final boolean isSuperChannel() {
		return this.superChannel;
	}
	
	public final double getAspectRatio() {
		return this.aspectRatio;
	}

	/**
	 * Returns an empty string when there is no location or the distance is negative. Otherwise the
	 * branches run in this order: under 10 gives "<10m", over 100000 gives ">100km", under 100
	 * gives whole metres (55.4 gives "55m"), under 1000 gives tenths of a km, and anything else
	 * whole km; " away" is appended each time.
	 */
	public final String getDistanceText() {
		if(location == null) {
			return "";
		}
		
		double distance = DataManager.get().getTrackingManager().distanceTo(location);

		StringBuilder distanceAway = new StringBuilder();
		if(distance < 0)
			return "";
		else if (distance < 10)
			distanceAway.append("<10m");
		else if (distance > 100000)
			distanceAway.append(">100km");
		else if (distance < 100)
			distanceAway.append(Math.round(distance) + "m");
		else if (distance < 1000) {
			// Metres to tenths of a km: 450 gives round(4.5) = 5, then 5 / 10 = 0.5, so "0.5km";
			// the double cast keeps the division from truncating to 0.
			distanceAway.append((double) Math.round(distance / 100) / 10
					+ "km");
		} else {
			// Whole km with half rounding up: 2500 gives "3km", and exactly 100000 lands here as
			// "100km".
			distanceAway.append(Math.round(distance / 1000) + "km");
		}
		distanceAway.append(" away");
		
		return distanceAway.toString();
	}

	public final LatLong getLocation() {
		return this.location;
	}
	
	public void setSubscription(boolean subscribed) {
		this.subscribed = subscribed;
	}	
	
	public final String getChannelName() {
		return this.channelName;
	}
	
	public final String getCreatorUsername() {
		return this.creatorUsername;
	}
	
	public final boolean hasIcon() {
		return (iconImageData != null);
	}

	public final byte[] getIconImageData() {
		return iconImageData;
	}

	/**
	 * Decodes the icon bytes again on every call; returns null when there is no icon or when
	 * decoding runs out of memory. inPurgeable lets the system reclaim the decoded pixels.
	 */
	public final Bitmap getBitmap() {
		if (iconImageData == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		try {
			return BitmapFactory.decodeByteArray(iconImageData, 0,
					iconImageData.length, options);
		} catch (OutOfMemoryError oome) {
			return null;
		}
	}

	public final Drawable getDrawable(Context context) {
		try {
			// Fits the icon into 100 by 75; a null bitmap from getBitmap is passed on as is.
			return BitmapUtils.createFittedDrawable(context, getBitmap(), 100, 75, true);
		} catch (OutOfMemoryError oome) {
			return null;
		}
	}

	public final Drawable getScaledDrawable(Context context, int maxWidth, int maxHeight) {
		try {
			return BitmapUtils.createFittedDrawable(context, getBitmap(), maxWidth, maxHeight, true);
		} catch (OutOfMemoryError oome) {
			return null;
		}
	}
	
	// PARCELABLE METHODS
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeStringArray(new String[]{auraId, revisionId, name, worldId, channelId, channelName, creatorUsername});
		boolean hasLocation = (location != null);
		parcel.writeBooleanArray(new boolean[]{hasLocation, owned, subscribed});
		// Coordinates go in as the ints from getLatitudeE6 and getLongitudeE6, or zeros without a
		// location, so the Parcel constructor can always read two ints.
		parcel.writeIntArray(new int[]{hasLocation ? location.getLatitudeE6() : 0, hasLocation ? location.getLongitudeE6() : 0});
		// The ratio stays 1.77 when there is no icon or its height is zero; a 200 by 100 icon
		// gives 2.0. The decoded bitmap is needed only for this and is recycled right away.
		double ratio = 1.77; //initialise to default
		//write the ratio
		Bitmap bm;
		if((bm = getBitmap()) != null && bm.getHeight() != 0) {
			ratio = (double)bm.getWidth() / (double)bm.getHeight();
			bm.recycle();
		}
		parcel.writeDouble(ratio);
	}

	/**
	 * Android needs a static CREATOR field on a Parcelable to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<Aura> CREATOR = new AuraParcelCreator();

	public final String getKey() {
		return AURA_TABLE_NAME;
	}

	/**
	 * Full row for an insert: the update values plus the aura id.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = toUpdateValues();
		values.put(AURA_ID_DB_KEY, auraId);
		return values;
	}

	/**
	 * Every column except the aura id. Null fields are written as SQL NULL instead of being left
	 * out, so an update clears them, and superChannel goes in as 1 or 0.
	 */
	public final ContentValues toUpdateValues() {
		ContentValues values = new ContentValues();
		values.put(AURA_REV_DB_KEY, revisionId);

		if(iconImageData != null) {
			values.put(ICON_DB_KEY, iconImageData);
		} else {
			values.putNull(ICON_DB_KEY);
		}

		putNullable(values, CHANNEL_ID_DB_KEY, channelId);
		putNullable(values, WORLD_ID_DB_KEY, worldId);
		putNullable(values, WORLD_REV_DB_KEY, worldRev);

		if(location != null) {
			values.put(LATITUDE_DB_KEY, location.getLatitude());
			values.put(LONGITUDE_DB_KEY, location.getLongitude());
		} else {
			values.putNull(LATITUDE_DB_KEY);
			values.putNull(LONGITUDE_DB_KEY);
		}

		putNullable(values, NAME_DB_KEY, name);
		putNullable(values, CREATOR_NAME_DB_KEY, creatorUsername);

		values.put(SUPER_CHANNEL_DB_KEY, superChannel ? 1 : 0);

		return values;
	}

	/**
	 * Puts the string, or an explicit NULL for the key when the string is null.
	 */
	private final static void putNullable(ContentValues values, String key, String value) {
		if(value != null) {
			values.put(key, value);
		} else {
			values.putNull(key);
		}
	}

	public final String getTableName() {
		return AURA_ID_DB_KEY;
	}

	public final String getWhereClause() {
		return auraId;
	}
}
