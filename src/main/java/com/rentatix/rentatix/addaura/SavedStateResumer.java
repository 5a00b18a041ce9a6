/*
 * Runnable that decides how SelectAugmentationActivity resumes searching, from optionsShown and an
 * optional bundle. With options not shown it starts a search. With options shown and the fetch
 * flag true, it repeats the page fetch from the adapter's loaded count with the adapter's type
 * query; otherwise it resets the search.
 */
package com.rentatix.rentatix.addaura;

import android.os.Bundle;

final class SavedStateResumer implements Runnable
{
    final Bundle bundle;
    final SelectAugmentationActivity activity;

    SavedStateResumer(final SelectAugmentationActivity activity, final Bundle bundle)
    {
        this.activity = activity;
        this.bundle = bundle;
    }

    public final void run()
    {
        if (!this.activity.optionsShown)
        {
            this.activity.startSearch();
        }
        else if (this.bundle != null && this.bundle.getBoolean(SelectAugmentationActivity.RENTATIX_FETCH_OP, false))
        {
            this.activity.startAuraSearch(this.activity.searchText, this.activity.augmentationAdapter.getDataCount(), this.activity.augmentationAdapter.getSearchQuery());
        }
        else
        {
            this.activity.resetSearch();
        }
    }
}
