/*
 * Stand-in for the doctors' portal (am/v3/..., mobile/saveErrorMsg) that the doctor SDK calls.
 * It keeps doctors, their business data to sign and the error logs in memory, seeded through its
 * Java calls, and shares the gateway's users: the activation code it hands out is one the
 * gateway accepts, the sign jobs it makes are groups the gateway signs. The SMS code it "sends"
 * is read by the run (smsCode), as a phone would show it. Answers are {status, message, data},
 * status "0" for success.
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalService implements HttpHandler {

    private static final Gson GSON = new Gson();

    /** A doctor of the portal; after the download he has his gateway user and PIN. */
    public static class Doctor {
        public String userId;
        public String name;
        public String idCardNumber;
        public String phone;
        public String pinDigest;
        public String msspId;
        public String cert;
        public String stampPic = "";
        public boolean signAuto;
    }

    private final GatewayService gateway;
    private final String appId;
    private final Map<String, Doctor> doctors = new ConcurrentHashMap<String, Doctor>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> businessData = new ConcurrentHashMap<String, String>();
    public final Map<String, String> signedBusiness = new ConcurrentHashMap<String, String>();
    public final List<String> errorLogs = new ArrayList<String>();

    PortalService(GatewayService gateway, String appId) {
        this.gateway = gateway;
        this.appId = appId;
    }

    public Doctor addDoctor(String name, String idCardNumber, String phone) {
        Doctor doctor = new Doctor();
        doctor.userId = java.util.UUID.randomUUID().toString().replace("-", "");
        doctor.name = name;
        doctor.idCardNumber = idCardNumber;
        doctor.phone = phone;
        doctors.put(doctor.userId, doctor);
        return doctor;
    }

    /** Data of a business (a prescription, a contract) that the doctor signs by its id. */
    public void addBusiness(String businessId, String text) {
        businessData.put(businessId, text);
    }

    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public Doctor doctor(String userId) {
        return doctors.get(userId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer;
        try {
            answer = answer(path.substring(path.indexOf('/', 1) + 1), params(exchange),
                    exchange.getRequestHeaders().getFirst("userId"));
        } catch (Error e) {
            answer = result(e.status, e.getMessage());
        } catch (Exception e) {
            answer = result("5000", "服务异常:" + e);
        }
        StandInServer.sendJson(exchange, GSON.toJson(answer));
    }

    private static class Error extends Exception {
        final String status;

        Error(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The request's fields: JSON body, form body or query string. */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        if (body.startsWith("{")) {
            return GSON.fromJson(body, JsonObject.class);
        }
        String query = body.isEmpty() ? exchange.getRequestURI().getRawQuery() : body;
        JsonObject params = new JsonObject();
        if (query != null) {
            for (Map.Entry<String, String> field : StandInServer.form(query).entrySet()) {
                params.addProperty(field.getKey(), field.getValue());
            }
        }
        return params;
    }

    private static Map<String, Object> result(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> answer = result("0", "操作成功");
        answer.put("data", data);
        return answer;
    }

    private Doctor doctor(JsonObject params, String headerUserId) throws Error {
        String userId = text(params, "userId");
        Doctor doctor = doctors.get(String.valueOf(userId != null ? userId : headerUserId));
        if (doctor == null) {
            throw new Error("1001", "用户不存在");
        }
        return doctor;
    }

    private static void checkPin(Doctor doctor, String pinDigest) throws Error {
        if (doctor.pinDigest == null || !doctor.pinDigest.equals(pinDigest)) {
            throw new Error("8001", "证书密码错误");
        }
    }

    private Map<String, Object> answer(String call, JsonObject params, String headerUserId) throws Exception {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        if (call.endsWith("account/getSMSVerifyCode")) {
            Doctor doctor = null;
            for (Doctor candidate : doctors.values()) {
                if (candidate.phone.equals(text(params, "phone"))) {
                    doctor = candidate;
                }
            }
            if (doctor == null) {
                throw new Error("1001", "用户不存在");
            }
            smsCodes.put(doctor.phone, String.valueOf(100000 + (int) (Math.random() * 900000)));
            data.put("userId", doctor.userId);
            return ok(data);
        } else if (call.endsWith("cert/getAuthCode")) {
            Doctor doctor = doctor(params, headerUserId);
            String code = text(params, "verifyCode");
            if (code == null || !code.equals(smsCodes.remove(doctor.phone))) {
                throw new Error("1005", "验证码错误");
            }
            doctor.pinDigest = text(params, "pin");
            GatewayService.User user = gateway.addUser(appId, doctor.name, doctor.idCardNumber, doctor.phone);
            doctor.msspId = user.msspID;
            data.put("authCode", user.activeCode);
            data.put("appId", appId);
            return ok(data);
        } else if (call.endsWith("cert/bindCertInfoNew")) {
            Doctor doctor = doctor(params, headerUserId);
            if (!String.valueOf(doctor.msspId).equals(text(params, "msspId")) || text(params, "cert") == null) {
                throw new Error("1006", "证书与用户不符");
            }
            doctor.cert = text(params, "cert");
            data.put("stampPic", doctor.stampPic);
            data.put("phone", doctor.phone);
            return ok(data);
        } else if (call.endsWith("getDoctorBaseInfo")) {
            Doctor doctor = doctor(params, headerUserId);
            data.put("userId", doctor.userId);
            data.put("name", doctor.name);
            data.put("phone", doctor.phone);
            data.put("clientId", text(params, "clientId"));
            return ok(data);
        } else if (call.endsWith("cert/verifyPin")) {
            checkPin(doctor(params, headerUserId), text(params, "pin"));
            return ok(data);
        } else if (call.endsWith("forward/signRequest")) {
            Doctor doctor = doctor(params, headerUserId);
            List<String> texts = new ArrayList<String>();
            List<String> ids = new ArrayList<String>();
            for (JsonElement id : params.getAsJsonArray("signDataIdList")) {
                String text = businessData.get(id.getAsString());
                if (text == null) {
                    throw new Error("1007", "业务数据不存在:" + id.getAsString());
                }
                ids.add(id.getAsString());
                texts.add(text);
            }
            data.put("businessGroupId", gateway.addBusinessJob(doctor.msspId, ids, texts));
            data.put("submitSignResultType", "list");
            return ok(data);
        } else if (call.endsWith("forward/synSignedByBusinessId")) {
            GatewayService.Job job = gateway.job(String.valueOf(text(params, "businessGroupId")));
            if (job == null || !job.signed) {
                throw new Error("1008", "签名未完成");
            }
            for (Map<String, String> info : job.infos) {
                signedBusiness.put(info.get("businessId"), job.groupId);
            }
            return ok(data);
        } else if (call.endsWith("stamp/bind")) {
            Doctor doctor = doctor(params, headerUserId);
            doctor.stampPic = text(params, "stampBase64");
            return ok(data);
        } else if (call.endsWith("recipe/authorizeSign") || call.endsWith("forward/authorizeSign")) {
            Doctor doctor = doctor(params, headerUserId);
            checkPin(doctor, text(params, "pin"));
            for (JsonElement id : params.getAsJsonArray("signDataIdList")) {
                signedBusiness.put(id.getAsString(), doctor.userId);
            }
            return ok(data);
        } else if (call.endsWith("selfSign/authorize/sure")) {
            Doctor doctor = doctor(params, headerUserId);
            checkPin(doctor, text(params, "pin"));
            signedBusiness.put(String.valueOf(text(params, "sysTag")), doctor.userId);
            return ok(data);
        } else if (call.endsWith("selfSign/getSelfSignInfo")) {
            data.put("signAuto", doctor(params, headerUserId).signAuto);
            return ok(data);
        } else if (call.endsWith("selfSign/authSign")) {
            Doctor doctor = doctor(params, headerUserId);
            checkPin(doctor, text(params, "pin"));
            doctor.signAuto = true;
            return ok(data);
        } else if (call.endsWith("selfSign/quit")) {
            doctor(params, headerUserId).signAuto = false;
            return ok(data);
        } else if (call.endsWith("saveErrorMsg")) {
            synchronized (errorLogs) {
                errorLogs.add(params.toString());
            }
            return ok(data);
        }
        throw new Error("4040", "不支持的请求:" + call);
    }
}
