/*
 * Maps the RegGetToken SOAP response onto a Result with the integer result code, an optional error
 * message and the issued registration token. The root is not strict, so the reader skips the rest
 * of the envelope and reads only RegGetTokenResponse under Body.
 */
package ru.zenvino.soap.reggettoken;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class RegGetTokenResponseEnvelope {

    @Root()
    public static class Result {
        /**
         * Required: a response that lacks this element fails to deserialize rather than defaulting
         * to 0.
         */
        @Element(name = "RegGetTokenResult")
        int errorCode;

        /**
         * Null when the element is absent.
         */
        @Element(name = "errorMessage", required = false)
        String errorMessage;

        /**
         * Null when the response carries no token element.
         */
        @Element(name = "token", required = false)
        String token;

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

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Path reaches the response through the Body wrapper; other envelope elements are ignored.
     */
    @Path("Body")
    @Element(name = "RegGetTokenResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
