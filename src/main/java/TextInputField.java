/*
 * Form item that shows an optional wrapped label above a bordered box holding the current text.
 * Key presses and taps open a full-screen TextInputBox with the stored text, length limit and
 * TextField constraints. Masked input is drawn as asterisks, and ten-digit phone numbers are drawn
 * in grouped form.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class TextInputField extends Component {
	private WrappedTextItem label;
	private String text;
	/**
	 * The length limit passed to the editor.
	 */
	private int maxLength = 128;
	/**
	 * TextField constraint bits: the input mode sits in the CONSTRAINT_MASK bits, and flags such
	 * as PASSWORD sit above them.
	 */
	private int constraints = 0;
	public final void setLabel(String str) {
		if (str == null) {
			this.label = null;
		} else {
			if (this.label == null) {
				this.label = new WrappedTextItem();
			}
			this.label.setText(str);
		}
		invalidate();
	}
	/**
	 * Returns an empty string while no text has been set.
	 */
	public final String getText() {
		if (this.text == null) {
			return "";
		}
		return this.text;
	}
	public final void setText(String str) {
		this.text = str;
		invalidate();
	}
	public final void setAnyMode() {
		this.setInputMode(TextField.ANY);
	}
	public final void setNumericMode() {
		this.setInputMode(TextField.NUMERIC);
	}
	private void setInputMode(int value) {
		// Clears the mode in the low 16 bits, then ORs in the new one. Flag bits above, such as
		// TextField.PASSWORD, stay set.
		this.constraints &= ~TextField.CONSTRAINT_MASK;
		this.constraints |= value;
		invalidate();
	}
	/**
	 * Rejects zero or negative limits and cuts existing text down to the new limit, e.g.
	 * "ABCDEFGHIJ" with a limit of 4 becomes "ABCD".
	 */
	public final void setMaxLength(int length) {
		if (length <= 0) {
			throw new IllegalArgumentException(String.valueOf(length));
		}
		int currentLen = 0;
		if (this.text != null) {
			currentLen = this.text.length();
		}
		if (length < currentLen) {
			this.text = this.text.substring(0, length);
			invalidate();
		}
		this.maxLength = length;
	}
	/**
	 * The label, if any, is painted first, and its height moves the box down and shrinks it.
	 */
	public final void paintContent(Graphics g, TextStyle style, int w, int h, boolean inverted) {
		int innerTop = 0;
		if (this.label != null) {
			this.label.setAlignment(this.alignment);
			this.label.paintItem(g, style, this.parent, 0, 0, w, h, inverted);
			innerTop = this.label.getContentHeight();
			h -= innerTop;
		}
		boolean drawButton = inverted;
		int totalWidth = w;
		int totalHeight = h;
		int yOffset = innerTop;
		TextStyle buttonStyle = style;
		Graphics buttonG = g;
		// Corner radius is a quarter of the box height, capped at 5, e.g. a height of 24 gives 5
		// and a height of 12 gives 3.
		int radius = Math.min(totalHeight / 4, 5);
		if (drawButton) {
			buttonG.setColor(buttonStyle.borderColor);
			buttonG.drawRoundRect(0, yOffset, totalWidth - 1, totalHeight - 1, radius, radius);
		}
		buttonG.setColor(drawButton ? buttonStyle.borderColor : buttonStyle.highlightColor);
		buttonG.drawRect(1, yOffset + 1, (totalWidth - 2) - 1, (totalHeight - 2) - 1);
		// Padding is half the radius but at least 2, and text adds 2 more, e.g. a radius of 5
		// gives 2 + 2 = 4.
		int fieldPadding = Math.max(2, radius / 2);
		if (this.text != null) {
			fieldPadding += 2;
			int textX = fieldPadding;
			int textY = innerTop + fieldPadding;
			int availWidth = w - (fieldPadding * 2);
			int availHeight = h - (fieldPadding * 2);
			// Narrowing the clip to the padded area cuts off text that is too long to fit.
			g.clipRect(textX, textY, availWidth, availHeight);
			g.setColor(inverted ? style.borderColor : style.textColor);
			String displayText = this.text;
			// Masked input shows one '*' per character
			if ((this.constraints & TextField.PASSWORD) != 0) {
				int len = this.text.length();
				StringBuffer buf = new StringBuffer(len);
				for (int i = 0; i < len; i++) {
					buf.append('*');
				}
				displayText = buf.toString();
			} else {
				// Ten digits are shown as (xxx) xxx-xxxx
				if ((this.constraints & TextField.CONSTRAINT_MASK) == TextField.PHONENUMBER) {
					// E.g. "5551234567" is drawn as "(555) 123-4567"; any other length is drawn as
					// typed.
					if (displayText.length() == 10) {
						StringBuffer buf = new StringBuffer(15);
						buf.append("(");
						buf.append(displayText.substring(0, 3));
						buf.append(") ");
						buf.append(displayText.substring(3, 6));
						buf.append("-");
						buf.append(displayText.substring(6, 10));
						displayText = buf.toString();
					}
				}
			}
			g.drawString(displayText, textX, textY, Graphics.TOP | Graphics.LEFT);
		}
	}
	public final int[] getItemSize(TextStyle style, int w, int h) {
		// One font line plus 8 pixels for border and padding, plus the label's measured height.
		int height = style.font.getHeight() + 8;
		if (this.label != null) {
			int[] size = this.label.measure(style, w, h);
			height += size[1];
		}
		return new int[] { w, height };
	}
	public final void onShow() {
		if (this.label != null) {
			this.label.setShown(true);
		}
		super.onShow();
	}
	public final void onHide() {
		if (this.label != null) {
			this.label.setShown(false);
		}
		super.onHide();
	}
	public final boolean isSelectable() {
		return true;
	}
	/**
	 * Positive codes and -8 open the editor, and -8 is the code KeyMapper gives key 13 on Intent
	 * phones.
	 */
	public final void handleKey(int keyCode) {
		if (keyCode > 0 || keyCode == -8) {
			this.openEditor();
		}
	}
	public final void onPointerPressed(int x, int y) {
		this.openEditor();
	}
	/**
	 * The current screen is passed to the editor so it can return there afterwards.
	 */
	private void openEditor() {
		BaseScreen back = UiManager.getCurrentScreen();
		String labelText = this.label == null ? null : this.label.text;
		UiManager.getDisplay().setCurrent(new TextInputBox(this, back, this, labelText, this.getText(), this.maxLength, this.constraints));
	}
	public final void paintFocus(Graphics g, TextStyle style, int w, int h, boolean inverted) {
		if (!inverted) {
			return;
		}
		g.setColor(inverted ? style.shadowColor : style.fillColor);
		g.fillRoundRect(0, 0, w, h, 5, 5);
	}
	/**
	 * Empty hook that subclasses may override.
	 */
	public void onTextSaved() {
	}
}
