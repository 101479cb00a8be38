public class CallbackCommand implements MenuItem {
    private CountryMenu callback;

    public CallbackCommand() {
    }

    /**
     * Rounds half up: 2.5 gives 3 and -2.5 gives -2.
     */
    public static long round(double d) {
        return (long) Math.floor(d + 0.5d);
    }

    public CallbackCommand(CountryMenu callback) {
        this.callback = callback;
    }

    public String getLabel() {
        return "";
    }

    /**
     * Requires the CountryMenu constructor; the no-argument one leaves callback null.
     */
    public void execute() {
        this.callback.confirmSelection();
    }
}
