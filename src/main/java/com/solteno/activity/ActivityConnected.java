/*
 * An AppCompatActivity subclass that adds no members of its own.
 */
package com.solteno.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityConnected extends AppCompatActivity {
}
