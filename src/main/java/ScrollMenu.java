/*
 * Vertical, scrollable list of Component items drawn on a BaseScreen. The layout is held in
 * itemOffsets: one top offset per item plus a final entry with the total content height.
 * itemWidths holds each item's measured width for pointer hit tests. Mutators set dirty, and the
 * next paint or updateScrollable rebuilds the offsets. scrollOffset in pixels decides which items
 * are shown and where they are drawn. The selection moves through setSelectedIndex, paging keys
 * and pointer taps. When the total height exceeds the content height, a scroll bar is drawn and
 * its width is taken from the item width.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Generic scroll-able list of menu items. */
public abstract class ScrollMenu extends BaseScreen {
    /** All stored items. */
    private Vector items;

    /** Index of the currently selected item, -1 if none. */
    private int selectedIndex = -1;

    /** Margin around the item boxes. */
    private int itemMargin = 5;

    /** Gap between consecutive items. */
    private int itemGap = itemMargin;

    /** Scroll position in pixels. */
    private int scrollOffset = 0;

    /** Measured widths of the items. */
    private int[] itemWidths = null;

    /** Offset positions of the items. */
    private int[] itemOffsets = null;

    /** Triggers refreshing the item layout. */
    public boolean dirty;

    /**
     * If true, the contents of this screen is not quite tall enough and we need to add scroll bars.
     */
    private boolean scrollable;

    /** Last Y coordinate during pointer dragging. */
    private int lastPointerY = 0;

    /** Own background image of this menu, if any. */
    private Image backgroundImage = null;

    /**
     * The cancel and confirm labels come from the current theme. setSoftKeys also marks the layout dirty.
     */
    public ScrollMenu() {
        items = new Vector();
        Theme theme = UiManager.getTheme();
        setSoftKeys(theme.getCancelLabel(), theme.getConfirmLabel());
    }

    /**
     * Every item is first marked hidden; paint then marks as shown only those that fall inside the
     * viewport.
     */
    public final void onShow() {
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            ((Component) e.nextElement()).setShown(false);
        }
        super.onShow();
    }

    /** Adds another selectable component to the list. */
    public final synchronized void addItem(Component item) {
        // Setting dirty makes the next paint or updateScrollable recompute offsets that include
        // the new item.
        dirty = true;
        items.addElement(item);
    }

    /** Removes the given item. */
    public final void removeItem(Component item) {
        // indexOf gives -1 for an item not in the list, and removeItemAt ignores negative indexes,
        // so removing an absent item does nothing.
        removeItemAt(items.indexOf(item));
    }

    private synchronized void removeItemAt(int index) {
        if (index >= 0) {
            dirty = true;
            items.removeElementAt(index);
            // The selection follows its component. Removing the selected item clears the
            // selection, and removing an earlier item shifts the index down; for example,
            // selection 3 becomes 2 when item 1 is removed.
            if (selectedIndex == index) {
                selectedIndex = -1;
            } else if (selectedIndex > index) {
                selectedIndex--;
            }
        }
    }

    public final synchronized void clearItems() {
        dirty = true;
        items.removeAllElements();
        // Resets to no selection, although the next layout computation selects index 0 again.
        this.selectedIndex = -1;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final Component getItem(int i) {
        Component m = null;
        if (i >= 0 && i < items.size()) {
            m = (Component) items.elementAt(i);
        }
        return m;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex < 0 ? -1 : this.selectedIndex;
    }

    /**
     * Selects the item at the specified position.
     *
     * @param index Position index.
     */
    public final synchronized void setSelectedIndex(int index) {
        // This also throws on an empty list, where every index is out of range.
        if (index < 0 || index >= items.size()) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        this.selectedIndex = index;
        // Offsets are computed here if missing or out of date, so a selection made before the next
        // paint can still scroll.
        if (itemOffsets == null || dirty) {
            computeItemOffsets(UiManager.getTheme(), getContentWidth(), getContentHeight());
        }

        if (scrollable) {
            // Update the scroll position.
            int current = itemOffsets[index] - itemGap;
            int next = itemOffsets[index + 1];
            int max = scrollOffset + getContentHeight();

            // Example with offsets {5,25,45,65}, gap 5, content height 30 and scrollOffset 0,
            // selecting index 1: current is 20, next is 45 and max is 30. The item is not fully in
            // view and its start is visible, so the third case sets scrollOffset to 45-30=15.
            if (current >= scrollOffset && next <= max) {
                // Already in view
                return;
            }

            if (current < scrollOffset && next > scrollOffset) {
                // Keep start of item in view
                scrollOffset = current;
                return;
            }

            if (current < max && next > max) {
                // Keep end of item in view
                scrollOffset = next - getContentHeight();
                return;
            }

            if (index == 0) {
                // Scroll to the top
                scrollOffset = 0;
            } else {
                // Put the selected item at the top
                scrollOffset = itemOffsets[index] - itemGap;
            }

            // maxPos is the furthest scroll that still fills the viewport; zero or less means
            // everything fits, so the view stays at the top.
            int maxPos = itemOffsets[itemOffsets.length - 1] - getContentHeight();
            if (maxPos <= 0) {
                scrollOffset = 0;
            } else if (scrollOffset > maxPos) {
                scrollOffset = maxPos;
            }
        }
    }

    /**
     * Selects a given item.
     *
     * @param item Item to select.
     */
    public final void selectItem(Component item) {
        Enumeration e = items.elements();
        int i = 0;
        // Matching is by reference, not equals. An item not in the list leaves i equal to the
        // size, and the selection is left unchanged.
        while (e.hasMoreElements() && ((Component) e.nextElement()) != item) {
            i++;
        }
        if (i < items.size()) {
            setSelectedIndex(i);
        }
    }

    public final synchronized void paint(Graphics graphics) {
        // The offsets array must hold exactly one entry per item plus the total; any other length
        // forces a full rebuild.
        if ((itemOffsets != null) && (itemOffsets.length != items.size() + 1)) {
            itemOffsets = null;
            dirty = true;
        }
        if (dirty) {
            rebuildLayout();
            dirty = false;
        }
        Theme theme = UiManager.getTheme();

        int contentHeight = getContentHeight();
        // updateScrollable also computes missing offsets, so itemOffsets is filled before the loop
        // below reads it. The bar gets the total content height as its range.
        if (updateScrollable()) {
            UiManager.getTheme().drawScrollBar(
                    graphics,
                    0,
                    0,
                    super.getContentWidth(),
                    contentHeight,
                    scrollOffset,
                    itemOffsets[itemOffsets.length - 1]);
        }

        int cellWidth = getContentWidth();

        int max = scrollOffset + contentHeight;
        Enumeration e = items.elements();
        TextStyle listStyle = theme.getListStyle();
        // The loop runs once per item, so the enumeration stays in step with the index.
        for (int i = 0; i < itemOffsets.length - 1; i++) {
            Component item = (Component) e.nextElement();
            int boxMargin = itemOffsets[i];
            // A box spans from its top offset to the next top minus the gap, so the gap is never
            // part of an item's box.
            int nextBoxMargin = itemOffsets[i + 1] - itemGap;
            // Boxes starting at or below the viewport bottom, or ending at or above its top, are
            // marked hidden and skipped.
            if (boxMargin >= max) {
                item.setShown(false);
                continue;
            } else if (nextBoxMargin <= scrollOffset) {
                item.setShown(false);
                continue;
            }
            item.setShown(true);

            int boxPreMargin = itemMargin;
            // Box y is relative to the viewport; for example, an item at offset 45 with
            // scrollOffset 15 is drawn at y 30.
            int boxPostMargin = boxMargin - scrollOffset;
            int boxSize = nextBoxMargin - boxMargin;
            if (isRectVisible(graphics, boxPreMargin, boxPostMargin, cellWidth, boxSize)) {
                item.paintItem(
                        graphics,
                        listStyle,
                        this,
                        boxPreMargin,
                        boxPostMargin,
                        cellWidth,
                        boxSize,
                        i == selectedIndex);
            }
        }
    }

    public final void clearItemGap(int margin) {
        // The layout is marked dirty only when the gap actually changes.
        if (itemGap != 0) {
            itemGap = 0;
            dirty = true;
        }
    }

    public final int getContentWidth() {
        // Example: with a parent width of 240 and margin 5 the result is 230, or 224 when a
        // 6-pixel scroll bar is needed.
        int w = super.getContentWidth() - 2 * itemMargin;
        if (updateScrollable()) {
            return w - UiManager.getTheme().getScrollBarWidth();
        }
        return w;
    }

    /**
     * Updates the layout for the scrollable state of this scroll menu.
     *
     * @return <code>true</code> if the menu overflows and is scrollable, <code>false</code> for single screens.
     */
    private synchronized boolean updateScrollable() {
        // Uses super.getContentWidth because this class's getContentWidth calls back into this method.
        int height = getContentHeight();
        int width = super.getContentWidth() - 2 * itemMargin;
        boolean update = false;
        Theme theme = null;
        // Offsets are recomputed only when missing or dirty; otherwise the previous layout decides
        // the answer.
        if (dirty || itemOffsets == null) {
            theme = UiManager.getTheme();
            computeItemOffsets(theme, width, height);
            update = true;
        }
        if (itemOffsets[itemOffsets.length - 1] > height) {
            // The items are measured again at the narrower width because wrapped items may grow
            // taller beside the scroll bar.
            if (update) {
                // Apply size for scroll bar
                computeItemOffsets(theme, width - theme.getScrollBarWidth(), height);
            }
            return scrollable = true;
        }
        return scrollable = false;
    }

    /** Recomputes the layout preserving the current scroll position and selection. */
    private synchronized void rebuildLayout() {
        // The selected item's distance from the viewport top is saved, or item 0's when nothing is
        // selected. Example: at offset 120 with scrollOffset 100, ofs is 20.
        int index = 0;
        int ofs = 0;
        if (itemOffsets != null) {
            index = selectedIndex >= 0 ? selectedIndex : 0;
            ofs = itemOffsets[index] - scrollOffset;
        }

        itemWidths = null;
        itemOffsets = null;
        scrollOffset = 0;
        updateScrollable();

        // Restore selected position.
        if (index != 0) {
            selectedIndex = index;
            scrollOffset = itemOffsets[index] - ofs;
        }
    }

    /** Computes the offsets for the individual items, plus the total height. */
    private synchronized void computeItemOffsets(Theme theme, int width, int height) {
        // Example with margin 5, gap 5 and item heights 20 and 30: offsets become {5, 30, 65},
        // where the last entry is the total including the leading margin and trailing gap.
        itemWidths = new int[items.size() + 1];
        itemOffsets = new int[itemWidths.length];
        int offset = itemMargin;
        TextStyle itemStyle = theme.getListStyle();

        Enumeration e = items.elements();
        int i = 0;
        while (e.hasMoreElements()) {
            itemOffsets[i] = offset;
            Component item = (Component) e.nextElement();
            int[] itemSize = item.measure(itemStyle, width, height);
            itemWidths[i] = itemSize[0];
            offset += itemSize[1] + itemGap;
            i++;
        }
        // Any layout computation selects the first index when nothing is selected, even for an
        // empty list, where getItem then returns null.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        itemOffsets[itemOffsets.length - 1] = offset;
    }

    /**
     * Performs a page adjustment.
     *
     * @param forward If <code>true</code>, go forward, <code>false</code> to go back.
     */
    private void scrollPage(boolean forward) {
        if (itemOffsets == null) {
            updateScrollable();
        }

        // Returns only after making sure offsets exist, so an empty list still gets a layout.
        if (items.size() == 0) {
            return;
        }

        int contentHeight = getContentHeight();
        int maxScroll = itemOffsets[itemOffsets.length - 1] - contentHeight;
        int maxVisible = scrollOffset + contentHeight;
        // A page is 90% of the viewport height; for example, a content height of 200 gives a step
        // of 180.
        int pageStep = 9 * contentHeight / 10;
        int previousIndex = selectedIndex;
        int newPos;

        if (forward) {
            // Forward paging searches up to one page beyond the viewport bottom, or beyond its top
            // when nothing is selected.
            int limit = selectedIndex < 0 ? scrollOffset : scrollOffset + getContentHeight();
            limit += pageStep;

            int size = items.size();
            newPos = size - 1;
            // The loop picks the next selectable item whose bottom lies within the limit. If an
            // item reaches past the limit first, it picks the item before that one, but always
            // moves at least one step. If the loop ends without a match, or the last item is
            // already selected, newPos stays on the last item.
            for (int i = selectedIndex + 1; i < size; i++) {
                if (itemOffsets[i + 1] > limit) {
                    // If no change, keep moving
                    newPos = (i - 1) == selectedIndex ? i : i - 1;
                    break;
                } else if (getItem(i).isSelectable()) {
                    newPos = i;
                    break;
                }
                // else: skip item...
            }
        } else {
            // Backward paging mirrors this with a limit one page above the viewport top; with
            // index 0 or no selection it lands on item 0.
            newPos = 0;
            if (selectedIndex > 0) {
                int limit = scrollOffset - pageStep;
                for (int i = selectedIndex - 1; i >= 0; i--) {
                    if (itemOffsets[i] < limit) {
                        // If no change, keep moving
                        newPos = (i + 1) == selectedIndex ? i : i + 1;
                        break;
                    } else if (getItem(i).isSelectable()) {
                        newPos = i;
                        break;
                    }
                    // else: skip item...
                }
            }
        }

        selectedIndex = newPos;

        // Scrolling only happens when the content overflows, which also guarantees maxScroll is
        // positive for the clamp below.
        if (updateScrollable()) {
            int adjust;
            if (forward) {
                // Bring first element into place.
                int borderBottom = itemOffsets[previousIndex + 1];
                if (borderBottom > maxVisible) {
                    adjust = pageStep;
                } else {
                    int top = itemOffsets[selectedIndex];
                    int bottom = itemOffsets[selectedIndex + 1];
                    if (top > scrollOffset && bottom < maxVisible) {
                        adjust = 0; // No need to scroll
                    } else {
                        // Otherwise the new item's top is brought to about itemMargin from the
                        // viewport top. The scroll is limited to how far the new item's bottom
                        // lies below the old one's, and never goes backward.
                        adjust = top - scrollOffset - itemMargin;
                        if (adjust < 0) {
                            adjust = 0;
                        }

                        int delta = bottom - borderBottom;
                        if (delta < adjust) {
                            adjust = delta;
                        }
                    }
                }
            } else {
                // A previous item starting above the viewport scrolls a full page back. Selecting
                // the first item scrolls back to 0. Otherwise the new item's top, including its
                // gap, is aligned with the viewport top, with no scroll if it is already inside.
                if (previousIndex >= 0 && itemOffsets[previousIndex] < scrollOffset) {
                    adjust = pageStep;
                } else if (selectedIndex == 0) {
                    adjust = scrollOffset;
                } else {
                    int top = itemOffsets[selectedIndex] - itemGap;
                    adjust = scrollOffset - top;
                    if (top >= scrollOffset) {
                        adjust = 0;
                    }
                }
            }
            // The amount is capped at one page, negated for backward paging, and the result is
            // clamped to the range 0 to maxScroll.
            if (adjust > pageStep) {
                adjust = pageStep;
            }
            if (!forward) {
                adjust = -adjust;
            }

            scrollOffset += adjust;

            if (scrollOffset < 0) {
                scrollOffset = 0;
            } else if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
        }

        enterFullScreen();
    }

    public final void setSoftKeys(String left, String right) {
        super.setSoftKeys(left, right);
        // Marks the layout dirty so item offsets are recomputed on the next paint.
        dirty = true;
    }

    public final void setTitle(String title) {
        super.setTitle(title);
        dirty = true;
    }

    public void onKeyPressed(int key) {
        // The selected item sees every key first, and the menu still handles the same key
        // afterwards. Key codes -1 and KEY_NUM2 page back, -6 and KEY_NUM8 page forward, and all
        // others go to BaseScreen.
        Component selected = getItem(selectedIndex);
        if (selected != null) {
            selected.onKeyPressed(key);
        }

        switch (key) {
            case -1: // fall-through
            case Canvas.KEY_NUM2:
                scrollPage(false);
                break;
            case -6: // fall-through
            case Canvas.KEY_NUM8:
                scrollPage(true);
                break;
            default:
                super.onKeyPressed(key);
        }
    }

    public final void onKeyRepeat(int keyCode) {
        super.onKeyRepeat(keyCode);
    }

    public final void onKeyUp(int key) {
        super.onKeyUp(key);
    }

    public final void onPointerPressed(int x, int y) {
        boolean scrollHandled = false;

        lastPointerY = y;
        if (scrollable) {
            int scrollWidth = UiManager.getTheme().getScrollBarWidth();
            // A tap in the right-hand strip as wide as the scroll bar is treated as a bar click
            // instead of an item click.
            if (x >= getFullWidth() - scrollWidth) {
                scrollHandled = true;
                int contentHeight = getContentHeight();
                int scrollRange = itemOffsets[itemOffsets.length - 1];
                int maxScroll = scrollRange - contentHeight;

                int indicatorHeight =
                        (int)
                                CallbackCommand.round(
                                        contentHeight * ((double) contentHeight / (double) scrollRange));
                // indicatorHeight ends up as half the indicator's height, which is at least the
                // bar width. Example: with content 200, range 400 and a bar width of 6, the
                // indicator is 100, so the value is 50.
                indicatorHeight = Math.max(indicatorHeight, scrollWidth * 2) / 2;

                // Continuing the example with scrollOffset 100 and maxScroll 200: centerPos is 50
                // + round(0.5*100) = 100, so a tap at y 150 pages forward and one at y 50 pages
                // back.
                int centerPos =
                        indicatorHeight
                                + (int)
                                        CallbackCommand.round((double) scrollOffset / maxScroll * (contentHeight - indicatorHeight * 2));
                scrollPage(y >= centerPos);
            }
        }

        if (!scrollHandled) {
            int newPos = -1;
            // The tap is converted to content coordinates. An item is hit only inside its box,
            // excluding the gap, and between itemMargin and itemMargin plus its measured width.
            // The scan stops once pos lies above the next item's top.
            int pos = scrollOffset + y;
            int count = itemOffsets.length - 1;
            for (int i = 0; i < count; i++) {
                int boxTopMargin = itemOffsets[i];
                int nextBoxTopMargin = itemOffsets[i + 1];
                int boxBottomMargin = nextBoxTopMargin - itemGap;
                int boxEdgeMargin = itemMargin + itemWidths[i];
                if (pos >= boxTopMargin && pos < boxBottomMargin && x >= itemMargin && x < boxEdgeMargin) {
                    newPos = i;
                }

                if (pos < nextBoxTopMargin) {
                    break;
                }
            }
            // A tap that hits no item clears the selection to -1.
            selectedIndex = newPos;

            // Let "selected" item know it has been clicked.
            Component selected = getItem(selectedIndex);
            if (selected != null) {
                // The hit item receives the tap relative to its own x and y.
                selected.onPointerPressed(x - selected.x, y - selected.y);
            }
        }
        super.onPointerPressed(x, y);
    }

    public final void onPointerReleased(int x, int y) {
        if (scrollable) {
            if (x >= getFullWidth() - UiManager.getTheme().getScrollBarWidth()) {
                // lastPointerY is updated only after a move of more than one pixel, so smaller
                // moves add up across releases until they exceed it.
                int delta = y - lastPointerY;
                if (delta > 1 || delta < -1) {
                    // Scroll down if user dragged mouse towards the bottom
                    int height = getContentHeight();
                    int scrollRange = itemOffsets[itemOffsets.length - 1];
                    // Pointer movement is scaled from bar pixels to content pixels; for example, a
                    // delta of 10 with range 400 and height 200 scrolls 20, then the result is
                    // clamped.
                    scrollOffset += delta * scrollRange / height;

                    int maxScroll = scrollRange - height;
                    if (scrollOffset <= 0) {
                        scrollOffset = 0;
                    } else if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }

                    enterFullScreen();
                    lastPointerY = y;
                }
            }
        } else {
            lastPointerY = y;
        }
        super.onPointerReleased(x, y);
    }

    public final void onPointerDragged(int x, int y) {
        super.onPointerDragged(x, y);
    }

    /** @return Current background image. */
    private Image getBackground() {
        // The menu's own image takes precedence, and the theme's image is the fallback.
        return (backgroundImage != null) ? backgroundImage : UiManager.getTheme().getBackgroundImage();
    }

    public final void paintChrome(Graphics g) {
        if (null == getBackground()) {
            super.paintChrome(g);
            return;
        }

        // The clip is filled with the panel fill colour before the image is drawn over it.
        int color = UiManager.getTheme().getPanelStyle().fillColor;
        int x = g.getClipX();
        int y = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();

        // Fill screen
        g.setColor(color);
        g.fillRect(x, y, width, height);

        paintBackgroundImage(g);
    }

    /** Draws the background content. */
    public void paintBackgroundImage(Graphics g) {
        int x = g.getClipX();
        int y = g.getClipY();
        int width = g.getClipWidth();

        Image background = getBackground();

        // Rescale background, if necessary
        if (background.getWidth() != width && width > 50) {
            int newWidth = width;
            int newHeight = background.getHeight() * newWidth / background.getWidth();
            background = MessageDispatcher.scaleImage(background, newWidth, newHeight);
            if (backgroundImage == null) {
                UiManager.getTheme().setBackgroundImage(background);
            } else {
                backgroundImage = background;
            }
            System.gc();
            System.gc();
        }

        // The image is anchored at the clip's top-left corner, not at the screen origin.
        g.drawImage(background, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /** @return the item at the given index, or <code>null</code> if the index is past the end. */
    public final Component itemAt(int index) {
        if (items.size() > index) {
            return (Component) items.elementAt(index);
        }
        return null;
    }
}
