/*
 * Opens and creates the SQLite database "dorrono.db" at schema version 16. On first creation it
 * builds eight table schemes, and on a version change it hands both version numbers to each of
 * those schemes. getHelper lazily creates one shared helper, guarded by a class lock, while the
 * public constructor can still create others.
 */
package com.dorrono.ecsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrono.ecsdk.database.schemes.ECDBAlertEvents;
import com.dorrono.ecsdk.database.schemes.ECDBEvents;
import com.dorrono.ecsdk.database.schemes.ECDBGPS;
import com.dorrono.ecsdk.database.schemes.ECDBLocation;
import com.dorrono.ecsdk.database.schemes.ECDBMedia;
import com.dorrono.ecsdk.database.schemes.ECDBMessageEvents;
import com.dorrono.ecsdk.database.schemes.ECDBReportEvents;
import com.dorrono.ecsdk.database.schemes.ECDBTable;
import com.dorrono.ecsdk.database.schemes.ECDBTriggerEvents;

import timber.log.Timber;

public class ECDatabaseHelper extends SQLiteOpenHelper {

	static final String dbName = "dorrono.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions the
	 * next time the database is opened.
	 */
	static final int dbVer = 16;

	private static ECDatabaseHelper instance;

	public ECDatabaseHelper(Context context) {
		super(context, dbName, null, dbVer);
	}

	/**
	 * Synchronized, so callers that arrive at the same time during first use share one helper;
	 * contexts passed on later calls are ignored.
	 */
	public static synchronized ECDatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new ECDatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public synchronized void close() {
		Timber.d("Closed Database helper");
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ECDBTable.onCreate(db, new ECDBGPS());
		ECDBTable.onCreate(db, new ECDBLocation());
		ECDBTable.onCreate(db, new ECDBMedia());
		ECDBTable.onCreate(db, new ECDBEvents());
		ECDBTable.onCreate(db, new ECDBMessageEvents());
		ECDBTable.onCreate(db, new ECDBAlertEvents());
		ECDBTable.onCreate(db, new ECDBReportEvents());
		ECDBTable.onCreate(db, new ECDBTriggerEvents());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		ECDBTable.onUpgrade(db, oldVer, newVer, new ECDBGPS());
		ECDBTable.onUpgrade(db, oldVer, newVer, new ECDBLocation());
		ECDBTable.onUpgrade(db, oldVer, newVer, new ECDBMedia());
		ECDBTable.onUpgrade(db, oldVer, newVer, new ECDBEvents());
		ECDBTable.onUpgrade(db, oldVer, newVer, new ECDBMessageEvents());
		ECDBTable.onUpgrade(db, oldVer, newVer, new ECDBAlertEvents());
		ECDBTable.onUpgrade(db, oldVer, newVer, new ECDBReportEvents());
		ECDBTable.onUpgrade(db, oldVer, newVer, new ECDBTriggerEvents());
	}
}
