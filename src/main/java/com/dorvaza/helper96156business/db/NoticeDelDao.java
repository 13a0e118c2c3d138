/*
 * Keeps notice ids for the current ConstantUtil.tel in notice_del_list, a table separate from
 * notice_list, so an id can appear in one and not the other. insert adds a row for
 * ConstantUtil.tel and the entity's notice id. query returns the rows for that tel and a given id,
 * so a non-empty list means the pair is present. Both run under ConstantUtil._writeLock and close
 * the database afterwards.
 */
package com.dorvaza.helper96156business.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.other.bean.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

public class NoticeDelDao {
	private AppDBHelper db;
	private Context context;

	public NoticeDelDao(Context context) {
		this.context = context;
		db = AppDBHelper.getDbInstance(context);
	}
	
	//添加 
	public void insert(NoticeEntity noticeEntity) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getWritableDatabase();
			if (database != null) {
				String sql = "insert into notice_del_list (tel,noticeid)values(?,?)";
				// There is no duplicate check, so inserting the same id twice stores two rows and
				// query then returns two entries.
				database.execSQL(sql, new Object[]{ConstantUtil.tel, noticeEntity.getNoticeId()});
				database.close();
			}
		}
	}
	
	//按电话和noticeId查询
	public List<NoticeEntity> query(String noticeId) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getReadableDatabase();
			// Stays null only when no database could be opened. Otherwise the list may be empty.
			List<NoticeEntity> lists = null;
			if (database != null) {
				String sql = "select * from notice_del_list where tel = ? and noticeid = ?";
				Cursor cursor = database.rawQuery(sql, new String[]{ConstantUtil.tel,noticeId});
				lists = getListByCursor(cursor);
				if (cursor != null)
					cursor.close();
				database.close();
			}
			return lists;
		}

	}
	
	//遍历查询
	public List<NoticeEntity> getListByCursor(Cursor cursor) {
		synchronized (ConstantUtil._writeLock) {
			List<NoticeEntity> lists = new ArrayList<NoticeEntity>();
			while (cursor.moveToNext()) {
				// Only noticeid is read back; the entities get no tel or row id.
				String noticeId = cursor.getString(cursor.getColumnIndex("noticeid"));
				NoticeEntity noticeEntity = new NoticeEntity();
				noticeEntity.setNoticeId(noticeId);
				lists.add(noticeEntity);
			}
			return lists;
		}
	}
}
