package com.rentatix.rentatix.data;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

import com.rentatix.rentatix.interfaces.BaseListener;

/**
 * Immutable user record built by Jackson from the id, email, name and username JSON fields.
 */
public final class UserProfile extends BaseListener
{
    private final String email;
    private final String id;
    private final String name;
    private final String username;

    /**
     * Parameter order is id, email, name, username; the JSON property names, not position, bind
     * the fields.
     */
    @JsonCreator
    public UserProfile(@JsonProperty("id") String paramString1, @JsonProperty("email") String paramString2, @JsonProperty("name") String paramString3, @JsonProperty("username") String paramString4)
    {
        this.id = paramString1;
        this.email = paramString2;
        this.name = paramString3;
        this.username = paramString4;
    }

    public final String getEmail()
    {
        return this.email;
    }

    public final String getId()
    {
        return this.id;
    }

    public final String getUsername()
    {
        return this.username;
    }
}
