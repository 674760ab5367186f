/*
 * Gives access to a Preview and lets callers set its scale type and resolution.
 */
package preview;

import camera.PreviewResolution;
import camera.ScaleType;

public interface PreviewHost {
    void setScaleType(ScaleType scaleType);
    Preview getPreview();
    void setPreviewResolution(PreviewResolution resolution);
}
