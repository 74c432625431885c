// Stand-in for Google Pay's transaction description (play-services-wallet is not a served
// package): price status, total price and currency, made with the builder.
package com.google.android.gms.wallet;

public final class TransactionInfo {
    public int totalPriceStatus;
    public String totalPrice;
    public String currencyCode;

    private TransactionInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final TransactionInfo info = new TransactionInfo();

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            info.totalPriceStatus = totalPriceStatus;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            info.totalPrice = totalPrice;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            info.currencyCode = currencyCode;
            return this;
        }

        public TransactionInfo build() {
            return info;
        }
    }
}
