/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * BouncyCastle's Base64.
 */
package cn.org.bjca.mssp.msspjce.util.encoders;

public class Base64 extends org.bouncycastle.util.encoders.Base64 {
}
