package fb.gui.widgets;

import fb.main.FB;
import fb.util.FBColors;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Scrolling HTML text, light on a dark background. Its methods may be called from any thread:
 * they change the document under its own lock (doing it on the event dispatch thread instead
 * deadlocks with the game threads that validate the screens), one call at a time.
 */
public class FBTextArea extends JScrollPane {
	private JEditorPane pane;
	private boolean scrollToEnd;

	public FBTextArea() {
		this(true);
	}

	/**
	 * @param scrollToEnd whether each appended text scrolls the area to its end (else it shows the start)
	 */
	public FBTextArea(boolean scrollToEnd) {
		this.scrollToEnd = scrollToEnd;
		pane = new JEditorPane("text/html", "");
		pane.setEditable(false);
		// a manual declaring its charset would else stop the reading of the text
		pane.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		// the pane's font and colour are the default ones of the HTML text
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.setBackground(FBColors.background);
		pane.setForeground(FBColors.standardText);
		setViewportView(pane);
		getViewport().setBackground(FBColors.background);
	}

	/**
	 * Appends a line of HTML text in the colour c.
	 */
	public synchronized void appendText(String text, Color c) {
		HTMLDocument doc = (HTMLDocument) pane.getDocument();
		Element body = doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY);
		String line = "<div><font color=\"#" + Integer.toHexString(c.getRGB() | 0xff000000).substring(2) + "\">" + text + "</font></div>";
		try {
			// the first line replaces the empty paragraph of an empty document
			if (doc.getLength() <= 1)
				doc.setInnerHTML(body, line);
			else
				doc.insertBeforeEnd(body, line);
		} catch (Exception e) {
			FB.exception(e);
		}
		showStartOrEnd();
	}

	/**
	 * Replaces the text with an HTML document.
	 */
	public synchronized void setText(String html) {
		pane.setText(html);
		showStartOrEnd();
	}

	/**
	 * Replaces the text with a line of HTML text in the colour c.
	 */
	public synchronized void setText(String text, Color c) {
		clear();
		appendText(text, c);
	}

	public void clear() {
		setText("");
	}

	private void showStartOrEnd() {
		pane.setCaretPosition(scrollToEnd ? pane.getDocument().getLength() : 0);
	}

	/**
	 * Also makes the inner pane transparent or not.
	 */
	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		// the look and feel calls this from the JScrollPane constructor, before the pane exists
		if (pane != null) {
			getViewport().setOpaque(isOpaque);
			pane.setOpaque(isOpaque);
		}
	}

	/**
	 * Also sets the tooltip on the inner pane, which is under the mouse.
	 */
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		pane.setToolTipText(text);
	}
}
