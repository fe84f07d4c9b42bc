/*
 * Serializable holder for one challenge: challenge text, wallet, amount and currency, target URL,
 * seller, operation description, the calculated response, plus pushback, sender, project and aid
 * details. Most string fields start as empty strings, but pushbackSession, senderId and aid start
 * as null and projectId as 0. Setters store whatever they are given without checks. The only
 * method with logic is isTransactionalOperation, which classifies the amount string.
 */
package com.zalvolia.my.wearcommons;

import java.io.Serializable;

public class WearChallenge  implements Serializable
{

    private String challenge = "";
    private String wallet = "";
    private String amount = "";
    private String currency = "";
    private String targetUrl = "";
    private String operationDescription = "";
    private String seller = "";
    private String calculatedResponse = "";
    private String enumUri = "";
    /**
     * Unlike the string fields above, this starts as null, so callers reading it must allow for an
     * unset value.
     */
    private String pushbackSession;
    private boolean silent = false;
    private boolean pushbackSupported = false;
    private String senderId;
    private int projectId;
    private String aid;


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

    public boolean isPushbackSupported() {
        return pushbackSupported;
    }

    public void setPushbackSupported(boolean pushbackSupported) {
        this.pushbackSupported = pushbackSupported;
    }

    public String getEnumUri() {
        return enumUri;
    }

    public void setEnumUri(String enumUri) {
        this.enumUri = enumUri;
    }

    public String getPushbackSession() {
        return pushbackSession;
    }

    public void setPushbackSession(String pushbackSession) {
        this.pushbackSession = pushbackSession;
    }

    /**
     * Returns true when amount parses as a number above zero: "12.50" gives true, while "0" or
     * "-5" give false.
     */
    public boolean isTransactionalOperation()
    {
        try
        {
            double dbl = Double.parseDouble(amount);
            return dbl > 0;
        }
        catch (Throwable e)
        {
            // Any parse failure lands here, null included, since parseDouble throws on it: a
            // non-numeric but non-empty amount such as "abc" still counts as transactional, while
            // null or "" gives false.
            return !(amount == null || amount.length() <= 0);
        }
    }

    public void setSenderId(String senderId){
        this.senderId = senderId;
    }

    public String getSenderId(){
        return senderId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setAid(String aid){
        this.aid = aid;
    }

    public String getAid(){
        return aid;
    }
}
