/*
 * Stand-in for the key-device engine's OTG callback (cn.org.bjca.wsecx), implemented by the
 * host's Activity: a key was plugged in (with the certificate's subject name) or pulled out.
 */
package cn.org.bjca.wsecx.interfaces.app;

public interface IOTGDevice {

    void insertKey(String subjectName);

    void pullKey();
}
