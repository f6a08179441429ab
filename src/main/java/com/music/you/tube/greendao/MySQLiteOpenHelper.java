/*
 * Supplies the greenDAO open helper for the app database and replaces its upgrade step with a
 * migration of the entity tables to the new schema through the MigrationHelper library.
 */
package com.music.you.tube.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.music.you.tube.greendao.gen.DaoMaster;
import com.music.you.tube.greendao.gen.PlaylistVideoDao;
import com.music.you.tube.greendao.gen.SearchHistoryDao;
import com.music.you.tube.greendao.gen.SubPlaylistDao;
import com.music.you.tube.greendao.gen.YouTubePlaylistDao;
import com.music.you.tube.greendao.gen.YouTubeVideoDao;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version numbers are never consulted, so every upgrade runs this same migration over
        // these five DAO tables, and a DAO left out of this list is not passed to it.
        MigrationHelper.migrate(db, YouTubeVideoDao.class, PlaylistVideoDao.class,
                YouTubePlaylistDao.class, SearchHistoryDao.class, SubPlaylistDao.class);
    }
}
