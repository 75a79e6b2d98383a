package com.google.android.gms.maps;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int ambientEnabled = 2130968636;

    public static int backgroundColor = 2130968663;

    public static int cameraBearing = 2130968758;

    public static int cameraMaxZoomPreference = 2130968759;

    public static int cameraMinZoomPreference = 2130968760;

    public static int cameraTargetLat = 2130968761;

    public static int cameraTargetLng = 2130968762;

    public static int cameraTilt = 2130968763;

    public static int cameraZoom = 2130968764;

    public static int latLngBoundsNorthEastLatitude = 2130969374;

    public static int latLngBoundsNorthEastLongitude = 2130969375;

    public static int latLngBoundsSouthWestLatitude = 2130969376;

    public static int latLngBoundsSouthWestLongitude = 2130969377;

    public static int liteMode = 2130969483;

    public static int mapColorScheme = 2130969513;

    public static int mapId = 2130969514;

    public static int mapType = 2130969515;

    public static int uiCompass = 2130970213;

    public static int uiMapToolbar = 2130970214;

    public static int uiRotateGestures = 2130970215;

    public static int uiScrollGestures = 2130970216;

    public static int uiScrollGesturesDuringRotateOrZoom = 2130970217;

    public static int uiTiltGestures = 2130970218;

    public static int uiZoomControls = 2130970219;

    public static int uiZoomGestures = 2130970220;

    public static int useViewLifecycle = 2130970229;

    public static int zOrderOnTop = 2130970269;

    private attr() {
    }
  }

  public static final class id {
    public static int dark = 2131362326;

    public static int follow_system = 2131362565;

    public static int hybrid = 2131362669;

    public static int light = 2131362980;

    public static int none = 2131363271;

    public static int normal = 2131363272;

    public static int satellite = 2131363606;

    public static int terrain = 2131363741;

    private id() {
    }
  }

  public static final class styleable {
    public static int[] MapAttrs = new int[] {
      2130968636, 2130968663, 2130968758, 2130968759,
      2130968760, 2130968761, 2130968762, 2130968763,
      2130968764, 2130969374, 2130969375, 2130969376,
      2130969377, 2130969483, 2130969513, 2130969514,
      2130969515, 2130970213, 2130970214, 2130970215,
      2130970216, 2130970217, 2130970218, 2130970219,
      2130970220, 2130970229, 2130970269
    };

    public static int MapAttrs_ambientEnabled = 0;

    public static int MapAttrs_backgroundColor = 1;

    public static int MapAttrs_cameraBearing = 2;

    public static int MapAttrs_cameraMaxZoomPreference = 3;

    public static int MapAttrs_cameraMinZoomPreference = 4;

    public static int MapAttrs_cameraTargetLat = 5;

    public static int MapAttrs_cameraTargetLng = 6;

    public static int MapAttrs_cameraTilt = 7;

    public static int MapAttrs_cameraZoom = 8;

    public static int MapAttrs_latLngBoundsNorthEastLatitude = 9;

    public static int MapAttrs_latLngBoundsNorthEastLongitude = 10;

    public static int MapAttrs_latLngBoundsSouthWestLatitude = 11;

    public static int MapAttrs_latLngBoundsSouthWestLongitude = 12;

    public static int MapAttrs_liteMode = 13;

    public static int MapAttrs_mapColorScheme = 14;

    public static int MapAttrs_mapId = 15;

    public static int MapAttrs_mapType = 16;

    public static int MapAttrs_uiCompass = 17;

    public static int MapAttrs_uiMapToolbar = 18;

    public static int MapAttrs_uiRotateGestures = 19;

    public static int MapAttrs_uiScrollGestures = 20;

    public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 21;

    public static int MapAttrs_uiTiltGestures = 22;

    public static int MapAttrs_uiZoomControls = 23;

    public static int MapAttrs_uiZoomGestures = 24;

    public static int MapAttrs_useViewLifecycle = 25;

    public static int MapAttrs_zOrderOnTop = 26;

    private styleable() {
    }
  }
}
