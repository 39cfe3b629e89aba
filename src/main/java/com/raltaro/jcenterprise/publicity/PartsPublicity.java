/*
 * Groups a category name with its list of part detail entries, filled by GetPartsPublicityProtocol
 * from one element of the reply's parts array.
 */
package com.raltaro.jcenterprise.publicity;

import java.util.ArrayList;

/**
 *
 * @Description: 配件类别及明细
 */
public class PartsPublicity {
    private String partsTypeName; // 配件类别名称

    /**
     * Left null when that category's partsDetails array is missing or empty.
     */
    public ArrayList<PartsPublicityDetails> partsDetails; // 配件明细

    public String getPartsTypeName() {
        return partsTypeName;
    }

    public void setPartsTypeName(String partsTypeName) {
        this.partsTypeName = partsTypeName;
    }

    public ArrayList<PartsPublicityDetails> getPartsDetails() {
        return partsDetails;
    }

    public void setPartsDetails(ArrayList<PartsPublicityDetails> partsDetails) {
        this.partsDetails = partsDetails;
    }

}
