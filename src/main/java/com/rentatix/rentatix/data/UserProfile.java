/*
 * Immutable user record built by Jackson from JSON. The id, email, name and username properties
 * map onto constructor arguments, and getters expose every field except the name.
 */
package com.rentatix.rentatix.data;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

import com.rentatix.rentatix.interfaces.BaseListener;

public final class UserProfile extends BaseListener
{
    private final String email;
    private final String id;
    private final String name;
    private final String username;

    /**
     * Jackson calls this constructor directly, so a property missing from the JSON arrives as
     * null.
     */
    @JsonCreator
    public UserProfile(@JsonProperty("id") String userId, @JsonProperty("email") String emailAddress, @JsonProperty("name") String fullName, @JsonProperty("username") String loginName)
    {
        this.id = userId;
        this.email = emailAddress;
        this.name = fullName;
        this.username = loginName;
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
