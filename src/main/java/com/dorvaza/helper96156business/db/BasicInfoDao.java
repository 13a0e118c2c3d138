/*
 * Reads and writes rows of basic_info, matched by tel. Each method takes ConstantUtil._writeLock,
 * opens the shared database from AppDBHelper, runs one statement and closes the database again.
 * That lock is the same one the other DAOs in this package use, so their calls are serialized.
 * query builds its result through getListByCursor, which takes the same lock again; this works
 * because Java monitors are reentrant.
 */
package com.dorvaza.helper96156business.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.other.bean.BasicInfoEntity;

public class BasicInfoDao {
	private AppDBHelper db;
	private Context context;

	public BasicInfoDao(Context context) {
		this.context = context;
		db = AppDBHelper.getDbInstance(context);
	}
	
	//添加 
	public void insert(BasicInfoEntity basicInfo) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getWritableDatabase();
			if (database != null) {
				// The id column is left out, so SQLite assigns it. The bound array must stay in
				// the same order as the column list, one value per placeholder.
				String sql = "insert into basic_info (tel,name,linkman,linkphone,servicephone,servicephone,address,state)" +
						"values(?,?,?,?,?,?,?,?)";
				database.execSQL(sql, new Object[]{basicInfo.getTel(), basicInfo.getName(),basicInfo.getLinkMan(),basicInfo.getLinkPhone(),basicInfo.getServicePhone(),basicInfo.getServicePhone(),basicInfo.getBussinessAdress(),basicInfo.getState()});
				// Closing here means the next call reopens the database through
				// getWritableDatabase or getReadableDatabase.
				database.close();
			}
		}
	}
	
	//按电话查询
	public BasicInfoEntity query(String tel) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getReadableDatabase();
			BasicInfoEntity basicInfo = null;
			if (database != null) {
				String sql = "select * from basic_info where tel = ?";
				Cursor cursor = database.rawQuery(sql, new String[]{tel});
				// Gives null when no row has this tel.
				basicInfo = getListByCursor(cursor);
				if (cursor != null)
					cursor.close();
				database.close();
			}
			return basicInfo;
		}

	}
	
	public void update(BasicInfoEntity basicInfo) { 
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getWritableDatabase();
			if (database != null) {
				// The row is matched by the entity's own tel, so this cannot change a row's tel.
				// Every row with that tel gets the same values, and if none matches nothing is
				// written and nothing is inserted.
				String sql = "update basic_info set tel=?, name=?,linkman=?,linkphone=?,servicephone=?,address=?,state=? where tel=?";
				database.execSQL(sql, new Object[]{basicInfo.getTel(), basicInfo.getName(),basicInfo.getLinkMan(),basicInfo.getLinkPhone(),basicInfo.getServicePhone(),basicInfo.getBussinessAdress(),basicInfo.getState(),basicInfo.getTel()});
				database.close();
			}
		}
	}
	
	public void updateState(String tel,int state) { 
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getWritableDatabase();
			if (database != null) {
				// Sets only state, on every row with this tel. With no matching row the call does
				// nothing and reports no error.
				String sql = "update basic_info set state=? where tel=?";
				database.execSQL(sql, new Object[]{state,tel});
				database.close();
			}
		}
	}
	
	//遍历查询
	public BasicInfoEntity getListByCursor(Cursor cursor) {
		// Walks every row but overwrites basicInfo each time, so it returns the last row of the
		// cursor, or null when the cursor is empty. For example, two rows with the same tel give
		// back the second one. The cursor is left past its end and is not closed here.
		synchronized (ConstantUtil._writeLock) {
			BasicInfoEntity basicInfo = null;
			while (cursor.moveToNext()) {
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String linkman = cursor.getString(cursor.getColumnIndex("linkman"));
				String linkphone = cursor.getString(cursor.getColumnIndex("linkphone"));
				String servicephone = cursor.getString(cursor.getColumnIndex("servicephone"));
				String address = cursor.getString(cursor.getColumnIndex("address"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				basicInfo = new BasicInfoEntity();
				basicInfo.setTel(tel);
				basicInfo.setName(name);
				basicInfo.setLinkMan(linkman);
				basicInfo.setLinkPhone(linkphone);
				basicInfo.setServicePhone(servicephone);
				basicInfo.setBussinessAdress(address);
				basicInfo.setState(state);
				basicInfo.setId(id);
			}
			return basicInfo;
		}
	}


}
