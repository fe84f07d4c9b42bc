/*
 * Maps the RegEnterData SOAP response onto a Result that holds the operation's integer result
 * code, an optional error message and the email confirmation flag. The root is not strict, so the
 * reader skips the other envelope elements and reads only RegEnterDataResponse under Body.
 */
package ru.zenvino.soap.reggetcaptcha;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class RegEnterDataResponseEnvelope {

    @Root()
    public static class Result {
        /**
         * Required: a response without RegEnterDataResult fails to deserialize instead of leaving
         * the field at 0.
         */
        @Element(name = "RegEnterDataResult")
        int errorCode;

        /**
         * Null when the response carries no message.
         */
        @Element(name = "errorMessage", required = false)
        String errorMessage;

        /**
         * 0 when the email is not confirmed yet; stays 0 when the element is absent.
         */
        @Element(name = "emailConfirmed", required = false)
        int emailConfirmed;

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

        public int getEmailConfirmed() {
            return emailConfirmed;
        }

        public void setEmailConfirmed(int emailConfirmed) {
            this.emailConfirmed = emailConfirmed;
        }
    }

    /**
     * Path reaches the response through the Body wrapper; other envelope elements are ignored.
     */
    @Path("Body")
    @Element(name = "RegEnterDataResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
