package telritro.lab;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *  Class NeuronConsole - panel which allows the user to interact with the individual neurons
 *                        in the networks being used for training. This control panel allows
 *                        the user to stimulate, lesion, or record a neuron through use of
 *                        3 action buttons and an interface which shows the current state of each
 *                        neuron in the networks.
 *                        
 *  Methods:
 *          NeuronConsole - (constructor) creates a new panel with the specified width/height.
 *
 *          setOptions - allows the user to set whether or not sound is played for the
 *                       NeuronConsole.
 *                       
 *  Fields:
 *          minWidth - minimum width of panel.
 *          minHeight - minimum height of panel.
 *          bgColor - background color of panel.
 *          parent - JFrame which contains this NeuronConsole.
 *          canvasWidth - width in pixels of the canvas for the Network Panel.
 *          canvasHeight - height in pixels of the canvas for the Network Panel.
 *          stimulateWav - sound to play when a neuron is stimulated.
 *          recordWav - sound to play when a neuron is recorded.
 *          lesionWav - sound to play when a neuron is lesioned.
 *          soundOn - true when sound should be played.
 *          network - array of all 8 neurons in panel.
 *          selectedNeuron - current selected neuron.
 */
public class NeuronConsole extends JPanel {

  /** Constants for panel dimensions */
  public static final int minWidth = 480;
  public static final int minHeight = 90;

  /** Color private variables */
  private final Color bgColor = Color.blue;

  /** Constants for Sound Effect file names */
  private static final String STIMULATE_WAV_FILE = "stimulate.wav";
  /**
   * These file names, like the stimulate one above, are relative paths. They resolve against the
   * process working directory, not the class path.
   */
  private static final String LESION_WAV_FILE = "lesion.wav";
  private static final String RECORD_WAV_FILE = "record.wav";

  /**
   *  Method NeuronConsole - creates a new NeuronConsole with the specified width and
   *                         height. Uses the specified canvas for the networks of
   *                         neurons.
   *
   *  Preconditions (input):
   *            parent is a JFrame.
   *            canvasWidth > 0.
   *            canvasHeight > 0.
   *            walkingNW is an array of neurons.
   *            flyNW is an array of neurons.
   *            barrierNW is an array of neurons.
   *            soundOn is true if sound is to be played on Stimulate, Lesion and Record.
   */
  public NeuronConsole(JFrame parent, int canvasWidth, int canvasHeight,
                       Neuron[] walkingNW,
                       Neuron[] flyNW,
                       Neuron[] barrierNW, boolean soundOn) {
      //initialize to new BorderLayout
      super(new BorderLayout());
      
      //set raised bevel border for panel
      setBorder(BorderFactory.createRaisedBevelBorder());
      
      //set panel properties
      setPreferredSize(new Dimension(canvasWidth, canvasHeight));
      setBackground(bgColor);
      // The console is opaque so its blue background fills the area behind both sub-panels, which
      // are transparent.
      setOpaque(true);

      //set private variables
      this.parent = parent;
      this.canvasWidth = canvasWidth;
      this.canvasHeight = canvasHeight;
      this.soundOn = soundOn;
      
      //load sound clips
      try {
          // File.toURL does not check that the file exists. Only a URL that cannot be formed ends
          // the program here.
          File waveFile = new File(STIMULATE_WAV_FILE);
          stimulateWav = Applet.newAudioClip(waveFile.toURL());

          waveFile = new File(LESION_WAV_FILE);
          lesionWav = Applet.newAudioClip(waveFile.toURL());

          waveFile = new File(RECORD_WAV_FILE);
          recordWav = Applet.newAudioClip(waveFile.toURL());
      }
      catch (MalformedURLException e) {
          System.err.println ( "Unable to load sound files"+e.toString() );
          // Ending here keeps the clip fields from staying null. The tool buttons play the clips
          // without a null check when sound is on.
          System.exit(1);
      }

      //create array of all networks
      network = new Neuron[8];
      // selectedNeuron is a position in network, from 0 to 7. Starting at 0 selects neuron 1 in
      // the top row.
      selectedNeuron = 0;
      // The three arrays supply 3 + 3 + 2 = 8 neurons, so walkingNW and flyNW need at least 3
      // entries and barrierNW at least 2. Each neuron's 1-based index chooses its slot, so the
      // indices must cover 1 to 8 once each. A repeated index overwrites one slot and leaves
      // another null.
      for(int i = 0; i < 3; i++) {
          
          walkingNW[i].setCanvas(this);
          network[walkingNW[i].index - 1] = walkingNW[i];
          
          flyNW[i].setCanvas(this);
          network[flyNW[i].index - 1] = flyNW[i];
          
          // barrierNW contributes only two neurons, so its third pass is skipped.
          if (i != 2) {
              barrierNW[i].setCanvas(this);
              network[barrierNW[i].index - 1] = barrierNW[i];
          }
      }//end for

      //add sub panels to NeuronConsole
      add(new ToolPanel(this, this, 30, canvasHeight), "West");
      // Both sub-panels are built only after network is filled. NeuronPanel's constructor
      // positions all eight neurons through owner.network and throws NullPointerException on a
      // null slot. The tool column takes 30 pixels, which leaves canvasWidth - 30 for the neurons.
      add(new NeuronPanel(this, this, canvasWidth - 30, canvasHeight), "East");
      
  }//end method NeuronConsole
      
  /** Method setOptions - allows the user to set sound options for the NeuronConsole.
    *
    *  Preconditions (input):
    *            soundOn - true if sound relating to neuron operations should be played.
    *                      It is false otherwise.
    */
  public void setOptions(boolean soundOn) {
        // soundOn is read each time a tool is applied, so the change takes effect on the next
        // Stimulate, Lesion or Record press.
        this.soundOn = soundOn;
  }//end method setOptions


  /** Method private class ToolPanel - Internal class which keeps track of the use of the
    *                                 3 main tools used by the participant to interact
    *                                 with the networks of neurons.
    *  
    *  Methods:
    *          ToolPanel - (constructor) creates a new panel with the specified width/height,
    *                      and containing the specified parent and owner.
    *          actionPerformed - method from ActionListener interface.
    *  
    *  Fields:
    *          owner - NeuronConsole which contains this ToolPanel (used to set neuron
    *                  states from ToolPanel).
    *          BATTERY_TOOL - constant array index for Stimulation Tool.
    *          KNIFE_TOOL - constant array index for Lesion Tool.
    *          MIC_TOOL - constant array index for Record Tool.
    *          parent - container for this component.
    *          width - width of ToolPanel.
    *          height - height of ToolPanel.
    *          toolUse - stores the index of the neuron currently affected by each of the 3 tools
    *                       (BATTERY_TOOL, KNIFE_TOOL and MIC_TOOL), or -1 if the tool is unused.
    *          batteryButton - button representing the Stimulation tool.
    *          knifeButton - button representing the Lesion tool.
    *          micButton - button representing the Record tool.
    *          battery - Icon for stimulation.
    *          knife - Icon for Lesion.
    *          mic - Icon for Record.
    *          noBattery - Icon indicating a stimulation tool is currently in use.
    *          noKnife - Icon indicating a Lesion tool is currently in use.
    *          noMic - Icon indicating a Record tool is currently in use.
    */
  private static class ToolPanel extends JPanel implements ActionListener {

     /** constants representing each tool */
     private final int BATTERY_TOOL = 0;
     /**
      * These constants index toolUse, in the same top-to-bottom order as the buttons.
      */
     private final int KNIFE_TOOL = 1;
     private final int MIC_TOOL = 2;
     private final NeuronConsole owner;

     /**
      *  Method ToolPanel - creates a new panel with the specified width and height. Uses the
      *                     specified parent and owner.
      *
      *  Preconditions (input):
      *            parent is a panel.
      *            width > 0.
      *            height > 0.
      *            owner is a NeuronConsole.
      */
     ToolPanel(NeuronConsole owner, JPanel parent, int width, int height) {
         //initialize to new panel with grid layout
         super(new GridLayout(3,1));
         this.owner = owner;

         //set panel properties
         setPreferredSize(new Dimension(width, height));
         setOpaque(false);

         //set private variables
         this.parent = parent;
         this.width = width;
         this.height = height;

         //initialize tool use array (-1 marks an unused tool)
         toolUse = new int[3];
         // -1 can never be a neuron slot, because slots run from 0 to 7.
         for(int i = 0; i < 3; i++)
             toolUse[i] = -1;

         // Create icons for all buttons
         battery = new ImageIcon("battery.gif");
         // Icon paths are relative to the working directory. ImageIcon does not throw when a file
         // is missing.
         knife = new ImageIcon("knife.gif");
         mic = new ImageIcon("microphone.gif");
         noBattery = new ImageIcon("nobattery.gif");
         noKnife = new ImageIcon("noknife.gif");
         noMic = new ImageIcon("nomicrophone.gif");

         // Create Battery button
         batteryButton = new JButton(battery);
         batteryButton.setToolTipText("Stimulate");
         // The action command also holds the tool's on/off state. actionPerformed switches it
         // between "Stimulate" and "Clear Stimulation", so these strings must match the branches
         // there. The same holds for the other two buttons.
         batteryButton.setActionCommand("Stimulate");
         // Zero margins let the icon fill the button.
         batteryButton.setMargin(new Insets(0, 0, 0, 0));
         batteryButton.addActionListener(this);

         // Create Knife Button
         knifeButton = new JButton(knife);
         knifeButton.setToolTipText("Lesion");
         knifeButton.setActionCommand("Lesion");
         knifeButton.setMargin(new Insets(0, 0, 0, 0));
         knifeButton.addActionListener(this);

         // Create Microphone Button
         micButton = new JButton(mic);
         micButton.setToolTipText("Record");
         micButton.setActionCommand("Record");
         micButton.setMargin(new Insets(0, 0, 0, 0));
         micButton.addActionListener(this);

         // Adds all the buttons to panel
         add(batteryButton);
         add(knifeButton);
         add(micButton);
         
     }//end constructor ToolPanel


     /**
      *  Method actionPerformed - method from ActionListener interface. Needed for
      *                           handling events from buttons.
      *
      *  Preconditions (input):
      *            event is an ActionEvent.
      */
     public void actionPerformed(ActionEvent event) {
         // Retrieve command
         String command = event.getActionCommand();

         //find the number of tools selected.
         int toolUseCount = 0;
         // At most two tools may be in use at once, so a third apply press is ignored. For
         // example, with battery and knife both on, Record does nothing until one of them is
         // cleared. Clear presses are not limited by this count, because a tool in use already
         // carries its Clear command. A tool applies only to a neuron whose imposedState is 0, so
         // two tools never hold the same neuron. When the press is refused, the button, sound and
         // state are all left unchanged. The imposed states are 1 for stimulate, 2 for record and
         // 3 for lesion. Clearing resets the neuron stored in toolUse, not the current selection,
         // so it still reaches the right neuron after the user selects another one.
         for(int i = 0; i < 3; i++) {
             if(toolUse[i] != -1)
                 toolUseCount++;
         }
         
         // If stimulate is pressed
         if (command.equals("Stimulate") && toolUseCount < 2) {
             //can't stimulate an already imposed state
             if(owner.network[owner.selectedNeuron].imposedState == Neuron.NONE) {
                 
                 // Put new icon on button
                 batteryButton.setIcon(noBattery);
                 
                 // Change tooltip
                 batteryButton.setToolTipText("Clear Stimulation");
                 
                 // Set action command
                 batteryButton.setActionCommand("Clear Stimulation");
                 
                 // Play Sound
                 if(owner.soundOn)
                     owner.stimulateWav.play();
                 
                 //Stimulate the current neuron (state 1)
                 owner.network[owner.selectedNeuron].setImposedState(Neuron.CONST_STIMULATED);
                 
                 //set tool use
                 toolUse[BATTERY_TOOL] = owner.selectedNeuron;
                 
                 // Update the screen
                 parent.repaint();
             }
         } // End Stimulate

         else if (command.equals("Clear Stimulation")) {
             // Put new icon on button
             batteryButton.setIcon(battery);
             
             // Change tooltip
             batteryButton.setToolTipText("Stimulate");

             // Set action command
             batteryButton.setActionCommand("Stimulate");
             
             //set neuron to no state
             owner.network[toolUse[BATTERY_TOOL]].setImposedState(Neuron.NONE);
             
             //set tool use
             toolUse[BATTERY_TOOL] = -1;

             // Update screen
             parent.repaint();
         } // End Clear Stimulate

         //check for selecting the Knife Tool
         else if (command.equals("Lesion") && toolUseCount < 2) {
             //can't lesion an already imposed state
             if(owner.network[owner.selectedNeuron].imposedState == Neuron.NONE) {
                      
                 // Put new icon on button
                 knifeButton.setIcon(noKnife);
                     
                 // Change tooltip
                 knifeButton.setToolTipText("Clear Lesion");
                     
                 // Set action command
                 knifeButton.setActionCommand("Clear Lesion");
                     
                 // Play Sound
                 if(owner.soundOn)
                     owner.lesionWav.play();
                     
                 //Lesion the current neuron (state 3)
                 owner.network[owner.selectedNeuron].setImposedState(Neuron.LESIONED);
                     
                 //set tool use
                 toolUse[KNIFE_TOOL] = owner.selectedNeuron;
                     
                 // Update the screen
                 parent.repaint();
             }
         } // End Lesion
             
         else if (command.equals("Clear Lesion")) {

             // Put new icon on button
             knifeButton.setIcon(knife);
             
             // Change tooltip
             knifeButton.setToolTipText("Lesion");

             // Set action command
             knifeButton.setActionCommand("Lesion");
             
             //set neuron to no state
             owner.network[toolUse[KNIFE_TOOL]].setImposedState(Neuron.NONE);
             
             //set tool use
             toolUse[KNIFE_TOOL] = -1;

             // Update screen
             parent.repaint();
         } // End Clear Lesion
             
         
         //record case
         else if (command.equals("Record") && toolUseCount < 2) {
             //can't record an already imposed state
             if(owner.network[owner.selectedNeuron].imposedState == Neuron.NONE) {
                 
                 // Put new icon on button
                 micButton.setIcon(noMic);
                 
                 // Change tooltip
                 micButton.setToolTipText("Clear Recording");
                 
                 // Set action command
                 micButton.setActionCommand("Clear Recording");
                 
                 // Play Sound
                 if(owner.soundOn)
                     owner.recordWav.play();
                 
                 //Record the current neuron (state 2)
                 owner.network[owner.selectedNeuron].setImposedState(Neuron.RECORDING);
                 
                 //set tool use
                 toolUse[MIC_TOOL] = owner.selectedNeuron;
                 
                 // Update the screen
                 parent.repaint();
             }
         } // End Record
         
         else if (command.equals("Clear Recording")) {

             // Put new icon on button
             micButton.setIcon(mic);

             // Change tooltip
             micButton.setToolTipText("Record");

             // Set action command
             micButton.setActionCommand("Record");
             
             //set neuron to no state
             owner.network[toolUse[MIC_TOOL]].setImposedState(Neuron.NONE);
             
             //set tool use
             toolUse[MIC_TOOL] = -1;

             // Update screen
             parent.repaint();
         } // End Clear Record

     }//end method actionPerformed
     
     /** Fields for the Panel - Containers */
     private JPanel parent;

     /** Fields for the Panel - Constants */
     private int width;
     private int height;
     /**
      * Entries are positions in owner.network, one less than the neuron's own 1-based index.
      */
     private int[] toolUse;

     /** Fields for the Panel - Objects */
     private JButton batteryButton;
     private JButton knifeButton;
     private JButton micButton;
     private ImageIcon battery;
     private ImageIcon knife;
     private ImageIcon mic;
     private ImageIcon noBattery;
     private ImageIcon noKnife;
     private ImageIcon noMic;
     
 }//end private class ToolPanel


 /** Method private class NeuronPanel - Internal class which displays the neurons of the
   *                                   networks and lets the participant select a neuron
   *                                   with the mouse. Creates a NeuronPanel
   *                                   with the specified width and height and uses the
   *                                   specified parent and owner.
   *
   *  Methods:
   *          NeuronPanel - (constructor) creates a new panel with the specified width/height,
   *                      and containing the specified parent and owner.
   *          initNetworks - initialize and space the neurons for the networks.
   *          mouseClicked - method from MouseListener interface.
   *          mousePressed - method from MouseListener interface.
   *          mouseReleased - method from MouseListener interface.
   *          mouseEntered - method from MouseListener interface.
   *          mouseExited - method from MouseListener interface.
   *          paintComponent - paints the neurons and markers to this panel.
   *
   *  Fields:
   *          owner - NeuronConsole which contains this NeuronPanel (used to select
   *                  neurons from NeuronPanel).
   *          parent - container for this component.
   *          canvasWidth - width of NeuronPanel.
   *          canvasHeight - height of NeuronPanel.
   *          spacing - horizontal spacing between neurons for layout purposes.
   *          cutoff - horizontal pixel width of each selection column
   *                   (mouse click upper/lower network).
   */
  private static class NeuronPanel extends JPanel implements MouseListener {

      private final NeuronConsole owner;

      /**
       *  Method NeuronPanel - creates a new NeuronPanel with the specified width and height. Uses
       *                       the specified parent and owner.
       *
       *  Preconditions (input):
       *            parent is a panel.
       *            width > 0.
       *            height > 0.
       *            owner is a NeuronConsole.
       */
      NeuronPanel(NeuronConsole owner, JPanel parent, int width, int height) {
          //initialize to new double-buffered JPanel
          super(true);
          this.owner = owner;

          //set panel properties
          setOpaque(false);
          setPreferredSize(new Dimension(width, height));
          addMouseListener(this);

          //set private variables
          this.parent = parent;
          canvasWidth = width;
          // This width is the panel's own width, already 30 less than the console's. initNetworks
          // runs from this constructor, so owner.network must be fully populated before the panel
          // is created.
          canvasHeight = height;

          //initialize the networks of neurons
          initNetworks();
          
      }//end constructor NeuronPanel


      /**
       *  Method initNetworks - initialize the networks of neurons used in the NeuronConsole.
       *
       *  Preconditions (input):
       *            None.
       */
      private void initNetworks() {
          //compute the spacing between neurons for even layout
          spacing = (canvasWidth - 300) / 5;
          // cutoff divides the width into four equal click columns that are not aligned to the
          // neuron positions. With a width of 450, cutoff is 112, so a click with x above 336
          // selects column 3.
          cutoff = canvasWidth / 4;

          //space out the top and bottom rows of neurons
          for(int i = 0; i < 4; i++) {

              // spacing is what remains after four 75-pixel neurons (300 pixels), split into five
              // equal gaps; integer division drops the remainder. A width of at least 300 keeps
              // spacing from going negative. Neuron i starts one gap in and steps by a gap plus
              // 75. With a width of 450, spacing is (450 - 300) / 5 = 30, so x is 30, 135, 240 and
              // 345, and the last neuron ends at 420.
              owner.network[i].locx = (i * (spacing + Neuron.imgWidth)) + spacing;
              // Slots 0-3 form the top row at y 10 and slots 4-7 the bottom row at y 50.
              // mouseClicked and paintComponent both rely on this split.
              owner.network[i].locy = 10;

              owner.network[i+4].locx = (i * (spacing + Neuron.imgWidth)) + spacing;
              owner.network[i+4].locy = 50;

          }//end for
          
      }//end private method initNetworks


      // Handle mouse clicks - MouseListener interface method
      public void mouseClicked(MouseEvent e) {
          
          //select the column from the x position
          int x = e.getX();
          
          // The comparisons are strict, so a click exactly on a boundary picks the left column. A
          // y above 45 then adds 4, which moves the choice into the bottom row. Only the selection
          // changes here; tools already in use stay on their own neurons.
          if(x > (cutoff * 3))
              owner.selectedNeuron = 3;
          else if(x >(cutoff * 2))
              owner.selectedNeuron = 2;
          else if(x >(cutoff * 1))
              owner.selectedNeuron = 1;
          else
              owner.selectedNeuron = 0;
              
          /** the y pixel valued at which the mouse click is used to determine
              which network is being updated */
          if(e.getY() > 45)
              owner.selectedNeuron = owner.selectedNeuron + 4;
          
          // Update the screen
          parent.repaint();
      }//end mouseClicked

      /**
       * These events are not used; they are present only to satisfy MouseListener.
       */
      public void mousePressed(MouseEvent e) {}

      public void mouseReleased(MouseEvent e) {}

      public void mouseEntered(MouseEvent e) {}

      public void mouseExited(MouseEvent e) {}

      
      /**
       * Neurons are drawn first so the number labels appear on top of them.
       */
      public void paintComponent(Graphics g) {

          //draw each neuron
          for(int i = 0; i < 8; i++) {

              owner.network[i].paintSprite(g);

          }//end for

          //draw Markers for each network
          int increment = spacing - 20;
          
          // Labels read 1 to 8, one more than the slot, and each starts 20 pixels left of its
          // neuron's x. Only the label equal to selectedNeuron + 1 gets parentheses, so at most
          // one label across both rows is bracketed.
          for(int i = 1; i <= 4; i++) {

              //draw parenthesis around the currently-selected neuron for each network.
              if(i == (owner.selectedNeuron + 1))
                  g.drawString("(" + i + ")", increment, 25);

              else
                  g.drawString(" " + i + " ", increment, 25);

              if((i + 4) == (owner.selectedNeuron + 1))
                  g.drawString("(" + (i + 4) + ")", increment, 65);

              else
                  g.drawString(" " + (i + 4) + " ", increment, 65);

              // This uses the same step of spacing + 75 as the neuron layout, so each label stays
              // beside its neuron.
              increment = increment + spacing + Neuron.imgWidth;
          }//end for
          
      }//end paintComponent()


      /** Fields for the Panel - Containers */
      private JPanel parent;

      /** Fields for the Panel - Constants */
      private int canvasWidth;
      private int canvasHeight;
      private int spacing;
      private int cutoff;
      
  }//end private class NeuronPanel
  
  /** Fields for the Panel - Containers */
  private int canvasWidth;
  private int canvasHeight;
  /**
   * Slot k holds the neuron whose index is k + 1.
   */
  private Neuron[] network;
  /**
   * Values 0-3 select the top row and 4-7 the bottom row.
   */
  private int selectedNeuron;
  private JFrame parent;

  /** Fields for the Panel - Objects */
  private AudioClip stimulateWav;
  private AudioClip recordWav;
  private AudioClip lesionWav;

  /** Fields for the Panel - Boolean Values */
  private boolean soundOn;
  
}//end class NeuronConsole
