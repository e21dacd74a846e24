/*
 * Keeps a local SQLite cache of collection entries (table SACollection) and the image, voice and
 * video resources attached to them (table SAResource, linked by its collid column to a
 * collection's localid). One shared instance wraps a DatabaseHelper, and every public synchronized
 * method follows the same pattern: it opens the database from that helper, runs one insert,
 * update, delete or query, closes what it opened and returns a plain value, so calls from
 * different threads run one at a time on that instance. Rows are turned into FavEntry objects by
 * readCollection, and queryCollections also fills each entry's resource ids through
 * attachResources while its database handle is still open. The counting and listing queries leave
 * out rows with state 3, so those rows stay stored but drop out of the results.
 */
package com.cyvomex.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.GpsEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionStore {
    /**
     * The one helper every method asks for a database handle; it is created once with the
     * instance, so all calls share it.
     */
    private DatabaseHelper dbHelper;
    /**
     * Holds the single instance handed out by getInstance; once created it is kept in this static
     * field and reused.
     */
    private static CollectionStore instance;

    private CollectionStore(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so only the
     * Context passed on the first call reaches the DatabaseHelper; later Context arguments are
     * ignored.
     */
    public static CollectionStore getInstance(Context context) {
        if (instance == null) {
            instance = new CollectionStore(context);
        }
        return instance;
    }

    /**
     * Fills an entry's resource fields from the SAResource rows whose collid equals its localId.
     * Image rows (restype 0) are joined into a comma list in cursor order, while voice (1) and
     * video (2) rows each overwrite a single id, so with several of one kind the last row read
     * wins. Example: rows (restype 0, localid 5), (0, 8), (1, 9) give imageIds "5,8" and voiceId
     * 9. The caller owns db and must keep it open; this method closes only its own cursor.
     */
    private void attachResources(SQLiteDatabase db, FavEntry entry) {
        Cursor cursor = db.rawQuery("select * from SAResource where collid =?", new String[] { ""
                + entry.getLocalId() });
        int number = cursor.getCount();
        // With no rows, imageIds is left untouched on the entry rather than set to an empty
        // string.
        if (number > 0) {
            cursor.moveToFirst();
            String imageIds = "";
            for (int i = 0; i < number; i++) {
                int restype = cursor.getInt(cursor.getColumnIndex("restype"));
                switch (restype) {
                case 0:
                    // A comma goes in only before the second and later ids, so the list never
                    // starts with a separator.
                    if (!"".equals(imageIds)) {
                        imageIds += ",";
                    }
                    imageIds += cursor.getLong(cursor.getColumnIndex("localid"));
                    break;
                case 1:
                    entry.setVoiceId(cursor.getLong(cursor.getColumnIndex("localid")));
                    break;
                case 2:
                    entry.setVideoId(cursor.getLong(cursor.getColumnIndex("localid")));
                    break;
                default:
                    break;
                }
                cursor.moveToNext();
            }
            entry.setImageIds(imageIds);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Counts the collection rows whose state is not 3 by fetching them and reading the cursor's
     * row count; returns 0 when none match.
     */
    public synchronized int countCollections() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from SACollection where state <> ?",
                new String[] { String.valueOf(3) });
        if (cursor.getCount() > 0) {
            int num = cursor.getCount();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return num;
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return 0;
        }
    }

    /**
     * Adds one resource row tied to a collection and returns its localid, or -1 when the insert
     * fails. netid is written only when positive, so a resource without a server id keeps the
     * column's default.
     */
    public synchronized long insertResource(long localCollId, String path, int restype, long netId,
            int datasize) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("collid", localCollId);
        cv.put("path", path);
        cv.put("restype", restype);
        cv.put("DataSize", datasize);
        if (netId > 0) {
            cv.put("netid", netId);
        }
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so any positive value
        // means the row was stored.
        long line = db.insert("SAResource", null, cv);
        // falls back to the collection id when the id query returns no row
        long localResourceId = localCollId;
        if (line > 0) {
            // The id is read back as the largest localid in the table and taken as the row just
            // added; the method is synchronized, so no other call on this instance inserts in
            // between.
            Cursor cursor = db.query("SAResource", new String[] { "MAX(localid)" }, null, null,
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                localResourceId = cursor.getLong(0);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        } else {
            if (db != null && db.isOpen()) {
                db.close();
            }
            // Failure is reported as -1 whatever localCollId was.
            localResourceId = -1;
        }
        return localResourceId;
    }

    /**
     * Writes a new SACollection row from the entry with the given state and returns the localid
     * read back as MAX(localid), or -1 if the insert fails. gps is stored as the JSON text from
     * JsonCodec.toLocationJson, and netid is written only when the entry's favId is positive.
     */
    public synchronized long insertCollection(FavEntry entry, int state) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("memo", entry.getMemo());
        cv.put("memotype", entry.getMemoType());
        cv.put("src", entry.getSrc());
        cv.put("url", entry.getUrl());
        cv.put("state", state);
        cv.put("gps", JsonCodec.toLocationJson(entry.getGps()));
        // candilocs is set only when the list converts to a JSON array, so otherwise the column
        // keeps its default; updateCollection writes an empty string in that case instead.
        if (JsonCodec.toJsonArray(entry.getCandiLocs()) != null) {
            cv.put("candilocs", JsonCodec.toJsonArray(entry.getCandiLocs()).toString());
        }
        cv.put("addtime", entry.getAddTime());
        cv.put("remduration", entry.getRemDuration());
        cv.put("remstate", entry.getRemState());
        cv.put("remtime", entry.getRemTime());
        cv.put("semaction", entry.getSemAction());
        cv.put("favtype", entry.getFavType());
        if (entry.getFavId() > 0) {
            cv.put("netid", entry.getFavId());
        }
        long line = db.insert("SACollection", null, cv);
        AppUtils.logDebug("insert line = " + line);
        long localCollId = -1;
        if (line > 0) {
            Cursor cursor = db.query("SACollection", new String[] { "MAX(localid)" }, null, null,
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                localCollId = cursor.getLong(0);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        return localCollId;
    }

    /**
     * Returns the localid of the first SAResource row whose path equals the argument, or -1 when
     * there is none. If several rows share a path, which one comes first depends on the query's
     * unspecified row order.
     */
    public synchronized long findResourceIdByPath(String path) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = db.query("SAResource", null, "path=?", new String[] { path }, null, null, null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            long id = cur.getLong(cur.getColumnIndex("localid"));
            AppUtils.logDebug("selectFromResource localid:" + id);
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return id;
        } else {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return -1;
        }
    }

    /**
     * Loads one collection by localid into a FavEntry, or returns null when no row has it.
     * Resource ids are not attached here, unlike in queryCollections.
     */
    public synchronized FavEntry findCollectionById(long localId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = db.query("SACollection", null, "localid=?",
                new String[] { localId + "" }, null, null, null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            FavEntry entry = readCollection(cur);
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return entry;
        } else {
            AppUtils.logDebug("no new data2");
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return null;
        }
    }

    /**
     * Looks up a collection by its state. Flag 0 picks the first
     * row whose state differs from it, and any other flag picks the first row whose state equals
     * it. Returns null when nothing matches or the query throws IllegalStateException.
     */
    public synchronized FavEntry findCollectionByState(long state, int flag) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = null;
        try {
            if (flag == 0) {
                cur = db.query("SACollection", null, "state<>?", new String[] { state + "" },
                        null, null, null);
            } else {
                cur = db.query("SACollection", null, "state=?", new String[] { state + "" },
                        null, null, null);
            }
            // When no row matches, control falls through to the shared close-and-return-null code
            // below.
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                FavEntry entry = readCollection(cur);
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
                return entry;
            }
        } catch (IllegalStateException e) {
            // Both handles are closed here, and the method then falls through to the same null
            // return as a miss.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Shared exit for a miss and for the exception path; the isClosed and isOpen checks keep
        // it from closing a handle twice.
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        return null;
    }

    /**
     * Maps the cursor's current row to a new FavEntry by column name, so the cursor must already
     * sit on a row that carries every SACollection column read here, as a select * does. It
     * neither moves nor closes the cursor; the caller keeps ownership. It does not read the
     * resource table.
     */
    public FavEntry readCollection(Cursor cursor) {
        FavEntry entry = new FavEntry();
        entry.setLocalId(cursor.getLong(cursor.getColumnIndex("localid")));
        entry.setFavId(cursor.getLong(cursor.getColumnIndex("netid")));
        entry.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
        entry.setMemoType(cursor.getLong(cursor.getColumnIndex("memotype")));
        entry.setSrc(cursor.getString(cursor.getColumnIndex("src")));
        entry.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        String jsonLocation = cursor.getString(cursor.getColumnIndex("gps"));
        GpsEntry gps = JsonCodec.parseLocation(jsonLocation);
        // When the stored gps text does not parse, the entry keeps whatever location its
        // constructor set.
        if (gps != null) {
            entry.setGps(gps);
        }

        String jsonCandiLocs = cursor.getString(cursor.getColumnIndex("candilocs"));
        entry.setCandiLocs(JsonCodec.parseStringList(jsonCandiLocs));

        entry.setAddTime(cursor.getLong(cursor.getColumnIndex("addtime")));
        entry.setFavType(cursor.getInt(cursor.getColumnIndex("favtype")));
        entry.setRemState(cursor.getInt(cursor.getColumnIndex("remstate")));
        entry.setRemTime(cursor.getLong(cursor.getColumnIndex("remtime")));
        entry.setRemDuration(cursor.getLong(cursor.getColumnIndex("remduration")));
        entry.setSemAction(cursor.getString(cursor.getColumnIndex("semaction")));
        entry.setState(cursor.getInt(cursor.getColumnIndex("state")));
        return entry;
    }

    /**
     * Returns collections of one favtype that are not in state 3, have remstate other than 1 and a
     * positive remtime, in the query's row order. Returns null, not an empty list, when none
     * match.
     */
    public synchronized List<FavEntry> listByFavType(int favType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select * from SACollection where state <> 3 and remstate <> 1 and remtime > 0 and favtype = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(favType) });
        if (cursor.getCount() > 0) {
            List<FavEntry> list = new ArrayList<FavEntry>();
            cursor.moveToFirst();
            do {
                FavEntry entry = readCollection(cursor);
                list.add(entry);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return list;
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return null;
        }
    }

    // flag: 1 = by type, 2 = memo search, 3 = by net ids, 4 = with url or resource type
    public synchronized List<FavEntry> queryCollections(long start, long limit, int favType,
            int flag, String text) {
        // Pages through SACollection rows not in state 3, choosing the query by flag and favType;
        // the limit ?,? pair is offset then count, so start 20 and limit 10 return the 21st to
        // 30th rows. favType 2 has no favtype filter in any branch. Each row becomes a FavEntry
        // with its resource ids attached, and the result is null when nothing matches.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        if (flag == 1) {
            if (favType == 1) {
                // With favType 1, an empty text pages by remtime, newest first; a non-empty text
                // is bound as a lower bound on remtime and returns every later row with no paging.
                // Example: text "5000" selects rows with remtime above 5000.
                if ("".equals(text)) {
                    cursor = db.rawQuery(
                            "select * from SACollection where state <> 3  and favtype = " + favType
                                    + " order by remtime desc limit ?,?",
                            new String[] { String.valueOf(start), String.valueOf(limit) });

                } else {
                    cursor = db.rawQuery(
                            "select * from SACollection where state <> 3  and favtype = "
                                    + favType
                                    + " and remtime > ? order by remtime desc",
                            new String[] { String.valueOf(text) });
                }
            } else if (favType == 0) {
                // favType is an int, so concatenating it into the SQL adds only digits and an
                // optional minus sign.
                cursor = db.rawQuery("select * from SACollection where state <> 3 and favtype = " + favType
                        + " order by addtime desc limit ?,?",
                        new String[] { String.valueOf(start), String.valueOf(limit) });
            } else if (favType == 2) {
                cursor = db.rawQuery("select * from SACollection where state <> 3 order by addtime desc limit ?,?",
                        new String[] { String.valueOf(start), String.valueOf(limit) });
            }
        } else if (flag == 2) {
            // The search text is wrapped in % on both sides, so "tea" matches any memo containing
            // tea; a % or _ inside the text keeps its LIKE wildcard meaning.
            if (favType == 2) {
                cursor = db.rawQuery("select * from SACollection where state <> 3 and memo like ?  order by addtime desc limit ?,?", new String[] {
                        "%" + text + "%", String.valueOf(start), String.valueOf(limit)
                });
            } else {
                cursor = db.rawQuery("select * from SACollection where state <> 3 and favtype = " + favType + " and memo like ?  order by addtime desc limit ?,?", new String[] {
                        "%" + text + "%", String.valueOf(start), String.valueOf(limit)
                });
            }
        } else if (flag == 3) {
            // Only comma-separated parts that parse as longs reach the in (...) list, so the netid
            // clause built by concatenation holds only numbers and commas.
            String netIds = toIdList(text);
            if (favType == 2) {
                cursor = db.rawQuery("select * from SACollection where state <> 3 and netid in ("+ netIds + ") order by addtime desc limit ?,?", new String[] {
                        String.valueOf(start), String.valueOf(limit)
                });
            } else {
                cursor = db.rawQuery("select * from SACollection where state <> 3 and favtype = " + favType + " and netid in ("+ netIds + ") order by addtime desc limit ?,?", new String[] {
                        String.valueOf(start), String.valueOf(limit)
                });
            }
        } else if (flag == 4) {
            if (favType == 2) {
                cursor = db.rawQuery("select * from SACollection where state <> 3  and url is not null  order by remtime desc limit ?,?",
                        new String[] { String.valueOf(start), String.valueOf(limit) });
            } else {
                // Here favType is bound as a resource type rather than a collection type,
                // selecting collections that own at least one SAResource row of that restype,
                // newest addtime first.
                cursor = db.rawQuery(
                        "select a.* from SACollection a where a.state <> 3 and a.localid in (select m.collid from SAResource m where m.restype = ?) order by a.addtime desc limit ?,?",
                        new String[] { String.valueOf(favType), String.valueOf(start),
                                String.valueOf(limit) });
            }
        }
        // Resources are attached while db is still open because attachResources runs its own query
        // on it; db is closed only after the loop.
        if (cursor.getCount() > 0) {
            List<FavEntry> list = new ArrayList<FavEntry>();
            cursor.moveToFirst();
            do {
                FavEntry entry = readCollection(cursor);
                attachResources(db, entry);
                list.add(entry);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return list;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        return null;
    }

    /**
     * Turns comma-separated text into a comma-separated list of longs, trimming spaces and
     * dropping empty or non-numeric parts. Example: " 12, x,,7 " becomes "12,7"; null, or text
     * with no numbers, gives an empty string.
     */
    private static String toIdList(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (String part : text.split(",")) {
                String id = part.trim();
                if (id.length() == 0) {
                    continue;
                }
                try {
                    // Long.parseLong accepts a leading minus sign, so a part such as "-4" passes
                    // through as -4.
                    long value = Long.parseLong(id);
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(value);
                } catch (NumberFormatException e) {
                    // not a numeric id
                }
            }
        }
        return sb.toString();
    }

    /**
     * Sets a collection's state and returns whether a row with that localid changed. semaction and
     * memo are written only when non-null and non-empty, so passing null or "" keeps their stored
     * values.
     */
    public synchronized boolean updateCollectionState(long localId, int state, String memo,
            String semAction) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        if (semAction != null && !"".equals(semAction)) {
            cv.put("semaction", semAction);
        }
        if (memo != null && !"".equals(memo)) {
            cv.put("memo", memo);
            // A new memo always resets memotype to 0 along with it.
            cv.put("memotype", 0);
        }
        int line = db.update("SACollection", cv, "localid=?", new String[] { localId + "" });
        if (db.isOpen()) {
            db.close();
        }

        if (line > 0) {
            return true;
        }
        return false;
    }

    /**
     * Updates a resource row and returns whether one changed. netid is written when zero or more,
     * so 0 can be stored and a negative value skips it; the md5 argument goes into the path column
     * unless it is the empty string, so a null md5 writes null there; DataSize changes only when
     * positive.
     */
    public synchronized boolean updateResource(long localResourceId, long netId,  String md5, int dataSize) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        if (netId >= 0) {
            cv.put("netid", netId);
        }
        if (!"".equals(md5)) {
            cv.put("path", md5);
        }
        if (dataSize > 0){
            cv.put( "DataSize", dataSize);
        }
        int line = db.update("SAResource", cv, "localid=?", new String[] { localResourceId + "" });
        if (db.isOpen()) {
            db.close();
        }
        if (line > 0) {
            AppUtils.logDebug("updataResource success");
            return true;
        }
        return false;
    }

    /**
     * Sets state to 1 and always writes netid and semaction, even when semAction is null or empty. memo
     * follows the same rule as in updateCollectionState.
     */
    public synchronized boolean markCollectionSynced(long localId, long netId, String semAction, String memo) {
        // Returns true only when a row with localId exists and was updated; an unknown localId
        // inserts nothing and gives false.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("netid", netId);
        cv.put("state", 1);
        cv.put("semaction", semAction);
        if (memo != null && !"".equals(memo)) {
            cv.put("memo", memo);
            cv.put("memotype", 0);
        }
        int line = db.update("SACollection", cv, "localid=?", new String[] { localId + "" });
        if (db.isOpen()) {
            db.close();
        }

        if (line > 0) {
            return true;
        }
        return false;
    }

    /**
     * Reports whether any collection row carries this netid: on a match it returns the netId
     * argument itself, not the row's localid, and otherwise -1.
     */
    public synchronized long findCollectionIdByNetId(long netId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = db.query("SACollection", null, "netid=?", new String[] { netId + "" }, null,
                null, null);
        if (cur.getCount() > 0) {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return netId;
        } else {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return -1;
    }

    /**
     * Lists a collection's resources as SyncRecord objects: flag 1 returns all of them, and any
     * other flag returns only rows whose netid is 0. Each record takes resId from netid and collId
     * from the argument; null is returned when no row matches.
     */
    public synchronized List<SyncRecord> listResources(long localCollId, int flag) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = null;
        if (flag == 1) {
            cur = db.query("SAResource", null, "collid=?", new String[] { localCollId + "" }, null,
                    null, null);
        } else {
            cur = db.query("SAResource", null, "collid =? and netid =? ", new String[] {
                    localCollId + "", "0" }, null, null, null);
        }
        if (cur.getCount() > 0) {
            List<SyncRecord> list = new ArrayList<SyncRecord>();
            cur.moveToFirst();
            do {
                SyncRecord record = new SyncRecord();
                long netId = cur.getLong(cur.getColumnIndex("netid"));
                String path = cur.getString(cur.getColumnIndex("path"));
                long localId = cur.getLong(cur.getColumnIndex("localid"));
                int restype = cur.getInt(cur.getColumnIndex("restype"));
                int datasize = cur.getInt(cur.getColumnIndex("DataSize"));
                record.setResId(netId);
                record.setCollId(localCollId);
                record.setPath(path);
                record.setLocalId(localId);
                record.setResType(restype);
                record.setDataSize(datasize);
                list.add(record);
            } while (cur.moveToNext());
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return list;
        } else {
            AppUtils.logDebug("no resource");
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return null;
        }
    }

    /**
     * Overwrites the editable columns of the row with the entry's localId and returns whether a
     * row changed. remstate is always reset to 0 here whatever the entry holds, while addtime and
     * netid keep their stored values.
     */
    public synchronized boolean updateCollection(FavEntry entry, int state) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("memo", entry.getMemo());
        cv.put("memotype", entry.getMemoType());
        cv.put("src", entry.getSrc());
        cv.put("url", entry.getUrl());
        cv.put("gps", JsonCodec.toLocationJson(entry.getGps()));
        cv.put("state", state);
        cv.put("remstate", 0);
        cv.put("favtype", entry.getFavType());
        cv.put("remtime", entry.getRemTime());
        cv.put("remduration", entry.getRemDuration());
        cv.put("semaction", entry.getSemAction());
        if (JsonCodec.toJsonArray(entry.getCandiLocs()) != null) {
            cv.put("candilocs", JsonCodec.toJsonArray(entry.getCandiLocs()).toString());
        } else {
            // Without a list, candilocs is cleared to an empty string rather than left as it was.
            cv.put("candilocs", "");
        }

        int line = db.update("SACollection", cv, "localid=?",
                new String[] { entry.getLocalId() + "" });
        AppUtils.logDebug("updataCache line = " + line);
        if (db.isOpen()) {
            db.close();
        }
        if (line > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the path stored for one resource localid, or an empty string when there is no such
     * row.
     */
    public synchronized String getResourcePath(long localId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = db.query("SAResource", null, "localid=?",
                new String[] { localId + "" }, null, null, null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            String path = cur.getString(cur.getColumnIndex("path"));
            AppUtils.logDebug("selectFromResource PATH:" + path);
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return path;
        } else {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            return "";
        }
    }

    /**
     * Sets only remstate for one collection; returns true when a row with that localid was
     * updated.
     */
    public synchronized boolean updateRemState(long localId, int remState) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("remstate", remState);
        int line = db.update("SACollection", cv, "localid=?", new String[] { localId + "" });
        AppUtils.logDebug("updataCollectionRemState LINE = " + line);
        if (db.isOpen()) {
            db.close();
        }
        if (line > 0) {
            return true;
        }
        return false;
    }

    /**
     * Removes the SACollection row only; SAResource rows whose collid points at it are not touched
     * here and stay until deleteResource removes them.
     */
    public synchronized boolean deleteCollection(long localId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int line = db.delete("SACollection", "localid=?", new String[] { localId + "" });
        if (db.isOpen()) {
            db.close();
        }

        if (line > 0) {
            return true;
        }
        return false;
    }

    /**
     * Deletes one resource row by localid and returns whether such a row existed.
     */
    public synchronized boolean deleteResource(long localId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int line = db.delete("SAResource", "localid=?", new String[] { localId + "" });
        if (db.isOpen()) {
            db.close();
        }
        if (line > 0) {
            return true;
        }
        return false;
    }

    /**
     * Counts reminder collections: favtype 1, not in state 3, remstate other than 1, and remtime
     * greater than nowTime. Each row is read into a FavEntry and the list size is returned, so the
     * count equals the cursor's row count; it is 0 when none match.
     */
    public synchronized int countReminders(long nowTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select * from SACollection where state <> 3 and remstate <> 1 and  favtype = 1 and remtime > ?";
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(nowTime) });
        if (cursor.getCount() > 0) {
            List<FavEntry> list = new ArrayList<FavEntry>();
            cursor.moveToFirst();
            do {
                FavEntry entry = readCollection(cursor);
                list.add(entry);
            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }

            return list.size();
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return 0;
    }
}
