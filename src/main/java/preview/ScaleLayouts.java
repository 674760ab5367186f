/*
 * Places every child of an already measured ViewGroup into one rectangle derived from a preview
 * resolution and a scale type. layoutPreview hands off to applyScaleType, which picks a
 * center-crop or center-inside layout. Both layouts scale the resolution uniformly against the
 * parent's measured size and center the result. The measured sizes must be current before this
 * runs.
 */
package preview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import camera.PreviewResolution;
import camera.ScaleType;

import java.util.Iterator;

import jl.m_2;

import kotlin.Unit;

import tk.m0_2;

public final class ScaleLayouts {
    private static final void layoutCenterCrop(PreviewResolution previewResolution, ViewGroup viewGroup) {
        // The larger ratio makes the scaled image cover both dimensions: a 1000x500 parent and a
        // 400x400 preview give max(2.5, 1.25) = 2.5, so 1000x1000.
        float scale = Math.max((float) viewGroup.getMeasuredWidth() / previewResolution.width, (float) viewGroup.getMeasuredHeight() / previewResolution.height);
        // Casting to int truncates, so a scaled size can fall a pixel short of the parent.
        int scaledWidth = (int)(previewResolution.width * scale);
        int scaledHeight = (int)(previewResolution.height * scale);
        int overflowX = Math.max(0, scaledWidth - viewGroup.getMeasuredWidth());
        int overflowY = Math.max(0, scaledHeight - viewGroup.getMeasuredHeight());
        // Half of the overflow goes off each edge to keep the crop centered; in the example
        // overflowY is 500, so the rect is (0, -250, 1000, 750), partly outside the parent.
        Rect rect = new Rect(- overflowX / 2,- overflowY / 2,scaledWidth - overflowX / 2,scaledHeight - overflowY / 2);
        layoutChildren(viewGroup, rect);
    }

    private static final void layoutCenterInside(PreviewResolution previewResolution, ViewGroup viewGroup) {
        // The smaller ratio keeps the whole image inside: the same 1000x500 parent and 400x400
        // preview give 1.25, so 500x500.
        float scale = Math.min(
                (float) viewGroup.getMeasuredWidth() / previewResolution.width,
                (float) viewGroup.getMeasuredHeight() / previewResolution.height);
        int scaledWidth = (int)(previewResolution.width * scale);
        int scaledHeight = (int)(previewResolution.height * scale);
        int marginX = Math.max(0, viewGroup.getMeasuredWidth() - scaledWidth);
        int marginY = Math.max(0, viewGroup.getMeasuredHeight() - scaledHeight);
        // Half of the margin goes on each side; in the example marginX is 500, giving (250, 0,
        // 750, 500).
        Rect rect = new Rect(marginX / 2,marginY / 2,scaledWidth + marginX / 2,scaledHeight + marginY / 2);
        layoutChildren(viewGroup, rect);
    }

    private static final void layoutChildren(ViewGroup viewGroup, Rect rect) {
        Iterator iterator = m_2.r(0, viewGroup.getChildCount()).iterator();

        while (iterator.hasNext()) {
            int element = ((m0_2)iterator).a();
            View child = viewGroup.getChildAt(element);
            // Every child gets the same bounds, whatever its own measured size.
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Returns null when no layout ran: the scale type or resolution was null, or the type was
     * neither CenterCrop nor CenterInside.
     */
    private static final Unit applyScaleType(ViewGroup viewGroup, PreviewResolution previewResolution, ScaleType scaleType) {
        Unit result;

        if (scaleType == null) {
            result = null;
        } else {
            switch (scaleType) {
                case CenterCrop:
                    if (previewResolution == null) {
                        result = null;
                    } else {
                        layoutCenterCrop(previewResolution, viewGroup);
                        result = Unit.a;
                    }
                    break;
                case CenterInside:
                    if (previewResolution == null) {
                        result = null;
                    } else {
                        layoutCenterInside(previewResolution, viewGroup);
                        result = Unit.a;
                    }
                    break;
                // Any other scale type leaves the children where they already are.
                default:
                    result = null;
                    break;
            }
        }
        return result;

    }

    public static final Unit layoutPreview(ViewGroup viewgroup, PreviewResolution previewresolution, ScaleType scaleType) { return applyScaleType(viewgroup, previewresolution, scaleType); }
}
