/*
 * SM2 helpers for a signature computed jointly with native code, all bound to the curve
 * prime256v1_sm2. Its curve, base point G and order n are loaded into static fields when the class
 * initializes, just before the MSSP provider is registered. The Java side draws random scalars in
 * (0,n), converts between encoded points, curve points and PublicKey objects, packs PKCS#10
 * requests and verifies signatures. The native library computes public-key factors, signing points
 * and the combined signature. semsign2 splits one native result into three 33-byte pieces.
 */
package cn.org.bjca.mssp.clientalg.util;

import cn.org.bjca.mssp.clientalg.android.ClientSecureAlg;
import cn.org.bjca.mssp.msspjce.asn1.ASN1Sequence;
import cn.org.bjca.mssp.msspjce.asn1.DERBitString;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequest;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequestInfo;
import cn.org.bjca.mssp.msspjce.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.mssp.msspjce.asn1.x9.X962NamedCurves;
import cn.org.bjca.mssp.msspjce.asn1.x9.X9ECParameters;
import cn.org.bjca.mssp.msspjce.asn1.x9.X9ObjectIdentifiers;
import cn.org.bjca.mssp.msspjce.crypto.params.ECPublicKeyParameters;
import cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util.ECUtil;
import cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util.SM2Util;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.mssp.msspjce.jce.spec.ECNamedCurveParameterSpec;
import cn.org.bjca.mssp.msspjce.jce.spec.ECPublicKeySpec;
import cn.org.bjca.mssp.msspjce.math.ec.ECCurve;
import cn.org.bjca.mssp.msspjce.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

public class SEMSM2Util {
	static X9ECParameters	param	= X962NamedCurves.getByName("prime256v1_sm2");
	static ECCurve			curve	= param.getCurve();
	static ECPoint			G		= param.getG();
	static BigInteger		n		= param.getN();
	static {
		Security.addProvider(new MSSPProvider());
	}
	
	/**
	 * 0 < return < n
	 * 
	 * @param length
	 * @return
	 */
	public static BigInteger genRandom(int length) {
		BigInteger kr = BigInteger.ZERO;
		// This is rejection sampling: a fresh value of length*8 random bits is drawn until it is
		// neither zero nor at least n, so for length 32 each candidate is a 256-bit value.
		do {
			kr = new BigInteger(length * 8, new SecureRandom());
		}
		while (kr.equals(BigInteger.ZERO) || kr.compareTo(n) >= 0);
		return kr;
	}

	/**
	 * 随机生成私钥 0<x<n
	 * 
	 * @return
	 */
	public static byte[] generateSEMSM2PrivateKey() {
		BigInteger privateKey = BigInteger.ZERO;// 32字节
		do {
			privateKey = new BigInteger(32 * 8, new SecureRandom());
		}
		while (privateKey.equals(BigInteger.ZERO) || privateKey.compareTo(n) >= 0);
		// The output is not fixed width: a value with its top bit set becomes 33 bytes with a
		// leading 0x00, and a small value becomes fewer than 32 bytes.
		return EncodeUtil.bigInteger2ByteArray(privateKey);

	}

	/**
	 * 将点表示 变为公钥.
	 * 
	 * @param p
	 * @return
	 * @throws Exception 
	 */
	public static PublicKey point2PublicKey(ECPoint p) throws Exception {
		// Rebuilds the named-curve spec from the static fields, so the point must belong to that
		// curve.
		ECNamedCurveParameterSpec curvespec = 
			new ECNamedCurveParameterSpec("prime256v1_sm2", curve, G, n);
		ECPublicKeySpec keyspec = new ECPublicKeySpec(p, curvespec);
		KeyFactory kf = KeyFactory.getInstance("EC", "MSSP");
		return kf.generatePublic(keyspec);
	}

	/**
	 * 将编码的点表示，转为曲线上的点.
	 * 
	 * @param point
	 * @return
	 * @throws Exception 
	 */
	public static ECPoint pack2Point(byte[] point) throws Exception {
		// Decoding uses the static curve, so the bytes must encode a point for prime256v1_sm2.
		return curve.decodePoint(point);
	}

	public static byte[] generateSM2PublicKeyPoint(byte[] wk) {
		// 调用客户端算法计算公钥因子
		return ClientSecureAlg.calcClientSM2PublicFactor(wk);
	}
	public static byte[] calckG(byte[] messageDigest) {
		//调用客户端算法计算签名用的点
		return ClientSecureAlg.calcPoint4Sign(messageDigest);
	}
	public static byte[] calcP(byte[] pql,byte[] q1) {
		//调用客户端算法，P=PQ1 + Q'
		return ClientSecureAlg.calcFullPublic(pql,q1);
	}
	/**
	 * 根据encoded的PublicKeyParam 值做一个公钥.
	 * 
	 * @param encoded
	 * @return
	 */
	public static PublicKey toPublicKey(byte[] encoded) throws Exception {
		// Expects X.509-encoded key bytes and uses the EC factory of MSSP, whereas ExchangeKeyUtil
		// asks for SM2.
		X509EncodedKeySpec pubkeyspec = new X509EncodedKeySpec(encoded);

		KeyFactory keyfactory = KeyFactory.getInstance("EC", "MSSP");
		return keyfactory.generatePublic(pubkeyspec);
	}

	/**
	 * 获取Q.
	 * 
	 * @param pk
	 * @return
	 * @throws Exception
	 * 
	 */
	public static ECPoint getPoint(PublicKey pk) throws Exception {
		return ((ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(pk)).getQ();
	}

	public static byte[] clientSemSign(byte[] dc, byte[] q, byte[] p, byte[] tobeSignMessage,byte[] toBeSignSem) {
		//调用客户端算法，合并两段签名结果，得到最终签名结果
		return ClientSecureAlg.combineSM2Sign(dc, q, p, tobeSignMessage, toBeSignSem);
	}

	public static byte[] packCertReq(byte[] dpToSignTbm, byte[] sigData) throws Exception{
		ASN1Sequence seq=(ASN1Sequence) ASN1Sequence.fromByteArray(dpToSignTbm);
		CertificationRequestInfo reqInfo=new CertificationRequestInfo(seq);
		// Same packing as ASymUtil.packCertReq, except that the algorithm identifier is SM2 with
		// SM3.
		AlgorithmIdentifier algID = new AlgorithmIdentifier(X9ObjectIdentifiers.sm2_with_SM3);
        CertificationRequest ret=new CertificationRequest(reqInfo, algID,new DERBitString(sigData));
        return ret.getEncoded();
	}

	public static boolean verify(PublicKey sm2PubKey, byte[] sm3digest, byte[] sigData) throws Exception {
		return SM2Util.verify(sm2PubKey, sm3digest, sigData);
	}

	public static byte[] sm3ForSM2(PublicKey sm2PubKey, byte[] tbsCert) throws Exception{
		return SM2Util.SM3ForSignature(tbsCert,getPoint(sm2PubKey));
	}
	
	//客户端生成两个随机数k2，k3，计算签名结果，拆分为三段各33字节
	public static byte[][] semsign2(byte[] messageDigest,byte[] PKFactor,byte[] dataHash) throws Exception {
		// Both scalars lie in (0,n); toByteArray may add a leading 0x00, so either can be 33 bytes
		// long.
		byte[] byteArrck2 = SEMSM2Util.genRandom(32).toByteArray(); //生成随机数k2
		byte[] byteArrck3 = SEMSM2Util.genRandom(32).toByteArray(); //生成随机数k3
		byte[] bCerts = ClientSecureAlg.semsign2(messageDigest, PKFactor, dataHash, byteArrck2, byteArrck3);
		byte[] byteR=new byte[33];
		// The native result must hold at least 99 bytes, read as three consecutive 33-byte fields
		// at offsets 0, 33 and 66; a shorter array makes arraycopy throw.
		System.arraycopy(bCerts, 0, byteR, 0, 33);
		byte[] byteR2=new byte[33];
		System.arraycopy(bCerts, 33, byteR2, 0, 33);
		byte[] byteI=new byte[33];
		System.arraycopy(bCerts, 66, byteI, 0, 33);		
		// Re-encoding as positive BigIntegers drops redundant leading zeros: a field starting 0x00
		// 0x12 shrinks to 32 bytes, while one starting 0x00 0x80 keeps its 0x00 sign byte and
		// stays 33.
		return new byte[][] { new BigInteger(1,byteR).toByteArray(), new BigInteger(1,byteR2).toByteArray(), new BigInteger(1,byteI).toByteArray() };
	}

}
