package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.ui.fragments.FoundItemFragment;
import com.galbenia.peopleapp.ui.fragments.LostItemFragment;

/**
 * Lost and found: shows the lost and the found items' fragments, and holds the popups (add an
 * item, an item's details) and the overlay that both fragments use.
 */
public class LostnFoundItem extends Header {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostn_found_item);
        LeftMenuClick();
        showLeftMenuTitleBar("Lost & Found");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lost_container, new LostItemFragment())
                    .add(R.id.found_container, new FoundItemFragment())
                    .commit();
        }
    }
}
