/*
 * Routes the main window's menu commands by their action-command strings: start or stop a lab
 * session, edit passwords, exit, change game options and open help. It keeps the game options and
 * the password table, passes them to modal dialogs and reads the results back. Sessions are run by
 * swapping the parent frame's content pane between a LabSession and a MainScreen. The three
 * menu-item setters must be called before the session commands run, because those branches enable
 * and disable the items directly.
 */
package telritro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import telritro.lab.LabSession;
import telritro.main.MainScreen;

public class MenuListener implements ActionListener
{
    // Parent graphical user interface
    private TelritroProgram parent;
    // Pointers to important JMenuItems
    private JMenuItem stopSession;
    private JMenuItem startSession;
    private JMenuItem editPasswords;
    // Pointer to the active laboratory session
    private LabSession labSession;
    // Pointer to main screen
    private MainScreen mainScreen;
    // Password table
    private Hashtable passwordTable;
    // Game controls
    int frogVelocity;
    int refreshRate;
    int rejuvenationSpeed;
    int descendingSpeed;
    boolean soundOn;

    MenuListener(TelritroProgram parent)
    {
        this.parent = parent;
	stopSession   = null;
	startSession  = null;
	editPasswords = null;
	labSession    = null;
	mainScreen    = null;

        // Set default game options
	frogVelocity = 15;
	// Each default lies inside the matching OptionWindow slider range: frogVelocity 15 in 5..25,
	// refreshRate 250 in 100..400, rejuvenationSpeed 49 in 2..98, descendingSpeed 12 in 5..20.
	refreshRate = 250;
	rejuvenationSpeed = 49;
	descendingSpeed = 12;
        soundOn = true;
	
        // Load the password table
	passwordTable = PasswordEditor.loadPasswordTable();
    }

    void setStopSession(JMenuItem stopSession)
    {
        this.stopSession = stopSession;
    }

    void setStartSession(JMenuItem startSession)
    {
        this.startSession = startSession;
    }

    void setEditPasswords(JMenuItem editPasswords)
    {
        this.editPasswords = editPasswords;
    }


    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();		
        if (command.equals("Start Session")) {
            PasswordDialog passwordDialog = new PasswordDialog(parent, "Enter Password");
            // PasswordDialog is modal and makes itself visible in its constructor, so this line
            // runs only after the user presses Enter and the dialog closes.
            String password = passwordDialog.getPassword();

            // An unknown password gives null and the master password gives a String; neither is a
            // Vector, so both lead to the warning dialog.
            Object passwordObject = passwordTable.get(password);

	    Vector sequence = null;
            if (passwordObject instanceof Vector) 
                sequence = (Vector)passwordObject;

            if (sequence != null) {
	        // Convert vector into integer array
		int neuronSequence[] = new int[sequence.size()];
		// Each element is cast to Integer and unboxed, so a Vector holding 3, 1, 2 becomes the
		// array {3, 1, 2}.
		for (int i=0; i < sequence.size(); i++)
		    neuronSequence[i] = ((Integer)sequence.elementAt(i)).intValue();

                // Remove the main screen and start the laboratory session
	        parent.setResizable(false); // Disable resizing
		// While a session runs, only Stop Session stays enabled, so Start Session and Edit
		// Passwords cannot act against an active session.
		stopSession.setEnabled(true); 
		startSession.setEnabled(false); 
		editPasswords.setEnabled(false);
		mainScreen = null;
		parent.runningLabSession = true;

                // Start a new laboratory session
		labSession = new LabSession(parent, 
					    neuronSequence, 
					    parent.width-parent.borderWidth, 
					    parent.height-parent.borderHeight,
					    frogVelocity,
					    rejuvenationSpeed,
					    descendingSpeed,
					    refreshRate,
					    soundOn);
		// The session is sized to the frame minus its borders and given the current options;
		// validate then lays out the frame for the new pane.
		parent.setContentPane(labSession);

		parent.validate();
	    }
	    else {
		JOptionPane.showMessageDialog(parent, "The password you entered is not valid.", "Incorrect Password", JOptionPane.WARNING_MESSAGE);
	    }
        }
	else if (command.equals("Stop Session")) {
	    // Exit the laboratory session and create the main screen
	    parent.setResizable(true); // Enable resizing
	    startSession.setEnabled(true); 
	    editPasswords.setEnabled(true);
	    stopSession.setEnabled(false); 

	    // The running session is told it is done before its reference is dropped; the null value
	    // is what the options branch checks to skip pushing options into a game.
	    labSession.done();
	    labSession = null;
	    parent.runningLabSession = false;

	    // Create a new main screen
	    MainScreen mainScreen = new MainScreen(this, 
						   parent.width-parent.borderWidth, 
						   parent.height-parent.borderHeight);
	    parent.setContentPane(mainScreen);

	    parent.validate();
	}
	else if (command.equals("Edit Passwords")) {
	    // Create a password dialog box to verify that the person is authorized
	    PasswordDialog passwordDialog = new PasswordDialog(parent, "Enter Master Password");
            String password = passwordDialog.getPassword();

	    // Examine the user's input
	    Object passwordObject = passwordTable.get(password);
	    String result = null;
            if (passwordObject instanceof String) {
                result = (String)passwordObject;
	    }
	    // Only an entry equal to "master" opens the editor, and the table it returns replaces the
	    // one held here, so later Start Session lookups use the edited entries.
	    if (result != null && result.equals("master")) { 
                // The password was correct so view/edit the password table
		PasswordEditor passwordEditor = new PasswordEditor(parent, "Edit Passwords", passwordTable);
		passwordTable = passwordEditor.getPasswordTable();
	    }
	    else {
	        JOptionPane.showMessageDialog(parent, "The password you entered is not valid.", "Incorrect Password", JOptionPane.WARNING_MESSAGE);
	    }
        }
	else if (command.equals("Exit")) {
	    System.exit(0);
	}
	else if (command.equals("Frog") || 
		 command.equals("Fly") || 
		 command.equals("Miscellaneous")) {
            // Create panel
            OptionWindow optionWindow = new OptionWindow(parent, "Telritro! Options", 
							 frogVelocity,  rejuvenationSpeed, 
							 descendingSpeed, refreshRate, soundOn);
            // The command picks the starting tab: 0 Frog, 1 Fly, 2 Misc. OptionWindow is modal, so
            // this returns only after Done, Cancel or closing; after Cancel the getters return the
            // values passed in, so the fields stay as they were.
            if (command.equals("Frog"))
		optionWindow.showOptionWindow(0);
	    else if (command.equals("Fly"))
		optionWindow.showOptionWindow(1);
	    else
		optionWindow.showOptionWindow(2);

	    // Save changes to controls
	    frogVelocity      = optionWindow.getFrogVelocity();   
	    rejuvenationSpeed = optionWindow.getRejuvenationSpeed();
	    descendingSpeed   = optionWindow.getDescendingSpeed();
	    refreshRate       = optionWindow.getRefreshRate();
	    soundOn           = optionWindow.getSoundOn();

            // If running a game, then update the controls
	    if (labSession != null) {
		// A running session gets the new options at once; otherwise they are used by the next
		// Start Session.
		labSession.setOptions(frogVelocity, 
				     rejuvenationSpeed, 
				     descendingSpeed, 
				     refreshRate,
				     soundOn);
	    }
        }
        else if (command.equals("Instructions")) {
            // Create pane
            HelpWindow helpWindow = new HelpWindow("Telritro! Help");
            // Each help command builds a new HelpWindow; Instructions opens tab 0 and About opens
            // tab 1.
            helpWindow.showHelpWindow(0);
	}
	else if (command.equals("About")) {
	    // Create pane
	    HelpWindow helpWindow = new HelpWindow("Telritro! Help");
            helpWindow.showHelpWindow(1);
        }
    }
}
