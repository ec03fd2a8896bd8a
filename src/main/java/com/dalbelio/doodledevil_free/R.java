package com.dalbelio.doodledevil_free;

public final class R {

  private R() {}

  public static final class bool {

    public static int can_send_mail=0x7f050002;
    public static int consumable_fix=0x7f050003;
    public static int disableGSN_onStart=0x7f050004;
    public static int enable_banner=0x7f050005;
    public static int facebook_auto_events=0x7f050009;
    public static int fast_speed_ad=0x7f05000a;
    public static int is_need_flush=0x7f05000b;
    public static int isarbor=0x7f05000c;
    public static int sendForceRevenueToFacebook=0x7f05000d;
    public static int supportJoypad=0x7f05000e;
    public static int support_local_notification=0x7f05000f;
    public static int support_remote_notification=0x7f050010;

    private bool() {}

  }

  public static final class drawable {

    public static int icon=0x7f08014b;

    private drawable() {}

  }

  public static final class integer {

    public static int orientationFromActivity=0x7f0b0012;

    private integer() {}

  }

  public static final class string {

    public static int adMobAppOpen=0x7f11001c;
    public static int admob_app_id=0x7f11001e;
    public static int admob_banner_id=0x7f11001f;
    public static int admob_intesrtitial=0x7f110020;
    public static int admob_video=0x7f110021;
    public static int allDalbeLioGamesLink=0x7f110058;
    public static int amplitudeID=0x7f110059;
    public static int app_name=0x7f11005c;
    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f11006c;
    public static int cuebiq_appkey=0x7f110097;
    public static int dcFreeLink=0x7f11009a;
    public static int dcLink=0x7f11009b;
    public static int ddFreeLink=0x7f11009c;
    public static int ddLink=0x7f11009d;
    public static int default_web_client_id=0x7f11009e;
    public static int dfFreeLink=0x7f1100a0;
    public static int dfLink=0x7f1100a1;
    public static int dgFreeLink=0x7f1100a2;
    public static int dgLink=0x7f1100a3;
    public static int dkFreeLink=0x7f1100a4;
    public static int dkLink=0x7f1100a5;
    public static int dtLink=0x7f1100a6;
    public static int facebook_app_id=0x7f1100c2;
    public static int facebook_client_token=0x7f1100c3;
    public static int fb_login_protocol_scheme=0x7f1100ca;
    public static int fullMarketLink=0x7f1100cd;
    public static int game_id=0x7f1100ce;
    public static int game_service_app_id=0x7f1100cf;
    public static int gcm_defaultSenderId=0x7f1100d4;
    public static int google_500232=0x7f1100d6;
    public static int google_699252=0x7f1100d7;
    public static int google_701292=0x7f1100d8;
    public static int google_701302=0x7f1100d9;
    public static int google_701312=0x7f1100da;
    public static int google_701322=0x7f1100db;
    public static int google_701332=0x7f1100dc;
    public static int google_701342=0x7f1100dd;
    public static int google_701352=0x7f1100de;
    public static int google_701362=0x7f1100df;
    public static int google_701372=0x7f1100e0;
    public static int google_701382=0x7f1100e1;
    public static int google_701392=0x7f1100e2;
    public static int google_701402=0x7f1100e3;
    public static int google_701412=0x7f1100e4;
    public static int google_701422=0x7f1100e5;
    public static int google_701432=0x7f1100e6;
    public static int google_701442=0x7f1100e7;
    public static int google_all_achievments=0x7f1100e8;
    public static int google_all_leaderboard=0x7f1100e9;
    public static int google_api_key=0x7f1100ea;
    public static int google_app_id=0x7f1100eb;
    public static int google_crash_reporting_api_key=0x7f1100ec;
    public static int google_storage_bucket=0x7f1100ed;
    public static int maxBannerAdUnit=0x7f110113;
    public static int maxInterstitialAdUnit=0x7f110114;
    public static int maxMRECAdUnit=0x7f110115;
    public static int maxRewarderAdUnit=0x7f110116;
    public static int namePackage=0x7f11012e;
    public static int namePackage_from_huawei_1=0x7f11012f;
    public static int namePackage_from_huawei_2=0x7f110130;
    public static int need_available_ram=0x7f110134;
    public static int orientation=0x7f110141;
    public static int platform=0x7f110142;
    public static int playstore_public_key=0x7f110143;
    public static int project_id=0x7f110145;
    public static int short_game_id=0x7f110157;
    public static int store_id=0x7f11016d;
    public static int twitter_callback_oauth=0x7f110206;
    public static int twitter_consumer_key=0x7f110207;
    public static int twitter_consumer_secret=0x7f110208;
    public static int utmGameName=0x7f11020b;
    public static int version_type=0x7f11020c;
    public static int yandexMetricaID=0x7f11020e;

    private string() {}

  }

}
