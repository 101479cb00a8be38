/**
 * Menu item labelled "Ko" that shows the shared MainMenu instance again.
 */
public final class KoMenuItem implements MenuItem {

    @Override
    public final String getLabel() {
        return "Ko";
    }

    @Override
    public final void execute() {
        MainMenu.getInstance().show();
    }
}
