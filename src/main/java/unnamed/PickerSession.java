package unnamed;

/** The open file picker or camera of one owner. */
public final class PickerSession {
    public final String owner;
    public final boolean multiple;
    public final MethodResult result;
    /**
     * A new Permission per session, so requested starts false for every picker.
     */
    public final Permission permission = new Permission();

    public PickerSession(String owner, boolean multiple, MethodResult result) {
        this.owner = owner;
        this.multiple = multiple;
        this.result = result;
    }

    /** Whether the record permissions were asked for this session. */
    public static final class Permission {
        public boolean requested;
    }
}
