/*
 * A layout container for the augmentation picker that reads its search field when asked and gives
 * no query for empty text.
 */
package com.rentatix.rentatix.addaura;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;

public class SelectAugmentationView extends LinearLayout {

    private static final TagLogger logger = new TagLogger("selectAug");
    
    public SelectAugmentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public final String getSearchText() {
        TextView textView = (TextView)findViewById(R.id.rentatix_searchForAuraText);
        
        String searchText = textView.getText().toString();
        
        // Empty text and no query mean the same to callers. Both come back as null, so resetSearch
        // stores null in searchText when nothing was typed.
        if( searchText == null || "".equals(searchText) )
        {
            searchText = null;        //Empty text counts as no search text
        }
        
        return searchText;
    }

}
