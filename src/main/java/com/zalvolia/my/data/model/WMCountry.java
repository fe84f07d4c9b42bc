/*
 * Country record filled by Gson from keys code, name_rus and name_en. It picks a display name from
 * the default locale's country code, gives phone number length rules keyed on the telephone code,
 * and compares by all three fields.
 */
package com.zalvolia.my.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class WMCountry {

    @SerializedName("code")
    int telephoneCode;

    @SerializedName("name_rus")
    String nameRus;

    @SerializedName("name_en")
    String nameEn;

    public int getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(int telephoneCode) {
        this.telephoneCode = telephoneCode;
    }

    public String getNameRus() {
        return nameRus;
    }

    public void setNameRus(String nameRus) {
        this.nameRus = nameRus;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /**
     * Checks the country part of the default locale, not the language: ru_RU gives "ru", so the
     * Russian name is used if non-empty, else the English one; en_US gives "us" and prefers
     * English. Any Throwable takes the English-first path.
     */
    public String getLocalizedName(){
        try {
            String locale=Locale.getDefault().getCountry().toLowerCase();
            if (locale.contains("ru")){
                if (!TextUtils.isEmpty(getNameRus())) return getNameRus();
                return getNameEn();
            }
            if (!TextUtils.isEmpty(getNameEn())) return getNameEn();
            return getNameRus();
        } catch (Throwable th){
            if (!TextUtils.isEmpty(getNameEn())) return getNameEn();
            return getNameRus();
        }
    }

    /**
     * Telephone code 7 requires at least 10 digits after the code; every other code requires 7.
     */
    public int getMinPhoneNumberLengthWithoutCoutryCode(){
        if (telephoneCode==7){
            return 10;
        }
        return 7;
    }

    /**
     * Only code 7 has an exact length, 10; every other code returns 0.
     */
    public int getExactPhoneNumberLengthWitoutCountryCode(){
        if (telephoneCode==7){
            return 10;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WMCountry wmCountry = (WMCountry) o;

        if (telephoneCode != wmCountry.telephoneCode) return false;
        if (nameRus != null ? !nameRus.equals(wmCountry.nameRus) : wmCountry.nameRus != null)
            return false;
        return nameEn != null ? nameEn.equals(wmCountry.nameEn) : wmCountry.nameEn == null;

    }

    /**
     * Hashes the same three fields that equals compares, so equal countries share a hash.
     */
    @Override
    public int hashCode() {
        int result = telephoneCode;
        result = 31 * result + (nameRus != null ? nameRus.hashCode() : 0);
        result = 31 * result + (nameEn != null ? nameEn.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return getLocalizedName();
    }
}
