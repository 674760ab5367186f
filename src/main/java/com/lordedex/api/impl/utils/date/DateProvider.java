/*
 * Returns a fresh Date holding the current time on each call.
 */
package com.lordedex.api.impl.utils.date;

import java.util.Date;

public final class DateProvider {
    public final Date currentDate() {
        return new Date();
    }
}
