/*
 * Callback contract for supplying a requested number of sensor data bytes; an implementation is
 * registered through sensorInstance.
 */
package cn.org.bjca.mssp.clientalg;

public interface ISensorHand {
	byte[] getSensorData(int dataSize);
}
