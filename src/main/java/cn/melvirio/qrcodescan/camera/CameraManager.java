// Stand-in for the scanner's camera manager: there is no camera here, so it only keeps the torch state;
// openLight/offLight never fail, whether or not a camera exists.
package cn.melvirio.qrcodescan.camera;

/**
 * 扫码相机（闪光灯开关）
 */
public final class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    private boolean lightOn;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    public void openLight() {
        lightOn = true;
    }

    public void offLight() {
        lightOn = false;
    }
}
