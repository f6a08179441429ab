/*
 * Manages a greenDAO table of videos whose rows carry a sync state ("ADD", "DELETE" tombstone,
 * "STABLE", or null), with local writes incrementing SYNC_YV_VERSION in AppPrefs. Unlike the
 * playlist operator, delete always leaves a tombstone. The readers also serve history (rows with a
 * positive HistoryTime) and favorites (IsFavorite true). loadAll filters tombstones in SQL; the
 * other readers filter them in memory. All methods log and swallow exceptions, returning null or
 * an empty list where they return anything.
 */
package com.music.you.tube.greendao.operator;

import com.music.you.tube.greendao.GreenDaoManager;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.gen.YouTubeVideoDao;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class YoutubeVideoOperator {

	private static YoutubeVideoOperator mInstance;
	/**
	 * Fetched lazily from the GreenDaoManager session by getYoutubeVideoDao and reused afterwards.
	 */
	private YouTubeVideoDao youTubeVideoDao;

	private YoutubeVideoOperator() {

	}

	public static YoutubeVideoOperator getInstance() {
		if (mInstance == null) {
			mInstance = new YoutubeVideoOperator();
		}
		return mInstance;
	}

	public YouTubeVideoDao getYoutubeVideoDao() {
		if (youTubeVideoDao == null) {
			youTubeVideoDao = GreenDaoManager.getInstance().getSession()
					.getYouTubeVideoDao();
		}

		return youTubeVideoDao;
	}

	public void insert(YouTubeVideo newVideo) {
		try {
			
			// The state is set before the lookup, so both branches write "ADD". loadDBById
			// swallows its own errors and returns null, so a failed lookup falls through to
			// insert.
			newVideo.setSyncState("ADD");
			
			YouTubeVideo video = loadDBById(newVideo.getId());

			if (video != null) {
				getYoutubeVideoDao().update(newVideo);
			} else {
				getYoutubeVideoDao().insert(newVideo);
			}
			
			AppPrefs.incrementAndGetLong("SYNC_YV_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	public void insertStable(YouTubeVideo newVideo) {
		try {
			
			// Same upsert as insert, but tagged "STABLE" and with no version bump; loadSync skips
			// these rows.
			newVideo.setSyncState("STABLE");
			
			YouTubeVideo video = loadDBById(newVideo.getId());

			if (video != null) {
				getYoutubeVideoDao().update(newVideo);
			} else {
				getYoutubeVideoDao().insert(newVideo);
			}
			

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	public void update(YouTubeVideo newVideo) {
		try {
			newVideo.setSyncState("ADD");
			getYoutubeVideoDao().update(newVideo);
			
			AppPrefs.incrementAndGetLong("SYNC_YV_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}
	
	public void delete(YouTubeVideo video) {
		try {
			// Always tombstones, even rows whose state is null or "ADD", and the row stays in the
			// table until dbDelete removes it.
			video.setSyncState("DELETE");
			getYoutubeVideoDao().update(video);
			
			AppPrefs.incrementAndGetLong("SYNC_YV_VERSION");
			
		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}
	
	public void dbDelete(YouTubeVideo video) {
		try {
			// The "DELETE" tag only changes the in-memory object; the row itself is removed, so
			// loadSync will never see it.
			video.setSyncState("DELETE");
			getYoutubeVideoDao().delete(video);

			AppPrefs.incrementAndGetLong("SYNC_YV_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	public List<YouTubeVideo> loadAll() {
		try {

			QueryBuilder<YouTubeVideo> qBuilder = getYoutubeVideoDao()
					.queryBuilder();
			// The IS NULL branch is needed because in SQL a NULL state compared with <> 'DELETE'
			// is not true, so rows with no state would otherwise drop out.
			qBuilder.or(YouTubeVideoDao.Properties.SyncState.isNull(),
					YouTubeVideoDao.Properties.SyncState
							.notEq("DELETE"));

			List<YouTubeVideo> videoList = qBuilder.list();

			Logger.info("All YouTubeVideo:" + videoList.size());
			for (YouTubeVideo video : videoList) {
				Logger.info(video.toString());
			}

			return videoList;
		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return new ArrayList<YouTubeVideo>();
		}
	}

	public YouTubeVideo loadById(String id) {
		try {
			QueryBuilder<YouTubeVideo> qb = getYoutubeVideoDao().queryBuilder();
			qb.where(YouTubeVideoDao.Properties.Id.eq(id));
			YouTubeVideo video = qb.build().unique();

			// unique returns null when nothing matches; a tombstone is treated the same as a
			// missing row.
			if (video != null) {
				if (video.getSyncState() == null
						|| !video.getSyncState().equals("DELETE")) {
					return video;
				} 
			}
		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}

		return null;
	}

	/**
	 * Raw lookup that also returns tombstones; insert and insertStable use it to choose between
	 * update and insert.
	 */
	public YouTubeVideo loadDBById(String id) {
		try {
			QueryBuilder<YouTubeVideo> qb = getYoutubeVideoDao().queryBuilder();
			qb.where(YouTubeVideoDao.Properties.Id.eq(id));

			return qb.build().unique();
		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return null;
		}
	}
	
	

	public List<YouTubeVideo> getAllHistoryRecords() {
		List<YouTubeVideo> historyRecordList = null;
		try {
			QueryBuilder<YouTubeVideo> qb = getYoutubeVideoDao().queryBuilder();
			// A HistoryTime above 0 selects the rows kept as history; they come newest first,
			// capped at 100 rows. On failure an empty list replaces the null.
			qb.where(YouTubeVideoDao.Properties.HistoryTime.gt(0L)).orderDesc(
					YouTubeVideoDao.Properties.HistoryTime);

			historyRecordList = qb.limit(100).list();
			if (historyRecordList != null) {
				Logger.info("HistoryList size:" + historyRecordList.size());
			}
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
			historyRecordList = new ArrayList<YouTubeVideo>();
		}

		return historyRecordList;
	}

	public List<YouTubeVideo> getAllFavorite() {
		List<YouTubeVideo> favoriteList = null;
		try {
			QueryBuilder<YouTubeVideo> qb = getYoutubeVideoDao().queryBuilder();
			qb.where(YouTubeVideoDao.Properties.IsFavorite.eq(true));
			qb.orderDesc(YouTubeVideoDao.Properties.HistoryTime);
			// OrderIndex only breaks ties between rows with equal HistoryTime.
			qb.orderAsc(YouTubeVideoDao.Properties.OrderIndex);
			List<YouTubeVideo> videoList = qb.build().list();
			
			
			List<YouTubeVideo> returnVideoList = new ArrayList<YouTubeVideo>();
			Logger.info("DB favorite:");
			if (videoList != null) {
				Logger.info("favorite size:"+videoList.size());
				Logger.info(videoList.toString());
				
				for (YouTubeVideo video : videoList) {
					// Tombstones are dropped here, so a favorite that was deleted locally is not
					// returned.
					if (video.getSyncState() != null
							&& video.getSyncState().equals("DELETE")) {
					} else {
						returnVideoList.add(video);
					}
				}
			}

			return returnVideoList;

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}

		// Reached only after an exception, because the try block returns; favoriteList is still
		// null here, so an empty list is returned.
		if (favoriteList == null)
			favoriteList = new ArrayList<YouTubeVideo>();
		return favoriteList;
	}

	/**
	 * Not limited to favorites: returns every pending row (null, "ADD", "DELETE") ordered by
	 * HistoryTime.
	 */
	public List<YouTubeVideo> loadSync() {
		List<YouTubeVideo> favoriteList = null;
		try {
			QueryBuilder<YouTubeVideo> qb = getYoutubeVideoDao().queryBuilder();
			qb.orderDesc(YouTubeVideoDao.Properties.HistoryTime);

			List<YouTubeVideo> videoList = qb.list();
			List<YouTubeVideo> returnVideoList = new ArrayList<YouTubeVideo>();
			
			
			Logger.info("DB favorite:");
			if (videoList != null) {
				Logger.info("favorite size:"+videoList.size());
				Logger.info(videoList.toString());

				for (YouTubeVideo video : videoList) {
					// Example: rows with states [null, "ADD", "STABLE", "DELETE"] give null, "ADD"
					// and "DELETE"; "STABLE" rows are excluded.
					if (video.getSyncState() == null
							|| video.getSyncState().equals("ADD")
							|| video.getSyncState().equals("DELETE")) {

						returnVideoList.add(video);

					}
				}
			}

			return returnVideoList;

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}

		// Reached only on failure; the caller gets an empty list, never null.
		if (favoriteList == null)
			favoriteList = new ArrayList<YouTubeVideo>();
		return favoriteList;
	}

	/**
	 * insertOrReplaceInTx writes the whole batch in one transaction; an id already in the table,
	 * a tombstone too, is replaced by the given video.
	 */
	public void insertList(List<YouTubeVideo> videoList) {
		try {
			for (YouTubeVideo video : videoList) {
				video.setSyncState("ADD");
			}

			getYoutubeVideoDao().insertOrReplaceInTx(videoList);

			// One bump covers the whole batch.
			AppPrefs.incrementAndGetLong("SYNC_YV_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	public boolean isFavorite(String id) {
		// Goes through loadById, so a missing row, a tombstone or a failed lookup all give false.
		YouTubeVideo video = loadById(id);
		if(video!=null){
			return video.getIsFavorite();
		}else {
			return false;
		}	
	}

	/**
	 * Marks every row but the tombstones "ADD" to force a full resend, without bumping the
	 * version.
	 */
	public void reSet() {
		try {

			List<YouTubeVideo> videoList = getYoutubeVideoDao().queryBuilder()
					.list();

			Logger.info("All YouTubeVideo:" + videoList.size());

			for (YouTubeVideo video : videoList) {
				if ("DELETE".equals(video.getSyncState())) continue;
				video.setSyncState("ADD");
				getYoutubeVideoDao().update(video);
			}

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return;
		}
	}

}
