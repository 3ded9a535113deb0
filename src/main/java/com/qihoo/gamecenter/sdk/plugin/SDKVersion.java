package com.qihoo.gamecenter.sdk.plugin;

/**
 * 获取SDK相关的版本信息
 *
 */
public class SDKVersion {
	
	/**
	 * 插件版本信息
	 */
	public static final String VERSION_NAME			= "E1.2.1";
	
	
	
	/**
	 * 插件版本信息code
	 */
	public static final int VERSION_CODE 			= 199;
	
	/**
	 * 插件版本信息--是否是企业版
	 */
	public static final boolean IS_ENTERPRISE 		= true;

}
