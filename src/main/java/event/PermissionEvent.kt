package event

/** Posted on the EventBus when a runtime permission request of the given request code is answered. */
class PermissionEvent(val type: Int)
