package com.rentatix.rentatix;

import com.rentatix.rentatix.interfaces.BaseListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One anchor point of an augmentation link, in the world's coordinates.
 */
public final class Point3D extends BaseListener
{
    /**
     * Jackson builds it through this constructor from the "x", "y" and "z" properties; the fields
     * never change afterwards.
     */
    @JsonCreator
    public Point3D(@JsonProperty("x") double x, @JsonProperty("y") double y, @JsonProperty("z") double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final double x, y, z;
}
