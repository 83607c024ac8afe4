/*
 * Pairs a currency name with an amount; both are set only by the constructor and never change
 * afterwards.
 */
package com.smartadserver.android.library.admodel;

/*
 * Reward object: a currency and an amount
 */

public class Reward {

    private String currency;
	private double amount;

    public Reward(String currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getCurrency() {
        return this.currency;
    }

    /**
     * False for both a null and an empty currency, so new Reward("", 5) gives false.
     */
    public boolean hasCurrency() {
        return ( currency != null && currency.length() > 0 );
    }

    @Override
	public String toString() {
        return "SASReward (" + this.getAmount() + " " +this.getCurrency() +")";
	}

}
