/*
 * Null-aware byte array comparison and emptiness checks.
 */
package cn.org.bjca.mssp.clientalg.util;

import java.math.BigInteger;

public class ByteArrayUtil {
	public static boolean equal(byte[]a,byte[]b){
		if(a==null&&b==null){
			return true;
		}else if(a==null&&b!=null){
			return false;
		}else if(a!=null&&b==null){
			return false;
		}else if(a.length!=b.length){
			return false;
		}
		for(int i=0;i!=b.length;i++){
			if(a[i]!=b[i]){
				return false;
			}
		}
		return true;
	}
	/**
	 * Compares the arrays as unsigned numbers, so leading zero bytes are ignored: {0x00,0x05}
	 * equals {0x05}. Two nulls are equal, and so are an empty array and {0x00}; a null against a
	 * non-null array is false.
	 */
	public static boolean equalValue(byte[]a,byte[]b){
		if(a==null&&b!=null){
			return false;
		}else if(a!=null&&b==null){
			return false;
		}
		BigInteger bi1=EncodeUtil.byteArray2BigInteger(a);
		BigInteger bi2=EncodeUtil.byteArray2BigInteger(b);
		return bi1.equals(bi2);
	}
	public static boolean isEmpty(byte[]input){
		if(input==null){
			return true;
		}else {
			return input.length==0;
		}
	}
}
