package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.OfflineSignResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The maps in which the runnables and the activity leave a flow's results (ERR_CODE, ERR_MSG and
 * the data of each flow), and what the result factories share. A flow ends when its result is
 * built: the maps are cleared and the next flow may start.
 */
public class SignetResultFactory {

    /**
     * Static and shared by every flow, so two flows at once would mix their keys.
     */
    public static Map<String, Object> resultMap = new HashMap<String, Object>();

    public static Map<String, String> tmpResult = new HashMap<String, String>();

    /**
     * clearData does not empty this map, so its entries outlast the flow.
     */
    public static Map<String, String> ocrInfoMap = new HashMap<String, String>();

    public static void clearData() {
        resultMap.clear();
        tmpResult.clear();
        // Reset only after both maps are empty, so a flow started later finds no old results.
        SignetCoreApiConfig.isUsing = false;
    }

    public static SignetBaseResult createBaseResult() {
        SignetBaseResult result = fill(new SignetBaseResult());
        clearData();
        return result;
    }

    /** Sets the result's ERR_CODE and ERR_MSG. */
    static <T extends SignetBaseResult> T fill(T result) {
        result.setErrCode(string("ERR_CODE"));
        result.setErrMsg(string("ERR_MSG"));
        return result;
    }

    /**
     * Sets the signing result's USER_CERT, SIGN_DATA_JOB_ID, SIGN_DATA_LIST and
     * OFFLINE_SIGN_RESULT (an empty one when there is none, as the offline signing reads it).
     */
    @SuppressWarnings("unchecked")
    static <T extends SignDataResult> T fillSignData(T result) {
        fill(result);
        result.setCert(string("USER_CERT"));
        result.setSignDataJobId(string("SIGN_DATA_JOB_ID"));
        result.setSignDataInfos((List<SignDataInfos>) resultMap.get("SIGN_DATA_LIST"));
        // Another type stored under this key throws ClassCastException here.
        OfflineSignResult offline = (OfflineSignResult) resultMap.get("OFFLINE_SIGN_RESULT");
        result.setOfflineSignResult(offline != null ? offline : new OfflineSignResult());
        return result;
    }

    static String string(String key) {
        Object value = resultMap.get(key);
        // A non-null value becomes its text, for example an Integer 1 becomes "1". A missing key
        // stays null, not the text "null".
        return value == null ? null : String.valueOf(value);
    }
}
