/*
 * Holds card details; validateCard requires a 12–19 digit number passing the Luhn sum, a month
 * 1–12 not before the current month, and a four-digit CVC for American Express, else three.
 */
package com.monri.android.model;

import java.util.Calendar;

/** Part of the Monri SDK stand-in (stubs/monri): a card and its checks. */
public class Card {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;
    private boolean tokenizePan;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public void setTokenizePan(boolean tokenizePan) {
        this.tokenizePan = tokenizePan;
    }

    public String getBrand() {
        if (number.matches("3[47]\\d*")) {
            return "American Express";
        } else if (number.startsWith("4")) {
            return "Visa";
        }
        return "Unknown";
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    private boolean validateNumber() {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private boolean validateExpiryDate() {
        Calendar now = Calendar.getInstance();
        int year = expYear < 100 ? 2000 + expYear : expYear;
        return expMonth >= 1 && expMonth <= 12
                && year * 12 + expMonth >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    private boolean validateCVC() {
        return cvc.matches(getBrand().equals("American Express") ? "\\d{4}" : "\\d{3}");
    }
}
