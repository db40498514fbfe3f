/*
 * Binds Java to routines in the native library clientalg: random generation, encryption and
 * decryption, SM2 public-factor and signing-point computation, and the steps that compute and
 * combine SM2 and RSA signature parts. The library is loaded once in the static initializer, so
 * every native method relies on class initialization having loaded it. Each of these routines is a
 * static native method. The only instance method reads from the handler held in sensorInstance.
 */
package cn.org.bjca.mssp.clientalg.android;

import cn.org.bjca.mssp.clientalg.sensorInstance;

public class ClientSecureAlg {
	static{
		try {
			System.loadLibrary("clientalg");
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	//JNI加密API
	public static native byte[] makeClientDC(String input);
	//生成安全随机数
	public static native byte[] generateRandom(int dataSize); 
	//加密
	public static native byte[] enc(byte[] input1, byte[] input2);
	//解密
	public static native byte[] dec(byte[] input1, byte[] input2);
	//客户端SM2签名相关，计算客户端公钥因子
	public static native byte[] calcClientSM2PublicFactor(byte[] bigBCkey);
	//由两部分公钥因子组成完整公钥P
	public static native byte[] calcFullPublic(byte[] pqData, byte[]qData1);		
	//计算签名用的点
	public static native byte[] calcPoint4Sign(byte[] messageDigest);
	//使用两个随机数k2，k3计算协同签名的中间结果
	public static native byte[] semsign2(byte[] messageDigest, byte[] putKeyByteData, byte[] dataHash, byte[] ckey, byte[] mykey2);

	//合并Sem的签名 与 客户端 结果签名
	public static native byte[] combineSM2Sign(byte[] kcrBData, byte[] R, byte[] R2, byte[] I, byte[] S);
	//RSA合并签名
	public static native byte[] combineRSASign(byte[] hash, byte[] dcData, byte[] signData);
	//客户端RSA签名计算
	public static native byte[] clientSHA256withRSA(byte[] dataHash, byte[] dcData, byte[] putKeyByteData, int sigByteIndex);
	public static native byte[] clientSHA1withRSA(byte[] dataHash, byte[] dcData, byte[] putKeyByteData, int sigByteIndex);
	public static native int randomValidCheck();	
	
	/**
	 * Returns 0 when no handler is registered; otherwise it asks the handler for datasize bytes
	 * and reports only how many came back.
	 */
	public int reqSensorsData(byte[] isenHand, int datasize) {
		byte[] senseData = null;
		if(sensorInstance.mISensorHand==null){
			return 0;
		}else{			
			senseData = sensorInstance.mISensorHand.getSensorData(datasize);
			return senseData.length;
		}
	}	
}
