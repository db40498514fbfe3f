/*
 * Stand-in for the key-device engine's container interface (cn.org.bjca.wsecx); the project
 * loads it and calls none of its members.
 */
package cn.org.bjca.wsecx.outter;

public interface WSecXCertContainerInterface {
}
