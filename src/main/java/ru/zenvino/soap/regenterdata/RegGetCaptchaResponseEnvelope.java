/*
 * Reads the RegGetCaptcha reply. The non-strict root skips unmapped envelope elements, Path
 * descends into Body, and RegGetCaptchaResponse fills Result with the integer result code and an
 * optional CAPTCHA address.
 */
package ru.zenvino.soap.regenterdata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class RegGetCaptchaResponseEnvelope {

    @Root()
    public static class Result {
        /**
         * The result code is required, so a reply without it fails to deserialize.
         */
        @Element(name = "RegGetCaptchaResult")
        int errorCode;

        /**
         * This element is optional: when the reply omits it, captchaUrl stays null, so callers
         * must check it before use.
         */
        @Element(name = "captchaUrl", required = false)
        String captchaUrl;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getCaptchaUrl() {
            return captchaUrl;
        }

        public void setCaptchaUrl(String captchaUrl) {
            this.captchaUrl = captchaUrl;
        }
    }

    /**
     * Path reaches the response through the Body wrapper; other envelope elements are ignored.
     */
    @Path("Body")
    @Element(name = "RegGetCaptchaResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
