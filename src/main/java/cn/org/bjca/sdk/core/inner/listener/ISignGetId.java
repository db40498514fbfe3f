package cn.org.bjca.sdk.core.inner.listener;

/**
 * Gets the sign job that the portal made for the data to sign.
 */
public interface ISignGetId {
    void signIdGetSuccess(String signDataJobId, String submitSignResultType);

    /**
     * The status and message come as strings, in the same form as NetBean's.
     */
    void signIdGetFailure(String status, String message);
}
