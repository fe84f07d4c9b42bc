/*
 * Carries one challenge with the payment details shown alongside it (wallet, amount, currency,
 * target URL, description, seller), the response computed for it and a silent flag. It is
 * Serializable so the message service can put it in an intent extra, and Gson fills it from the
 * JSON of a challenge message. Every string field starts as empty rather than null, and fields
 * absent from the JSON keep those defaults.
 */
package ru.zenvino.wearcommons;

import java.io.Serializable;

public class WearChallenge implements Serializable {

    private String challenge = "";
    private String wallet = "";
    private String amount = "";
    private String currency = "";
    private String targetUrl = "";
    private String operationDescription = "";
    private String seller = "";
    private String calculatedResponse = "";
    private boolean silent = false;


    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getOperationDescription() {
        return operationDescription;
    }

    public void setOperationDescription(String operationDescription) {
        this.operationDescription = operationDescription;
    }

    public String getCalculatedResponse() {
        return calculatedResponse;
    }

    public void setCalculatedResponse(String calculatedResponse) {
        this.calculatedResponse = calculatedResponse;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Counts as transactional when amount parses to a number above zero; if parsing throws, as for
     * "10 USD", any non-empty amount counts. Examples: "0" gives false, "12.5" true, "" throws and
     * gives false, null throws and gives false.
     */
    public boolean isTransactionalOperation() {
        try {
            return Double.parseDouble(amount)>0.0;
        } catch (Throwable e) {
            return amount !=null && amount.length() > 0;
        }
    }
}
