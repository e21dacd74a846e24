package com.cyvomex.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvomex.config.AppConfig;
import com.cyvomex.smartassist.R;

import java.io.File;

/**
 * Opens a per-user database file under the app files directory instead of the default database
 * location.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	private Context context;

	public DatabaseHelper(Context context) {
		this(context, "smartassistant.db", null, 1);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}
	
	/**
	 * Also sets AppConfig.currentUserPath from the "smartassist" preferences, or from the
	 * privateusername string when unset. Tables are created until the file's version is 1, which
	 * is set once all of them are made.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase(){
		SharedPreferences preferences = context.getSharedPreferences("smartassist", Context.MODE_PRIVATE);
		AppConfig.currentUserPath = preferences.getString("privateuserpath", context.getString(R.string.privateusername));
		String syncLocalPath = context.getFilesDir().toString()+"/"+AppConfig.currentUserPath;
		File file = new File(syncLocalPath);
		if(!file.exists()){
			file.mkdirs();
		}
		String fullPath = syncLocalPath+"/"+"smartassistant.db";
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fullPath,null);
		// A creation cut short (the file is there, a table or the index not) is finished on the next
		// open: each statement skips what is already made.
		if(db.getVersion() == 0){
			db.execSQL("CREATE TABLE IF NOT EXISTS "+"SACollection"+" "
					+ "(localid INTEGER PRIMARY KEY AUTOINCREMENT,memo TEXT,memotype INTEGER  DEFAULT 0,"
					+ "url TEXT,gps TEXT,src TEXT,netid INTEGER  DEFAULT 0,addtime INTEGER  DEFAULT 0,"
					+ "state INTEGER  DEFAULT 0,favtype INTEGER  DEFAULT 0,"
					+ "remtime INTEGER  DEFAULT 0,remduration INTEGER  DEFAULT 0,"
					+ "remstate INTEGER  DEFAULT 0,semaction TEXT,thumbnail TEXT,candilocs TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS "+"SAResource"+" "
					+ "(localid INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "netid INTEGER  DEFAULT 0,restype INTEGER DEFAULT 0,collid INTEGER DEFAULT 0,DataSize INTEGER DEFAULT 0,path TEXT )");
			db.execSQL("CREATE INDEX IF NOT EXISTS SAIndex_Resource_collid ON "+"SAResource"+" (collid)");
			db.setVersion(1);
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the tables in the per-user file through getWritableDatabase and closes that
		// handle.
		getWritableDatabase().close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
