/*
 * Gives manual login checks their own singleton with the behaviour inherited from
 * LoginCheckProtocol.
 */
package com.raltaro.jcenterprise.login;

public class ManualLoginProtocol extends LoginCheckProtocol {

    /**
     * Separate from LoginCheckProtocol's static of the same name; stopLoginCheck clears only that
     * one.
     */
    private static ManualLoginProtocol mLoginCheckProtocol = null;

    public static ManualLoginProtocol getInstance(){
        if (mLoginCheckProtocol == null) {
            mLoginCheckProtocol = new ManualLoginProtocol();
        }
        return mLoginCheckProtocol;
    }
}
