/*
 * Methods come in pairs. One sends a named operation with its parameters through
 * CommonService.postData and returns the result string. The other parses such a string with Gson
 * into a list of the matching model type. The city and area requests take a province and a city
 * string, while the organ and dept requests take a code.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.model.Area;
import com.quarolio.driverpartner.model.City;
import com.quarolio.driverpartner.model.Dept;
import com.quarolio.driverpartner.model.Organ;
import com.quarolio.driverpartner.model.Province;
import com.quarolio.driverpartner.service.CommonService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProvinceCityAreaUtil {
	/**
	 * 获取省份
	 * 
	 * @return
	 */
	public String getList_ProvincesJson() {
		// Sends an empty parameter map, because this operation takes no inputs.
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		return CommonService.postData(parameters, "GetListOfProvince",
				"GetListOfProvinceResult");
	}

	/**
	 * 将json字符串转换为List<Province>
	 * @param json_commonDagta_RntData
	 * @return
	 */
	public List<Province> getList_Provinces(String json_commonDagta_RntData) {
		// The list starts empty, so a string Gson cannot parse leaves this empty list to be
		// returned instead of an exception reaching the caller; the catch only logs the stack
		// trace.
		List<Province> lstProvinces = new ArrayList<Province>();
		Gson gson = new Gson();
		try {
			// The anonymous TypeToken subclass keeps the List<Province> element type at runtime,
			// which List.class alone would lose. This lets Gson build Province objects instead of
			// generic maps.
			lstProvinces = gson.fromJson(json_commonDagta_RntData,
					new TypeToken<List<Province>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstProvinces;
	}

	/**
	 * 获取城市
	 * @param province
	 * @return
	 */
	public String getList_CityJson(String province) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("province", province);
		return CommonService.postData(parameters, "GetListOfCity",
				"GetListOfCityResult");
	}

	/**
	 * 将json字符串转换为List<City>
	 * @param json_commonData_RntData
	 * @return
	 */
	public List<City> getList_Cities(String json_commonData_RntData) {
		List<City> lstCitys = new ArrayList<City>();
		Gson gson = new Gson();
		try {
			// Uses the same empty-list fallback and TypeToken pattern as getList_Provinces, here
			// for City.
			lstCitys = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<City>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstCitys;
	}

	/**
	 * 获取县
	 * @param city
	 * @return
	 */
	public String getList_AreaJson(String city) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("city", city);
		return CommonService.postData(parameters, "GetListOfArea",
				"GetListOfAreaResult");
	}

	/**
	 * 将json字符串转换为List<Area>
	 * @param json_commonData_RntData
	 * @return
	 */
	public List<Area> getList_Areas(String json_commonData_RntData) {
		List<Area> lstAreas = new ArrayList<Area>();
		Gson gson = new Gson();
		try {
			// Uses the same pattern for Area; a failed parse returns the empty list created above.
			lstAreas = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<Area>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstAreas;
	}

	/**
	 * 获取机构Json
	 * @param pcode
	 * @return
	 */
	public String getList_OrganJson(String pcode) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pcode", pcode);
		return CommonService.postData(parameters, "GetListOfOrgan",
				"GetListOfOrganResult");
	}

	/**
	 * 将json转换为List<Organ>
	 * @param json_commonData_RntData
	 * @return
	 */
	public List<Organ> getList_Organs(String json_commonData_RntData) {
		List<Organ> lstOrgan = new ArrayList<Organ>();
		Gson gson = new Gson();
		try {
			// Uses the same conversion for Organ, with the empty list as the fallback on a parse
			// error.
			lstOrgan = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<Organ>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstOrgan;
	}
	
	/**
	 * 获取服务站Json
	 * @param areacode
	 * @return
	 */
	public String getDeptListByArea(String areacode) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("areacode", areacode);
		return CommonService.postData(parameters, "GetDeptListByArea",
				"GetDeptListByAreaResult");
	}
	
	/**
	 * 将json转换为List<Dept>
	 * @param json_commonData_RntData
	 * @return
	 */
	public List<Dept> getList_Depts(String json_commonData_RntData) {
		List<Dept> lst = new ArrayList<Dept>();
		Gson gson = new Gson();
		try {
			// Parses a JSON array into Dept objects; if parsing fails, the empty list created
			// above is returned.
			lst = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<Dept>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}
}
