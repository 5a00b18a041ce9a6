/*
 * Describes a stored world by id and revision, with an optional signature, serialized model bytes,
 * thumbnail, location and heading. Constructors chain down to the four-argument one, which sets
 * the core fields and clears thumbnail and heading; the longer ones add location, thumbnail and a
 * heading. The Jackson constructor builds a model from JSON, decoding Base64 payloads and reducing
 * a heading range to its midpoint. toString names the world and where it sits.
 */
package com.rentatix.rentatix;

import android.util.Base64;

import com.rentatix.rentatix.interfaces.BaseListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class WorldModel extends BaseListener
{
    private String worldId;
    private String revisionId;
    private String dataSignature;
    private final byte serialization[];
    private byte thumbnail[];
    private LatLong location;
    private boolean hasHeading;
    private float heading;

    public WorldModel(String worldId, String revisionId)
    {
        // Carries no model data, and the signature is an empty string.
        this(worldId, revisionId, "", null);
    }

    public WorldModel(WorldModel model)
    {
        // Copies only id, revision and signature; model data, thumbnail, location and heading are
        // not carried over.
        this(model.worldId, model.revisionId, model.dataSignature, null);
    }

    public WorldModel(String worldId, String revisionId, String dataSignature, byte serialization[])
    {
        thumbnail = null;
        hasHeading = false;
        heading = 0.0F;
        this.worldId = worldId;
        this.revisionId = revisionId;
        this.dataSignature = dataSignature;
        this.serialization = serialization;
        hasHeading = false;
    }

    public WorldModel(String worldId, String revisionId, String dataSignature, byte serialization[], byte thumbnail[], LatLong location)
    {
        this(worldId, revisionId, dataSignature, serialization);
        this.location = location;
        this.thumbnail = thumbnail;
    }

    public WorldModel(String worldId, String revisionId, String dataSignature, byte serialization[], byte thumbnail[], LatLong location, float heading)
    {
        this(worldId, revisionId, dataSignature, serialization, thumbnail, location);
        // hasHeading is true only for models built here, or built from JSON that has a heading
        // range.
        hasHeading = true;
        this.heading = heading;
    }

    @JsonCreator
    public WorldModel(@JsonProperty("uuid") String worldId, @JsonProperty("rev") String revisionId,
            @JsonProperty("signature") String dataSignature, @JsonProperty("modeldata") String modelData,
            @JsonProperty("thumbnail") String thumbnailData, @JsonProperty("lat") Double latitude,
            @JsonProperty("long") Double longitude, @JsonProperty("heading") HeadingRange headingRange)
    {
        // Base64.decode throws IllegalArgumentException on malformed text, so bad modeldata or
        // thumbnail text fails construction.
        this(worldId, revisionId, dataSignature, modelData == null ? null : Base64.decode(modelData, Base64.DEFAULT));
        if(thumbnailData != null)
        {
            thumbnail = Base64.decode(thumbnailData, Base64.DEFAULT);
        } else
        {
            thumbnail = null;
        }
        // A location is set only when both lat and long are present; one alone is ignored.
        if(latitude != null && longitude != null)
        {
            location = new LatLong(latitude.doubleValue(), longitude.doubleValue());
        }
        if(headingRange != null)
        {
            hasHeading = true;
            // The range midpoint, in [0, 360), is narrowed from double to float.
            heading = (float)headingRange.heading;
        }
    }

    public final String getWorldId()
    {
        return worldId;
    }

    public final String getRevisionId()
    {
        return revisionId;
    }

    public final byte[] getThumbnail()
    {
        return thumbnail;
    }

    public final LatLong getLocation()
    {
        return location;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = (new StringBuilder(String.valueOf(worldId))).append(" at ");
        Object where;
        // Example output: w1 at anywhere, or w1 at [51.507400,-0.127800] through LatLong.toString.
        if(location == null)
        {
            where = "anywhere";
        } else
        {
            where = location;
        }
        return builder.append(where).toString();
    }
}
