/*
 * Modal dialog for a category's settings: its name, whether it is enabled, an overlay option, two
 * object-visibility switches and a page transition. One constructor fills in defaults for a new
 * category; the other reads the settings from an existing story item. Both constructors build the
 * components and pack before they set any values. The caller reads the name through
 * getCategoryName and copies the other choices into a Category with saveTo. The two visibility
 * checkboxes hold the inverse of the stored "masterObjectsOff" and "sectionObjectsOff" flags, so a
 * ticked box is written as false.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.gallarel.model.Category;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public final class CategoryPropertiesDialog extends JDialog {
    public CategoryPropertiesDialog() {
        this((Frame) null);
    }

    /**
     * Defaults for a new category: enabled and both visibility boxes are ticked, and the
     * transition is preselected by name from the saved "pageTransition" preference when one
     * exists. Any exception is printed, and the dialog is still returned.
     */
    public CategoryPropertiesDialog(Frame parent) {
        super(parent);

        try {
            initComponents();
            pack();

            enabledCheck.setSelected(true);
            noMasterObjsCheck.setSelected(true);
            noParentObjsCheck.setSelected(true);

            String transitionName = AppPreferences.getInstance().getValue2("pageTransition");
            if (transitionName != null) {
                transitionCombo.setSelectedItem(transitionName);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Loads an existing item's settings, then lets the parent chain narrow the choices. A direct
     * Project parent forces the parent-objects box on and locks it. Any ancestor with
     * "masterObjectsOff" set forces the master box on and locks it.
     */
    public CategoryPropertiesDialog(Frame parent, StoryItem model) {
        super(parent);

        try {
            initComponents();
            pack();

            this.nameField.setText(model.getName2());
            this.enabledCheck.setSelected(model.isEnabled());
            this.addOverlayCheck.setSelected(model.isOverlay());
            // The stored flags are negated for display, so masterObjectsOff true shows the box
            // unticked.
            this.noMasterObjsCheck.setSelected(!model.getBooleanAttribute("masterObjectsOff"));
            this.noParentObjsCheck.setSelected(!model.getBooleanAttribute("sectionObjectsOff"));
            if (model.getParent() instanceof Project ) {
            	this.noParentObjsCheck.setSelected(true);
            	this.noParentObjsCheck.setEnabled(false);
            }
            // Walks every ancestor up to the root. One flagged ancestor is enough to lock the box,
            // and later flagged ancestors only repeat the same two calls.
            StoryItem ancestor = model.getParent();
            while (ancestor != null) { 
            	if (ancestor.getBooleanAttribute("masterObjectsOff")) {
                    this.noMasterObjsCheck.setEnabled(false);
                    this.noMasterObjsCheck.setSelected(true);
            	}
            	ancestor = ancestor.getParent();
            }
            // With no stored transition, the preference name is selected as it is for a new
            // category. Otherwise the stored number is used directly as the combo index, so it
            // must lie within the list built in initComponents, or the exception is caught and
            // printed.
            if (model.getAttribute("pageTransition") == null) {
                String transitionName = AppPreferences.getInstance().getValue2("pageTransition");
                if (transitionName != null) {
                    transitionCombo.setSelectedItem(transitionName);
                }
            } else {
                int transitionIndex = model.getIntAttribute("pageTransition");
                transitionCombo.setSelectedIndex(transitionIndex);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    JTextField nameField = new JTextField();
    private JCheckBox enabledCheck = new JCheckBox();
    private JCheckBox noMasterObjsCheck = new JCheckBox();
    private JCheckBox noParentObjsCheck = new JCheckBox();
    JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JPanel checkboxPanel = new JPanel();
    private JCheckBox addOverlayCheck = new JCheckBox();
    private JPanel transitionPanel = new JPanel();
    private JComboBox transitionCombo = new JComboBox();
    private GridLayout checkboxLayout = new GridLayout();
    private GridBagLayout transitionLayout = new GridBagLayout();
    /**
     * Public result flag that starts false; no code in this class sets it.
     */
    public boolean confirmed = false;

    /**
     * Builds and lays out every component and wires its listeners; each constructor calls it once,
     * before pack. The 420x507 size set here is replaced when pack applies the layout's preferred
     * size.
     */
    private void initComponents() {
        CompoundBorder checkboxBorder = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(178, 178, 178)), BorderFactory.createEmptyBorder(4, 4, 4, 4));
        TitledBorder myTitledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(178, 178, 178)), "Transition");
        setModal(true);
        setResizable(false);
        this.setTitle(Messages.getString("CatProps"));
        this.setSize(new Dimension(420, 507));
        
        // Enter activates okButton as the root pane's default button, but okButton starts disabled
        // below.
        this.getRootPane().setDefaultButton(okButton);

        Container parentContainer = this.getContentPane();
        
        parentContainer.setLayout(new GridBagLayout());
        this.addWindowListener(new DialogOpenedListener(this));
        JLabel nameLbl = new JLabel();
        nameLbl.setRequestFocusEnabled(false);
        nameLbl.setLabelFor(nameField);
        nameLbl.setText(Messages.getString("CatNameLbl"));
        nameField.addKeyListener(new TextFieldKeyListener(this));
        nameField.addFocusListener(new CategoryNameFocusListener(this));
        enabledCheck.setText(Messages.getString("CatEnabled"));
        enabledCheck.addActionListener(new EnabledListener(this));
        addOverlayCheck.setText(Messages.getString("CategoryProperties.AddOverlayToSection"));
        addOverlayCheck.addActionListener(new AddOverlayListener(this));
        noMasterObjsCheck.setText(Messages.getString("NoMasterObjs"));
        noMasterObjsCheck.addActionListener(new NoMasterObjectsListener(this));
        noParentObjsCheck.setText(Messages.getString("NoParentObjs"));
        noParentObjsCheck.addActionListener(new TextFieldEnableListener(this));
        okButton.setEnabled(false);
        okButton.setText(Messages.getString("OK"));
        okButton.setDefaultCapable(true);
        okButton.addActionListener(new OkFlagListener(this));
        this.cancelButton.setText(Messages.getString("Cancel"));
        this.cancelButton.addActionListener(new HideActionListener(this));
        
        // Escape anywhere inside the dialog runs the "close" action, through the root pane's
        // ancestor-of-focused-component input map.
        CategoryDialogCloseAction closeAction2 = new CategoryDialogCloseAction(this);
        this.getRootPane().getActionMap().put("close", closeAction2);
        InputMap im =  this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
        im.put(stroke,"close");
        
        JPanel nameOuterPanel = new JPanel();
        nameOuterPanel.setLayout(new GridBagLayout());

        checkboxPanel.setBorder(checkboxBorder);
        checkboxPanel.setLayout(checkboxLayout);

        transitionPanel.setBorder(myTitledBorder1);
        transitionPanel.setLayout(transitionLayout);
        
        // Transition names come from one message string split into a list. The list order defines
        // the indices that saveTo stores, and index 0 means no transition is stored.
        String transitions = Messages.getString("Transitions");
        String[] transitionNames = UiUtils.splitList(transitions);
        for (int i=0; i < transitionNames.length; i++)
            transitionCombo.addItem(transitionNames[i]);
        // The listener is attached only after the items are added, so filling the combo does not
        // notify it.
        transitionCombo.addActionListener(new CategoryNameListener(this));

        // One column of three rows matches the three checkboxes added to this panel below.
        checkboxLayout.setColumns(1);
        checkboxLayout.setRows(3);
        checkboxLayout.setVgap(3);
        
        nameOuterPanel.add(nameLbl, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 3, 4), 0, 0));
        nameOuterPanel.add(nameField, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 30), 0, 5));
        transitionPanel.add(transitionCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 2, 150), 80, 1));
        checkboxPanel.add(addOverlayCheck, null);
        checkboxPanel.add(noMasterObjsCheck, null);
        checkboxPanel.add(noParentObjsCheck, null);
        Box buttonHB = Box.createHorizontalBox();
        buttonHB.add(Box.createGlue(), null);
        buttonHB.add(this.cancelButton, null);
        buttonHB.add(Box.createHorizontalStrut(5));
        buttonHB.add(okButton, null);
        parentContainer.add(nameOuterPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        parentContainer.add(enabledCheck, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 7, 2, 7), 0, 0));
        parentContainer.add(checkboxPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 7, 4, 7), 0, 0));
        parentContainer.add(transitionPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 7, 4, 7), 0, 0));
        // The button row sits in grid row 6. Rows 4 and 5 hold nothing, so the buttons directly
        // follow the transition panel.
        parentContainer.add(buttonHB, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 10, 10, 10), 212, 0));
    }

    /**
     * Copies the dialog state into item. The master flag is written only while its box is enabled,
     * so a box locked by an ancestor leaves the item's own flag untouched. For the transition,
     * index 0 removes the attribute, while index 2, for example, stores 2.
     */
    public final void saveTo(Category item) {
        item.setEnabled(enabledCheck.isSelected());
        item.setOverlay(addOverlayCheck.isSelected());
        if (noMasterObjsCheck.isEnabled()) {
        	item.setBooleanAttribute("masterObjectsOff", !noMasterObjsCheck.isSelected());
        }
        // This flag is written unconditionally, so a box locked on by a Project parent always
        // stores false.
        item.setBooleanAttribute("sectionObjectsOff", !noParentObjsCheck.isSelected());

    	int transition = transitionCombo.getSelectedIndex();
        if (transition > 0) {
            item.setIntAttribute("pageTransition", transition);
        } else {
        	item.removeAttribute("pageTransition");
        }
    }

	public final String getCategoryName() { return this.nameField.getText(); }
}
