/*
 * Signature algorithms: SHA1 or SHA256 with RSA, and SM3 with SM2.
 */
package cn.org.bjca.signet.component.core.enums;

public enum AlgoPolicy {
	SHA1withRSA,
	SM3withSM2,
	SHA256withRSA
}
