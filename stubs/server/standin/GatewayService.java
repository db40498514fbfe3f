/*
 * Stand-in for the signing gateway (MSSPServer/m2/...) that the signet component calls. It keeps
 * apps, users, sign jobs and documents in memory, seeded through its Java calls; every answer is
 * computed from the request and that state. Certificates are issued with BouncyCastle (the
 * stand-in CA) for the public keys the client sends; signatures are checked against them, and
 * wrong signatures (a wrong PIN) count toward a lock of the user's key. Success is errCode "0".
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.DERNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.soft.SoftCa;

public class GatewayService implements HttpHandler {

    public static final int MAX_PIN_TRIES = 5;
    public static final long LOCK_MILLIS = 30 * 60 * 1000L;

    private static final Gson GSON = new Gson();

    /** An app: its policy (AppPolicy JSON), OCR configuration (OcrConfig JSON) and privacy text. */
    public static class App {
        public String appId;
        public String appPolicy;
        public String ocrConfig;
        public String privacy;
    }

    /** A user of an app, waiting with an activation code or activated with certificates. */
    public static class User {
        public String msspID;
        public String appId;
        public String name;
        public String idCardNumber;
        public String mobile;
        public String activeCode;
        public String enterpriseName;
        public String signImage = "";
        public String faceImage;
        public final Map<String, X509Certificate> certs = new ConcurrentHashMap<String, X509Certificate>();
        public final Map<String, String> devices = new LinkedHashMap<String, String>();
        public final Map<String, String[]> seals = new LinkedHashMap<String, String[]>();
        public int wrongPins;
        public long lockedUntil;
    }

    /** A group of data to sign for a user. */
    public static class Job {
        public String groupId;
        public String msspID;
        public String algoPolicy;
        public String signType;
        public String dataType;
        public String memo;
        public String docuId;
        public List<Map<String, String>> infos = new ArrayList<Map<String, String>>();
        public boolean signed;
    }

    /** A document to sign: its content, and once signed its state and signature image. */
    public static class Document {
        public String docuId;
        public String msspID;
        public byte[] content;
        public String status = "UNSIGNED";
        public String location = "1,100,100";
        public String image = "";
    }

    private final Map<String, App> apps = new ConcurrentHashMap<String, App>();
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();
    private final Map<String, Document> documents = new ConcurrentHashMap<String, Document>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final String baseUrl;

    GatewayService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ---- seeding, as the gateway's own administration would do it ----

    public App addApp(String appId, String appPolicy, String ocrConfig) {
        App app = new App();
        app.appId = appId;
        app.appPolicy = appPolicy;
        app.ocrConfig = ocrConfig;
        app.privacy = "用户隐私协议：" + appId + " 只为签名收集必要的个人信息。";
        apps.put(appId, app);
        return app;
    }

    /** A user waiting for activation; his activation code is in activeCode. */
    public User addUser(String appId, String name, String idCardNumber, String mobile) {
        User user = new User();
        user.msspID = "U" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
        user.appId = appId;
        user.name = name;
        user.idCardNumber = idCardNumber;
        user.mobile = mobile;
        user.activeCode = newCode(8);
        users.put(user.msspID, user);
        return user;
    }

    /** An enterprise user (msspID "ENA_...") with his enterprise's seals (id, name, Base64 picture). */
    public User addEnterprise(String appId, String enterpriseName, String agentName, String agentIdCard, String mobile,
                              String[]... seals) {
        User user = addUser(appId, agentName, agentIdCard, mobile);
        users.remove(user.msspID);
        user.msspID = "ENA_" + user.msspID.substring(1);
        user.enterpriseName = enterpriseName;
        for (String[] seal : seals) {
            user.seals.put(seal[0], new String[]{seal[1], seal[2]});
        }
        users.put(user.msspID, user);
        return user;
    }

    /** A sign job of clear data (UTF-8 texts, sent in Base64) for the user; its group id. */
    public String addSignJob(String msspID, String algoPolicy, String signType, String memo, String... texts) {
        Job job = newJob(msspID, algoPolicy, signType, "CLEAR_DATA", memo);
        for (String text : texts) {
            job.infos.add(info(Base64.encode(text.getBytes(StandardCharsets.UTF_8))));
        }
        return job.groupId;
    }

    /** A sign job of business data (ids and their texts) for the user; its group id. */
    public String addBusinessJob(String msspID, List<String> businessIds, List<String> texts) {
        Job job = newJob(msspID, "SHA256withRSA", "SIGN", "CLEAR_DATA", "业务签名");
        for (int i = 0; i < texts.size(); i++) {
            Map<String, String> info = info(Base64.encode(texts.get(i).getBytes(StandardCharsets.UTF_8)));
            info.put("businessId", businessIds.get(i));
            job.infos.add(info);
        }
        return job.groupId;
    }

    public Document addDocument(String msspID, String content) {
        Document document = new Document();
        document.docuId = "D" + newCode(6);
        document.msspID = msspID;
        document.content = content.getBytes(StandardCharsets.UTF_8);
        documents.put(document.docuId, document);
        return document;
    }

    public User user(String msspID) {
        return users.get(msspID);
    }

    public Job job(String groupId) {
        return jobs.get(groupId);
    }

    public Document document(String docuId) {
        return documents.get(docuId);
    }

    /** The last SMS code sent to the phone. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---- the calls ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> answer;
        try {
            JsonObject request = GSON.fromJson(StandInServer.body(exchange), JsonObject.class);
            answer = answer(call, request == null ? new JsonObject() : request);
        } catch (GatewayError e) {
            answer = error(e.code, e.getMessage());
        } catch (Exception e) {
            answer = error("0x13000000", "服务异常:" + e);
        }
        StandInServer.sendJson(exchange, GSON.toJson(answer));
    }

    private static class GatewayError extends Exception {
        final String code;

        GatewayError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("errCode", code);
        answer.put("errMsg", message);
        return answer;
    }

    private static Map<String, Object> ok() {
        return error("0", "成功");
    }

    private Map<String, Object> answer(String call, JsonObject request) throws Exception {
        if ("precheck".equals(call)) {
            return found(find(text(request, "appId"), text(request, "activeCode")), request);
        } else if ("activedevice".equals(call)) {
            User user = null;
            for (User candidate : users.values()) {
                if (candidate.appId.equals(text(request, "appId")) && candidate.name.equals(text(request, "name"))
                        && candidate.idCardNumber.equals(text(request, "idCardNumber"))
                        && (text(request, "enterOrg") == null || candidate.msspID.equals(text(request, "enterOrg")))) {
                    user = candidate;
                }
            }
            if (user == null) {
                throw new GatewayError("0x13000001", "用户不存在");
            }
            return found(user, request);
        } else if ("anonymousreg".equals(call)) {
            app(text(request, "appId"));
            User user = addUser(text(request, "appId"), text(request, "authCode"), text(request, "userId"), "");
            return found(user, request);
        } else if ("sendsms".equals(call)) {
            smsCodes.put(text(request, "mobile"), newCode(6));
            return ok();
        } else if ("selfreg".equals(call)) {
            return selfRegister(request);
        } else if ("getprivacy".equals(call)) {
            Map<String, Object> answer = ok();
            answer.put("appConfig", app(text(request, "appId")).privacy);
            return answer;
        } else if ("getocrconfig".equals(call)) {
            Map<String, Object> answer = ok();
            answer.put("appConfig", app(text(request, "appId")).ocrConfig);
            return answer;
        } else if ("userlogin".equals(call)) {
            User user = users.get(String.valueOf(text(request, "msspID")));
            if (user == null || user.certs.isEmpty()) {
                throw new GatewayError("0x13000001", "用户不存在或未激活");
            }
            bind(user, request);
            Map<String, Object> answer = ok();
            answer.put("accessToken", newToken(user));
            answer.put("userName", user.name);
            answer.put("signImage", user.signImage);
            return answer;
        }
        User user = byToken(text(request, "accessToken"));
        if ("activeuser".equals(call) || "reqofflinecert".equals(call)) {
            return certify(user, request);
        } else if ("getuserkeystate".equals(call)) {
            Map<String, Object> answer = ok();
            long left = user.lockedUntil - System.currentTimeMillis();
            answer.put("state", left > 0 ? "PIN_LOCKED" : "NORMAL");
            answer.put("lockTime", String.valueOf(Math.max(left, 0)));
            return answer;
        } else if ("signinit".equals(call)) {
            return jobAnswer(userJob(user, text(request, "signDataGroupId")));
        } else if ("addsignjob".equals(call)) {
            Job job = newJob(user.msspID, text(request, "algoPolicy"), text(request, "signType"),
                    text(request, "dataType"), text(request, "memo"));
            List<Map<String, String>> infos = GSON.fromJson(request.get("signDataInfos"),
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            for (Map<String, String> given : infos) {
                Map<String, String> info = info(given.get("data"));
                if (given.get("businessId") != null) {
                    info.put("businessId", given.get("businessId"));
                }
                job.infos.add(info);
            }
            return jobAnswer(job);
        } else if ("reqchallenge".equals(call)) {
            Map<String, String> policy = firstCertPolicy(user);
            Job job = newJob(user.msspID, policy.get("algoPolicy").contains("SM2") ? "SM3withSM2" : "SHA256withRSA",
                    policy.get("signType"), "CLEAR_DATA", "离线证书申请");
            job.infos.add(info(Base64.encode(newCode(16).getBytes(StandardCharsets.UTF_8))));
            return jobAnswer(job);
        } else if ("signdatafinish".equals(call)) {
            return finish(user, userJob(user, text(request, "signDataGroupId")), request);
        } else if ("signdocuinit".equals(call)) {
            Document document = userDocument(user, text(request, "docuId"));
            document.image = text(request, "image");
            String algorithm = user.certs.containsKey("SM2_SIGN_CERT") ? "SM3withSM2" : "SHA256withRSA";
            Job job = newJob(user.msspID, algorithm, "SIGN", "HASH_DATA", "文档签名");
            job.docuId = document.docuId;
            job.infos.add(info(Base64.encode(MessageDigest.getInstance(algorithm.startsWith("SM3") ? "SM3" : "SHA-256",
                    SoftCa.BC).digest(document.content))));
            Map<String, Object> answer = ok();
            answer.put("signDataGroupId", job.groupId);
            answer.put("signAlgo", algorithm);
            answer.put("signDataInfos", job.infos);
            return answer;
        } else if ("signdocufinish".equals(call)) {
            Job job = userJob(user, text(request, "signDataGroupId"));
            Map<String, Object> answer = finish(user, job, request);
            Document document = userDocument(user, job.docuId);
            document.status = "SIGNED";
            return answer;
        } else if ("uploadliveface".equals(call)) {
            user.faceImage = text(request, "faceImage");
            return ok();
        } else if ("updateuserseal".equals(call)) {
            user.signImage = text(request, "signImage");
            return ok();
        } else if ("getenterpriseseals".equals(call)) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map.Entry<String, String[]> seal : enterprise(user).seals.entrySet()) {
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("sealId", seal.getKey());
                item.put("sealName", seal.getValue()[0]);
                list.add(item);
            }
            Map<String, Object> answer = ok();
            answer.put("enterpriseName", user.enterpriseName);
            answer.put("list", list);
            return answer;
        } else if ("getenterprisesealimage".equals(call)) {
            String[] seal = enterprise(user).seals.get(String.valueOf(text(request, "imageID")));
            if (seal == null) {
                throw new GatewayError("0x13000005", "印章不存在");
            }
            Map<String, Object> answer = ok();
            answer.put("enterpriseImage", seal[1]);
            return answer;
        } else if ("getenterprisesealtotal".equals(call)) {
            List<Map<String, String>> images = new ArrayList<Map<String, String>>();
            for (Map.Entry<String, String[]> seal : enterprise(user).seals.entrySet()) {
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("sealId", seal.getKey());
                item.put("image", seal.getValue()[1]);
                images.add(item);
            }
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("gongsiname", user.enterpriseName);
            info.put("value", images);
            Map<String, Object> answer = ok();
            answer.put("enterPriseResultInfo", info);
            return answer;
        } else if ("getdocuinfo".equals(call)) {
            Document document = userDocument(user, text(request, "docuId"));
            Map<String, Object> answer = ok();
            answer.put("docuURL", baseUrl + "docu/" + document.docuId);
            answer.put("docuStatus", document.status);
            answer.put("location", document.location);
            answer.put("persionSingImage", document.image);
            return answer;
        } else if ("getdevicelist".equals(call)) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map.Entry<String, String> device : user.devices.entrySet()) {
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("deviceID", device.getKey());
                item.put("deviceName", device.getValue());
                list.add(item);
            }
            Map<String, Object> answer = ok();
            answer.put("deviceList", list);
            return answer;
        } else if ("deletedevice".equals(call)) {
            if (user.devices.remove(String.valueOf(text(request, "deviceID"))) == null) {
                throw new GatewayError("0x13000005", "设备未绑定");
            }
            return ok();
        }
        throw new GatewayError("0x13000000", "不支持的请求:" + call);
    }

    private App app(String appId) throws GatewayError {
        App app = appId == null ? null : apps.get(appId);
        if (app == null) {
            throw new GatewayError("0x13000008", "应用不存在");
        }
        return app;
    }

    private User find(String appId, String activeCode) throws GatewayError {
        app(appId);
        for (User user : users.values()) {
            if (user.appId.equals(appId) && activeCode != null && activeCode.equals(user.activeCode)) {
                return user;
            }
        }
        throw new GatewayError("0x13000006", "激活码无效");
    }

    private User byToken(String token) throws GatewayError {
        User user = token == null ? null : users.get(String.valueOf(tokens.get(token)));
        if (user == null) {
            throw new GatewayError("0x13000002", "登录已失效");
        }
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.msspID);
        return token;
    }

    private static String newCode(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(SoftCa.RANDOM.nextInt(10));
        }
        return code.toString();
    }

    private void bind(User user, JsonObject request) {
        JsonObject device = request.getAsJsonObject("deviceInfo");
        if (device != null && device.get("deviceID") != null) {
            user.devices.put(device.get("deviceID").getAsString(),
                    device.get("deviceName") == null ? "" : device.get("deviceName").getAsString());
        }
    }

    /** The user is found for activation: a token, his phone, the app's policy. */
    private Map<String, Object> found(User user, JsonObject request) throws GatewayError {
        bind(user, request);
        Map<String, Object> answer = ok();
        answer.put("accessToken", newToken(user));
        answer.put("appPolicy", app(user.appId).appPolicy);
        answer.put("mobile", user.mobile);
        answer.put("msspID", user.msspID);
        return answer;
    }

    private Map<String, Object> selfRegister(JsonObject request) throws GatewayError {
        app(text(request, "appId"));
        JsonObject info = request.getAsJsonObject("userInfo");
        String mobile = info.get("mobile").getAsString();
        JsonObject ext = request.getAsJsonObject("extMap");
        String code = ext == null || ext.get("smsCode") == null ? null : ext.get("smsCode").getAsString();
        if (code == null || !code.equals(smsCodes.remove(mobile))) {
            throw new GatewayError("0x13000007", "短信验证码错误");
        }
        User user = addUser(text(request, "appId"), info.get("name").getAsString(),
                info.get("idCardNumber").getAsString(), mobile);
        Map<String, Object> answer = ok();
        answer.put("msspID", user.msspID);
        answer.put("authCode", user.activeCode);
        return answer;
    }

    /** Certificates for the public keys sent (name to Base64 key), named after them with "_CERT". */
    private Map<String, Object> certify(User user, JsonObject request) throws Exception {
        Map<String, String> params = GSON.fromJson(request.get("certParams"),
                new TypeToken<Map<String, String>>() { }.getType());
        Map<String, String> extensions = new HashMap<String, String>();
        extensions.put("2.16.840.1.113732.2", user.msspID + "&&" + user.name);
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            byte[] encoded = Base64.decode(param.getValue());
            PublicKey key = KeyFactory.getInstance(param.getKey().startsWith("RSA") ? "RSA" : "EC", SoftCa.BC)
                    .generatePublic(new X509EncodedKeySpec(encoded));
            X509Certificate cert = SoftCa.certify("CN=" + user.name + ",OU=" + user.msspID + ",O=Signet,C=CN", key,
                    extensions);
            user.certs.put(param.getKey() + "_CERT", cert);
            result.put(param.getKey() + "_CERT", Base64.encode(cert.getEncoded()));
        }
        result.put("USER_NAME", user.name);
        result.put("ID_CARD_NUM", user.idCardNumber);
        user.activeCode = null;
        user.wrongPins = 0;
        user.lockedUntil = 0;
        Map<String, Object> answer = ok();
        answer.put("userActiveResult", result);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> firstCertPolicy(User user) throws GatewayError {
        Map<String, Object> policy = GSON.fromJson(app(user.appId).appPolicy, Map.class);
        return ((List<Map<String, String>>) policy.get("certPolicys")).get(0);
    }

    private Job newJob(String msspID, String algoPolicy, String signType, String dataType, String memo) {
        Job job = new Job();
        job.groupId = "G" + newCode(10);
        job.msspID = msspID;
        job.algoPolicy = algoPolicy;
        job.signType = signType;
        job.dataType = dataType;
        job.memo = memo;
        jobs.put(job.groupId, job);
        return job;
    }

    private static Map<String, String> info(String data) {
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("signDataJobID", "J" + newCode(10));
        info.put("data", data);
        return info;
    }

    private Job userJob(User user, String groupId) throws GatewayError {
        Job job = groupId == null ? null : jobs.get(groupId);
        if (job == null || !job.msspID.equals(user.msspID)) {
            throw new GatewayError("0x13000005", "签名任务不存在");
        }
        return job;
    }

    private Document userDocument(User user, String docuId) throws GatewayError {
        Document document = docuId == null ? null : documents.get(docuId);
        if (document == null || !document.msspID.equals(user.msspID)) {
            throw new GatewayError("0x13000005", "文档不存在");
        }
        return document;
    }

    private User enterprise(User user) throws GatewayError {
        if (user.enterpriseName == null) {
            throw new GatewayError("0x13000009", "非企业用户");
        }
        return user;
    }

    private static Map<String, Object> jobAnswer(Job job) {
        Map<String, Object> answer = ok();
        answer.put("signDataGroupId", job.groupId);
        answer.put("algoPolicy", job.algoPolicy);
        answer.put("signType", job.signType);
        answer.put("dataType", job.dataType);
        answer.put("memo", job.memo);
        answer.put("signDataInfos", job.infos);
        return answer;
    }

    /**
     * Checks each job's signature with the user's certificate for the job's algorithm and type;
     * any wrong signature is a wrong PIN, and MAX_PIN_TRIES of them lock the key.
     */
    private Map<String, Object> finish(User user, Job job, JsonObject request) throws Exception {
        if (user.lockedUntil > System.currentTimeMillis()) {
            throw new GatewayError("0x13000004", "密钥已冻结");
        }
        String kind = job.algoPolicy.contains("RSA") ? "RSA_" : "SM2_";
        X509Certificate cert = user.certs.get(kind + ("AUTH".equalsIgnoreCase(job.signType) ? "AUTH" : "SIGN") + "_CERT");
        if (cert == null) {
            throw new GatewayError("0x14300001", "用户无此算法的证书");
        }
        Map<String, String> signatures = new HashMap<String, String>();
        for (JsonElement element : request.getAsJsonArray("signDataInfos")) {
            JsonObject signed = element.getAsJsonObject();
            signatures.put(signed.get("signDataJobID").getAsString(), signed.get("signature").getAsString());
        }
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        for (Map<String, String> info : job.infos) {
            String signature = signatures.get(info.get("signDataJobID"));
            if (signature == null || !verify(cert, job, Base64.decode(info.get("data")), Base64.decode(signature))) {
                user.wrongPins++;
                if (user.wrongPins >= MAX_PIN_TRIES) {
                    user.lockedUntil = System.currentTimeMillis() + LOCK_MILLIS;
                    throw new GatewayError("0x13000004", "密钥已冻结");
                }
                throw new GatewayError("0x13000003", "PIN码错误，还可以尝试" + (MAX_PIN_TRIES - user.wrongPins) + "次");
            }
            Map<String, String> result = new LinkedHashMap<String, String>(info);
            result.put("signature", signature);
            result.put("errCode", "0");
            result.put("serialNum", cert.getSerialNumber().toString(16));
            if (!result.containsKey("businessId")) {
                result.put("businessId", job.groupId);
            }
            results.add(result);
        }
        user.wrongPins = 0;
        job.signed = true;
        Map<String, Object> answer = ok();
        answer.put("signDataInfos", results);
        return answer;
    }

    /** As the client signs: HASH_DATA is a digest (RSA: its DigestInfo; SM2: signed as the message). */
    private static boolean verify(X509Certificate cert, Job job, byte[] data, byte[] signature) {
        try {
            PublicKey key = cert.getPublicKey();
            Signature verifier;
            if (SoftCa.isRsa(key)) {
                if ("HASH_DATA".equalsIgnoreCase(job.dataType)) {
                    data = new DigestInfo(new AlgorithmIdentifier(job.algoPolicy.contains("256")
                            ? NISTObjectIdentifiers.id_sha256 : OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE), data).getEncoded();
                    verifier = Signature.getInstance("NONEwithRSA", SoftCa.BC);
                } else {
                    verifier = Signature.getInstance(job.algoPolicy.contains("256") ? "SHA256withRSA" : "SHA1withRSA", SoftCa.BC);
                }
            } else {
                verifier = Signature.getInstance("SM3withSM2", SoftCa.BC);
            }
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }
}
