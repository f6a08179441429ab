/*
 * Wraps the search-history DAO from the shared GreenDaoManager session behind a lazily created
 * single instance, and absorbs database exceptions. Both readers return at most five entries,
 * ordered by Time with the newest first, and return an empty list when the query fails.
 */
package com.music.you.tube.greendao.operator;

import com.music.you.tube.greendao.GreenDaoManager;
import com.music.you.tube.greendao.entity.SearchHistory;
import com.music.you.tube.greendao.gen.SearchHistoryDao;
import com.music.you.tube.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SearchHistoryOperator {

	private static SearchHistoryOperator mInstance = null;
	private SearchHistoryDao searchHistoryDao;

	private SearchHistoryOperator() {

	}

	public static SearchHistoryOperator getInstance() {
		if (mInstance == null) {
			mInstance = new SearchHistoryOperator();
		}
		return mInstance;
	}

	public void delete(SearchHistory his) {
		try {
			getSearchHistoryDao().delete(his);
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	public SearchHistoryDao getSearchHistoryDao() {
		if (searchHistoryDao == null) {
			searchHistoryDao = GreenDaoManager.getInstance().getSession()
					.getSearchHistoryDao();
		}
		return searchHistoryDao;
	}

	public void insert(SearchHistory his) {
		try {
			getSearchHistoryDao().insert(his);
		} catch (Exception e) {

		}
	}

	public void insertList(List<SearchHistory> his) {
		try {
			// insertInTx writes the whole list in one transaction.
			getSearchHistoryDao().insertInTx(his);
		} catch (Exception e) {

			Logger.info(e.getMessage(), e);
		}
	}

	public List<SearchHistory> loadAll() {

		List<SearchHistory> searchHistorys = null;
		try {
			searchHistorys = getSearchHistoryDao().queryBuilder()
					.limit(5)
					.orderDesc(SearchHistoryDao.Properties.Time).list();

		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
			searchHistorys = new ArrayList<>();
		}
		return searchHistorys;
	}

	/**
	 * The input is wrapped in % on both sides for a substring match; for example "rock" matches
	 * "classic rock hits". A % or _ in the input also acts as a LIKE wildcard.
	 */
	public List<SearchHistory> loadLike(String like) {

		List<SearchHistory> searchHistorys = null;
		try {
			QueryBuilder<SearchHistory> queryBuilder=getSearchHistoryDao().queryBuilder();
			queryBuilder.where(SearchHistoryDao.Properties.SearchContent.like("%"+like+"%"));
			searchHistorys = queryBuilder.limit(5)
					.orderDesc(SearchHistoryDao.Properties.Time).list();
			Logger.error(searchHistorys.toString());
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
			searchHistorys = new ArrayList<>();
		}
		return searchHistorys;
	}

	public void update(SearchHistory his) {
		try {
			getSearchHistoryDao().update(his);
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

}
