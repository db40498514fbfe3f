/*
 * Computes SHA-1, SHA-256 or SM3 digests, chosen by case-insensitive name; lookup failures become
 * unchecked exceptions.
 */
package cn.org.bjca.mssp.clientalg.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtil {
	
	/**
	 * Any name other than sha1, sha256 or sm3 throws, so "SM3" from SymKeyUtil reaches sm3.
	 */
	public static byte[] hash(String hashAlg,byte[]data){
		if(hashAlg.equalsIgnoreCase("sha1")){
			return sha1(data);
		}else if(hashAlg.equalsIgnoreCase("sha256")){
			return sha256(data);
		}else if(hashAlg.equalsIgnoreCase("sm3")){
			return sm3(data);
		}else{
			throw new RuntimeException("not support!-"+hashAlg);
		}
	}
	
	
	public static byte[] sm3(byte[]data){
		MessageDigest md;
		try {
			// Needs a provider named MSSP to be registered; if it is missing, getInstance fails
			// and the error is rethrown unchecked.
			md = MessageDigest.getInstance("SM3", "MSSP");
			byte[] hash = md.digest(data);
			return hash;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}
	
	private static byte[] sha1(byte[]data){
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA1");
			byte[] hash = md.digest(data);
	        return hash;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}		
	}
	private static byte[] sha256(byte[]data){
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA256");
			byte[] hash = md.digest(data);
	        return hash;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}		
	}
}
