/*
 * Formats java.util.Date values with SimpleDateFormat and Joda DateTime values with Joda
 * formatters, choosing patterns from string resources, the device's 24-hour setting and the
 * default locale. formatWithBestPattern and formatDateTimeWithPattern treat the pattern they
 * receive as a skeleton for Android's getBestDateTimePattern, and log each resolved pattern to the
 * crash reporter before formatting. getLocalizedDatePattern turns the locale's short date pattern
 * into a slash-separated day, month and year order, which the localized formatters and
 * parseLocalizedDate use. formatOverdueDuration renders an elapsed span as day, hour and minute
 * parts from resource formats.
 */
package com.lordedex.massiv.util;

import android.content.Context;
import android.text.format.DateFormat;

import app.util.AppConfig;

import com.gigcarshare.R;
import com.lordedex.api.analytics.reporting.CrashReporter;
import com.lordedex.massiv.enumerable.TimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import time.DateRounding;

/**
 * Provides Date and DateTime formatting utility functions for the app.
 */
public class DateFormatUtils {

    /**
     * Prefix of every crash-reporter log line written by this class.
     */
    private static final String logTag = "a";
    /**
     * Builds a new SimpleDateFormat on each call, since that class keeps mutable state and is not
     * thread-safe; the pattern is used exactly as given.
     */
    public static String formatDate(String format, Date date) {
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        return df.format(date);
    }

    /**
     * Unlike formatDateTimeWithPattern, this applies the pattern literally and does not resolve it
     * through getBestDateTimePattern.
     */
    public static String formatDateTime(String format, DateTime dateTime) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
        return dateTime.toString(formatter);
    }

    /**
     * The SimpleDateFormat constructor without a locale uses the default locale, the same locale
     * the pattern came from.
     */
    public static String formatDateLocalized(Date date, boolean isShortYear) {
        final String pattern = getLocalizedDatePattern(isShortYear);
        final java.text.DateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * The slash pattern is then treated as a skeleton, so getBestDateTimePattern may reorder its
     * fields and change the separators to suit the locale.
     */
    public static String formatDateTimeLocalized(DateTime dateTime, boolean isShortYear) {
        final String pattern = getLocalizedDatePattern(isShortYear);
        return formatDateTimeWithPattern(dateTime, pattern);
    }

    public static String formatMediumDateShortTime(Context context, Date date) {
        String timeFormat = context.getString(R.string.day_medium_date_short_time_format);
        // When the device uses 24-hour time, the 24-hour resource replaces the default; the other
        // context-taking helpers choose their patterns by the same rule.
        if (DateFormat.is24HourFormat(context)) {
            timeFormat = context.getString(R.string.day_medium_date_short_24_hr_time_format);
        }

        return new SimpleDateFormat(timeFormat, Locale.getDefault()).format(date);
    }


    /**
     * Returns the pattern that formatMediumDateShortTime would use, without formatting anything.
     */
    public static String getDayMediumDateShortTimePattern(Context context) {
        return context.getString(DateFormat.is24HourFormat(context)
                ? R.string.day_medium_date_short_24_hr_time_format : R.string.day_medium_date_short_time_format);
    }

    /**
     * The date uses a four-digit year, and the date and time strings fill the station format
     * resource's two placeholders in that order.
     */
    public static String formatStationDateTime(Context context, DateTime dateTime) {
        String datePart = formatDateTimeLocalized(dateTime, false);
        String timePart = formatTimeHourMinute(context, dateTime);
        return String.format(context.getString(R.string.station_date_time_format), datePart, timePart);
    }

    public static String formatMediumDateTime(Context context, DateTime dateTime) {
        String pattern = context.getString(R.string.medium_date_short_time_format);
        if (DateFormat.is24HourFormat(context)) {
            pattern = context.getString(R.string.medium_date_short_24_hr_time_format);
        }

        return formatDateTimeWithPattern(dateTime, pattern);
    }

    public static String formatShortTime(Context context, Date date) {
        String timeFormat = context.getString(R.string.short_time_format);
        if (DateFormat.is24HourFormat(context)) {
            timeFormat = context.getString(R.string.short_time_24_hr_format);
        }
        return new SimpleDateFormat(timeFormat, Locale.getDefault()).format(date);
    }

    /**
     * The hour-minute skeletons also go through getBestDateTimePattern, so the locale decides the
     * field order and where AM/PM goes.
     */
    public static String formatTimeHourMinute(Context context, DateTime dateTime) {
        return (DateFormat.is24HourFormat(context)
                ? formatDateTimeWithPattern(dateTime, "HH:mm")
                : formatDateTimeWithPattern(dateTime, "hh:mm a"));
    }

    /**
     * Keeps only the field order of the locale pattern and always emits two-digit day and month
     * with slashes. For example, M/d/yy gives MM/dd/yyyy with a long year, d.M.yy with a short
     * year gives dd/MM/yy, and y/d/M gives yyyy/dd/MM because it ends in M. Any other first letter
     * falls back to the AppConfig default format, which ignores isShortYear.
     */
    private static String buildDatePattern(String shortDatePattern, boolean isShortYear) {
        StringBuilder builder = new StringBuilder();
        String yearFormat = isShortYear ? "yy" : "yyyy";

        if (shortDatePattern.startsWith("y")) {
            builder.append(yearFormat);
            builder.append("/");
            if (shortDatePattern.endsWith("M")) {
                builder.append("dd");
                builder.append("/");
                builder.append("MM");
            } else {
                builder.append("MM");
                builder.append("/");
                builder.append("dd");
            }
        } else if (shortDatePattern.startsWith("M")) {
            builder.append("MM");
            builder.append("/");
            builder.append("dd");
            builder.append("/");
            builder.append(yearFormat);
        } else if (shortDatePattern.startsWith("d")) {
            builder.append("dd");
            builder.append("/");
            builder.append("MM");
            builder.append("/");
            builder.append(yearFormat);
        } else {
            builder.append(AppConfig.INSTANCE.getDefaultDateFormat());
        }
        return builder.toString();
    }

    /**
     * Resolves the skeleton for the default locale (for example, MMMMd becomes MMMM d in US
     * English), then logs the date, skeleton and resolved pattern before formatting.
     */
    public static String formatWithBestPattern(Date date, String format){
        String bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(),format);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(bestPattern, Locale.getDefault());

        CrashReporter.Companion.getInstance().log(logTag+"                \"SimpleDateFormat:: \" +\n" +
                "                \" Date: \"" + date + "\n" +
                "                \" pattern: \"" + format + "\n" +
                "                \" format: \"" + bestPattern);

        return simpleDateFormat.format(date);
    }

    /**
     * Same flow as formatWithBestPattern, but the resolved pattern goes to a Joda formatter, which
     * prints in the DateTime's own zone.
     */
    public static String formatDateTimeWithPattern(DateTime dateTime, String pattern) {

        String bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(),pattern);

        CrashReporter.Companion.getInstance().log(logTag + "                \"DateTimeFormat:: \" +\n" +
                "                \" Date: \"" + dateTime + "\n" +
                "                \" pattern: \"" + pattern + "\n" +
                "                \" format: \"" + bestPattern);

        DateTimeFormatter formatter = DateTimeFormat.forPattern(bestPattern);

        return formatter.print(dateTime);
    }

    public static String getDateFormatPattern(Context context) {
        String pattern = context.getString(R.string.date_format_12_hours);
        if (DateFormat.is24HourFormat(context)) {
            pattern = context.getString(R.string.date_format_24_hours);
        }
        return pattern;
    }

    /**
     * Splits now minus startTime into whole days, remaining hours and remaining minutes, and
     * appends only the positive parts, separated by spaces. Example: 1 day 2 h 5 min elapsed gives
     * days 1, totalHours 26, hours 26 - 24 = 2 and minutes 1565 - 60*26 = 5, so the day, hours and
     * min formats are joined. When all three are zero, as under one minute, the minute format is
     * shown with 1.
     */
    public static String formatOverdueDuration(Date now, Date startTime, Context context, TimeFormat timeFormat) {
        StringBuilder sb = new StringBuilder();
        long ms = now.getTime() - startTime.getTime();
        long days = TimeUnit.MILLISECONDS.toDays(ms);

        String dayFormat = context.getString(R.string.vehicle_details_rental_overdue_day);
        String daysFormat = context.getString(R.string.vehicle_details_rental_overdue_days);
        // The short format uses one calendar string for both the singular and the plural.
        if (timeFormat == TimeFormat.SHORT_TIME_FORMAT) {
            dayFormat = context.getString(R.string.calendar_view_day);
            daysFormat = dayFormat;
        }

        if (days > 0) {
            if (days == 1) {
                sb.append(String.format(dayFormat, "" + days));
            } else {
                sb.append(String.format(daysFormat, "" + days));
            }
        }

        long totalHours = TimeUnit.MILLISECONDS.toHours(ms);
        // Hours left over after the whole days.
        long hours = totalHours - (24*days);

        String hourFormat = context.getString(R.string.vehicle_details_rental_overdue_hour);
        String hoursFormat = context.getString(R.string.vehicle_details_rental_overdue_hours);
        if (timeFormat == TimeFormat.SHORT_TIME_FORMAT) {
            hourFormat = context.getString(R.string.calendar_view_hour);
            hoursFormat = hourFormat;
        }

        if (hours > 0) {
            if (days > 0) {
                sb.append(" ");
            }

            if (hours == 1) {
                sb.append(String.format(hourFormat, "" + hours));
            } else {
                sb.append(String.format(hoursFormat, "" + hours));
            }
        }

        long min = TimeUnit.MILLISECONDS.toMinutes(ms);
        // Subtracting 60 times totalHours leaves the minutes past the last whole hour.
        min = min - (60*totalHours);

        String minFormat = context.getString(R.string.vehicle_details_rental_overdue_min);
        if (timeFormat == TimeFormat.SHORT_TIME_FORMAT) {
            minFormat = context.getString(R.string.calendar_view_min);
        }

        if (min > 0) {
            if (hours > 0 || days > 0) {
                sb.append(" ");
            }

            sb.append(String.format(minFormat, "" + min));
        } else if (min == 0 && days == 0 && hours == 0) {
            sb.append(String.format(minFormat, "1"));
        }

        return sb.toString();
    }

    /**
     * Casts the platform's short date format for the default locale to SimpleDateFormat; a null
     * pattern falls back to the AppConfig default.
     */
    public static String getLocalizedDatePattern(boolean isShortYear) {
        final java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());
        final String pattern = ((SimpleDateFormat) format).toLocalizedPattern();

        if (pattern == null) {
            return AppConfig.INSTANCE.getDefaultDateFormat();
        } else {
            return buildDatePattern(pattern, isShortYear);
        }
    }

    /**
     * Reads the minute in the device's default time zone.
     */
    public static int getMinuteOfHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MINUTE);
    }

    public static String getTimeFormatPattern(Context context) {
        String pattern = context.getString(R.string.time_format_12_hours);
        if (DateFormat.is24HourFormat(context)) {
            pattern = context.getString(R.string.time_format_24_hours);
        }
        return pattern;
    }

    /**
     * Picks one of two caller-supplied values by the device's 24-hour setting.
     */
    public static String pickByTimeFormat(Context context, String timeFormat24Hours, String timeFormat12Hours) {
        return (DateFormat.is24HourFormat(context)
                ? timeFormat24Hours
                : timeFormat12Hours);
    }

    /**
     * Uses the long-year localized pattern literally. Strict parsing throws ParseException for
     * impossible dates instead of rolling them over: under dd/MM/yyyy, 31/02/2024 is rejected
     * rather than moved into March.
     */
    public static Date parseLocalizedDate(String dateString) throws ParseException {
        String datePattern = DateFormatUtils.getLocalizedDatePattern(false);
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        sdf.setLenient(false);
        return sdf.parse(dateString);
    }

    /**
     * Delegates to DateRounding with a ten-minute step.
     */
    public static Date roundToTenMinutes(Date date) {
        return DateRounding.round(date, 10);
    }
}
