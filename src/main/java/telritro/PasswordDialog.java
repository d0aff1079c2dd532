package telritro;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

/** 
 * Creates a window the prompts the user to enter a password.  The password 
 * is checked using a simple hashtable.
 */

public class PasswordDialog extends JDialog implements ActionListener
{
    private JPasswordField passwordField;
    
    public PasswordDialog(Frame owner, String title)
    {
        this(owner, title, "Enter Password:");
    }

    /**
     * The constructor shows the modal dialog and returns only after Enter in the field hides it,
     * so getPassword is read afterwards.
     */
    public PasswordDialog(Frame owner, String title, String label)
    {
        super(owner, title, true);
	// Center the window relative to the parent window
	setLocationRelativeTo(owner);
	// Don't allow this window to be closed by pressing buttons
	// on the control pane of this window.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        JPanel passwordPane = new JPanel();
        passwordPane.setBorder(new EmptyBorder(10,10,10,10));
        passwordPane.add(new JLabel(label));
        passwordField = new JPasswordField(10);
        passwordField.setEchoChar('*');
        // This command is what actionPerformed matches to close the dialog.
        passwordField.setActionCommand("PasswordDialog");
        passwordField.addActionListener(this);
        passwordPane.add(passwordField);

        setContentPane(passwordPane);
	pack();
	setVisible(true);
    }

    public String getPassword()
    {
        return new String(passwordField.getPassword());
    }

    public void actionPerformed(ActionEvent evt)
    {
        String command = evt.getActionCommand();

	if (command.equals("PasswordDialog")) {
	    setVisible(false);
	    dispose();
	}
    }
}
