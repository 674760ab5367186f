package app.controllers;

/** Told when the map changed the list of vehicles near the user. */
public interface VehicleListCallback {
    void notifyListChanged();
}
