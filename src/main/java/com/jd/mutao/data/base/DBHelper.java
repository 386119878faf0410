/*
 * Static query and write helpers over the greenDAO session returned by
 * DatabaseManager.getDaoSession, so DatabaseManager.create must have run first. Friend rows are
 * looked up by FriendPin, inserted or updated. UserInfo rows hold a head image URL per pin and are
 * written as an upsert. Lookups that match several rows return the first one in the list the query
 * yields.
 */
package com.jd.mutao.data.base;

import android.text.TextUtils;

import com.jd.mutao.database.data.Friend;
import com.jd.mutao.database.data.FriendDao;
import com.jd.mutao.database.data.UserInfo;
import com.jd.mutao.database.data.UserInfoDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * 数据库查询
 */
public class DBHelper {

	/**
	 * Returns the first Friend whose FriendPin equals pin. It returns null for a null or empty
	 * pin, or when nothing matches.
	 */
	public static Friend getUserImageUrlByPin(String pin) {
		if (!TextUtils.isEmpty(pin)) {
			FriendDao friendDao = DatabaseManager.getDaoSession()
					.getFriendDao();
			WhereCondition where = FriendDao.Properties.FriendPin.eq(pin);
			List<Friend> list = friendDao.queryBuilder().where(where).list();
			if (list.size() > 0) {
				return list.get(0);
			}
		}
		return null;
	}
	
    /**
     * 保存用户到数据库中
     * @param friend
     */
    public static void SaveUser(Friend friend){
        final FriendDao friendDao = DatabaseManager.getDaoSession().getFriendDao();
        // Plain insert; unlike SaveUserHeadImg, it does no lookup by pin first.
        friendDao.insert(friend);

    }
    
    /**
     * 更新一个user
     * @param friend
     */
    public static void UpDateUser(Friend friend){
        final FriendDao friendDao = DatabaseManager.getDaoSession().getFriendDao();
        // greenDAO updates by the entity's key, so the Friend must already be stored or loaded.
        friendDao.update(friend);
    }
    
    /**
     * Upsert: nothing happens unless both pin and URL are non-empty. An existing row found by
     * getUserInfo has its image replaced; otherwise a new UserInfo is inserted with both fields
     * set.
     */
    public static void SaveUserHeadImg(String Pin,String urlPath){
		if (!TextUtils.isEmpty(Pin)&&!TextUtils.isEmpty(urlPath)) {
			final UserInfoDao userInfoDao = DatabaseManager.getDaoSession().getUserInfoDao();
			UserInfo userInfo=getUserInfo(Pin);
			if (userInfo==null) {
				userInfo=new UserInfo();
				userInfo.setUserHeadImg(urlPath);
				userInfo.setUserPin(Pin);
				userInfoDao.insert(userInfo);
			}else {
				userInfo.setUserHeadImg(urlPath);
				userInfoDao.update(userInfo);
			}
		}
	}
    
    /**
     * Runs the same query as getUserInfo but returns only the URL. The result is null for an empty
     * pin, for no match, or when the stored image is null.
     */
    public static String getUserHeadImg(String Pin){
    	if (!TextUtils.isEmpty(Pin)) {
			final UserInfoDao userInfoDao = DatabaseManager.getDaoSession().getUserInfoDao();
			WhereCondition whereCondition=UserInfoDao.Properties.UserPin.eq(Pin);
			List<UserInfo> userInfos=userInfoDao.queryBuilder().where(whereCondition).list();
			if (userInfos.size()>0) {
				UserInfo userInfo=userInfos.get(0);
				return userInfo.getUserHeadImg();
			}
		}
		return null;
    }

	/**
	 * Lets SaveUserHeadImg choose between insert and update; it returns the first matching row or
	 * null.
	 */
	private static UserInfo getUserInfo(String Pin){
		if (!TextUtils.isEmpty(Pin)) {
			final UserInfoDao userInfoDao = DatabaseManager.getDaoSession().getUserInfoDao();
			WhereCondition whereCondition=UserInfoDao.Properties.UserPin.eq(Pin);
			List<UserInfo> userInfos=userInfoDao.queryBuilder().where(whereCondition).list();
			if (userInfos.size()>0) {
				UserInfo userInfo=userInfos.get(0);
				return userInfo;
			}
		}
		return null;
	}

}
