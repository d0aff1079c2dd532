import javax.swing.JFrame;
import javax.swing.UIManager;

import telritro.TelritroProgram;

/**
 * Installs the correct look and feel, creates the GUI, and starts the game.
 */

public class App {
    public static void main(String[] args)
    {
	try {
	    // Set before any component is created so the whole GUI picks up the system look and feel.
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
	catch (Exception e) {
	     throw new RuntimeException ("GUI.GUI()-->error trying to load look and feel");
        }

        JFrame mainWindow = new TelritroProgram ("TELRITRO!");

        mainWindow.pack();
	mainWindow.show();
    }
}
