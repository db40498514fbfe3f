/*
 * Holds one parsed QR payload as strings, filled by QRUtils.analyzeQR: the fixed header blocks,
 * the content part, oriData for signature checks, and fields split out of the content depending on
 * the template id. Fields stay null until set, and the getters and setters do no checking or
 * conversion.
 */
package cn.org.bjca.qrcode.sdk;

public class QREntity {

	/**
	 * Header blocks in layout order, each the raw text of its byte slice; content_len is
	 * hexadecimal text.
	 */
	String content_len;
	String aly_type;
	String template_id;
	String cert_sn;
	String signer_time;
	/**
	 * Base64 text of the signature, left out of oriData.
	 */
	String signed_data;
	String content;
	/**
	 * Set from the third part of login content.
	 */
	String data;
	String uuid;
	/**
	 * Every header block except signed_data, joined with content; this is the exact input to
	 * signature verification.
	 */
	String oriData;
	/**
	 * Set only for the sign template, and only when the content splits into exactly two parts.
	 */
	String doctorId;
	/**
	 * Set, together with phone, only for the download template when the content has exactly two
	 * parts.
	 */
	String downloadCode;
	String phone;
	String cert_oid;
	String uid;
	/**
	 * Set, together with uuid and data, only for the login template when the content has exactly
	 * three parts.
	 */
	String url;
	/**
	 * @return the doctorId
	 */
	public String getDoctorId() {
		return doctorId;
	}
	/**
	 * @param doctorId the doctorId to set
	 */
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	/**
	 * @return the oriData
	 */
	public String getOriData() {
		return oriData;
	}
	/**
	 * @param oriData the oriData to set
	 */
	public void setOriData(String oriData) {
		this.oriData = oriData;
	}
	
	
	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}
	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * @return the cert_oid
	 */
	public String getCert_oid() {
		return cert_oid;
	}
	/**
	 * @param cert_oid the cert_oid to set
	 */
	public void setCert_oid(String cert_oid) {
		this.cert_oid = cert_oid;
	}
	public String getContent_len() {
		return content_len;
	}
	public void setContent_len(String content_len) {
		this.content_len = content_len;
	}
	public String getAly_type() {
		return aly_type;
	}
	public void setAly_type(String aly_type) {
		this.aly_type = aly_type;
	}
	public String getTemplate_id() {
		return template_id;
	}
	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}
	public String getCert_sn() {
		return cert_sn;
	}
	public void setCert_sn(String cert_sn) {
		this.cert_sn = cert_sn;
	}
	public String getSigner_time() {
		return signer_time;
	}
	public void setSigner_time(String signer_time) {
		this.signer_time = signer_time;
	}
	public String getSigned_data() {
		return signed_data;
	}
	public void setSigned_data(String signed_data) {
		this.signed_data = signed_data;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDownloadCode() {
		return downloadCode;
	}
	public void setDownloadCode(String downloadCode) {
		this.downloadCode = downloadCode;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	
}
