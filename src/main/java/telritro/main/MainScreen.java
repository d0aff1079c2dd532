package telritro.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import telritro.MenuListener;

/**
 * Start screen with the logo in the top row and the navigation buttons in the bottom row of a
 * two-row grid.
 */
public class MainScreen extends JPanel {

    /** Constants for panel dimensions */
    public static final int minWidth = 400;
    public static final int minHeight = 400;

    /** Private color fields */
    private final Color bgColor = Color.black;

    /** Private fields */
    private int width;
    private int height;
    
    /**
     * GridLayout gives both rows the same height, so the 200 pixels requested for the logo and
     * height - 200 for the buttons are only preferred sizes. The logo is added first so it takes
     * the top row.
     */
    public MainScreen(MenuListener ml, int width, int height) {
        /** Initialize Grid Layout and Double Buffering */
        super(new GridLayout(2, 1), true);
        this.width = width;
        this.height = height;
        
        
        /** Panel properties */
        setBackground(bgColor);
        setOpaque(true);
        setPreferredSize(new Dimension(width, height));

        /** Initialize logo */
        initLogo(width, 200);

        /** Initialize Buttons */
        initButtons(ml, width, height - 200);
    }

    /** Private method initButtons() - Creates the main navigation buttons */
    private void initButtons(MenuListener ml, int width, int height) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(width, height));

        JButton button;

        /** Create a New Session Button */
        button = new JButton("Start Lab Session");
        button.setToolTipText("Start a new lab session");
        // The MenuListener receives the action command, not the button label, so each command must
        // match one the listener handles.
        button.setActionCommand("Start Session");
        button.addActionListener(ml);
        // Centered alignment keeps each button in the middle of the vertical BoxLayout. The
        // 25-pixel rigid areas are fixed gaps between the buttons.
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonPanel.add(button);

        buttonPanel.add(Box.createRigidArea(new Dimension(0, 25)));

        /** Create Instructions Button */
        button = new JButton("Instructions");
        button.setToolTipText("Display Instructions");
        button.setActionCommand("Instructions");
        button.addActionListener(ml);
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonPanel.add(button);

        buttonPanel.add(Box.createRigidArea(new Dimension(0, 25)));

        //  Create Exit Button
        button = new JButton("Exit");
        button.setToolTipText("Exit Telritro!");
        button.setActionCommand("Exit");
        button.addActionListener(ml);
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonPanel.add(button);

        add(buttonPanel);
    }

    /** Private method initLogo() - Creates the logo panel */
    private void initLogo(int width, int height) {
        add(new LogoPanel(this, width, height));
    }

    /** Logo Panel class */
    private static class LogoPanel extends JPanel {

        /** Private fields */
        private final MainScreen owner;
        private Image logo;
        private int width;
        private int height;

        LogoPanel(MainScreen owner, int width, int height) {
            super(true);
            this.owner = owner;
            setOpaque(false);
            setPreferredSize(new Dimension(width, height));

            /** Transfer Fields to Private Scope */
            this.width = width;
            this.height = height;

            // waitForAll blocks the constructor until logo.gif has loaded or failed, and any load
            // error ends the program with status 1. An interrupt is only printed, and construction
            // continues with the image possibly incomplete.
            MediaTracker t = new MediaTracker(this);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            logo = toolkit.getImage("logo.gif");
            t.addImage(logo, 0);

            try {
                //Wait for the picture to load
                t.waitForAll();

                if (t.isErrorAny()) {
                    System.err.println( "Error encountered while loading images from file.");
                    System.exit(1);
                }//end if

                else if (!t.checkAll(true)) {
                    System.err.println( "Unable to load images from file.");
                    System.exit(1);
                }//end else if
            }//end try
            catch (InterruptedException e) {
                System.err.println(e.toString() );
            }//end catch
        }//end method LogoPanel()

        public void paintComponent(Graphics g) {
            // The logo is scaled to the width and height given at construction, not to the panel's
            // current size.
            g.drawImage(logo, 0, 0, width, height, this);
        } //end method paintComponent
    }//end class LogoPanel

}//end class MainScreen
