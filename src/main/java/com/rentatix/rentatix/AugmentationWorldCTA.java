/*
 * Holder for an augmentation action's value, trigger and type strings.
 */
package com.rentatix.rentatix;

import com.rentatix.rentatix.interfaces.BaseListener;

public class AugmentationWorldCTA extends BaseListener {
	public String value;
	public String trigger;
	public String type;
}
