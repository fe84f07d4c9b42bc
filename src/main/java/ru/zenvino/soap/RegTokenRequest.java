package ru.zenvino.soap;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

/**
 * The body of the registration calls that carry only the registration token (RegGetCaptcha,
 * RegIsCaptchaSolved, RegIsEmailConfirmed, RegSendEmailCode, RegSendPhoneCode), signed with the
 * API login.
 */
@Order(elements = {"login", "md5", "Token"})
public class RegTokenRequest {
    @Element(name = "login")
    String login;

    @Element(name = "md5")
    String md5;

    @Element(name = "Token")
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // login and md5 stay null while the token is null or empty. The hash joins the API
    // login, the registration token and the API password with colons.
    public void computeHash() {
        if (!TextUtils.isEmpty(token)) {
            this.login = EnumApiKeys.ENUM_API_LOGIN;
            this.md5 = RTCryptUtil.md5(EnumApiKeys.ENUM_API_LOGIN + ":" + token + ":" + EnumApiKeys.ENUM_API_PASSWORD);
        }
    }
}
