/*
 * Callback set with one method per kind of result, covering signing, registration, login,
 * fingerprint and handwriting setup, QR flows, enterprise seals, offline certificates and signing,
 * and document info. Most methods receive a ResultEntity. selfRegInfoCallBack receives a
 * UserEntity, selfRegGetOcrCallBack an OCRInfoBean and offlineSignCallBack an
 * OfflineSignResultEntity. Implementers must supply all nineteen methods.
 */
package cn.org.bjca.signet.sdk;

public interface SignetCallBack {

    void signDataCallBack(ResultEntity resultEntity);

    void selfRegisterCallBack(ResultEntity resultEntity);

    void registerCallBack(ResultEntity resultEntity);

    void setFingerCallBack(ResultEntity resultEntity);

    void setHandWritingCallBack(ResultEntity resultEntity);
    
    void loginCallBack(ResultEntity resultEntity);

    void findBackUserCallBack(ResultEntity resultEntity);

    void signDocuCallBack(ResultEntity resultEntity);

    void qrLoginCallBack(ResultEntity resultEntity);

    void qrSignDataCallBack(ResultEntity resultEntity);

    void qrRegisterCallBack(ResultEntity resultEntity);

    void selfRegInfoCallBack(UserEntity userEntity);

    void selfRegGetOcrCallBack(OCRInfoBean ocrInfoBean);

    void enterPriseSealCallBack(ResultEntity resultEntity);

    void enterPriseSealSingleCallBack(ResultEntity resultEntity);

    void enterPriseSealImageSingleCallBack(ResultEntity resultEntity);

    void reqOfflineCertCallBack(ResultEntity resultEntity);

    void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity);

    void getDocuInfoCallBack(ResultEntity resultEntity);
}
