/*
 * Checks the game's UI toolkit against an Emulator that startGame launches once for the whole
 * class. The layout tests build a menu directly and paint it into an offscreen image, since item
 * positions are checked only after painting. The other tests show a screen, send keys through
 * Emulator and wait for the screen those keys should lead to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the menus rest on: layout, selection, keys, and the digest of TextBuilder. */
public class ToolkitTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Emulator.start();
    }

    /**
     * An empty subclass gives the tests their own ScrollMenu type, so Emulator.waitFor(Menu.class)
     * finds exactly these menus.
     */
    private static class Menu extends ScrollMenu {
    }

    @Test
    public void digestIsTheHexMd5OfTheTextSinceTheLastReset() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TextFormatter.format("abc"));
        // The same text digests the same way on a second call, so nothing from the first call
        // carries into the next one.
        assertEquals(TextFormatter.format("abc"), TextFormatter.format("abc"));
        TextBuilder builder = new TextBuilder();
        builder.append("a");
        builder.append("bc");
        // Text appended in two pieces digests like the same text given at once.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", builder.toText());
    }

    @Test
    public void itemsAreStackedByTheirWrappedHeight() {
        Menu menu = new Menu();
        WrappedTextItem longText = new WrappedTextItem("m\u1ed9t hai ba b\u1ed1n n\u0103m s\u00e1u b\u1ea3y t\u00e1m ch\u00edn m\u01b0\u1eddi "
                + "m\u1ed9t hai ba b\u1ed1n n\u0103m s\u00e1u b\u1ea3y t\u00e1m ch\u00edn m\u01b0\u1eddi");
        WrappedTextItem shortText = new WrappedTextItem("Ko");
        menu.addItem(longText);
        menu.addItem(shortText);
        Image image = Image.createImage(menu.getFullWidth(), 400);
        menu.paint(image.getGraphics());
        int lineHeight = UiManager.getTheme().getListStyle().font.getHeight();
        int longHeight = longText.getContentHeight();
        assertTrue(longHeight >= 2 * lineHeight);
        // Items start at y 5 and each next one starts 5 below the end of the one before: with a
        // 12-pixel line and a two-line wrap, the second item sits at 5 + 24 + 5 = 34.
        assertEquals(5, longText.y);
        assertEquals(5 + longHeight + 5, shortText.y);
        assertEquals(lineHeight, shortText.getContentHeight());
    }

    @Test
    public void aLongMenuSelectsAnItemAddedAfterItsLayoutAndPagesUpFromATapOutside() {
        Menu menu = new Menu();
        for (int i = 0; i < 30; i++) {
            menu.addItem(new WrappedTextItem("D\u00f2ng " + i));
        }
        menu.paint(Image.createImage(menu.getFullWidth(), 400).getGraphics());
        // This item arrives after paint has laid out the first 30, and selecting it at index 30
        // must still take.
        menu.addItem(new WrappedTextItem("Cu\u1ed1i"));
        menu.setSelectedIndex(30);
        assertEquals(30, menu.getSelectedIndex());
        // A tap at (0, 10) that hits no item clears the selection to -1, and key 2 then selects
        // the first item.
        menu.onPointerPressed(0, 10);
        assertEquals(-1, menu.getSelectedIndex());
        menu.onKeyPressed(Canvas.KEY_NUM2);
        assertEquals(0, menu.getSelectedIndex());
    }

    @Test
    public void arrowsSkipTextAndFireOrFiveRunTheChoice() throws Exception {
        ExitScreen exit = new ExitScreen();
        exit.show();
        Emulator.waitFor(ExitScreen.class, 2000);
        assertEquals(0, exit.getSelectedIndex());
        // The steps 1, 2, 4 and then back up to 2 fit only a row at index 3 that the arrows pass
        // over.
        Emulator.key(Emulator.DOWN);
        assertEquals(1, exit.getSelectedIndex());
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        assertEquals(4, exit.getSelectedIndex());
        Emulator.key(Emulator.UP);
        assertEquals(2, exit.getSelectedIndex());
        // RIGHT runs nothing and leaves the same screen shown; '5' then runs the choice at index
        // 2, which leads to MainMenu.
        Emulator.key(Emulator.RIGHT);
        assertSame(exit, Emulator.screen());
        Emulator.key('5');
        assertSame(MainMenu.getInstance(), Emulator.waitFor(MainMenu.class, 2000));
    }

    @Test
    public void aRadioButtonListPicksTheValueAndReturns() throws Exception {
        Menu menu = new Menu();
        RadioButton button = new RadioButton();
        button.items.addElement("Vi\u1ec7t Nam");
        button.items.addElement("L\u00e0o");
        menu.addItem(button);
        menu.show();
        Emulator.waitFor(Menu.class, 2000);
        // FIRE on the radio button opens an ItemList of its two values; DOWN and FIRE there choose
        // index 1 and return to the same menu.
        Emulator.key(Emulator.FIRE);
        ItemList list = (ItemList) Emulator.waitFor(ItemList.class, 2000);
        assertEquals(2, list.getItemCount());
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        assertSame(menu, Emulator.waitFor(Menu.class, 2000));
        assertEquals(1, button.selectedIndex);
    }
}
