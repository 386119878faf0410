/*
 * Fetches the area list from the test backend, stores it through AddressListUtil, loads it back,
 * and checks the provinces, the cities and the lookup by id. The save, load and read calls have to
 * run in that order, because getAddressLists and getAddressById read what LoadAddressFromDataBase
 * loaded.
 */
package com.jd.mutao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.jd.mutao.TestApp;
import com.jd.mutao.http.RequestType;
import com.jd.mutao.http.RequestUitl;
import com.jd.mutao.protocaldata.AddressListData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressListUtilTest {

	@Test
	public void areasFromTheBackendAreStoredAndReadBack() throws Exception {
		TestApp.start();
		TestApp.Answers answers = new TestApp.Answers();
		RequestUitl.getInstance().RequestAddressList();
		AddressListData data = answers.await(RequestType.REQUEST_GET_ADDRESS_LIST);
		assertEquals(0, data.getStatus().intValue());

		AddressListUtil util = AddressListUtil.getInstance();
		util.SaveListToDataBase(data.getData());
		// Loading returns true once the saved rows can be read back.
		assertTrue(util.LoadAddressFromDataBase());
		List<AddressListData.AddressList> provinces = util.getAddressLists();
		assertEquals(4, provinces.size());
		AddressListData.AddressList guangdong = provinces.get(2);
		assertEquals("广东", guangdong.getProvinceName());
		assertEquals(2, guangdong.getCityList().size());
		assertEquals(302, guangdong.getCityList().get(1).getCityId().intValue());
		// City id 302 resolves to province plus city name, a province id such as 4 resolves to the
		// province alone, and 0 resolves to "不限".
		assertEquals("广东深圳", util.getAddressById(302));
		assertEquals("四川", util.getAddressById(4));
		assertEquals("不限", util.getAddressById(0));
		assertTrue(answers.errors.isEmpty());
	}
}
