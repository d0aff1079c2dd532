/*
 * Shows a help frame with two tabs of HTML, Instructions first and About second, each loaded from
 * a file into a read-only editor pane. A caller builds it and calls showHelpWindow with a tab
 * index to show it. Clicked links then load their target into the editor of whichever tab is
 * selected.
 */
package telritro;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpWindow extends JFrame implements HyperlinkListener
{
    /**
     * Relative names, so new File resolves them against the process's current working directory;
     * if a file cannot be loaded, an error is printed and that tab stays empty.
     */
    private static String ABOUT_HTML_FILE = "about.html";
    private static String INSTRUCTIONS_HTML_FILE = "instructions.html";

    private JTabbedPane tabbedPane;
    private JEditorPane aboutEditor;
    private JEditorPane instructionsEditor;

    public HelpWindow(String title)
    {
	super(title);

        // Dispose of this window only when it closes
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	setSize(500,500);

        JPanel contentPane = new JPanel(new BorderLayout());
	tabbedPane = constructTabbedPane();
	contentPane.add(tabbedPane, BorderLayout.CENTER);
	
        setContentPane(contentPane);
    }

    /**
     * The order of addTab fixes the tab indexes used elsewhere: 0 is Instructions and 1 is About,
     * matching showHelpWindow callers and the index test in hyperlinkUpdate.
     */
    private JTabbedPane constructTabbedPane()
    {
        aboutEditor = new JEditorPane();
	aboutEditor.setEditable(false);
	aboutEditor.addHyperlinkListener(this);
	try {
	    File aboutFile = new File(ABOUT_HTML_FILE);
	    aboutEditor.setPage(aboutFile.toURL());
	}
	catch (Exception e) {
	    System.err.println("Unable to load or read URL for about screen");
	}
	JScrollPane aboutPane = new JScrollPane(aboutEditor);

        instructionsEditor = new JEditorPane();
	instructionsEditor.setEditable(false);
	instructionsEditor.addHyperlinkListener(this);
	try {
	    File instructionsFile = new File(INSTRUCTIONS_HTML_FILE);
	    instructionsEditor.setPage(instructionsFile.toURL());
	}
	catch (Exception e) {
	    System.err.println("Unable to load or read URL for instructions screen");
	}
	JScrollPane instructionsPane = new JScrollPane(instructionsEditor);

	JTabbedPane tpane = new JTabbedPane();
	tpane.addTab("Instructions", instructionsPane);
	tpane.addTab("About", aboutPane);
	
        return tpane;
    }

    /**
     * index must be 0 or 1, the only tabs constructTabbedPane adds.
     */
    public void showHelpWindow(int index)
    {
        tabbedPane.setSelectedIndex(index);
	show();
    }

    public void hyperlinkUpdate(HyperlinkEvent evt)
    {
        // Follow links only when clicked, not when hovered over
        if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;

        // The selected tab decides which editor follows the link, so a link clicked while About
        // (index 1) is showing loads into aboutEditor.
        int index = tabbedPane.getSelectedIndex();
	System.out.println(evt.getURL());

        try {
            if (index == 0)
	        instructionsEditor.setPage(evt.getURL());
            else if (index == 1)
	        aboutEditor.setPage(evt.getURL());
        }
        catch (Exception e) {
            System.err.println("Attempted to read bad URL");
	}
    }
}
