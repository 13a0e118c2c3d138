/*
 * Stores rows of cx_add_project, each found by the combination of tel, idCard and id. query,
 * queryList and update add the current ConstantUtil.tel to their filters, so they only see rows
 * whose tel equals it. insert takes tel from the bean, and deleteByIdCard filters on idCard alone.
 * query reads one row through getBean and queryList reads all matches through getList. Every
 * method holds ConstantUtil._writeLock like the other DAOs and closes the database before
 * returning.
 */
package com.dorvaza.helper96156business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.ec_monitor.bean.CXProjectBean;

import java.util.ArrayList;
import java.util.List;

public class CXProjectDao {
	private AppDBHelper db;
	private Context context;

	public CXProjectDao(Context context) {
		this.context = context;
		db = AppDBHelper.getDbInstance(context);
	}
	
	//添加 
	public void insert(CXProjectBean bean) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getWritableDatabase();
			if (database != null) {
				String sql = "insert into cx_add_project (id,name,content,money,endTime,isExtra,payType,extraMoney,picUrl,tel,idCard)" +
						"values(?,?,?,?,?,?,?,?,?,?,?)";
				// tel comes from the bean, not from ConstantUtil.tel, so a row inserted with
				// another tel stays hidden from query, queryList and update until ConstantUtil.tel
				// matches it. aid is left out and assigned by SQLite.
				database.execSQL(sql, new Object[]{bean.getId(), bean.getName(),bean.getContent(),bean.getMoney(),bean.getEndTime(),bean.getIsExtra(),bean.getPayType(),bean.getExtraMoney(),bean.getPicUrl(),bean.getTel(),bean.getIdCard()});
				database.close();
			}
		}
	}
	
	//查询bean类
	public CXProjectBean query(String idCard,String id) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getReadableDatabase();
			CXProjectBean bean = null;
			if (database != null) {
				// tel, idCard and id must all match. When nothing matches, getBean returns null.
				String sql = "select * from cx_add_project where tel = ? and idCard = ? and id = ?";
				Cursor cursor = database.rawQuery(sql, new String[]{ConstantUtil.tel,idCard,id});
				bean = getBean(cursor);
				if (cursor != null)
					cursor.close();
				database.close();
			}
			return bean;
		}
	}
	
	//读取第一行
	public CXProjectBean getBean(Cursor cursor) {
		synchronized (ConstantUtil._writeLock) {
			CXProjectBean bean = null;
			// Uses if rather than while, so only the first matching row is read and any further
			// rows with the same tel, idCard and id are ignored. An empty cursor gives null.
			if (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String money = cursor.getString(cursor.getColumnIndex("money"));
				String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
				String isExtra = cursor.getString(cursor.getColumnIndex("isExtra"));
				String payType = cursor.getString(cursor.getColumnIndex("payType"));
				String extraMoney = cursor.getString(cursor.getColumnIndex("extraMoney"));
				String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String idCard = cursor.getString(cursor.getColumnIndex("idCard"));
				bean = new CXProjectBean();
				bean.setId(id);
				bean.setName(name);
				bean.setContent(content);
				bean.setMoney(money);
				bean.setEndTime(endTime);
				bean.setIsExtra(isExtra);
				bean.setPayType(payType);
				bean.setExtraMoney(extraMoney);
				bean.setPicUrl(picUrl);
				bean.setTel(tel);
				bean.setIdCard(idCard);
			}
			return bean;
		}
	}
	
	//按身份证查询list
	public List<CXProjectBean> queryList(String idCard) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getReadableDatabase();
			// Stays null only if no database could be opened. Otherwise getList returns a list,
			// which is empty when nothing matches.
			List<CXProjectBean> lists = null;
			if (database != null) {
				String sql = "select * from cx_add_project where tel = ? and idCard = ?";
				Cursor cursor = database.rawQuery(sql, new String[]{ConstantUtil.tel,idCard});
				lists = getList(cursor);
				if (cursor != null)
					cursor.close();
				database.close();
			}
			return lists;
		}

	}
	
	//遍历返回list
	public List<CXProjectBean> getList(Cursor cursor) {
		synchronized (ConstantUtil._writeLock) {
			// Unlike getBean, this turns every row into its own bean and keeps the cursor's order.
			List<CXProjectBean> lists = new ArrayList<CXProjectBean>();
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String money = cursor.getString(cursor.getColumnIndex("money"));
				String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
				String isExtra = cursor.getString(cursor.getColumnIndex("isExtra"));
				String payType = cursor.getString(cursor.getColumnIndex("payType"));
				String extraMoney = cursor.getString(cursor.getColumnIndex("extraMoney"));
				String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String idCard = cursor.getString(cursor.getColumnIndex("idCard"));
				CXProjectBean bean = new CXProjectBean();
				bean.setId(id);
				bean.setName(name);
				bean.setContent(content);
				bean.setMoney(money);
				bean.setEndTime(endTime);
				bean.setIsExtra(isExtra);
				bean.setPayType(payType);
				bean.setExtraMoney(extraMoney);
				bean.setPicUrl(picUrl);
				bean.setTel(tel);
				bean.setIdCard(idCard);
				lists.add(bean);
			}
			return lists;
		}
	}
	
	//按身份证和原id更新
	public void update(String idCard,String oldId,CXProjectBean bean) { 
		// oldId finds the row and bean.getId() becomes its new id, so the id can change. For
		// example, oldId "A" with bean id "B" leaves the row stored under "B". tel and idCard are
		// not written, so they keep their stored values.
		String id = bean.getId();
		String name = bean.getName();
		String content = bean.getContent();
		String money = bean.getMoney();
		String endTime = bean.getEndTime();
		String isExtra = bean.getIsExtra();
		String payType = bean.getPayType();
		String extraMoney = bean.getExtraMoney();
		String picUrl = bean.getPicUrl();
		
		// The ContentValues are built before taking the lock because they only read the bean.
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		values.put("content", content);
		values.put("money", money);
		values.put("endTime", endTime);
		values.put("picUrl", picUrl);
		values.put("isExtra", isExtra);
		// Only when isExtra is exactly "否" are payType and extraMoney cleared to empty strings,
		// whatever the bean holds. Any other value keeps the bean's values. A null isExtra makes
		// equals throw NullPointerException before the database is opened.
		if (isExtra.equals("否")) {
			values.put("payType", "");
			values.put("extraMoney", "");
		} else {
			values.put("payType", payType);
			values.put("extraMoney", extraMoney);
		}
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getWritableDatabase();
			if (database != null) {
				// The affected-row count returned by update is ignored, so a call that matches no
				// row ends silently.
				database.update("cx_add_project", values, "tel = ? and idCard = ? and id = ? ", new String[] { ConstantUtil.tel,idCard,oldId });
				database.close();
			}
		}
	}
	
	//按身份证删除项目
	public void deleteByIdCard(String idCard) {
		synchronized (ConstantUtil._writeLock) {
			SQLiteDatabase database = db.getWritableDatabase();
			if (database != null) {
				// Deletes matching rows for every tel, not just ConstantUtil.tel. String.valueOf
				// turns a null idCard into the text "null", which only matches rows storing that
				// literal.
				database.delete("cx_add_project", "idCard =?", new String[] { String.valueOf(idCard) });
				database.close();
			}
		}
	}
}
