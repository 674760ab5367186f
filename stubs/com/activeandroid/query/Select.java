/* Stand-in for ActiveAndroid (an SQLite ORM, not served): a query for the rows of a Model class. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
