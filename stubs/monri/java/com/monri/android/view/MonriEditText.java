package com.monri.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Part of the Monri SDK stand-in (stubs/monri): a field of the card widget. */
public class MonriEditText extends AppCompatEditText {
    public MonriEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
