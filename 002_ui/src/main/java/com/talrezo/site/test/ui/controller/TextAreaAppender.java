/*
 * Sends java.util.logging records to the error view's styled text pane, each appended at the end
 * with a style chosen by its level. The constructor reads the handler level from the logging
 * configuration and fills the shared static style sets. Records published before setErrorView is
 * called, or below the handler level, are dropped.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.ui.view.UIErrorView;

import java.awt.Color;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * UI Logging Handler
 */
@SuppressWarnings("unused")
public class TextAreaAppender extends Handler {
  private UIErrorView errorView = null;

  private static final SimpleAttributeSet NORMAL_ATTRIBUTE_SET = new SimpleAttributeSet();

  /**
   * Each derived set copies NORMAL_ATTRIBUTE_SET when the class loads, while that set is still
   * empty, so it holds only the attribute initAttributes later gives it, not the sans-serif
   * 16-point font.
   */
  private static final SimpleAttributeSet BOLD_ATTRIBUTE_SET = new SimpleAttributeSet(
      NORMAL_ATTRIBUTE_SET);

  private static final SimpleAttributeSet ITALIC_ATTRIBUTE_SET = new SimpleAttributeSet(
      NORMAL_ATTRIBUTE_SET);

  private static final SimpleAttributeSet LARGE_ATTRIBUTE_SET = new SimpleAttributeSet(
      NORMAL_ATTRIBUTE_SET);

  private static final SimpleAttributeSet SMALL_ATTRIBUTE_SET = new SimpleAttributeSet(
      NORMAL_ATTRIBUTE_SET);

  private static final SimpleAttributeSet WARN_ATTRIBUTE_SET = new SimpleAttributeSet(
      NORMAL_ATTRIBUTE_SET);

  private static final SimpleAttributeSet ERROR_ATTRIBUTE_SET = new SimpleAttributeSet(
      NORMAL_ATTRIBUTE_SET);

  public UIErrorView getErrorView() {
    return errorView;
  }

  /**
   * Constructor reading configuration.
   */
  public TextAreaAppender() {
    // initAttributes runs in every constructor, setting the same static sets to the same values
    // each time.
    configure();
    initAttributes();
  }

  /**
   * Configure the handler
   * 
   */
  private void configure() {
    LogManager manager = LogManager.getLogManager();
    final String cname = getClass().getName();
    // The level comes from the property named after this class plus ".level"; if that property is
    // absent, Level.parse receives null and throws, so construction fails.
    setLevel(Level.parse(manager.getProperty(cname + ".level")));
    setFormatter(new SimpleFormatter());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void publish(final LogRecord record) {
    if (getErrorView() != null && isLoggable(record)) {
      StyledDocument styledDocument = getErrorView().getTextPane().getStyledDocument();
      final String message = getFormatter().format(record) + "\n";

      try {
        AttributeSet attributeSet = null;

        // SEVERE is red, WARNING magenta and INFO bold; other levels such as FINE get a null
        // attribute set and take the pane's default style.
        if (Level.SEVERE.equals(record.getLevel())) {
          attributeSet = ERROR_ATTRIBUTE_SET;
        } else if (Level.WARNING.equals(record.getLevel())) {
          attributeSet = WARN_ATTRIBUTE_SET;
        } else if (Level.INFO.equals(record.getLevel())) {
          attributeSet = BOLD_ATTRIBUTE_SET;
        }

        styledDocument.insertString(styledDocument.getLength(), message, attributeSet);
      } catch (BadLocationException e) {
        // A bad insert position is only printed to standard error, and the record is lost.
        e.printStackTrace();
      }
    }
  }

  /**
   * Flush Any buffered output.
   */
  @Override
  public void flush() {
    // this handler is not buffered
  }

  /**
   * Close the Handler and free all associated resources.
   */
  @Override
  public void close() throws SecurityException {
    // no resources to release
  }

  /**
   * @param errorView the errorView to set
   */
  public void setErrorView(UIErrorView errorView) {
    this.errorView = errorView;
  }

  protected void initAttributes() {
    StyleConstants.setFontFamily(NORMAL_ATTRIBUTE_SET, "SansSerif");
    StyleConstants.setFontSize(NORMAL_ATTRIBUTE_SET, 16);
    StyleConstants.setBold(BOLD_ATTRIBUTE_SET, true);
    StyleConstants.setItalic(ITALIC_ATTRIBUTE_SET, true);
    StyleConstants.setFontSize(LARGE_ATTRIBUTE_SET, 20);
    StyleConstants.setFontSize(SMALL_ATTRIBUTE_SET, 12);

    StyleConstants.setForeground(WARN_ATTRIBUTE_SET, Color.MAGENTA);
    StyleConstants.setForeground(ERROR_ATTRIBUTE_SET, Color.red);
  }
}
