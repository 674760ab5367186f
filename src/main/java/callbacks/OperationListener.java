package callbacks;

/** Listens to a GATT operation (set through GattOperation.setListener). */
public interface OperationListener {
}
