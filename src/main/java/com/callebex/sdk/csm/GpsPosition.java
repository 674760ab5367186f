package com.callebex.sdk.csm;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.convert.HexUtils;

/**
 * GPS position received from the CSM.
 * 
 * longitude coded on bytes 0-3 (float bits)
 * latitude coded on bytes 4-7 (float bits)
 * captureDate coded on bytes 8-11 (seconds since epoch, UTC)
 * 
 */
public class GpsPosition {
   private static final byte[] EMPTY_GPS = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0};
   private Float longitude;
   private Float latitude;
   private DateTime captureDate;

   public GpsPosition(byte[] fixedPositionGps) {
      // initialize all data, and fill them if correct fixed position is given
      parseGpsData(fixedPositionGps);
   }

   private void parseGpsData(byte[] fixedPositionGps) {;
      if (fixedPositionGps == null || fixedPositionGps.length <= 0
         || Arrays.equals(fixedPositionGps,EMPTY_GPS)) {
         // empty working elements
         longitude = 0.0f;
         latitude = 0.0f;
         captureDate = null;
      } else {
         // full working element values
         latitude =Float.intBitsToFloat(HexUtils.bytesToInt(Arrays.copyOfRange(fixedPositionGps,4,8)));
         longitude = Float.intBitsToFloat(HexUtils.bytesToInt(Arrays.copyOfRange(fixedPositionGps,0,4)));
         captureDate = new DateTime((long)(HexUtils.bytesToInt(Arrays.copyOfRange(fixedPositionGps,8,12)))* 1000,DateTimeZone.UTC);
      }
   }

   /**
    * * @return the captureDate
    */
   public DateTime getCaptureDate() {
      return captureDate;
   }

   /**
    * * @return the latitude
    */
   public Float getLatitude() {
      return latitude;
   }

   /**
    * * @return the longitude
    */
   public Float getLongitude() {
      return longitude;
   }

   public void setCaptureDate(DateTime captureDate) {
      this.captureDate = captureDate;
   }

   public void setLatitude(Float latitude) {
      this.latitude = latitude;
   }

   public void setLongitude(Float longitude) {
      this.longitude = longitude;
   }

}
