package telritro.lab;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Random;

import javax.swing.JComponent;

public class Frog extends BitmapSprite {     // This class depicts the frog in the animation
                                         
   // some useful constants               
  static final int imgWidth = 140;
  static final int imgHeight = 80;

  // file constants
  private static final String FIRING_WAV_FILE = "firing.wav";
  private static final String TELRITRO_WAV_FILE = "telritro.wav";
   
  // state and animate constants
  private final int WALKING_LEFT = 0;
  private final int WALKING_RIGHT = 1;
  private final int TONGUE_LEFT = 2;
  private final int TONGUE_RIGHT = 3;
  private final int TURNING = 4;
  private final int TASTING_FLY = 10;
  /**
   * In the 16-frame strip, left-facing frames start at 0, right-facing ones at 7 and turning at
   * 13. The walking and tongue starts share the first frame of each side.
   */
  private final int START_WL = 0;
  private final int START_WR = 7;
  private final int START_TL = 0;
  private final int START_TR = 7;
  private final int START_TURNING = 13;

  // neuron variables
  private final int SENSORY_NEURON = 0;
  private final int MOTOR_NEURON = 1;
  private final int SENSORY_NEURON2 = 2;
  /**
   * INTER_NEURON and INTER_NEURON2 index the two interneurons of walkingNW. SEE_FLY, TASTE_FLY
   * and BARRIER are stimulus types for stimulus(), and SEE_FLY also indexes flyNW.
   */
  private final int INTER_NEURON = 0;
  private final int INTER_NEURON2 = 2;
  private final int SEE_FLY = 0;
  private final int TASTE_FLY = 1;
  private final int BARRIER = 2;   // not really for frog, see function
 
  // some needed neuron mechanisms
  private final int TASTING_DELAY = 5;

  // variables for animation 
  private Neuron[] walkingNW;
  private Neuron[] flyNW;
  private Neuron[] barrierNW;
  private int leftBoundary;
  private int rightBoundary;
  private int counter;
  private boolean busyAnimating;       // locks frog when it tastes a fly
  private boolean missedFly = false;   // flag to indicate a missed fly

  int velocity;          // frog walking speed
  boolean soundOn;       // turn on/off sound
   
  private AudioClip telritroWav;    // audio object for frog saying "Telritro"
  private AudioClip firingWav;   // audio object for firing sound

  Random random;          // useful variable
  
  // Constructor, from base class
  public Frog(int locx, int locy, int leftBound, int rightBound,
	      JComponent canvas, int frogVelocity, boolean soundOn) {
    super(locx, locy, canvas);
    currentFrame = START_WR;      // image frame to display
    currentState = WALKING_RIGHT; // currentFrame not necessarily same as state
    leftBoundary = leftBound;   // boundary for frog
    rightBoundary = rightBound;
    // velocity and dx represent the same thing
    velocity = frogVelocity;       
    // dx carries the direction: a positive value walks right, any other value walks left.
    dx = velocity;
    counter = 0;
    busyAnimating = false;
    missedFly = false;
    this.soundOn = soundOn;   // whether sound is on or off
    random = new Random();   // useful variable
    try {              // instantiate the audio variables
      // Sound files are resolved relative to the working directory. A malformed URL ends the
      // program.
      File waveFile = new File(FIRING_WAV_FILE);
      firingWav = Applet.newAudioClip(waveFile.toURL());
      waveFile = new File(TELRITRO_WAV_FILE);
      telritroWav = Applet.newAudioClip(waveFile.toURL());
    } catch (MalformedURLException e) {
      System.err.println("Unable to load sound files" + e.toString());
      System.exit(1);
    }
    walkingNW = null;   // to be initialized in initNetworks
    flyNW = null;
    barrierNW = null;
  }

  // initNetworks method is used to initialize the lists of Neurons used to implement Frog's behavior
  // Note: this method should be called prior to any use of Frog
  public void initNetworks(Neuron[] walkingNW, Neuron[] flyNW, Neuron[] barrierNW) {
    this.walkingNW = walkingNW;
    this.flyNW = flyNW;
    this.barrierNW = barrierNW;
  }

  // set the walking velocity for Frog (velocity is same as dx)
  public void setVelocity(int newVelocity) {
    // The sign of dx is kept. A dx of 0 counts as facing left, so the frog then walks left.
    velocity = newVelocity;
    if (dx > 0) {
      dx = velocity;
    }
    else {
      dx = -1 * velocity;
    }
  }

  /**
   * Reports whether the given stimulus is present this update. A dx of 0 counts as facing left.
   */
  private boolean stimulus(Fly fly, int type) {
    switch (type) {
      case SEE_FLY: {              // for seeing a Fly, Frog only uses 1 see fly nw
	if (fly.currentState == Fly.ABSENT ||
	    fly.currentState == Fly.EATEN) {
	  return false;
	}
	// The fly's y must lie within 9 pixels of the frog's top.
	if (fly.locy >= locy + 10 || fly.locy <= locy - 10) {
	  return false;
	}
	if (dx > 0) {
	  // Facing right, the fly's x must be 126..154 past the frog's left edge, near the right end
	  // of the 140-wide frame. Facing left, it must be within 14 pixels of the left edge.
	  if (fly.locx - locx <= 125 || fly.locx - locx >= 155) {
	    return false;
	  }
	  else return true;
	}
	else {
	  if (locx - fly.locx <= -15 || locx - fly.locx >= 15) {
	    return false;
	  }
	  else return true;
	}
      }
      case TASTE_FLY: {            // for tasting a Fly, Frog only uses 1 taste fly nw
	// Only an EATEN fly is tasted, and the frog sets EATEN itself during the tongue animation.
	if (fly.currentState == Fly.EATEN) {
	  return true;
	}
	else return false;
      }
      case BARRIER: {              // this case used instead of pontine neuron for simplicity
	if (dx > 0) {
	  // True when the next step would carry the frame past rightBoundary-140 (260 on a 400-wide
	  // canvas) or left of leftBoundary.
	  if (locx + dx > rightBoundary - imgWidth) {
	    return true;
	  }
	  else return false;
	}
	else {
	  if (locx + dx < leftBoundary) {
	    return true;
	  }
	  else return false;
	}
      }
      default: return false;
    }
  }

  // dummy update function, shouldn't be called ever, defined here to implement abstract method
  public void update() {
    System.err.println("Error:  called wrong update method in class Frog");
  }

  // update function for frog
  public void update(Fly fly) {
    // While an animation runs, the neurons are frozen and only the frame logic below advances.
    if (busyAnimating == false) {
      // ****** first task is to calculate states of Neurons ******
      
      // check see fly sensory nw
      if (flyNW[SEE_FLY].imposedState != flyNW[SEE_FLY].LESIONED) {
	if (stimulus(fly, SEE_FLY) ||
	    flyNW[SEE_FLY].imposedState == flyNW[SEE_FLY].CONST_STIMULATED) {
	  flyNW[SEE_FLY].currentState = Neuron.STIMULATED;
	}
	else {
	  flyNW[SEE_FLY].currentState = Neuron.RESTING;
	}
      }
      else { // lesioned neuron
	flyNW[SEE_FLY].currentState = Neuron.RESTING;
      }

      // check see fly inter nw
      if (flyNW[MOTOR_NEURON].imposedState != flyNW[MOTOR_NEURON].LESIONED) {
	if (flyNW[SEE_FLY].currentState == Neuron.STIMULATED ||
	    flyNW[MOTOR_NEURON].imposedState == flyNW[MOTOR_NEURON].CONST_STIMULATED) {
	  flyNW[MOTOR_NEURON].currentState = Neuron.STIMULATED;
	}
	else {
	  flyNW[MOTOR_NEURON].currentState = Neuron.RESTING;
	}
      }
      else { // lesioned neuron
	flyNW[MOTOR_NEURON].currentState = Neuron.RESTING;
      }

      // check tongue lick sensory nw
      if (flyNW[SENSORY_NEURON2].imposedState != flyNW[SENSORY_NEURON2].LESIONED) {
	if (stimulus(fly, TASTE_FLY) ||
	    flyNW[SENSORY_NEURON2].imposedState == flyNW[SENSORY_NEURON2].CONST_STIMULATED) {
	  flyNW[SENSORY_NEURON2].currentState = Neuron.STIMULATED;
	}
	else {
	  flyNW[SENSORY_NEURON2].currentState = Neuron.RESTING;
	}
      }
      else { // lesioned neuron
	flyNW[SENSORY_NEURON2].currentState = Neuron.RESTING;
      }

      // check barrier sensory nw, pontine neurons not used
      if (barrierNW[SENSORY_NEURON].imposedState != barrierNW[SENSORY_NEURON].LESIONED) {
	if (stimulus(fly, BARRIER) ||
	    barrierNW[SENSORY_NEURON].imposedState == barrierNW[SENSORY_NEURON].CONST_STIMULATED) {
	  barrierNW[SENSORY_NEURON].currentState = Neuron.STIMULATED;
	}
	else {
	  barrierNW[SENSORY_NEURON].currentState = Neuron.RESTING;
	}
      }
      else { // lesioned neuron
	barrierNW[SENSORY_NEURON].currentState = Neuron.RESTING;
      }

      // check turn inter nw
      if (barrierNW[MOTOR_NEURON].imposedState != barrierNW[MOTOR_NEURON].LESIONED) {
	if (barrierNW[SENSORY_NEURON].currentState == Neuron.STIMULATED ||
	    barrierNW[MOTOR_NEURON].imposedState == barrierNW[MOTOR_NEURON].CONST_STIMULATED) {
	  barrierNW[MOTOR_NEURON].currentState = Neuron.STIMULATED;
	}
	else {
	  barrierNW[MOTOR_NEURON].currentState = Neuron.RESTING;
	}
      }
      else { // lesioned neuron
	barrierNW[MOTOR_NEURON].currentState = Neuron.RESTING;
      }

      // check walking 1st inter nw, inhibited by feedback from the last walking nw
      if (walkingNW[INTER_NEURON].imposedState != walkingNW[INTER_NEURON].LESIONED) {
	// walkingNW[INTER_NEURON2] still holds last update's value here, and that delay makes the
	// chain alternate. Starting all RESTING, update 1 gives 1st inter STIMULATED, motor INHIBITED
	// and 2nd inter STIMULATED. Update 2 gives 1st inter INHIBITED, motor STIMULATED and 2nd
	// inter INHIBITED, and so on.
	if (walkingNW[INTER_NEURON2].currentState == Neuron.STIMULATED &&   // feedback
	    walkingNW[INTER_NEURON].imposedState != walkingNW[INTER_NEURON].CONST_STIMULATED) {
	  walkingNW[INTER_NEURON].currentState = Neuron.INHIBITED;
	} 
	else {
	  walkingNW[INTER_NEURON].currentState = Neuron.STIMULATED;
	}
	// fly connections to stop walking
	if (flyNW[SENSORY_NEURON2].currentState == Neuron.STIMULATED) {
	  walkingNW[INTER_NEURON].currentState = Neuron.STIMULATED;
	}
	if (flyNW[MOTOR_NEURON].currentState == Neuron.STIMULATED) {
	  walkingNW[INTER_NEURON].currentState = Neuron.STIMULATED;
	}
      } 
      else { // lesioned neuron
	// A lesioned 1st interneuron is INHIBITED, so an unlesioned motor neuron fires every update.
	walkingNW[INTER_NEURON].currentState = Neuron.INHIBITED;
      }

      // check walking motor nw, inhibited by the 1st inter nw
      if (walkingNW[MOTOR_NEURON].imposedState != walkingNW[MOTOR_NEURON].LESIONED) {
	if (walkingNW[INTER_NEURON].currentState == Neuron.STIMULATED &&
	    walkingNW[MOTOR_NEURON].imposedState != walkingNW[MOTOR_NEURON].CONST_STIMULATED) {
	  walkingNW[MOTOR_NEURON].currentState = Neuron.INHIBITED;
	} 
	else {
	  walkingNW[MOTOR_NEURON].currentState = Neuron.STIMULATED;
	}
      }
      else { // lesioned neuron
	walkingNW[MOTOR_NEURON].currentState = Neuron.INHIBITED;
      }

      // check walking 2nd inter nw, inhibited by the motor nw
      if (walkingNW[INTER_NEURON2].imposedState != walkingNW[INTER_NEURON2].LESIONED) {
	if (walkingNW[MOTOR_NEURON].currentState == Neuron.STIMULATED &&
	    walkingNW[INTER_NEURON2].imposedState != walkingNW[INTER_NEURON2].CONST_STIMULATED) {
	  walkingNW[INTER_NEURON2].currentState = Neuron.INHIBITED;
	} 
	else {
	  walkingNW[INTER_NEURON2].currentState = Neuron.STIMULATED;
	}
      }
      else { // lesioned neuron
	walkingNW[INTER_NEURON2].currentState = Neuron.INHIBITED;
      }


      // ****** second task is to update the frog's sprite state ******
      if (flyNW[SENSORY_NEURON2].currentState == Neuron.STIMULATED) {  // contiguous fly
	// taste the fly (use feedback to simulate integrate and fire taste fly nw)
	currentState = TASTING_FLY;
	// Tasting has priority over turning, and turning over the tongue. With TASTING_DELAY 5,
	// tasting holds one frame (START_TR+1 or START_TL+1) for 5 updates.
	counter = TASTING_DELAY;
	busyAnimating = true;
	if (dx > 0) {
	  currentFrame = START_TR+1;
	}
	else {
	  currentFrame = START_TL+1;
	}
      }
      else if (barrierNW[MOTOR_NEURON].currentState == Neuron.STIMULATED) { // pontine barrier stimulus
	// turn
	currentState = TURNING;
	currentFrame = START_TURNING;
	if (locx > rightBoundary - imgWidth || locx < leftBoundary) {
	  locx -= dx;    // to allow for standing orientation, 
                         //   move opposite to walking direction before turning
	}
	busyAnimating = true;
      }
      else if (flyNW[MOTOR_NEURON].currentState == Neuron.STIMULATED) {
	// tongue out: no where else to check for stimulus
	if (dx > 0) {
	  currentState = TONGUE_RIGHT;
	  currentFrame = START_TR;
	}
	else {
	  currentState = TONGUE_LEFT;
	  currentFrame = START_TL;
	}
	busyAnimating = true;
      }
    }
    // state updated now animate
    currentFrame++;
    if (currentState == TASTING_FLY) {         // animate tongue retraction and eating fly
      currentFrame--;   // frame doesn't advance during tasting 
      // A CONST_STIMULATED taste neuron puts counter back to 1 each time it reaches 0, so tasting
      // never ends.
      counter--;
      // animation rhythm
      if (counter == 0 && flyNW[SENSORY_NEURON2].imposedState == flyNW[SENSORY_NEURON2].CONST_STIMULATED) {
	counter++;
      }
      else if (counter == 0) {
	if (dx > 0) {  // retraction and eating fly done, restore walking direction
	  currentState = WALKING_RIGHT;
	}
	else {
	  currentState = WALKING_LEFT;
	}
	busyAnimating = false;
      }
      // The eaten fly becomes ABSENT on the first tasting update, so a new fly can appear while
      // the frog still tastes.
      if (fly.currentState == Fly.EATEN) {
	fly.currentState = Fly.ABSENT;
      }
    }
    else if (currentState == TURNING && currentFrame > START_TURNING+1) {
      // make sure animation does not repeat or overflow
      //   (imgWidth check above allows this to be a different frame)
      if (dx > 0) {  // turning left-right, or right-left, doesnt matter
	// Entry sets frame 13 and the step makes it 14, so START_TURNING+1 is shown for one update.
	// The next step reaches 15 and ends the turn.
	currentState = WALKING_LEFT;
	currentFrame = START_WL+1;
      }
      else {
	currentState = WALKING_RIGHT;
	currentFrame = START_WR+1;
      }
      // turning so change walking direction
      dx = -1 * dx;
      busyAnimating = false;
    }
    else if (currentState == TONGUE_LEFT) {
      // check for contiguous fly during animation
      //    if fly is contiguous at recording, set state to contiguous, i.e., eaten
      if (currentFrame == START_TL + 5) {
	// Entry shows frames 1..5, and at frame 5 the fly is caught if it is still in view. A hit goes
	// on to 6 and then to walking. A miss jumps back to 3, then to 6 through missedFly, then to
	// walking.
	if (stimulus(fly, SEE_FLY)) {
	  fly.currentState = Fly.EATEN;
	}
        else {
  	  currentFrame = START_TL + 3; 
	  missedFly = true; // flag so animation can return to the correct frame
	}
 
      }
      else if (missedFly) {
	currentFrame = START_TL + 6;
	missedFly = false;    // reset missed flag
      }      
      if (currentFrame > START_TL+6) {  // make sure animation does not repeat
	// reset on the walking frames, 1st tongue frame is a walking frame
	currentState = WALKING_LEFT;
	currentFrame = START_WL+1;
	busyAnimating = false;
      }
    }
    else if (currentState == TONGUE_RIGHT) {
      // check for contiguous fly during animation
      //    if fly is contiguous at recording, set state to contiguous, i.e., eaten
      if (currentFrame == START_TR + 5) {
	// Same sequence as the left tongue, shifted by START_TR.
	if (stimulus(fly, SEE_FLY)) {
	  fly.currentState = Fly.EATEN;
	}
        else {
  	  currentFrame = START_TR + 3;
	  missedFly = true;   // flag so animation can return to correct frame
	}
 
      }
      else if (missedFly) {
	currentFrame = START_TR + 6;
	missedFly = false;    // reset missed flag
      }
      if (currentFrame > START_TR+6) {  // make sure animation does not repeat
	// reset on the walking frames, 1st tongue frame is a walking frame
	currentState = WALKING_RIGHT;
	currentFrame = START_WR+1;
	busyAnimating = false;
      }
    }
    else if (currentState == WALKING_LEFT) {
      // The motor neuron fires every other update, so the frame toggles between START_WL and
      // START_WL+1 and the frog steps every other update.
      if (walkingNW[MOTOR_NEURON].currentState == Neuron.STIMULATED) {
	// can add boundary checking here
	if (walkingNW[INTER_NEURON].imposedState != walkingNW[INTER_NEURON].LESIONED &&
  	    walkingNW[MOTOR_NEURON].imposedState != walkingNW[MOTOR_NEURON].CONST_STIMULATED &&
  	    walkingNW[INTER_NEURON2].imposedState != walkingNW[INTER_NEURON2].CONST_STIMULATED) {
	  // The legs still animate but the frog stays in place while the 1st interneuron is lesioned,
	  // or the motor neuron or walkingNW[INTER_NEURON2] is CONST_STIMULATED.
	  locx += dx;
	}
	if (locx < leftBoundary) {
	  locx = leftBoundary;
	}
	currentFrame = START_WL;
      }
      else {
	currentFrame = START_WL+1;
      }
    }
    else if (currentState == WALKING_RIGHT) {
      if (walkingNW[MOTOR_NEURON].currentState == Neuron.STIMULATED) {
	// can add boundary checking here
	if (walkingNW[INTER_NEURON].imposedState != walkingNW[INTER_NEURON].LESIONED &&
  	    walkingNW[MOTOR_NEURON].imposedState != walkingNW[MOTOR_NEURON].CONST_STIMULATED &&
  	    walkingNW[INTER_NEURON2].imposedState != walkingNW[INTER_NEURON2].CONST_STIMULATED) {
	  locx += dx;
	}
        // This keeps the whole 140-wide frame left of rightBoundary.
        if (locx > rightBoundary - imgWidth) {
	  locx = rightBoundary - imgWidth;
        }
	currentFrame = START_WR;
      }
      else {
	currentFrame = START_WR+1;
      }
    }
  }

  public void playSounds() {
    // Telritro has a 2% chance per update: at 20 updates a second, about once every 2.5 seconds.
    if (random.nextInt(100) < 2 && soundOn) {
      telritroWav.play();      // say frog Telritro if random occurs
    }
    // now play the recording if necessary
    boolean playFiringSound = false;
    // The firing sound plays at most once per update however many recorded neurons fire, and
    // soundOn does not gate it. barrierNW has only two neurons, hence i != 2.
    for (int i=0; i<3; i++) {
      if (walkingNW[i].imposedState == walkingNW[i].RECORDING &&
	  walkingNW[i].currentState == walkingNW[i].STIMULATED) {
	playFiringSound = true;
      }
      if (flyNW[i].imposedState == flyNW[i].RECORDING &&
	  flyNW[i].currentState == flyNW[i].STIMULATED) {
	playFiringSound = true;
      }
      if (i !=2 && barrierNW[i].imposedState == barrierNW[i].RECORDING &&
	  barrierNW[i].currentState == barrierNW[i].STIMULATED) {
	playFiringSound = true;
      }
    }
    if (playFiringSound) {
      firingWav.play();
    }
  }

  public void setOptions(int frogVelocity, boolean soundOn) {
    setVelocity(frogVelocity);
    this.soundOn = soundOn;
  }
}
