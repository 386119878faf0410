/*
 * Plain Province entity stored by ProvinceDao. The nullable id is filled with the row id after an
 * insert. ProvinceID is a primitive int, so it is never null and is 0 until set. This matches the
 * NOT NULL column it is saved in.
 */
package com.jd.mutao.database.data;

/**
 * Entity mapped to table PROVINCE.
 */
public class Province {

    private Long id;

    /**
     * Primitive int with a default of 0. A Province built without it stores 0 in PROVINCE_ID.
     */
    private int ProvinceID;

    private String ProvinceName;

    public Province() {
    }

    public Province(Long id) {
        this.id = id;
    }

    public Province(Long id, int ProvinceID, String ProvinceName) {
        this.id = id;
        this.ProvinceID = ProvinceID;
        this.ProvinceName = ProvinceName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int ProvinceID) {
        this.ProvinceID = ProvinceID;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String ProvinceName) {
        this.ProvinceName = ProvinceName;
    }
}
