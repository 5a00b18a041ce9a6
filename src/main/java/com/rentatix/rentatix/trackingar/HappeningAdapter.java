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

    public HappeningAdapter(HappeningGallery happeninggallery)
    {
        gallery = happeninggallery;
    }

    public final int getCount()
    {
        return gallery.happenings.size();
    }

    /**
     * The item is its own position. The adapter reads auras directly from the gallery.
     */
    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        if (view == null)
        {
            view1 = ((LayoutInflater)gallery.getContext().getSystemService("layout_inflater")).inflate(R.layout.rentatix_happeningtrayitem, null);
        }
        Aura aura = (Aura)gallery.happenings.get(i);
        if (aura != null)
        {
            ImageView imageview = (ImageView)view1.findViewById(R.id.rentatix_worldimage);
            TextView textview = (TextView)view1.findViewById(R.id.rentatix_caption);
            String s;
            String s1;
            // Distance is shown only when both locations are known. Otherwise it is empty.
            if (aura.getLocation() != null && gallery.currentLocation != null)
                s = (new StringBuilder()).append(Math.round(GeoUtils.distanceMeters(aura.getLocation(), gallery.currentLocation))).append("m").toString();
            else
                s = "";
            if (imageview != null)
            {
                imageview.setImageDrawable(gallery.happenings.getThumbnail(i));
                // The caption budget is 100 divided by the text size, in characters. For example,
                // at size 20 it is 5: a name of 5 or more characters is cut to 3 followed by
                // "...", and at a budget of 4 or less the caption is blank.
                i = Math.round(100F / textview.getTextSize());
                s1 = aura.getName();
                if (s1.length() < i)
                    s = (new StringBuilder()).append(s1).append(" - ").append(s).toString();
                else
                if (i > 4)
                    s = (new StringBuilder()).append(s1.substring(0, i - 2)).append("...").append("- ").append(s).toString();
                else
                    s = "";
                textview.setText(s);
            }
        }
        return view1;
    }
}
