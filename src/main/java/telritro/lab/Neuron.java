/*
 * Draws one neuron of the frog's networks. Its currentState (resting, stimulated, inhibited) is
 * written by the frog each update, while imposedState is set through setImposedState and alone
 * picks the frame shown. All neurons share one set of frames, cropped once and kept in
 * commonFrames.
 */
package telritro.lab;

import java.awt.Image;

import javax.swing.JComponent;

public class Neuron extends BitmapSprite {     // This class depicts a neuron in the animation

  // some useful constants
  static final int imgWidth = 75;
  static final int imgHeight = 30;
  
  // state constants
  static final int RESTING = 0;
  static final int STIMULATED = 1;
  static final int INHIBITED = 2;      

  // imposedState constants
  static final int NONE = 0;
  static final int CONST_STIMULATED = 1;
  static final int RECORDING = 2;
  static final int LESIONED = 3;

  // animate constants
  private final int NORMAL_NEURON = 0;
  private final int STIMULATED_NEURON = 1;
  private final int RECORDING_NEURON = 2;
  private final int LESIONED_NEURON = 3;

  // share the strip of all possible neuron states
  protected static Image[] commonFrames = null;

  int index;    
  int imposedState;     // imposed state
  
  public Neuron(int locx, int locy, JComponent canvas, int index) {
    super(locx, locy, canvas);
    this.index = index;
    currentFrame = 0;
    currentState = RESTING;
    imposedState = NONE;
  }

  /**
   * Only the first call crops the strip; later calls reuse those frames and ignore their
   * arguments, so every neuron shows the same images.
   */
  public void loadImages(Image strip, int numImages, int w, int h) {
    if (commonFrames == null) { 
      super.loadImages(strip, numImages, w, h);
      commonFrames = frames;
    } else {
      frames = commonFrames;
      numFrames = frames.length;
    }
  }

  public void setImposedState(int newState) {
    imposedState = newState;
    update();
  }

  /**
   * An imposedState outside the four constants leaves currentFrame unchanged.
   */
  public void update() { 
    if (imposedState == NONE) {
      currentFrame = NORMAL_NEURON;
    }
    else if (imposedState == RECORDING) {
      currentFrame = RECORDING_NEURON;
    }
    else if (imposedState == CONST_STIMULATED) {
      currentFrame = STIMULATED_NEURON;
    }
    else if (imposedState == LESIONED) {
      currentFrame = LESIONED_NEURON;
    }
  }
}
