/*
 * Checks the client license code from the SDK options and throws an API exception when it is
 * missing, unreadable, for another package, or expired. The code is Base64 text that RSAUtils
 * decrypts with an embedded public key into a package name and an optional expiry day.
 */
package com.evnoto.mp.sdk.core.encrpty;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.net.error.ExceptionEngine;
import com.evnoto.mp.sdk.core.net.error.MPError;
import com.evnoto.mp.sdk.core.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SDKEncrypt {

    /**
     * Returns normally only when the license is valid; it needs SDKInit to have been given options
     * and a context first.
     */
    public void jiemi() {
        String clientLicenseCode = SDKInit.getSDKOptions().clientLicenseCode;
        if(TextUtils.isEmpty(clientLicenseCode)){
            throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE);
        }
        try{
            // Starts empty, so if the API level check fails the decrypted text is empty and the
            // license is treated as invalid.
            byte[] b = new byte[0];
            if (Build.VERSION.SDK_INT >= 8) {
                byte[] datas = Base64.decode(clientLicenseCode, Base64.NO_WRAP);
                // The embedded public key is Base64 X.509 text, and the code is decoded with
                // NO_WRAP before decryption.
                b = RSAUtils.publicDecrypt(datas, RSAUtils.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCs4eT3dRA4MxSmBBJuzCKHxpOTBD1Rgxpic3UgoYx03W3sy9bCHkO0QSOAqj1G4GxVMdA3PGAuRdpSduBzS8Pl6aYokVlp+eZWf8I+kzu1+GieMZHP24zbwbS5BsSZ3AvXdUgI+5y8E8GP+lcP967MtsrM9fPb3gdxSrorSFOZXwIDAQAB"));
            }
            String result = new String(b);
            if(TextUtils.isEmpty(result)){
                throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE);
            }
            // 格式: 包名@到期日期(yyyyMMdd)
            String[] results = result.split("@");
            String appId = results[0];
            // Stays 0 when no date part is present; the expiry check below is then skipped.
            long lastTimeLong = 0L;
            if (results.length > 1) {
                String dateStr = results[1];
                // Adding 235959 to the yyyyMMdd part makes the license valid through the last
                // second of that day in the device's local time zone.
                dateStr = dateStr + "235959";
                SimpleDateFormat format  = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = format.parse(dateStr);
                lastTimeLong = date.getTime();
            }
            // The first part must equal the app's package name exactly.
            if(!AppUtil.getMetaData(SDKInit.getContext()).packageName.equals(appId)){
                throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_WRONG_APPID);
            }
            // Expires once the current time reaches the last second of the stated day; a code
            // without a date never expires here.
            if (results.length > 1 && System.currentTimeMillis() >= lastTimeLong) {
                throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_EXPIRE);
            }
        }catch (Exception e){
            // Any failure in decoding, decryption or date parsing is printed and then reported as
            // an invalid license code.
            e.printStackTrace();
            throw ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE);
        }
    }

}
