/*
 * Holds eleven int settings as a Serializable bean; each is read and written through its own
 * getter and setter, and no value is range-checked or tied to another.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming a field changes it and makes older serialized copies fail to read.
 */
public class UserPrivacySetVO implements Serializable {

    /**
     * Every field starts at 0 until a setter or deserialization fills it, so 0 cannot be told
     * apart from a value that was never provided.
     */
    private int cert;
    private int createAchieve;
    private int createPhoto;
    private int createTrip;
    private int dynamic;
    private int footPrint;
    private int mileage;
    private int plan;
    private int ptGroup;
    private int sesame;
    private int wall;

    public int getCert() {
        return cert;
    }

    public void setCert(int cert) {
        this.cert = cert;
    }

    public int getCreateAchieve() {
        return createAchieve;
    }

    public void setCreateAchieve(int createAchieve) {
        this.createAchieve = createAchieve;
    }

    public int getCreatePhoto() {
        return createPhoto;
    }

    public void setCreatePhoto(int createPhoto) {
        this.createPhoto = createPhoto;
    }

    public int getCreateTrip() {
        return createTrip;
    }

    public void setCreateTrip(int createTrip) {
        this.createTrip = createTrip;
    }

    public int getDynamic() {
        return dynamic;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public int getFootPrint() {
        return footPrint;
    }

    public void setFootPrint(int footPrint) {
        this.footPrint = footPrint;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getPlan() {
        return plan;
    }

    public void setPlan(int plan) {
        this.plan = plan;
    }

    public int getPtGroup() {
        return ptGroup;
    }

    public void setPtGroup(int ptGroup) {
        this.ptGroup = ptGroup;
    }

    public int getSesame() {
        return sesame;
    }

    public void setSesame(int sesame) {
        this.sesame = sesame;
    }

    public int getWall() {
        return wall;
    }

    public void setWall(int wall) {
        this.wall = wall;
    }
}
