/*
 * Installs a Toolbar as an activity's action bar and sets whether it shows an up arrow.
 */
package com.solteno.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class CustomActionBar {
    private final AppCompatActivity activity;
    private final Toolbar toolbar;

    public CustomActionBar(AppCompatActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public void build(boolean showUp) {
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after the call above, so the order matters.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showUp);
    }
}
