package com.rentatix.rentatix;

/**
 * Privacy levels assigned to a Channel. These enum values wrap both the db values and the values used by the server.
 */
public enum ChannelPrivacy {

    PUBLIC("public", 0),
    PRIVATE("private", 1);

    // private class members
    private final String serverValue;
    private final int dbValue;

    private ChannelPrivacy(final String serverValue, final int dbValue) {
        this.serverValue = serverValue;
        this.dbValue = dbValue;
    }

    /** Server value of this privacy level */
    public final String getServerValue() {

        return this.serverValue;
    }

    /** Database value of this privacy level */
    public final int getDbValue() {

        return this.dbValue;
    }

    /**
     * Converts the string retrieved from the JSON data into the correct enum key.
     * 
     * @param serverPrivacyValue
     *            the server privacy value; anything but "private" gives PUBLIC.
     */
    public static ChannelPrivacy fromServerValue(final String serverPrivacyValue) {

        // Null or any unknown value maps to PUBLIC.
        ChannelPrivacy returnValue = PUBLIC; // default is public
        if (serverPrivacyValue != null && serverPrivacyValue.equals("private")) {
            returnValue = PRIVATE;
        }
        return returnValue;
    }

    /**
     * Converts the integer retrieved from the database to the correct enum key.
     * 
     * @param dbValue
     *            the database privacy value; anything but 1 gives PUBLIC.
     */
    public static ChannelPrivacy fromDbValue(final int dbValue) {

        ChannelPrivacy returnValue = PUBLIC; // default is public
        if (dbValue == 1) {
            returnValue = PRIVATE;
        }
        return returnValue;
    }

    /**
     * Toggles between public and private.
     * 
     * @param privacy
     *            the current privacy level
     * @return the opposite privacy level
     */
    public static ChannelPrivacy toggle(ChannelPrivacy privacy) {

        ChannelPrivacy returnValue = PUBLIC; // default is public

        // Passing null throws a NullPointerException.
        if (privacy.equals(PUBLIC)) {
            returnValue = PRIVATE;
        }

        return returnValue;
    }
}
