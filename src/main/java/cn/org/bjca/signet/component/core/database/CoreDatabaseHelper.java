/*
 * Creates and opens the component's SQLite file. The one table is built on first open from a fixed
 * column list, and every column, the key included, is TEXT.
 */
package cn.org.bjca.signet.component.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The component's database: table userinfos, one row per _MSSP_ID, one column per stored key.
 */
public class CoreDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "signet_core.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file, and onCreate runs
     * only for a new file. Adding a name to COLUMNS therefore does not reach a database that
     * already exists.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String[] COLUMNS = {"_TOKEN",
            "_RSA_SIGN_RANDOM", "_RSA_AUTH_RANDOM", "_SM2_SIGN_RANDOM", "_SM2_AUTH_RANDOM",
            "_RSA_OFFLINE_SIGN_RANDOM", "_RSA_OFFLINE_AUTH_RANDOM", "_SM2_OFFLINE_SIGN_RANDOM", "_SM2_OFFLINE_AUTH_RANDOM",
            "_RANDOM_PIN",
            "_RSA_SIGN_CERT", "_RSA_AUTH_CERT", "_SM2_SIGN_CERT", "_SM2_AUTH_CERT",
            "_RSA_OFFLINE_SIGN_CERT", "_RSA_OFFLINE_AUTH_CERT", "_SM2_OFFLINE_SIGN_CERT", "_SM2_OFFLINE_AUTH_CERT",
            "_HANDWRITE_IMG", "_USER_NAME", "_ID_CARD_NUM", "_USER_PHONE",
            "_FINGER_IV", "_FINGER_ENC_RESULT", "_PRIVACY_READ_STATUS"};

    private CoreDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Each call builds a new helper on the application context, so holding it does not keep an
     * activity alive; all helpers open the same file by name.
     */
    public static CoreDatabaseHelper getDatabaseHelper(Context context) {
        return new CoreDatabaseHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The loop appends ", NAME TEXT" for each entry, in order. For a list of two names the
        // statement would be CREATE TABLE userinfos (_MSSP_ID TEXT PRIMARY KEY, _TOKEN TEXT,
        // _RSA_SIGN_RANDOM TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE userinfos (_MSSP_ID TEXT PRIMARY KEY");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
