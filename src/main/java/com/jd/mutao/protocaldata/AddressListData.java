/*
 * Holds a three-level address tree: a list of provinces, each with a list of cities, each with a
 * list of areas. Every level carries an Integer id and a name. The lists start empty, so walking
 * the tree does not hit null unless a setter is given null.
 */
package com.jd.mutao.protocaldata;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市列表（14）
 */
public class AddressListData extends ProtocalBodyBase {
	/**
	 * One province entry. Its cityList holds the next level down.
	 */
	public static class AddressList {
		public static class CityList {
			/**
			 * The lowest level of the tree, holding only an id and a name.
			 */
			public static class AreaList {
				private Integer areaId;
				private String areaName;

				public Integer getAreaId() {
					return areaId;
				}

				public void setAreaId(Integer areaId) {
					this.areaId = areaId;
				}

				public String getAreaName() {
					return areaName;
				}

				public void setAreaName(String areaName) {
					this.areaName = areaName;
				}
			}

			private Integer cityId;
			private String cityName;
			/**
			 * Starts as an empty list. setAreaList replaces the reference rather than copying into
			 * it.
			 */
			private List<AreaList> areaList = new ArrayList<AreaList>();

			public Integer getCityId() {
				return cityId;
			}

			public void setCityId(Integer cityId) {
				this.cityId = cityId;
			}

			public String getCityName() {
				return cityName;
			}

			public void setCityName(String cityName) {
				this.cityName = cityName;
			}

			public List<AreaList> getAreaList() {
				return areaList;
			}

			public void setAreaList(List<AreaList> areaList) {
				this.areaList = areaList;
			}
		}

		private Integer provinceId;
		private String provinceName;
		/**
		 * Starts empty. A province with no cities returns an empty list, not null.
		 */
		private List<CityList> cityList = new ArrayList<CityList>();

		public Integer getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(Integer provinceId) {
			this.provinceId = provinceId;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public List<CityList> getCityList() {
			return cityList;
		}

		public void setCityList(List<CityList> cityList) {
			this.cityList = cityList;
		}
	}

	/**
	 * Top-level list of provinces. It is empty until filled or replaced.
	 */
	private List<AddressList> data = new ArrayList<AddressList>();

	public List<AddressList> getData() {
		return data;
	}

	public void setData(List<AddressList> data) {
		this.data = data;
	}
}
