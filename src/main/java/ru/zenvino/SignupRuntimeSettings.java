/*
 * Mutable holder for one sign-up flow: a server token with a fixed lifetime, captcha and
 * verification flags, contact details and the expected code length. App keeps a single instance
 * for the process. clear resets the flow state.
 */
package ru.zenvino;

public class SignupRuntimeSettings {
    String token;
    long createTokenTime;
    boolean captchaSolved;
    String email;
    String phone;
    boolean emailVerified;
    boolean smsVerified;
    boolean registerMode;


    /**
     * Expected code length; defaults to 4, and clear restores it.
     */
    public int codeLength = 4;
    public String ssCode;

    /**
     * Leaves email and phone untouched.
     */
    public void clear()
    {
        this.token = null;
        this.createTokenTime = 0;
        this.captchaSolved = false;
        this.emailVerified = false;
        this.smsVerified = false;
        this.registerMode = false;
        this.codeLength = 4;
        this.ssCode = null;
    }

    /**
     * Returns the token only while less than 1,780,000 ms (about 29.7 minutes) have passed since
     * setToken. After that it clears token and time and returns null. Example: a read 30 minutes
     * (1,800,000 ms) after setting gets null. With no token set the time is 0, so the result is
     * null too.
     */
    public String getToken() {

        if(System.currentTimeMillis() - createTokenTime < 1780000L){
            return token;
        }
        else if(token != null)
        {
            createTokenTime = 0;
            token = null;
        }

        return null;
    }

    /**
     * Stamps the current time, which restarts the lifetime even for the same token.
     */
    public void setToken(String token) {
        this.token = token;
        createTokenTime = System.currentTimeMillis();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        // Trims surrounding whitespace; null stays null.
        this.email = email != null ? email.trim() : null;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isCaptchaSolved() {
        return captchaSolved;
    }

    public void setCaptchaSolved(boolean captchaSolved) {
        this.captchaSolved = captchaSolved;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isSmsVerified() {
        return smsVerified;
    }

    public void setSmsVerified(boolean smsVerified) {
        this.smsVerified = smsVerified;
    }

    public boolean isRegisterMode() {
        return registerMode;
    }

    public void setRegisterMode(boolean registerMode) {
        this.registerMode = registerMode;
    }
}
