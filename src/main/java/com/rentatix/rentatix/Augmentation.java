/*
 * Holds one augmentation placed in a world, built either from a JSON object through the annotated
 * constructor or from a few ids through the short constructor. Both of those pass their values on
 * to the full positional constructor, which replaces the data URL with the shared placeholder URL
 * when the placeholder flag is set. After construction, setAugDataUrl and resetRevisionId are the
 * methods that change state, and everything else is read through getters.
 */
package com.rentatix.rentatix;

import com.rentatix.rentatix.application.AugmentationType;
import com.rentatix.rentatix.interfaces.BaseListener;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class Augmentation extends BaseListener {
	/**
	 * Data URL given to every placeholder augmentation; the short constructor also treats an
	 * incoming URL equal to this one as a placeholder.
	 */
	public static final String shareplaceholderURL = "http://cdn.media-host.example/videos/placeholder.mp4";
	
	private final String linkId;
	private final String worldId;
	private final String augId;
	private final String auraId;
	private final String augRevId;
	private final String name;
	private final String channel;
	private final Point3D[] anchorPoints;
	private final AugmentationType type;
	private final String creatorUsername;
	private final int layer;
	private final AugmentationWorldCTA[] actions;
	private final byte[] iconImage = null;
	private final String augDataStreamingUrl;

	private boolean isSuperChannel = false;
	private String revisionId;
	@SuppressWarnings("unused")
	private boolean noPreload;
	private boolean doesLoop;
	@SuppressWarnings("unused")
	private boolean noFadeIn;
	@SuppressWarnings("unused")
	private boolean hideOnStart;
	private String augDataUrl;


	/**
	 * The auraId and name become empty strings, channel and streaming URL null, type Unknown and
	 * layer 0, with looping on. The placeholder flag comes from comparing augDataUrl to the
	 * placeholder URL, so a null augDataUrl throws NullPointerException here.
	 */
	public Augmentation(String linkId, String augId, String auraRev, String augRev, String augDataUrl, String worldId) {
		this(linkId, worldId, augId, "", auraRev, augRev, 
				"", null, augDataUrl, null, augDataUrl.equals(shareplaceholderURL),
				null, null, AugmentationType.Unknown, null, 0,
				false, true, false, false, false);
	}

	/**
	 * layer arrives as a string and goes through Integer.parseInt, so "3" gives 3 while a missing
	 * or non-numeric layer such as "top" throws NumberFormatException. The loop key uses a
	 * Boolean, so a missing key is seen as null and turned into true.
	 */
	@JsonCreator
	public Augmentation(@JsonProperty("uuid") String linkId,
			@JsonProperty("worlduuid") String worldId,
			@JsonProperty("augId") String augId,
			@JsonProperty("rev") String auraRev,
			@JsonProperty("augRev") String augRev,
			@JsonProperty("name") String name,
			@JsonProperty("auraId") String auraId,
			@JsonProperty("channelId") String channel,
			@JsonProperty("augDataUrl") String augDataUrl,
			@JsonProperty("augDataStreamUrl") String augDataStreamingUrl,
			@JsonProperty("placeholder") boolean isPlaceholder,
			@JsonProperty("anchorPoints") Point3D[] anchorPoints,
			@JsonProperty("actions") AugmentationWorldCTA[] actions,
			@JsonProperty("augType") String type,
			@JsonProperty("creatorUsername") String creatorUsername,
			@JsonProperty("layer") String layer,
			@JsonProperty("superChannel") boolean superChannel,
			@JsonProperty("loop") Boolean loop,
			@JsonProperty("noPreload") boolean noPreload,
			@JsonProperty("noFadeIn") boolean noFadeIn,
			@JsonProperty("hideOnStart") boolean hideOnStart) throws InstantiationException {
		
		this(linkId, worldId, augId, auraId, auraRev, augRev, name, 
			 channel, augDataUrl, augDataStreamingUrl, isPlaceholder,
			 anchorPoints, actions, AugmentationType.fromName(type), creatorUsername,
				Integer.parseInt(layer), superChannel, loop == null ? true : loop,
				noPreload, noFadeIn, hideOnStart);
	}
	
	/**
	 * revisionId is the aura revision and augRevId the augmentation revision; the JSON constructor
	 * fills them from "rev" and "augRev".
	 */
	public Augmentation(String linkId, String worldId, String augId, String auraId, 
			String revisionId, String augRevId, String name, String channel,
			String augDataUrl, String augDataStreamingUrl, boolean isPlaceholder,
			Point3D[] anchorPoints, AugmentationWorldCTA[] actions,
			AugmentationType type, String creatorUsername, int layer,
			boolean isSuperChannel, boolean doesLoop, boolean noPreload,
			boolean noFadeIn, boolean hideOnStart) {
		this.linkId = linkId;
		this.worldId = worldId;
		this.augId = augId;
		this.auraId = auraId;
		this.type = type;
		this.layer = layer;
		this.creatorUsername = creatorUsername;
		
		this.revisionId = revisionId;
		this.augRevId = augRevId;
		this.name = name;
		this.channel = channel;
		
		// A placeholder gets the shared placeholder URL, and the augDataUrl passed in is dropped.
		if (isPlaceholder) {
			this.augDataUrl = shareplaceholderURL;
		} else {
			this.augDataUrl = augDataUrl;
		}
		
		this.augDataStreamingUrl = augDataStreamingUrl;
		this.anchorPoints = anchorPoints;
		this.actions = actions;
		
		
		this.isSuperChannel = isSuperChannel;
		this.doesLoop = doesLoop;
		this.noPreload = noPreload;
		this.hideOnStart = hideOnStart;
		this.noFadeIn = noFadeIn;
	}
	
	/**
	 * Returns the same linkId value as getLinkId.
	 */
	public final String getLinkIdAlias() {
		return linkId;
	}
	
	public final String getAugId() {
		return augId;
	}
	
	///Returns the link id of the augmentation
	public final String getLinkId() {
		return linkId;
	}
	
	public final String getRevisionId() {
		return revisionId;
	}
	
	public final String getAugRevId() {
		return augRevId;
	}
	
	public final String getAuraId() {
		return auraId;
	}

	public final String getWorldId() {
		return worldId;
	}

	public final String getAugDataUrl() {
		return augDataUrl;
	}
	
	public final String getChannel() {
		return channel;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getCreatorUsername() {
		return creatorUsername;
	}
	
	public void setAugDataUrl(String augDataUrl) {
		this.augDataUrl = augDataUrl;
	}
	
	public final boolean isSuperChannel() {
		return isSuperChannel;
	}
	
	/**
	 * Prints as "<linkId>: <name>", for example "a1: Lobby".
	 */
	@Override
	public String toString() {
		return this.linkId + ": " + this.name;
	}

	/**
	 * Sets the revision to the literal string "0", not to null.
	 */
	public final void resetRevisionId() {
		revisionId = "0";
	}
}
