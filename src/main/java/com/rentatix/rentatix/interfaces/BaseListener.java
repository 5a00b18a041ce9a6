/*
 * Declares no members, so subclasses gain only a common supertype.
 */
package com.rentatix.rentatix.interfaces;

public abstract class BaseListener {
}
