/*
 * Stand-in for the key-device engine's container configuration (cn.org.bjca.wsecx): the
 * asymmetric algorithm of the keys that a container uses ("SM2-256", "RSA-1024", "RSA-2048").
 */
package cn.org.bjca.wsecx.outter.res;

public class ContainerConfig {

    private String asymmAlg = "RSA-1024";

    public ContainerConfig copy() {
        ContainerConfig copy = new ContainerConfig();
        copy.asymmAlg = asymmAlg;
        return copy;
    }

    /** keyIndex is the engine's slot number; the soft key has one slot. */
    public void setAsymmAlg(String alg, int keyIndex) {
        this.asymmAlg = alg;
    }

    public String getAsymmAlg() {
        return asymmAlg;
    }
}
