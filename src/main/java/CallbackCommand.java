public class CallbackCommand implements MenuItem {
    private PurchaseAction callback;

    public CallbackCommand() {
    }

    /**
     * Rounds half up: 2.5 gives 3 and -2.5 gives -2.
     */
    public static long round(double d) {
        return (long) Math.floor(d + 0.5d);
    }

    public CallbackCommand(PurchaseAction callback) {
        this.callback = callback;
    }

    public String getLabel() {
        return "";
    }

    /**
     * Requires the PurchaseAction constructor; the no-argument one leaves callback null.
     */
    public void execute() {
        this.callback.refresh();
    }
}
