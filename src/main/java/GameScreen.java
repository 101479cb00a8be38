/*
 * A full-screen canvas that passes key, pointer and command events to a BaseScreen controller. It
 * paints the controller's content between an optional top title area and a bottom soft-key bar,
 * both drawn by the current Theme. translateKey normalises keys, so the controller sees negated
 * game actions and -21 or -22 for the soft keys. Holding a key schedules a KeyRepeatTask after 400
 * ms and then every 200 ms. The repeat is cancelled on release, on a different key, or when the
 * canvas is hidden. Static flags set once pick platform soft-key handling, and sizeChanged tracks
 * orientation.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas implements CommandListener {
    private static boolean rimSupported;
    private static boolean debugMode;
    private static boolean isIntentPhone;
    private final BaseScreen controller;
    /**
     * Non-null while a key repeat runs; it is read and written under this object's monitor.
     */
    private Timer repeatTimer;
    private boolean leftSoftDown;
    private boolean rightSoftDown;
    private Command leftCommand;
    private Command rightCommand;
    /**
     * The last translated key pressed, or 0 when none; a different key cancels the running repeat.
     */
    private int lastKeyCode;
    /**
     * Shared by all instances; set by sizeChanged and read by the pointer and paint layout.
     */
    private static boolean isLandscape;

    public GameScreen(BaseScreen controller) {
        this.repeatTimer = null;
        this.lastKeyCode = 0;
        this.controller = controller;
        this.setFullScreenMode(true);
        this.setCommandListener(this);
    }

    private synchronized void stopRepeat() {
        if (this.repeatTimer != null) {
            this.repeatTimer.cancel();
            this.repeatTimer = null;
        }
    }

    /**
     * The controller hears the press first. A new key then cancels any running repeat, and a timer
     * starts only if none is running, so repeated presses of a held key never stack timers.
     */
    public final void keyPressed(int n) {
        n = this.translateKey(n);
        this.controller.onKeyPressed(n);
        if (n != this.lastKeyCode) {
            this.lastKeyCode = n;
            this.stopRepeat();
        }
        synchronized (this) {
            if (this.repeatTimer == null) {
                (this.repeatTimer = new Timer()).schedule(new KeyRepeatTask(this , n), 400L, 200L);
            }
        }
    }

    public final void keyReleased(int n) {
        // The repeat is stopped and lastKeyCode cleared before the controller is told about the
        // release.
        this.stopRepeat();
        this.lastKeyCode = 0;
        n = this.translateKey(n);
        this.controller.onKeyUp(n);
        // A soft-key release clears its flag and repaints only the bar, and only while the bar is
        // shown.
        if (this.controller.isSoftKeyBarShown()) {
            if (n == -21) {
                this.leftSoftDown = false;
                this.repaintSoftKeys(false);
                return;
            }
            if (n == -22) {
                this.rightSoftDown = false;
                this.repaintSoftKeys(false);
                return;
            }
        }
    }

    /**
     * Codes above 6 pass through unchanged. For codes up to 6, which include negative device keys,
     * a non-zero game action is returned negated, so FIRE (8) becomes -8. If getGameAction throws,
     * the raw code is returned. Codes with no game action map -6, -21 and -1 to -21, and -7, -22
     * and -4 to -22.
     */
    private int translateKey(int n) {
        if (GameScreen.isIntentPhone && n == 13) {
            return -8;
        }
        if (n <= 6) {
            int gameAction = 0;
            try {
                gameAction = super.getGameAction(n);
            }
            catch (Exception ex) {
                return n;
            }
            if (gameAction != 0) {
                return gameAction * -1;
            }
        }
        else {
            return n;
        }
        if (n == -6 || n == -21 || n == -1) {
            return -21;
        }
        if (n == -7 || n == -22 || n == -4) {
            return -22;
        }
        return n;
    }

    /**
     * Taps are routed by region. In the bottom bar, portrait sends the left half to onLeftKey and
     * the right half to onRightKey, while landscape sends only the right half to onLeftKey. In the
     * top area, landscape sends the right half to onRightKey. Any other tap reaches the controller
     * with y measured from below the top area.
     */
    public final void pointerPressed(int n, int n2) {
        boolean b = false;
        int height = 0;
        final Theme instance = UiManager.getTheme();
        if (this.controller.isSoftKeyBarShown()) {
            final int titleHeight = instance.getTitleHeight();
            if (n2 > this.getHeight() - titleHeight) {
                final int n3 = this.getWidth() >> 1;
                if (GameScreen.isLandscape) {
                    if (n >= n3) {
                        this.controller.onLeftKey();
                    }
                }
                else if (n < n3) {
                    this.controller.onLeftKey();
                }
                else {
                    this.controller.onRightKey();
                }
                b = true;
            }
        }
        final boolean titleShown = this.controller.isTitleShown();
        if (!b && titleShown && n2 < instance.getFooterHeight()) {
            if (GameScreen.isLandscape && n >= this.getWidth() >> 1) {
                this.controller.onRightKey();
            }
            b = true;
        }
        if (!b) {
            height = n2;
            if (titleShown) {
                height = n2 - instance.getFooterHeight();
            }
            this.controller.onPointerPressed(n, height);
        }
        super.pointerPressed(n, n2);
    }

    /**
     * Drag and release apply the same y shift without the region checks, so a drag that starts
     * over a bar still reaches the controller.
     */
    public final void pointerDragged(int n, int n2) {
        int y = n2;
        if (this.controller.isTitleShown()) {
            y = n2 - UiManager.getTheme().getFooterHeight();
        }
        this.controller.onPointerDragged(n, y);
        super.pointerDragged(n, n2);
    }

    public final void pointerReleased(int n, int n2) {
        int y = n2;
        if (this.controller.isTitleShown()) {
            y = n2 - UiManager.getTheme().getFooterHeight();
        }
        this.controller.onPointerReleased(n, y);
        super.pointerReleased(n, n2);
    }

    @Override
    public final void setTitle(final String s) {
        if (!isStandardPhone()) {
            super.setTitle(s);
        }
    }

    /**
     * Removes and rebuilds both commands on each call. It does nothing unless the net.rim class
     * loaded or the platform is intent. Under net.rim the priorities swap, so the right command
     * gets 1. On intent phones with only a right label, an empty CANCEL command is added as well.
     */
    public final void setSoftKeyLabels(final String s, final String s2) {
        if (hasNoSoftKeys()) {
            return;
        }
        if (this.leftCommand != null) {
            this.removeCommand(this.leftCommand);
            this.leftCommand = null;
        }
        if (this.rightCommand != null) {
            this.removeCommand(this.rightCommand);
            this.rightCommand = null;
        }
        if (s != null) {
            int n = 1;
            if (GameScreen.rimSupported) {
                n = 2;
            }
            this.leftCommand = new Command(s, Command.CANCEL, n);
            this.addCommand(this.leftCommand);
        }
        if (s2 != null) {
            int n2 = 2;
            if (GameScreen.rimSupported) {
                n2 = 1;
            }
            this.rightCommand = new Command(s2, Command.OK, n2);
            this.addCommand(this.rightCommand);
            if (GameScreen.isIntentPhone && s == null) {
                this.leftCommand = new Command("", Command.CANCEL, 1);
                this.addCommand(this.leftCommand);
            }
        }
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (this.leftCommand != null && command == this.leftCommand) {
            this.keyPressed(-21);
            this.keyReleased(-21);
        }
        if (this.rightCommand != null && command == this.rightCommand) {
            this.keyPressed(-22);
            this.keyReleased(-22);
        }
    }

    public static boolean hasNoSoftKeys() {
        return !GameScreen.rimSupported && !GameScreen.isIntentPhone;
    }

    public static boolean isStandardPhone() {
        return !GameScreen.isIntentPhone;
    }

    @Override
    public final void hideNotify() {
        this.stopRepeat();
        this.leftSoftDown = false;
        this.rightSoftDown = false;
        super.hideNotify();
    }

    /**
     * Repaints only the bottom strip whose height equals the theme's title height.
     */
    private void repaintSoftKeys(final boolean b) {
        final int titleHeight = UiManager.getTheme().getTitleHeight();
        this.repaint(0, this.getHeight() - titleHeight, this.getWidth(), titleHeight);
    }

    /**
     * The layout runs from top to bottom: the title area of getFooterHeight, the content, then the
     * soft-key bar of getTitleHeight. The content is translated and clipped so the controller
     * paints from y 0. For example, 320 px with a 30 px title and a 24 px bar leaves 266 px. The
     * original clip is restored after each region, and any Throwable ends the paint without
     * effect.
     */
    public final void paint(final Graphics graphics) {
        try {
            final Theme instance = UiManager.getTheme();
            final int n = 0;
            final int n2 = 0;
            final int width = this.getWidth();
            final int height = this.getHeight();
            int footerHeight = 0;
            int titleHeight = 0;
            String titleLabel = null;
            String label = null;
            int n3 = 0;
            final int clipX = graphics.getClipX();
            final int clipY = graphics.getClipY();
            final int clipWidth = graphics.getClipWidth();
            final int clipHeight = graphics.getClipHeight();
            final String title = this.controller.title;
            if (this.controller.isTitleShown()) {
                footerHeight = instance.getFooterHeight();
            }
            if (this.controller.isSoftKeyBarShown()) {
                titleLabel = this.controller.leftKeyLabel;
                label = this.controller.rightKeyLabel;
                n3 = instance.getTitleHeight();
            }
            titleHeight = height - footerHeight - n3;
            graphics.translate(0, footerHeight);
            graphics.clipRect(n, n2, width, titleHeight);
            if (BaseScreen.isRectVisible(graphics, n, n2, width, titleHeight)) {
                this.controller.paintChrome(graphics);
                graphics.setFont(instance.getPanelStyle().font);
                graphics.setColor(instance.getPanelStyle().textColor);
                this.controller.paint(graphics);
            }
            graphics.translate(0, -footerHeight);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            if (footerHeight > 0 && BaseScreen.isRectVisible(graphics, n, n2, width, footerHeight)) {
                graphics.clipRect(n, n2, width, footerHeight);
                // The title area gets the screen title, the right label and the orientation.
                instance.drawCenteredTitle(graphics, title, width, footerHeight, label, GameScreen.isLandscape);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            if (n3 > 0) {
                titleHeight = this.getHeight() - n3;
                if (BaseScreen.isRectVisible(graphics, n, titleHeight, width, n3)) {
                    graphics.translate(n, titleHeight);
                    graphics.clipRect(n, n2, width, n3);
                    graphics.setColor(instance.getTitleStyle().fillColor);
                    graphics.fillRect(n, n2, width, n3);
                    // In landscape the bar receives only the left label, in its right slot, while
                    // the right label goes to the title area instead.
                    if (GameScreen.isLandscape) {
                        instance.drawTitleBar(graphics, null, false, titleLabel, false, width, n3);
                    }
                    else {
                        instance.drawTitleBar(graphics, titleLabel, false, label, false, width, n3);
                    }
                    graphics.translate(n, -titleHeight);
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }
        }
        catch (Throwable t) {}
    }

    @Override
    public final void sizeChanged(final int n, final int n2) {
        // The canvas counts as landscape only when it is wider than tall, so a square screen
        // counts as portrait.
        GameScreen.isLandscape = (n > n2);
    }

    public static BaseScreen getController(final GameScreen gameScreen) {
        return gameScreen.controller;
    }

    static {
        // The platform string is lower-cased so the "intent" match ignores case. rimSupported is
        // true only if the named class can be loaded.
        final String lowerCase = UiManager.getPlatform().toLowerCase();
        try {
            Class.forName("net.rim.device.api.ui.UiApplication");
            GameScreen.rimSupported = true;
        }
        catch (Throwable t) {
            GameScreen.rimSupported = false;
        }
        GameScreen.debugMode = false;
        if (lowerCase.indexOf("intent") >= 0) {
            GameScreen.isIntentPhone = true;
        }
        else {
            GameScreen.isIntentPhone = false;
        }
        GameScreen.isLandscape = false;
    }
}
