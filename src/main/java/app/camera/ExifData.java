/*
 * Holds photo metadata as nullable Doubles, filled by either of two constructors. One reads a
 * camera2 TotalCaptureResult. The other reads EXIF tags as strings through m4.a_2.m and parses
 * each with NumberConversions.parse. Once built, the fields are read through getters and listed by
 * toString. The capture-result constructor sets only aperture, fNumber, iso, exposureTime,
 * focalLength, subjectDistance and exposureBias, and sets the rest to null; the tag constructor
 * assigns every field from a tag.
 */
package app.camera;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import util.Values;

public class ExifData {

    /**
     * A null field means the constructor that built the object had no value for it; getters pass
     * nulls through unchanged.
     */
    private final Double iso;
    private final Double exposureTime;
    private final Double maxApertureValue;
    private final Double meteringMode;
    private final Double exposureBias;
    private final Double sensingMethod;
    private final Double saturation;
    private final Double contrast;
    private final Double aperture;
    private final Double brightness;
    private final Double focalLength;
    private final Double fNumber;
    private final Double subjectArea;
    private final Double whiteBalance;
    private final Double gainControl;
    private final Double subjectDistanceRange;
    private final Double subjectDistance;
    private final Double colorSpace;
    private final Double spatialFrequencyResponse;
    private final Double componentsConfiguration;

    /**
     * Builds the metadata from the capture result's lens, sensor and control keys.
     */
    public ExifData(TotalCaptureResult result) {
        aperture = convert.NumberConversions.fromFloat(result.get(CaptureResult.LENS_APERTURE));
        // camera2 reports LENS_APERTURE as an f-number, so aperture and fNumber share the same
        // value here.
        fNumber = aperture;
        Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
        // A sensitivity of 0 is treated like a missing key: iso becomes null rather than zero.
        iso = sensitivity != null && sensitivity != 0 ? convert.NumberConversions.fromInteger(sensitivity) : null;
        // Exposure time is reported in nanoseconds
        Long exposureNanos = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        // Dividing by 1e9 gives seconds, for example 33,333,333 ns becomes about 0.0333 s. A zero
        // exposure is also stored as null.
        exposureTime = exposureNanos != null && exposureNanos != 0 ? exposureNanos / 1e9 : null;
        focalLength = convert.NumberConversions.fromFloat(result.get(CaptureResult.LENS_FOCAL_LENGTH));
        // The capture result gives no brightness, so this field stays null.
        brightness = null;
        // The focus distance is stored in the unit the capture result uses, with no conversion.
        subjectDistance = convert.NumberConversions.fromFloat(result.get(CaptureResult.LENS_FOCUS_DISTANCE));
        // Exposure compensation is stored as the raw integer setting from the capture result,
        // converted only to a Double.
        exposureBias = convert.NumberConversions.fromInteger(result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION));

        // None of these fields has a source in the capture result, so every one is null for
        // objects built this way.
        subjectArea = null;
        meteringMode = null;
        colorSpace = null;
        sensingMethod = null;
        componentsConfiguration = null;
        saturation = null;
        contrast = null;
        gainControl = null;
        whiteBalance = null;
        subjectDistanceRange = null;
        maxApertureValue = null;
        spatialFrequencyResponse = null;
    }

    /**
     * Getters return the stored Double as is, null included; callers must handle a missing value
     * themselves.
     */
    public Double getIso() {
        return iso;
    }

    public Double getExposureBias() {
        return exposureBias;
    }

    public Double getMaxApertureValue() {
        return maxApertureValue;
    }

    public Double getMeteringMode() {
        return meteringMode;
    }

    public Double getSaturation() {
        return saturation;
    }

    public Double getAperture() {
        return aperture;
    }

    public Double getExposureTime() {
        return exposureTime;
    }

    public Double getSensingMethod() {
        return sensingMethod;
    }

    public Double getColorSpace() {
        return colorSpace;
    }

    public Double getFocalLength() {
        return focalLength;
    }

    public Double getBrightness() {
        return brightness;
    }

    public Double getSubjectDistanceRange() {
        return subjectDistanceRange;
    }

    public Double getWhiteBalance() {
        return whiteBalance;
    }

    public Double getComponentsConfiguration() {
        return componentsConfiguration;
    }

    public Double getFNumber() {
        return fNumber;
    }

    public Double getSpatialFrequencyResponse() {
        return spatialFrequencyResponse;
    }

    public Double getGainControl() {
        return gainControl;
    }

    public Double getSubjectArea() {
        return subjectArea;
    }

    public Double getContrast() {
        return contrast;
    }

    public Double getSubjectDistance() {
        return subjectDistance;
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as the text "null", so every field appears even when
        // unset.
        return "EXIFData{" +
                "aperture=" + aperture +
                ", exposureTime=" + exposureTime +
                ", iso=" + iso +
                ", fNumber=" + fNumber +
                ", focalLength=" + focalLength +
                ", brightness=" + brightness +
                ", subjectDistance=" + subjectDistance +
                ", exposureBias=" + exposureBias +
                ", subjectArea=" + subjectArea +
                ", meteringMode=" + meteringMode +
                ", colorSpace=" + colorSpace +
                ", sensingMethod=" + sensingMethod +
                ", componentsConfiguration=" + componentsConfiguration +
                ", saturation=" + saturation +
                ", contrast=" + contrast +
                ", gainControl=" + gainControl +
                ", whiteBalance=" + whiteBalance +
                ", subjectDistanceRange=" + subjectDistanceRange +
                ", maxApertureValue=" + maxApertureValue +
                ", spatialFrequencyResponse=" + spatialFrequencyResponse +
                '}';
    }

    /**
     * Builds the metadata from EXIF tags. Each tag is first read as a string and then parsed to a
     * Double.
     */
    public ExifData(m4.a_2 exif) {
        String apertureSt = exif.m("ApertureValue");
        // iSOSpeedNumberSt holds the FNumber tag; it feeds both aperture and fNumber below.
        String iSOSpeedNumberSt = exif.m("FNumber");
        String exposureTimeSt = exif.m("ExposureTime");
        String iSOSpeedRatingSt = exif.m("ISOSpeedRatings");
        String brightnessSt = exif.m("BrightnessValue");
        String focalLenghtSt = exif.m("FocalLength");
        String subjectDistanceSt = exif.m("SubjectDistance");
        String exposureBiasValueSt = exif.m("ExposureBiasValue");
        String subjectAreaValueSt = exif.m("SubjectArea");
        String meteringModeSt = exif.m("MeteringMode");
        String colorSpaceSt = exif.m("ColorSpace");
        String sensingMethodSt = exif.m("SensingMethod");
        String componentsConfigurationSt = exif.m("ComponentsConfiguration");
        String saturationSt = exif.m("Saturation");
        String contrastSt = exif.m("Contrast");
        String gainControlSt = exif.m("GainControl");
        String whiteBalanceSt = exif.m("WhiteBalance");
        String subjectDistanceRangeSt = exif.m("SubjectDistanceRange");
        String maxApertureValueSt = exif.m("MaxApertureValue");
        String spatialFrequencyResponesSt = exif.m("SpatialFrequencyResponse");

        Double aperture = convert.NumberConversions.parse(apertureSt);
        Double iSOSpeedNumber = convert.NumberConversions.parse(iSOSpeedNumberSt);
        // aperture and fNumber come from the same two parsed tags, passed to Values.withFallback
        // in opposite argument order: ApertureValue first here, FNumber first for fNumber.
        this.aperture = Values.withFallback(aperture, iSOSpeedNumber);
        exposureTime = convert.NumberConversions.parse(exposureTimeSt);
        iso = convert.NumberConversions.parse(iSOSpeedRatingSt);
        fNumber = Values.withFallback(iSOSpeedNumber, aperture);
        brightness = convert.NumberConversions.parse(brightnessSt);
        focalLength = convert.NumberConversions.parse(focalLenghtSt);
        subjectDistance = convert.NumberConversions.parse(subjectDistanceSt);
        exposureBias = convert.NumberConversions.parse(exposureBiasValueSt);
        subjectArea = convert.NumberConversions.parse(subjectAreaValueSt);
        meteringMode = convert.NumberConversions.parse(meteringModeSt);
        colorSpace = convert.NumberConversions.parse(colorSpaceSt);
        sensingMethod = convert.NumberConversions.parse(sensingMethodSt);

        // These enumerated tags are parsed like the numeric ones, so each field holds whatever
        // number NumberConversions.parse yields for the tag's text.
        componentsConfiguration = convert.NumberConversions.parse(componentsConfigurationSt);
        saturation = convert.NumberConversions.parse(saturationSt);
        contrast = convert.NumberConversions.parse(contrastSt);
        gainControl = convert.NumberConversions.parse(gainControlSt);
        whiteBalance = convert.NumberConversions.parse(whiteBalanceSt);
        subjectDistanceRange = convert.NumberConversions.parse(subjectDistanceRangeSt);
        maxApertureValue = convert.NumberConversions.parse(maxApertureValueSt);
        spatialFrequencyResponse = convert.NumberConversions.parse(spatialFrequencyResponesSt);
    }
}
