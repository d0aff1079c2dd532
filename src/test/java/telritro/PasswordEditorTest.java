/*
 * Opens the editor straight on a Hashtable built here, holding the master password telritro and
 * two sequences, frog1 and frog2, so each test can check the editor's changes in that same table
 * object. The tests cover committing with a repeated neuron number, one key space shared by master
 * and sequence passwords, deleting a password, and saving and reloading the password file.
 * Gui.closeAll runs before each test and after it, and it also deletes telritro.pfl.
 */
package telritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor's rules on a table of the master password and two sequences, and the password file.
 */
public class PasswordEditorTest {

    /**
     * The master password maps to the string "master"; each sequence password maps to a Vector of
     * eight neuron numbers.
     */
    private Hashtable table;
    private PasswordEditor editor;
    private List<JComboBox> boxes;  // the eight role boxes, then the password choice

    @Before
    public void openEditor() throws Exception {
        Gui.closeAll();
        table = new Hashtable();
        table.put("telritro", "master");
        table.put("frog1", new Vector(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)));
        table.put("frog2", new Vector(Arrays.asList(8, 7, 6, 5, 4, 3, 2, 1)));
        // The constructor runs on the event thread without waiting, because the editor may block
        // the caller while it shows.
        SwingUtilities.invokeLater(() -> new PasswordEditor(null, "Edit Passwords", table));
        editor = (PasswordEditor)Gui.window("Edit Passwords");
        boxes = Gui.all(editor, JComboBox.class);
    }

    @After
    public void closeAll() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void commitRefusesARepeatedNumber() throws Exception {
        Gui.onEdt(() -> {
            boxes.get(8).setSelectedItem("frog1");
            // The tongue now has the 1 that the 1st interneuron keeps, so Commit must refuse, and
            // frog1's vector stays as it was.
            boxes.get(1).setSelectedItem(1);  // the tongue takes the 1st interneuron's 1
            return null;
        });
        Gui.press(editor, "Commit");
        assertTrue(Gui.message("Invalid Sequence").contains("duplicate"));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), table.get("frog1"));
    }

    @Test
    public void passwordsShareOneKeySpace() throws Exception {
        // telritro is already the master key, so it cannot become a sequence password.
        Gui.press(editor, "New");
        Gui.enter("Sequence Password", "telritro");
        assertTrue(Gui.message("Bad Sequence Password").contains("existing password"));
        Gui.press(editor, "Change");
        // frog1 is already a sequence key, so it cannot become the master password, even when both
        // entries match.
        Gui.enter("Master Password", "frog1");
        Gui.enter("Master Password", "frog1");
        assertTrue(Gui.message("Bad Master Password").contains("existing password"));
        assertEquals("master", table.get("telritro"));
        assertTrue(table.get("frog1") instanceof Vector);
    }

    @Test
    public void deleteRemovesTheSelectedPassword() throws Exception {
        Gui.onEdt(() -> { boxes.get(8).setSelectedItem("frog2"); return null; });
        Gui.press(editor, "Delete");
        // Deleting frog2 moves the choice to frog1, and the role boxes reload with its 1.
        assertEquals(Arrays.asList("frog1", 1), Gui.onEdt(() ->
            Arrays.asList(boxes.get(8).getSelectedItem(), boxes.get(0).getSelectedItem())));
        assertFalse(table.containsKey("frog2"));
        assertEquals(2, table.size());
    }

    @Test
    public void savedTableLoadsBackWithThePasswordsHidden() throws Exception {
        Hashtable expected = new Hashtable(table);
        Gui.press(editor, "Done");
        Gui.waitFor(() -> !editor.isShowing());
        // An empty task on the event thread waits until the event that disposed the editor, and
        // then saved, has finished.
        Gui.onEdt(() -> null);  // the save follows the dispose in the same event
        assertEquals(expected, PasswordEditor.loadPasswordTable());
        // ISO-8859-1 turns each byte into one char, so the search below finds each password if it
        // appears in the file as plain ASCII bytes or as big-endian UTF-16 chars.
        String file = new String(Files.readAllBytes(Paths.get("telritro.pfl")),
            StandardCharsets.ISO_8859_1);
        for (Charset charset : new Charset[] {StandardCharsets.US_ASCII, StandardCharsets.UTF_16BE})
            for (String password : new String[] {"telritro", "frog1"})
                assertFalse(file.contains(new String(password.getBytes(charset),
                    StandardCharsets.ISO_8859_1)));
    }
}
