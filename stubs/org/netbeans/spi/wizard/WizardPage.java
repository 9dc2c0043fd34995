/*
 * Stand-in for the NetBeans wizard library (not served by any registry): a small working
 * replacement with pages whose named components fill the wizard settings, branching, and a
 * Back/Next/Finish/Cancel panel that runs the wizard.
 * One page: a panel whose named components (Component.setName) put their values into the
 * wizard settings under their names whenever the user changes them, when the page is shown and
 * when it is left (see valueFrom). After each change validateContents is asked for a problem;
 * while there is one, the page cannot be left forward.
 */
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class WizardPage extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final String WATCHED = WizardPage.class.getName() + ".watched";

    private Map settings = new HashMap();
    private WizardDisplay display;

    public WizardPage() {
    }

    public static Wizard createWizard(WizardPage[] pages) {
        return new Wizard(null, pages, null);
    }

    /** Pages made from their classes (no-argument constructors) when first shown. */
    public static Wizard createWizard(Class[] pageClasses) {
        return new Wizard(null, pageClasses, null);
    }

    public static Wizard createWizard(String title, WizardPage[] pages) {
        return new Wizard(title, pages, null);
    }

    public Object getWizardData(String key) {
        return settings.get(key);
    }

    public void putWizardData(String key, Object value) {
        settings.put(key, value);
    }

    public Map getWizardDataMap() {
        return settings;
    }

    /**
     * The value a named component stands for: selected state of buttons, text of text fields,
     * selected item of combo boxes and lists, value of sliders and spinners, selected row of
     * tables, selected file (else current folder) of file choosers; null for other components.
     */
    protected Object valueFrom(Component component) {
        if (component instanceof AbstractButton) {
            return Boolean.valueOf(((AbstractButton) component).isSelected());
        } else if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        } else if (component instanceof JComboBox) {
            return ((JComboBox) component).getSelectedItem();
        } else if (component instanceof JList) {
            return ((JList) component).getSelectedValue();
        } else if (component instanceof JSlider) {
            return Integer.valueOf(((JSlider) component).getValue());
        } else if (component instanceof JSpinner) {
            return ((JSpinner) component).getValue();
        } else if (component instanceof JTable) {
            return Integer.valueOf(((JTable) component).getSelectedRow());
        } else if (component instanceof JFileChooser) {
            JFileChooser chooser = (JFileChooser) component;
            return chooser.getSelectedFile() != null ? chooser.getSelectedFile() : chooser.getCurrentDirectory();
        }
        return null;
    }

    /** The problem that keeps the user from going on (null when there is none). */
    protected String validateContents(Component component, Object event) {
        return null;
    }

    /** Called each time the page is about to be shown, after it is placed in the wizard. */
    protected void renderingPage() {
    }

    /** Called when the user goes back from this page, which may be shown again later. */
    protected void recycle() {
    }

    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    public WizardPanelNavResult allowBack(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
        return WizardPanelNavResult.PROCEED;
    }

    /** Joins the page to a running wizard and its settings, and watches its components. */
    void attach(WizardDisplay display, Map settings) {
        this.display = display;
        if (this.settings != settings) {
            // Values the page put before it joined the wizard are kept, unless the wizard has its own.
            for (Object e : this.settings.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                if (!settings.containsKey(entry.getKey())) {
                    settings.put(entry.getKey(), entry.getValue());
                }
            }
            this.settings = settings;
        }
        watch(this);
    }

    /** Puts the values of all named components into the settings. */
    void gatherValues() {
        gather(this);
    }

    private void gather(Component c) {
        if (c != this && c.getName() != null) {
            settings.put(c.getName(), valueFrom(c));
        }
        if (c instanceof Container && !(c instanceof JFileChooser)) {
            for (Component child : ((Container) c).getComponents()) {
                gather(child);
            }
        }
    }

    String problem() {
        return validateContents(null, null);
    }

    /**
     * Tells the wizard of a user change: records the component's value (when it is named) and
     * asks for the page's problem again.
     */
    public void userInputReceived(Component component, Object event) {
        if (display == null || !display.isShowing(this)) {
            return;
        }
        if (component != null && component != this && component.getName() != null) {
            settings.put(component.getName(), valueFrom(component));
        }
        display.problemChanged(validateContents(component, event));
    }

    /** Handles a change after the page's own listeners have seen it. */
    private void changed(final Component c, final EventObject event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                userInputReceived(c, event);
            }
        });
    }

    private void watch(final Component c) {
        if (!(c instanceof JComponent) || ((JComponent) c).getClientProperty(WATCHED) != null) {
            return;
        }
        ((JComponent) c).putClientProperty(WATCHED, Boolean.TRUE);
        if (c instanceof AbstractButton) {
            ((AbstractButton) c).addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    changed(c, e);
                }
            });
            ((AbstractButton) c).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    changed(c, e);
                }
            });
        } else if (c instanceof JTextComponent) {
            ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    changed(c, new EventObject(e.getDocument()));
                }

                public void removeUpdate(DocumentEvent e) {
                    changed(c, new EventObject(e.getDocument()));
                }

                public void changedUpdate(DocumentEvent e) {
                }
            });
        } else if (c instanceof JComboBox) {
            ((JComboBox) c).addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    changed(c, e);
                }
            });
        } else if (c instanceof JList) {
            ((JList) c).addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    changed(c, e);
                }
            });
        } else if (c instanceof JTable) {
            ((JTable) c).getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    changed(c, e);
                }
            });
        } else if (c instanceof JSlider || c instanceof JSpinner) {
            ChangeListener l = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    changed(c, e);
                }
            };
            if (c instanceof JSlider) {
                ((JSlider) c).addChangeListener(l);
            } else {
                ((JSpinner) c).addChangeListener(l);
            }
        } else if (c instanceof JFileChooser) {
            c.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                public void propertyChange(java.beans.PropertyChangeEvent e) {
                    if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())
                            || JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(e.getPropertyName())) {
                        changed(c, e);
                    }
                }
            });
            return;
        }
        // Children added later are watched too; a named container's value follows its children.
        ((Container) c).addContainerListener(new ContainerListener() {
            public void componentAdded(ContainerEvent e) {
                watch(e.getChild());
                changed(c, e);
            }

            public void componentRemoved(ContainerEvent e) {
                changed(c, e);
            }
        });
        for (Component child : ((Container) c).getComponents()) {
            watch(child);
        }
    }
}
