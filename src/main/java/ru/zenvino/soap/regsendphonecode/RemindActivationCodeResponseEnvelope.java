/*
 * Maps the RemindActivationCode SOAP response onto a Result that holds only the integer result
 * code. That code is read from RemindActivationCodeResponse under Body, and the rest of the
 * envelope is skipped.
 */
package ru.zenvino.soap.regsendphonecode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class RemindActivationCodeResponseEnvelope {

    @Root()
    public static class Result {
        /**
         * Required: a response without this element fails to deserialize rather than defaulting to
         * 0.
         */
        @Element(name = "RemindActivationCodeResult")
        int errorCode;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Path reaches the response through the Body wrapper; other envelope elements are ignored.
     */
    @Path("Body")
    @Element(name = "RemindActivationCodeResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
