/*
 * Plain holder for one organic item, with a fixed name, its PK, a treatment time, a report number,
 * optional coordinates, five level flags and an organic level; it has no logic beyond getters and
 * setters.
 */
package com.melrelia.android.activity;

import java.util.Date;

public class OrganicCS {
    /**
     * Set only by the constructor.
     */
    private final String name;
    private int organicPK;
    private Date treatmentTime;
    private int reportNo;
    /**
     * Boxed so that latitude and longitude can be null, which they are until they are set.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Five independent flags, each false by default; nothing in this class keeps only one of them
     * set.
     */
    private boolean level5Selected;
    private boolean level4Selected;
    private boolean level3Selected;
    private boolean level2Selected;
    private boolean level1Selected;
    private int organiclevel;

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getOrganicPK() {
        return organicPK;
    }

    public void setOrganicPK(int organicPK) {
        this.organicPK = organicPK;
    }

    public OrganicCS(String name, int organicPK) {
        this.name =  name;
        this.organicPK = organicPK;
    }

    public String getName() {
        return name;
    }

    public Date getTreatmentTime() {
        return treatmentTime;
    }
    public void setTreatmentTime(Date value) {
        treatmentTime = value;
    }
    public int getReportNo() {
        return reportNo;
    }
    public void setReportNo(int value) {
        reportNo = value;
    }
    public Double getLatitude() {
        return latitude;
    }
    public void setLatitude(Double value) {
        latitude = value;
    }
    public Double getLongitude() {
        return longitude;
    }
    public void setLongitude(Double value) {
        longitude = value;
    }

    public boolean islevel5Selected() {
        return level5Selected;
    }
    public void setlevel5Selected(boolean value) {
        this.level5Selected = value;
    }
    public boolean islevel4Selected() {
        return level4Selected;
    }
    public void setlevel4Selected(boolean value) {
        this.level4Selected = value;
    }
    public boolean islevel3Selected() {
        return level3Selected;
    }
    public void setlevel3Selected(boolean value) {
        this.level3Selected = value;
    }
    public boolean islevel2Selected() {
        return level2Selected;
    }
    public void setlevel2Selected(boolean value) {
        this.level2Selected = value;
    }
    public boolean islevel1Selected() {
        return level1Selected;
    }
    public void setlevel1Selected(boolean value) {
        this.level1Selected = value;
    }
}
