package com.qihoo.gamecenter.plugin.common.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 接入服务器的接口抽象
 */
public interface HttpServerAgent {

    /**
     * 获取验证码
     * 
     * @return Json格式的信息
     */
    String doGetCaptcha(String url);

    /**
     * GET请求
     * 
     * @param inUrl URL地址
     * @return Json字符串，包含错误码和错误信息
     */
    String doGetHttpResp(String inUrl);

    String doGetHttpResp(String url, String secretKey);

    /**
     * @hide GET请求
     */
    @Deprecated
    String doGetHttpRespIgnoreLocal(String inUrl);

    @Deprecated
    String doGetHttpRespIgnoreLocal(String inUrl, boolean isGameApi);

    String doGetLoginInfo(String inputData, int loginType);

    /**
     * POST请求
     * 
     * @param paramList 参数列表
     * @param inUrl URL地址
     * @return Json字符串，包含错误码和错误信息
     */
    String doPostHttpResp(ArrayList<NameValuePair> paramList, String inUrl);

    String doPostHttpResp(ArrayList<NameValuePair> paramList, String inUrl, String secretKey);

    /**
     * 提交头像文件
     * 
     * @param url URL
     * @param filePath upload file path
     * @return Json字符串，包含错误码和错误信息
     */
    String doPostHeadshotHttpResp(String url, String filePath);

    /**
     * @hide
     * POST请求
     */
    @Deprecated
    String doPostHttpRespIgnoreLocal(ArrayList<NameValuePair> paramList, String inUrl);

    @Deprecated
    String doPostHttpRespIgnoreLocal(ArrayList<NameValuePair> paramList, String inUrl, String secretKey);
    
}
