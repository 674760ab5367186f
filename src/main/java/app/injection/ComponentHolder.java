package app.injection;

/**
 * One-method interface that hands out the AppComponent instance.
 */
public interface ComponentHolder {
    AppComponent component();
}
