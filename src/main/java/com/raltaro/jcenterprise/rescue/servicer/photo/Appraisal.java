/*
 * Serializable data holder for an appraisal record with id, sno, ct, vin and casename. It can be
 * filled through the five-argument constructor or through the no-argument constructor followed by
 * setters.
 */
package com.raltaro.jcenterprise.rescue.servicer.photo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or changing
 * fields breaks reading previously serialized instances.
 */
public class Appraisal implements Serializable{

    private long id;
    private String sno;
    private String ct;
    private String vin;
    private String casename;

    public Appraisal(long id, String sno, String ct, String vin, String casename) {
        this.id = id;
        this.sno = sno;
        this.ct = ct;
        this.vin = vin;
        this.casename = casename;
    }

    public String getCasename() {
        return casename;
    }

    public void setCasename(String casename) {
        this.casename = casename;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Leaves id at 0 and every string field null until the setters run.
     */
    public Appraisal() {
    }
}
