/*
 * Client-side helpers for split-key signing and certificate requests. semSign picks RSA or SM2
 * from the algorithm string. The RSA path parses an X.509 public key to learn the modulus size,
 * strips any 15- or 19-byte header from the hash, and hands the pieces to the native SHA-1 or
 * SHA-256 RSA routine. combileRSASign forwards its arguments to the native combiner, and
 * packCertReq wraps a request body and its signature into a PKCS#10 request.
 */
package cn.org.bjca.mssp.clientalg.util;

import cn.org.bjca.mssp.clientalg.android.ClientSecureAlg;
import cn.org.bjca.mssp.msspjce.asn1.ASN1Sequence;
import cn.org.bjca.mssp.msspjce.asn1.DERBitString;
import cn.org.bjca.mssp.msspjce.asn1.oiw.OIWObjectIdentifiers;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequest;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequestInfo;
import cn.org.bjca.mssp.msspjce.asn1.x509.AlgorithmIdentifier;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public class ASymUtil {
	public static byte[] semSign(String signAlg,byte[]priKeyFactor,byte[]encdc,byte[]digest) throws Exception{
		// Lower-casing sends SHA256withRSA and sha1WITHRSA to the RSA branch; the SM2 name must
		// match exactly, ignoring case.
		if(signAlg.toLowerCase().endsWith("rsa")){
			return rsaSemSign(signAlg, priKeyFactor, encdc, digest);
		}else if(signAlg.equalsIgnoreCase("sm2")){
			return sm2SemSign(priKeyFactor,digest);
		}else{
			throw new RuntimeException("unsupport signalg:"+signAlg);
		}
	}
	private static byte[] rsaSemSign(String signAlg,byte[]priKeyFactor,byte[]encdc,byte[]digest) throws Exception{
		// split is case-sensitive: SHA256withRSA gives SHA256, but SHA256WithRSA stays whole, and
		// rsaSignHash then rejects it.
		String hashAlg=signAlg.split("with")[0];
		return rsaSignHash(hashAlg, digest, priKeyFactor, encdc);
	}
	private static byte[] sm2SemSign(byte[]priKeyFactor,byte[]digest) throws Exception{
		
		
		return new byte[0];
	}
	
	/**
	 * Accepts a bare hash and prepends a fixed header (20+15=35 bytes for SHA-1, 32+19=51 for
	 * SHA-256), or accepts an already prefixed value of that full length and returns it as is.
	 */
	private static byte[] packDigestInfo(String hashalg,byte[]hash){
		if(hashalg.equalsIgnoreCase("sha1")){
			if(hash.length==20){
				//'sha1','30213009 06052b0e 03021a 05000414'
				byte[] head=EncodeUtil.bigInteger2ByteArray(new BigInteger("3021300906052b0e03021a05000414",16));
				byte[] digestinfo=new byte[35];
				System.arraycopy(head, 0, digestinfo, 0, 15);
				System.arraycopy(hash, 0, digestinfo, 15, 20);
				return digestinfo;
			}else if(hash.length==35){
				return hash;
			}else{
				throw new RuntimeException("hash length error,length="+hash.length);
			}
		}else if(hashalg.equalsIgnoreCase("sha256")) {
			if(hash.length==32){
				//'sha256','3031300d 060960864801650304020105000420'
				byte[] head=EncodeUtil.bigInteger2ByteArray(new BigInteger("3031300d060960864801650304020105000420",16));
				byte[] digestinfo=new byte[51];
				System.arraycopy(head, 0, digestinfo, 0, 19);
				System.arraycopy(hash, 0, digestinfo, 19, 32);
				return digestinfo;
			}else if(hash.length==51){
				return hash;
			}else{
				throw new RuntimeException("hash length error,length="+hash.length);
			}
		}else{
			throw new RuntimeException("hash alg not support");
		}
	}
	/**
	 * Pads to (bits+7)/8-1 bytes laid out as 0x01, a run of 0xFF, 0x00, then the data. For
	 * example, 2048 bits and 35 data bytes give 255 bytes, with 0xFF at indexes 1..218, 0x00 at
	 * 219 and the data at 220..254.
	 */
	private static byte[] pkcs1EncodingForSign(byte[] data,int keySize){
		int len=data.length;
		keySize=(keySize+7)/8-1;
		if(len>=keySize){
			throw new RuntimeException("input data to padding too long,keysize="+keySize+" , datalen="+len);
		}
		byte[] newData=new byte[keySize];
		newData[0]=0x01;
		for(int i=1;i!=(newData.length-len-1);i++){
			newData[i]=(byte)0xFF;
		}
		newData[newData.length-len-1]=0x00;
		System.arraycopy(data, 0, newData, newData.length-len, len);
		return newData;
	}

	
	private static byte[] rsaSignHash(String hashAlg,byte[]rsaHash,byte[]encParamFactor,byte[]pubkeyFactor){
		// The bytes must be an X.509-encoded RSA public key; parse failures are rethrown
		// unchecked.
		X509EncodedKeySpec ks=new X509EncodedKeySpec(pubkeyFactor);
		
		PublicKey publicKey=null;
		try {
			KeyFactory factory=KeyFactory.getInstance("RSA");
			publicKey=factory.generatePublic(ks);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		// The modulus size in bits, such as 2048, is passed as the native routine's last argument.
		int length=((RSAPublicKey)publicKey).getModulus().bitLength();
		byte[]sign=null;
		if(hashAlg.equalsIgnoreCase("sha1")){
			if (rsaHash.length != 20 && rsaHash.length != 35) {
				throw new RuntimeException("sha1 hash length must  20");
			}
			// A 35-byte input is taken as header plus hash, so bytes 15..34 are copied out; a
			// 20-byte input is used directly.
			byte[]hash=rsaHash.length==20?rsaHash:(rsaHash.length==35?new byte[20]:null);
			if(rsaHash.length==35){
				System.arraycopy(rsaHash, 15, hash, 0, 20);
			}
			
			sign=ClientSecureAlg.clientSHA1withRSA(encParamFactor, pubkeyFactor, hash, length);
		}else if(hashAlg.equalsIgnoreCase("sha256")){
			if(rsaHash.length!=32&&rsaHash.length!=51){
				throw new RuntimeException("sha1 hash length must  20");
			}
			// The same extraction for SHA-256 copies bytes 19..50 out of a 51-byte input.
			byte[]hash=rsaHash.length==32?rsaHash:(rsaHash.length==51?new byte[32]:null);
			if(rsaHash.length==51){
				System.arraycopy(rsaHash, 19, hash, 0, 32);
			}
			sign=ClientSecureAlg.clientSHA256withRSA(encParamFactor, pubkeyFactor, hash, length);
		}else{
			throw new RuntimeException("hashalg must use sha1 or sha256,now is "+hashAlg);
		}
		return sign;
	}
	
	public static byte[] combileRSASign(byte[]encdc,byte[]digest,byte[]rsasign){
		return ClientSecureAlg.combineRSASign(encdc, digest, rsasign);
	}
	
	/**
	 * The input must decode to an ASN.1 SEQUENCE or the cast fails; the algorithm identifier is
	 * SHA-1 with RSA regardless of which hash was signed.
	 */
	public static byte[] packCertReq(byte[]tobeSignCertReq,byte[]signdata) throws Exception{
		ASN1Sequence seq=(ASN1Sequence) ASN1Sequence.fromByteArray(tobeSignCertReq);
		CertificationRequestInfo reqInfo=new CertificationRequestInfo(seq);
		AlgorithmIdentifier algID = new AlgorithmIdentifier(OIWObjectIdentifiers.sha1WithRSA);
        CertificationRequest ret=new CertificationRequest(reqInfo, algID,new DERBitString(signdata));
        return ret.getEncoded();
	}
}
