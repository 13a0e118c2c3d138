/*
 * Opens the SQLite file helper.db at schema version 3 through one shared helper instance and
 * defines its six tables. Every DAO in this package gets that instance from getDbInstance, so all
 * of them work on the same database. onCreate builds the tables on a fresh install. onUpgrade runs
 * when an existing file has an older version; it only creates tables and tries each one on its
 * own, so tables that already exist keep their rows.
 */
package com.dorvaza.helper96156business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDBHelper extends SQLiteOpenHelper {	

	/**
	 * The single shared instance. The first getDbInstance call creates it, and it is never
	 * replaced after that.
	 */
	private static AppDBHelper db;
	
	
	
	private AppDBHelper(Context context) {
		// Raising the version from 3 is what makes SQLiteOpenHelper call onUpgrade on devices with
		// an older file, so a new table has to be added to both onCreate and onUpgrade.
		super(context, "helper.db", null, 3);
	}
	
	/**
	 * Being synchronized stops two threads on the first call from building two helpers. The
	 * context from that first call is the one kept, and later context arguments are ignored.
	 */
	public static synchronized AppDBHelper getDbInstance(Context context) {
		if (db == null) {
			db = new AppDBHelper(context);
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table's integer primary key is filled in by SQLite when an insert leaves it out,
		// which every DAO insert here does. cx_add_project uses aid as that key and keeps id as an
		// ordinary text column.
		db.execSQL("create table news_list(id integer PRIMARY KEY,tel varchar(20),newsid varchar(50))");
		db.execSQL("create table notice_list(id integer PRIMARY KEY,tel varchar(20),noticeid varchar(50))");
		db.execSQL("create table conduct_info(id integer PRIMARY KEY,tel varchar(20),faceurl varchar(100),facedes text,nameplateurl vachar(100),nameplatedes text,lightboxurl varchar(100),lightboxdes text,commitmenturl varchar(100),commitmentdes text,state integer)");
		db.execSQL("create table basic_info(id integer PRIMARY KEY,tel varchar(20) ,name varchar(100),linkman varchar(50),linkphone varchar(30),servicephone varchar(30),address varchar(300),state integer)");
		db.execSQL("create table notice_del_list(id integer PRIMARY KEY,tel varchar(20),noticeid varchar(50))");
		db.execSQL("create table cx_add_project(aid integer PRIMARY KEY,id varchar(255),name varchar(255),content varchar(255),money varchar(255),endTime varchar(255),isExtra varchar(255),payType varchar(255),extraMoney varchar(255),picUrl varchar(255),tel varchar(255),idCard varchar(255))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Creating a table that already exists throws. The empty catch swallows that, so the later
		// statements still run and the upgrade adds only the missing tables without touching
		// existing ones.
		try {
			db.execSQL("create table news_list(id integer PRIMARY KEY,tel varchar(20),newsid varchar(50))");
		} catch (Exception e) {}
		try {
			db.execSQL("create table notice_list(id integer PRIMARY KEY,tel varchar(20),noticeid varchar(50))");
		} catch (Exception e) {}
		try {
			db.execSQL("create table conduct_info(id integer PRIMARY KEY,tel varchar(20),faceurl varchar(100),facedes text,nameplateurl vachar(100),nameplatedes text,lightboxurl varchar(100),lightboxdes text,commitmenturl varchar(100),commitmentdes text,state integer)");
		} catch (Exception e) {}
		try {
			db.execSQL("create table basic_info(id integer PRIMARY KEY,tel varchar(20) ,name varchar(100),linkman varchar(50),linkphone varchar(30),servicephone varchar(30),address varchar(300),state integer)");
		} catch (Exception e) {}
		try {
			db.execSQL("create table notice_del_list(id integer PRIMARY KEY,tel varchar(20),noticeid varchar(50))");
		} catch (Exception e) {}
		try {
			db.execSQL("create table cx_add_project(aid integer PRIMARY KEY,id varchar(255),name varchar(255),content varchar(255),money varchar(255),endTime varchar(255),isExtra varchar(255),payType varchar(255),extraMoney varchar(255),picUrl varchar(255),tel varchar(255),idCard varchar(255))");
		} catch (Exception e) {}
	}

}
