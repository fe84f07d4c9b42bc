/*
 * Maps the RegIsEmailConfirmed SOAP response onto a Result with the integer result code and an
 * optional error message. The root is not strict, so only RegIsEmailConfirmedResponse under Body
 * is read and the rest of the envelope is ignored.
 */
package ru.zenvino.soap.regisemailconfirmed;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class RegIsEmailConfirmedResponseEnvelope {

    @Root()
    public static class Result {
        /**
         * Required: a response without this element fails to deserialize rather than defaulting to
         * 0.
         */
        @Element(name = "RegIsEmailConfirmedResult")
        int errorCode;

        /**
         * Null when the response carries no message.
         */
        @Element(name = "errorMessage", required = false)
        String errorMessage;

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
    }

    /**
     * Path reaches the response through the Body wrapper; other envelope elements are ignored.
     */
    @Path("Body")
    @Element(name = "RegIsEmailConfirmedResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
