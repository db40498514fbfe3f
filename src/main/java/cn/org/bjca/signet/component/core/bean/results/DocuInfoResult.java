/*
 * Result bean that adds a document URL, a document status, a location and a persionSingImage
 * string to SignetBaseResult. All four are plain strings with no checks, so each reads as null
 * until it is set.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class DocuInfoResult extends SignetBaseResult {

	private String docuURL;

	private String docuStatus;
	
	
	private String location;
	
	/**
	 * The getter and setter names follow this spelling, so renaming the field means renaming
	 * getPersionSingImage and setPersionSingImage too.
	 */
	private String persionSingImage;

	public String getDocuURL() {
		return docuURL;
	}

	public void setDocuURL(String docuURL) {
		this.docuURL = docuURL;
	}

	public String getDocuStatus() {
		return docuStatus;
	}

	public void setDocuStatus(String docuStatus) {
		this.docuStatus = docuStatus;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPersionSingImage() {
		return persionSingImage;
	}

	public void setPersionSingImage(String persionSingImage) {
		this.persionSingImage = persionSingImage;
	}
	
	
}
