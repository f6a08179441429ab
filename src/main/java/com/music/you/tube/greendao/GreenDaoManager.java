/*
 * Builds the single instance lazily on the first getInstance call, which is synchronized so
 * concurrent first callers still get one object. The constructor opens a writable database through
 * MySQLiteOpenHelper under DB_NAME, and every getSession call then returns the one DaoSession made
 * there.
 */
package com.music.you.tube.greendao;

import com.music.you.tube.YTApplication;
import com.music.you.tube.greendao.gen.DaoMaster;
import com.music.you.tube.greendao.gen.DaoSession;

/**
 * Opens the app database once and hands out the one DAO session the operators share.
 */
public class GreenDaoManager {
	private static final String DB_NAME = "youtube-music-db";
	private static GreenDaoManager mInstance = null;
	private DaoSession mDaoSession;

	private GreenDaoManager() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(YTApplication.getInstance(), DB_NAME, null);
		DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
		mDaoSession = daoMaster.newSession();
	}

	public static synchronized GreenDaoManager getInstance() {
		if (mInstance == null) {
			mInstance = new GreenDaoManager();
		}
		return mInstance;
	}

	public DaoSession getSession() {
		return mDaoSession;
	}
}
