package com.rentatix.rentatix.application;

import org.json.JSONObject;

/**
 * Holds flags telling which augmentation data kinds a JSON object provides.
 * <p>
 * Provides the <em>hasImage</em>, <em>hasAnimation</em> and <em>hasModel</em> flags directly as
 * boolean fields.
 * 
 */
public final class AugmentationFlags
{
	/**
	 * These keys are read at construction; changing them affects only objects created afterwards.
	 */
	public static String imageKey = "image";
	public static String animationKey = "animation";
	public static String modelKey = "modelagf";
	/**
	 * Not used by the flag checks below.
	 */
	public static String emptyKey = "";

	private final boolean imageFlag;
	private final boolean animationFlag;
	private final boolean modelFlag;

	/**
	 * @param object
	 *            a JSON object holding the flag data
	 */
	public AugmentationFlags(JSONObject object)
	{
		// Only the presence of a key counts; its value, even null or false, is not read.
		imageFlag = object.has(imageKey);
		animationFlag = object.has(animationKey);
		modelFlag = object.has(modelKey);
	}

	/**
	 * @return {@code true} if the image is available, {@code false} otherwise
	 */
	public final boolean hasImage()
	{
		return imageFlag;
	}

	/**
	 * @return {@code true} if the animation is available, {@code false} otherwise
	 */
	public final boolean hasAnimation()
	{
		return animationFlag;
	}

	/**
	 * @return {@code true} if the model is available, {@code false} otherwise
	 */
	public final boolean hasModel()
	{
		return modelFlag;
	}
}
