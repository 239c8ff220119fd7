package com.manager;

import com.obnorel.lockscreen.lite.BuildConfig;

public class CommonManager {
    //----------------------------------------------------------------------------
    // 디버그
    public static final boolean s_IsDebugMode = false; // 디버깅 모드
    
    //----------------------------------------------------------------------------
    // 마켓
    public static final MarketType  TYPE = BuildConfig.MARKET_TYPE;
    /**
     * Tri-state: null is distinct from false, and only false blocks purchases.
     */
    public static Boolean   FREE_PURCHASE = null; // 무료 유저 구매 가능 여부 (false 일시 구매 불가능)
    
    public static String    s_T_Store_AppId = "YOUR_TSTORE_APP_ID"; // T_STORE 결제시 app_id
    public static String    s_T_Store_PId = "YOUR_TSTORE_PRODUCT_ID"; // T_STORE 결제시 product_id
    /**
     * -1 until the version code is assigned.
     */
    public static int       s_AppCode = -1; // 버전 코드
    public static String    s_AppVersion = "1.0.0"; // 버전
    public static String    s_SvnVersion = "0"; // SVN 버전

    /**
     * -1 marks the screen size as not yet measured.
     */
    public static int       mDeviceScreenWidth = -1;
    public static int       mDeviceScreenHeight = -1;

    /**
     * Stays null until a device id is assigned.
     */
    public static String myDeviceID = null; // 고유 디바이스 번호

    // GCM정보 획득
    public static String myGCM_RID = null; // 등록 id
    public static String myGCM_SenderID = "YOUR_GCM_SENDER_ID"; // Google Project Number (Developer Console)

    /**
     * The build selects one of these through BuildConfig.MARKET_TYPE.
     */
    public enum MarketType { FREE, TSTORE, GOOGLE }
}
