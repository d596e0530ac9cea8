package com.solteno.model;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

/** A location that the user saved, kept as JSON in the MyLocations preferences under its Identifier. */
public class MyLocation implements Serializable {
    /**
     * Field names are the JSON keys, so renaming one breaks locations already saved.
     */
    public String Identifier;
    public String Address;
    public float Latitude;
    public float Longitude;

    public void save(SharedPreferences prefs) {
        // A second location with the same Identifier overwrites the first.
        prefs.edit().putString(Identifier, new Gson().toJson(this)).apply();
    }

    public void clear(SharedPreferences prefs) {
        prefs.edit().remove(Identifier).apply();
    }
}
