package com.rentatix.rentatix.addaura;

import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.data.CroppedPhoto;

/**
 * Singleton class for passing data between {@code Activity}s.
 * <p>
 * The data model is written down below. Each indentation represents one field of the class.
 * Primitive fields are displayed inline; complex fields are on a new line.
 * 
 * <pre>
 * AddAuraState:
 * - augmentation (an image or video that results from a search)
 * - channelName
 * - data (a data file that will be saved)
 * - location (a point on the Earth)
 * - name: The aura name.
 * - position - where to stick the aura on screen
 * </pre>
 * 
 */
public final class AddAuraState {
		
	/**
	 * Shared by all screens in the add-aura flow until clearInstance is called.
	 */
	protected static AddAuraState instance = null;
	
    /**
     * The picture or video that the augmentation is attached to
     */
    private CroppedPhoto data;
    
    /**
     * The name of the aura
     */
    private String name;
  
    /**
     * The item that represents the augmentation
     */
    private AugmentationItem augmentation;
    
    /**
     * Nine values. A 12-value input is reduced by setPosition.
     */
    private double[] position;
    
    private AuraDetails clearedItem;
    
    /**
     * the channel name
     */
    private String channelName;
    
    private String channelId;
    
    /**
     * The GPS location
     */
    private LatLong location;
    
    /**
     * true if aura should be global
     */
    private boolean anywhere;
    
    /**
     * Reset to 0 by clearDistance.
     */
    private double distance;
    
    private double radius;

    private boolean active;
	
	/**
	 * Gets the singleton, creating it if needed.
	 * @return the singleton
	 */
	public static AddAuraState getInstance() throws IllegalArgumentException {
		if (instance == null) {
			instance = new AddAuraState();
		}
		return instance;
	}
	
	/**
	 * Recycles the bitmaps it holds. After this, anyone still holding a reference to the data or
	 * augmentation has an unusable image.
	 */
	public static void clearInstance() {
		if (AddAuraState.instance == null) {
			return;
		}

		// Release the bitmaps held by the state
        if (AddAuraState.instance.data != null) {
            AddAuraState.instance.data.recycle();
        }

        if (AddAuraState.instance.augmentation != null) {
            AddAuraState.instance.augmentation.recycleImage();
        }

		AddAuraState.instance = null;
	}

    public final CroppedPhoto getData() {
        return data;
    }
    
    public final void setData(CroppedPhoto data) {
        this.data = data;
    }
    
    /**
     * Returns the data's rotation, not a count. Throws if no data is set.
     */
    public final int getDataCount() {
        return data.getRotation();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
    
    public final AugmentationItem getAugmentation() {
        return augmentation;
    }

    public final void setAugmentation(AugmentationItem augmentation) {
        this.augmentation = augmentation;
    }

    public final double[] getPosition() {
        return position;
    }

    /**
     * A 12-value array keeps indices 0 to 5 and 9 to 11, dropping 6 to 8. For example, input[9]
     * becomes position[6]. A 9-value array is stored without copying.
     */
    public final void setPosition(double[] position) {
        if (position == null) {
            throw new NullPointerException("Position must not be null");
        }
        
        if (position.length == 12) {
            this.position = new double[9];
            
            for (int i=0; i<9; i++) {
                if (i < 6) {
                    this.position[i] = position[i];
                }
                else {
                    this.position[i] = position[i+3];
                }
            }
        }
        else if (position.length == 9) {
            this.position = position;
        }
        else {
            throw new IllegalArgumentException("Position must be an array of 9 or 12 points");
        }
    }
  
    public final void clearItem() {
        this.clearedItem = null;
    }

    /**
     * Requires a name, an augmentation with an id, and a channel name unless the aura is set for
     * anywhere.
     */
    public final boolean isReadyToSave() {
        if ((name == null) || (augmentation == null) || 
                (augmentation.getId() == null) || (!anywhere && (channelName == null))) {
            return false;
        }
        return true;
    }

    public final String getChannelName() {
        return channelName;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final LatLong getLocation() {
        return this.location;
    }
    
    public final void setLocation(LatLong location) {
        this.location = location;
    }

    public final boolean isAnywhere() {
        return anywhere;
    }

    public final void setAnywhere(boolean anywhere) {
        this.anywhere = anywhere;
    }

    /**
     * Sets the radius.
     * @param newVal the radius
     */
    public final void setRadius(double newVal) {
        this.radius = newVal;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void clearDistance() {
        this.distance = 0;
    }
}
