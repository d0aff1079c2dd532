/*
 * A modal dialog for editing an in-memory table of passwords, plus the static load and save
 * routines that move that table to and from the file "telritro.pfl". Each key in the table is a
 * password. Its value is either the String "master" or a Vector of eight Integers giving a
 * sequence mapping. The Sequences tab lists only the Vector-valued keys and copies the chosen
 * mapping into eight combo boxes, which Commit reads back. The Done button closes the dialog and
 * writes the whole table through Encrypter.encode, and loadPasswordTable reads it back through
 * Encrypter.decode.
 */
package telritro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Handles its own button commands and list selection changes, so every change the user makes goes
 * straight into passwordTable.
 */
public class PasswordEditor extends JDialog implements ActionListener, ItemListener {

    private JFrame parent;
    /**
     * This is the caller's own Hashtable, held by reference, so edits made here are visible to the
     * caller once the dialog returns.
     */
    private Hashtable passwordTable;
    private JTabbedPane tabbedPane;
    private JPanel masterPane, sequencePane, networkPane;
    /**
     * There is one combo box per neuron slot, each offering 1 to 8, plus passwordSelection, which
     * lists the sequence passwords.
     */
    private JComboBox flyDetectorMapping, tongueMapping, tasteDetectorMapping,
                        edgeDetectorMapping, torsoMapping, firstInterMapping,
                        limbMapping, secondInterMapping, passwordSelection;

    /**
     * The dialog is modal, so the setVisible(true) at the end blocks until it is disposed; the
     * caller can then read the edited table through getPasswordTable.
     */
    public PasswordEditor(JFrame parent, String title, Hashtable passwordTable) {
        super(parent, title, true);

        this.parent = parent;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Initialize password data.
        this.passwordTable = passwordTable;

        // Create the content pane.
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setPreferredSize(new Dimension(450, 400));

        // Construct the tabbed pane.
        tabbedPane = constructTabbedPane();
        contentPane.add(tabbedPane, BorderLayout.CENTER);

        // Put exit button at bottom of contentPane.
        JPanel buttonPanel = new JPanel(new FlowLayout());
        JButton button = new JButton("Done");
        button.setActionCommand("Done");
        button.addActionListener(this);
        buttonPanel.add(button);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        // Display the dialog.
        setContentPane(contentPane);
        pack();
        // Because the dialog is modal, control stays here until "Done" or the window close
        // disposes it.
        setVisible(true);

    }

    private JTabbedPane constructTabbedPane() {
        JButton button;
        Vector choices;
        JLabel neuronType;
        JPanel toolPanel;

        // Construct the sequence panel.
        sequencePane = new JPanel(new BorderLayout());
        sequencePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
                Color.black), "Modify Sequence Passwords"));

        // With a nonzero row count GridLayout works out the columns itself, so the eight cells
        // fill 4 rows of 2.
        JPanel sequenceMappingPanel = new JPanel(new GridLayout(4, 4));

        choices = new Vector();
        // All eight slot boxes are built from this one list of Integers 1 to 8, so their
        // selections compare equal to Integers read from the file.
        for (int i = 1; i <= 8; i++) { choices.add(new Integer(i)); }

        JPanel temp = new JPanel();
        neuronType = new JLabel("1st Interneuron (I):");
        neuronType.setPreferredSize(new Dimension(150, 30));
        firstInterMapping = new JComboBox(choices);
        temp.add(neuronType); temp.add(firstInterMapping);
        sequenceMappingPanel.add(temp);

        temp = new JPanel();
        neuronType = new JLabel("Tongue (MN):");
        neuronType.setPreferredSize(new Dimension(150, 30));
        tongueMapping = new JComboBox(choices);
        temp.add(neuronType); temp.add(tongueMapping);
        sequenceMappingPanel.add(temp);

        temp = new JPanel();
        neuronType = new JLabel("Limb (MN):");
        neuronType.setPreferredSize(new Dimension(150, 30));
        limbMapping = new JComboBox(choices);
        temp.add(neuronType); temp.add(limbMapping);
        sequenceMappingPanel.add(temp);

        temp = new JPanel();
        neuronType = new JLabel("Taste Detector (S):");
        neuronType.setPreferredSize(new Dimension(150, 30));
        tasteDetectorMapping = new JComboBox(choices);
        temp.add(neuronType); temp.add(tasteDetectorMapping);
        sequenceMappingPanel.add(temp);

        temp = new JPanel();
        neuronType = new JLabel("2nd Interneuron (I):");
        neuronType.setPreferredSize(new Dimension(150, 30));
        secondInterMapping = new JComboBox(choices);
        temp.add(neuronType); temp.add(secondInterMapping);
        sequenceMappingPanel.add(temp);

        temp = new JPanel();
        neuronType = new JLabel("Edge Detector (S):");
        neuronType.setPreferredSize(new Dimension(150, 30));
        edgeDetectorMapping = new JComboBox(choices);
        temp.add(neuronType); temp.add(edgeDetectorMapping);
        sequenceMappingPanel.add(temp);

        temp = new JPanel();
        neuronType = new JLabel("Fly Detector (S):");
        neuronType.setPreferredSize(new Dimension(150, 30));
        flyDetectorMapping = new JComboBox(choices);
        temp.add(neuronType); temp.add(flyDetectorMapping);
        sequenceMappingPanel.add(temp);

        temp = new JPanel();
        neuronType = new JLabel("Torso (MN):");
        neuronType.setPreferredSize(new Dimension(150, 30));
        torsoMapping = new JComboBox(choices);
        temp.add(neuronType); temp.add(torsoMapping);
        sequenceMappingPanel.add(temp);

        sequencePane.add(sequenceMappingPanel, BorderLayout.NORTH);

        // Put the tool panel at the bottom of sequencePane.
        toolPanel = new JPanel(new GridLayout(0, 4, 10, 0));
        // The listener is added before the list is filled, so selecting the first entry already
        // loads its sequence into the eight boxes.
        passwordSelection = new JComboBox();
        passwordSelection.addItemListener(this);
        setPasswordListing(null);  // this will add the passwords to the selection box
        toolPanel.add(passwordSelection);
        button = new JButton("New");
        button.setToolTipText("Create a new password entry");
        button.setActionCommand("New");
        button.addActionListener(this);
        toolPanel.add(button);
        button = new JButton("Commit");
        button.setToolTipText("Set the selected password's sequence");
        button.setActionCommand("Commit");
        button.addActionListener(this);
        toolPanel.add(button);
        button = new JButton("Delete");
        button.setToolTipText("Remove this password entry");
        button.setActionCommand("Delete");
        button.addActionListener(this);
        toolPanel.add(button);
        sequencePane.add(toolPanel, BorderLayout.SOUTH);
        JScrollPane sequenceScrollPane = new JScrollPane(sequencePane);

        // Construct the master password panel.
        masterPane = new JPanel(new BorderLayout());
        masterPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
                Color.black), "Change Master Password"));
        JTextArea text = new JTextArea("Click the button to change the master password.  Note " +
                "that if you forget the master password, you will have to delete the file " +
                "\"telritro.pfl\" and lose all existing password information.");
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        masterPane.add(text, BorderLayout.CENTER);

        // Put the change button at the bottom of masterPane.
        JPanel buttonPanel = new JPanel(new FlowLayout());
        button = new JButton("Change");
        button.setToolTipText("Change the master password");
        button.setActionCommand("Change Master Password");
        button.addActionListener(this);
        buttonPanel.add(button);
        masterPane.add(buttonPanel, BorderLayout.SOUTH);
        JScrollPane masterScrollPane = new JScrollPane(masterPane);

        // Construct the network panel.
        networkPane = new JPanel();
        networkPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
                Color.black), "Network Diagram"));
        // The image is loaded from a path relative to the working directory, the same place the
        // password file is read from.
        ImageIcon solutionDiagram = new ImageIcon("network.rbt");
        networkPane.add(new JLabel(solutionDiagram));
        JScrollPane networkScrollPane = new JScrollPane(networkPane);

        // Construct the tabs.
        JTabbedPane tpane = new JTabbedPane();
        tpane.addTab("Sequences", sequenceScrollPane);
        tpane.addTab("Master", masterScrollPane);
        tpane.addTab("Network", networkScrollPane);

        return tpane;
    }

    /**
     * Rebuilds the password list from the table. Adding the first item to an empty combo box
     * selects it, which fires itemStateChanged. A non-null preselectedItem then moves the
     * selection to that entry. Hashtable key order is not defined, so the list order can change
     * between rebuilds.
     */
    private void setPasswordListing(String preselectedItem) {
        passwordSelection.removeAllItems();

        Enumeration passwords = passwordTable.keys();
        while (passwords.hasMoreElements()) {
            String password = (String)passwords.nextElement();
            // Only sequence passwords are listed, which keeps the master password out of the list
            // and keeps itemStateChanged's Vector cast valid.
            if (passwordTable.get(password) instanceof Vector)
                passwordSelection.addItem(password);
        }

        if (preselectedItem != null) {
            passwordSelection.setSelectedItem(preselectedItem);
        }
    }

    /**
     * The storage order is first interneuron, limb, second interneuron, fly detector, tongue,
     * taste detector, edge detector, torso. This is not the order of the on-screen grid, and the
     * Commit branch and the file format both depend on it.
     */
    private void setSequence(Vector sequence) {
        firstInterMapping.setSelectedItem(sequence.elementAt(0));
        limbMapping.setSelectedItem(sequence.elementAt(1));
        secondInterMapping.setSelectedItem(sequence.elementAt(2));
        flyDetectorMapping.setSelectedItem(sequence.elementAt(3));
        tongueMapping.setSelectedItem(sequence.elementAt(4));
        tasteDetectorMapping.setSelectedItem(sequence.elementAt(5));
        edgeDetectorMapping.setSelectedItem(sequence.elementAt(6));
        torsoMapping.setSelectedItem(sequence.elementAt(7));
    }

    /**
     * Dispatches on the action command strings set on the buttons in the constructor and in
     * constructTabbedPane.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("Done")) {
            // Saving after dispose still works because it uses only the passwordTable and parent
            // fields.
            setVisible(false);
            dispose();
            savePasswordTable();
        } else if (command.equals("Change Master Password")) {
            PasswordDialog passwordDialog = new PasswordDialog(parent, "Master Password",
                    "Enter new password:");
            String password = passwordDialog.getPassword();
            PasswordDialog confirmDialog = new PasswordDialog(parent, "Master Password",
                    "Confirm password:");
            // The new master password is taken only if both dialog entries match.
            if (password.equals(confirmDialog.getPassword())) {
                // Every password is a key in the same table, so a new master password that matched
                // a sequence password would overwrite that entry.
                if(passwordTable.get(password) != null) {
                    JOptionPane.showMessageDialog(this, "The master password matches an " +
                            "existing password.  Please choose a different password.",
                            "Bad Master Password", JOptionPane.WARNING_MESSAGE);
                } else {
                    // Searches for the single key whose value is "master" and re-keys it under the
                    // new password, then stops searching.
                    Enumeration passwords = passwordTable.keys();
                    boolean done = false;
                    while (!done && passwords.hasMoreElements()) {
                        String oldMasterPassword = (String)passwords.nextElement();
                        Object value = passwordTable.get(oldMasterPassword);
                        if (value instanceof String) {
                            if (((String)value).equals("master")) {
                                passwordTable.remove(oldMasterPassword);
                                passwordTable.put(password, "master");
                                done = true;
                            }
                        }
                    }
                    JOptionPane.showMessageDialog(this, "The master password has been " +
                            "successfully changed.", "Master Password Changed",
                            JOptionPane.INFORMATION_MESSAGE);
                    if (!done) {
                        System.out.println("Badly formatted password table.");
                        System.exit(1);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(this, "The new master password was not " +
                        "confirmed.  Please try again.", "Unconfirmed Master Password",
                        JOptionPane.WARNING_MESSAGE);
            }
        } else if (command.equals("New")) {
            PasswordDialog passwordDialog = new PasswordDialog(parent, "Sequence Password",
                    "Enter new password:");
            String password = passwordDialog.getPassword();
            // An empty entry is rejected before the duplicate check, so no sequence can be stored
            // under an empty key.
            if (password.equals("")) {
                JOptionPane.showMessageDialog(this, "No password was entered.",
                        "Bad Sequence Password", JOptionPane.WARNING_MESSAGE);
            } else {
                if (passwordTable.get(password) != null) {
                    JOptionPane.showMessageDialog(this, "The sequence password matches an " +
                            "existing password.  Please choose a different password.",
                            "Bad Sequence Password", JOptionPane.WARNING_MESSAGE);
                } else {
                    // Put this new entry in the table and select it.
                    Vector sequence = new Vector();
                    // A new entry starts with the identity mapping: slot i gets value i + 1, which
                    // always passes Commit's check.
                    for (int i = 0; i < 8; i++) {
                        sequence.add(new Integer(i + 1));
                    }
                    passwordTable.put(password, sequence);
                    // Rebuilding the list and preselecting the new key also loads its sequence
                    // into the boxes.
                    setPasswordListing(password);
                }
            }
        } else if (command.equals("Commit")) {
            // Make sure entries are valid.
            Vector newSequence = new Vector();
            // The Vector is built in the same slot order that setSequence reads and the save
            // routine writes.
            newSequence.add(firstInterMapping.getSelectedItem());
            newSequence.add(limbMapping.getSelectedItem());
            newSequence.add(secondInterMapping.getSelectedItem());
            newSequence.add(flyDetectorMapping.getSelectedItem());
            newSequence.add(tongueMapping.getSelectedItem());
            newSequence.add(tasteDetectorMapping.getSelectedItem());
            newSequence.add(edgeDetectorMapping.getSelectedItem());
            newSequence.add(torsoMapping.getSelectedItem());

            boolean validSequence = true;
            // With eight slots, containing each of 1 to 8 means no value repeats. For example,
            // slots {1,1,3,4,5,6,7,8} lack 2, so the sequence is rejected.
            for (int i = 1; i <= 8; i++) {
                if (!newSequence.contains(new Integer(i)))
                    validSequence = false;
            }

            if (!validSequence) {
                JOptionPane.showMessageDialog(this, "The sequence cannot contain any duplicate " +
                        "numbers.", "Invalid Sequence", JOptionPane.WARNING_MESSAGE);
            } else {
                String password = (String)passwordSelection.getSelectedItem();
                // With no sequence password listed there is nothing to store the mapping under.
                if (password != null)
                    passwordTable.put(password, newSequence);
                // Sets the eight boxes to the stored sequence again.
                setSequence(newSequence);
            }
        } else if (command.equals("Delete")) {
            String selectedPassword = (String)passwordSelection.getSelectedItem();
            if (selectedPassword != null)
                passwordTable.remove(selectedPassword);
            // Rebuilding after removal selects whichever sequence password is listed first, and
            // the boxes load its mapping.
            setPasswordListing(null);  // will automatically change selection!
        }
    }

    /**
     * Only SELECTED events load a sequence; the DESELECTED event for the previous entry is
     * ignored.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String password = (String)e.getItem();
            Vector sequence = (Vector)passwordTable.get(password);
            setSequence(sequence);
        }
    }

    /**
     * Returns the same table object that was passed to the constructor, not a copy.
     */
    public Hashtable getPasswordTable() {
        return passwordTable;
    }

    /**
     * Reads "telritro.pfl". The file holds an int char count, then that many chars passed to
     * Encrypter.decode. The decoded bytes hold an int entry count, then for each entry: an int
     * length, the password chars, an int flag, and eight ints if the flag is nonzero.
     */
    public static Hashtable loadPasswordTable() {
        // This table is returned as loaded on success, or with only a default master entry when
        // the file is missing.
        Hashtable pwdTable = new Hashtable();

        try {
            DataInputStream in = new DataInputStream(new FileInputStream("telritro.pfl"));

            CharArrayWriter charBuffer = new CharArrayWriter();
            // Each stored char takes two bytes, because readChar and writeChar use two-byte chars.
            int numOfChars = in.readInt();
            for (int i = 0; i < numOfChars; i++) {
                charBuffer.write(in.readChar());
            }
            // The outer stream is used only to fetch the encoded chars; the decoded bytes are
            // parsed from memory below.
            byte[] rawData = Encrypter.decode(charBuffer.toCharArray());
            in.close();

            DataInputStream input = new DataInputStream(new ByteArrayInputStream(rawData));
            int totalPasswords = input.readInt();
            for (int i = 0; i < totalPasswords; i++) {
                int numChars = input.readInt();
                String password = "";
                for (int j = 0; j < numChars; j++) {
                    char c = input.readChar();
                    password = password + String.valueOf(c);
                }
                int sequenceFlag = input.readInt();
                // A flag of 0 marks the master password, and any other value marks an entry with
                // an eight-int sequence. This matches the 0 and 1 written by savePasswordTable.
                if (sequenceFlag != 0) {
                    Vector sequence = new Vector();
                    for (int k = 0; k < 8; k++) {
                        sequence.addElement(new Integer(input.readInt()));
                    }
                    pwdTable.put(password, sequence);
                } else {
                    pwdTable.put(password, "master");
                }
            }
            input.close();

            return pwdTable;
        } catch (FileNotFoundException e) {
            // A missing file gives a table holding only the master password "telritro"; nothing is
            // written to disk until the editor saves.
            pwdTable.put("telritro", "master");
            JOptionPane.showMessageDialog(null, "The password file could not be found " +
                    "or does not\nexist.  A new password file has been created with\n" +
                    "the master password \"telritro\".  Go to LAB SESSION\nand then EDIT " +
                    "PASSWORDS to change the password\ninformation.  Note you must do this if " +
                    "you wish to\npermanently save the password file to disk.",
                    "Missing Password File", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            // Any other read or decode failure ends the program with status 1.
            System.err.println(e.toString());
            System.exit(1);
        }

        return pwdTable;
    }

    /**
     * Mirrors the layout read by loadPasswordTable. For password "ab" with a sequence, the record
     * is 4 + 2*2 + 4 + 8*4 = 44 bytes. Master "telritro" takes 4 + 10 + 4 = 18 bytes. A 4-byte count
     * comes first.
     */
    public void savePasswordTable() {
        try {
            ByteArrayOutputStream rawData = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(rawData);
            // The entry count comes first so the loader knows how many records to read.
            output.writeInt(passwordTable.size());
            Enumeration passwords = passwordTable.keys();
            while (passwords.hasMoreElements()) {
                String password = (String)passwords.nextElement();
                output.writeInt(password.length());
                output.writeChars(password);
                Object passwordObject = passwordTable.get(password);
                // Any String value is written as the master flag, and every other value is treated
                // as an eight-element Vector of Integers.
                if (passwordObject instanceof String) {
                    // Assume this is the master password.
                    output.writeInt(0);
                } else {
                    output.writeInt(1);
                    Vector sequence = (Vector)passwordObject;
                    for (int i = 0; i < 8; i++) {
                        output.writeInt(((Integer)sequence.elementAt(i)).intValue());
                    }
                }
            }
            output.flush();
            output.close();

            // The encoded chars are written with a leading length, which loadPasswordTable reads
            // before calling Encrypter.decode.
            char[] secureData = Encrypter.encode(rawData.toByteArray());

            // Now write the secure data.
            DataOutputStream out = new DataOutputStream(new FileOutputStream("telritro.pfl"));
            out.writeInt(secureData.length);
            for (int i = 0; i < secureData.length; i++) {
                out.writeChar(secureData[i]);
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            // Save errors are reported in a dialog and do not end the program, so the table in
            // memory is kept.
            JOptionPane.showMessageDialog(parent, "The password file could not be saved.\n" +
                    e.toString(), "Password File Not Saved", JOptionPane.ERROR_MESSAGE);
        }
    }

}
