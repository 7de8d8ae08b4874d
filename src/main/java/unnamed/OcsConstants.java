/*
 * Names the binder interface, the bind action and the package of an OCS location service, together
 * with the transaction codes and the default answer used in calls to it.
 */
package unnamed;

public class OcsConstants {
    public static final String DESCRIPTOR = "com.oplus.ocs.location.IOcsLocationRequest";
    public static final String BIND_ACTION = "com.oplus.ocs.location.IOcsLocationRequest";
    public static final String SERVICE_PACKAGE = "com.oplus.ocs";

    public static final int TRANSACTION_IS_SUPPORT_IMPROVE_WIFI_SCAN = 34;
    public static final int TRANSACTION_START_WIFI_SCAN = 35;
    public static final int TRANSACTION_RECORD_ERROR = 36;

    // The answer when the service does not handle a transaction.
    public static final int DEFAULT_CODE = -1;
}
