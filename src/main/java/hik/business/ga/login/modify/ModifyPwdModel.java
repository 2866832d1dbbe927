/*
 * Performs the password change as two chained network calls. The first fetches encryption
 * parameters for the current user name. The second builds a ModifyPswRequestBean and sends it.
 * When the parameter response has code "0", data and pwEncrypt 0, the old password is turned into
 * a salted SHA-256 proof and the new password is AES-encrypted with a key derived from that proof,
 * or from the account identity for type 1. The result of the second call reaches the caller's
 * BaseNetCallback on the main thread through BaseNetObserver.
 */
package hik.business.ga.login.modify;

import android.annotation.SuppressLint;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.AESUtils;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.Base64Utils;
import hik.business.ga.common.utils.EnCode;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.bean.EncryptParamResponseBean;
import hik.business.ga.login.core.net.UPMService;
import hik.business.ga.login.core.net.reqbean.ModifyPswRequestBean;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ModifyPwdModel {
    @SuppressLint("CheckResult")
    public void pwdModify( final int type, final String passwordIdentity, final String oldPwd, final String newPwd, final String optIndexCode, final int passwordLevel, final BaseNetCallback<String> callback) {
        // A new service is created for each call, bound to BaseServer.SERVER_IP.
        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        // Parameters are requested for the "CURR_USERNAME" preference value, which is empty when
        // it is not stored.
        upmService.getEncryptParam(SharePrefenceUtil.getValue(AppUtil.getContext(), "CURR_USERNAME", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<BaseResponseBean<EncryptParamResponseBean>>() {
                    @Override
                    public void accept(BaseResponseBean<EncryptParamResponseBean> encryptParamResponseBeanBaseResponseBean) throws Exception {

                    }
                })
                .observeOn(Schedulers.io()).flatMap(new Function<BaseResponseBean<EncryptParamResponseBean>, ObservableSource<BaseResponseBean<String>>>() {
            @Override
            public ObservableSource<BaseResponseBean<String>> apply(BaseResponseBean<EncryptParamResponseBean> encryptParamResponseBeanBaseResponseBean) throws Exception {
                ModifyPswRequestBean modifyPswRequestBean = new ModifyPswRequestBean();
                modifyPswRequestBean.type = type;
                modifyPswRequestBean.passwordIdentity = passwordIdentity;
                modifyPswRequestBean.optIndexCode = optIndexCode;
                modifyPswRequestBean.passwordLevel = passwordLevel;
                // Type 1 sends an empty old-password proof. Other types get one only when the
                // parameter response succeeded with pwEncrypt 0, and otherwise the field is left
                // unset.
                if(modifyPswRequestBean.type == 1){
                    modifyPswRequestBean.optPassword = "";
                }else{
                    if("0".equals(encryptParamResponseBeanBaseResponseBean.code)&&encryptParamResponseBeanBaseResponseBean.data!=null
                            && 0 == encryptParamResponseBeanBaseResponseBean.data.pwEncrypt) {
                        // Proof = SHA256(SHA256(oldPwd + salt) + vCode), so the old password
                        // itself is never sent.
                        modifyPswRequestBean.optPassword = EnCode.enCodeBySHA256(EnCode.enCodeBySHA256(oldPwd + encryptParamResponseBeanBaseResponseBean.data.salt) + encryptParamResponseBeanBaseResponseBean.data.vCode);
                    }
                }

                // This block must run after the one above, because for types other than 1 the key
                // is taken from optPassword. If the response code is not "0" or data is null, the
                // request carries only type, identity, optIndexCode and level.
                if("0".equals(encryptParamResponseBeanBaseResponseBean.code)&&encryptParamResponseBeanBaseResponseBean.data!=null){
                    modifyPswRequestBean.codeId = encryptParamResponseBeanBaseResponseBean.data.codeId;
                    modifyPswRequestBean.salt = encryptParamResponseBeanBaseResponseBean.data.salt;
                    if (0 == encryptParamResponseBeanBaseResponseBean.data.pwEncrypt) {
                        String pwdKey = "";
                        String ivKey = "";
                        if (type == 1) {
                            // Type 1 has no old password, so the key is the first 16 characters of
                            // SHA256(SHA256(passwordIdentity) + vCode). The IV is always the first
                            // 16 characters of the SHA-256 of that key.
                            pwdKey = EnCode.enCodeBySHA256(EnCode.enCodeBySHA256(passwordIdentity) + encryptParamResponseBeanBaseResponseBean.data.vCode).substring(0,16);
                            ivKey = EnCode.enCodeBySHA256(pwdKey).substring(0,16);
                        } else {
                            pwdKey = modifyPswRequestBean.optPassword.substring(0,16);
                            ivKey = EnCode.enCodeBySHA256(pwdKey).substring(0,16);
                        }
                        // The salted hash of the new password, not the plain text, is encrypted
                        // and then Base64-encoded for the request.
                        byte[] encryptResult = AESUtils.encrypt(EnCode.enCodeBySHA256(newPwd + encryptParamResponseBeanBaseResponseBean.data.salt), pwdKey, ivKey);
                        modifyPswRequestBean.newPassword = Base64Utils.encode(encryptResult);
                    }
                }
                return upmService.modifyPassword(modifyPswRequestBean);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver(callback));
    }
}
