/*
 * Keeps a local greenDAO table of playlists in step with a sync process by tagging each row with a
 * sync state: "ADD" for local changes, "DELETE" for tombstones, "STABLE" for rows written by
 * insertStable, or null. Writers set the state, and all of them except insertStable and reSet
 * increment the SYNC_PL_VERSION counter in AppPrefs. Readers come in pairs: loadAll and loadById
 * hide tombstones, while loadAllDB and loadDBById return raw rows. loadSync picks the rows with a
 * null, "ADD" or "DELETE" state. Every method catches and logs its own exceptions instead of
 * throwing.
 */
package com.music.you.tube.greendao.operator;

import com.music.you.tube.greendao.GreenDaoManager;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.gen.YouTubePlaylistDao;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class YoutubePlayListOperator {

	private static YoutubePlayListOperator mInstance;
	/**
	 * Fetched from the GreenDaoManager session on first use and reused afterwards; every method
	 * goes through getYouTubePlaylistDao, never this field directly.
	 */
	private YouTubePlaylistDao youTubePlaylistDao;

	private YoutubePlayListOperator() {

	}

	public static YoutubePlayListOperator getInstance() {
		if (mInstance == null) {
			mInstance = new YoutubePlayListOperator();
		}
		return mInstance;
	}

	public YouTubePlaylistDao getYouTubePlaylistDao() {
		if (youTubePlaylistDao == null) {
			youTubePlaylistDao = GreenDaoManager.getInstance().getSession()
					.getYouTubePlaylistDao();
		}

		return youTubePlaylistDao;
	}

	public void insert(YouTubePlaylist newPlaylist) {
		try {
			// load looks the row up by primary key, so the id alone decides between update and
			// insert; either way the row ends up tagged "ADD".
			YouTubePlaylist playlist = getYouTubePlaylistDao().load(
					newPlaylist.getId());

			if (playlist != null) {
				newPlaylist.setSyncState("ADD");
				getYouTubePlaylistDao().update(newPlaylist);
			} else {
				newPlaylist.setSyncState("ADD");
				getYouTubePlaylistDao().insert(newPlaylist);
			}

			// Bumped once per successful write; when a DAO call throws, control jumps to the catch
			// and the version stays unchanged.
			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	/**
	 * Same upsert as insert, but tagged "STABLE" and with no version bump, so loadSync will not
	 * return these rows.
	 */
	public void insertStable(YouTubePlaylist newPlaylist) {
		try {
			YouTubePlaylist playlist = getYouTubePlaylistDao().load(
					newPlaylist.getId());

			if (playlist != null) {
				newPlaylist.setSyncState("STABLE");
				getYouTubePlaylistDao().update(newPlaylist);
			} else {
				newPlaylist.setSyncState("STABLE");
				getYouTubePlaylistDao().insert(newPlaylist);
			}

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	public void update(YouTubePlaylist newPlaylist) {
		try {
			// Tags the row "ADD" and bumps the version without first checking that the id exists.
			newPlaylist.setSyncState("ADD");
			getYouTubePlaylistDao().update(newPlaylist);

			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	/**
	 * If the id has no row, local is null, the check throws, and the exception is logged with
	 * nothing deleted and no version bump.
	 */
	public void delete(YouTubePlaylist playlist) {
		try {
			YouTubePlaylist local = loadDBById(playlist.getId());
			// Rows never synced are removed outright; others are marked for deletion
			if (local.getSyncState() == null
					|| local.getSyncState().equals("ADD")) {
				getYouTubePlaylistDao().delete(playlist);

			} else {
				// A row with any other state, e.g. "STABLE", becomes a "DELETE" tombstone that
				// loadAll hides and loadSync still returns.
				playlist.setSyncState("DELETE");
				getYouTubePlaylistDao().update(playlist);

			}
			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	public void dbDelete(YouTubePlaylist playlist) {
		try {
			// Removes the row whatever its state, leaving no tombstone for loadSync, but still
			// bumps the version.
			getYouTubePlaylistDao().delete(playlist);
			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

	public List<YouTubePlaylist> loadAll() {
		try {
			List<YouTubePlaylist> playlists = getYouTubePlaylistDao()
					.queryBuilder().list();

			Logger.info("All YouTubeVideo:" + playlists.size());

			List<YouTubePlaylist> returnList = new ArrayList<YouTubePlaylist>();
			for (YouTubePlaylist playlist : playlists) {

				Logger.info(playlist.toString());
					// Filtering happens in memory. Example: states [null, "ADD", "STABLE",
					// "DELETE"] yield the first three rows.
					if(playlist.getSyncState()!=null&&
                            playlist.getSyncState().equals("DELETE")){

					} else {
						returnList.add(playlist);
					}
			}

			return returnList;
		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return new ArrayList<YouTubePlaylist>();
		}
	}

	/**
	 * Same query as loadAll but without the tombstone filter.
	 */
	public List<YouTubePlaylist> loadAllDB() {
		try {
			List<YouTubePlaylist> playlists = getYouTubePlaylistDao()
					.queryBuilder().list();

			Logger.info("All YouTubeVideo:" + playlists.size());

			List<YouTubePlaylist> returnList = new ArrayList<YouTubePlaylist>();
			for (YouTubePlaylist playlist : playlists) {

				Logger.info(playlist.toString());
				returnList.add(playlist);
			}

			return returnList;
		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return new ArrayList<YouTubePlaylist>();
		}
	}
	public YouTubePlaylist loadById(String id) {
		try {

			QueryBuilder<YouTubePlaylist> qBuilder = getYouTubePlaylistDao()
					.queryBuilder();
			qBuilder.where(YouTubePlaylistDao.Properties.Id.eq(id));

			// unique returns null when no row matches, so the next line throws and the catch
			// returns null; a tombstone also gives null.
			YouTubePlaylist playlist = qBuilder.unique();
			if (playlist.getSyncState() != null
					&& playlist.getSyncState().equals("DELETE")) {
				return null;
			}

			return playlist;
		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return null;
		}
	}

	public YouTubePlaylist loadDBById(String id) {
		try {

			QueryBuilder<YouTubePlaylist> qBuilder = getYouTubePlaylistDao()
					.queryBuilder();
			qBuilder.where(YouTubePlaylistDao.Properties.Id.eq(id));

			return qBuilder.unique();

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return null;
		}
	}

	public List<YouTubePlaylist> loadSync() {
		try {
			List<YouTubePlaylist> playlists = getYouTubePlaylistDao()
					.queryBuilder().list();
			Logger.info("All YouTubeVideo:" + playlists.size());

			List<YouTubePlaylist> returnList = new ArrayList<YouTubePlaylist>();
			for (YouTubePlaylist playlist : playlists) {
				// Example: states [null, "ADD", "STABLE", "DELETE"] give null, "ADD" and "DELETE";
				// only "STABLE" rows are left out.
				if (playlist.getSyncState() == null
						|| playlist.getSyncState().equals("DELETE")
						|| playlist.getSyncState().equals("ADD")) {
					returnList.add(playlist);
				}

				Logger.info(playlist.toString());
			}

			return returnList;
		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return new ArrayList<YouTubePlaylist>();
		}
	}

	/**
	 * Marks every row but the tombstones "ADD" so the next sync resends the whole table; the sync
	 * version is not bumped.
	 */
	public void reSet() {
		try {

			List<YouTubePlaylist> playlists = getYouTubePlaylistDao()
					.queryBuilder().list();

			Logger.info("All YouTubeVideo:" + playlists.size());

			for (YouTubePlaylist playlist : playlists) {
				if ("DELETE".equals(playlist.getSyncState())) continue;
				playlist.setSyncState("ADD");
				getYouTubePlaylistDao().update(playlist);
			}

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
			return;
		}
	}

	public void insertList(List<YouTubePlaylist> playlists) {
		try {
			for (YouTubePlaylist playlist : playlists) {
				playlist.setSyncState("ADD");
			}
			// Rows with the same key, tombstones included, are replaced inside one transaction;
			// the version goes up once per batch, not once per row.
			getYouTubePlaylistDao().insertOrReplaceInTx(playlists);

            AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");

		} catch (Exception ex) {
			Logger.info(ex.getMessage(), ex);
		}
	}

}
