public final class ExitCommand implements MenuItem {
    private ExitCommand() {
    }

    public final String getLabel() {
        return "Thoát";
    }

    public final void execute() {
        // A new exit screen is built on each call. The menu argument is not kept.
        new ExitScreen().show();
    }

    public ExitCommand(MainMenu menu) {
        this();
    }
}
