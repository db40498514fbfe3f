package cn.org.bjca.sdk.core.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The result handed to a YWXListener as JSON: status ("0" for success), message, and where it
 * applies the stamp picture and the ids that were and were not signed.
 */
public class ResultBean {

    /**
     * The status is text, so compare it as a string: "0" is success, and "00" is not.
     */
    private String status;
    private String message;
    private String stampPic;
    private List<String> uniqueIds;
    private List<String> failUniqueIds;

    public ResultBean() {
    }

    public ResultBean(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    /**
     * The list is stored by reference, so later changes by the caller show in toJson.
     */
    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    public void setFailUniqueIds(List<String> failUniqueIds) {
        this.failUniqueIds = failUniqueIds;
    }

    /**
     * Gson leaves out null fields by default, so an unset stamp picture or id list is absent from
     * the JSON.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
