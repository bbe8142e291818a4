package com.lanvivik.booksso;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvivik.booksso";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "producao";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.3.4";
  public static final boolean USE_CRASHLYTICS = false;
  public static final String BASE_URL_GERAL = "http://app.example/booksso";
  public static final String DOWNLOAD_FOLDER = "/sync/";
}
