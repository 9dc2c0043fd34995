/*
 * Runs an interactive, modal spell check over the text of an XML element tree, letting the user
 * ignore, change, add or undo words reported by a spelling session. startSession must run first to
 * build the session, the text-area parser, the comparator, the user lexicon list and the undo
 * stack. checkElement then walks the tree, loads each content element's text into the read-only
 * text area, makes a first check and shows the dialog, which blocks until it is closed. Buttons
 * and the timer send their actions to a ButtonActionRouter, and methods such as skipWord and
 * changeWord each edit the text through the parser or a lexicon and then call checkNextWord to
 * find and show the next problem. Each text change is pushed as an UndoRecord so undoLastChange
 * can reverse it, and the edited text is written back to the element once the dialog closes.
 */
package com.gallarel.dlog;

import com.gallarel.framework.ui.TextAreaWordParser;
import com.gallarel.util.Messages;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.Lexicon;
import com.wintertree.ssce.MemTextLexicon;
import com.wintertree.ssce.PropSpellingSession;
import com.wintertree.ssce.SpellingSession;
import com.wintertree.ssce.SuggestionSet;
import com.wintertree.ssce.TypographicalComparator;
import com.wintertree.ssce.WordComparator;
import com.wintertree.ssce.WordParser;
import com.wintertree.util.MessageBox;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdom.Element;

public final class SpellCheckDialog extends JDialog {

    @InjectedResource(key = "DLG_spellCheck")
    private ImageIcon spellCheckIcon;
    private ResourceBundle bundle = ResourceBundle.getBundle("com.gallarel.res.Speller");
    /**
     * Starting suggestion depth read from the session; suggestDepth is reset to it for each newly
     * shown word.
     */
    private int minSuggestDepth;
    /**
     * Set by finish and cancel, and checkElement returns 2 when it is set after the dialog closes;
     * only startSession's first run clears it.
     */
    protected boolean cancelled;
    private WordComparator comparator;
    private WordParser parser;
    private SpellingSession session;
    /**
     * True while the shown problem came from bit 4; it turns Change into Delete and disables the
     * controls that need a replacement word.
     */
    private boolean doubledWord;
    /**
     * Depth passed to session.suggest; showMoreSuggestions raises it by 10 per press, and
     * updateButtons stops offering more once it reaches 100.
     */
    private int suggestDepth;
    DefaultListModel suggestionModel;
    /**
     * Word whose suggestions were last expanded; updateButtons compares it with wordField to tell
     * a new word from a repeated Suggest press.
     */
    private String previousWord;
    /**
     * Single-shot 250 ms timer started by setVisible(true); its action goes to the same router as
     * the buttons.
     */
    Timer timer;
    /**
     * UndoRecord entries, newest on top; undoButton is enabled only while the stack is non-empty,
     * and undoLastChange's pop relies on that.
     */
    private Stack undoStack;
    private Vector userLexiconNames;

    public SpellCheckDialog(Frame frame) {
        super(frame, true);
        initComponents();
        setLocationRelativeTo(frame);
    }

    private void initComponents() {
        ResourceInjector.get("images").inject(this);
        setTitle(Messages.getString("AppName"));
        setResizable(false);
        // This is the size wanted for the content; addNotify later grows it by the window insets.
        setSize(497, 397);
        setLocation(50, 50);
        setVisible(false);
        addWindowListener(new WindowCloseListener2(this));
        GridBagLayout gridbag = new GridBagLayout();
        getContentPane().setLayout(gridbag);

        GridLayout grid = new GridLayout();
        grid.setColumns(1);
        // Eight rows, one for each of the eight buttons added below.
        grid.setRows(8);
        grid.setVgap(8);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(grid);

        GridBagLayout gbag = new GridBagLayout();
        JPanel namePanel = new JPanel();
        namePanel.setLayout(gbag);

        problemLabel.setText(bundle.getString("SPNotInDict"));
        namePanel.add(problemLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 5), 0, 1));
        problemLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        namePanel.add(wordField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 8, 0, 5), 0, 5));
        changeToLabel.setText(bundle.getString("SPChangeTo"));
        namePanel.add(changeToLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 8, 0, 5), 0, 1));
        changeToLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        namePanel.add(replacementField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 8, 0, 5), 0, 5));
        suggestionsLabel.setText(bundle.getString("SPSuggestions"));
        namePanel.add(suggestionsLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 8, 0, 5), 0, 1));
        suggestionsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));

        suggestionsScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        suggestionsScroll.setOpaque(true);
        namePanel.add(suggestionsScroll, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(-1, 5, 6, 3), 0, 1));
        suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        suggestionsScroll.getViewport().add(suggestionList);

        HeaderPanel header = new HeaderPanel(bundle.getString("SPDialogTitle"),
                bundle.getString("SPDialogMessage"), spellCheckIcon);
        getContentPane().add(header, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        textScroll.setOpaque(true);
        getContentPane().add(textScroll, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 1, 8), 0, 37));
        textArea.setLineWrap(true);
        textArea.setAutoscrolls(false);
        textArea.setWrapStyleWord(true);
        // The user cannot type here; the methods that change text make it editable only around
        // each parser edit.
        textArea.setEditable(false);
        textScroll.getViewport().add(textArea);
        getContentPane().add(statusLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 6, 8), 0, 0));

        ignoreButton.setText(bundle.getString("SPIgnore"));
        buttonPanel.add(ignoreButton);
        ignoreButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        ignoreAllButton.setText(bundle.getString("SPIgnoreAll"));
        buttonPanel.add(ignoreAllButton);
        ignoreAllButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        changeButton.setText(bundle.getString("SPChange"));
        buttonPanel.add(changeButton);
        changeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        changeAllButton.setText(bundle.getString("SPChangeAll"));
        buttonPanel.add(changeAllButton);
        changeAllButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        suggestButton.setText(bundle.getString("SPSuggest"));
        buttonPanel.add(suggestButton);
        suggestButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        addButton.setText(bundle.getString("SPAdd"));
        buttonPanel.add(addButton);
        addButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        undoButton.setText(bundle.getString("SPUndo"));
        buttonPanel.add(undoButton);
        undoButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        cancelButton.setText(bundle.getString("SPCancel"));
        buttonPanel.add(cancelButton);
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));

        getContentPane().add(namePanel, new GridBagConstraints(0, 1, 1, 1, 20.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 7, 0, 8), 0, 0));

        ButtonActionRouter router = new ButtonActionRouter(this);
        ignoreButton.addActionListener(router);
        ignoreAllButton.addActionListener(router);
        changeButton.addActionListener(router);
        changeAllButton.addActionListener(router);
        suggestButton.addActionListener(router);
        addButton.addActionListener(router);
        cancelButton.addActionListener(router);
        undoButton.addActionListener(router);

        ListSelectionTextUpdater listUpdater = new ListSelectionTextUpdater(this);

        suggestionList.addListSelectionListener(listUpdater);
        suggestionModel = new DefaultListModel();
        suggestionList.setModel(suggestionModel);

        // Non-repeating, so one show of the dialog yields a single timer action after 250 ms.
        timer = new Timer(250, router);
        timer.setRepeats(false);

        // attach to root pane so it can intercept ESCAPE
        EscapeCancelAction escapeCancelAction = new EscapeCancelAction(this);
        getRootPane().getActionMap().put("close", escapeCancelAction);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape reach the close action whichever child
        // holds focus.
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
    }

    /**
     * Builds the configuration given to PropSpellingSession: typographical comparison and
     * suggestions, a minimum suggestion depth of 30, one user lexicon file, five main lexicon
     * files, and the option flags listed.
     */
    public static Properties createSessionProperties() {
        Properties properties = new Properties();

        properties.setProperty("Comparator", "Typographical");
        properties.setProperty("Suggestions", "Typographical");
        properties.setProperty("MinSuggestDepth", "30");
        properties.setProperty("UserLexicon1", "Components/lex/userdic.tlx,file");
        properties.setProperty("MainLexicon1", "Components/lex/ssceam.tlx,file");
        properties.setProperty("MainLexicon2", "Components/lex/ssceam2.clx,file");
        properties.setProperty("MainLexicon3", "Components/lex/correct.tlx,file");
        properties.setProperty("MainLexicon4", "Components/lex/accent.tlx,file");
        properties.setProperty("MainLexicon5", "Components/lex/tech.tlx,file");
        properties.setProperty("SPLIT_CONTRACTED_WORDS_OPT", "false");
        properties.setProperty("IGNORE_MIXED_DIGITS_OPT", "false");
        properties.setProperty("IGNORE_CAPPED_WORD_OPT", "false");
        properties.setProperty("CASE_SENSITIVE_OPT", "true");
        properties.setProperty("ALLOW_ACCENTED_CAPS_OPT", "true");
        properties.setProperty("REPORT_UNCAPPED_OPT", "false");
        properties.setProperty("IGNORE_MIXED_CASE_OPT", "false");
        properties.setProperty("STRIP_POSSESSIVES_OPT", "true");
        properties.setProperty("SPLIT_HYPHENATED_WORDS_OPT", "true");
        properties.setProperty("SUGGEST_SPLIT_WORDS_OPT", "true");
        properties.setProperty("IGNORE_DOMAIN_NAMES_OPT", "false");
        properties.setProperty("IGNORE_NON_ALPHA_WORD_OPT", "true");
        properties.setProperty("SPLIT_WORDS_OPT", "false");
        properties.setProperty("REPORT_MIXED_CASE_OPT", "false");
        properties.setProperty("REPORT_DOUBLED_WORD_OPT", "true");
        properties.setProperty("IGNORE_ALL_CAPS_WORD_OPT", "false");
        properties.setProperty("REPORT_MIXED_DIGITS_OPT", "false");

        return properties;
    }

    /**
     * Builds the session only when none exists, so later calls do nothing and the lexicons, the
     * parser and the undo stack carry over between checkElement calls; it must run before
     * checkElement, which uses session and parser.
     */
    public final void startSession() {
        if (session == null) {
            PropSpellingSession propSpellingSession = new PropSpellingSession(createSessionProperties());
            session = propSpellingSession;
            cancelled = false;
            //*** reset the parser to have a reference to the textArea
            parser = new TextAreaWordParser(textArea, session.getOption(4096), false);
            // Falls back to a TypographicalComparator when the session built none, so comparator
            // is never null for suggest calls.
            if (propSpellingSession.getComparator() == null) {
                propSpellingSession.setComparator(new TypographicalComparator());
            }

            comparator = propSpellingSession.getComparator();
            doubledWord = false;
            minSuggestDepth = propSpellingSession.getMinSuggestDepth();
            suggestDepth = 0;
            userLexiconNames = new Vector();
            FileTextLexicon[] userLexicons = propSpellingSession.getUserLexicons();
            // A session with no user lexicons leaves the list empty, which keeps the Add button
            // disabled in updateButtons.
            if (userLexicons != null) {
                for (int i = 0; i < userLexicons.length; i++) {
                    userLexiconNames.addElement(userLexicons[i].getFileName());
                }
            }
            userLexiconList.setListData(userLexiconNames);
            undoStack = new Stack();
        }
    }

    @Override
    public final void finalize() {
        session = null;
        parser = null;
        comparator = null;
        userLexiconNames.removeAllElements();
        userLexiconNames = null;
        userLexiconList.removeAll();
        userLexiconList = null;
        undoStack.removeAllElements();
        undoStack = null;
        pendingBuffer = null;
    }

    @Override
    public final void setVisible(boolean b) {
        if (b) {
            timer.start();
        }

        super.setVisible(b);
    }

    /**
     * Returns 0 when nothing changed, 1 when some content was changed and 2 when the check was cancelled.
     */
    public final int checkElement(Element element) {
        int iret = 0;
        String elemName = element.getName();
        if (elemName.equals("content")) {
            String elemText = element.getText();
            textArea.setText(elemText);
            //*** reset the word parser
            ((TextAreaWordParser) parser).reset();
            String newWord = null;
            setBusy(true);
            // The first check runs before the dialog opens; its result and buffer are kept in
            // pendingResult and pendingBuffer for checkNextWord to use instead of checking again.
            pendingBuffer = new StringBuffer();
            pendingResult = session.check(parser, pendingBuffer);
            setBusy(false);
            // 8: the check was aborted
            if ((pendingResult & 8) == 0) {
                // Modal show: execution waits here until finish, cancel or checkNextWord's abort
                // path disposes the dialog.
                setVisible(true);
            }
            // A cancel during any element stops the whole walk with 2, leaving this element's text
            // unchanged.
            if (cancelled) {
                iret = 2;
                return iret;
            }
            if (textArea != null) {
                newWord = textArea.getText();
            }
            //*** if different text, then reset element text
            //*** and set the return value
            if (!newWord.equals(elemText)) {
                element.setText(newWord);
                iret = 1;
            }
        }
        //*** get list of children for this element
        boolean done = false;
        int result = 0;
        List children = element.getChildren();
        Iterator iter = children.iterator();
        // Recurses into every child: any non-zero child result replaces iret, and a 2 ends the
        // loop. Children returning 0, 1, 0 give 1; a child returning 2 returns 2 at once, skipping
        // later siblings.
        while (iter.hasNext() && !done) {
            Element child = (Element) iter.next();
            result = checkElement(child);
            if (result != 0) {
                iret = result;
            }
            if (iret == 2) {
                done = true;
            }
        }
        return iret;
    }

    @Override
    public final void addNotify() {
        Dimension d = getSize();
        super.addNotify();

        if (sizeAdjusted) {
            return;
        }
        sizeAdjusted = true;
        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
    }

    private void setBusy(boolean state) {
        if (state) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * The text area is read-only for the user, so it is made editable only around parser edits.
     * The record keeps the cursor after the replacement, the original word as deletedText and the new
     * text as insertedText; undoLastChange relies on all three fields.
     */
    private void replaceCurrentWord() {
        textArea.setEditable(true);
        parser.replaceWord(replacementField.getText());
        textArea.setEditable(false);
        UndoRecord record = new UndoRecord();
        record.cursor = parser.getCursor();
        record.deletedText = wordField.getText();
        record.insertedText = replacementField.getText();
        undoStack.push(record);
    }

    /**
     * Asks the session for suggestions at the current suggestDepth into a set created with 16,
     * then refills suggestionModel with them in order and returns how many were added.
     */
    private int loadSuggestions() {
        SuggestionSet suggestions = new SuggestionSet(16);
        setBusy(true);
        session.suggest(wordField.getText(), suggestDepth, comparator, suggestions);
        suggestionModel.clear();
        int count;
        for (count = 0; count < suggestions.size(); count++) {
            suggestionModel.addElement(suggestions.wordAt(count));
        }
        setBusy(false);
        return count;
    }

    /**
     * Returns the first MemTextLexicon in the session's lexicon array, or null when the array is
     * null or holds none; the Ignore All and Change All buttons depend on a non-null result.
     */
    private MemTextLexicon findMemLexicon() {
        Lexicon[] lexicons = session.getLexicons();
        if (lexicons == null) {
            return null;
        }
        for (int i = 0; i < lexicons.length; i++) {
            if (lexicons[i] instanceof MemTextLexicon) {
                return (MemTextLexicon) lexicons[i];
            }
        }
        return null;
    }

    public final void setStatusText(String statusString) {
        statusLabel.setText(statusString);
    }

    /**
     * Clears the fields, then calls session.check until it reports something other than an
     * automatic replacement, and shows that problem. Returns false after closing the dialog on an
     * abort, and true otherwise.
     */
    private boolean checkNextWord() {
        wordField.setText("");
        replacementField.setText("");
        changeButton.setText(bundle.getString("SPChange"));
        doubledWord = false;
        previousWord = "";
        updateButtons();
        // Starting values of -1 and 0 mean the first automatic replacement never counts as a
        // repeat.
        int lastCursor = -1;
        int lastLength = 0;
        int repeats = 0;
        StringBuffer buffer = new StringBuffer();
        int result;
        while (true) {
            // The result saved by checkElement is used once, then cleared, so later iterations
            // call session.check.
            if (pendingResult != 0) {
                result = pendingResult;
                pendingResult = 0;
                buffer = pendingBuffer;
            } else {
                setBusy(true);
                result = session.check(parser, buffer);
                setBusy(false);
            }
            // 1: the word was replaced automatically; skip it after repeated replacements at the same place
            if ((result & 1) != 0) {
                int cursor = parser.getCursor();
                // Counts a repeat when the new cursor falls inside the text of the previous
                // replacement. After a replacement at 10 with length 4, a cursor of 10 to 13
                // counts as a repeat; on the fifth such repeat the word is skipped instead of
                // replaced again.
                if (cursor >= lastCursor && cursor < lastCursor + lastLength) {
                    repeats++;
                } else {
                    repeats = 0;
                }
                if (repeats >= 5) {
                    parser.nextWord();
                    continue;
                }
                wordField.setText(parser.getWord());
                replacementField.setText(buffer.toString());
                // Automatic replacements also go through replaceCurrentWord, so each one gets its
                // own undo record.
                replaceCurrentWord();
                lastCursor = cursor;
                lastLength = buffer.length();
                continue;
            }
            break;
        }
        // On bit 8 the dialog is closed, which releases checkElement's blocked setVisible call.
        if ((result & 8) != 0) {
            setVisible(false);
            dispose();
            return false;
        }
        parser.highlightWord();
        // The bits are tested in a fixed order, so when several are set only the first match is
        // shown: 2, then 0x80, 4, 0x20, 0x40 and 0x10.
        if ((result & 2) != 0) {
            problemLabel.setText(bundle.getString("SPConsiderCh"));
            wordField.setText(parser.getWord());
            replacementField.setText(buffer.toString());
            suggestDepth = minSuggestDepth;
            loadSuggestions();
        } else if ((result & 0x80) != 0) {
            problemLabel.setText(bundle.getString("SPCap"));
            wordField.setText(parser.getWord());
            replacementField.setText(buffer.toString());
        } else if ((result & 4) != 0) {
            problemLabel.setText(bundle.getString("SPDblWord"));
            wordField.setText(parser.getWord());
            replacementField.setText("");
            // Bit 4 leaves the replacement empty and sets doubledWord, so updateButtons relabels
            // Change as Delete and changeWord deletes the word.
            doubledWord = true;
        } else if ((result & 0x20) != 0) {
            problemLabel.setText(bundle.getString("SPMixed"));
            wordField.setText(parser.getWord());
            replacementField.setText(buffer.toString());
        } else if ((result & 0x40) != 0) {
            problemLabel.setText(bundle.getString("SPHasDigits"));
            wordField.setText(parser.getWord());
            replacementField.setText(buffer.toString());
        } else if ((result & 0x10) != 0) {
            problemLabel.setText(bundle.getString("SPNotInDict"));
            wordField.setText(parser.getWord());
            replacementField.setText(buffer.toString());
            suggestDepth = minSuggestDepth;
            int count = loadSuggestions();
            // Prefills the replacement with the first suggestion when there is one; otherwise the
            // buffer text set above stays.
            if (count > 0) {
                replacementField.setText((String) suggestionModel.getElementAt(0));
            }
        } else {
            // No reported bit remains, so nothing is shown and the buttons keep the state set at
            // the top.
            return true;
        }
        updateButtons();
        return true;
    }

    private void updateButtons() {
        // A new word resets the depth. A repeated Suggest press keeps it, because
        // showMoreSuggestions stores the word in previousWord first.
        if (!wordField.getText().equals(previousWord)) {
            suggestDepth = minSuggestDepth;
        }
        replacementField.setEnabled(!doubledWord);
        ignoreButton.setEnabled(true);
        // Ignore All and Change All both write to the in-memory lexicon, so they are disabled when
        // there is none.
        ignoreAllButton.setEnabled(!doubledWord && findMemLexicon() != null);
        if (doubledWord) {
            changeButton.setText(bundle.getString("SPDelete"));
        } else {
            changeButton.setText(bundle.getString("SPChange"));
        }
        changeButton.setEnabled(true);
        changeAllButton.setEnabled(!doubledWord && findMemLexicon() != null);
        ListModel userLexiconModel = userLexiconList.getModel();
        addButton.setEnabled(!doubledWord && userLexiconModel.getSize() > 0);
        // If the minimum depth is 30, Suggest presses load at 30, 40 and so on up to 90, after
        // which the depth is 100 and the button is disabled.
        suggestButton.setEnabled(!doubledWord && suggestDepth < 100 && wordField.getText().length() > 0);
        cancelButton.setEnabled(true);
        undoButton.setEnabled(!undoStack.empty());
    }

    /**
     * Non-zero only between checkElement's first check and checkNextWord's first loop iteration.
     */
    private int pendingResult = 0;
    private StringBuffer pendingBuffer;
    private boolean unusedFlag = false;
    /**
     * Guards addNotify so the inset adjustment happens only once.
     */
    private boolean sizeAdjusted = false;
    private JLabel problemLabel = new JLabel();
    private JTextField wordField = new JTextField();
    private JLabel suggestionsLabel = new JLabel();
    JButton undoButton = new JButton();
    JButton ignoreButton = new JButton();
    JButton ignoreAllButton = new JButton();
    JButton changeButton = new JButton();
    JButton changeAllButton = new JButton();
    JButton suggestButton = new JButton();
    JButton addButton = new JButton();
    JButton cancelButton = new JButton();
    private JLabel changeToLabel = new JLabel();
    JTextField replacementField = new JTextField();
    private JScrollPane suggestionsScroll = new JScrollPane();
    JList suggestionList = new JList();
    private JScrollPane textScroll = new JScrollPane();
    private JTextArea textArea = new JTextArea();
    private JLabel statusLabel = new JLabel();
    /**
     * Holds the user lexicon names; updateButtons reads its size and addToUserLexicon its
     * selection.
     */
    private javax.swing.JList userLexiconList = new javax.swing.JList();

    // process actions from the buttons
    final void skipWord() {
        parser.nextWord();
        checkNextWord();
    }

    final void addToDictionary() {
        // Adds the word, with possessives stripped when session option 16384 is set, to the first
        // in-memory lexicon and ignores any failure. The parser is not advanced, so checking
        // resumes at the current word.
        MemTextLexicon memLexicon = findMemLexicon();
        String wordString = wordField.getText();
        if (session.getOption(16384)) {
            wordString = SpellingSession.stripPossessives(wordString);
        }
        try {
            memLexicon.addWord(wordString);
        } catch (Exception ex) {
        }
        checkNextWord();
    }

    final void changeWord() {
        // The record for a deleted word has an empty insertedText, so undo only reinserts the
        // deleted text at the saved cursor.
        if (doubledWord) {
            SpellCheckDialog dialog = this;
            StringBuffer changeBuffer = new StringBuffer();
            dialog.textArea.setEditable(true);
            int cursor = dialog.parser.deleteWord(changeBuffer);
            dialog.textArea.setEditable(false);
            UndoRecord record = new UndoRecord();
            record.cursor = cursor;
            record.deletedText = changeBuffer.toString();
            record.insertedText = "";
            dialog.undoStack.push(record);
        } else {
            replaceCurrentWord();
        }
        checkNextWord();
    }

    /**
     * Only when the replacement differs from the word, stores the pair in the in-memory lexicon
     * under code 65, the same code undoLastChange looks for. Like Ignore All, it re-checks from
     * the current word without advancing the parser.
     */
    final void addCorrection() {
        if (!wordField.getText().equals(replacementField.getText())) {
            MemTextLexicon memLexicon = findMemLexicon();
            String wordString = wordField.getText();
            String replacementString = replacementField.getText();
            if (session.getOption(16384)) {
                wordString = SpellingSession.stripPossessives(wordString);
                replacementString = SpellingSession.stripPossessives(replacementString);
            }
            if (memLexicon != null) {
                try {
                    memLexicon.addWord(wordString, 65, replacementString);
                } catch (Exception ex) {
                    MessageBox.createMessageBox(getTitle(), bundle.getString("SPErrSaving") + ex);
                }
            }
        }
        checkNextWord();
    }

    /**
     * Loads suggestions at the current depth before raising it, so the first press after a new
     * word repeats the minimum depth and later presses go 10 deeper each time.
     */
    final void showMoreSuggestions() {
        previousWord = wordField.getText();
        int count = loadSuggestions();
        if (count > 0) {
            replacementField.setText((String) suggestionModel.getElementAt(0));
        }
        suggestDepth += 10;
        updateButtons();
    }

    /**
     * Adds the word to the user lexicon file selected in the list, or to the first one when
     * nothing is selected, then moves past the word.
     */
    final void addToUserLexicon() {
        ListModel userLexiconModel = userLexiconList.getModel();
        userLexiconModel.getSize();
        int optionNumber = userLexiconList.getSelectedIndex();
        if (optionNumber < 0) {
            optionNumber = 0;
        }
        String lexiconName = (String) userLexiconModel.getElementAt(optionNumber);
        FileTextLexicon fileLexicon = null;
        Lexicon[] lexicons = null;

        lexicons = session.getLexicons();
        if (lexicons != null) {
            for (int i = 0; i < lexicons.length; i++) {
                if (lexicons[i] instanceof FileTextLexicon) {
                    fileLexicon = (FileTextLexicon) lexicons[i];
                    // A mismatch resets fileLexicon to null, so after the loop it is non-null only
                    // when a file name matched; with no match, no word is added.
                    if (fileLexicon.getFileName().equals(lexiconName)) {
                        break;
                    } else {
                        fileLexicon = null;
                    }
                }
            }
        }
        if (fileLexicon != null) {
            String wordString = wordField.getText();
            if (session.getOption(16384)) {
                wordString = SpellingSession.stripPossessives(wordString);
            }
            try {
                fileLexicon.addWord(wordString);
            } catch (Exception ex) {
                MessageBox.createMessageBox(getTitle(), bundle.getString("SPErrAdding") + ex);
            }
        }
        // The parser advances whether or not the word was added.
        parser.nextWord();
        checkNextWord();
    }

    /**
     * Same steps as cancel: it marks the check cancelled, then hides and disposes the dialog, so
     * checkElement's blocked setVisible returns and reports 2.
     */
    final void finish() {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    final void cancel() {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Reverses the newest record. It moves the cursor to the record's position, removes as many
     * characters as insertedText holds, and reinserts deletedText there. A record of "teh"
     * replaced by "the" at 12 deletes 3 characters at 12 and inserts "teh".
     */
    final void undoLastChange() {
        SpellCheckDialog dialog = this;
        UndoRecord record = (UndoRecord) dialog.undoStack.pop();
        dialog.parser.setCursor(record.cursor);
        if (record.insertedText.length() > 0) {
            dialog.textArea.setEditable(true);
            dialog.parser.deleteText(record.insertedText.length());
            dialog.textArea.setEditable(false);
        }
        if (record.deletedText.length() > 0) {
            dialog.textArea.setEditable(true);
            dialog.parser.insertText(record.cursor, record.deletedText);
            dialog.textArea.setEditable(false);
        }
        MemTextLexicon memLexicon = dialog.findMemLexicon();
        if (memLexicon != null) {
            StringBuffer buffer = new StringBuffer();
            // If the undone word is stored with code 65 in the in-memory lexicon, as addCorrection
            // stores it, that entry is removed as well.
            if (memLexicon.findWord(record.deletedText, true, buffer) == 65) {
                try {
                    memLexicon.deleteWord(record.deletedText);
                } catch (Exception ex) {
                }
            }
        }
        checkNextWord();
    }

    /**
     * Shows the next problem from the parser's current position without changing any text.
     */
    final void recheck() {
        checkNextWord();
    }
}
