/*
 * Keeps the news ids recorded for the current ConstantUtil.tel in news_list. insert adds a row
 * pairing ConstantUtil.tel with the entity's news id. query returns the rows for that tel and a
 * given id, so a non-empty list means the pair was stored. Both run under ConstantUtil._writeLock
 * and close the database afterwards.
 */
package com.dorvaza.helper96156business.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.other.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsDao {
	private AppDBHelper db;
	private Context context;

	public NewsDao(Context context) {
		this.context = context;
		db = AppDBHelper.getDbInstance(context);
	}
	
	//添加 
	public void insert(NewsEntity newsEntity) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getWritableDatabase();
			if (database != null) {
				String sql = "insert into news_list (tel,newsid)values(?,?)";
				// There is no duplicate check, so inserting the same id twice stores two rows and
				// query then returns two entries.
				database.execSQL(sql, new Object[]{ConstantUtil.tel, newsEntity.getNewsId()});
				database.close();
			}
		}
	}
	
	//按电话和newsid查询
	public List<NewsEntity> query(String newsId) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getReadableDatabase();
			// Stays null only when no database could be opened. Otherwise the list may be empty.
			List<NewsEntity> lists = null;
			if (database != null) {
				String sql = "select * from news_list where tel = ? and newsid = ?";
				Cursor cursor = database.rawQuery(sql, new String[]{ConstantUtil.tel,newsId});
				lists = getListByCursor(cursor);
				if (cursor != null)
					cursor.close();
				database.close();
			}
			return lists;
		}

	}
	
	//遍历查询
	public List<NewsEntity> getListByCursor(Cursor cursor) {
		synchronized (ConstantUtil._writeLock) {
			List<NewsEntity> lists = new ArrayList<NewsEntity>();
			while (cursor.moveToNext()) {
				// Only newsid is read back; the entities get no tel or row id.
				String newsId = cursor.getString(cursor.getColumnIndex("newsid"));
				NewsEntity newsEntity = new NewsEntity();
				newsEntity.setNewsId(newsId);
				lists.add(newsEntity);
			}
			return lists;
		}
	}
}
