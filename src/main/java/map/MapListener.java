package map;

/**
 * What the carsharing screen's map and its bottom-sheet content ask of the screen that hosts them
 * ({@code CarsharingFragment}).
 */
public interface MapListener {
    void resetVehicleList();

    void onGateCodeClicked();

    void onGateCodeSelected();

    void onRentalRefreshRequested();

    void onLockUnlockClicked();

    void onEndRentalClicked();

    void onSheetContentShown();

    void centerMap();

    void onSheetHeightChanged(float height);
}
