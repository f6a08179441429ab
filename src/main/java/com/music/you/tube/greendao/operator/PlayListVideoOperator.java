/*
 * Keeps the local table of playlist-to-video links and tags each row with a sync state: "ADD" for
 * local changes, "DELETE" for tombstones of removed links, and "STABLE" for rows written by
 * insertStable and updateDB. The local writes (insert, update, delete, deleteByPlaylistId) bump
 * the "SYNC_PV_VERSION" counter in AppPrefs, while the stable writes and reSet leave it alone.
 * Readers come in pairs: the plain ones hide tombstones, and the DB ones return every row. Every
 * data method catches and logs its own exceptions instead of throwing them.
 */
package com.music.you.tube.greendao.operator;

import com.music.you.tube.greendao.GreenDaoManager;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.gen.PlaylistVideoDao;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class PlayListVideoOperator {
	private static PlayListVideoOperator mInstance = null;
	/**
	 * Fetched from the GreenDaoManager session on first use by getPlaylistVideoDao and reused
	 * after that, so code should go through the getter.
	 */
	private PlaylistVideoDao playlistVideoDao;

	private PlayListVideoOperator() {
	}

	public static PlayListVideoOperator getInstance() {
		if (mInstance == null) {
			mInstance = new PlayListVideoOperator();
		}
		return mInstance;
	}

	/**
	 * Removes every row whose playlist id and video id both match, whatever its sync state, so a
	 * tombstone for the same pair goes too. It does not bump the counter. delete, update, updateDB
	 * and reSet call it to clear the pair before writing a fresh row.
	 */
	public void dbDelete(PlaylistVideo playlistVideo) {
		try {
			QueryBuilder<PlaylistVideo> builder = getPlaylistVideoDao()
					.queryBuilder();
			builder.where(
					PlaylistVideoDao.Properties.PlayListId
							.eq(playlistVideo.getPlayListId()),
					PlaylistVideoDao.Properties.VideoId.eq(playlistVideo
							.getVideoId()));
			DeleteQuery<PlaylistVideo> query = builder.buildDelete();
			query.executeDeleteWithoutDetachingEntities();
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}

	}

	/**
	 * Replaces all rows for the pair with one tombstone, which is the given entity reinserted as
	 * "DELETE". loadSync still returns that row, and the counter is bumped.
	 */
	public void delete(PlaylistVideo playlistVideo) {
		try {

			this.dbDelete(playlistVideo);
			playlistVideo.setSyncState("DELETE");
			getPlaylistVideoDao().insert(playlistVideo);
			AppPrefs.incrementAndGetLong("SYNC_PV_VERSION");
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	/**
	 * Removes all links of one playlist. For example, with rows A (null state), B ("ADD") and C
	 * ("STABLE"), A and B are deleted outright and C becomes a tombstone through delete.
	 */
	public void deleteByPlaylistId(String id) {
		try {
			QueryBuilder<PlaylistVideo> queryBuilder = getPlaylistVideoDao()
					.queryBuilder();
			queryBuilder.where(PlaylistVideoDao.Properties.PlayListId.eq(id));
			List<PlaylistVideo>list=queryBuilder.list();
			if (list != null && list.size() > 0) {
				
				for (PlaylistVideo playListVideo : list) {
					// entries never synced are removed outright, others are marked for deletion
					if (playListVideo.getSyncState() == null
							|| playListVideo.getSyncState().equals(
									"ADD")) {
						this.dbDelete(playListVideo);
					} else {
						playListVideo.setSyncState("DELETE");
						// delete sets "DELETE" again and bumps the counter itself, so the counter
						// rises once per tombstone here.
						getInstance().delete(playListVideo);
					}
				}
				// One more bump for the batch. A playlist with no rows leaves the counter
				// unchanged.
				AppPrefs.incrementAndGetLong("SYNC_PV_VERSION");
            }
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	public PlaylistVideoDao getPlaylistVideoDao() {
		if (playlistVideoDao == null) {
			playlistVideoDao = GreenDaoManager.getInstance().getSession()
					.getPlaylistVideoDao();
		}
		return playlistVideoDao;
	}

	/**
	 * The lookup includes tombstones, so re-adding a removed video takes the update branch. update
	 * writes by the primary key of the passed entity, not of the stored row.
	 */
	public void insert(PlaylistVideo playlistVideo) {
		try {
			PlaylistVideo stored = this.loadDBByPLaylistIdAndVideoId(
					playlistVideo.getPlayListId(), playlistVideo.getVideoId());
			if (stored == null) {

				playlistVideo.setSyncState("ADD");
				getPlaylistVideoDao().insert(playlistVideo);
			} else {
				playlistVideo.setSyncState("ADD");
				getPlaylistVideoDao().update(playlistVideo);
			}
			AppPrefs.incrementAndGetLong("SYNC_PV_VERSION");
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	/**
	 * Does the same insert-or-update as insert, but with "STABLE" and no counter bump, so these
	 * rows stay out of loadSync.
	 */
	public void insertStable(PlaylistVideo playlistVideo) {
		try {
			playlistVideo.setSyncState("STABLE");
			PlaylistVideo stored = this.loadDBByPLaylistIdAndVideoId(
					playlistVideo.getPlayListId(), playlistVideo.getVideoId());
			if (stored == null) {
				getPlaylistVideoDao().insert(playlistVideo);
			} else {
				getPlaylistVideoDao().update(playlistVideo);
			}

		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	/**
	 * Loads the whole table and filters in Java. A null state counts as live, and only "DELETE"
	 * rows are dropped.
	 */
	public List<PlaylistVideo> loadAll() {
		List<PlaylistVideo> list = new ArrayList<>();
		try {
			List<PlaylistVideo> videoList = getPlaylistVideoDao()
					.queryBuilder().list();
			for (PlaylistVideo playlistVideo : videoList) {
				if (playlistVideo.getSyncState() == null
						|| !(playlistVideo.getSyncState()
								.equals("DELETE"))) {
					list.add(playlistVideo);
				}
			}
			Logger.info("All PlaylistVideo:" + list.size());
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
			list = new ArrayList<>();
		}
		return list;
	}

	public List<PlaylistVideo> loadAllDB() {
		List<PlaylistVideo> list = new ArrayList<>();
		try {
			List<PlaylistVideo> videoList = getPlaylistVideoDao()
					.queryBuilder().list();
			for (PlaylistVideo playlistVideo : videoList) {
				list.add(playlistVideo);
			}
			Logger.info("All PlaylistVideo:" + list.size());

		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
			list = new ArrayList<>();
		}
		return list;
	}

	/**
	 * Sorts newest UpdateTime first, and OrderIndex only orders rows that share an UpdateTime.
	 * Links whose video YoutubeVideoOperator.loadById cannot return are dropped, so the result can
	 * be shorter than the link count.
	 */
	public List<YouTubeVideo> loadByPLaylistId(String id) {

		List<YouTubeVideo> list = null;
		try {
			list = new ArrayList<>();
			QueryBuilder<PlaylistVideo> queryBuilder = getPlaylistVideoDao()
					.queryBuilder();
			queryBuilder.where(PlaylistVideoDao.Properties.PlayListId.eq(id));
			queryBuilder.orderDesc(PlaylistVideoDao.Properties.UpdateTime);
			queryBuilder.orderAsc(PlaylistVideoDao.Properties.OrderIndex);
			List<PlaylistVideo> videos = queryBuilder.list();
			Logger.info("DB PlaylistVideo:");
			if (videos != null) {
				Logger.info("PlaylistVideo size:" + videos.size());
				Logger.info(videos.toString());
				for (PlaylistVideo playlistVideo : videos) {
					if (playlistVideo.getSyncState() != null
							&& playlistVideo.getSyncState().equals(
									"DELETE")) {
						continue;
					}
					YouTubeVideo video = YoutubeVideoOperator.getInstance()
							.loadById(playlistVideo.getVideoId());
					if (video != null) {
						list.add(video);
					}
				}
			}
		} catch (Exception e) {
			list = new ArrayList<>();
			Logger.info(e.getMessage(), e);
		}
		return list;
	}

	public PlaylistVideo loadByPLaylistIdAndVideoId(String playlistId,
			String videoId) {

		PlaylistVideo result = null;
		try {
			QueryBuilder<PlaylistVideo> queryBuilder = getPlaylistVideoDao()
					.queryBuilder();
			// Under SQL comparison rules, a NULL SyncState does not satisfy the <> 'DELETE'
			// condition, so null-state rows are not found here, unlike in loadAll. The video id is
			// then matched in Java, and with duplicates the newest UpdateTime wins.
			queryBuilder.where(
					PlaylistVideoDao.Properties.PlayListId.eq(playlistId),
					PlaylistVideoDao.Properties.SyncState
							.notEq("DELETE"));
			queryBuilder.orderDesc(PlaylistVideoDao.Properties.UpdateTime);
			List<PlaylistVideo> videos = queryBuilder.list();
			for (PlaylistVideo playlistVideo : videos) {
				if (playlistVideo.getVideoId().equals(videoId)) {
					result = playlistVideo;
					break;
				}
			}
			if (result != null) {
				Logger.info("PlaylistVideo :" + result.toString());

			}
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Does the same lookup with no state filter, so it can return tombstones. insert and
	 * insertStable use it to choose between insert and update.
	 */
	public PlaylistVideo loadDBByPLaylistIdAndVideoId(String playlistId,
			String videoId) {

		PlaylistVideo result = null;
		try {
			QueryBuilder<PlaylistVideo> queryBuilder = getPlaylistVideoDao()
					.queryBuilder();
			queryBuilder.where(PlaylistVideoDao.Properties.PlayListId
					.eq(playlistId));
			queryBuilder.orderDesc(PlaylistVideoDao.Properties.UpdateTime);
			List<PlaylistVideo> videos = queryBuilder.list();
			for (PlaylistVideo playlistVideo : videos) {
				if (playlistVideo.getVideoId().equals(videoId)) {
					result = playlistVideo;
					break;
				}
			}
			if (result != null) {
				Logger.info("PlaylistVideo :" + result.toString());

			}
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns the rows still to sync, meaning a null, "ADD" or "DELETE" state. "STABLE" and any
	 * other value are left out.
	 */
	public List<PlaylistVideo> loadSync() {
		List<PlaylistVideo> list = new ArrayList<>();
		try {
			List<PlaylistVideo> videoList = getPlaylistVideoDao()
					.queryBuilder().list();
			Logger.info("All PlaylistVideo:" + videoList.size());

			for (PlaylistVideo playlistVideo : videoList) {
				if (playlistVideo.getSyncState() == null
						|| playlistVideo.getSyncState().equals(
								"DELETE")
						|| playlistVideo.getSyncState().equals(
								"ADD")) {
					list.add(playlistVideo);
				}
			}
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
			list = new ArrayList<>();
		}
		return list;
	}

	/**
	 * Walks every link, tombstones included, loads its video through loadDBById, and keeps each
	 * video once if the video's own state is null, "ADD" or "DELETE". Duplicate removal uses
	 * List.contains, so it depends on YouTubeVideo equality.
	 */
	public List<YouTubeVideo> loadSyncVideos() {

		List<YouTubeVideo> list = null;
		try {
			list = new ArrayList<>();
			QueryBuilder<PlaylistVideo> queryBuilder = getPlaylistVideoDao()
					.queryBuilder();
			List<PlaylistVideo> videos = queryBuilder.list();
			Logger.info("DB PlaylistVideo:");
			if (videos != null) {
				Logger.info("PlaylistVideo size:" + videos.size());
				Logger.info(videos.toString());
				for (PlaylistVideo playlistVideo : videos) {
					YouTubeVideo video = YoutubeVideoOperator.getInstance()
							.loadDBById(playlistVideo.getVideoId());
					if (video != null) {

						if (!list.contains(video)) {
							if (video.getSyncState() == null
									|| video.getSyncState().equals(
											"ADD")
									|| video.getSyncState().equals(
											"DELETE")) {
								list.add(video);
							}

						}
					}
				}
			}
		} catch (Exception e) {
			list = new ArrayList<>();
			Logger.info(e.getMessage(), e);
		}
		return list;

	}

	/**
	 * Turns each non-tombstone row back into "ADD" by deleting its pair and reinserting it,
	 * without a counter bump. Because dbDelete ignores state, a tombstone sharing the pair is
	 * removed from the table too, while its copy in the loaded list is skipped.
	 */
	public void reSet() {
		try {
			List<PlaylistVideo> list = getPlaylistVideoDao().loadAll();
			Logger.info("All PlaylistVideo:" + list.size());
			for (PlaylistVideo playlistVideo : list) {
				if ("DELETE".equals(playlistVideo.getSyncState())) continue;
				this.dbDelete(playlistVideo);
				playlistVideo.setSyncState("ADD");
				getPlaylistVideoDao().insert(playlistVideo);
			}
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}

	}

	/**
	 * Rewrites the pair as one "ADD" row and bumps the counter. dbDelete drops any tombstone for
	 * the pair first.
	 */
	public void update(PlaylistVideo playlistVideo) {

		try {
			this.dbDelete(playlistVideo);
			playlistVideo.setSyncState("ADD");
			getPlaylistVideoDao().insert(playlistVideo);

			AppPrefs.incrementAndGetLong("SYNC_PV_VERSION");
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

	/**
	 * Rewrites the pair as one "STABLE" row without a counter bump. After dbDelete, insertStable
	 * finds no stored row and takes its insert branch.
	 */
	public void updateDB(PlaylistVideo playlistVideo) {
		try {
			this.dbDelete(playlistVideo);
			this.insertStable(playlistVideo);
		} catch (Exception e) {
			Logger.info(e.getMessage(), e);
		}
	}

}
