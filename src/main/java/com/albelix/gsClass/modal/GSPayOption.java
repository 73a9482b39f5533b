/*
 * Holds a pay option's point and money balances, filled from a JSON reply or through bean setters,
 * and formats the cashless balance as a currency string. Each JSON key is read separately, so a
 * missing or non-numeric key leaves its field at 0 without stopping the others. pointValue is not
 * read from JSON but derived from the two totals.
 */
package com.albelix.gsClass.modal;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 *  Class that holds the points, values and cashless balance of a pay option.
 */
@Parcel(Parcel.Serialization.BEAN)
public class GSPayOption {
    private int totalPoints;
    private double totalValue;
    private double pointValue;

    private int spendablePoints;
    private double spendableValue;
    private double spendableCashlessValue;

    private double cashlessValue;

    public GSPayOption(){}

    public GSPayOption( JSONObject json ){

        try{
            this.setTotalPoints(json.getInt("totalPoints"));
        }catch ( JSONException e ){

        }

        try{
            this.setTotalValue(json.getDouble("totalValue"));
        }catch ( JSONException e ){

        }

        try{
            // Points per unit of money, for example 200 points over 10.0 gives 20.0. The division
            // is done in doubles, so a totalValue of 0 yields Infinity, or NaN when the points are
            // also 0, instead of throwing. pointValue depends on the two fields read just above,
            // so it must come after them.
            this.setPointValue(this.getTotalPoints() / this.getTotalValue());
        }catch ( Exception e ){

        }

        try{
            this.setSpendablePoints(json.getInt("spendablePoints"));
        }catch ( JSONException e ){

        }

        try{
            this.setSpendableValue(json.getDouble("spendableValue"));
        }catch ( JSONException e ){

        }

        try{
            this.setCashlessValue(json.getDouble("cashlessValue"));
        }catch ( JSONException e ){

        }

        try{
            this.setSpendableCashlessValue(json.getDouble("spendableCashlessValue"));
        }catch ( JSONException e ){

        }



    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public double getPointValue() {
        return pointValue;
    }

    public void setPointValue(double pointValue) {
        this.pointValue = pointValue;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public int getSpendablePoints() {
        return spendablePoints;
    }

    public void setSpendablePoints(int spendablePoints) {
        this.spendablePoints = spendablePoints;
    }

    public double getSpendableValue() {
        return spendableValue;
    }

    public void setSpendableValue(double spendableValue) {
        this.spendableValue = spendableValue;
    }

    public double getCashlessValue() {
        return cashlessValue;
    }

    public void setCashlessValue(double cashlessValue) {
        this.cashlessValue = cashlessValue;
    }

    public double getSpendableCashlessValue() {
        return spendableCashlessValue;
    }

    public void setSpendableCashlessValue(double spendableCashlessValue) {
        this.spendableCashlessValue = spendableCashlessValue;
    }

    /**
     * Uses the device's default locale for layout but always the UK currency, so 12.5 shows as
     * £12.50 on a UK device, while other locales place the pound sign and separators by their own
     * rules.
     */
    public String getTotalCashLessToDisplay() {

        NumberFormat f = NumberFormat.getCurrencyInstance();
        String currencyCode = Currency.getInstance(Locale.UK).getCurrencyCode();
        f.setCurrency(Currency.getInstance(currencyCode));
        return f.format(this.getCashlessValue());

    }
}
