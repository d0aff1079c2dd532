package telritro;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from a test thread. The modal dialogs block the thread that opens
 * them, so presses go to the event thread with invokeLater and the test answers the dialog.
 */
public class Gui {

    static final long TIMEOUT = 10000;

    /** Starts the program as App does; without telritro.pfl it answers the notice and returns it. */
    public static String start() throws Exception {
        boolean missing = !new File("telritro.pfl").exists();
        Thread main = new Thread(() -> {
            try {
                Class.forName("App").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        main.start();
        String notice = missing ? message("Missing Password File") : null;
        main.join(TIMEOUT);
        window("TELRITRO!");
        return notice;
    }

    public static TelritroProgram program() throws Exception {
        return (TelritroProgram)window("TELRITRO!");
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    /** Presses a button or menu item without waiting, since it may open a modal dialog. */
    public static void press(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Finds the button on the event thread too, after the presses before it have run. */
    public static void press(Container container, String textOrTip) {
        SwingUtilities.invokeLater(() -> button(container, textOrTip).doClick());
    }

    /** A mouse click at x, y of the component. */
    public static void click(JComponent component, int x, int y) throws Exception {
        onEdt(() -> {
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    public static void menu(String item) throws Exception {
        press(menuItem(program(), item));
    }

    public static JMenuItem menuItem(TelritroProgram program, String item) {
        for (Component menu : program.getJMenuBar().getComponents())
            if (menu instanceof JMenu)
                for (Component c : ((JMenu)menu).getMenuComponents())
                    if (c instanceof JMenuItem && item.equals(((JMenuItem)c).getText()))
                        return (JMenuItem)c;
        throw new AssertionError("no menu item " + item);
    }

    public static AbstractButton button(Container container, String textOrTip) {
        return find(container, AbstractButton.class,
            b -> textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()));
    }

    public static <T> T find(Container container, Class<T> type, Predicate<T> test) {
        for (T t : all(container, type))
            if (test.test(t))
                return t;
        throw new AssertionError("no " + type.getSimpleName() + " found");
    }

    public static <T> T find(Container container, Class<T> type) {
        return find(container, type, t -> true);
    }

    /** Every component of the type below the container, in the order they were added. */
    public static <T> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container)c, type));
        }
        return found;
    }

    public static Window window(String title) {
        AtomicReference<Window> found = new AtomicReference<>();
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && title.equals(w instanceof Frame ? ((Frame)w).getTitle()
                        : w instanceof Dialog ? ((Dialog)w).getTitle() : null))
                    found.set(w);
            return found.get() != null;
        });
        return found.get();
    }

    /** Types the text into the password dialog with this title and presses Enter. */
    public static void enter(String title, String text) throws Exception {
        Window dialog = window(title);
        JPasswordField field = find(dialog, JPasswordField.class);
        SwingUtilities.invokeLater(() -> {
            field.setText(text);
            field.postActionEvent();
        });
        waitFor(() -> !dialog.isShowing());
    }

    /** Reads the message shown under this title, answers it with OK and returns the text. */
    public static String message(String title) throws Exception {
        Window dialog = window(title);
        String text = onEdt(() -> String.valueOf(find(dialog, JOptionPane.class).getMessage()));
        press(dialog, "OK");
        waitFor(() -> !dialog.isShowing());
        return text;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pause(50);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** True while a lab session's animation thread runs. */
    public static boolean animating() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals("telritro.lab.Aquarium")
                        && frame.getMethodName().equals("run"))
                    return true;
        return false;
    }

    /** The component as it is painted now. */
    public static BufferedImage snapshot(JComponent component) throws Exception {
        return onEdt(() -> {
            BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
                BufferedImage.TYPE_INT_RGB);
            component.paint(image.getGraphics());
            return image;
        });
    }

    /** Stops a running session and closes every window, the dialogs they leave included. */
    public static void closeAll() throws Exception {
        for (int i = 0; i < 5; i++) {
            onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof TelritroProgram && w.isShowing()) {
                        JMenuItem stop = menuItem((TelritroProgram)w, "Stop Session");
                        if (stop.isEnabled())
                            stop.doClick();
                    }
                    w.dispose();
                }
                return null;
            });
            pause(100);
        }
        waitFor(() -> !animating());
        new File("telritro.pfl").delete();
    }
}
