/*
 * Reduces a JSON heading range, given by left and right bounds, to one public heading value
 * computed once in the constructor.
 */
package com.rentatix.rentatix;

import com.rentatix.rentatix.interfaces.BaseListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public final class HeadingRange extends BaseListener
{
    // Midpoint of the range, wrapping past 360 degrees, normalised to [0, 360)
    @JsonCreator
    public HeadingRange(@JsonProperty("left") double left, @JsonProperty("right") double right)
    {
        if(right < left)
            heading = right + 360D;
        else
            heading = right;
        // Example: left 350 and right 10 give 370, then (370 + 350) / 2 = 360, which the second
        // loop turns into 0.
        heading = (heading + left) / 2D;
        for(; heading < 0.0D; heading = heading + 360D);
        for(; heading >= 360D; heading = heading - 360D);
    }

    public double heading;
}
