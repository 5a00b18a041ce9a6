package com.rentatix.rentatix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.rentatix.rentatix.R;

import java.util.Collection;

/**
 * Generic adapter for augmentation lists, supporting
 * <ul>
 *    <li>Open ended amount of items </li>
 *    <li>A different view for the elipsis item (loading spinner)</li>
 *    <li>Show events when last item is displayed</li>
 * </ul>
 *
 * @param <ItemType> Items managed by adapter
 */
public abstract class AugmentationListAdapter<ItemType>  extends ArrayAdapter<ItemType>
{
    /** true reached the end of the list */
    private boolean endReached = false;

    /** last amount of data items for which more data was requested */
    private int lastLoadedCount = -1;

    /** true if spinner is hidden */
    private boolean spinnerVisible = false;

    /**
     * @param context application context
     * @param resource id
     */
    public AugmentationListAdapter(Context context, int resource)
    {
        super(context, resource);
    }

    /**
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        // The extra row is the loading spinner, present until the end is reached.
        return super.getCount() + (endReached ? 0 : 1);
    }

    /**
     * @return data item count
     */
    public final int getDataCount()
    {
        return super.getCount();
    }

    /**
     * @see android.widget.ArrayAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position)
    {
        // Type 1 is the spinner row, which only exists at index dataCount.
        return (position == super.getCount()) ? 1 : 0;
    }

    /**
     * @see android.widget.ArrayAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position)
    {
        // The spinner row cannot be clicked.
        return (position < super.getCount());
    }

    /**
     * @see android.widget.ArrayAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * @see android.widget.ArrayAdapter#clear()
     */
    @Override
    public void clear()
    {
        endReached = false;
        lastLoadedCount = -1;
        super.clear();
        notifyDataSetChanged();
    }

    /**
     * adds items to the end of the list
     * @param items to be added
     */
    public final void addItems(Collection<ItemType> items)
    {
        // A short page means there is no more data. An empty batch also ends the list.
        if (items.size() < getPageSize())
        {
            endReached = true;
        }

        for (ItemType item : items)
        {
            add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * mark data fetch as finished
     */
    protected final void markEndReached()
    {
        endReached = true;
        notifyDataSetChanged();
    }

    // abstract interface

    /**
     * return the data view represented by a single item
     * @param item to be represented
     * @param oldView to reuse if possible
     * @return a view with the given data
     */
    protected abstract View getDataView(ItemType item, View oldView);

    /**
     * asks for more data when we reach end of list
     * @param requestedItems amount of items already loaded
     */
    protected abstract void onLoadNext(int requestedItems);

    /**
     * @return the suggestion for size of one page
     */
    protected abstract int getPageSize();

    /**
     * handles lazy-loading and delegates final view creation to it's children
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // getItem is only called for data rows, since the spinner index is out of range.
        if (getItemViewType(position) == 0)
        {
            return getDataView(getItem(position), convertView);
        }

        int realCount;
        // onLoadNext runs once per data count, so redrawing the spinner does not request the same
        // page twice.
        if ((realCount = super.getCount()) != lastLoadedCount)
        {
            onLoadNext(realCount);
            lastLoadedCount = realCount;
        }

        if (convertView != null)
        {
            // The flag is inverted: when spinnerVisible is true, the row is made INVISIBLE.
            convertView.setVisibility(spinnerVisible ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }

        // The view is inflated with a null parent, so root layout params from the XML are dropped.
        View spinnerView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.rentatix_augmentationloadingrow, null);

        ((ProgressBar) spinnerView.findViewById(R.id.rentatix_augloadingspinner)).setIndeterminate(true);
        return spinnerView;
    }

    /**
     * hides the loading row at the end of the list on recycled views
     */
    public final void showSpinner()
    {
        spinnerVisible = true;
        notifyDataSetChanged();
    }

    /**
     * shows the loading row at the end of the list again
     */
    public final void hideSpinner()
    {
        spinnerVisible = false;
        notifyDataSetChanged();
    }

}
