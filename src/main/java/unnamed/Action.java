package unnamed;

/** Kind 5 hands a message on, on the handler's thread; kind 28 answers a poster that could not be converted. */
public final class Action implements Runnable {
    public final int kind;
    public final Object first;

    public Action(int kind, Object first) {
        this.kind = kind;
        this.first = first;
    }

    @Override
    public void run() {
        // Any kind other than 5 is treated as kind 28 and answers with the poster error.
        if (kind == 5) {
            ((Message) first).deliver();
            return;
        }
        ((MethodResult) first).error("POSTER_CONVERT_FAILED", "海报尺寸或内容无效", null);
    }
}
