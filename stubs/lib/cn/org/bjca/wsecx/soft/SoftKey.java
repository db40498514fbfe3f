/*
 * Part of the stand-in for the key-device engine (cn.org.bjca.wsecx), which cannot be had: one
 * key device as the run declares it. Its PIN, holder, unique id and data objects (such as the
 * seal picture "ESEAL") are set by the run; plugIn() makes it found, pullOut() takes it away.
 * It has one container, named after its connection id (the data object "BJCAENVSN" holds that
 * name), with a signing key (keyType 2) and an encryption key (keyType 1) for each algorithm,
 * made when first used and certified by the stand-in CA.
 */
package cn.org.bjca.wsecx.soft;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

public class SoftKey {

    private static final List<SoftKey> DECLARED = new CopyOnWriteArrayList<SoftKey>();

    public final String factoryId;
    public final String connectionId;
    public final boolean bluetooth;
    public final String serial;
    /** The user PIN; null when it was never set. */
    public String pin;
    public int maxRetry = 6;
    public String holder = "";
    public String uniqueId = "";
    public final Map<String, byte[]> data = new ConcurrentHashMap<String, byte[]>();
    private int wrongTries;
    private final Map<String, SoftCa.Credential[]> credentials = new HashMap<String, SoftCa.Credential[]>();

    public SoftKey(String factoryId, String connectionId, boolean bluetooth) {
        this.factoryId = factoryId;
        this.connectionId = connectionId;
        this.bluetooth = bluetooth;
        this.serial = String.format("%016X", SoftCa.RANDOM.nextLong());
        data.put("BJCAENVSN", connectionId.getBytes(StandardCharsets.UTF_8));
    }

    public static List<SoftKey> declared() {
        return DECLARED;
    }

    public SoftKey plugIn() {
        DECLARED.add(this);
        return this;
    }

    public void pullOut() {
        DECLARED.remove(this);
    }

    boolean present() {
        return DECLARED.contains(this);
    }

    /** 0 when right, 1008 when no PIN is set, 1009 when locked, otherwise the tries left. */
    synchronized int checkPin(String given) {
        if (pin == null) {
            return 1008;
        }
        if (wrongTries >= maxRetry) {
            return 1009;
        }
        if (pin.equals(given)) {
            wrongTries = 0;
            return 0;
        }
        wrongTries++;
        return wrongTries >= maxRetry ? 1009 : maxRetry - wrongTries;
    }

    synchronized SoftCa.Credential credential(String alias, String alg, int keyType) {
        if (keyType != 1 && keyType != 2) {
            throw new WSecurityEngineException(1002, "keyType非法");
        }
        if (alias != null && !alias.equals(connectionId)) {
            throw new WSecurityEngineException(-7, "证书不存在");
        }
        SoftCa.Credential[] pair = credentials.get(alg);
        if (pair == null) {
            Map<String, String> extensions = new HashMap<String, String>();
            extensions.put("1.2.86.11.7.8", uniqueId);
            extensions.put("1.2.156.112562.2.1.1.23", uniqueId);
            extensions.put("2.16.840.1.113732.2", uniqueId + "&&" + holder);
            String subject = "CN=" + holder + ",OU=" + connectionId + ",O=Soft Key,C=CN";
            pair = new SoftCa.Credential[]{SoftCa.issue(subject, SoftCa.keyPair(alg), extensions),
                    SoftCa.issue(subject, SoftCa.keyPair(alg), extensions)};
            credentials.put(alg, pair);
        }
        return pair[keyType - 1];
    }
}
