/*
 * Modal find-and-replace dialog over the content elements of StoryItem element trees.
 * processElement searches an element's text, shows each match in the preview, selects the item in
 * the page strip and then shows this dialog, which blocks until a button or a close hides it. The
 * button handler records the choice in pendingAction, and processElement applies it and then
 * recurses into the child elements. It returns 0 for no change, 1 for modified text and 2 for
 * stop, which ends the walk over the remaining children.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdom.Element;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.StoryItem;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

public abstract class SearchReplaceDialog extends JDialog
   implements ActionListener {
   /**
    * Becomes false once any search or replace button is pressed; close sets it back to true, and
    * processElement reads true after the modal wait as a request to stop.
    */
   public boolean stopped = true;
   /**
    * Holds the action chosen by the last button press; on entry processElement acts only on
    * findNext and replaceAll, and it switches between actions after each wait.
    */
   private FindReplaceMode pendingAction = FindReplaceMode.none;
   private JTextArea preview = new JTextArea();
   private JButton replaceButton = new JButton();
   JButton replaceAllButton = new JButton();
   private JButton replaceAndFindButton = new JButton();
   JButton findButton = new JButton();
   private JButton cancelButton = new JButton();
   JTextField findField = new JTextField();
   JTextField replaceField = new JTextField();
   private JCheckBox caseSensitiveBox = new JCheckBox();
   private JCheckBox wholeWordBox = new JCheckBox();

   public SearchReplaceDialog(Frame frame) {
      super(frame, true);

      try {

         this.setTitle(Messages.getString("AppName"));
         this.setResizable(false);

         // Subclass hook, called before the controls are built.
         this.onInit();

         this.addWindowListener(new WindowCloseAdapter(this));

         JPanel mainPanel = new JPanel(new GridBagLayout());
         JPanel findReplacePanel = new JPanel(new GridBagLayout());
         EditorKeyReleaseAdapter keyListener = new EditorKeyReleaseAdapter(this);

         JLabel findLbl = new JLabel(Messages.getString("FindLbl"));
         this.findField.addKeyListener(keyListener);
         JLabel replaceLbl = new JLabel(Messages.getString("ReplaceLbl"));
         this.replaceField.addKeyListener(keyListener);
         this.caseSensitiveBox.setText(Messages.getString("CaseSensitiveLbl"));
         this.wholeWordBox.setText(Messages.getString("MatchWholeWord"));

         this.preview.setEditable(false);
         this.preview.setLineWrap(true);
         this.preview.setWrapStyleWord(true);

         // The replace buttons start disabled; processElement enables Replace and Replace and Find
         // once a match is shown, and updateButtonStates handles Find and Replace All.
         this.replaceButton.setText(Messages.getString("Replace"));
         this.replaceButton.addActionListener(this);
         this.replaceButton.setEnabled(false);

         this.replaceAllButton.setText(Messages.getString("ReplaceAll"));
         this.replaceAllButton.addActionListener(this);
         this.replaceAllButton.setEnabled(false);

         this.replaceAndFindButton.setText(Messages.getString("ReplaceAndFind"));
         this.replaceAndFindButton.addActionListener(this);
         this.replaceAndFindButton.setEnabled(false);

         this.findButton.setText(Messages.getString("Find"));
         this.findButton.addActionListener(this);
         this.findButton.setEnabled(false);

         this.cancelButton.setText(Messages.getString("Cancel"));
         this.cancelButton.addActionListener(this);

         JPanel searchButtonsPanel = new JPanel(new GridLayout(5, 1));
         searchButtonsPanel.add(this.replaceButton);
         searchButtonsPanel.add(this.replaceAllButton);
         searchButtonsPanel.add(this.replaceAndFindButton);
         searchButtonsPanel.add(this.findButton);
         searchButtonsPanel.add(this.cancelButton);
         
         findReplacePanel.add(findLbl, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
           GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
           new Insets(10, 10, 0, 10), 0, 0));
         // ipadx 280 widens each text field by 280 pixels beyond its preferred width.
         findReplacePanel.add(this.findField, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d,
           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
           new Insets(6, 10, 0, 10), 280, 0));

         findReplacePanel.add(replaceLbl, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d,
           GridBagConstraints.WEST, GridBagConstraints.NONE,
           new Insets(10, 10, 0, 10), 0, 0));

         findReplacePanel.add(this.replaceField, new GridBagConstraints(0, 3, 1, 1, 1.0d, 0.0d,
           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
           new Insets(6, 10, 0, 10), 280, 0));

         findReplacePanel.add(this.caseSensitiveBox, new GridBagConstraints(0, 4, 1,
           1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
           new Insets(8, 10, 4, 10), 0, 0));

         findReplacePanel.add(this.wholeWordBox, new GridBagConstraints(0, 5, 1, 1, 0.0d,
           0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10,
           8, 10), 0, 0));

         // The preview spans both columns under the fields and buttons, with 30 extra pixels of
         // height.
         mainPanel.add(this.preview, new GridBagConstraints(0, 1, 2, 1, 1.0d, 1.0d,
           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
           new Insets(3, 3, 5, 5), 0, 30));

         mainPanel.add(findReplacePanel, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
           GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
           0, 0));

         mainPanel.add(searchButtonsPanel, new GridBagConstraints(1, 0, 1, 1, 1.0d,
           1.0d, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
           10, 10), 0, 0));

         this.preview.setBorder(BorderFactory.createLoweredBevelBorder());

         this.getContentPane().add(mainPanel, BorderLayout.CENTER);

         new DialogCloseAction(this, this.findButton);

         // Buttons and checkboxes are taken out of focus traversal, so the keyboard focus stays
         // with the text fields.
         this.replaceButton.setFocusable(false);
         this.replaceAllButton.setFocusable(false);
         this.replaceAndFindButton.setFocusable(false);
         this.findButton.setFocusable(false);
         this.cancelButton.setFocusable(false);
         this.caseSensitiveBox.setFocusable(false);
         this.wholeWordBox.setFocusable(false);

         this.pack();
         this.setLocationRelativeTo(frame);
      }
      catch (Exception ex) {
         // Any failure while building is reported through ErrorReporter and the constructor
         // returns normally, so the dialog may be incomplete.
         ErrorReporter.showException(ex);
      }
   }

   public void onInit() {
   }

   public final int processElement(StoryItem item, Element element) {
      int result = 0;

      // Only elements named content are searched; the others are just walked through for their
      // children.
      if (element.getName().equals("content")) {
         String text = element.getText();
         String findText = findField.getText();
         int findTextLength = findText.length();
         // This finds the first match from the start of this element's own text, using the current
         // case and whole-word options.
         int currentIndex = findIndex(text, findText, 0);
         if (this.pendingAction == FindReplaceMode.findNext) {
            while (this.pendingAction == FindReplaceMode.findNext && currentIndex != -1) {
               // The snippet keeps up to 30 characters on each side. With a 200-character text and
               // a 3-character match at 50, padding is 30 and endIndex 83, the snippet is "..." +
               // text[20,83) + "...", and the match is found again at 33 in the preview. A match
               // at 10 gives padding 10, no leading dots and a search from 10.
               int padding = Math.min(currentIndex, 30);
               int endIndex = Math.min(currentIndex + findTextLength + 30, text.length());
               String textBefore = (currentIndex - padding > 0) ? "..." : "";
               String textAfter = (endIndex < text.length()) ? "..." : "";
               String previewText = textBefore
                 + text.substring(currentIndex - padding, endIndex) + textAfter;
               preview.setText(previewText);
               // The match sits at padding, shifted right by the length of the leading "...".
               int indexToSelect = findIndex(previewText, findText, padding + textBefore.length());
               preview.select(indexToSelect, indexToSelect + findTextLength);
               preview.requestFocus();
               final JList outline = AppLauncher.mainWindow.getPageStrip().getList();
               StoryItem parent = item.getParent();
               // This relies on the page strip list being in the same order as the parent's
               // children.
               int itemIndex = parent.children.indexOf(item);
               if (itemIndex != outline.getSelectedIndex()) {
                  outline.setSelectedIndex(itemIndex);
                  outline.scrollRectToVisible(outline.getCellBounds(itemIndex, itemIndex));
               }

               this.replaceButton.setEnabled(true);
               this.replaceAndFindButton.setEnabled(true);
               this.findButton.setText(Messages.getString("FindNext"));
               this.cancelButton.setText(Messages.getString("Close"));
               // The dialog is modal, so this call blocks until a button hides it or it is closed.
               this.setVisible(true);
               // The dialog was closed: stop searching
               if (stopped) {
                  result = 2;
                  this.pendingAction = FindReplaceMode.none;
               }
               String replaceText = replaceField.getText();
               if (this.pendingAction == FindReplaceMode.findNext) {
                  // Find Next resumes just after the current match.
                  currentIndex = this.findIndex(text, findText, currentIndex + findTextLength);
               }
               else if (this.pendingAction == FindReplaceMode.replaceAndFind) {
                  text = this.replaceAt(text, currentIndex, findText, replaceText);
                  element.setText(text);
                  this.pendingAction = FindReplaceMode.findNext;
                  // The search resumes after the inserted text, so a replacement that contains the
                  // search text, such as "a" by "aa", is not matched again.
                  currentIndex = this.findIndex(text, findText, currentIndex
                    + replaceText.length());
                  result = 1;
               }
               else if (this.pendingAction == FindReplaceMode.replace) {
                  // A single Replace changes one match, marks the search stopped and returns at
                  // once without visiting the child elements.
                  String newText = this.replaceAt(text, currentIndex, findText, replaceText);
                  element.setText(newText);
                  this.stopped = true;
                  return 1;
               }
               else if (this.pendingAction == FindReplaceMode.replaceAll) {
                  // This replaces from the current match to the end. pendingAction stays
                  // replaceAll, so the outer loop ends, and the child elements and later calls are
                  // then replaced without showing the dialog.
                  while (currentIndex != -1) {
                     text = replaceAt(text, currentIndex, findText, replaceText);
                     currentIndex = findIndex(text, findText, currentIndex + replaceText.length());
                  }
                  element.setText(text);
                  result = 1;
               }
            }
         }
         else if (this.pendingAction == FindReplaceMode.replaceAll) {
            // Reached when Replace All was chosen earlier: every match in this element is replaced
            // without showing the dialog.
            String replaceText = replaceField.getText();
            while (currentIndex != -1) {
               text = replaceAt(text, currentIndex, findText, replaceText);
               currentIndex = findIndex(text, findText, currentIndex + replaceText.length());
            }
            element.setText(text);
            result = 1;
         }
      }

      // Try the same thing with each child
      List children = element.getChildren();
      // A non-zero child result replaces this one, and a 2 from any child ends the loop.
      for (Iterator iterator = children.iterator(); iterator.hasNext()
        && result != 2;) {
         Element currentElement = (Element) iterator.next();
         int childModified = processElement(item, currentElement);
         if (childModified != 0) {
            result = childModified;
         }
      }

      return result;
   }

   private String replaceAt(String source, int sourceIndex, String textToReplace,
     String replacement) {
      String removedText;
      // This matches again from sourceIndex with the same options and replaces the first hit at or
      // after it; with no hit the source comes back unchanged.
      int indexToReplace = findIndex(source, textToReplace, sourceIndex);
      if (indexToReplace >= 0) {
         StringBuffer sb = new StringBuffer(source);
         sb.replace(indexToReplace, indexToReplace + textToReplace.length(),
           replacement);
         removedText = sb.toString();
      }
      else {
         removedText = source;
      }

      return removedText;
   }

   private int findIndex(String source, String textToFind, int sourceIndex) {
      int index = -1;
      int caseSensitiveFlags = 0;
      if (!this.caseSensitiveBox.isSelected()) {
         // With UNICODE_CASE, case is ignored for non-ASCII letters as well.
         caseSensitiveFlags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
      }
      // The search text is matched literally
      textToFind = Pattern.quote(textToFind);
      // Whole-word mode puts word boundaries around the quoted text, so "cat" no longer matches
      // inside "concat".
      if (this.wholeWordBox.isSelected()) {
         textToFind = "\\b" + textToFind + "\\b";
      }
      // The pattern is compiled on each call, so a change to either checkbox takes effect on the
      // next search.
      Pattern searchPattern = Pattern.compile(textToFind, caseSensitiveFlags);
      Matcher sourceMatcher = searchPattern.matcher(source);
      // find(int) resets the matcher and starts at sourceIndex; -1 means there is no match from
      // there on.
      if (sourceMatcher.find(sourceIndex)) {
         index = sourceMatcher.start();
      }

      return index;
   }

   final void close() {
      // stopped goes back to true so a waiting processElement treats this as a stop.
      this.stopped = true;
      this.setVisible(false);
      this.dispose();
   }

   /**
    * Cancel closes the dialog. Every other button clears stopped, locks the search text, records
    * its action and hides the dialog, which ends the modal wait in processElement.
    */
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if (source == this.cancelButton) {
         close();
         return;
      }
      this.stopped = false;
      // The search text can't be edited once a search has started.
      this.findField.setEditable(false);
      if (source == this.findButton) {
         this.pendingAction = FindReplaceMode.findNext;
         this.setVisible(false);
         return;
      }
      if (source == this.replaceButton) {
         this.pendingAction = FindReplaceMode.replace;
         this.setVisible(false);
         return;
      }
      if (source == this.replaceAndFindButton) {
         this.pendingAction = FindReplaceMode.replaceAndFind;
         this.setVisible(false);
         return;
      }
      if (source == this.replaceAllButton) {
         this.pendingAction = FindReplaceMode.replaceAll;
         this.setVisible(false);
         return;
      }
   }

   // Enables Find when there is search text, Replace All when it also differs from the replacement
   void updateButtonStates() {
      // For example, find "cat" with replace "cat" enables Find but not Replace All, and an empty
      // find field disables both.
      boolean hasFindText = false;
      boolean textsDiffer = false;
      if (this.findField.getText().length() > 0) {
         hasFindText = true;
      }
      if (!this.replaceField.getText().equals(this.findField.getText())) {
         textsDiffer = true;
      }
      this.findButton.setEnabled(hasFindText);
      this.replaceAllButton.setEnabled(hasFindText && textsDiffer);
   }
}
