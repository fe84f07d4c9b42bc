package ru.zenvino.soap.errors;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class GetErrorDescResponseEnvelope {

    @Root()
    public static class Result {
        /**
         * The description is the operation's result. It is optional and stays null when absent.
         */
        @Element(name = "GetErrorDescResult", required = false)
        String error;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }

    /**
     * Path reaches the response through the Body wrapper; other envelope elements are ignored.
     */
    @Path("Body")
    @Element(name = "GetErrorDescResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
