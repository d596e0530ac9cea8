/*
 * Inflates the card layout and builds a Card from its three fields; an expiry without exactly one
 * slash, or a non-numeric part, gives month or year 0.
 */
package com.monri.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.monri.android.R;
import com.monri.android.model.Card;

/** Part of the Monri SDK stand-in (stubs/monri): the card number, expiry (MM/YY) and CVC fields. */
public class CardMultilineWidget extends LinearLayout {
    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.card_multiline_widget, this);
    }

    /** The card typed in, or null while a field is empty. */
    public Card getCard() {
        String number = text(R.id.et_add_source_card_number_ml).replace(" ", "");
        String expiry = text(R.id.et_add_source_expiry_ml);
        String cvc = text(R.id.et_add_source_cvc_ml);
        if (number.isEmpty() || expiry.isEmpty() || cvc.isEmpty()) {
            return null;
        }
        String[] parts = expiry.split("/");
        return new Card(number, parts.length == 2 ? toInt(parts[0]) : 0, parts.length == 2 ? toInt(parts[1]) : 0, cvc);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
