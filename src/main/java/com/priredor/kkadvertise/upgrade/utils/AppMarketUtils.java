package com.priredor.kkadvertise.upgrade.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * APP应用市场工具类
 */
public final class AppMarketUtils {

	/**
	 * Store package names that the wrapper methods pass to toAppMarket to restrict the intent to
	 * that store.
	 */
	public static final String PACKAGE_NAME_XIAO_MI_MARKET = "com.xiaomi.market";
	public static final String PACKAGE_NAME_WAN_DOU_JIA_MARKET = "com.wandoujia.phoenix2";
	public static final String PACKAGE_NAME_TENCENT_MARKET = "com.tencent.android.qqdownloader";
	public static final String PACKAGE_NAME_SAM_SUNG_MARKET = "com.sec.android.app.samsungapps";
	public static final String PACKAGE_NAME_360_MARKET = "com.qihoo.appstore";
	public static final String PACKAGE_NAME_MEI_ZU_MARKET = "com.meizu.mstore";

	 /**
	 * 查询手机内安装的应用市场
	 */
	public static List<String> checkInstalledMarketList(Context context){
		List<String> packageNameList = new ArrayList<String>();
		
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_APP_MARKET);//android.intent.category.APP_MARKET属性表示本应用是一个应用市场
	    
        PackageManager packageManager = context.getPackageManager();
        
        // Matches activities declaring MAIN with the APP_MARKET category, so a package with
        // several such activities is added once per activity and may repeat.
        List<ResolveInfo> activessList = packageManager.queryIntentActivities(intent, 0);
        int size = activessList.size();
        for(int i = 0 ; i<size ; i++){
        	packageNameList.add(activessList.get(i).activityInfo.packageName);
        }
		return packageNameList;
	}

	/**
	 * 跳转到三星应用市场
	 */
	public static boolean goToSamsungMarket(Context context, String pkgName) {
		// The store's web detail URL is pinned to the store package, so the start fails unless
		// that app can handle it. Only ActivityNotFoundException is caught here.
		Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkgName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(PACKAGE_NAME_SAM_SUNG_MARKET);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 打开Sony应用市场
	 */
	public static boolean goToSonyMarket(Context context, String pkgName) {
		Uri uri = Uri.parse("http://m.sonyselect.cn/" + pkgName);
		// No package is set, so any activity that handles this web URL may open it.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 跳转到应用市场
	 * @param context 上下文
	 * @param pkgName 包名
	 * @param marketName 应用市场包名，为null时不指定应用市场
	 */
	public static boolean toAppMarket(Context context, String pkgName, String marketName) {
		Uri uri = Uri.parse("market://details?id=" + pkgName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if(marketName != null){
			intent.setPackage(marketName);
		}

		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 跳转到小米应用市场
	 */
	public static boolean toXiaoMiMarket(Context context, String pkgName){
		return toAppMarket(context, pkgName, PACKAGE_NAME_XIAO_MI_MARKET);
	}
	
	/***
	 * 跳转到腾讯应用市场
	 */
	public static boolean toTencentMarket(Context context, String pkgName){
		return toAppMarket(context, pkgName, PACKAGE_NAME_TENCENT_MARKET);
	}
	
	/***
	 * 跳转到豌豆荚应用市场
	 */
	public static boolean toWandoujiaMarket(Context context, String pkgName){
	    return toAppMarket(context, pkgName, PACKAGE_NAME_WAN_DOU_JIA_MARKET);
	}
	
	/**
	 * 跳转到360手机助手应用市场
	 */
	public static boolean to360Market(Context context, String pkgName) {
		return toAppMarket(context, pkgName, PACKAGE_NAME_360_MARKET);
	}

	/**
	 * 跳转到魅族应用市场
	 */
	public static boolean toMeizuMarket(Context context, String pkgName) {
	    return toAppMarket(context, pkgName, PACKAGE_NAME_MEI_ZU_MARKET);
	}

}
