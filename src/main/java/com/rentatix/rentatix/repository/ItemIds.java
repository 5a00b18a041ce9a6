/*
 * Holds string id arrays for worlds, links and augs; RepositorySnapshot uses it for its deleted
 * and inactive items.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.interfaces.BaseListener;

public final class ItemIds extends BaseListener {
    public String[] worlds;
    public String[] links;
    public String[] augs;
}
