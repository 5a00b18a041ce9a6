package com.rentatix.rentatix.addaura;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.rentatix.rentatix.application.AugmentationType;
import com.rentatix.rentatix.interfaces.BaseListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/** 
 * Here's JSON that represents an Augmentation, and this class will hold it
 * <pre>
 *  {
 *      "imageData":"Base:64ENCODED STRING",
 *      "name":"AugMacDoh","fixToPlane":false,
 *      "ignoreGravity":false,
 *      "augDataUrl":"http://some/url",
 *      "_id":"9eea521c00e01000035c62ed",
 *      "augType":"ModelObj"
 *  }
 * </pre>
 */
public class AugmentationItem extends BaseListener {
    
    private final String name;
    
    private Bitmap image;
    
    private boolean imageFailed = false;
    
    private final String id;    // aka "_id"

    /** Taken from "augDataUrl", or from "url" when that is missing
     */
    private String augDataUrl; 
    private final boolean fixToPlane;
    private final boolean ignoreGravity;
    private final AugmentationType augType;
    /**
     * -1 means no usable ratio.
     */
    private double aspectRatio = -1;
    
    /**
     * Constructor for when we have all the data we want.
     * @param name the name
     * @param image the base64 encoded image
     * @param id the id
     * @param augType the web augtype
     */
    @JsonCreator 
    public AugmentationItem( 
            @JsonProperty("name") String name,
            @JsonProperty("imageData") String image, 
            @JsonProperty("_id") String id, 
            @JsonProperty("augDataUrl") String augDataUrl, 
            @JsonProperty("url") String altAugDataUrl,
            @JsonProperty("augType") String augtype, 
            @JsonProperty("fixToPlane") Boolean fixToPlane, 
            @JsonProperty("ignoreGravity") Boolean ignoreGravity
            )
    {
        this.name = name;
        
        if ( image != null )
        {
            // Base64 decoding of an invalid string throws IllegalArgumentException, which is not
            // caught here.
            byte[] imgData = Base64.decode(image, Base64.DEFAULT);
            try{
                this.image = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            } catch(OutOfMemoryError e){
                imageFailed = true;
                this.image = null;
            }
        }
        
        this.id = id;

        if (augDataUrl != null) {
            this.augDataUrl = augDataUrl;
        }
        else if (altAugDataUrl != null) {
            this.augDataUrl = altAugDataUrl;
        }
        else {
            // Empty string, never null, when neither URL field is present.
            this.augDataUrl = "";
        }
        
        // we get a string from server but is is considered internally as enum
        // so, let me take care of it
        this.augType = AugmentationType.fromName(augtype);
        
        // Must run after image and augType are set, because the ratio depends on both.
        updateAspectRatio();
        
        // Either flag may be missing from the JSON
        this.fixToPlane = fixToPlane == null?false:fixToPlane;
        // When ignoreGravity is missing it takes fixToPlane's value, so a plane-fixed item ignores
        // gravity by default.
        this.ignoreGravity = ignoreGravity == null?this.fixToPlane:ignoreGravity;
    }
    
    private void updateAspectRatio()  {
        // For example, a 200-wide, 100-high image gives 0.5. AGF models and zero-sized images give
        // -1.
        if(image == null || augType == AugmentationType.ModelAGF || image.getWidth() == 0 || image.getHeight() == 0)
            aspectRatio = -1;
        else
            aspectRatio = (double)image.getHeight()/(double)image.getWidth();
    }
    
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
    
    /**
     * Get the name of the augmentation
     * @return the name of the augmentation
     */
    public final String getName() {
        return this.name;
    }
    
    /**
     * Get the default image
     * @return the default image
     */
    public final Bitmap getImage() {
        return image;
    }
    
    /**
     * Set the image
     * @param image image to use
     */
    @JsonIgnore
    public void setImage(Bitmap image) {
        // Recomputes the ratio, overwriting any value set through setAspectRatio.
        this.image = image;
        updateAspectRatio();
    }
    
    /**
     * This is the augmentation ID of the augmentation
     * @return the id of the augmentation
     */
    public final String getId() {
        return this.id;
    }
    
    /**
     * URL of the augmentation data
     * @return the augmentation data URL, or an empty string
     */
    public final String getAugDataUrl() {
        return augDataUrl;
    }
    
    public final boolean isFixToPlane() {
        return fixToPlane;
    }
    
    public final boolean isIgnoreGravity() {
        return ignoreGravity;
    }
    
    public void setAugDataUrl (String newVal) {
        this.augDataUrl = newVal;
    }
    
    /**
     * @return The type of this augmentation. 
     * 
     */
    public final AugmentationType getAugType() {
        return augType;
    }

    /**
     * Returns the image's aspect ratio (height / width), or -1 when there is
     * no usable image or the augmentation is an AGF model.
     * @return the image's aspect ratio (height / width).
     */
    public final double getAspectRatio() {
        return aspectRatio;
    }
    
    public final boolean hasImageFailed(){
        return imageFailed;
    }
        
    public final void recycleImage() {
        // Nulls the field so the recycled bitmap is not used again.
        if( image != null ) {
            image.recycle();
            image = null;
        }
    }

}
