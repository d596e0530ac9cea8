/*
 * Transaction outcome codes, each enum constant carrying a fixed integer.
 */
package com.solteno.payment;

public class MonriPayment {
    public enum MonriTransactionStatus {
        TRANSACTION_SUCCESSFUL(0),
        NOT_ENOUGH_MONEY(1),
        CARD_EXPIRED(2),
        CARD_SUSPICIOUS(3),
        CARD_SUSPENDED(4),
        CARD_STOLEN(5),
        CARD_LOST(6);

        /**
         * 0 means success; the loopback back end sends these values as
         * InitialCardTransactionStatus.
         */
        private final int value;

        MonriTransactionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
