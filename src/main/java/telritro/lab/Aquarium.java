package telritro.lab;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

// This class maintains all objects which are directly represented on screen
//   (i.e., does not handle the console display) and runs the animation

public class Aquarium extends JPanel implements Runnable {      

  // some useful constants
  public static final int minWidth = 400;
  public static final int minHeight = 200;

  // variable for animation
  private static int refreshRate;
  private Frog frog;
  private Fly fly;
  private Neuron[] walkingNW;
  private Neuron[] flyNW;
  private Neuron[] barrierNW;

  // variables for general use
  private JFrame parent;
  private volatile boolean done;
  private int canvasWidth;
  private int canvasHeight;

  // Constructor receives and stores data for use throughout session
  //   In addition, it initiates the image loading
  public Aquarium(JFrame parent, int[] neuronSequence, int canvasWidth, int canvasHeight,
		  int frogVelocity, int rejuvenationSpeed, int descendingSpeed, int refreshRate,
		  boolean soundOn) {
    super(new BorderLayout(), true);
    this.setBorder(BorderFactory.createRaisedBevelBorder());
    this.setPreferredSize(new Dimension(canvasWidth, canvasHeight));
    this.parent = parent;
    this.done = false;
    this.canvasWidth = canvasWidth;
    this.canvasHeight = canvasHeight;
    // refreshRate is static, so every Aquarium shares one frame period, and setOptions changes it
    // for the running thread at once.
    Aquarium.refreshRate = refreshRate;
    MediaTracker t = new MediaTracker(this);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    // Image files are named without a path, so they are looked up relative to the working
    // directory. A load error or an incomplete load ends the program. An interrupt only prints and
    // then goes on.
    Image frogFrames = toolkit.getImage("frog.gif");
    t.addImage(frogFrames, 1);
    Image flyFrames = toolkit.getImage("fly.gif");
    t.addImage(flyFrames, 1);
    Image neuronFrames = toolkit.getImage("neuron.gif");
    t.addImage(neuronFrames, 1);
    try {      // wait for the images to load
      t.waitForAll();
      if (t.isErrorAny()) {
	System.err.println("Error encountered while loading images from file."); // don't use the popup windows
	System.exit(1);
      }
      else {
 	if (!t.checkAll(true)) {
	  System.err.println("Unable to load images from file."); // don't use the popup windows
	  System.exit(1);
	}
      }
    } catch (InterruptedException e) {
      System.err.println(e.toString());
    }

    // create the Neurons for the animation
    walkingNW = new Neuron[3];
    flyNW = new Neuron[3];
    barrierNW = new Neuron[2];  // barrier network has only two neurons
    for (int i=0; i<3; i++) {
      walkingNW[i] = new Neuron(0, 0, this, neuronSequence[i]);
      // Each neuron strip holds 4 frames of 75x30, one per imposed state. Neuron shares the first
      // cropped set among all instances.
      walkingNW[i].loadImages(neuronFrames, 4, Neuron.imgWidth, Neuron.imgHeight);
      flyNW[i] = new Neuron(0, 0, this, neuronSequence[i+3]);
      flyNW[i].loadImages(neuronFrames, 4, Neuron.imgWidth, Neuron.imgHeight);
      if (i != 2) {
        barrierNW[i] = new Neuron(0, 0, this, neuronSequence[i+6]);
        barrierNW[i].loadImages(neuronFrames, 4, Neuron.imgWidth, Neuron.imgHeight);
      }
    }
    // create the Frog and Fly for the animation
    frog = new Frog(25, canvasHeight-10-Frog.imgHeight, 0, canvasWidth, this, frogVelocity, soundOn);
    frog.loadImages(frogFrames, 16, Frog.imgWidth, Frog.imgHeight);
    // initNetworks must run before the first update, because update indexes these arrays.
    frog.initNetworks(walkingNW, flyNW, barrierNW);
    fly = new Fly(1, 1, canvasWidth, canvasHeight, this, rejuvenationSpeed, descendingSpeed);
    fly.loadImages(flyFrames, 1, Fly.imgWidth, Fly.imgHeight);
    // The fly stops 5 pixels below the frog's top (115 on a 200-high canvas), inside the band
    // where the frog can see it.
    fly.setLowerBoundary(canvasHeight-5-Frog.imgHeight);
    repaint();
  }

  public void setOptions(int frogVelocity, int rejuvenationSpeed, int descendingSpeed,
			 int refreshRate, boolean soundOn) {
    Aquarium.refreshRate = refreshRate;
    frog.setOptions(frogVelocity, soundOn);
    fly.setOptions(rejuvenationSpeed, descendingSpeed);
  }

  // run method is the core of the animation thread  
  public void run() {
    long refreshTimer = 0;
    while (!done) {
      // The deadline is taken before the work, so each frame lasts refreshRate ms in total. If an
      // update takes longer, the next one starts at once.
      refreshTimer = System.currentTimeMillis() + refreshRate;
      this.repaint();
      frog.update(fly);
      frog.playSounds();
      fly.update();
      while (System.currentTimeMillis() < refreshTimer) {
        // busy wait
	Thread.yield();
      }
    }
  }

  // done method used to stop animation
  public void done() {
    done = true;
  }

  // function inherited from JPanel that repaints components
  public void paintComponent(Graphics g) {
    super.paintComponent(g);        // paint background
    g.setColor(Color.red);         // red background
    g.fillRect(0, 0, canvasWidth, canvasHeight);
    // The frog is drawn before the fly so the fly shows on top.
    frog.paintSprite(g);  // draw frog
    fly.paintSprite(g);   // draw fly
  }

  // accessors for down-level classes
  public Neuron[] getWalkingNW() {
    // The arrays themselves are handed out, so state set through the console is what the frog
    // reads.
    return walkingNW;
  }

  public Neuron[] getFlyNW() {
    return flyNW;
  }

  public Neuron[] getBarrierNW() {
    return barrierNW;
  }

}
