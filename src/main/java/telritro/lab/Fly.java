package telritro.lab;

import java.awt.Graphics;
import java.util.Random;

import javax.swing.JComponent;

public class Fly extends BitmapSprite {  // This class depicts a fly in the animation

  // some useful constants
  static final int imgWidth = 10;
  static final int imgHeight = 10;

  // state constants
  static final int ABSENT = 0;
  static final int DESCENDING = 1;
  static final int WAITING = 2;
  static final int EATEN = 3;

  // animate constants
  private final int FLY_FRAME = 0;

  // general variables
  Random random;

  // variables to control fly behavior
  int lowerBoundary;
  int rejuvenationSpeed;
  int descendingSpeed;

  // boundaries for movement
  int canvasWidth;
  int canvasHeight;
 
  // Constructor, from base class
  public Fly(int locx, int locy, int canvasWidth, int canvasHeight, JComponent canvas,
	     int rejuvenationSpeed, int descendingSpeed) {
    super(locx, locy, canvas);
    this.canvasWidth = canvasWidth;       // boundary for fly
    this.canvasHeight = canvasHeight;
    this.rejuvenationSpeed = rejuvenationSpeed;     // variable to control fly behavior
    this.descendingSpeed = descendingSpeed;
    random = new Random();                // useful variable
    lowerBoundary = canvasHeight;         // lowerBoundary to be set below this level
    currentFrame = FLY_FRAME;             // image frame to display
    currentState = ABSENT;                // currentFrame not necessarily same as state
  }

  // set the lower boundary (frog's tongue)
  public void setLowerBoundary(int newLowerBoundary) {
    lowerBoundary = newLowerBoundary;
  }

  // set parameters that affect the fly's behavior
  public void setOptions(int rejuvenationSpeed, int descendingSpeed) {
    this.rejuvenationSpeed = rejuvenationSpeed;
    this.descendingSpeed = descendingSpeed;
  }

  // update function for fly
  public void update() {
    if (currentState == ABSENT) {   // create a new fly
      // rejuvenationSpeed is a percent chance per update: 5 gives about one new fly every 20
      // updates.
      if (random.nextInt(100) < rejuvenationSpeed) {
	currentState = DESCENDING;
	// x falls in 20..canvasWidth-21, so canvasWidth must exceed 40 or nextInt throws. locy =
	// -height places the fly just above the top edge.
	locx = random.nextInt(canvasWidth - 40) + 20;
	locy = -height;
      }
    }
    // if fly is present
    if (currentState != ABSENT && currentState != EATEN) {
      // track fly in x-axis
      if (locx > canvasWidth-imgWidth*2) {   // if too close to the edge, reposition fly
	// Within 20 pixels (twice the fly's width) of an edge, the range is biased back toward the
	// middle.
	dx = -5 + random.nextInt(8);    // -5 to +2
      }
      else if (locx < imgWidth*2) { // if too close to the edge, reposition fly
	dx = 5 - random.nextInt(8);     // -2 to +5
      }
      else {  // move fly normally
	if (random.nextInt(2) == 1) {
	  dx = -5 + random.nextInt(11);   // -5 to +5
	}
	else {
	  dx = 5 - random.nextInt(11);    // -5 to +5
	}
      }
      // track fly in y-axis
      if (currentState == DESCENDING) {  // move downwards
	// dy ranges from descendingSpeed-10 to descendingSpeed. With 8 that is -2..+8, so the fly
	// drifts down only while descendingSpeed exceeds 5.
	dy = descendingSpeed - random.nextInt(11);
      } 
      else {                             // move neutrally
	dy = 5 - random.nextInt(8);   // -2 to +5
      }
      // have fly stop at barrier, regardless
      if (locy > lowerBoundary) {
        // The check runs before the move, so locy can sit up to one dy below the boundary for a
        // frame. The fly leaves WAITING only when the frog marks it EATEN.
        locy = lowerBoundary;
	currentState = WAITING;
      }
      // update fly position
      locx += dx;
      locy += dy;
    }
  }

  // paint method overriding base class paint method
  public void paintSprite(Graphics g) {
    // ABSENT and EATEN flies are not drawn.
    if (currentState != ABSENT && currentState != EATEN) {
      g.drawImage(frames[currentFrame], locx, locy, canvas);
    }
  }
}
