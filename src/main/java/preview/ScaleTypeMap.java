/*
 * Maps ScaleType ordinals to case numbers: CenterInside is 1, CenterCrop is 2 and every other
 * value is 0.
 */
package preview;

import camera.ScaleType;

public final class ScaleTypeMap {
    public static final int[] $SwitchMap$camera$ScaleType = new int[ScaleType.values().length];

    static {
        $SwitchMap$camera$ScaleType[ScaleType.CenterInside.ordinal()] = 1;
        $SwitchMap$camera$ScaleType[ScaleType.CenterCrop.ordinal()] = 2;
    }
}
