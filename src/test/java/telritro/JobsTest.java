/*
 * Tests drive the whole program from the test thread through Gui: each one starts App's main,
 * moves through menus, buttons and dialogs found by their titles and texts, and checks the
 * component tree, the password table, or the pixels of aquarium snapshots. closeAll runs before
 * and after every test, so each test starts with no windows, no animation thread and no
 * telritro.pfl, and is shown the missing-file notice. The private helpers build on one another in
 * a fixed order: openEditor needs the master password telritro, addSequencePassword needs the
 * editor and saves with Done, and startSession needs a saved sequence password. Frog and fly
 * positions come from finding their exact colours in snapshots with bounds.
 */
package telritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import telritro.lab.Aquarium;
import telritro.lab.LabSession;
import telritro.lab.NeuronConsole;
import telritro.main.MainScreen;

/**
 * One test a job, through the program as App starts it. Each starts without telritro.pfl.
 */
public class JobsTest {

    /**
     * Exact RGB values that bounds matches with alpha masked off, so a pixel counts as frog or fly
     * only if it has exactly this colour.
     */
    private static final int FROG = 0x00a000;  // the placeholder frog's colour
    private static final int FLY = 0x000000;

    /**
     * With both annotations the cleanup runs around every test, so a test that fails midway still
     * leaves no window, session thread or password file for the next one.
     */
    @Before
    @After
    public void closeAll() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void startShowsTheMainScreenAndNamesTheMasterPassword() throws Exception {
        // start returns the notice only when telritro.pfl is missing, which the preceding closeAll
        // makes sure of.
        assertTrue(Gui.start().contains("master password \"telritro\""));
        TelritroProgram program = Gui.program();
        assertTrue(program.getContentPane() instanceof MainScreen);
        List<String> menus = new ArrayList<>();
        // Gui.all lists the menus in the order they were added, so this checks their order as well
        // as their names.
        for (JMenu menu : Gui.all(program.getJMenuBar(), JMenu.class))
            menus.add(menu.getText());
        assertEquals(Arrays.asList("Lab Session", "Options", "Help"), menus);
        // Gui.button throws an AssertionError when no button has this text or tooltip, so each
        // lookup is an assertion on its own.
        for (String button : new String[] {"Start Lab Session", "Instructions", "Exit"})
            Gui.button(program, button);
    }

    @Test
    public void resizeRebuildsTheMainScreenAndSnapsBackToTheMinimum() throws Exception {
        Gui.start();
        TelritroProgram program = Gui.program();
        // The content pane is rebuilt to the frame size less 8 wide and 60 high: 700 by 600 gives
        // 692 by 540. The rebuild happens later, so the test polls for it.
        Gui.onEdt(() -> { program.setSize(700, 600); return null; });
        Gui.waitFor(() -> program.getContentPane().getPreferredSize()
            .equals(new Dimension(700 - 8, 600 - 60)));
        // 300 by 300 is below the minimum, so the frame is expected to snap back to minWidth by
        // minHeight and rebuild with the same 8 and 60 margins.
        Gui.onEdt(() -> { program.setSize(300, 300); return null; });
        Gui.waitFor(() -> program.getSize().equals(
            new Dimension(TelritroProgram.minWidth, TelritroProgram.minHeight)));
        Gui.waitFor(() -> program.getContentPane().getPreferredSize().equals(new Dimension(
            TelritroProgram.minWidth - 8, TelritroProgram.minHeight - 60)));
        assertTrue(program.getContentPane() instanceof MainScreen);
    }

    @Test
    public void editPasswordsAsksForTheMasterPassword() throws Exception {
        Gui.start();
        Gui.menu("Edit Passwords");
        // An empty master password must close the dialog on Enter and lead to the Incorrect
        // Password message rather than the editor.
        Gui.enter("Enter Master Password", "");
        assertEquals("The password you entered is not valid.", Gui.message("Incorrect Password"));
        // The refused attempt leaves Edit Passwords usable, and the correct password then opens
        // the editor.
        assertTrue(openEditor().isShowing());
    }

    @Test
    public void sequencePasswordsAreMadeChosenAndCommitted() throws Exception {
        Gui.start();
        PasswordEditor editor = openEditor();
        Gui.press(editor, "New");
        // An empty sequence password is refused with its own message, and no password is added.
        Gui.enter("Sequence Password", "");
        assertEquals("No password was entered.", Gui.message("Bad Sequence Password"));
        for (String password : new String[] {"frog1", "frog2"}) {
            Gui.press(editor, "New");
            Gui.enter("Sequence Password", password);
        }
        // The eight role boxes in grid order (1st interneuron, tongue, limb, taste, 2nd
        // interneuron, edge, fly, torso), then the password choice.
        List<JComboBox> boxes = Gui.all(editor, JComboBox.class);
        // The role boxes now show frog2, the password made last, so these edits go to frog2.
        Gui.onEdt(() -> {
            boxes.get(0).setSelectedItem(2);
            boxes.get(2).setSelectedItem(1);
            return null;
        });
        Gui.press(editor, "Commit");
        // Setting the 1st interneuron to 2 and the limb to 1 commits as 2, 1, 3, 4, 5, 6, 7, 8, so
        // the table's slots do not follow the grid order of the boxes.
        assertEquals(Arrays.asList(2, 1, 3, 4, 5, 6, 7, 8),
            Gui.onEdt(() -> editor.getPasswordTable().get("frog2")));
        // Choosing a password in the last box reloads the role boxes from its vector: frog1 shows
        // its 1, and frog2 shows the committed 2, which proves that the commit was stored.
        assertEquals(1, Gui.onEdt(() -> {
            boxes.get(8).setSelectedItem("frog1");
            return boxes.get(0).getSelectedItem();
        }));
        assertEquals(2, Gui.onEdt(() -> {
            boxes.get(8).setSelectedItem("frog2");
            return boxes.get(0).getSelectedItem();
        }));
    }

    @Test
    public void masterPasswordMovesOnlyWhenConfirmed() throws Exception {
        Gui.start();
        PasswordEditor editor = openEditor();
        Gui.press(editor, "Change");
        // The new password must be typed twice; the second entry differs, so the change is
        // refused.
        Gui.enter("Master Password", "newmaster");
        Gui.enter("Master Password", "newmastr");
        assertTrue(Gui.message("Unconfirmed Master Password").contains("not confirmed"));
        Gui.press(editor, "Change");
        Gui.enter("Master Password", "newmaster");
        Gui.enter("Master Password", "newmaster");
        Gui.message("Master Password Changed");
        // After the change, the new password is the only key, mapped to "master": the old master
        // key is gone, and no sequence passwords existed.
        Hashtable expected = new Hashtable();
        expected.put("newmaster", "master");
        assertEquals(expected, editor.getPasswordTable());
    }

    @Test
    public void networkTabShowsTheDiagram() throws Exception {
        Gui.start();
        JTabbedPane tabs = Gui.find(openEditor(), JTabbedPane.class);
        // The third tab, at index 2, holds the network diagram; an icon width above zero shows
        // that its image loaded.
        assertEquals("Network", tabs.getTitleAt(2));
        JLabel diagram = Gui.find((Container)tabs.getComponentAt(2), JLabel.class,
            label -> label.getIcon() != null);
        assertTrue(diagram.getIcon().getIconWidth() > 0);
    }

    @Test
    public void doneSavesTheTableThatTheNextStartReads() throws Exception {
        Gui.start();
        Hashtable saved = addSequencePassword("frog1");
        assertTrue(new File("telritro.pfl").exists());
        TelritroProgram first = Gui.program();
        // Disposing the frame lets the second start run as a fresh launch, while the saved file
        // stays in place.
        Gui.onEdt(() -> { first.dispose(); return null; });
        // The file written by Done now exists, so no missing-file notice is shown and start
        // returns null.
        assertNull(Gui.start());
        assertEquals(saved, openEditor().getPasswordTable());
    }

    @Test
    public void startSessionOpensTheLabOnlyForASequencePassword() throws Exception {
        Gui.start();
        addSequencePassword("frog1");
        TelritroProgram program = Gui.program();
        Gui.press(program, "Start Lab Session");
        // telritro is the master password, not a sequence password, so it may not start a session
        // and the main screen stays.
        Gui.enter("Enter Password", "telritro");
        Gui.message("Incorrect Password");
        assertTrue(program.getContentPane() instanceof MainScreen);
        startSession("frog1");
        // During a session only Stop Session is enabled.
        assertEquals(Arrays.asList(false, true, false), menuStates());
    }

    @Test
    public void labAnimatesOnItsOwnThread() throws Exception {
        Aquarium aquarium = Gui.find(startLab(), Aquarium.class);
        assertTrue(Gui.animating());
        Set<Integer> frogXs = new HashSet<>();
        List<Integer> flyYs = new ArrayList<>();
        // Thirty snapshots 100 ms apart, about three seconds in all: the frog's left edges go into
        // a set, the fly's top edges into an ordered list.
        for (int i = 0; i < 30; i++) {
            BufferedImage image = Gui.snapshot(aquarium);
            frogXs.add(bounds(image, FROG).x);
            Rectangle fly = bounds(image, FLY);
            if (fly != null)
                flyYs.add(fly.y);
            Gui.pause(100);
        }
        // More than one distinct x means the frog moved between snapshots.
        assertTrue("the frog walks", frogXs.size() > 1);
        // The fly must be seen at least twice, with its last top edge lower on screen than its
        // first.
        assertTrue("a fly appears and descends",
            flyYs.size() > 1 && flyYs.get(flyYs.size() - 1) > flyYs.get(0));
    }

    @Test
    public void consoleToolsActOnTheNeuronThatThePasswordMaps() throws Exception {
        Gui.start();
        PasswordEditor editor = openEditor();
        Gui.press(editor, "New");
        Gui.enter("Sequence Password", "frog1");
        List<JComboBox> boxes = Gui.all(editor, JComboBox.class);
        Gui.onEdt(() -> {
            // Swapping the limb and torso boxes puts the limb motor neuron on console position 8,
            // which is column 4 of row 2 on the console.
            boxes.get(2).setSelectedItem(8);  // the limb motor neuron on console position 8
            boxes.get(7).setSelectedItem(2);
            return null;
        });
        Gui.press(editor, "Commit");
        Gui.press(editor, "Done");
        LabSession session = startSession("frog1");
        Aquarium aquarium = Gui.find(session, Aquarium.class);
        NeuronConsole console = Gui.find(session, NeuronConsole.class);
        // The panel of neurons is the only JPanel that the test expects to have a mouse listener,
        // and finding it by this rule is how the test locates it.
        JPanel neurons = Gui.find(console, JPanel.class, p -> p.getMouseListeners().length > 0);
        // x 400 lies past the column split at 336 and y 60 is below the row split at 45, so this
        // click selects position 8, the limb neuron.
        Gui.click(neurons, 400, 60);
        Gui.press(console, "Lesion");
        // The pause lets the lesion reach the animation before the frog's position is taken as the
        // base.
        Gui.pause(500);
        int x = frogX(aquarium);
        Gui.pause(1500);
        // If the limb neuron were not the one lesioned, the frog would keep walking and its x
        // would change within 1.5 s.
        assertEquals("a lesioned limb neuron stops the frog", x, frogX(aquarium));
        Gui.press(console, "Clear Lesion");
        Gui.pause(1500);
        assertNotEquals(x, frogX(aquarium));
    }

    @Test
    public void stopSessionReturnsToTheMainScreen() throws Exception {
        startLab();
        Gui.menu("Stop Session");
        TelritroProgram program = Gui.program();
        // The content pane is swapped back later, so the test polls for it, and then for the
        // animation thread to end.
        Gui.waitFor(() -> program.getContentPane() instanceof MainScreen);
        Gui.waitFor(() -> !Gui.animating());
        // After the session, Start Session and Edit Passwords are enabled again and Stop Session
        // is disabled.
        assertEquals(Arrays.asList(true, false, true), menuStates());
    }

    @Test
    public void optionsApplyOnDoneAtOnceAndCancelKeepsThem() throws Exception {
        Aquarium aquarium = Gui.find(startLab(), Aquarium.class);
        // The listener's fields hold the applied options, so the test reads them directly after
        // Done or Cancel.
        MenuListener listener = Gui.program().menuListener;
        Gui.menu("Frog");
        Window options = Gui.window("Telritro! Options");
        // The Frog menu opens the options on the first tab.
        assertEquals(0, Gui.find(options, JTabbedPane.class).getSelectedIndex());
        Gui.onEdt(() -> {
            slider(options, 25).setValue(5);     // frog speed, 5 to 25
            slider(options, 400).setValue(400);  // animation, 100 to 400 ms a frame
            return null;
        });
        Gui.press(options, "Done");
        Gui.waitFor(() -> !options.isShowing());
        // Done copies both slider values into the listener at once.
        assertEquals(5, listener.frogVelocity);
        assertEquals(400, listener.refreshRate);
        int x = frogX(aquarium);
        Gui.pause(1600);
        // This bounds the frog's travel over 1600 ms to 15 pixels, which holds only if both the
        // step of 5 and the 400 ms frame took effect.
        assertTrue("at most three steps of 5", Math.abs(frogX(aquarium) - x) <= 15);

        Gui.menu("Fly");
        Window flyOptions = Gui.window("Telritro! Options");
        // The Fly menu opens the same options window on its second tab.
        assertEquals(1, Gui.find(flyOptions, JTabbedPane.class).getSelectedIndex());
        Gui.onEdt(() -> { slider(flyOptions, 98).setValue(2); return null; });
        Gui.press(flyOptions, "Cancel");
        Gui.waitFor(() -> !flyOptions.isShowing());
        // Cancel drops the slider change, so the value stays at 49.
        assertEquals(49, listener.rejuvenationSpeed);
    }

    @Test
    public void helpShowsBothPagesAndFollowsALinkInItsTab() throws Exception {
        Gui.start();
        Gui.press(Gui.program(), "Instructions");
        Window help = Gui.window("Telritro! Help");
        assertEquals(0, Gui.find(help, JTabbedPane.class).getSelectedIndex());
        // The Instructions tab holds the first editor pane; the page may load after the window
        // shows, so the test polls for its text.
        JEditorPane instructions = Gui.all(help, JEditorPane.class).get(0);
        Gui.waitFor(() -> text(instructions).contains("Starting a lab session"));
        Gui.onEdt(() -> { help.dispose(); return null; });

        Gui.menu("About");
        Window aboutHelp = Gui.window("Telritro! Help");
        assertEquals(1, Gui.find(aboutHelp, JTabbedPane.class).getSelectedIndex());
        // The About tab holds the second editor pane.
        JEditorPane about = Gui.all(aboutHelp, JEditorPane.class).get(1);
        Gui.waitFor(() -> text(about).contains("Instructions"));
        Rectangle link = Gui.onEdt(() ->
            about.modelToView2D(text(about).indexOf("Instructions") + 2).getBounds());
        Gui.click(about, link.x, link.y + link.height / 2);
        // The link is followed inside the About pane itself, which now shows instructions.html.
        Gui.waitFor(() -> about.getPage().getFile().endsWith("instructions.html")
            && text(about).contains("Starting a lab session"));
    }

    private PasswordEditor openEditor() throws Exception {
        Gui.menu("Edit Passwords");
        // telritro is the master password of the table made when no file exists.
        Gui.enter("Enter Master Password", "telritro");
        // The editor window has the same title as the menu item that opens it; Gui.window waits
        // until it shows.
        return (PasswordEditor)Gui.window("Edit Passwords");
    }

    /** Makes a sequence password in the editor and returns the table that Done saves. */
    private Hashtable addSequencePassword(String password) throws Exception {
        PasswordEditor editor = openEditor();
        Gui.press(editor, "New");
        Gui.enter("Sequence Password", password);
        // Done closes the editor and writes telritro.pfl; the table is read after the window has
        // gone.
        Gui.press(editor, "Done");
        Gui.waitFor(() -> !editor.isShowing());
        return Gui.onEdt(() -> editor.getPasswordTable());
    }

    private LabSession startSession(String password) throws Exception {
        // Start Session is the menu twin of the Start Lab Session button.
        Gui.menu("Start Session");
        Gui.enter("Enter Password", password);
        TelritroProgram program = Gui.program();
        // The lab replaces the content pane later on the event thread, so the test polls before
        // casting.
        Gui.waitFor(() -> program.getContentPane() instanceof LabSession);
        return (LabSession)program.getContentPane();
    }

    /** Starts the program and a lab session with a new sequence password. */
    private LabSession startLab() throws Exception {
        Gui.start();
        addSequencePassword("frog1");
        return startSession("frog1");
    }

    /** Whether Start Session, Stop Session and Edit Passwords are enabled. */
    private List<Boolean> menuStates() throws Exception {
        TelritroProgram program = Gui.program();
        // The states are read on the event thread, where the program sets them.
        return Gui.onEdt(() -> Arrays.asList(
            Gui.menuItem(program, "Start Session").isEnabled(),
            Gui.menuItem(program, "Stop Session").isEnabled(),
            Gui.menuItem(program, "Edit Passwords").isEnabled()));
    }

    private static JSlider slider(Window options, int maximum) {
        // Sliders are told apart by their maximum, and the first match is returned: 25 for frog
        // speed, 400 for the animation rate, 98 for the fly setting.
        return Gui.find(options, JSlider.class, s -> s.getMaximum() == maximum);
    }

    private static String text(JEditorPane page) {
        try {
            // Returns the document's text rather than its HTML source, so checks see what the
            // reader sees; BadLocationException is wrapped so this can be used inside lambdas.
            return page.getDocument().getText(0, page.getDocument().getLength());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int frogX(Aquarium aquarium) throws Exception {
        // The frog's left edge: the smallest x of any pixel in the frog's colour.
        return bounds(Gui.snapshot(aquarium), FROG).x;
    }

    /** The bounds of the pixels of this colour inside the border, or null. */
    private static Rectangle bounds(BufferedImage image, int rgb) {
        Rectangle found = null;
        // A band 4 pixels wide at each edge is skipped as border. Each match widens the rectangle
        // by union: pixels at (10, 20) and (14, 22) give x 10, y 20, width 5, height 3.
        for (int x = 4; x < image.getWidth() - 4; x++)
            for (int y = 4; y < image.getHeight() - 4; y++)
                if ((image.getRGB(x, y) & 0xFFFFFF) == rgb)
                    found = found == null ? new Rectangle(x, y, 1, 1)
                        : found.union(new Rectangle(x, y, 1, 1));
        // Stays null when no pixel has the colour.
        return found;
    }
}
