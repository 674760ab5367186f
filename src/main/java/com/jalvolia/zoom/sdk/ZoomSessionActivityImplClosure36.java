/*
 * Runnable that configures ZoomSessionDataManager before a session. It turns debug on, maps the
 * camera resolution setting to a resolution limit, passes the platform, build id and screen ratio,
 * sets the lighting-mode flag and sets a clamped no-interaction timeout.
 */
package com.jalvolia.zoom.sdk;

final class ZoomSessionActivityImplClosure36 implements Runnable {
    @Override
    public void run() {
        ZoomSessionDataManager.setDebugEnabled(true);
        switch (ZoomEnvironmentUtils.cameraResolution) {
            case FULL_RESOLUTION: {
                // -1 is passed for full resolution, while HEIGHT_640 and DISABLED both cap at 640.
                ZoomSessionDataManager.setResolutionLimit(-1);
                break;
            }
            case HEIGHT_640: {
                ZoomSessionDataManager.setResolutionLimit(640);
                break;
            }
            case DISABLED: {
                ZoomSessionDataManager.setResolutionLimit(640);
                break;
            }
        }
        ZoomSessionDataManager.setPlatformName(ZoomVersionChecker.getPlatform());
        ZoomSessionDataManager.setBuildId(ZoomVersionChecker.getBuildId());
        ZoomSessionDataManager.setScreenRatio(ZoomVersionChecker.getRatio().doubleValue());
        ZoomSessionDataManager.setFlag("fnkey_ZOOMSDK_LIGHTINGMODE", 1);
        int n;
        // A configured value of -1 selects ZoomEnvironmentUtils.defaultTimeout instead.
        if (ZoomSDK.zoomConfig.timerConfig.livenessCheckNoInteractionTimeout == -1) {
            n = ZoomEnvironmentUtils.defaultTimeout;
        }
        else {
            n = ZoomSDK.zoomConfig.timerConfig.livenessCheckNoInteractionTimeout;
        }
        // The timeout is held within 40 to 60: 30 → 40, 50 → 50, 90 → 60, and the default is
        // clamped the same way.
        ZoomSessionDataManager.setTimeout(Math.min(Math.max(n, 40), 60));
    }
}
