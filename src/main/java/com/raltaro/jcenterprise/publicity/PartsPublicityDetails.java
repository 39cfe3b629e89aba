/*
 * Holds one priced line of a parts category, with money amounts as ints and the replacement
 * quantity as a String. GetPartsPublicityProtocol builds it with the no-argument constructor and
 * then calls the setters. The nine-argument constructor sets every field at once instead. It
 * implements Serializable, and every field is a primitive or a String.
 */
package com.raltaro.jcenterprise.publicity;

import java.io.Serializable;

/**
 *
 * @Description: 配件详情
 */
public class PartsPublicityDetails implements Serializable {
    /**
     * A long, but the parser fills it through optInt, so that path never yields a value outside
     * the int range.
     */
    private long id;
    private String partsName; // 配件名
    private String partsNo; // 配件号
    private int partsUnitPrice; // 配件单价
    /**
     * Kept as text, so nothing here does arithmetic with it.
     */
    private String replaceNumber; // 更换数量
    private int materialCost; // 辅料成本
    private int hourlyWage; // 小时工资
    /**
     * Taken as sent in the reply; nothing here recomputes it from price, quantity, material cost
     * and wage.
     */
    private int singleTotal; // 单项总价
    private String suggest; // 建议

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public String getPartsNo() {
        return partsNo;
    }

    public void setPartsNo(String partsNo) {
        this.partsNo = partsNo;
    }

    public int getPartsUnitPrice() {
        return partsUnitPrice;
    }

    public void setPartsUnitPrice(int partsUnitPrice) {
        this.partsUnitPrice = partsUnitPrice;
    }

    public String getReplaceNumber() {
        return replaceNumber;
    }

    public void setReplaceNumber(String replaceNumber) {
        this.replaceNumber = replaceNumber;
    }

    public int getMaterialCost() {
        return materialCost;
    }

    public void setMaterialCost(int materialCost) {
        this.materialCost = materialCost;
    }

    public int getHourlyWage() {
        return hourlyWage;
    }

    public void setHourlyWage(int hourlyWage) {
        this.hourlyWage = hourlyWage;
    }

    public int getSingleTotal() {
        return singleTotal;
    }

    public void setSingleTotal(int singleTotal) {
        this.singleTotal = singleTotal;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    /**
     * Assigns all nine fields in declaration order. Several neighbouring parameters share the type
     * int or String, so swapped arguments still compile.
     */
    public PartsPublicityDetails(long id, String partsName, String partsNo, int partsUnitPrice, String replaceNumber, int materialCost, int hourlyWage, int singleTotal, String suggest) {
        this.id = id;
        this.partsName = partsName;
        this.partsNo = partsNo;
        this.partsUnitPrice = partsUnitPrice;
        this.replaceNumber = replaceNumber;
        this.materialCost = materialCost;
        this.hourlyWage = hourlyWage;
        this.singleTotal = singleTotal;
        this.suggest = suggest;
    }

    /**
     * The form the parser uses: it fills each field through setters afterwards, and any field left
     * unset stays 0 or null.
     */
    public PartsPublicityDetails() {
        super();
    }

}
