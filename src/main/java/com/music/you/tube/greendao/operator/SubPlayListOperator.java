/*
 * Keeps the local table of subscribed playlists with the same sync-state scheme as the
 * playlist-video links: "ADD" for local changes, "DELETE" for tombstones and "STABLE" for rows
 * written by insertStable. Local writes bump "SYNC_PL_VERSION" in AppPrefs, while insertStable and
 * reSet do not. Rows are addressed by their Id key, so insert and insertStable look up the key to
 * choose between insert and update. Plain readers hide tombstones, and DB readers return every
 * row.
 */
package com.music.you.tube.greendao.operator;

import com.music.you.tube.greendao.GreenDaoManager;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.gen.SubPlaylistDao;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SubPlayListOperator {

	private static SubPlayListOperator mInstance = null;
	private SubPlaylistDao subPlaylistDao;

	private SubPlayListOperator() {

	}

	public static SubPlayListOperator getInstance() {
		if (mInstance == null) {
			mInstance = new SubPlayListOperator();
		}
		return mInstance;
	}

	/**
	 * Hard delete by key with a counter bump, leaving no tombstone.
	 */
	public void dbDelete(SubPlaylist subPlaylist) {

		try {
			getSubPlaylistDao().delete(subPlaylist);
			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	/**
	 * Decides on the stored row's state, not the passed object's. For example, a stored "STABLE"
	 * row is kept as a tombstone, while a stored "ADD" row is removed. If no row exists, local is
	 * null, so the NullPointerException is logged and nothing changes.
	 */
	public void delete(SubPlaylist subPlaylist) {
		try {
			SubPlaylist local = this.loadDBById(subPlaylist.getId());
			// entries never synced are removed outright, others are marked for deletion
			if (local.getSyncState() == null
					|| local.getSyncState().equals("ADD")) {
				getSubPlaylistDao().delete(subPlaylist);
			} else {
				subPlaylist.setSyncState("DELETE");
				// update writes all of the passed object's fields, so any other changes on it are
				// saved along with the tombstone state.
				getSubPlaylistDao().update(subPlaylist);
			}
			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");

		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	public SubPlaylistDao getSubPlaylistDao() {
		if (subPlaylistDao == null) {
			subPlaylistDao = GreenDaoManager.getInstance().getSession()
					.getSubPlaylistDao();
		}
		return subPlaylistDao;
	}

	public void insert(SubPlaylist playlist) {
		try {
			SubPlaylist stored = getSubPlaylistDao().load(playlist.getId());
			if (stored == null) {
				playlist.setSyncState("ADD");
				getSubPlaylistDao().insert(playlist);
			} else {
				playlist.setSyncState("ADD");
				getSubPlaylistDao().update(playlist);
			}
			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");
		} catch (Exception e) {

			Logger.info(e.getMessage(), e);
		}

	}

	/**
	 * Marks every entry "ADD" and writes them in one transaction, replacing rows with the same
	 * key. The counter is bumped once for the whole batch.
	 */
	public void insertList(List<SubPlaylist> playlists) {
		try {
			for (SubPlaylist playlist : playlists) {
				playlist.setSyncState("ADD");
			}
			getSubPlaylistDao().insertOrReplaceInTx(playlists);
			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	/**
	 * No counter bump, so these rows stay out of loadSync.
	 */
	public void insertStable(SubPlaylist playlist) {
		try {
			SubPlaylist stored = getSubPlaylistDao().load(playlist.getId());
			if (stored == null) {
				playlist.setSyncState("STABLE");
				getSubPlaylistDao().insert(playlist);
			} else {
				playlist.setSyncState("STABLE");
				getSubPlaylistDao().update(playlist);
			}
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	public List<SubPlaylist> loadAll() {

		List<SubPlaylist> list = new ArrayList<>();
		try {
			List<SubPlaylist> playlists = getSubPlaylistDao().queryBuilder()
					.list();
			Logger.info("All SubPlaylist:" + playlists.size());
			for (SubPlaylist subPlaylist : playlists) {
				Logger.info(subPlaylist.toString());
				if (subPlaylist.getSyncState() == null
						|| !(subPlaylist.getSyncState()
								.equals("DELETE"))) {
					list.add(subPlaylist);
				}

			}

		} catch (Exception e) {

			Logger.info(e.getMessage(), e);
			list = new ArrayList<>();
		}
		return list;
	}

	public List<SubPlaylist> loadAllDB() {

		List<SubPlaylist> list = new ArrayList<>();
		try {
			List<SubPlaylist> playlists = getSubPlaylistDao().queryBuilder()
					.list();
			Logger.info("All SubPlaylist:" + playlists.size());
			for (SubPlaylist subPlaylist : playlists) {
				Logger.info(subPlaylist.toString());
				list.add(subPlaylist);

			}

		} catch (Exception e) {

			Logger.info(e.getMessage(), e);
			list = new ArrayList<>();
		}
		return list;
	}

	/**
	 * unique() throws if more than one row matches, which ends in the catch and returns null. A
	 * tombstone also returns null.
	 */
	public SubPlaylist loadById(String id) {

		try {
			QueryBuilder<SubPlaylist> builder = getSubPlaylistDao()
					.queryBuilder();
			builder.where(SubPlaylistDao.Properties.Id.eq(id));
			SubPlaylist entity = builder.unique();
			if (entity != null) {
				if (entity.getSyncState() == null
						|| !entity.getSyncState().equals("DELETE")) {
					return entity;
				}
			}

		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Includes tombstones, which delete relies on to see the stored state.
	 */
	public SubPlaylist loadDBById(String id) {

		SubPlaylist entity = null;
		try {
			QueryBuilder<SubPlaylist> builder = getSubPlaylistDao()
					.queryBuilder();
			builder.where(SubPlaylistDao.Properties.Id.eq(id));

			entity = builder.unique();

		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
		return entity;
	}

	/**
	 * Keeps rows with a null, "ADD" or "DELETE" state and leaves "STABLE" ones out.
	 */
	public List<SubPlaylist> loadSync() {

		List<SubPlaylist> list = new ArrayList<>();
		try {
			List<SubPlaylist> playlists = getSubPlaylistDao().queryBuilder()
					.list();
			Logger.info("All YouTubeVideo:" + playlists.size());
			for (SubPlaylist subPlaylist : playlists) {
				if (subPlaylist.getSyncState() == null
						|| subPlaylist.getSyncState().equals(
								"DELETE")
						|| subPlaylist.getSyncState().equals(
								"ADD")) {
					list.add(subPlaylist);
				}

				Logger.info(subPlaylist.toString());
			}

		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
			list = new ArrayList<>();
		}
		return list;
	}

	/**
	 * Updates rows in place, unlike the playlist-video reSet, which deletes and reinserts them.
	 * Tombstones are skipped and the counter is untouched.
	 */
	public void reSet() {
		try {
			List<SubPlaylist> playlists = getSubPlaylistDao().queryBuilder()
					.list();
			Logger.info("All YouTubeVideo:" + playlists.size());
			for (SubPlaylist subPlaylist : playlists) {
				if ("DELETE".equals(subPlaylist.getSyncState())) continue;
				subPlaylist.setSyncState("ADD");
				getSubPlaylistDao().update(subPlaylist);
			}

		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}

	}

	/**
	 * Expects the row to exist, since update writes by key and does not insert a missing row.
	 */
	public void update(SubPlaylist playlist) {
		try {
			playlist.setSyncState("ADD");
			getSubPlaylistDao().update(playlist);
			AppPrefs.incrementAndGetLong("SYNC_PL_VERSION");
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

}
