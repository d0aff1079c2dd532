/*
 * Modal dialog that edits five game options: frog step size, fly appearance rate, fly descent
 * rate, animation refresh value and sound on or off. The constructor copies the caller's values
 * into fields and uses them as the starting positions of sliders and a checkbox on three tabs.
 * Callers open it with showOptionWindow, which blocks until the dialog is hidden. Done copies the
 * controls back into the fields, Cancel leaves them, and the getters then return the fields.
 */
package telritro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Tool to control the parameters of this program.  It enables the user
 * to change the frog's speed, the fly's appearance frequency, and other
 * options of the game.
 */
public class OptionWindow extends JDialog implements ActionListener
{
    private JTabbedPane tabbedPane;
    private JPanel frogOptions;
    private JPanel flyOptions;
    private JPanel miscOptions;
    private JSlider frogVelocitySlider;
    private JSlider rejuvenationSpeedSlider;
    private JSlider descendingSpeedSlider;
    private JSlider animationSpeedSlider;
    private JCheckBox soundOnToggle;
	
    // Controls for this game (in actual, rather than relative terms)
    private int frogVelocity;  // Speed of frog
    private int rejuvenationSpeed; // Fly appearance frequency
    private int descendingSpeed;   // Rate at which fly descends
    private int refreshRate;  
    private boolean soundOn; // True if the sound of game is to be played.

    public OptionWindow(Frame owner, String title, 
			int frogVelocity,
			int rejuvenationSpeed, 
			int descendingSpeed,
			int refreshRate, 
			boolean soundOn)
    {
        // true makes the dialog modal, which is why show() in showOptionWindow blocks the caller;
        // closing the window disposes it without updating the fields, just as Cancel does.
        super(owner, title, true);

        // Dispose of this dialog only when it closes
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Save controls
	this.frogVelocity = frogVelocity;
        this.rejuvenationSpeed = rejuvenationSpeed;
	this.descendingSpeed = descendingSpeed;
	this.refreshRate = refreshRate;
	this.soundOn = soundOn;

        JPanel contentPane = new JPanel(new BorderLayout());
        // pack at the end of the constructor sizes the dialog from this 300 by 275 preferred size.
        contentPane.setPreferredSize(new Dimension(300,275));

	tabbedPane = constructTabbedPane();
	contentPane.add(tabbedPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout());
	JButton button = new JButton("Done");
	button.setActionCommand("Done");
	button.addActionListener(this);
	buttonPanel.add(button);
	button = new JButton("Cancel");
	button.setActionCommand("Cancel");
	button.addActionListener(this);
	buttonPanel.add(button);

        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(contentPane);
	pack();
    }

    private JTabbedPane constructTabbedPane()
    {
	frogOptions = new JPanel(new BorderLayout());
        frogOptions.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Frog Speed"));
	// Range 5..25 with labels only at the two ends; the starting value comes from the field set in
	// the constructor.
	frogVelocitySlider = new JSlider(5,25,frogVelocity); 
	Hashtable labelTable = new Hashtable();
	labelTable.put(new Integer(5), new JLabel("Crawl"));
	labelTable.put(new Integer(25), new JLabel("Run"));
	frogVelocitySlider.setLabelTable(labelTable);
	frogVelocitySlider.setPaintLabels(true);
        frogOptions.add(frogVelocitySlider, BorderLayout.CENTER);

	JTextArea text = new JTextArea("Change how much ground the frog covers with each step.");
	text.setLineWrap(true);
	text.setWrapStyleWord(true);
	text.setOpaque(false);
	frogOptions.add(text, BorderLayout.SOUTH);

        JScrollPane frogPane = new JScrollPane(frogOptions);
	
        flyOptions = new JPanel(new BorderLayout());

        JPanel temp = new JPanel(new BorderLayout());
        temp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Rejuvenation Speed"));
        // Range 2..98, but the labels sit at 10 and 90, so neither end carries a label.
        rejuvenationSpeedSlider = new JSlider(2,98,rejuvenationSpeed); 
	labelTable = new Hashtable();
	labelTable.put(new Integer(10), new JLabel("Nuisance"));
	labelTable.put(new Integer(90), new JLabel("Pest"));
	rejuvenationSpeedSlider.setLabelTable(labelTable);
	rejuvenationSpeedSlider.setPaintLabels(true);
        temp.add(rejuvenationSpeedSlider, BorderLayout.CENTER);
	
	text = new JTextArea("Change how often a fly appears.");
	text.setLineWrap(true);
	text.setWrapStyleWord(true);
	text.setOpaque(false);
	temp.add(text, BorderLayout.SOUTH);

        flyOptions.add(temp, BorderLayout.CENTER);

        temp = new JPanel(new BorderLayout());
        temp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Descending Speed"));
        // Range 5..20; by its labels, 5 is the Smart end and 20 the Dumb end.
        descendingSpeedSlider = new JSlider(5,20,descendingSpeed); 
	labelTable = new Hashtable();
	labelTable.put(new Integer(5), new JLabel("Smart"));
	labelTable.put(new Integer(20), new JLabel("Dumb"));
	descendingSpeedSlider.setLabelTable(labelTable);
	descendingSpeedSlider.setPaintLabels(true);
        temp.add(descendingSpeedSlider, BorderLayout.CENTER);
	
	text = new JTextArea("Change how fast a fly descends toward the frog.");
	text.setLineWrap(true);
	text.setWrapStyleWord(true);
	text.setOpaque(false);
	temp.add(text, BorderLayout.SOUTH);

        flyOptions.add(temp, BorderLayout.SOUTH);

	JScrollPane flyPane = new JScrollPane(flyOptions);
	
	miscOptions = new JPanel(new BorderLayout());
        
        temp = new JPanel(new BorderLayout());
        temp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Animation Speed"));
        // The labels make a smaller refreshRate faster: 100 is Fast and 400 is Slow. setInverted
        // puts the maximum at the left, so on this horizontal slider Slow is on the left and
        // dragging right moves toward Fast.
        animationSpeedSlider = new JSlider(100,400,refreshRate); 
	animationSpeedSlider.setInverted(true);
	labelTable = new Hashtable();
	labelTable.put(new Integer(100), new JLabel("Fast"));
	labelTable.put(new Integer(400), new JLabel("Slow"));
	animationSpeedSlider.setLabelTable(labelTable);
	animationSpeedSlider.setPaintLabels(true);
        temp.add(animationSpeedSlider, BorderLayout.CENTER);
	
	text = new JTextArea("Change the animation speed.");
	text.setLineWrap(true);
	text.setWrapStyleWord(true);
	text.setOpaque(false);
	temp.add(text, BorderLayout.SOUTH);
	
        miscOptions.add(temp, BorderLayout.CENTER);

        temp = new JPanel(new BorderLayout());
        temp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Toggle Sound"));
        soundOnToggle = new JCheckBox("Sound On", soundOn);
        temp.add(soundOnToggle, BorderLayout.CENTER);
	
	text = new JTextArea("Turn ON/OFF lab tool and frog sounds.  Note that the sound of a recorded neuron firing will still be heard.");
	text.setLineWrap(true);
	text.setWrapStyleWord(true);
	text.setOpaque(false);
	temp.add(text, BorderLayout.SOUTH);
	
        miscOptions.add(temp, BorderLayout.SOUTH);

	JScrollPane miscPane = new JScrollPane(miscOptions);

	// Tab order fixes the indexes callers pass to showOptionWindow: 0 Frog, 1 Fly, 2 Misc.
	JTabbedPane tpane = new JTabbedPane();
	tpane.addTab("Frog", frogPane);
	tpane.addTab("Fly", flyPane);
	tpane.addTab("Misc", miscPane);

	return tpane;
    }


    /**
     * index must be 0, 1 or 2, the tabs added in constructTabbedPane.
     */
    public void showOptionWindow(int index)
    {
	// Select the requested tab
        tabbedPane.setSelectedIndex(index);
	show();
    }

    public void actionPerformed(ActionEvent evt)
    {
	String command = evt.getActionCommand();

        // The dialog is hidden and disposed first and the controls are read afterwards; the fields
        // keep references to the sliders and checkbox, so their values are still available.
        if (command.equals("Done")) {
	    setVisible(false);
	    dispose();
	    frogVelocity      = frogVelocitySlider.getValue();
	    rejuvenationSpeed = rejuvenationSpeedSlider.getValue();
	    descendingSpeed   = descendingSpeedSlider.getValue();
	    refreshRate       = animationSpeedSlider.getValue();
	    soundOn           = soundOnToggle.isSelected();
	}
        else if (command.equals("Cancel")) {
	    setVisible(false);
	    dispose();
	}
    }

    /**
     * The getters are meant to be read after showOptionWindow returns, once Done or Cancel has
     * settled the fields.
     */
    public int getFrogVelocity()
    {
        return frogVelocity;   
    }

    public int getRejuvenationSpeed()
    {
        return rejuvenationSpeed;
    }

    public int getDescendingSpeed()
    {
        return descendingSpeed;
    }

    public int getRefreshRate()
    {
        return refreshRate;
    }

    public boolean getSoundOn()
    {
        return soundOn;
    }
}
