/*
 * Maps the RegSendPhoneCode SOAP response onto a Result. It holds the integer result code, an
 * optional error message and the details of the SMS that carries the phone code: a status code,
 * two status texts, an identifier and the code length. The root is not strict, so only
 * RegSendPhoneCodeResponse under Body is read and the other envelope elements are ignored. Every
 * field except the result code is optional, so a missing element leaves a string null or an int at
 * 0.
 */
package ru.zenvino.soap.regsendphonecode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class RegSendPhoneCodeResponseEnvelope {

    @Root()
    public static class Result {
        /**
         * Required: a response without this element fails to deserialize instead of giving 0.
         */
        @Element(name = "RegSendPhoneCodeResult")
        int errorCode;

        /**
         * Null when the response carries no message.
         */
        @Element(name = "errorMessage", required = false)
        String errorMessage;

        /**
         * Status of the SMS sending, 0 when there is none.
         */
        @Element(name = "smsStatusCode", required = false)
        int smsStatusCode;

        /**
         * This field and the next two strings stay null when their elements are absent.
         */
        @Element(name = "smsStatusMessage", required = false)
        String smsStatusMessage;

        @Element(name = "smsUserFriendlyMessage", required = false)
        String smsUserFriendlyMessage;

        /**
         * Kept as text rather than parsed as a number.
         */
        @Element(name = "secureSmsId", required = false)
        String secureSmsId;

        /**
         * Length of the code sent; stays 0 when the element is absent.
         */
        @Element(name = "phoneCodeLength", required = false)
        int phoneCodeLength;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public int getSmsStatusCode() {
            return smsStatusCode;
        }

        public void setSmsStatusCode(int smsStatusCode) {
            this.smsStatusCode = smsStatusCode;
        }

        public String getSmsStatusMessage() {
            return smsStatusMessage;
        }

        public void setSmsStatusMessage(String smsStatusMessage) {
            this.smsStatusMessage = smsStatusMessage;
        }

        public String getSmsUserFriendlyMessage() {
            return smsUserFriendlyMessage;
        }

        public void setSmsUserFriendlyMessage(String smsUserFriendlyMessage) {
            this.smsUserFriendlyMessage = smsUserFriendlyMessage;
        }

        public String getSecureSmsId() {
            return secureSmsId;
        }

        public void setSecureSmsId(String secureSmsId) {
            this.secureSmsId = secureSmsId;
        }

        public int getPhoneCodeLength() {
            return phoneCodeLength;
        }

        public void setPhoneCodeLength(int phoneCodeLength) {
            this.phoneCodeLength = phoneCodeLength;
        }
    }

    /**
     * Path reaches the response through the Body wrapper; other envelope elements are ignored.
     */
    @Path("Body")
    @Element(name = "RegSendPhoneCodeResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
