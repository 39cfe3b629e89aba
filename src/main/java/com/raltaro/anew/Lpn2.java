/*
 * Pairs a plate number string lpn with a user id uid, both public fields that are also reachable
 * through getters and setters.
 */
package com.raltaro.anew;

public class Lpn2 {
    public String lpn;

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String uid;
    public Lpn2(String lpn, String uid) {
        this.lpn=lpn;
        this.uid=uid;
    }
}
