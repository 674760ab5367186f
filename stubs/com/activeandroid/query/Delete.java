/* Stand-in for ActiveAndroid (an SQLite ORM, not served): deletes the rows of a Model class that match. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
