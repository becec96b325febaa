package travel.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the bundled region/code database (asset "Data.db") into the app's databases folder.
 * Callers then open DB_PATH + "/Data.db" themselves.
 */
public class SQLiteInputStream {
    /**
     * 数据库文件名（同时也是 assets 里的文件名）
     */
    public static final String DB_NAME = "Data.db";
    /**
     * 数据库所在文件夹。Set from the context by the constructor.
     */
    public static String DB_PATH;

    private Context context;
    private SQLiteDatabase database;

    public SQLiteInputStream(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        DB_PATH = this.context.getDatabasePath(DB_NAME).getParent();
    }

    /**
     * Copies the asset to DB_PATH when it is not there yet (or is an empty file), then opens it
     * read-only. Returns null when it cannot be opened.
     */
    public SQLiteDatabase openDatabase() {
        File dir = new File(DB_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dbFile = new File(dir, DB_NAME);
        if (!dbFile.exists() || dbFile.length() == 0) {
            copyDatabase(dbFile);
        }
        try {
            database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            LogUtil.LogE("打开数据库失败", e.getMessage());
            database = null;
        }
        return database;
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * 从 assets 复制数据库。Written to a temporary file first, so a failed copy leaves no partial
     * Data.db behind.
     */
    private void copyDatabase(File dbFile) {
        File tmp = new File(dbFile.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(DB_NAME);
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
            out.close();
            out = null;
            if (dbFile.exists()) {
                dbFile.delete();
            }
            if (!tmp.renameTo(dbFile)) {
                LogUtil.LogE("复制数据库失败", "rename " + tmp.getPath());
            }
        } catch (IOException e) {
            LogUtil.LogE("复制数据库失败", e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.LogE("复制数据库失败", e.getMessage());
            }
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }
}
