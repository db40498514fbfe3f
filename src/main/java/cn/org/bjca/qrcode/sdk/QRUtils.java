/*
 * Parses and verifies a QR payload made of fixed-width header blocks followed by a variable-length
 * content part. initQR reads the algorithm byte, picks the matching block widths and initialises
 * the CAUtil engine. analyzeQR then slices each block by UTF-8 byte offset through subByte and
 * splits the content by template, and verifySign re-parses the payload and checks the Base64
 * signature over the unsigned bytes. blockSizes and QRCODE_ALG are static shared state, so initQR
 * must run before the parsing methods whenever the algorithm may differ.
 */
package cn.org.bjca.qrcode.sdk;

import cn.org.bjca.cert.utils.CAUtil;
import cn.org.bjca.cert.utils.WSecurityEngineManager;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.encoder.Base64;

import java.io.UnsupportedEncodingException;

public class QRUtils {

	public static final String CHARSET = "UTF-8";
	/**
	 * Byte widths of the header blocks, indexed by BlockName ordinal; the defaults are the RSA
	 * widths and sum to 211.
	 */
	public static int[] blockSizes = {3,1,1,20,14,172};

	public static String QRCODE_ALG = QRConstant.RSA_ALG;

	//二维码最小长度
	public static final int MIN_LENG = 135;
	
	/** 块名称枚举*/
	public enum BlockName{
		CONTENT_LEN,
		ALY_TYPE,
		TEMPLATE_ID,
		CERT_SN,
		SIGNED_TIME,
		SIGNED_DATA
	}
	/** 登录内容*/
	public enum ContentLogin{
		URL,
		UUID,
		RAN,
	}
	/** 申请证书内容*/
	public enum ContentCert{
		DOWNLOADCODE,
		PHONE,
	}

	public enum ContentSign{
		UID,
		DOCTORID,
	}
	
	public static void initQR(String result) throws Exception{
		// The algorithm byte sits at offset 3 in both layouts, so reading it before blockSizes is
		// replaced works whichever layout was set before.
		QRCODE_ALG = getAlgId(result);
		blockSizes = null;
		// Any value other than RSA_ALG selects the SM2 layout, which has a 96-byte signature
		// block.
		if(!QRConstant.RSA_ALG.equals(QRCODE_ALG)){//SM2
			blockSizes = new int[]{3,1,1,20,14,96};
			CAUtil.getInstance().initAlgorithm(WSecurityEngineManager.SM2);
		}else{//RSA
			blockSizes = new int[]{3,1,1,20,14,172};
			CAUtil.getInstance().initAlgorithm(WSecurityEngineManager.RSA);
		}
	}
	/**
	 * Sum of the block widths, which is the header length: 211 for RSA and 135 for SM2.
	 */
	public static int getQRLen() throws Exception{
		int count = blockSizes.length;
		int len = 0;
		for(int i=0;i<count;i++){
			len += blockSizes[i];
		}
		return len;
	}

	public static boolean verifyQRFormat(String result) throws Exception {

		return result.length()>MIN_LENG;
	}

	/**
	* 获取模板id
	* @param result
	* @return
	* @throws Exception
	*/
	public static String getTemplateId(String result) throws Exception {
		// Skips the 3-byte length block and the 1-byte algorithm block, so the template id is byte
		// 4.
		int start = blockSizes[BlockName.CONTENT_LEN.ordinal()]+
				blockSizes[BlockName.ALY_TYPE.ordinal()];
		return subByte(result, start, 
				start+blockSizes[BlockName.TEMPLATE_ID.ordinal()]);
	}
	/**
	 * 获取算法id
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static String getAlgId(String result) throws Exception {
		int start = blockSizes[BlockName.CONTENT_LEN.ordinal()];
		return subByte(result, start, 
				start+blockSizes[BlockName.ALY_TYPE.ordinal()]);
	}
	/**
	 * 获取二维码内容
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static QREntity analyzeQR(String result) throws Exception {
		QREntity entity = new QREntity();

		// With no layout set, returns an entity whose fields are all null.
		if(blockSizes == null){
			return entity;
		}

		String content_len = subByte(result,0,
				blockSizes[BlockName.CONTENT_LEN.ordinal()]);
		entity.setContent_len(content_len);
		// start accumulates the block widths; with RSA the blocks begin at 0, 3, 4, 5, 25 and 39,
		// and the content begins at 211.
		int start = blockSizes[BlockName.CONTENT_LEN.ordinal()];
		String aly_type = subByte(result,start, 
				start+blockSizes[BlockName.ALY_TYPE.ordinal()]);
		entity.setAly_type(aly_type);
		start += blockSizes[BlockName.ALY_TYPE.ordinal()];
		String template_id = subByte(result, start, 
				start+blockSizes[BlockName.TEMPLATE_ID.ordinal()]);
		entity.setTemplate_id(template_id);
		start += blockSizes[BlockName.TEMPLATE_ID.ordinal()];
		String cert_sn = subByte(result, start,
				start+blockSizes[BlockName.CERT_SN.ordinal()]);
		entity.setCert_sn(cert_sn);
		start += blockSizes[BlockName.CERT_SN.ordinal()];
		String signer_time = subByte(result, start, 
				start+blockSizes[BlockName.SIGNED_TIME.ordinal()]);
		entity.setSigner_time(signer_time);
		start += blockSizes[BlockName.SIGNED_TIME.ordinal()];
		String signed_data = subByte(result, start, 
				start+blockSizes[BlockName.SIGNED_DATA.ordinal()]);
		entity.setSigned_data(signed_data);
		start += blockSizes[BlockName.SIGNED_DATA.ordinal()];

		String content = getTxtData(entity.getContent_len(), start, result);
		entity.setContent(content);

		// Builds the signed bytes: every header block except signed_data, followed by the content,
		// in layout order. verifySign checks the signature against exactly this string.
		StringBuilder oriData = new StringBuilder();
		oriData.append(entity.getContent_len())
		.append(entity.getAly_type())
		.append(entity.getTemplate_id())
		.append(entity.getCert_sn())
		.append(entity.getSigner_time())
		.append(entity.getContent());
		entity.setOriData(oriData.toString());

		if(QRConstant.TEMPLATE_ID_DOWNLOADCERT.equals(entity.getTemplate_id())){//下载证书
			// String.split drops trailing empty parts; if the part count differs from the enum
			// size, the template fields stay null and no error is raised.
			String[] part = entity.getContent().split("##");
			if(part.length==ContentCert.values().length){
				entity.setDownloadCode(part[ContentCert.DOWNLOADCODE.ordinal()]);
				entity.setPhone(part[ContentCert.PHONE.ordinal()]);
			}
		}else if(QRConstant.TEMPLATE_ID_LOGIN.equals(entity.getTemplate_id())){//登录
			String[] part = entity.getContent().split("##");
			if(part.length==ContentLogin.values().length){
				entity.setUrl(part[ContentLogin.URL.ordinal()]);
				entity.setUuid(part[ContentLogin.UUID.ordinal()]);
				entity.setData(part[ContentLogin.RAN.ordinal()]);
			}
		}else if(QRConstant.TEMPLATE_ID_SIGN.equals(entity.getTemplate_id())){//签名
			String[] part = entity.getContent().split("##");
			if(part.length==ContentSign.values().length){
				entity.setUid(part[ContentSign.UID.ordinal()]);
				entity.setDoctorId(part[ContentSign.DOCTORID.ordinal()]);
			}
		}
		return entity;
	}
	/**
	 * length is hex and counts the whole QR, header included. For example, "0FF" is 255; minus the
	 * 211 RSA header, that leaves 44 content bytes. Invalid hex throws NumberFormatException.
	 */
	public static String getTxtData(String length,int start, String result) throws Exception {
		return subByte(result, start, start+Integer.parseInt(length, 16)-getQRLen());
	}
	/**
	 * 验签
	 * @param cert
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static boolean verifySign(String cert,String result) throws Exception {
		// Only engine and charset errors are turned into message-only exceptions; parse errors
		// from analyzeQR propagate unchanged.
		try {
			QREntity entity = analyzeQR(result);
			byte[] signedData = entity.getOriData().getBytes("UTF-8");
			byte[] bSign = Base64.decode(entity.getSigned_data());
	        // Verification uses whichever algorithm initQR last loaded into CAUtil.
	        return  CAUtil.getInstance().verifySignedData(cert, signedData, bSign, false);
	  		
		} catch (WSecurityEngineException e) {
			e.printStackTrace();
			throw new Exception("二维码验签失败");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new Exception("字符集转换失败");
		}
	}
	/**
	 * 字符串截取
	 * @param result
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
	public static String subByte(String result,int start,int end) throws Exception {
		byte[] bytes = result.getBytes("utf-8");  
		// Offsets count UTF-8 bytes, not characters; a reversed or out-of-range span throws, while
		// start equal to end gives an empty string.
		if(start<0 || end<start || end>bytes.length){
			throw new Exception("二维码内容有问题");
		}
		byte[] cBlock = new byte[end-start];
		for(int i=0;i<cBlock.length;i++){
			cBlock[i] = bytes[start+i];
		}
		return new String(cBlock,"utf-8");
	}	
}
