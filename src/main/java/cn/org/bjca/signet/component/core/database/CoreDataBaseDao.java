/*
 * Stores per-user records in the SQLite table "userinfos", one row per _MSSP_ID, through a
 * process-wide singleton. Column names come from callers but are checked against a whitelist
 * (allKeySet) before use. Values for keys in encKeySet are encrypted with CalculateUtil on write
 * and decrypted on read. Every public method gets the handle from getWritableDatabase and releases
 * it with closeDatabase in a finally block; a shared counter keeps one connection open across
 * nested calls. localHasRecord and getUserList parse the app policy JSON from ShareStoreUtil to
 * decide which certificate columns a user must have filled.
 */
package cn.org.bjca.signet.component.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CoreDataBaseDao {

    /**
     * Created lazily by getDaoInstance and kept for the life of the process.
     */
    private static CoreDataBaseDao dataBaseDao;
    private CoreDatabaseHelper databaseHelper;

    private static final String TABLE_NAME = "userinfos";



    /**
     * Shared handle, opened when mOpenCounter goes from 0 to 1 and closed when it falls back to 0.
     */
    private SQLiteDatabase database;
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Keys whose non-empty values are encrypted before storage and decrypted on read.
     */
    private Set<String> encKeySet;
    /**
     * Whitelist of column names that updateInfo and getInfo accept; any other key is ignored or
     * returns "".
     */
    private Set<String> allKeySet;
    private Set<String> allCertKeySet;
    /**
     * Context from the first getDaoInstance call, used for encryption, decryption and the policy
     * lookup in localHasRecord.
     */
    private Context context;

    private CoreDataBaseDao(Context context) {
        databaseHelper = CoreDatabaseHelper.getDatabaseHelper(context);
        this.context = context;
        initSets();
    }

    /**
     * Each set is built only when it is null or empty, so a repeat call leaves filled sets
     * unchanged.
     */
    private void initSets() {

        //如果需要加密存放的内容，每保存一个则需要在这里加上Key

        if (encKeySet == null || encKeySet.size() == 0)
        {

            encKeySet = new HashSet<String>();

            encKeySet.add("_RSA_SIGN_RANDOM");
            encKeySet.add("_RSA_AUTH_RANDOM");
            encKeySet.add("_SM2_SIGN_RANDOM");
            encKeySet.add("_SM2_AUTH_RANDOM");
            encKeySet.add("_RANDOM_PIN");
            encKeySet.add("_RSA_OFFLINE_SIGN_RANDOM");
            encKeySet.add("_RSA_OFFLINE_AUTH_RANDOM");
            encKeySet.add("_SM2_OFFLINE_SIGN_RANDOM");
            encKeySet.add("_SM2_OFFLINE_AUTH_RANDOM");
            encKeySet.add("_USER_NAME");
            encKeySet.add("_ID_CARD_NUM");
            encKeySet.add("_USER_PHONE");

        }



        //保存所有证书Key的set
        if (allCertKeySet == null || allCertKeySet.size() == 0)
        {
            allCertKeySet = new HashSet<String>();

            allCertKeySet.add("_RSA_SIGN_CERT");
            allCertKeySet.add("_RSA_AUTH_CERT");
            allCertKeySet.add("_SM2_SIGN_CERT");
            allCertKeySet.add("_SM2_AUTH_CERT");


        }



        //所有可以保存的key的set
        if (allKeySet == null || allKeySet.size() == 0)
        {
            allKeySet = new HashSet<String>();
            allKeySet.add("_MSSP_ID");
            allKeySet.add("_TOKEN");
            allKeySet.add("_RSA_SIGN_RANDOM");
            allKeySet.add("_RSA_AUTH_RANDOM");
            allKeySet.add("_SM2_SIGN_RANDOM");
            allKeySet.add("_SM2_AUTH_RANDOM");
            allKeySet.add("_RSA_OFFLINE_SIGN_RANDOM");
            allKeySet.add("_RSA_OFFLINE_AUTH_RANDOM");
            allKeySet.add("_SM2_OFFLINE_SIGN_RANDOM");
            allKeySet.add("_SM2_OFFLINE_AUTH_RANDOM");
            allKeySet.add("_RANDOM_PIN");
            allKeySet.add("_RSA_SIGN_CERT");
            allKeySet.add("_RSA_AUTH_CERT");
            allKeySet.add("_SM2_SIGN_CERT");
            allKeySet.add("_SM2_AUTH_CERT");
            allKeySet.add("_RSA_OFFLINE_SIGN_CERT");
            allKeySet.add("_RSA_OFFLINE_AUTH_CERT");
            allKeySet.add("_SM2_OFFLINE_SIGN_CERT");
            allKeySet.add("_SM2_OFFLINE_AUTH_CERT");

            allKeySet.add("_HANDWRITE_IMG");
            allKeySet.add("_USER_NAME");
            allKeySet.add("_ID_CARD_NUM");
            allKeySet.add("_USER_PHONE");
            allKeySet.add("_FINGER_IV");
            allKeySet.add("_FINGER_ENC_RESULT");
            allKeySet.add("_PRIVACY_READ_STATUS");

        }
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized CoreDataBaseDao getDaoInstance(Context context) {

        if (dataBaseDao == null) {
            dataBaseDao = new CoreDataBaseDao(context);
        }

        return dataBaseDao;
    }


    /**
     * Each call must be paired with closeDatabase. For example, getUserList raises the count to 1,
     * and each nested getInfo moves it to 2 and back to 1, so the outer cursor's connection stays
     * open.
     */
    public synchronized SQLiteDatabase getWritableDatabase()
    {

        if(mOpenCounter.incrementAndGet() == 1) {
            database = databaseHelper.getWritableDatabase();
        }

        return database;
    }

    public synchronized void closeDatabase() {

        // Closes the handle only when the last outstanding opener releases it.
        if(mOpenCounter.decrementAndGet() == 0) {
            database.close();
        }
    }


    /**
     * An empty id returns without opening the database; any SQL error is rethrown as
     * SignetApiException carrying the original message.
     */
    public synchronized void delete(String msspId)throws SignetApiException {

        if (StringUtil.isEmpty(msspId)) {
            return;
        }

        try {

            String sql = "DELETE FROM " + TABLE_NAME + " WHERE _MSSP_ID=?";

            getWritableDatabase().execSQL(sql, new Object[]{msspId});


        } catch (Exception e) {
            throw new SignetApiException(e.getMessage());
        }finally
        {
            closeDatabase();
        }



    }

    /**
     * Writes a row that holds only the id. It writes only when getInfo returns an empty token,
     * which happens both when no row exists and when the row's _TOKEN is empty.
     */
    public synchronized void insertMsspID(String msspId) throws SignetApiException {

        if (StringUtil.isEmpty(msspId)) {
            return;
        }

        // getInfo opens and closes the database on its own, before this method opens it.
        String info = getInfo(msspId, "_TOKEN");

        if (StringUtil.isEmpty(info)) {

            try {

                String sql = "REPLACE INTO " + TABLE_NAME + " ( _MSSP_ID) values(?)";

                getWritableDatabase().execSQL(sql, new Object[]{msspId});


            } catch (Exception e) {
                throw new SignetApiException(e.getMessage());
            }finally
            {
                closeDatabase();
            }


        }
    
    }


    /**
     * Keys outside allKeySet are dropped silently. If no row has this id, the UPDATE changes
     * nothing, so insertMsspID has to create the row first. Empty values are stored unencrypted.
     */
    public synchronized void updateInfo(String msspId, String key, String value) throws SignetApiException {

        if (!allKeySet.contains(key)) {

            return;
        }


        try {


            String storedValue = value;


            if (encKeySet.contains(key)) {


                // An empty value is not encrypted, so getInfo sees it as empty and skips
                // decryption.
                if (!StringUtil.isEmpty(value)) {

                    storedValue = CalculateUtil.signetEncrypt(context, value);


                }


            }


            // A column name cannot be a bound parameter, so it is concatenated here; the allKeySet
            // check above limits it to known names.
            String sql = "UPDATE " + TABLE_NAME + " SET " + key + " = ?  WHERE _MSSP_ID = ? ";

            String[] args = {storedValue, msspId};

            getWritableDatabase().execSQL(sql, args);


        } catch (Exception e) {
            throw new SignetApiException(e.getMessage());

        } finally {
            closeDatabase();
        }


    }


    /**
     * Returns "" for an empty id, empty key, unknown key or missing row; encrypted columns come
     * back decrypted, and a failed read or decryption is thrown.
     */
    public String getInfo(String msspId, String key) throws SignetApiException {


        if (StringUtil.isEmpty(msspId)) {
            return "";
        }


        if (StringUtil.isEmpty(key)) {

            return "";

        }


        if (!allKeySet.contains(key)) {

            return "";
        }


        // The query runs before the try block, so the finally below always finds an open cursor to
        // close.
        Cursor cursor = getWritableDatabase().query(TABLE_NAME, new String[]{key}, "_MSSP_ID =?", new String[]{msspId}, null, null, null);

        String result = "";


        try {

            try {

                // Together with the break, this loop works as an if: it reads only the first
                // matching row.
                while (cursor.moveToFirst()) {


                    result = cursor.getString(cursor.getColumnIndex(key));


                    if (encKeySet.contains(key)) {

                        if (!StringUtil.isEmpty(result)) {


                            // Decryption runs only for keys in encKeySet and only on non-empty
                            // text, so empty columns come back as "".
                            result = CalculateUtil.signetDecrypt(context, result);

                        }


                    }


                    break;


                }


            } catch (Exception e) {

                throw new SignetApiException(e.getMessage());


            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }


        return result;


    }


    /**
     * True only if, for the last row scanned, every certificate column required by the app policy
     * is non-empty for msspId.
     */
    public boolean localHasRecord(String msspId) {


        if (StringUtil.isEmpty(msspId)) {
            return false;
        } else {


            // Scans every row but checks msspId each time, so the result depends only on
            // whether the table has any row, not on which.
            Cursor cur = getWritableDatabase().query(TABLE_NAME, new String[]{"_MSSP_ID"}, null, null, null, null, null);

            boolean result = false;


            try {
                while (cur.moveToNext()) {


                    // The policy is parsed again for each row.
                    AppPolicy appPolicy = JsonUtil.json2Object(ShareStoreUtil.getInfo(context, "APP_POLICY"), AppPolicy.class);
                    List<CertPolicy> certPolicys = appPolicy.getCertPolicys();
                    Set<String> requiredCertKeys = new LinkedHashSet<String>();

                    // Maps each cert policy to one column. An algoPolicy containing "SM2" picks an
                    // SM2 column, and otherwise one containing "RSA" picks an RSA column. A
                    // signType equal to AUTH, ignoring case, picks the AUTH certificate and any
                    // other value picks SIGN. For example, "SM3withSM2" with "auth" gives
                    // _SM2_AUTH_CERT. Offline certificate columns are never required.
                    for (CertPolicy certPolicy : certPolicys) {

                        if (certPolicy.getAlgoPolicy().contains("SM2")) {

                            if (certPolicy.getSignType().equalsIgnoreCase(SignType.AUTH.toString())) {
                                requiredCertKeys.add("_SM2_AUTH_CERT");
                            } else {
                                requiredCertKeys.add("_SM2_SIGN_CERT");
                            }

                        } else if (certPolicy.getAlgoPolicy().contains("RSA")) {
                            if (certPolicy.getSignType().equalsIgnoreCase(SignType.AUTH.toString())) {
                                requiredCertKeys.add("_RSA_AUTH_CERT");
                            } else {
                                requiredCertKeys.add("_RSA_SIGN_CERT");
                            }
                        }


                    }


                    // With no required keys, for example a policy with an empty cert list, this
                    // stays true.
                    boolean hasAllCerts = true;

                    for (String certKey : requiredCertKeys) {

                        // A failed read is only printed, so that key counts as present and
                        // hasAllCerts is not cleared.
                        try {
                            if (StringUtil.isEmpty(getInfo(msspId, certKey))) {
                                hasAllCerts = false;
                                break;
                            }
                        } catch (SignetApiException e) {
                            e.printStackTrace();
                        }

                    }


                    result = hasAllCerts;


                }
            } finally {
                if (cur != null) {

                    cur.close();

                }


                closeDatabase();
            }

            return result;

        }


    }

    /**
     * Maps each id to its decrypted user name, but includes only users whose required certificate
     * columns are all non-empty. The policy comes from the context parameter, not the stored one.
     * Unlike localHasRecord, a getInfo failure here propagates to the caller.
     */
    public HashMap<String,String> getUserList(Context context) throws SignetApiException {

        //这个map的key表示msspID，value表示用户名


        HashMap<String,String> result = new HashMap<String,String>();


        Cursor cursor = getWritableDatabase().query(TABLE_NAME, new String[]{"_MSSP_ID"},  null, null, null, null, null);

        try {
            while (cursor.moveToNext()) {

               String value = cursor.getString(cursor.getColumnIndex("_MSSP_ID"));



                AppPolicy appPolicy = JsonUtil.json2Object(ShareStoreUtil.getInfo(context, "APP_POLICY"), AppPolicy.class);
                List<CertPolicy> certPolicys = appPolicy.getCertPolicys();
                // LinkedHashSet drops duplicates when two cert policies map to the same column,
                // while keeping their order.
                Set<String> requiredCertKeys = new LinkedHashSet<String>();

                for (CertPolicy certPolicy : certPolicys) {

                    if (certPolicy.getAlgoPolicy().contains("SM2")) {

                        if (certPolicy.getSignType().equalsIgnoreCase(SignType.AUTH.toString())) {
                            requiredCertKeys.add("_SM2_AUTH_CERT");
                        } else {
                            requiredCertKeys.add("_SM2_SIGN_CERT");
                        }

                    } else if (certPolicy.getAlgoPolicy().contains("RSA")) {
                        if (certPolicy.getSignType().equalsIgnoreCase(SignType.AUTH.toString())) {
                            requiredCertKeys.add("_RSA_AUTH_CERT");
                        } else {
                            requiredCertKeys.add("_RSA_SIGN_CERT");
                        }
                    }


                }


                boolean hasAllCerts = true;

                for (String certKey : requiredCertKeys) {

                   // Nested getInfo calls share the connection held open by the outer cursor,
                   // through the open counter.
                   if (StringUtil.isEmpty(getInfo(value, certKey))) {
                        hasAllCerts = false;
                        break;
                    }

                }

                // The stored name is decrypted by getInfo because _USER_NAME is in encKeySet; a
                // missing name is stored as "".
                if(hasAllCerts)
                {
                    //加入map
                    result.put(value,getInfo(value,"_USER_NAME"));

                }


            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return result;

    }


}
