/*
 * Bundles world models, tracker models and augmentations, plus ItemIds for deleted and inactive
 * items, for RefreshSnapshotTask to apply.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;

import java.util.Arrays;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class RepositorySnapshot extends com.rentatix.rentatix.interfaces.BaseListener {
    public final Vector<WorldModel> allModels;
    public final Vector<WorldModel> trackerModels;
    public final Vector<Augmentation> allAugmentations;
    public ItemIds deleted;
    public ItemIds inactive;

    /**
     * Jackson builds instances from the "worlds" and "links" arrays, and both must be non-null.
     * trackerModels starts empty because this constructor takes no tracker input.
     */
    @JsonCreator
    public RepositorySnapshot(
            @JsonProperty("worlds") WorldModel[] modelsIn,
            @JsonProperty("links") Augmentation[] linksIn
    ) {
        this.allModels = new Vector<WorldModel>(Arrays.asList(modelsIn));
        this.allAugmentations = new Vector<Augmentation>(Arrays.asList(linksIn));
        this.trackerModels = new Vector<WorldModel>();
    }

    /**
     * Keeps the given vectors themselves, so later changes by the caller show in the snapshot.
     * deleted and inactive stay null until assigned.
     */
    public RepositorySnapshot(Vector<WorldModel> worlds, Vector<WorldModel> trackers, Vector<Augmentation> links) {
        allModels = worlds;
        trackerModels = trackers;
        allAugmentations = links;
    }
}
