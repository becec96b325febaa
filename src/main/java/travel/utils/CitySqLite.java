/*
 * Reads a code hierarchy from the SQLite file Data.db under SQLiteInputStream.DB_PATH. For a given
 * parent, it returns every child row of table sys_code as an insertion-ordered map from code_id to
 * its txt label. All four methods follow one pattern: call the helper's open and close, open the
 * file, query by parent_code_id, copy the rows, and log any exception. getCityMap starts at parent
 * 1 and the others take a parent id, so a key returned by one call can be passed as the id of the
 * next.
 */
package travel.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;

public class CitySqLite {
	private static LinkedHashMap<String, String> CityMap;
	private static LinkedHashMap<String, String> AreaMap;
    private static LinkedHashMap<String, String> StreetMap;
    private static LinkedHashMap<String, String> EndMap;

	public static LinkedHashMap<String, String> getCityMap(Context context) {
		// The helper is opened and closed first. The query below then runs on its own handle,
		// returned by openOrCreateDatabase, which creates an empty file if none exists; the query
		// then fails on the missing table.
		SQLiteInputStream dbHelper = new SQLiteInputStream(context);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		// 打开本地数据库
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				SQLiteInputStream.DB_PATH + "/Data.db", null);
		Cursor city_cursor = null;
		// A fresh map replaces the static field on each call, so a map handed out earlier is never
		// cleared or refilled by later calls.
		CityMap = new LinkedHashMap<String, String>();
		if (IsNull.getUnNullBody(database)) {
			try {
				// Top-level rows are those with parent_code_id 1, kept in the order the database
				// returns them. A repeated code_id overwrites the earlier label but keeps its
				// first position.
				city_cursor = database.rawQuery( "select * from sys_code where parent_code_id=1", null);
				while (city_cursor.moveToNext()) {
					String City_Vaule = city_cursor.getString(city_cursor.getColumnIndex("txt"));
					String City_CodeId = city_cursor.getString(city_cursor.getColumnIndex("code_id"));
					CityMap.put(City_CodeId, City_Vaule);
				}
			} catch (Exception e) {
				// Any error, such as a missing table or column, is only logged; the map keeps the
				// rows read so far, possibly none.
				LogUtil.LogE("@@city省", e.getMessage());
			} finally {
				// The cursor is still null when rawQuery throws, so this check guards the close.
				if (IsNull.getUnNullBody(city_cursor)) {
					city_cursor.close();
				}
			}
		}
		return CityMap;
	}

	public static LinkedHashMap<String, String> AreaData( Context context, String id) {
		SQLiteInputStream dbHelper = new SQLiteInputStream(context);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				SQLiteInputStream.DB_PATH + "/Data.db",null);
		Cursor area_cursor = null;
		AreaMap = new LinkedHashMap<String, String>();
		if (IsNull.getUnNullBody(database)) {
			try {
				// id is bound as a query argument rather than spliced into the SQL. String.valueOf
				// turns a null id into the text "null", which is then compared with
				// parent_code_id.
				area_cursor = database.rawQuery("select * from sys_code where parent_code_id=?", new String[]{String.valueOf(id)});
				while (area_cursor.moveToNext()) {
					String Area_Name = area_cursor.getString(area_cursor.getColumnIndex("txt"));
					String Area_CodeId = area_cursor.getString(area_cursor .getColumnIndex("code_id"));
					AreaMap.put(Area_CodeId, Area_Name);
				}
			} catch (Exception e) {
				LogUtil.LogE("@@EArea市", e.getMessage());
			} finally {
				if (IsNull.getUnNullBody(area_cursor)) {
					area_cursor.close();
				}
			}
		}
		return AreaMap;
	}

	public static LinkedHashMap<String, String> StreetData(Context context, String id) {
		SQLiteInputStream dbHelper = new SQLiteInputStream(context);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				SQLiteInputStream.DB_PATH + "/Data.db", null);
		Cursor street_cursor = null;
		StreetMap = new LinkedHashMap<String, String>();
		if (IsNull.getUnNullBody(database)) {
			try {
				// Same query as AreaData; only the id passed in changes the result.
				street_cursor = database.rawQuery("select * from sys_code where parent_code_id=?", new String[]{String.valueOf(id)});
				while(street_cursor.moveToNext()) {
					String Area_Name = street_cursor.getString(street_cursor.getColumnIndex("txt"));
					String Area_CodeId = street_cursor.getString(street_cursor.getColumnIndex("code_id"));
					StreetMap.put(Area_CodeId, Area_Name);
				}
			} catch (Exception e) {
				LogUtil.LogE("@@Street区域", e.getMessage());
			} finally {
				if (IsNull.getUnNullBody(street_cursor)) {
					street_cursor.close();
				}
			}
		}
		return StreetMap;
	}
    public static LinkedHashMap<String, String> getEndMap(Context context, String id) {
        SQLiteInputStream dbHelper = new SQLiteInputStream(context);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                SQLiteInputStream.DB_PATH + "/Data.db", null);
        Cursor end_cursor = null;
        EndMap = new LinkedHashMap<String, String>();
        if (IsNull.getUnNullBody(database)) {
            try {
                end_cursor = database.rawQuery("select * from sys_code where parent_code_id=?", new String[]{String.valueOf(id)});
                while(end_cursor.moveToNext()) {
                    String end_Name = end_cursor.getString(end_cursor.getColumnIndex("txt"));
                    String end_CodeId = end_cursor.getString(end_cursor.getColumnIndex("code_id"));
                    EndMap.put(end_CodeId, end_Name);
                }
            } catch (Exception e) {
                LogUtil.LogE("@@End街道", e.getMessage());
            } finally {
                if (IsNull.getUnNullBody(end_cursor)) {
                    end_cursor.close();
                }
            }
        }
        return EndMap;
    }

}
