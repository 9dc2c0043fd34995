/*
 * Stand-in for the NetBeans wizard library (not served by any registry): a small working
 * replacement with pages whose named components fill the wizard settings, branching, and a
 * Back/Next/Finish/Cancel panel that runs the wizard.
 * The panel that runs a wizard: a side bar with the steps (over the image UIManager holds under
 * "wizard.sidebar.image", when there is one), the current page under its step title, the
 * current problem, and Back, Next, Finish and Cancel. Closing the window cancels.
 */
package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.netbeans.api.wizard.WizardResultReceiver;

/**
 * Keeps the shown steps in history, whose last entry is the current step, and rebuilds the
 * wizard's path from the shared settings map each time it needs the next step or the button
 * states, so a branch follows the values entered so far. problemChanged enables Next only when
 * there is no problem and a later step is on the path, and Finish only when there is no problem,
 * no later step and the path is decided. Back drops the current step and shows the one before it
 * again. The ended flag lets the receiver hear of Finish or Cancel at most once.
 */
final class WizardDisplay extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final Dimension MIN_PAGE = new Dimension(500, 380);

    private final Wizard wizard;
    private final WizardResultReceiver receiver;
    private final Map settings = new HashMap();
    private final List<Wizard.Step> history = new ArrayList<Wizard.Step>();
    private final JPanel sidebar = new SidebarPanel();
    private final JPanel pageHost = new JPanel(new BorderLayout());
    private final JLabel stepTitle = new JLabel();
    private final JLabel problemLabel = new JLabel(" ");
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");
    private String problem;
    private boolean ended;
    private boolean started;

    WizardDisplay(Wizard wizard, Action helpAction, Map initialProperties, WizardResultReceiver receiver) {
        super(new BorderLayout());
        this.wizard = wizard;
        this.receiver = receiver;
        if (initialProperties != null) {
            settings.putAll(initialProperties);
        }
        sidebar.setLayout(new BoxLayout(sidebar, BoxLayout.Y_AXIS));
        sidebar.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        stepTitle.setFont(stepTitle.getFont().deriveFont(Font.BOLD, 14f));
        stepTitle.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        problemLabel.setForeground(Color.RED);
        pageHost.add(stepTitle, BorderLayout.NORTH);
        pageHost.setPreferredSize(MIN_PAGE);
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (helpAction != null) {
            buttons.add(new JButton(helpAction));
        }
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(problemLabel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        south.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 4));

        add(sidebar, BorderLayout.WEST);
        add(pageHost, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);

        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

    }

    /**
     * Once the panel is in a window, the first page is shown after the events already queued
     * (so that a page may open dialogs of its own when it is shown).
     */
    public void addNotify() {
        super.addNotify();
        if (started) {
            return;
        }
        started = true;
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    cancel();
                }
            });
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                List<Wizard.Step> path = new ArrayList<Wizard.Step>();
                wizard.path(settings, path);
                if (!path.isEmpty()) {
                    show(path.get(0));
                }
            }
        });
    }

    boolean isShowing(WizardPage page) {
        return !history.isEmpty() && current().page() == page;
    }

    private Wizard.Step current() {
        return history.get(history.size() - 1);
    }

    private static String description(Wizard.Step step) {
        try {
            Object d = step.type().getMethod("getDescription").invoke(null);
            if (d != null) {
                return d.toString();
            }
        } catch (Exception e) {
            // a page class without a static getDescription() is named by its class
        }
        return step.id();
    }

    private void show(Wizard.Step step) {
        history.add(step);
        WizardPage page = step.page();
        if (pageHost.getComponentCount() > 1) {
            pageHost.remove(1);
        }
        stepTitle.setText(description(step));
        pageHost.add(page, BorderLayout.CENTER);
        page.attach(this, settings);
        page.gatherValues();
        page.renderingPage();
        // the step list is brought up to date first, so the window is packed to its final width
        problemChanged(page.problem());
        Dimension want = page.getPreferredSize();
        Dimension have = pageHost.getPreferredSize();
        if (want.width > have.width || want.height + stepTitle.getPreferredSize().height > have.height) {
            pageHost.setPreferredSize(new Dimension(Math.max(want.width, have.width),
                    Math.max(want.height + stepTitle.getPreferredSize().height, have.height)));
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window != null) {
                window.pack();
            }
        }
        pageHost.revalidate();
        pageHost.repaint();
    }

    /** Shows the problem and sets which ways the user may go. */
    void problemChanged(String newProblem) {
        problem = newProblem;
        problemLabel.setText(problem == null || problem.length() == 0 ? " " : problem);
        List<Wizard.Step> path = new ArrayList<Wizard.Step>();
        boolean decided = wizard.path(settings, path);
        int at = path.indexOf(current());
        boolean hasNext = at >= 0 && at + 1 < path.size();
        backButton.setEnabled(history.size() > 1);
        nextButton.setEnabled(problem == null && hasNext);
        finishButton.setEnabled(problem == null && !hasNext && decided);
        updateSidebar(path, at);
    }

    private void next() {
        Wizard.Step step = current();
        WizardPage page = step.page();
        page.gatherValues();
        problemChanged(page.problem());
        if (problem != null || page.allowNext(step.id(), settings, wizard) != WizardPanelNavResult.PROCEED) {
            return;
        }
        List<Wizard.Step> path = new ArrayList<Wizard.Step>();
        wizard.path(settings, path);
        int at = path.indexOf(step);
        if (at >= 0 && at + 1 < path.size()) {
            show(path.get(at + 1));
        }
    }

    private void back() {
        Wizard.Step step = current();
        if (history.size() < 2 || step.page().allowBack(step.id(), settings, wizard) != WizardPanelNavResult.PROCEED) {
            return;
        }
        history.remove(history.size() - 1);
        step.page().recycle();
        show(history.remove(history.size() - 1));
    }

    private void finish() {
        Wizard.Step step = current();
        WizardPage page = step.page();
        page.gatherValues();
        problemChanged(page.problem());
        if (problem != null || ended || page.allowFinish(step.id(), settings, wizard) != WizardPanelNavResult.PROCEED) {
            return;
        }
        ended = true;
        receiver.finished(settings);
    }

    private void cancel() {
        if (!ended) {
            ended = true;
            receiver.cancelled(settings);
        }
    }

    private void updateSidebar(List<Wizard.Step> path, int at) {
        sidebar.removeAll();
        for (int i = 0; i < path.size(); i++) {
            JLabel label = new JLabel((i + 1) + ". " + description(path.get(i)));
            label.setFont(label.getFont().deriveFont(i == at ? Font.BOLD : Font.PLAIN));
            sidebar.add(label);
            sidebar.add(Box.createVerticalStrut(6));
        }
        sidebar.revalidate();
        sidebar.repaint();
    }

    /** The step list, over the side-bar image when there is one. */
    private static final class SidebarPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            Object image = UIManager.get("wizard.sidebar.image");
            if (image instanceof Image) {
                d.width = Math.max(d.width, ((Image) image).getWidth(null));
            }
            return d;
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Object image = UIManager.get("wizard.sidebar.image");
            if (image instanceof Image) {
                g.drawImage((Image) image, 0, 0, getWidth(), getHeight(), null);
            }
        }
    }
}
