/*
 * Fills the happening gallery with one row per aura, in the gallery's list order. Each row shows
 * the aura thumbnail and a caption made of its name and its distance from the gallery's current
 * location. Both the item and the id are just the position.
 */
package com.rentatix.rentatix.trackingar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.GeoUtils;

public final class HappeningAdapter extends BaseAdapter
{
    final HappeningGallery gallery;

    public HappeningAdapter(HappeningGallery happeningGallery)
    {
        gallery = happeningGallery;
    }

    public final int getCount()
    {
        return gallery.happenings.size();
    }

    public final Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int i, View view, ViewGroup parent)
    {
        View itemView = view;
        // Recycled rows are reused as they are; only a null view inflates a new tray item.
        if (view == null)
        {
            itemView = ((LayoutInflater)gallery.getContext().getSystemService("layout_inflater")).inflate(R.layout.rentatix_happeningtrayitem, null);
        }
        Aura aura = (Aura)gallery.happenings.get(i);
        if (aura != null)
        {
            ImageView imageView = (ImageView)itemView.findViewById(R.id.rentatix_worldimage);
            TextView textView = (TextView)itemView.findViewById(R.id.rentatix_caption);
            String s;
            String name;
            // The distance is left empty unless both the aura and the gallery have a location;
            // otherwise it is the rounded number of meters, such as "152m".
            if (aura.getLocation() != null && gallery.currentLocation != null)
                s = (new StringBuilder()).append(Math.round(GeoUtils.distanceMeters(aura.getLocation(), gallery.currentLocation))).append("m").toString();
            else
                s = "";
            if (imageView != null)
            {
                imageView.setImageDrawable(gallery.happenings.getThumbnail(i));
                // The parameter i is reused as the number of characters that fit. For example, a
                // 10-pixel text size gives 10, so "Museum" becomes "Museum - 152m". A longer name
                // is cut to 8 characters plus "...- 152m", and when 4 or fewer characters fit the
                // caption is empty.
                i = Math.round(100F / textView.getTextSize());
                name = aura.getName();
                if (name.length() < i)
                    s = (new StringBuilder()).append(name).append(" - ").append(s).toString();
                else
                if (i > 4)
                    s = (new StringBuilder()).append(name.substring(0, i - 2)).append("...").append("- ").append(s).toString();
                else
                    s = "";
                textView.setText(s);
            }
        }
        return itemView;
    }
}
