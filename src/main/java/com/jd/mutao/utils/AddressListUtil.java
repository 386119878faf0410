/*
 * Keeps a province and city address list both in two DAO tables and in memory. SaveListToDataBase
 * flattens server-supplied provinces into Province rows and City rows, replaces the contents of
 * both tables, and keeps the given list as the in-memory copy. LoadAddressFromDataBase rebuilds
 * that copy from the tables, and getAddressById turns a city or province ID into display text.
 * getAddressLists returns whatever list the last save or successful load left in mAddressLists,
 * shared through the one instance handed out by getInstance.
 */
package com.jd.mutao.utils;

import com.jd.mutao.data.base.DatabaseManager;
import com.jd.mutao.database.data.City;
import com.jd.mutao.database.data.CityDao;
import com.jd.mutao.database.data.Province;
import com.jd.mutao.database.data.ProvinceDao;
import com.jd.mutao.protocaldata.AddressListData;

import java.util.ArrayList;
import java.util.List;

public class AddressListUtil {

    private  static AddressListUtil mInstance=null;

    /**
     * The instance is created on the first call and the same object is returned afterwards, so
     * mAddressLists is shared by every caller.
     */
    public static  AddressListUtil getInstance(){
        if(mInstance==null){
            mInstance=new AddressListUtil();
        }
        return mInstance;
    }

    private AddressListUtil(){

    }

    private boolean mAddressChanged =false;
    /**
     * 保存所有地址
     *
     * */
    public void SaveListToDataBase(List<AddressListData.AddressList> mResList) {

        ProvinceDao provinceDao = DatabaseManager.getDaoSession().getProvinceDao();
        CityDao cityDao = DatabaseManager.getDaoSession().getCityDao();
        List<Province> provinces = new ArrayList<Province>();
        List<City> cities = new ArrayList<City>();
        // Only the province and city levels are stored: each City row repeats its province's ID
        // and name so cities can be matched and labelled without a join, and the input's area
        // lists are not written.
        for (int i = 0; i < mResList.size(); i++) {
            Province province = new Province();
            province.setProvinceID(mResList.get(i).getProvinceId());
            province.setProvinceName(mResList.get(i).getProvinceName());
            provinces.add(province);
            List<AddressListData.AddressList.CityList> cityLists = mResList.get(i).getCityList();
            for (int j = 0; j < cityLists.size(); j++) {
                City city = new City();
                city.setCityID(cityLists.get(j).getCityId());
                city.setCityName(cityLists.get(j).getCityName());
                city.setProvinceID(mResList.get(i).getProvinceId());
                city.setProvinceName(mResList.get(i).getProvinceName());
                cities.add(city);
            }

        }
        // Both tables are emptied before the inserts, so the stored data is exactly the new list;
        // an empty mResList leaves both tables empty.
        provinceDao.deleteAll();
        cityDao.deleteAll();
        provinceDao.insertInTx(provinces);
        cityDao.insertInTx(cities);
        // The caller's list is kept by reference rather than copied, so later changes to it,
        // including the clear() in LoadAddressFromDataBase, affect both.
        mAddressLists = mResList;
    }

    /**
     * In-memory address tree returned by getAddressLists; it stays empty until a save or a
     * successful load fills it.
     */
    List<AddressListData.AddressList> mAddressLists = new ArrayList<AddressListData.AddressList>();

    public List<AddressListData.AddressList> getAddressLists() {
        return mAddressLists;
    }

    public boolean LoadAddressFromDataBase() {

        ProvinceDao provinceDao = DatabaseManager.getDaoSession().getProvinceDao();
        CityDao cityDao = DatabaseManager.getDaoSession().getCityDao();

        List<Province> provinces = provinceDao.queryBuilder().list();
        List<City> cities = cityDao.queryBuilder().list();
        // Both tables must hold rows; otherwise false is returned and mAddressLists keeps its
        // previous contents.
        if(provinces!=null && provinces.size() >0 && cities!=null && cities.size()>0){
            mAddressLists.clear();
            for (int i = 0; i < provinces.size(); i++) {
                AddressListData.AddressList addressList = new AddressListData.AddressList();
                List<AddressListData.AddressList.CityList> cityList = new ArrayList<AddressListData.AddressList.CityList>();
                Province province = provinces.get(i);
                addressList.setCityList(cityList);
                addressList.setProvinceId(province.getProvinceID());
                addressList.setProvinceName(province.getProvinceName());
                // Every city row is scanned for every province, so the cost is provinces × cities.
                // A city attaches to a province when their province IDs compare equal with ==, and
                // each rebuilt city gets an empty area list because areas are not stored.
                for (int j = 0; j < cities.size(); j++) {
                    City city = cities.get(j);
                    if (province.getProvinceID() == city.getProvinceID()) {
                        AddressListData.AddressList.CityList cList = new AddressListData.AddressList.CityList();
                        List<AddressListData.AddressList.CityList.AreaList> areaList = new ArrayList<AddressListData.AddressList.CityList.AreaList>();
                        cList.setAreaList(areaList);
                        cList.setCityId(city.getCityID());
                        cList.setCityName(city.getCityName());
                        cityList.add(cList);
                    }
                }
                mAddressLists.add(addressList);
            }
            return true;
        }else {
            return false;
        }


    }

    /**
     * 查询指定省份的所有市（未实现，始终返回true）
     * */
    public boolean LoadCityListFromDataBase(int provinceID){
        return true;
    }


    /**
     * 根据市或者省的ID查询地址信息，如果是市则返回的是：省 + 市名字
     * 如果是省则返回 省名字
     * 如果没有则返回空字符串，ID为0时返回：不限
     * */
    public String getAddressById(int id) {
        String address = "";

        CityDao cityDao = DatabaseManager.getDaoSession().getCityDao();
        List<City> cities = cityDao.queryBuilder().list();
        boolean isFindCity= false;
        String tmpProvince="";
        // Example: with a city row 深圳 under 广东, that city's ID gives "广东深圳", 广东's ID gives "广东",
        // and an ID found in neither gives "".
        if(id!=0) {
            for (int i = 0; i < cities.size(); i++) {
                City city = cities.get(i);
                if (city.getCityID() == id) {
                    isFindCity = true;
                    address = city.getProvinceName() +
                            city.getCityName();
                    break;
                }else if(city.getProvinceID()==id){
                    // Provinces are found only through the city table, so a province with no
                    // stored cities yields ""; a city match later in the scan still overrides a
                    // remembered province name.
                    tmpProvince=city.getProvinceName();
                }
            }
            if (!isFindCity) {
                address = tmpProvince;
            }
        }else{
            address="不限";
        }

        return address;
    }

    /**
     * 设置地址是否有变化。
     * */
    public void setAddressChanged(boolean changed){
        mAddressChanged = changed;
    }

}
