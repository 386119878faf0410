package com.jd.mutao.database.data;

/**
 * Entity mapped to table CITY.
 */
public class City {

    private Long id;

    private int CityID;

    private String CityName;

    private int ProvinceID;

    private String ProvinceName;

    public City() {
    }

    public City(Long id) {
        this.id = id;
    }

    public City(Long id, int CityID, String CityName, int ProvinceID, String ProvinceName) {
        this.id = id;
        this.CityID = CityID;
        this.CityName = CityName;
        this.ProvinceID = ProvinceID;
        this.ProvinceName = ProvinceName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int CityID) {
        this.CityID = CityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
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
