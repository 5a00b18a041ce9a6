/*
 * Sends an addLink request that places an augmentation in a world, optionally at a location and in
 * a channel. First validate rejects bad anchor or channel input. Then performRequest flattens the
 * nine anchor values into one string and sends the request under the action's id. AddLinkCallback
 * reads the package-visible fields to finish the action.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.requests.ResponseListener;
import com.rentatix.rentatix.requests.VoidRequest;

public final class AddLinkAction extends DataManagerAction<String> {
	
    private final AugmentationItem addAuraData;
    final String auraName;
    private final String augmentationId;
    final String worldId;
    final LatLong location;
    final String channelId;
    private final double[] anchorPoints;

    public AddLinkAction(AugmentationItem addAuraData, 
    					 String auraName, 
    					 String augmentationId, 
    					 String worldId, 
    					 LatLong location, 
    					 String channelId, 
    					 double anchorPoints[], 
    					 ActionCallback<String> callback) {
        super(callback);
        this.addAuraData = addAuraData;
        this.auraName = auraName;
        this.augmentationId = augmentationId;
        this.worldId = worldId;
        this.location = location;
        this.channelId = channelId;
        this.anchorPoints = anchorPoints;
    }

    @Override
    protected final void validate() throws InvalidActionException {
        // Exactly nine values are needed because performRequest reads indexes 0 through 8 as three
        // triples.
        if (anchorPoints.length != 9) {
            throw new InvalidActionException("Anchor points length must be exactly 9");
        }
        // A located aura must carry a channel; an aura without a location may have a null channel.
        if (location != null && channelId == null) {
            throw new InvalidActionException("Attempt to create a location Aura with no channel.");
        }
    }

    @Override
    protected final void performRequest() {
    	VoidRequest request = new VoidRequest("/phone/addLink");
        // Groups the values in threes, e.g. 1 to 9 gives "(1.0,2.0,3.0) (4.0,5.0,6.0)
        // (7.0,8.0,9.0)", since doubles print with a decimal.
        String anchorString = "(" 
        					  + this.anchorPoints[0] + "," 
        					  + this.anchorPoints[1] + "," 
        					  + this.anchorPoints[2] + ") (" 
        					  + this.anchorPoints[3] + "," 
        					  + this.anchorPoints[4] + "," 
        					  + this.anchorPoints[5] + ") (" 
        					  + this.anchorPoints[6] + "," 
        					  + this.anchorPoints[7] + "," 
        					  + this.anchorPoints[8] + ")";

        request.addParam("augId", this.addAuraData.getId());
        request.addParam("worldId", this.worldId);
        request.addParam("anchorPoints", anchorString);
        request.addParam("name", this.auraName);

        if(channelId != null) {
        	request.addParam("channelId", this.channelId);
        }

        // Latitude and longitude are sent only for a located aura; the callback uses the same null
        // check to choose the aura type.
        if (this.location != null) {
        	request.addParam("latitude", this.location.getLatitude());
        	request.addParam("longitude", this.location.getLongitude());
        }
        
    	request.setListener(this.responseListener);
    	request.setPriority(2);
        this.dataManager.getSessionManager().sendRequest(this.id, request);
    }

    /**
     * Holds a reference back to this action, so on success the callback can read worldId,
     * auraName, location and channelId.
     */
    private final ResponseListener responseListener = new AddLinkCallback(this);
}
