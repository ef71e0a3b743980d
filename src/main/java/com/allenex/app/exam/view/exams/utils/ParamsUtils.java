/*
 * Builds signed request parameter maps: getCommenParams adds app, device and timestamp fields plus
 * a sign to a caller's map, and getPlayPath uses it for a lecture play-path request.
 */
package com.allenex.app.exam.view.exams.utils;

import android.content.Context;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.CryptoUtil;
import com.allenex.app.core.util.SystemUtils;

import java.util.HashMap;

public class ParamsUtils {

    /**
     * Set only by the first getInstance call and read by getCommenParams, so getInstance must run
     * before any parameters are built.
     */
    private static Context context;
    private static ParamsUtils paramsUtils;
    public static synchronized ParamsUtils getInstance(Context context){
        if(null == paramsUtils){
            paramsUtils = new ParamsUtils();
            // Later getInstance calls return the existing instance and ignore their context
            // argument.
            ParamsUtils.context = context;
        }
        return paramsUtils;
    }

    //    封装公用参数
    public static HashMap<String, String> getCommenParams(HashMap<String,String> params){

        params.put("appName", "da-exam-app");
        params.put("deviceType", "1");
        String uniqueId = SystemUtils.getIMEI(context);
        String app = SystemUtils.getPackageName(context);
        String version = SystemUtils.getVersion(context);
        // Null values from SystemUtils are replaced by fixed defaults so no null reaches the map
        // before signing.
        if(app == null){
            app = "com.allenex.app.exam";
        }
        if(uniqueId==null){
            uniqueId="allenex_123456789";
        }
        if(version == null){
            version = "1.0";
        }
        params.put("app", app);// 包名
        params.put("uniqueId", uniqueId);// 终端id
        params.put("version", version);//版本号
        params.put("timeStamp", System.currentTimeMillis() + "");
        params.put("phoneOsType", "Android");
        // sign is added last so it covers every field above. The caller's map is changed in place
        // and also returned.
        params.put("sign", CryptoUtil.sign(params));
        return params;
    }

    /**
     * 获取讲座播放地址的请求参数
     */
    public static HashMap<String, String> getPlayPath(String cwId){
        String userId = SharedPrefHelper.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        // A stored userId of "0" is sent as an empty string.
        if(userId.equals("0")){
            params.put("userId", "");
        }else{
            params.put("userId", userId);
        }

        params.put("lectureId", cwId);
        params.put("isDown", "1");

        return getCommenParams(params);
    }
}
