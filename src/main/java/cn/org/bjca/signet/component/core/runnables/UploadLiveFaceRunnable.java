/*
 * Reads into memory the image file whose path is stored in TEMP_BESTFACE_PATH, sends it as Base64
 * with the token, and on acceptance posts the next what-code. I/O errors become a
 * SignetApiException, so run() reports them like gateway errors. The stream is closed in a finally
 * block whether the read loop completes or throws.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Uploads the best face of the live check for the user in activation, then shows the activation
 * page (2023).
 */
public class UploadLiveFaceRunnable extends SignetRunnable {

    public UploadLiveFaceRunnable(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    void execute() throws SignetApiException {
        // A missing path entry makes new File(null) throw NullPointerException, which run()
        // reports as 0x12200000.
        File face = new File(SignetResultFactory.tmpResult.get("TEMP_BESTFACE_PATH"));
        // The buffer is sized from the file's length at this moment, cast to int.
        byte[] image = new byte[(int) face.length()];
        try {
            FileInputStream in = new FileInputStream(face);
            try {
                int read = 0;
                // read may return fewer bytes than asked, so the loop advances the offset until
                // the buffer is full.
                while (read < image.length) {
                    read += in.read(image, read, image.length - read);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Uses the same code that run() uses for runtime failures, with the I/O message
            // appended.
            throw new SignetApiException("0x12200000", "读取人脸图片失败:" + e.getMessage());
        }
        Map<String, Object> request = request();
        request.put("faceImage", Base64.encodeToString(image, Base64.NO_WRAP));
        MsspResponseBase response = post("m2/uploadliveface", request, MsspResponseBase.class);
        check(response.getErrCode(), response.getErrMsg());
        next(2023, null);
    }
}
