/*
 * Global mutable slot for the sensor callback that ClientSecureAlg.reqSensorsData reads; null
 * means none is registered.
 */
package cn.org.bjca.mssp.clientalg;

public final class sensorInstance {
	public static ISensorHand mISensorHand;
}
