import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A selectable list entry that either activates a MenuItem or shows a BaseScreen. Exactly one of
 * choice and action is non-null.
 */
public class ChoiceElement extends Component {
	/** the action that is represented by this list item */
	private final MenuItem choice;
	
	private final BaseScreen action;
	
	/** user defined text for this element */
	private String text;
	
	/** icon of this item */
	private Image icon = null;
	
	/** icon to display on focus */
	private Image focusedIcon = null;

	private final WrappedTextItem label = new WrappedTextItem();
	
	private boolean selected = false;
	
	/**
	 * Creates new selectable item representing the given action choice.
	 * @param aChoice the choice action of this item
	 */
	public ChoiceElement(MenuItem aChoice) {
		if (aChoice == null)
			throw new IllegalArgumentException("choice cannot be null");
		// The label text is copied into the wrapped label right away, so it must exist at
		// construction.
		if (aChoice.getLabel() == null)
			throw new IllegalArgumentException("choice text cannot be null");
		choice = aChoice;
		label.setText(choice.getLabel());
		action = null;
	}
	
	public ChoiceElement(BaseScreen aScreen) {
		if (aScreen == null)
			throw new IllegalArgumentException("choice cannot be null");
		choice = null;
		action = aScreen;
		// The label copies the title once. getText reads the current title, so the two can differ
		// later.
		label.setText(action.title);
	}

	public ChoiceElement(String someText, BaseScreen aScreen) {
		if (aScreen == null)
			throw new IllegalArgumentException("choice cannot be null");
		choice = null;
		action = aScreen;
		text = someText;
		label.setText(someText);
	}

	
	/**
	 * Sets the text of the item.
	 * @param someText the new text for the item
	 */
	public final void setText(String someText) {
		// set user text
		text = someText;
		// create new label
		label.setText(someText);
		// invalidate to set repaint flag
		invalidate();
	}
	
	/**
	 * Gets the text of the item.
	 * @return the text of this object
	 */
	public final String getText() {
		// Explicit text wins. Otherwise the current choice label or screen title is used, and null
		// becomes an empty string.
		if (text != null) return text;
		String choiceText;
		if (choice != null)
			choiceText = choice.getLabel();
		else choiceText = action.title;
		if (choiceText == null) choiceText = "";
		return choiceText;
	}
	
	/**
	 * Activates the item.
	 */
	public final void fire() {
		// Exactly one of choice and action is set by every constructor.
		if (choice != null) choice.execute();
		else action.show();
	}

	/**
	 * React on being shown.
	 */
	public final void onShow() {
		// The label is shown and hidden with its element.
		label.setShown(true);
		super.onShow();
	}
	
	/**
	 * React on being hidden.
	 */
	public final void onHide() {
		label.setShown(false);
		super.onHide();
	}

	/**
	 * {@inheritDoc}
	 */
	public void paintContent(Graphics g, TextStyle aFont, int aWidth, int aHeight, boolean aFocus) {
		int width = aWidth, height = aHeight;
		int xPosition = 3, yPosition = 0;
		// icon size depends on text height
		int[] iconBox = computeIconBox(aFont);
		// horizontal margins of the label
		width -= 9;
		// iconBox[0] is half of the icon box size, taken from the label width on top of the 9
		// pixel margins.
		width -= iconBox[0];
		if (icon != null) {
			// paint the icon
			int[] iconSize = getIconSize(aFont, aWidth, aHeight);
			// Centers the icon vertically. For height 40 and icon height 16, y is 12.
			yPosition = (height - iconSize[1]) >> 1;
			paintIcon(g, xPosition, yPosition, iconSize[0], iconSize[1], aFocus);
			// A 3 pixel gap separates the icon from the label.
			xPosition += iconSize[0] + 3;
			width -= iconSize[0] + 3;
		}
		
		int[] bounds = measureLabel(aFont, width, height);
		// center the label vertically
		yPosition = height - bounds[1];
		// Centers the label vertically. For height 40 and label height 24, y is 8.
		yPosition >>= 1;
		
		// The label color comes from the style and depends on focus.
		label.color = aFocus ? aFont.borderColor : aFont.textColor;
		label.paintItem(g, aFont, parent, xPosition, yPosition, width, bounds[1], aFocus);
	}
	
	/**
	 * Paint the icon at the specified location. The graphics is not cliped and can be modified.
	 * Ensure that all modifications on the context are restored on call exit.
	 * @param g the graphics
	 * @param x the x position of the icon
	 * @param y the y position of the icon
	 * @param aWidth the icon width
	 * @param aHeight the icon height
	 * @param aFocus true when idem is focused, false otherwise
	 */
	public void paintIcon(Graphics g, int x, int y, int aWidth, int aHeight, boolean aFocus) {
		// Without an icon nothing is drawn.
		if (icon == null) return;
		g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Ask component to compute its size when in the given boundaries.
	 * @param aFont the font of the component
	 * @param aWidth maximum available width
	 * @param aHeight maximum available height
	 */
	public int[] getItemSize(TextStyle aFont, int aWidth, int aHeight) {
		int[] iconBox = computeIconBox(aFont);
		// get icon size
		int[] iconSize = getIconSize(aFont, aWidth, aHeight);
		// if the icon exists on this element add 3pixel blank space
		if (iconSize[0] > 0)
			iconSize[0] += 3; // width
		// get the modified size by label
		int[] bounds = measureLabel(aFont, aWidth - 9 - iconBox[0] - iconSize[0], aHeight);
		// get the maximum height of label (=height) and icon box height
		int height = Math.max(bounds[1], iconBox[1]);
		// now also respect the icon height -> new maximum
		height = Math.max(height, iconSize[1]); // height
		
		// margin of 6 pixels (3 top and bottom)
		height += 6; // height
		// The preferred width is always the full available width. Only the height depends on the
		// content.
		return new int[] { aWidth, height };
	}
	
	/**
	 * Paint the focus of this element.
	 * @param g the graphics to paint on
	 * @param aFont the element font
	 * @param aWidth the element width
	 * @param aHeight the element height
	 * @param aFocus true when the element is focused
	 */
	public void paintFocus(Graphics g, TextStyle aFont, int aWidth, int aHeight, boolean aFocus) {
		// only paint on focus
		if (!aFocus) return;
		g.setColor(aFocus ? aFont.shadowColor : aFont.fillColor);
		// Corners are rounded with 5 pixel arcs over the whole element.
		g.fillRoundRect(0, 0, aWidth, aHeight, 5, 5);
	}

	/**
	 * Measure the label.
	 * @param aFont the font to compute the bounds for
	 * @param aWidth the width to restrict the label to
	 * @param aHeight the maximum label height
	 * @return [0]:width, [1]:height
	 */
	private int[] measureLabel(TextStyle aFont, int aWidth, int aHeight) {
		return label.measure(aFont, aWidth, aHeight);
	}

	/**
	 * Get the bounds of the icon that would be used by <code>paintIcon</code> at the specified size.
	 * Only sets the required width an height, not the final position of the icon. This position depends on the 
	 * size of the text label. This method is used by <code>getItemSize</code> to determine the expected
	 * icon width and height.
	 * @param aFont the current font
	 * @param aWidth the available width
	 * @param aHeight the available height
	 * @return [0]: icon width, [1]: icon height
	 */
	public int[] getIconSize(TextStyle aFont, int aWidth, int aHeight) {
		// Without an icon the size is zero, so getItemSize reserves no gap.
		if (icon == null) return new int[] { 0, 0 };
		return new int[] { icon.getWidth(), icon.getHeight() }; // initialize bounds
	}

	/**
	 * Identify if this element is selectable.
	 * @return <code>true</code> if this element can receive focus, <code>false</code> otherwise.
	 */
	public boolean isSelectable() {
		return true;
	}

	/**
	 * Activate the selectable element if the 5 key or the key code -8 was pressed
	 * and then call <code>super.handleKey</code>.
	 * 
	 * @param aCode the key code
	 * @see #isSelectable
	 */
	public final void handleKey(int aCode) {
		if (aCode == Canvas.KEY_NUM5) fire();
		// -8 activates the element as well
		else if (aCode == -8) fire();
		// super.handleKey runs for every key, including after fire.
		super.handleKey(aCode);
	}
	
	/**
	 * Activate this element on pointer press.
	 */
	public final void handlePointer(int x, int y) {
		// Any press inside the element fires it, whatever the coordinates.
		fire();
		super.handlePointer(x, y);
	}
	
	/**
	 * Get the box of the icon for the given font.
	 * @param aFont the font to create the icon box for
	 * @return [0]: half of the box size, [1]: box size
	 */
	private static int[] computeIconBox(TextStyle aFont) {
		// The box is four fifths of the font height, made odd so it has a center pixel. A 16 pixel
		// font gives 64/5 = 12, then 11, with radius 5.
		int size = (aFont.font.getHeight() << 2) / 5;
		// make size an odd number 
		if (size%2 == 0) size--;
		int radius = size / 2;
		return new int[] { radius, size };
	}

	/**
	 * Sets a new icon for this element.
	 * @param anIcon the new icon for this element
	 */
	public final void setIcon(Image anIcon) {
		// The repaint flag must be set for the new icon to appear.
		icon = anIcon;
		// ensure setting the repaint flag
		invalidate();
	}
	
	/**
	 * Set the font of this element.
	 * @param aFont the new font
	 */
	public final void setFont(Font aFont) {
		label.setFont(aFont);
		// The repaint flag must be set so the new font is measured and drawn.
		invalidate();
	}

}
