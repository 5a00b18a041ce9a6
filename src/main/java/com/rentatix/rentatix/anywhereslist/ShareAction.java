/*
 * Immutable pair of a list position and a share type code; the share listeners create it and
 * MyAnywheresList.shareAura switches on the type.
 */
package com.rentatix.rentatix.anywhereslist;

public final class ShareAction {
    
    /**
     * Type codes matched in the switch of shareAura; each must stay distinct.
     */
    static final int EMAIL = 2;
    
    static final int SMS = 1;
    
    static final int TWITTER = 3;
    
    static final int FACEBOOK = 4;

    private final int position;
    
    private final int type;
    
    public ShareAction(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getType() {
        return this.type;
    }
    
}
