/*
 * Builds a multipart/form-data body that uploads an image file along with login, app and screen
 * fields, and turns the server's reply into a GetSharePicResponse for a handler the caller
 * supplies. The constructor does all the work at once: it reads the login record, picks an app id,
 * writes one text part per field with buildParams, appends the file part from buildFileParams, and
 * stores the joined bytes in the inherited data field. setURLConnectionCustomParam sends a
 * Content-Type header that names the same BOUNDARY the body uses, so the two must stay in step.
 * Both success and failure are wrapped in a new GetSharePicResponse and handed to the handler.
 */
package com.tencent.ysdk.shell.module.share.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

public class GetSharePicRequest extends HttpRequest {

    /**
     * The header names the boundary bare, body lines put "--" before it (BODY_BOUNDARY), and the
     * body ends with BODY_BOUNDARY followed by "--".
     */
    private static final String BOUNDARY = "----" + "WebKitFormBoundary" + "txaLyddD7upAabGx";
    private static final String BODY_BOUNDARY = "--" + BOUNDARY;
    private static final String HTTP_REQ_VALUE_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private static final String PARAM_OPENID = "openid";
    private static final String PARAM_APPID = "appid";
    private static final String PARAM_SHARE_TYPE = "shareType";
    private static final String PARAM_ORIENTATION = "orientation";
    private static final String PARAM_PKG_NAME = "pkgname";
    private static final String PARAM_FROM_SCREEN_CAPTURE = "isScreenCap";

    private File mImage;
    private boolean isFromScreenCapture;
    ShareRet.ShareType mSharetype;
    private String mOpenId;
    private ePlatform mLoginPlatform;
    private String mAppid;
    private String mPkgName;

    private static final String PATH = "/iconshare/share_info";//分享后台接口，获取分享配置信息

    private HttpResponseHandler<GetSharePicResponse> mResponseHandler;

    public GetSharePicRequest(File image, ShareRet.ShareType sharetype, boolean isFromScreenCapture, HttpResponseHandler<GetSharePicResponse> handler) {
        super(PATH);
        this.mImage = image;
        this.mSharetype = sharetype;
        this.isFromScreenCapture = isFromScreenCapture;

        // With no login record the openid is "" and the platform falls back to QQ, so a body can
        // still be built.
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        if (ret != null) {
            mOpenId = ret.open_id;
            mLoginPlatform = ePlatform.getEnum(ret.platform);
        } else {
            mOpenId = "";
            mLoginPlatform = ePlatform.QQ;
        }

        mAppid = getAppid(mLoginPlatform);

        // The package name is URL-encoded before it is written into its form part.
        mPkgName = YSDKURLUtils.getUrlEncodeValue(YSDKSystem.getInstance().getApplicationContext().getPackageName());

        this.mResponseHandler = handler;

        // Parts go in this order: appid, pkgname, openid, isScreenCap, shareType, orientation, and
        // the image last.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(buildParams(PARAM_APPID, mAppid));
        stringBuilder.append(buildParams(PARAM_PKG_NAME, mPkgName));

        stringBuilder.append(buildParams(PARAM_OPENID, mOpenId));
        // The flag is sent as "1" or "0", not as true or false.
        String isFromScreenCapStr = "0";
        if (isFromScreenCapture) {
            isFromScreenCapStr = "1";
        }
        stringBuilder.append(buildParams(PARAM_FROM_SCREEN_CAPTURE, isFromScreenCapStr));
        // Both shareType and orientation send the enum constant's name() string.
        stringBuilder.append(buildParams(PARAM_SHARE_TYPE, mSharetype.name()));
        stringBuilder.append(buildParams(PARAM_ORIENTATION, YSDKSystem.getInstance().getGameScreenDir().name()));

        // The text parts use the platform default charset, and the file part comes last because it
        // carries the closing delimiter.
        data = merge(stringBuilder.toString().getBytes(), buildFileParams(image));
    }

    /**
     * Returns one text part and logs the pair at debug level. For example, ("openid", "abc") gives
     * the delimiter line, CRLF, Content-Disposition: form-data; name="openid", two CRLFs, then abc
     * and CRLF.
     */
    private String buildParams(String param, String value) {
        Logger.d("GetSharePic", param + ": " + value);

        String end = "\r\n";
        String formData = BODY_BOUNDARY + end +
                "Content-Disposition: form-data; name=\"{0}\"" + end + end +
                "{1}" + end;

        // MessageFormat treats apostrophes in the pattern as quote marks, and the pattern has
        // none, so {0} and {1} are replaced as written.
        String line = MessageFormat.format(formData, param, value);
        return line;
    }

    /**
     * Every file is declared as image/png with its own file name, followed by its raw bytes and
     * then the closing delimiter that ends the whole body.
     */
    private byte[] buildFileParams(File file) {
        String end = "\r\n";
        String formData = BODY_BOUNDARY + end +
                "Content-Disposition: form-data; name=\"image\"; filename=\"{0}\"" + end +
                "Content-Type: image/png" + end + end;

        String line = MessageFormat.format(formData, file.getName());
        byte[] fileParam = line.getBytes();
        // The leading CRLF ends the file content before the final delimiter.
        byte[] fileParamEnd = (end + BODY_BOUNDARY + "--" + end).getBytes();

        byte[] fileValue = file2Byte(file);


        byte[] body = merge(fileParam, fileValue);
        byte[] result = merge(body, fileParamEnd);
        return result;
    }


    /**
     * Reads the whole file into memory in 1024-byte chunks. On FileNotFoundException or
     * IOException it prints the stack trace and returns null.
     */
    private byte[] file2Byte(File file) {
        byte[] buffer = null;

        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Copies array1 and then array2 into a new array. For example, lengths 3 and 2 give 5 bytes,
     * with array2 starting at index 3.
     */
    private byte[] merge(byte[] array1, byte[] array2) {
        byte[] dest = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, dest, 0, array1.length);
        System.arraycopy(array2, 0, dest, array1.length, array2.length);
        return dest;
    }

    /**
     * Only QQ and WX are kept, and any other platform is treated as QQ. The WX app id is chosen by
     * comparing val() values, and every other case gets the QQ app id.
     */
    private String getAppid(ePlatform loginPlatform) {
        ePlatform platform;
        if (ePlatform.QQ == loginPlatform || ePlatform.WX == loginPlatform) {
            platform = loginPlatform;
        } else {
            platform = ePlatform.QQ;
        }

        String appId;
        if (platform.val() == ePlatform.WX.val()) {
            appId = YSDKSystem.getInstance().getWXAppId();
        } else {
            appId = YSDKSystem.getInstance().getQQAppId();
        }
        return appId;
    }

    @Override
    protected String getUrl() {
        // The base URL is used as it is, because every field travels in the body.
        return getBaseUrl();
    }

    @Override
    protected void onRequestSuccess(int httpCode, SafeJSONObject response) {
        // The parsed response is dropped when no handler was given.
        GetSharePicResponse getMenuResponses = new GetSharePicResponse();
        getMenuResponses.parseSuccessResponse(httpCode, response);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }

    @Override
    protected void onRequestFailure(int httpCode, String errorResponse) {
        GetSharePicResponse getMenuResponses = new GetSharePicResponse();
        getMenuResponses.parseFailureResponse(httpCode, errorResponse);
        if (mResponseHandler != null) {
            mResponseHandler.onResponse(getMenuResponses);
        }
    }

    @Override
    public void setURLConnectionCustomParam(HttpURLConnection baseConnection) {
        super.setURLConnectionCustomParam(baseConnection);
        // setRequestProperty replaces any Content-Type that super set, so the multipart type with
        // this BOUNDARY is the one that gets sent.
        baseConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
    }
}
