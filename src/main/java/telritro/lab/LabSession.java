package telritro.lab;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LabSession extends JPanel {
  
  // some useful constants
  public static int minWidth = 
                 Math.max(NeuronConsole.minWidth, Aquarium.minWidth);
  /**
   * The console takes a fixed 90 pixels below the aquarium, giving a minimum of 480 by 290.
   */
  public static int minHeight = Aquarium.minHeight + NeuronConsole.minHeight;

  // main components of the session
  private Aquarium aquarium;
  private NeuronConsole console;

  // variables for use by GUI
  private JFrame parent;

  // Constructor to initialize and set up the Aquarium and console during the actual lab session
  public LabSession(JFrame parent, int[] neuronSequence, int width, int height,
		    int frogVelocity, int rejuvenationSpeed, int descendingSpeed, int refreshRate,
		    boolean soundOn) {
    super(true);
    this.setPreferredSize(new Dimension(width, height));
    this.parent = parent;
    // initialize the two main components of the session
    aquarium = new Aquarium(parent, neuronSequence, width, height - NeuronConsole.minHeight, frogVelocity, rejuvenationSpeed, descendingSpeed, refreshRate, soundOn);
    this.add(aquarium);
    console = new NeuronConsole(parent, width, NeuronConsole.minHeight, aquarium.getWalkingNW(), 
				aquarium.getFlyNW(), aquarium.getBarrierNW(), soundOn);
    this.add(console);
    // start the animation which is controlled by Aquarium
    Thread animation = new Thread(aquarium);
    if (animation != null) {
      animation.start();
    }
  }

  public void done() {
    // The animation thread stops after finishing its current frame.
    aquarium.done();
  }

  public void setOptions(int frogVelocity, int rejuvenationSpeed, int descendingSpeed, 
			int refreshRate, boolean soundOn) {
    aquarium.setOptions(frogVelocity, rejuvenationSpeed, descendingSpeed, refreshRate, soundOn);
    console.setOptions(soundOn);
  }

}
