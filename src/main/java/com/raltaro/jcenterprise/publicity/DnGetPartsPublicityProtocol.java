/*
 * Holds the parsed reply of the parts publicity request: the status fields from DnAck plus a list
 * of part categories.
 */
package com.raltaro.jcenterprise.publicity;

import com.raltaro.framework.common.DnAck;

import java.util.ArrayList;

public class DnGetPartsPublicityProtocol extends DnAck {

    public ArrayList<PartsPublicity> parts;

    public ArrayList<PartsPublicity> getParts() {
        return parts;
    }

    public void setParts(ArrayList<PartsPublicity> parts) {
        this.parts = parts;
    }
}
