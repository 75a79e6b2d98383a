package com.ri.rechargeportal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ri.sampleshop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampleshop";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String API_BASE_URL = "https://www.sampleshop.example";
  public static final String CashbackFlow = "ScratchCard";
  public static final String Certificate = "No";
  public static final String QuickRecharge = "No";
  public static final String QuickSignUp = "Yes";
  public static final String ServiceBG = "No";
}
